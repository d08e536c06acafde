package com.milavia.ad.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.milavia.ad.sdk.CacheStatistic;
import com.milavia.ad.sdk.FunAdCallback;
import com.milavia.ad.sdk.FunAdConfig;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdRevenueCallback;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunSplashAd;
import com.milavia.ad.sdk.ForbidBidOrWfParameter;
import com.milavia.ad.sdk.JumpParameter;
import com.milavia.ad.sdk.PriceRiskParam;
import com.milavia.ad.sdk.RCRippedAdFieldInfo;
import com.milavia.ad.sdk.ReadyCacheStatistic;
import com.milavia.ad.sdk.RewardEnv;
import com.milavia.ad.sdk.SdkInitializeCallback;
import com.milavia.ad.sdk.TidListener;

import java.util.List;
import java.util.Set;

/**
 * The SDK plug-in that an app calls.
 */
public interface IFunAdSdk {
    boolean init(FunAdConfig config, FunAdCallback callback);

    boolean init(FunAdConfig config, FunAdCallback callback, SdkInitializeCallback initializeCallback);

    FunSplashAd showSplash(Activity activity, ViewGroup container, String sid, FunAdInteractionListener splashAdListener);

    Context getAppContext();

    ReadyCacheStatistic getReadyCacheStatistic(String sid);

    List<CacheStatistic> getCacheStatistics(String sid);

    void subLoad(String sid);

    void loadAd(Context context, FunAdSlot funAdSlot, FunAdLoadListener funAdLoadListener);

    boolean isAdReady(String sid);

    boolean forbidBiddingCache();

    void showAd(Activity activity, ViewGroup viewGroup, String sid, FunAdInteractionListener interactionListener);

    void destroyAd(String sid);

    void setAppUuid(int uuid);

    int getAppUuid();

    void setPersonalRecommendStatus(boolean personalRecommendState);

    boolean getPersonalRecommendStatus();

    boolean usedBiddingWithBasePrice();

    void openBiddingWithBasePrice(boolean openBidding);

    void setUserProperty(int userProperty);

    int getUserProperty();

    String getBaiduCustomUserId();

    Set<String> getForbiddenPlatformsForApp();

    void setForbiddenPlatformsForApp(Set<String> forbiddenPlatforms);

    int getClickTarget();

    void setClickTarget(int clickTarget);

    double getARPU();

    Set<String> getForbiddenPlatforms();

    void setForbiddenPlatforms(Set<String> forbiddenPlatforms);

    void setOaid(String oaId);

    void setAnid(String anId);

    void setOnTidListener(TidListener tidListener);

    TidListener getTidListener();

    String getPlatformId(String platformName);

    void addForbiddenAid(Pair<String, String> aid);

    void removeForbiddenAid(Pair<String, String> aid);

    void addForbiddenAid(Set<Pair<String, String>> aidSet);

    void removeForbiddenAid(Set<Pair<String, String>> aidSet);

    Set<Pair<String, String>> getsForbiddenAids();

    void addForbiddenSid(Pair<String, String> sid);

    void removeForbiddenSid(Pair<String, String> sid);

    void addForbiddenSid(Set<Pair<String, String>> sidSet);

    void removeForbiddenSid(Set<Pair<String, String>> sidSet);

    void removeAllForbiddenSid();

    Set<Pair<String, String>> getsForbiddenSids();

    void setForbiddenBidOrWf(Set<ForbidBidOrWfParameter> forbidBidOrWfParameters);

    Set<ForbidBidOrWfParameter> getForbidBidOrWfParameters();

    RCRippedAdFieldInfo getRcRippedFieldInfo();

    void setRcRippedFieldInfo(RCRippedAdFieldInfo rcRippedFieldInfo);

    JumpParameter getJumpParameter();

    void setJumpParameter(JumpParameter jumpParameter);

    void initFullErrMsgState();

    void setForBidShowInstalledApp(boolean forBidShowInstalledApp);

    boolean isForBidShowInstalledApp();

    boolean isMaterialFirst();

    RewardEnv getRewardEnv();

    void setRewardEnv(RewardEnv rewardEnv);

    boolean isProbeLayer(String layer);

    FunNativeAd2 getNativeAd2(Context context, String sid);

    void setCoefficient(double coefficient);

    boolean isSdkInitializeComplete();

    FunAdRevenueCallback getRevenueCallback();

    void setRevenueCallback(FunAdRevenueCallback revenueCallback);

    boolean isLogEnabled();

    void setPriceRiskParam(Set<PriceRiskParam> priceRiskParam);

    Set<PriceRiskParam> getPriceRiskParam();

    boolean openFullErrMsg();
}
