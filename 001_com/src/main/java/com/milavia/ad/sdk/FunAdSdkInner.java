/*
 * Holds the ad SDK's process-wide state in static fields and exposes it through static getters and
 * setters, plus a one-time init that must run on the main thread before getAdFactory can be used.
 * init checks its arguments and stores the config. It wraps the callback, runs the pre-init hooks,
 * sets initialized, starts the loaders, runs the post-init hooks and may start install monitoring.
 * The per-ad and per-slot blocklists are copy-on-write: each update copies the current set,
 * changes the copy and publishes an unmodifiable view of it. Reward-slot and probe lookups walk
 * the slot configs held by LoaderRegistry's stat tracker.
 */
package com.milavia.ad.sdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;
import com.milavia.sdk.AdCallback;
import com.milavia.sdk.AdSettings;
import com.milavia.sdk.AdStatTracker;
import com.milavia.sdk.AppInstallMonitor;
import com.milavia.sdk.ArpuTracker;
import com.milavia.sdk.LoaderRegistry;
import com.milavia.sdk.SdkInitHooks;
import com.milavia.sdk.SlotConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static and the class is final, so state here is shared by all callers in the
 * process.
 */
public final class FunAdSdkInner {

    public static final String CHANNEL_TOUTIAO = "toutiao";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_BAIDU = "baidu";
    public static final String CHANNEL_SOGOU = "sogou";
    public static final String CHANNEL_XIAOMI = "mi";
    public static final String CHANNEL_MEIZU = "meizu";
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_APPSTORE = "appstore";
    public static final String CHANNEL_YOULIANGHUI = "gdt";
    public static final String CHANNEL_BD_SHOUJIZHUSHOU = "bd_sjzs";
    public static final String CHANNEL_OTHER = "other";
    public static final String CHANNEL_OTHER_WANGMENG = "other_wm";
    public static final String CHANNEL_YINGYONGBAO = "yingyongbao";
    public static final String CHANNEL_JINLI = "jinli";

    /**
     * AD_TYPE_REWARD below is matched by substring in getRewardSidList, so any pid type whose text
     * contains reward counts as a reward slot.
     */
    public static final String AD_TYPE_INTER = "inter";
    public static final String AD_TYPE_FULL = "full";
    // 激励广告
    public static final String AD_TYPE_REWARD = "reward";

    public static final String PLATFORM_TA = "ta";
    public static final String PLATFORM_CSJ = "csj";
    public static final String PLATFORM_GDT = "gdt";
    public static final String PLATFORM_OPPO = "oppo";
    public static final String PLATFORM_BAIDU = "baidu";
    @Deprecated
    public static final String PLATFORM_KDS = "kds";
    public static final String PLATFORM_CM = "cm";
    public static final String PLATFORM_HW = "hw";
    public static final String PLATFORM_LEMON = "lemon";
    public static final String PLATFORM_KS = "ks";

    public static final String PLATFORM_ADX = "adx";
    public static final String PLATFORM_AX = "ax";
    public static final String PLATFORM_JY = "jy";
    public static final String PLATFORM_MH = "mh";
    public static final String PLATFORM_AM = "am";
    public static final String PLATFORM_BZ = "bz";
    public static final String PLATFORM_IS = "is";
    public static final String PLATFORM_VIVO = "vivo";
    public static final String PLATFORM_PG = "pg";
    public static final String PLATFORM_MEISHU = "meishu";
    public static final String PLATFORM_TOBID = "tobid";

    public static final String PLATFORM_BIGO = "bigo";

    public static final String PLATFORM_CJ = "cj";

    public static final String PLATFORM_MM = "mm";

    public static final String PLATFORM_MB = "mb";

    public static final String PLATFORM_MEDIATION = "mediation";

    public static final String PLATFORM_MAX = "max";

    public static final String PLATFORM_GROMORE = "gromore";

    public static final String PLATFORM_OW= "ow";

    public static final String PLATFORM_SIG = "sig";

    /**
     * clickTarget starts at CLICK_BY_NONE (-1), and setClickTarget stores any int without checking
     * it against these three values.
     */
    public static final int CLICK_BY_USER = 0;
    public static final int CLICK_BY_CLIENT = 1;
    public static final int CLICK_BY_NONE = -1;

