/*
 * Exposes the public ad SDK interface by forwarding every call to the static FunAdSdkInner, and
 * keeps no state of its own. init converts the public FunAdConfig into a FunAdConfigInner. It also
 * wraps the caller's FunAdCallback in an internal callback adapter, then hands both to
 * FunAdSdkInner.init. Ad operations keyed by a slot id (load, show, readiness, cache statistics,
 * destroy, native ads) go through the factory that FunAdSdkInner.getAdFactory() returns, fetched
 * anew on each call. Every other getter and setter reads or writes settings held by FunAdSdkInner,
 * so values set through any instance are seen by all.
 */
package com.milavia.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.milavia.ad.sdk.internal.api.utils.LogPrinter;
import com.milavia.ad.sdk.plug.IFunAdSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 * <b>描述：</b>接口实现
 * </pre>
 */
public class FunAdSdkImpl implements IFunAdSdk {

    /**
     * Copies the public config field by field into the internal builder, so config must be
     * non-null because its fields are read directly. Values are passed as they are, with no
     * defaults or checks added here.
     */
    public static FunAdConfigInner buildInnerConfig(FunAdConfig config) {
        FunAdConfigInner.Builder builder = new FunAdConfigInner.Builder(config.appContext)
                .setAppName(config.appName)
                .setAppId(config.appId)
                .setUserId(config.userId)
                .setUseTextureView(config.isUseTextureView)
                .setVideoSoundEnable(config.isVideoSoundEnable)
                .setVideoDataFlowAutoStart(config.isVideoDataFlowAutoStart)
                .setLogEnabled(config.logEnabled)
                .setForbidStrategyEnable(config.forbidStrategyEnable)
                .setPkChangeReceiveEnable(config.pkChangeReceiveEnable)
                .setUseCloudAdConfiguration(config.isUseCloudAdConfiguration);
        // The module map is copied into a new HashMap, so later edits to config.moduleConfigMap do
        // not reach the built inner config. A null map would make the HashMap constructor throw a
        // NullPointerException.
        builder.setConfigAdConfig(new HashMap<>(config.moduleConfigMap));
        Set<String> forbiddenPlatforms = config.forbiddenPlatforms;
        // A null forbidden-platform set is skipped, leaving the builder with none. Otherwise each
        // entry is registered one at a time through forbiddenPlatform().
        if (forbiddenPlatforms != null) {
            for (String forbiddenPlatform : forbiddenPlatforms) {
                builder.forbiddenPlatform(forbiddenPlatform);
            }
        }
        return builder.build();
    }


    /**
     * Same as the three-argument init with no SdkInitializeCallback, which is passed on to
     * FunAdSdkInner.init as null.
     */
    @Override
    public boolean init(FunAdConfig config, final FunAdCallback callback) {
        return init(config, callback, null);
    }

