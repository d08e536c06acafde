/*
 * Loads and shows bytedance feed ads for one placement, handling both SDK-rendered (express) ads
 * and self-rendered ads. loadFeedAd requests the slot and takes the first ad: express ads are
 * rendered first and reported loaded on render success, while self-rendered ads are reported
 * loaded at once. Ads are shown either directly through showInternal or through the FunNativeAd2
 * returned by getNativeAdInternal2, whose bridger supports custom and express inflaters. Click and
 * show events flow through the shared listenerHelper or through per-ad listeners that mark repeat
 * events. destroyInternal releases both the SDK ad and the helper's state for the holder.
 */
package com.milavia.module.gm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.milavia.ad.sdk.CustomInflater;
import com.milavia.ad.sdk.ExpressInflater;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunNativeView;
import com.milavia.ad.sdk.channel.model.gm.GmCustomInflater;
import com.milavia.ad.sdk.internal.api.BaseNativeAd2;
import com.milavia.ad.sdk.internal.api.ExpressAdListenerWrapper;
import com.milavia.ad.sdk.internal.api.FunNativeAd2Bridger;
import com.milavia.ad.sdk.internal.api.FunNativeAdListenerHelper;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.ripper.AdRipper;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;
import com.milavia.ad.sdk.internal.api.utils.NumberUtils;
import com.milavia.ad.sdk.internal.api.utils.PxUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAd extends BaseAdAdapter<FeedAdHolder> {
    public final FunNativeAdListenerHelper listenerHelper;

    public FeedAd(Ssp.Pid pid) {
        // This constructor uses the banner ad type for the placement.
        this(FunAdType.obtainType(pid, FunAdType.AdType.BANNER), pid);
    }

    public FeedAd(FunAdType type, Ssp.Pid pid) {
        super(type, pid, true);
        // The helper is shared by every holder this adapter shows, and destroyInternal passes each
        // holder back to it for cleanup.
        listenerHelper = new FunNativeAdListenerHelper(this);
    }

    @Override
    public AdRipper createAdRipper(Ssp.Pid pid) {
        return new GmAdRipper(pid);
    }

    @Override
    public void destroyInternal(final FeedAdHolder obj) {
        // The SDK ad is destroyed only when present, but the helper is told to destroy the holder
        // in every case.
        if (obj.getAd() != null)
            obj.getAd().destroy();
        listenerHelper.destroy(obj);
    }

    @Override
    public FunNativeAd2 getNativeAdInternal2(Context ctx, final String sid, final FeedAdHolder obj) {
        // Express ads give an EXPRESS native ad, and self-rendered ones a BOTH type.
        return new BaseNativeAd2<>(
                obj.getAd().getMediationManager().isExpress()
                        ? FunNativeAd2.NativeType.EXPRESS
                        : FunNativeAd2.NativeType.BOTH,
                obj,
                new NativeAdDelegate(obj, sid, mPid, this),
                new FunNativeAd2Bridger<FeedAdHolder>(this) {
                    // One interaction listener is made per native ad and shared by the custom and
                    // express show paths; it forwards clicks and shows to listenerHelper.
                    public final TTFeedAd.AdInteractionListener adListener = new FeedInteractionListener(obj);

                    @Override
                    public View createExpressView(FeedAdHolder obj) {
                        // Express ads use the SDK's own view, and self-rendered ads get a view
                        // built by NativeViewFactory.
                        if (obj.getAd().getMediationManager().isExpress()) {
                            return obj.getAd().getAdView();
                        } else {
                            return NativeViewFactory.createNativeView(obj.getAd());
                        }
                    }

                    @Override
                    public void showCustom(Activity activity, final CustomInflater customInflater, String pid, final FeedAdHolder obj, BaseNativeAd2 funNativeAd, final FunAdInteractionListener interactionListener) {
                        // Custom inflaters must be GmCustomInflater because its binder is needed.
                        // With logging on, a wrong type is fatal; otherwise it is reported as an
                        // ad error and nothing is shown.
                        if (!(customInflater instanceof GmCustomInflater)) {
                            if (FunAdSdkInner.isLogEnabled()) {
                                throw new RuntimeException("Only GmCustomInflater is supported with tobid native ad");
                            } else {
                                FeedAd.this.onAdError(obj, "Not GmCustomInflater!");
                                return;
                            }
                        }
                        final int imageMode = obj.getAd().getImageMode();
                        // Image modes 5, 15 and 166 select the small-image binder, and every other
                        // mode gets the binder for isSmallImg false.
                        final boolean isSmallImg = (imageMode == 5)
                                || (imageMode == 15)
                                || (imageMode == 166);
                        showFeedView(activity,
                                obj,
                                pid,
                                customInflater.inflate(),
                                customInflater.getClickViews(),
                                customInflater.getCreativeViews(),
                                adListener,
                                interactionListener,
                                ((GmCustomInflater) customInflater).getGmBinder(isSmallImg));

                    }

                    @Override
                    public void showExpress(Activity activity, final ExpressInflater expressInflater, String pid, final FeedAdHolder obj, BaseNativeAd2 funNativeAd, final FunAdInteractionListener interactionListener) {
                        // Show tracking starts before any view is inflated or registered, on both
                        // branches.
                        listenerHelper.startShow(obj, pid, FeedAd.this.mPid, adListener, interactionListener, obj.getSid());
                        if (obj.getAd().getMediationManager().isExpress()) {// 模板渲染
                            // For express ads only the inflater is run, and no interaction views
                            // are registered here.
                            expressInflater.inflate();
                        } else {// 自渲染
                            final ExpressNativeView expressNativeView = (ExpressNativeView) funNativeAd.getExpressView();
                            // As in showInternal, an ad with no native view reports an ad error.
                            if (expressNativeView == null) {
                                FeedAd.this.onAdError(obj, "AdView present failed", obj.getSid());
                                return;
                            }
                            ViewGroup convertView = expressInflater.inflate();
                            // Self-rendered ads bind clicks through the click views, creative
                            // views and binder of the express native view, inside the freshly
                            // inflated container.
                            obj.getAd().registerViewForInteraction(activity,
                                    convertView,
                                    expressNativeView.getClickViews(),
                                    expressNativeView.getCreativeViews(),
                                    null,
                                    adListener,
                                    expressNativeView.getBinder());
                        }
                    }
                });
    }

    @Override
    public boolean showInternal(Activity activity, ViewGroup view, String sid, FeedAdHolder obj) {
        // On the direct show path, express ads move the SDK view into the container, while
        // self-rendered ads build a native view and register it for clicks; false means nothing
        // could be shown.
        onShowStart(obj, obj.getSid());
        if (obj.getAd().getMediationManager().isExpress()) {// 模板渲染
            View adView = obj.getAd().getAdView();
            // The SDK view may still be attached from an earlier show, and a view can have only
            // one parent.
            removeFromParent(adView);

            view.removeAllViews();
            view.addView(adView);
        } else {// 自渲染
            final ExpressNativeView nativeView = NativeViewFactory.createNativeView(obj.getAd());
            if (nativeView == null) {
                onAdError(obj, "AdView present failed", obj.getSid());
                return false;
            }
            view.removeAllViews();
            view.addView(nativeView);
            // The listener made here has no callback, so events go only to this adapter's
            // onAdClicked and onAdShow.
            registerFeedAdView(activity, obj, view, nativeView, createInteractionListener(obj, sid));
        }
        return true;
    }

    @Override
    public void loadAd(Context ctx, FunAdSlot slot, String pid) {
        loadFeedAd(slot, pid);
    }

    public void loadFeedAd(final FunAdSlot slot, final String pid) {
        // The image size is passed in pixels, while the express size keeps the slot's dp values.
        int width = PxUtils.dp2px(slot.getExpressWidth()); // dp to px
        int height = PxUtils.dp2px(slot.getExpressHeight());// dp to px
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder().setBidNotify(true);
        builder.setMuted(!FunAdSdkInner.getFunAdConfig().isVideoSoundEnable);
        List ids = getShieldIdList();
        if (!ids.isEmpty()) {
            builder.setExtraObject("on_shield", 1);
            builder.setExtraObject("id_list", ids);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPid.pid).setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(slot.getExpressWidth(), slot.getExpressHeight()) // DP 单位
                .setAdCount(NumberUtils.adjustInt(slot.getAdCount(), 1, 3)) // 最大 3
                .setMediationAdSlot(builder.build())
                .build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogPrinter.e("onError code: " + code + ", message: " + msg);
                FeedAd.this.onError(code, msg, pid);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogPrinter.d("onNativeAdLoad");
                // Only the first returned ad is used. Express ads must render before they count as
                // loaded, and self-rendered ones are loaded as soon as they arrive; a null or
                // empty list becomes a NoFill error.
                if (list != null && !list.isEmpty()) {
                    TTFeedAd ttFeedAd = list.get(0);
                    if (ttFeedAd.getMediationManager().isExpress()) {
                        renderFeedAd(ttFeedAd, slot.getSid(), pid);
                    } else {
                        FeedAdHolder holder = new FeedAdHolder(ttFeedAd);
                        getAdType().setSubPlat(holder.getSubPlat());
                        onAdLoaded(holder, pid);
                    }
                } else {
                    LogPrinter.e("onNativeAdLoad error: list is null or empty");
                    FeedAd.this.onError(-975312468, "NoFill", pid);
                }
            }
        });
    }

    public void renderFeedAd(TTFeedAd ttFeedAd, String sid, final String pid) {
        final FeedAdHolder holder = new FeedAdHolder(ttFeedAd);
        holder.setPid(pid);
        // The render listener is kept in an ExpressAdListenerWrapper, and the same object is cast
        // and passed to the SDK as its render listener.
        ExpressAdListenerWrapper wrapper = new ExpressAdListenerWrapper();
        wrapper.listener = new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                LogPrinter.d();
                listenerHelper.onAdClick(holder, holder.getSid());
            }

            @Override
            public void onAdShow() {
                LogPrinter.d();
                listenerHelper.onAdShow(holder, holder.getSid());
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                LogPrinter.d();
                // A render failure is reported as a load error for the pid, so no loaded ad is
                // produced.
                FeedAd.this.onError(code, message, pid);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                LogPrinter.d();
                getAdType().setSubPlat(holder.getSubPlat());
                // For express feed ads, load success is reported only here, after rendering.
                onAdLoaded(holder, pid);
            }
        };
        ttFeedAd.setExpressRenderListener((TTNativeAd.ExpressRenderListener) wrapper.listener);
        ttFeedAd.render();
    }

    /**
     * Used by the bridger show paths: both kinds of click report through listenerHelper.onAdClick
     * and shows through onAdShow, all with the holder's sid.
     */
    public class FeedInteractionListener implements TTFeedAd.AdInteractionListener {
        public final FeedAdHolder holder;

        public FeedInteractionListener(FeedAdHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAdClicked(View view, TTNativeAd nativeAd) {
            LogPrinter.d();
            listenerHelper.onAdClick(holder, holder.getSid());
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
            LogPrinter.d();
            listenerHelper.onAdClick(holder, holder.getSid());
        }

        @Override
        public void onAdShow(TTNativeAd nativeAd) {
            LogPrinter.d();
            listenerHelper.onAdShow(holder, holder.getSid());
        }
    }

    /**
     * Same as the callback version, with no external callback.
     */
    public final TTFeedAd.AdInteractionListener createInteractionListener(FeedAdHolder holder, String sid) {
        return createInteractionListenerWithCallback(holder, sid, null);
    }

    public final TTFeedAd.AdInteractionListener createInteractionListenerWithCallback(final FeedAdHolder holder, final String sid, final FunAdInteractionListener callback) {
        return new TTFeedAd.AdInteractionListener() {
            // shown and clicked start false, so the first show and click are reported as new and
            // later ones as repeats; creative and normal clicks share the clicked flag.
            boolean shown = false;
            boolean clicked = false;

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogPrinter.d();
                FeedAd.this.onAdClicked(holder, clicked, holder.getSid());
                clicked = true;
                // The optional callback receives the caller's sid, while the adapter reports with
                // the holder's sid.
                if (callback != null)
                    callback.onAdClicked(sid, mPid.ssp.type, mPid.pid);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogPrinter.d();
                FeedAd.this.onAdShow(holder, shown, holder.getSid());
                shown = true;
                if (callback != null)
                    callback.onAdShow(sid, mPid.ssp.type, mPid.pid);
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogPrinter.d();
                FeedAd.this.onAdClicked(holder, clicked, holder.getSid());
                clicked = true;
                if (callback != null)
                    callback.onAdClicked(sid, mPid.ssp.type, mPid.pid);
            }
        };
    }

    public void registerFeedAdView(Activity activity, FeedAdHolder obj, ViewGroup convertView, ExpressNativeView nativeView, TTFeedAd.AdInteractionListener interactionListener) {
        // 容器内点击跳转到对应的View的
        obj.getAd().setActivityForDownloadApp(activity);
        obj.getAd().registerViewForInteraction(
                activity,
                convertView,
                nativeView.getClickViews(),
                nativeView.getCreativeViews(),
                null,
                interactionListener,
                nativeView.getBinder()
        );
        obj.getAd().setDownloadListener(nativeView.getDownloadListener());
    }

    /**
     * 在原parent中移除自身
     */
    public static void removeFromParent(final View view) {
        // Null views, and views whose parent is not a ViewGroup, are left as they are.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public final void showFeedView(Activity activity, final FeedAdHolder holder, String sid, ViewGroup view, List<View> clickViewList, List<View> creativeViewList, TTFeedAd.AdInteractionListener interactionListener, FunAdInteractionListener callback, MediationViewBinder binder) {
        // A FunNativeView is unwrapped to its root, so interaction is registered on the inner
        // container rather than the wrapper.
        final ViewGroup container = view instanceof FunNativeView
                ? ((FunNativeView) view).getRoot()
                : view;
        // The show is tracked with the caller's interaction listener and callback before
        // registration.
        listenerHelper.startShow(holder, sid, mPid, interactionListener, callback, holder.getSid());
        // A null activity simply skips the download activity.
        if (activity != null) {
            // 受外界影响，传入的 activity 为 null 是有可能的
            holder.getAd().setActivityForDownloadApp(activity);
        }

        // Null click or creative lists become empty lists, so registration always receives a list.
        List<View> clickViews = clickViewList == null ? new ArrayList<View>() : clickViewList;
        List<View> creativeViews = creativeViewList == null ? new ArrayList<View>() : creativeViewList;

        // The activity may still be null here, and it is passed to registration unchanged.
        holder.getAd().registerViewForInteraction(activity,
                container,
                clickViews,
                creativeViews,
                null,
                interactionListener,
                binder);
    }
}