    /**
     * These match the Javadoc on userProperty, which defaults to USER_FOR_NORMAL; setUserProperty
     * stores any int unchecked.
     */
    public static final int USER_FOR_FREE = 0;
    public static final int USER_FOR_NORMAL = -1;
    public static final int USER_FOR_PAY = 1;

    /**
     * Replaced as a whole by setForbiddenPlatforms, which wraps the caller's set without copying
     * it, so later changes the caller makes to that set show through this view.
     */
    public static Set<String> forbiddenPlatforms = Collections.unmodifiableSet(new HashSet<String>());
    /**
     * 指定某个广告关闭某个平台
     */
    public static Set<Pair<String, String>> forbiddenAids = Collections.unmodifiableSet(new HashSet<Pair<String, String>>());
    /**
     * 广告位下的平台黑名单
     */
    public static Set<Pair<String, String>> forbiddenSids = Collections.unmodifiableSet(new HashSet<Pair<String, String>>());

    /**
     * Same ownership rule as forbiddenPlatforms: a null argument yields an empty set, otherwise
     * the caller's set is wrapped in place.
     */
    public static Set<String> forbiddenPlatformsForApp = Collections.unmodifiableSet(new HashSet<String>());
    /**
     * Stays null until setJumpParameter is called, so readers of getJumpParameter must handle
     * null.
     */
    public static JumpParameter jumpParameter = null;

    /**
     * Filled by setPriceRiskParam, which wraps the caller's set directly and maps null to an empty
     * set.
     */
    public static Set<PriceRiskParam> priceRiskParams = Collections.unmodifiableSet(new HashSet<PriceRiskParam>());

    /**
     * Filled by setForbiddenBidOrWf under the same wrap-or-empty rule.
     */
    public static Set<ForbidBidOrWfParameter> forbidBidOrWfParameters = Collections.unmodifiableSet(new HashSet<ForbidBidOrWfParameter>());

    /**
     * 使用基于底价进行竞价，默认false
     */
    public static volatile boolean biddingWithBasePrice = false;

    /**
     * 禁用竞价价格缓存，默认false不禁用
     */
    public static volatile boolean forbidBiddingPriceCache = false;

    /**
     * 素材优先
     */
    public static volatile boolean materialFirst = false;

    /**
     * 广告跳转目标
     */
    public static volatile int clickTarget = CLICK_BY_NONE;

    /**
     * 用户属性
     * 0、免费用户
     * 1、付费用户
     * -1、普通用户
     */
    public static volatile int userProperty = USER_FOR_NORMAL;

    public static volatile boolean hasGm = false;

    public static volatile boolean secReward = false;

    /**
     * Only read and written through the plain getter and setter; null until set.
     */
    public static volatile RCRippedAdFieldInfo rcRippedFieldInfo;

    /**
     * Read once inside init after the post-init hooks; setting it after init has returned does not
     * start the install monitor.
     */
    public static volatile boolean appInstEnable = false;

    public static volatile long appInstPollingT = 3;

    public static volatile long appInstMaxPersistT = 1440;

    public static volatile boolean hasTobid = false;

    /**
     * Set to true inside init and never set back to false here, so init succeeds at most once;
     * later calls log and return false.
     */
    public static volatile boolean initialized = false;

    public static volatile boolean showInstalledAppForBid = false;

    /**
     * setRevenueCallback ignores null, so once a callback is stored it cannot be cleared through
     * that setter.
     */
    public static volatile FunAdRevenueCallback revenueCallback;

    /**
     * Unlike most flags here it is not volatile, so a value set on one thread carries no
     * visibility guarantee for another.
     */
    public static RewardEnv rewardEnv;

    /**
     * Only ever turned on, by initFullErrMsgState; no method here resets it to false.
     */
    public static boolean fullErrMsgOpen = false;

    /**
     * Remains null if init is given a null callback, because setAdCallbackInner returns early on
     * null.
     */
    public static AdCallback adCallback;