    @Override
    public boolean init(FunAdConfig config, final FunAdCallback callback, final SdkInitializeCallback initializeCallback) {
        FunAdConfigInner innerConfig = buildInnerConfig(config);
        // Picks the adapter from the runtime type of callback: null gives a null inner callback, a
        // FunAdCallbackWithBasePrice gets the price-aware adapter, and any other FunAdCallback
        // gets the plain adapter. For example, a plain FunAdCallback receives onAdLoad(slotId,
        // platformId, adId, adType) with no price argument.
        FunAdCallbackInner callbackInner = callback == null ? null :
                !(callback instanceof FunAdCallbackWithBasePrice) ? new FunAdCallbackInner() {
                    @Override
                    public void onAdLoad(String slotId, String platformId, String adId, String adType) {
                        callback.onAdLoad(slotId, platformId, adId, adType);
                    }

                    @Override
                    public void onAdClicked(String slotId, String platformId, String adId) {
                        callback.onAdClicked(slotId, platformId, adId);
                    }

                    @Override
                    public void onVideoComplete(String slotId, String platformId, String adId) {
                        callback.onVideoComplete(slotId, platformId, adId);
                    }

                    @Override
                    public void onVideoSkip(String slotId, String platformId, String adId) {
                        callback.onVideoSkip(slotId, platformId, adId);
                    }

                    @Override
                    public void onAdClose(String slotId, String platformId, String adId) {
                        callback.onAdClose(slotId, platformId, adId);
                    }

                    // The plain reward event carries only the verify flag and amount. The extra
                    // string of the price-aware variant has no counterpart here.
                    @Override
                    public void onRewardedVideo(String slotId, String platformId, String adId,
                                                boolean rewardVerify, int rewardAmount) {
                        callback.onRewardedVideo(slotId, platformId, adId, rewardVerify, rewardAmount);
                    }

                    @Override
                    public void onAdLoaded(String slotId, String platformId, String adId, String adType) {
                        callback.onAdLoaded(slotId, platformId, adId, adType);
                    }

                    @Override
                    public void onAdLoadError(String slotId, String platformId, String adId, String adType, int errorCode, String errorMessage) {
                        callback.onAdLoadError(slotId, platformId, adId, adType, errorCode, errorMessage);
                    }

                    @Override
                    public void onAdShow(String slotId, String platformId, String adId, String adType) {
                        callback.onAdShow(slotId, platformId, adId, adType);
                    }

                    @Override
                    public void onAdShowError(String slotId, String platformId, String adId, int errorCode, String errorMessage) {
                        callback.onAdShowError(slotId, platformId, adId, errorCode, errorMessage);
                    }


                } : new FunAdCallbackInnerWithBasePriceInner() {
                    // The cast to FunAdCallbackWithBasePrice cannot fail, because this adapter is
                    // built only after the instanceof test on callback has passed. Each override
                    // adds basePrice to the forwarded call.
                    @Override
                    public void onAdLoad(String slotId, String platformId, String adId, String adType, double basePrice) {
                        ((FunAdCallbackWithBasePrice) callback).onAdLoad(slotId, platformId, adId, adType, basePrice);
                    }

                    @Override
                    public void onAdClicked(String slotId, String platformId, String adId, double basePrice) {
                        ((FunAdCallbackWithBasePrice) callback).onAdClicked(slotId, platformId, adId, basePrice);
                    }

                    @Override
                    public void onVideoComplete(String slotId, String platformId, String adId, double basePrice) {
                        ((FunAdCallbackWithBasePrice) callback).onVideoComplete(slotId, platformId, adId, basePrice);
                    }

                    @Override
                    public void onVideoSkip(String slotId, String platformId, String adId, double basePrice) {
                        ((FunAdCallbackWithBasePrice) callback).onVideoSkip(slotId, platformId, adId, basePrice);
                    }

                    @Override
                    public void onAdClose(String slotId, String platformId, String adId, double basePrice) {
                        ((FunAdCallbackWithBasePrice) callback).onAdClose(slotId, platformId, adId, basePrice);
                    }

                    // In the price-aware reward event, basePrice comes before rewardVerify and
                    // rewardAmount, and a trailing extra string is passed through. Keep this order
                    // when changing either interface.
                    @Override
                    public void onRewardedVideo(String slotId, String platformId, String adId, double basePrice,
                                                boolean rewardVerify, int rewardAmount, String extra) {
                        ((FunAdCallbackWithBasePrice) callback).onRewardedVideo(slotId, platformId, adId, basePrice, rewardVerify, rewardAmount, extra);
                    }

                    @Override
                    public void onAdLoaded(String slotId, String platformId, String adId, String adType, double basePrice) {
                        ((FunAdCallbackWithBasePrice) callback).onAdLoaded(slotId, platformId, adId, adType, basePrice);
                    }

                    @Override
                    public void onAdLoadError(String slotId, String platformId, String adId, String adType, double basePrice, int errorCode, String errorMessage) {
                        ((FunAdCallbackWithBasePrice) callback).onAdLoadError(slotId, platformId, adId, adType, basePrice, errorCode, errorMessage);
                    }

                    @Override
                    public void onAdShow(String slotId, String platformId, String adId, String adType, double basePrice) {
                        ((FunAdCallbackWithBasePrice) callback).onAdShow(slotId, platformId, adId, adType, basePrice);
                    }

                    @Override
                    public void onAdShowError(String slotId, String platformId, String adId, double basePrice, int errorCode, String errorMessage) {
                        ((FunAdCallbackWithBasePrice) callback).onAdShowError(slotId, platformId, adId, basePrice, errorCode, errorMessage);
                    }
                };
        // The boolean result comes straight from FunAdSdkInner.init. This method does no error
        // handling or retry of its own.
        return FunAdSdkInner.init(innerConfig, callbackInner, initializeCallback);
    }

    /**
     * Returns the FunSplashAd created by the factory for this sid, rendered into the given
     * container.
     */
    @Override
    public FunSplashAd showSplash(Activity activity, final ViewGroup container,
                                  String sid,
                                  FunAdInteractionListener splashAdListener) {
        return FunAdSdkInner.getAdFactory().showSplash(activity, container, sid, splashAdListener);
    }


    @Override
    public Context getAppContext() {
        return FunAdSdkInner.getAppContext();
    }

