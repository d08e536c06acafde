/*
 * Robolectric tests of FunAdSdkImpl through its public API and FunAdSdkInner's statics. They cover
 * single init, the callback adapter chosen by callback type, copy-on-write forbidden sets,
 * settings kept across inits, answers read from the sample ad configuration, the app-install
 * monitor's polling and the ARPU sum. Static state is reset before and after each test, because
 * FunAdSdkInner and LoaderRegistry keep it across instances.
 */
package com.milavia.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.util.Pair;

import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.sdk.AdCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FunAdSdkImplTest {
    private final FunAdSdkImpl sdk = new FunAdSdkImpl();
    private final List<String> heard = new ArrayList<>();

    /**
     * Resetting on both sides keeps init state left by a failing test away from the next test.
     */
    @Before
    public void setUp() {
        SdkTestSupport.reset();
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset();
    }

    /** A callback of the given type that records each call as "name:args". */
    private <T> T recorder(Class<T> type) {
        // The proxy returns null for every method, so it suits only void callbacks; args are
        // printed with Arrays.toString, giving e.g. "onAdShow:[banner, banner, banner_top, gm01]".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    heard.add(method.getName() + ":" + Arrays.toString(args));
                    return null;
                }));
    }

    /**
     * Placement banner_top of type banner on ssp gm01; the 50 is the base price that the
     * base-price test reads back as 50.0.
     */
    private static Ssp.Pid pid() {
        return new Ssp.Pid(new Ssp("gm01", "gromore"), "banner_top", "banner", 50, 30, false, 30);
    }

    @Test
    public void initRunsOnceReadsTheConfigurationAndCallsBack() {
        boolean[] completed = {false};
        // init returns true the first time, and the init callback has run by the time
        // SdkTestSupport.init returns, after the looper is drained.
        assertTrue(SdkTestSupport.init(recorder(FunAdCallback.class), () -> completed[0] = true));
        assertTrue(completed[0]);
        assertTrue(sdk.isSdkInitializeComplete());
        assertEquals("gm01", sdk.getPlatformId(FunAdSdkInner.PLATFORM_GROMORE));
        // A second init while initialized returns false instead of initializing again.
        assertFalse(sdk.init(SdkTestSupport.config(), null));

        FunAdConfig noUser = SdkTestSupport.config();
        noUser.userId = null;
        // Reset first so the null userId reaches validation rather than the already-initialized
        // check, which would just return false.
        SdkTestSupport.reset();
        assertThrows(IllegalArgumentException.class, () -> sdk.init(noUser, null));
        // The rejected init leaves the initialized flag false.
        assertFalse(FunAdSdkInner.initialized);
    }

    @Test
    public void plainCallbackHearsEventsWithoutPrice() {
        SdkTestSupport.init(recorder(FunAdCallback.class), null);
        AdCallback callback = FunAdSdkInner.getAdCallback();
        // The plain callback gets the sid, the pid's type, the pid id and the ssp id; the 12.5
        // price is dropped.
        callback.onAdShow("banner", pid(), 12.5);
        callback.onAdLoadError("banner", pid(), 3, "no");
        assertEquals(Arrays.asList("onAdShow:[banner, banner, banner_top, gm01]",
                "onAdLoadError:[banner, banner, banner_top, gm01, 3, no]"), heard);
    }

    @Test
    public void basePriceCallbackHearsThePidsBasePrice() {
        SdkTestSupport.init(recorder(FunAdCallbackWithBasePrice.class), null);
        AdCallback callback = FunAdSdkInner.getAdCallback();
        // A FunAdCallbackWithBasePrice is wrapped in the base-price adapter, which appends the
        // pid's configured base price 50.0, not the 12.5 passed in.
        assertTrue(callback instanceof FunAdCallbackInnerWithBasePriceInner);
        callback.onAdShow("banner", pid(), 12.5);
        callback.onRewardedVideo(pid(), true, 1);
        assertEquals(Arrays.asList("onAdShow:[banner, banner, banner_top, gm01, 50.0]",
                "onRewardedVideo:[banner, banner_top, gm01, 50.0, true, 1, null]"), heard);
    }

    @Test
    public void forbiddenSetsAreCopiedOnWrite() {
        Pair<String, String> aid = Pair.create("banner_top", "x1");
        // The set taken before the add stays empty, because add swaps in a new set; the sets
        // handed out reject writes.
        Set<Pair<String, String>> before = sdk.getsForbiddenAids();
        sdk.addForbiddenAid(aid);
        assertTrue(sdk.getsForbiddenAids().contains(aid));
        assertTrue(before.isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> sdk.getsForbiddenAids().add(aid));
        sdk.removeForbiddenAid(aid);
        assertTrue(sdk.getsForbiddenAids().isEmpty());

        // Forbidden sids are (sid, ssp id) pairs; removing one pair leaves the other in place.
        sdk.addForbiddenSid(new HashSet<>(Arrays.asList(Pair.create("banner", "gm01"), Pair.create("feed", "gm01"))));
        sdk.removeForbiddenSid(Pair.create("feed", "gm01"));
        assertEquals(Collections.singleton(Pair.create("banner", "gm01")), sdk.getsForbiddenSids());
        sdk.removeAllForbiddenSid();
        assertTrue(sdk.getsForbiddenSids().isEmpty());

        // A null platform set reads back as empty, not null.
        sdk.setForbiddenPlatforms(null);
        assertTrue(sdk.getForbiddenPlatforms().isEmpty());
    }

    @Test
    public void settingsArePersistedAndGuarded() {
        // Before init, changing the setting throws and logging reads false.
        assertThrows(RuntimeException.class, () -> sdk.setPersonalRecommendStatus(false));
        assertFalse(sdk.isLogEnabled());
        SdkTestSupport.init(null, null);
        // logEnabled, set true in SdkTestSupport.config, is visible after init.
        assertTrue(sdk.isLogEnabled());
        assertTrue(sdk.getPersonalRecommendStatus());
        sdk.setPersonalRecommendStatus(false);
        SdkTestSupport.reset();
        // Kept across inits through AdSettings.
        SdkTestSupport.init(null, null);
        assertFalse(sdk.getPersonalRecommendStatus());
        // The custom user id is generated on the first init, and the same value comes back after a
        // reset and a new init.
        String userId = sdk.getBaiduCustomUserId();
        assertTrue(userId.length() > 0);
        SdkTestSupport.reset();
        SdkTestSupport.init(null, null);
        assertEquals(userId, sdk.getBaiduCustomUserId());

        FunAdRevenueCallback revenue = new FunAdRevenueCallback() { };
        // Setting a null revenue callback is ignored; the earlier one stays.
        sdk.setRevenueCallback(revenue);
        sdk.setRevenueCallback(null);
        assertSame(revenue, sdk.getRevenueCallback());
    }

    @Test
    public void adConfigurationAnswersProbeRewardAndPlatform() {
        SdkTestSupport.init(null, null);
        // In the sample configuration only feed is a probe slot.
        assertTrue(sdk.isProbeLayer("feed"));
        assertFalse(sdk.isProbeLayer("banner"));
        assertFalse(sdk.isProbeLayer(""));
        // The sample configuration has no PLATFORM_CSJ entry, so its id is null.
        assertNull(sdk.getPlatformId(FunAdSdkInner.PLATFORM_CSJ));
        assertEquals(Collections.singletonList("reward"), FunAdSdkInner.getRewardSidList());
        // Full error messages stay off after init until initFullErrMsgState is called; the probe
        // feed slot then turns them on.
        assertFalse(sdk.openFullErrMsg());
        sdk.initFullErrMsgState();
        assertTrue(sdk.openFullErrMsg());
    }

    @Test
    public void appInstallMonitorReportsNewPackagesOnceWhileItRuns() {
        SdkTestSupport.init(null, null);
        assertTrue(FunAdSdkInner.appInstEnable);
        // Clearing the log first means only reports made after the install are counted.
        ShadowLog.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.installed.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Two idles of three minutes each, yet exactly one report for the package across both, so
        // a package already reported is not reported again.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunAdSdk")) {
            if (item.msg.startsWith("report https") && item.msg.contains("com.installed.app")) {
                reports++;
            }
        }
        assertEquals(1, reports);
        // It stops after appInstMaxPersistT (1440) minutes.
        ShadowLooper.idleMainLooper(1440, TimeUnit.MINUTES);
        // Nothing is left scheduled on the main looper, so the monitor has stopped rescheduling
        // itself.
        assertFalse(ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis() > 0);
    }

    @Test
    public void arpuComesFromTheAdsShown() {
        SdkTestSupport.init(null, null);
        assertEquals(0, sdk.getARPU(), 0);
        // CPM adds up per thousand shows: 50/1000 + 20/1000 = 0.07 overall, 0.05 for banner alone,
        // and 0 for a sid with no shows.
        Flavors.CPM_AWARE.onAdShow("banner", 50);
        Flavors.CPM_AWARE.onAdShow("feed", 20);
        assertEquals(0.07, sdk.getARPU(), 1e-9);
        assertEquals(0.05, sdk.getARPU("banner"), 1e-9);
        assertEquals(0, sdk.getARPU("reward"), 0);
    }
}