    /**
     * Assigned only by init, so getAppContext dereferences null and throws before init, while
     * isLogEnabled and getPersonalRecommendStatus check for null.
     */
    public static FunAdConfigInner config;

    public static int appUuid = 0;

    /**
     * Both default to empty strings and are replaced as-is by their setters, including with null.
     */
    public static String anid = "";
    public static String oaid = "";

    public static TidListener tidListener;

    /**
     * Starts at 1.0 and is stored and returned unchanged; nothing here scales values by it.
     */
    public static double coefficient = 1.0D;

    /**
     * Throws rather than returning a flag, so callers such as getAdFactory fail fast before init.
     */
    public static void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("FunAdSdk not initialized, please call init first.");
        }
    }

    public static void removeForbiddenAid(Set<Pair<String, String>> forbiddenAids) {
        updateForbiddenAids(false, forbiddenAids);
    }

    /**
     * Copies the current set, applies the patch to the copy and publishes a new unmodifiable view;
     * views read earlier keep their old contents. Example: current {(a,x)} plus patch {(b,y)}
     * publishes {(a,x),(b,y)}. Pairs compare by both elements, so duplicates collapse, and a null
     * patch throws NullPointerException from addAll or removeAll.
     */
    public static void updateForbiddenAids(boolean isAdd, Set<Pair<String, String>> updatePatch) {
        Set<Pair<String, String>> updateForbiddenAids = new HashSet<>(forbiddenAids);
        if (isAdd) {
            updateForbiddenAids.addAll(updatePatch);
        } else {
            updateForbiddenAids.removeAll(updatePatch);
        }
        forbiddenAids = Collections.unmodifiableSet(updateForbiddenAids);
    }

    /**
     * Returns early on null or an existing entry, so no copy is made when nothing would change.
     */
    public static void addForbiddenAid(Pair<String, String> forbiddenAid) {
        if (forbiddenAid == null || forbiddenAids.contains(forbiddenAid)) {
            return;
        }
        Set<Pair<String, String>> singletonSet = new HashSet<>(1);
        singletonSet.add(forbiddenAid);
        updateForbiddenAids(true, singletonSet);
    }

    /**
     * There is no explicit null check, but contains(null) is false on the backing HashSet, so a
     * null pair returns early here as well.
     */
    public static void removeForbiddenAid(Pair<String, String> forbiddenAid) {
        if (!forbiddenAids.contains(forbiddenAid)) {
            return;
        }

        Set<Pair<String, String>> singletonSet = new HashSet<>(1);
        singletonSet.add(forbiddenAid);
        updateForbiddenAids(false, singletonSet);
    }

    /**
     * Adds the whole set in one copy; the set must not be null.
     */
    public static void addForbiddenAid(Set<Pair<String, String>> forbiddenAids) {
        updateForbiddenAids(true, forbiddenAids);
    }

    /**
     * Same early-return rules as addForbiddenAid, applied to the per-slot blocklist.
     */
    public static void addForbiddenSid(Pair<String, String> forbiddenSid) {
        if (forbiddenSid == null || forbiddenSids.contains(forbiddenSid)) {
            return;
        }
        Set<Pair<String, String>> singletonSet = new HashSet<>(1);
        singletonSet.add(forbiddenSid);
        updateForbiddenSids(true, singletonSet);
    }

    /**
     * A null or absent pair returns early because contains reports false.
     */
    public static void removeForbiddenSid(Pair<String, String> forbiddenSid) {
        if (!forbiddenSids.contains(forbiddenSid)) {
            return;
        }

        Set<Pair<String, String>> singletonSet = new HashSet<>(1);
        singletonSet.add(forbiddenSid);
        updateForbiddenSids(false, singletonSet);
    }

    /**
     * Throws before init; afterwards it returns whatever factory LoaderRegistry holds.
     */
    public static FunAdFactory getAdFactory() {
        checkInitialized();
        return LoaderRegistry.adFactory;
    }

    public static void addForbiddenSid(Set<Pair<String, String>> forbiddenSids) {
        updateForbiddenSids(true, forbiddenSids);
    }

    public static void removeForbiddenSid(Set<Pair<String, String>> forbiddenSids) {
        updateForbiddenSids(false, forbiddenSids);
    }

    /**
     * Same copy-then-publish scheme as updateForbiddenAids, applied to forbiddenSids.
     */
    public static void updateForbiddenSids(boolean isAdd, Set<Pair<String, String>> updatePatch) {
        Set<Pair<String, String>> updateForbiddenSids = new HashSet<>(forbiddenSids);
        if (isAdd) {
            updateForbiddenSids.addAll(updatePatch);
        } else {
            updateForbiddenSids.removeAll(updatePatch);
        }
        forbiddenSids = Collections.unmodifiableSet(updateForbiddenSids);
    }

    /**
     * Publishes a fresh empty set; views obtained earlier still list the old entries.
     */
    public static void removeAllForbiddenSid() {
        forbiddenSids = Collections.unmodifiableSet(new HashSet<Pair<String, String>>());
    }

    /**
     * Returns the current unmodifiable view; an update publishes a new set, so callers must read
     * it again to see changes.
     */
    public static Set<Pair<String, String>> getsForbiddenAids() {
        return forbiddenAids;
    }

    public static Set<Pair<String, String>> getsForbiddenSids() {
        return forbiddenSids;
    }

    public static AdCallback getAdCallback() {
        return adCallback;
    }

    /**
     * Delegates with a null initialization callback, which is passed on to the module init manager
     * and to LoaderRegistry.
     */
    public static boolean init(FunAdConfigInner config, FunAdCallbackInner adCallback) {
        return init(config, adCallback, null);
    }

    /**
     * All checks before the initialized test run first and throw before any state changes: null
     * config, null userId, then a call off the main thread. A repeat call returns false and keeps
     * the first config.
     */
    public static boolean init(FunAdConfigInner config, FunAdCallbackInner adCallback, SdkInitializeCallback initCallback) {
        if (config == null) {
            throw new IllegalArgumentException("FunAdConfig must not be null!");
        }
        if (config.userId == null) {
            throw new IllegalArgumentException("FunAdConfig.userId must not be null!");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This method could only be called on main thread.");
        }
        if (initialized) {
            // 使用首次初始化时的配置判断是否打印日志
            if (FunAdSdkInner.config.logEnabled) {
                LogPrinter.e("Please don't init FunAdSdk duplicated.");
            }
            // The second config is discarded without being stored, and its logEnabled has no
            // effect on this message.
            return false;
        }

        // Stored first because every following step reads the config through this static field.
        FunAdSdkInner.config = config;
        // Seeds the runtime status from AdSettings, the same source getPersonalRecommendStatus
        // falls back to before init.
        FunAdSdkInner.config.runtimeAdConfig.personalRecommendStatus = AdSettings.getPersonalRecommendStatus();
        FunAdSdkInner.config.moduleInitManager.setCallBack(initCallback);
        Flavors.PLUGIN_RC.init(FunAdSdkInner.config.appContext);
        AdSettings.initialize();
        // A null callback leaves adCallback unchanged rather than clearing it.
        setAdCallbackInner(adCallback);
        SdkInitHooks.onPreInit();
        // Set before initLoaders, so a checkInitialized call made while loaders start passes. If
        // initLoaders throws, the flag stays true and a retry returns false.
        initialized = true;

        LoaderRegistry.initLoaders(initCallback);

        Flavors.CPM_AWARE.init();
        SdkInitHooks.onPostInit();
        LogPrinter.d("installInfo is open:" + appInstEnable);
        // appInstEnable is sampled only here, after the post-init hooks have run.
        if (appInstEnable) {
            AppInstallMonitor.getInstance().start();
        }
        return true;
    }

    public static FunAdConfigInner getFunAdConfig() {
        return config;
    }

    /**
     * Reads LoaderRegistry's own flag, which is separate from the initialized field set by init.
     */
    public static boolean isSdkInitializeComplete() {
        return LoaderRegistry.sdkInitialized;
    }

    public static String getPlatformId(String platform) {
        return LoaderRegistry.platformIdOf(platform);
    }

    public static boolean forbidBiddingCache() {
        return forbidBiddingPriceCache;
    }

    /**
     * Null is ignored and keeps the previous callback. An AdCallback is stored as-is. Any other
     * FunAdCallbackInner is wrapped in an adapter that splits each Ssp.Pid into type, pid and
     * ssp.sspId.
     */
    public static void setAdCallbackInner(final FunAdCallbackInner callback) {

        if (callback == null) {
            return;
        }

        if (callback instanceof AdCallback) {
            adCallback = (AdCallback) callback;
        } else {
            // Each adapter method dereferences adNode and adNode.ssp, so a null node or ssp throws
            // NullPointerException inside the callback.
            adCallback = new AdCallback() {
                @Override
                public void onAdLoad(String reqId, Ssp.Pid adNode) {
                    callback.onAdLoad(reqId, adNode.type, adNode.pid, adNode.ssp.sspId);
                }

                @Override
                public void onAdLoaded(String reqId, Ssp.Pid adNode, double price) {
                    callback.onAdLoaded(reqId, adNode.type, adNode.pid, adNode.ssp.sspId);
                }

                @Override
                public void onAdLoadError(String reqId, Ssp.Pid adNode, int errCode, String errMsg) {
                    callback.onAdLoadError(reqId, adNode.type, adNode.pid, adNode.ssp.sspId, errCode, errMsg);
                }

                @Override
                public void onAdShow(String reqId, Ssp.Pid adNode, double price) {
                    callback.onAdShow(reqId, adNode.type, adNode.pid, adNode.ssp.sspId);
                }

                @Override
                public void onAdShowError(Ssp.Pid adNode, int errCode, String errMsg) {
                    callback.onAdShowError(adNode.type, adNode.pid, adNode.ssp.sspId, errCode, errMsg);
                }

                @Override
                public void onAdClicked(Ssp.Pid adNode) {
                    callback.onAdClicked(adNode.type, adNode.pid, adNode.ssp.sspId);
                }

                @Override
                public void onRewardedVideo(Ssp.Pid adNode, boolean rewardVerify, int rewardAmount) {
                    callback.onRewardedVideo(adNode.type, adNode.pid, adNode.ssp.sspId, rewardVerify, rewardAmount);
                }

                @Override
                public void onVideoComplete(Ssp.Pid adNode) {
                    callback.onVideoComplete(adNode.type, adNode.pid, adNode.ssp.sspId);
                }

                @Override
                public void onVideoSkip(Ssp.Pid adNode) {
                    callback.onVideoSkip(adNode.type, adNode.pid, adNode.ssp.sspId);
                }

                @Override
                public void onAdClose(Ssp.Pid adNode) {
                    callback.onAdClose(adNode.type, adNode.pid, adNode.ssp.sspId);
                }
            };
        }
    }

    public static double getARPU() {
        return ArpuTracker.getArpu();
    }

    /**
     * 根据广告位获取 ARPU 值
     */
    public static double getARPU(String sid) {
        return ArpuTracker.getArpu(sid);
    }

    /**
     * Throws NullPointerException before init because config is still null.
     */
    public static Context getAppContext() {
        return config.appContext;
    }

    public static void openBiddingWithBasePrice(boolean basePrice) {
        biddingWithBasePrice = basePrice;
    }

    public static boolean usedBiddingWithBasePrice() {
        return biddingWithBasePrice;
    }

    public static Set<String> getForbiddenPlatforms() {
        return forbiddenPlatforms;
    }

    /**
     * Unlike the per-ad and per-slot lists, this does not copy, so the caller keeps ownership of
     * the wrapped set.
     */
    public static void setForbiddenPlatforms(Set<String> forbiddenPlatforms) {
        if (forbiddenPlatforms != null) {
            FunAdSdkInner.forbiddenPlatforms = Collections.unmodifiableSet(forbiddenPlatforms);
        } else {
            FunAdSdkInner.forbiddenPlatforms = Collections.unmodifiableSet(new HashSet<String>());
        }
    }

    public static void setForbiddenPlatformsForApp(Set<String> forbiddenPlatforms) {
        if (forbiddenPlatforms != null) {
            FunAdSdkInner.forbiddenPlatformsForApp = Collections.unmodifiableSet(forbiddenPlatforms);
        } else {
            FunAdSdkInner.forbiddenPlatformsForApp = Collections.unmodifiableSet(new HashSet<String>());
        }
    }

    public static Set<String> getForbiddenPlatformsForApp() {
        return forbiddenPlatformsForApp;
    }

    public static JumpParameter getJumpParameter() {
        return jumpParameter;
    }

    public static void setJumpParameter(JumpParameter parameter) {
        jumpParameter = parameter;
    }

    public static Set<PriceRiskParam> getPriceRiskParam() {
        return priceRiskParams;
    }

    /**
     * Wraps the caller's set without copying; null publishes an empty set.
     */
    public static void setPriceRiskParam(Set<PriceRiskParam> params) {
        if (params != null) {
            priceRiskParams = Collections.unmodifiableSet(params);
        } else {
            priceRiskParams = Collections.unmodifiableSet(new HashSet<PriceRiskParam>());
        }
    }

    public static Set<ForbidBidOrWfParameter> getForbidBidOrWfParameters() {
        return forbidBidOrWfParameters;
    }

    /**
     * Logs the new contents only for a non-null set; null silently publishes an empty set.
     */
    public static void setForbiddenBidOrWf(Set<ForbidBidOrWfParameter> params) {
        if (params != null) {
            forbidBidOrWfParameters = Collections.unmodifiableSet(params);
            LogPrinter.d("setForbiddenBidOrWf:" + forbidBidOrWfParameters);
        } else {
            forbidBidOrWfParameters = Collections.unmodifiableSet(new HashSet<ForbidBidOrWfParameter>());
        }
    }

    public static void setForbidBiddingPriceCache(boolean forbidBiddingPriceCache) {
        FunAdSdkInner.forbidBiddingPriceCache = forbidBiddingPriceCache;
    }

    /**
     * Must follow init, and it throws otherwise. It updates the runtime config and also writes
     * through AdSettings, the source init reads the starting value from.
     */
    public static void setPersonalRecommendStatus(boolean personalRecommendStatus) {
        if (config == null) {
            throw new RuntimeException("Settings for this status must after the init method!");
        }
        config.runtimeAdConfig.updatePersonalRecommendStatus(personalRecommendStatus);
        AdSettings.setPersonalRecommendStatus(personalRecommendStatus);
    }

    /**
     * Before init it logs an error and falls back to AdSettings instead of throwing.
     */
    public static boolean getPersonalRecommendStatus() {
        if (config == null) {
            LogPrinter.e("It's not suggest get this status before init!");
            return AdSettings.getPersonalRecommendStatus();
        }
        return config.runtimeAdConfig.personalRecommendStatus;
    }

    /**
     * Returns false before init instead of throwing.
     */
    public static boolean isLogEnabled() {
        return config != null && config.logEnabled;
    }

    public static void setMaterialFirst(boolean materialFirst) {
        FunAdSdkInner.materialFirst = materialFirst;
    }

    public static boolean isMaterialFirst() {
        return materialFirst;
    }

    /**
     * @param clickTarget 点击类型
     */
    public static void setClickTarget(int clickTarget) {
        FunAdSdkInner.clickTarget = clickTarget;
    }

    public static int getClickTarget() {
        return clickTarget;
    }

    public static void setUserProperty(int userProperty) {
        FunAdSdkInner.userProperty = userProperty;
    }

    public static int getUserProperty() {
        return userProperty;
    }

    public static String getBaiduCustomUserId() {
        return AdSettings.getBaiduCustomUserId();
    }

    public static RCRippedAdFieldInfo getRcRippedFieldInfo() {
        return rcRippedFieldInfo;
    }

    public static void setRcRippedFieldInfo(RCRippedAdFieldInfo fieldInfo) {
        rcRippedFieldInfo = fieldInfo;
    }

    public static void setForBidShowInstalledApp(boolean isShow) {
        showInstalledAppForBid = isShow;
    }

    public static boolean isForBidShowInstalledApp() {
        return showInstalledAppForBid;
    }

    /**
     * Before init this only logs an error and drops the id, whereas setPersonalRecommendStatus
     * throws in the same case.
     */
    public static void setRcUserId(String userId) {
        if (config != null) {
            config.runtimeAdConfig.setRcUserId(userId);
        } else {
            LogPrinter.e("Settings for the userId must after the init method!");
        }
    }

    /**
     * Null is rejected with a log, so the previous callback stays in place.
     */
    public static void setRevenueCallback(FunAdRevenueCallback callback) {
        if (callback == null) {
            LogPrinter.e("Set revenue callback failed, callback is null.");
            return;
        }
        revenueCallback = callback;
    }

    public static FunAdRevenueCallback getRevenueCallback() {
        return revenueCallback;
    }

    public static void setAppUuid(int uuid) {
        FunAdSdkInner.appUuid = uuid;
    }

    public static int getAppUuid() {
        return appUuid;
    }

    public static void setAnid(String id) {
        FunAdSdkInner.anid = id;
    }

    public static String getAnid() {
        return anid;
    }

    public static void setOaid(String oaid) {
        FunAdSdkInner.oaid = oaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setOnTidListener(TidListener tidListener) {
        FunAdSdkInner.tidListener = tidListener;
    }

    /**
     * 获取含激励广告的广告位 sid 列表
     */
    public static List<String> getRewardSidList() {
        // Slots are scanned in tracker order, and a slot's sid is added at most once, when its
        // first reward pid is found. Example: slot A with pid types full and reward, and slot B
        // with inter, gives [A]. Without a tracker the list is empty.
        List<String> rewardIds = new ArrayList<>();
        AdStatTracker defaultStatTracker = LoaderRegistry.getStatTracker();
        if (defaultStatTracker != null) {
            try {
                for (SlotConfig slotInfo : defaultStatTracker.slotConfigs) {
                    // Breaking to this label skips the rest of the slot's layers and pids, so one
                    // slot cannot add its sid twice.
                    slotLayers:
                    for (SlotConfig.LayerConfig layerConfig : slotInfo.layers) {
                        for (SlotConfig.PidConfig pidConfig : layerConfig.pids) {
                            LogPrinter.d("reward type:" + pidConfig.pidInfo.type);
                            // Substring match, so any type string containing reward qualifies. A
                            // null type throws, and that exception ends the scan with the sids
                            // found so far.
                            if (pidConfig.pidInfo.type.contains(AD_TYPE_REWARD)) {
                                LogPrinter.d("reward sid:" + slotInfo.sid);
                                rewardIds.add(slotInfo.sid);
                                break slotLayers;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //ignore exception
            }
        }
        return rewardIds;
    }

    public static double getCoefficient() {
        return coefficient;
    }

    public static void setCoefficient(double coefficient) {
        FunAdSdkInner.coefficient = coefficient;
    }

    /**
     * Turns the flag on when any slot config has probe set and stops at the first one. With no
     * tracker, or no probe slot, the flag keeps its current value.
     */
    public static void initFullErrMsgState() {
        AdStatTracker statTracker = LoaderRegistry.getStatTracker();
        if (statTracker != null) {
            for (SlotConfig slotConfig : statTracker.slotConfigs) {
                if (slotConfig.probe) {
                    fullErrMsgOpen = true;
                    return;
                }
            }
        }
    }

    public static boolean openFullErrMsg() {
        return fullErrMsgOpen;
    }

    public static TidListener getTidListener() {
        return tidListener;
    }

    public static void setRewardEnv(RewardEnv funRewardEnv) {
        FunAdSdkInner.rewardEnv = funRewardEnv;
    }

    public static RewardEnv getRewardEnv() {
        return rewardEnv;
    }

    /**
     * Null or empty sid gives false. Otherwise the first slot config with an equal sid decides by
     * its probe flag, and an unmatched sid or missing tracker gives false. Example: slots [X
     * probe=false, Y probe=true] and sid Y returns true.
     */
    public static boolean isProbeLayer(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return false;
        }
        AdStatTracker statTracker = LoaderRegistry.getStatTracker();
        if (statTracker != null) {
            for (SlotConfig slotConfig : statTracker.slotConfigs) {
                if (slotConfig.sid.equals(sid)) {
                    return slotConfig.probe;
                }
            }
        }
        return false;
    }
}