    /**
     * Reports the ready-cache state for one slot id, taken from the factory.
     */
    @Override
    public ReadyCacheStatistic getReadyCacheStatistic(String sid) {
        return FunAdSdkInner.getAdFactory().getReadyCacheStatistic(sid);
    }

    /**
     * Lists the cache statistics the factory holds for the given slot id.
     */
    @Override
    public List<CacheStatistic> getCacheStatistics(String sid) {
        return FunAdSdkInner.getAdFactory().getCacheStatistics(sid);
    }

    /**
     * Forwards a sub-load request for the slot id to the factory.
     */
    @Override
    public void subLoad(String sid) {
        FunAdSdkInner.getAdFactory().subLoad(sid);
    }


    /**
     * Writes a debug log line through LogPrinter before delegating. Results arrive through
     * funAdLoadListener, not as a return value.
     */
    @Override
    public void loadAd(Context context, FunAdSlot funAdSlot, FunAdLoadListener funAdLoadListener) {
        LogPrinter.d("impl loadad");
        FunAdSdkInner.getAdFactory().loadAd(context, funAdSlot, funAdLoadListener);
    }

    /**
     * Readiness is decided by the factory for the given sid, not by this class.
     */
    @Override
    public boolean isAdReady(String sid) {
        return FunAdSdkInner.getAdFactory().isAdReady(sid);
    }

    /**
     * Reports the bidding-cache flag held by FunAdSdkInner.
     */
    @Override
    public boolean forbidBiddingCache() {
        return FunAdSdkInner.forbidBiddingCache();
    }

    /**
     * Not part of IFunAdSdk, so code holding only the interface type cannot call it. The flag it
     * writes is the one forbidBiddingCache() reads through FunAdSdkInner.
     */
    public void setForbidBiddingPriceCache(boolean forbidBiddingPriceCache) {
        FunAdSdkInner.setForbidBiddingPriceCache(forbidBiddingPriceCache);
    }

