/*
 * Follows each ad of one placement from load to show. loadInternal makes a fresh network loader
 * and hands off to the subclass. The subclass's callbacks move each holder from ads to taken,
 * either when its show starts or when it is given out as a native ad, and destroy releases both
 * lists. Load failures between two successes are counted and attached to the next loaded ad, so
 * its report says how many tries failed before it. Prices and ripped fields are always read from
 * the oldest ad in ads.
 */
package com.milavia.module.gm;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.ripper.AdRipper;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;
import com.milavia.ad.sdk.internal.api.utils.AdReporter;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the GM adapters of one placement. A subclass requests ads (loadAd) and shows one
 * (showInternal); it tells this class what happened through onAdLoaded, onError, onShowStart,
 * onAdShow, onAdClicked, onAdClose and onAdError, which keep the loaded ads (H), report each event
 * through AdReporter2 and pass it on to the slot loaders and the app-wide callback.
 * The price of an ad is its ecpm for a bidding placement, else the placement's base price.
 */
public abstract class BaseAdAdapter<H extends AdReportData> extends PidLoader {
    /** The code of a show error that an adapter reports with a message only. */
    public static final int ERR_SHOW = -1;

    public final Ssp.Pid mPid;
    public final AdReporter2 adReporter;
    /** The ad network's loader, made with the context of the latest load. */
    protected TTAdNative adNative;
    /**
     * Null unless the constructor was asked to rip. In that case rip() returns null, and shows and
     * clicks are notified with no ripped ad.
     */
    private final AdRipper adRipper;
    /** Loaded ads not yet taken to be shown, oldest first. */
    private final List<H> ads = new ArrayList<>();
    /** Ads taken to be shown, kept until destroy. */
    private final List<H> taken = new ArrayList<>();
    /**
     * Counts the load failures since the last success, and lastErr holds the latest one as
     * code:msg. For example, three failures whose last was 3 and "no fill", followed by a success,
     * give that ad allF 3 and err "3:no fill".
     */
    private int failCount;
    private String lastErr;

    public BaseAdAdapter(FunAdType type, Ssp.Pid pid) {
        this(type, pid, false);
    }

    /** With rip, the ads' fields are read for the RC rules through createAdRipper. */
    public BaseAdAdapter(FunAdType type, Ssp.Pid pid, boolean rip) {
        super(type, pid);
        mPid = pid;
        adReporter = new AdReporter2(pid);
        adRipper = rip ? createAdRipper(pid) : null;
    }

    /** Requests ads for pid; the result comes back through onAdLoaded or onError. */
    protected abstract void loadAd(Context ctx, FunAdSlot slot, String pid);

    /** Shows obj in view; false when nothing was shown. */
    protected abstract boolean showInternal(Activity activity, ViewGroup view, String sid, H obj);

    protected abstract void destroyInternal(H obj);

    /** obj as a native ad the app shows itself, or null when the adapter has none. */
    protected FunNativeAd2 getNativeAdInternal2(Context ctx, String sid, H obj) {
        return null;
    }

    /** Called by the constructor (before subclass fields are set) when it was asked to rip. */
    protected AdRipper createAdRipper(Ssp.Pid pid) {
        return null;
    }

    /** The aids paired with this placement in FunAdSdkInner.forbiddenAids (pairs of pid, aid). */
    public List<String> getShieldIdList() {
        // Pairs match only on an equal pid. A placement with no pairs gets an empty list, never
        // null.
        List<String> ids = new ArrayList<>();
        for (Pair<String, String> pair : FunAdSdkInner.forbiddenAids) {
            if (mPid.pid.equals(pair.first)) {
                ids.add(pair.second);
            }
        }
        return ids;
    }

    @Override
    protected void loadInternal(Context context, FunAdSlot slot) {
        // A new loader is made on every load, so it uses the latest context. loadAd gets mPid.pid,
        // and the subclass passes that back to onAdLoaded or onError.
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        loadAd(context, slot, mPid.pid);
    }

    @Override
    protected boolean showInternal(Activity activity, ViewGroup container, String sid) {
        // With nothing loaded, the show fails without calling the subclass. Otherwise the oldest
        // ad is shown, and it stays in ads until the subclass calls onShowStart.
        if (ads.isEmpty()) {
            LogPrinter.e("No loaded ad to show for %s", mPid);
            return false;
        }
        return showInternal(activity, container, sid, ads.get(0));
    }

