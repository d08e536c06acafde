/*
 * Loads, renders and shows a single bytedance express banner for one placement. loadAd builds the
 * slot from the requested size, the muting setting and the shield ids, takes the first returned ad
 * and hands it to renderAd. Only a successful render reports the ad as loaded, so load success
 * waits on rendering. showInternal later moves the rendered view into the caller's container and
 * wires the dislike and download listeners, and destroyInternal releases the SDK ad.
 */
package com.milavia.module.gm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;
import com.milavia.ad.sdk.internal.api.utils.PxUtils;

import java.util.List;

public class BannerExpressAd extends BaseAdAdapter<BannerAdHolder> {

    public BannerExpressAd(Ssp.Pid pid) {
        super(FunAdType.obtainType(pid, FunAdType.AdType.BANNER), pid);
    }

    @Override
    public void destroyInternal(BannerAdHolder obj) {
        // A null holder is ignored, but a non-null holder's ad is destroyed without checking it.
        if (obj != null)
            obj.getAd().destroy();
    }

    @Override
    public boolean showInternal(Activity activity, ViewGroup view, String sid, BannerAdHolder obj) {
        onShowStart(obj, obj.getSid());
        obj.getAd().setSlideIntervalTime(mPid.interval);// 轮播间隔
        final View adView = obj.getAd().getExpressAdView();
        // An Android view can have only one parent, so the rendered view is detached from any
        // earlier container before addView, which would otherwise throw.
        if (adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);
        obj.getAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                LogPrinter.d("dislike callback onSelected position: " + position + ", message: " + value);
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                onAdClose(obj, obj.getSid());
            }

            @Override
            public void onCancel() {
                LogPrinter.d("GmBannerExpressAd dislike callback onCancel");
            }
        });
        // 广告状态监听器
        obj.getAd().setDownloadListener(new DownloadListener(null));
        // The container is cleared first so the banner is its only child.
        view.removeAllViews();
        view.addView(adView);
        return true;
    }

    @Override
    public void loadAd(Context ctx, FunAdSlot slot, String pid) {
        final int width = PxUtils.dp2px(slot.getExpressWidth());
        final int height = PxUtils.dp2px(slot.getExpressHeight());
        // Both sizes being zero is fatal only with logging on; otherwise loading continues with a
        // zero accepted size.
        if (width == 0 && height == 0 && FunAdSdkInner.isLogEnabled())
            throw new RuntimeException("Invalid expressWidth and expressHeight.");
        List ids = getShieldIdList();
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder().setBidNotify(true);
        builder.setMuted(!FunAdSdkInner.getFunAdConfig().isVideoSoundEnable);
        // Shield parameters are attached only when there are ids to block.
        if (!ids.isEmpty()) {
            builder.setExtraObject("on_shield", 1);
            builder.setExtraObject("id_list", ids);
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPid.pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setMediationAdSlot(builder.build())
                .setExpressViewAcceptedSize(width, height)     // 期望模板渲染的大小
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogPrinter.e("onError code: " + code + ", message: " + message);
                BannerExpressAd.this.onError(code, message, pid);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                LogPrinter.e("GmBannerExpressAd onNativeExpressAdLoad");
                // Only the first ad is used, since the slot asks for one; an empty or null list is
                // reported as a NoFill error.
                if (list != null && !list.isEmpty()) {
                    TTNativeExpressAd ttExpressAd = list.get(0);
                    BannerAdHolder holder = new BannerAdHolder(ttExpressAd);
                    holder.setPid(pid);
                    renderAd(holder, slot.getSid(), pid);
                } else {
                    LogPrinter.e("GmBannerExpressAd onError: adList is null or empty");
                    BannerExpressAd.this.onError(-975312468, "NoFill", pid);
                }
            }
        });

    }

    public final void renderAd(final BannerAdHolder obj, String sid, String pid) {
        obj.getAd().setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {    // 广告渲染结果监听器
            // clicked lets the first click be reported as new and every later click as a repeat,
            // while shows are always reported with false.
            boolean clicked = false;

            @Override
            public void onAdClicked(View view, int type) { // 广告点击回调
                LogPrinter.d();
                BannerExpressAd.this.onAdClicked(obj, clicked, pid);
                clicked = true;
            }

            @Override
            public void onAdShow(View view, int type) {    // 广告展示回调
                LogPrinter.d();
                BannerExpressAd.this.onAdShow(obj, false, pid);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) { // 渲染失败回调
                LogPrinter.e("onRenderFail message: " + msg + ", code = " + code);
                BannerExpressAd.this.onError(code, msg, pid);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) { // 渲染成功，此时可直接进行展示
                LogPrinter.d();
                // The sub-platform is recorded on the ad type before the load is reported.
                getAdType().setSubPlat(obj.getSubPlat());
                onAdLoaded(obj, pid);
            }
        });
        // Rendering starts only after the listener is set, so the success or failure callback
        // cannot be missed.
        obj.getAd().render();   //   调用 render 方法进行广告渲染
    }

}