    /**
     * Shows an ad for the sid in viewGroup, with events reported to interactionListener.
     */
    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, String sid, FunAdInteractionListener interactionListener) {
        FunAdSdkInner.getAdFactory().showAd(activity, viewGroup, sid, interactionListener);
    }


    /**
     * Lets the factory release whatever it holds for this slot id.
     */
    @Override
    public void destroyAd(String sid) {
        FunAdSdkInner.getAdFactory().destroyAd(sid);
    }

    /**
     * Stores the app uuid in FunAdSdkInner, where getAppUuid() reads it back.
     */
    @Override
    public void setAppUuid(int uuid) {
        FunAdSdkInner.setAppUuid(uuid);
    }

    @Override
    public int getAppUuid() {
        return FunAdSdkInner.getAppUuid();
    }


    /**
     * The recommendation flag is held by FunAdSdkInner and read back by
     * getPersonalRecommendStatus().
     */
    @Override
    public void setPersonalRecommendStatus(boolean personalRecommendState) {
        FunAdSdkInner.setPersonalRecommendStatus(personalRecommendState);
    }

    @Override
    public boolean getPersonalRecommendStatus() {
        return FunAdSdkInner.getPersonalRecommendStatus();
    }

    /**
     * Reads the base-price bidding switch that openBiddingWithBasePrice() writes.
     */
    @Override
    public boolean usedBiddingWithBasePrice() {
        return FunAdSdkInner.usedBiddingWithBasePrice();
    }

    @Override
    public void openBiddingWithBasePrice(boolean openBidding) {
        FunAdSdkInner.openBiddingWithBasePrice(openBidding);
    }

    /**
     * Stores the integer user property in FunAdSdkInner.
     */
    @Override
    public void setUserProperty(int userProperty) {
        FunAdSdkInner.setUserProperty(userProperty);
    }

    @Override
    public int getUserProperty() {
        return FunAdSdkInner.getUserProperty();
    }

    /**
     * Returns the Baidu custom user id held by FunAdSdkInner.
     */
    @Override
    public String getBaiduCustomUserId() {
        return FunAdSdkInner.getBaiduCustomUserId();
    }

    /**
     * App-level forbidden platforms are stored apart from the set used by getForbiddenPlatforms()
     * and setForbiddenPlatforms(). Writing one set does not change the other here.
     */
    @Override
    public Set<String> getForbiddenPlatformsForApp() {
        return FunAdSdkInner.getForbiddenPlatformsForApp();
    }

    @Override
    public void setForbiddenPlatformsForApp(Set<String> forbiddenPlatforms) {
        FunAdSdkInner.setForbiddenPlatformsForApp(forbiddenPlatforms);
    }

    /**
     * Reads the click target value that setClickTarget() stores.
     */
    @Override
    public int getClickTarget() {
        return FunAdSdkInner.getClickTarget();
    }

    @Override
    public void setClickTarget(int clickTarget) {
        FunAdSdkInner.setClickTarget(clickTarget);
    }

    /**
     * The no-argument form is the interface method; the per-sid overload below is extra to this
     * class.
     */
    @Override
    public double getARPU() {
        return FunAdSdkInner.getARPU();
    }

    /**
     * Per-slot ARPU, reachable only through a FunAdSdkImpl reference because it is not declared on
     * IFunAdSdk.
     */
    public double getARPU(String sid) {
        return FunAdSdkInner.getARPU(sid);
    }

    /**
     * Reads the forbidden-platform set that setForbiddenPlatforms() writes.
     */
    @Override
    public Set<String> getForbiddenPlatforms() {
        return FunAdSdkInner.getForbiddenPlatforms();
    }

    @Override
    public void setForbiddenPlatforms(Set<String> forbiddenPlatforms) {
        FunAdSdkInner.setForbiddenPlatforms(forbiddenPlatforms);
    }


    /**
     * Stores the device identifier for FunAdSdkInner to hold.
     */
    @Override
    public void setOaid(String oaId) {
        FunAdSdkInner.setOaid(oaId);
    }

    @Override
    public void setAnid(String anId) {
        FunAdSdkInner.setAnid(anId);
    }

    /**
     * The listener registered here is the one getTidListener() returns.
     */
    @Override
    public void setOnTidListener(TidListener tidListener) {
        FunAdSdkInner.setOnTidListener(tidListener);
    }

    @Override
    public TidListener getTidListener() {
        return FunAdSdkInner.getTidListener();
    }

    /**
     * Maps a platform name to its id through FunAdSdkInner.
     */
    @Override
    public String getPlatformId(String platformName) {
        return FunAdSdkInner.getPlatformId(platformName);
    }

    /**
     * Forbidden aids are kept as string pairs, and there are single-pair and set overloads for
     * adding and removing them.
     */
    @Override
    public void addForbiddenAid(Pair<String, String> aid) {
        FunAdSdkInner.addForbiddenAid(aid);
    }

    @Override
    public void removeForbiddenAid(Pair<String, String> aid) {
        FunAdSdkInner.removeForbiddenAid(aid);
    }

    @Override
    public void addForbiddenAid(Set<Pair<String, String>> aidSet) {
        FunAdSdkInner.addForbiddenAid(aidSet);
    }

    @Override
    public void removeForbiddenAid(Set<Pair<String, String>> aidSet) {
        FunAdSdkInner.removeForbiddenAid(aidSet);
    }

    /**
     * Returns the forbidden aid pairs as FunAdSdkInner holds them.
     */
    @Override
    public Set<Pair<String, String>> getsForbiddenAids() {
        return FunAdSdkInner.getsForbiddenAids();
    }

    /**
     * Forbidden sids use the same pair form and overloads as aids.
     */
    @Override
    public void addForbiddenSid(Pair<String, String> sid) {
        FunAdSdkInner.addForbiddenSid(sid);
    }

    @Override
    public void removeForbiddenSid(Pair<String, String> sid) {
        FunAdSdkInner.removeForbiddenSid(sid);
    }

    @Override
    public void addForbiddenSid(Set<Pair<String, String>> sidSet) {
        FunAdSdkInner.addForbiddenSid(sidSet);
    }

    @Override
    public void removeForbiddenSid(Set<Pair<String, String>> sidSet) {
        FunAdSdkInner.removeForbiddenSid(sidSet);
    }

    /**
     * A clear-all operation is offered for forbidden sids only; aids have no matching call in this
     * class.
     */
    @Override
    public void removeAllForbiddenSid() {
        FunAdSdkInner.removeAllForbiddenSid();
    }

    @Override
    public Set<Pair<String, String>> getsForbiddenSids() {
        return FunAdSdkInner.getsForbiddenSids();
    }

    /**
     * Replaces the bid-or-waterfall forbid parameters held by FunAdSdkInner.
     */
    @Override
    public void setForbiddenBidOrWf(Set<ForbidBidOrWfParameter> forbidBidOrWfParameters) {
        FunAdSdkInner.setForbiddenBidOrWf(forbidBidOrWfParameters);
    }

    @Override
    public Set<ForbidBidOrWfParameter> getForbidBidOrWfParameters() {
        return FunAdSdkInner.getForbidBidOrWfParameters();
    }

    /**
     * Returns the stored RCRippedAdFieldInfo, which setRcRippedFieldInfo() replaces.
     */
    @Override
    public RCRippedAdFieldInfo getRcRippedFieldInfo() {
        return FunAdSdkInner.getRcRippedFieldInfo();
    }

    @Override
    public void setRcRippedFieldInfo(RCRippedAdFieldInfo rcRippedFieldInfo) {
        FunAdSdkInner.setRcRippedFieldInfo(rcRippedFieldInfo);
    }

    /**
     * Reads the JumpParameter object stored by setJumpParameter().
     */
    @Override
    public JumpParameter getJumpParameter() {
        return FunAdSdkInner.getJumpParameter();
    }

    @Override
    public void setJumpParameter(JumpParameter jumpParameter) {
        FunAdSdkInner.setJumpParameter(jumpParameter);
    }

    /**
     * Delegates the reset of the full error message state to FunAdSdkInner.
     */
    @Override
    public void initFullErrMsgState() {
        FunAdSdkInner.initFullErrMsgState();
    }

    /**
     * Stores the flag that isForBidShowInstalledApp() reads back.
     */
    @Override
    public void setForBidShowInstalledApp(boolean forBidShowInstalledApp) {
        FunAdSdkInner.setForBidShowInstalledApp(forBidShowInstalledApp);
    }

    @Override
    public boolean isForBidShowInstalledApp() {
        return FunAdSdkInner.isForBidShowInstalledApp();
    }

    /**
     * Reads the material-first flag, whose setter below is not part of the interface.
     */
    @Override
    public boolean isMaterialFirst() {
        return FunAdSdkInner.isMaterialFirst();
    }

    /**
     * Extra to IFunAdSdk, like setForbidBiddingPriceCache and setRcUserId, so callers need the
     * concrete type to use it.
     */
    public void setMaterialFirst(boolean materialFirst) {
        FunAdSdkInner.setMaterialFirst(materialFirst);
    }

    /**
     * Returns the RewardEnv that setRewardEnv() stores.
     */
    @Override
    public RewardEnv getRewardEnv() {
        return FunAdSdkInner.getRewardEnv();
    }

    @Override
    public void setRewardEnv(RewardEnv rewardEnv) {
        FunAdSdkInner.setRewardEnv(rewardEnv);
    }

    /**
     * Decides whether the given layer name is a probe layer, using FunAdSdkInner.
     */
    @Override
    public boolean isProbeLayer(String layer) {
        return FunAdSdkInner.isProbeLayer(layer);
    }

    /**
     * Native ads are obtained from the factory per context and sid, like the other slot
     * operations.
     */
    @Override
    public FunNativeAd2 getNativeAd2(Context context, String sid) {
        return FunAdSdkInner.getAdFactory().getNativeAd2(context, sid);
    }

    /**
     * Passes the coefficient straight to FunAdSdkInner, with no range check here.
     */
    @Override
    public void setCoefficient(double coefficient) {
        FunAdSdkInner.setCoefficient(coefficient);
    }

    /**
     * Reports whether FunAdSdkInner has finished initialization, which may lag behind the boolean
     * that init returned.
     */
    @Override
    public boolean isSdkInitializeComplete() {
        return FunAdSdkInner.isSdkInitializeComplete();
    }

    /**
     * Returns the revenue callback that setRevenueCallback() registers.
     */
    @Override
    public FunAdRevenueCallback getRevenueCallback() {
        return FunAdSdkInner.getRevenueCallback();
    }

    @Override
    public void setRevenueCallback(FunAdRevenueCallback revenueCallback) {
        FunAdSdkInner.setRevenueCallback(revenueCallback);
    }

    /**
     * Reports the log flag held by FunAdSdkInner, which init sets from config.logEnabled through
     * the builder.
     */
    @Override
    public boolean isLogEnabled() {
        return FunAdSdkInner.isLogEnabled();
    }

    /**
     * Replaces the set of price risk parameters held by FunAdSdkInner.
     */
    @Override
    public void setPriceRiskParam(Set<PriceRiskParam> priceRiskParam) {
        FunAdSdkInner.setPriceRiskParam(priceRiskParam);
    }

    @Override
    public Set<PriceRiskParam> getPriceRiskParam() {
        return FunAdSdkInner.getPriceRiskParam();
    }

    /**
     * Not declared on IFunAdSdk. It stores a user id separately from the userId passed in the init
     * config.
     */
    public void setRcUserId(String userId) {
        FunAdSdkInner.setRcUserId(userId);
    }

    /**
     * Reports the full error message flag held by FunAdSdkInner.
     */
    @Override
    public boolean openFullErrMsg() {
        return FunAdSdkInner.openFullErrMsg();
    }
}