    @Override
    public FunNativeAd2 getNativeAd2(Context context) {
        if (ads.isEmpty()) {
            return null;
        }
        H obj = ads.get(0);
        // If sessionMeta is unset, the subclass gets a null sid.
        FunNativeAd2 nativeAd = getNativeAdInternal2(context, sessionMeta == null ? null : sessionMeta.sid, obj);
        // The ad leaves the loaded list only when a native ad was actually made. A null result
        // keeps it there for a later show.
        if (nativeAd != null) {
            take(obj);
        }
        return nativeAd;
    }

    private void take(H obj) {
        ads.remove(obj);
        taken.add(obj);
    }

    private double price(H obj) {
        // A bidding placement prices each ad at its own revenue. Otherwise every ad is worth
        // basePrice: with basePrice 12.5 and isBidding false, each ad is priced 12.5 whatever it
        // earned.
        return mPid.isBidding ? obj.getRevenue() : mPid.basePrice;
    }

    private RippedAd rip(H obj) {
        return adRipper == null ? null : adRipper.getRippedAd(obj.getAd());
    }

    /** obj loaded for pid: it is kept (its id set to pid) with the failures before it, and reported. */
    public void onAdLoaded(H obj, String pid) {
        // These steps run before the report so that the report already carries the pid and the
        // failure counts. The ad is also added to ads before notifyLoaded, so listeners see
        // isLoaded true and this ad's price.
        obj.setPid(pid);
        obj.allF = failCount;
        obj.err = lastErr;
        failCount = 0;
        lastErr = null;
        ads.add(obj);
        adReporter.report(AdReporter.EVENT_LOAD_SUCCEED, obj);
        notifyLoaded(price(obj));
    }

    /** The load of pid failed (no fill, network error or render failure). */
    public void onError(int code, String msg, String pid) {
        // Only the latest error text is kept, while failCount grows until the next success. The
        // report passes null as the ad because no holder exists for a failed load.
        failCount++;
        lastErr = code + ":" + msg;
        adReporter.report(AdReporter.EVENT_LOAD_ERROR, null, "code", code, "msg", msg);
        notifyLoadError(code, msg);
    }

    /** obj's show begins: it leaves the loaded ads. */
    public void onShowStart(H obj, String sid) {
        LogPrinter.d("show start %s", sid);
        take(obj);
    }

    /** obj was shown; a repeated show is not counted again. */
    public void onAdShow(H obj, boolean repeated, String pid) {
        // A repeated show returns before reporting and notifying, so each ad is reported and
        // priced once.
        if (repeated) {
            return;
        }
        adReporter.report(AdReporter.EVENT_SHOW, obj);
        notifyShow(rip(obj), price(obj));
    }

    /** obj was clicked; repeated tells later clicks from the first in the report. */
    public void onAdClicked(H obj, boolean repeated, String pid) {
        // Unlike shows, every click is reported and notified. The repeat flag only marks the click
        // in the report.
        adReporter.report(AdReporter.EVENT_CLICK, obj, "repeat", repeated);
        notifyClick(rip(obj));
    }

    public void onAdClose(H obj, String sid) {
        notifyClose();
    }

    public void onAdError(H obj, String msg) {
        // Uses the sid recorded on the holder itself.
        onAdError(obj, msg, obj.getSid());
    }

    /** obj could not be shown. */
    public void onAdError(H obj, String msg, String sid) {
        LogPrinter.e("show error %s: %s", sid, msg);
        // The show error always goes out with code ERR_SHOW, so only msg carries the network's
        // detail.
        notifyShowError(ERR_SHOW, msg);
    }

    @Override
    public boolean isLoaded() {
        return !ads.isEmpty();
    }

    @Override
    public int getAdCount() {
        return ads.size();
    }

    @Override
    public double getBiddingOrBasePrices() {
        // With nothing loaded, the placement's base price stands as the bid. Otherwise the oldest
        // ad's price is used.
        return ads.isEmpty() ? mPid.basePrice : price(ads.get(0));
    }

    @Override
    public double getRawAdBiddingPrices() {
        // Returns zero both when nothing is loaded and for non-bidding placements. For the latter,
        // getBiddingOrBasePrices still returns basePrice.
        return ads.isEmpty() || !mPid.isBidding ? 0 : ads.get(0).getRevenue();
    }

    @Override
    public RippedAd getRipperAd() {
        return ads.isEmpty() ? null : rip(ads.get(0));
    }

    @Override
    public void destroy() {
        // Releases both the ads still waiting and the ads already taken, then empties both lists,
        // so a second destroy does nothing.
        for (H obj : ads) {
            destroyInternal(obj);
        }
        for (H obj : taken) {
            destroyInternal(obj);
        }
        ads.clear();
        taken.clear();
    }
}
