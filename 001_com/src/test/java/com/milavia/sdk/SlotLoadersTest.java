/*
 * Robolectric tests that drive slot loading and showing from the public SDK calls down to the
 * layered and serial loaders, with every placement served by a TestPidLoader the test completes by
 * hand. Each test builds a configuration, starts a load, then calls succeed or fail on chosen pids
 * and checks load counts, readiness, the chosen ad and the calls recorded in heard. The SDK state,
 * the SlotCache singleton and the TestPidLoader.made map are static and shared, so setUp clears
 * them before every test. Pause and resume of the activity controller, and idling the main looper,
 * stand in for the app lifecycle and for delayed reloads.
 */
package com.milavia.sdk;

import static com.milavia.sdk.TestPidLoader.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.milavia.ad.sdk.CacheStatistic;
import com.milavia.ad.sdk.FunAdCallback;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdLoader;
import com.milavia.ad.sdk.FunAdSdkImpl;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.SdkTestSupport;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.flavor.RCInterceptor;
import com.milavia.ad.sdk.internal.api.reporter.Reporter;
import com.weldanex.plugin.rc.RC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SlotLoadersTest {
    /**
     * One SDK object per test instance; JUnit makes a new instance for each test, so this is not
     * shared.
     */
    private final FunAdSdkImpl sdk = new FunAdSdkImpl();
    /**
     * Shared call log: recorder() appends to it and show() clears and returns it.
     */
    private final List<String> heard = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        // SlotCache is a singleton, so slots and activities left by an earlier test would
        // otherwise be seen by this one.
        SlotCache.getInstance().slots.clear();
        SlotCache.getInstance().activities.clear();
        // Without this, of() could return a loader built in an earlier test and the load counts
        // would carry over.
        TestPidLoader.made.clear();
        // A new Reporter is put in place on each setUp, so the static reporter from an earlier
        // test is not reused.
        SessionReporter.reporter = new Reporter.Builder().setUrl("http://127.0.0.1:9/").build();
        // setup() takes the activity through to resumed; the controller is kept so tests can later
        // pause and resume it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset();
        // interceptors is a static field, so a test that sets it would otherwise leak it into
        // later tests.
        ShadowRC.interceptors = Collections.emptyMap();
    }

    /** A listener of the given type that records each call as "name:args". */
    private <T> T recorder(Class<T> type) {
        // Each call is logged in the form "onError:[nope]", the method name followed by
        // Arrays.toString of its arguments.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> heard.add(method.getName() + ":" + Arrays.toString(args))));
    }

    /** Inits with the sample ad configuration, its pids served by TestPidLoaders. */
    private void init() {
        // Runs first so getStatTracker() below returns the configuration that init loaded.
        SdkTestSupport.init(recorder(FunAdCallback.class), null);
        // Every pid of every ssp gets a factory, so any slot in the sample configuration can build
        // its loaders.
        for (Ssp ssp : LoaderRegistry.getStatTracker().ssps) {
            TestPidLoader.serve(ssp.pids);
        }
        // The factory is built again so the test pid loaders, not a module's, serve the slots.
        LoaderRegistry.adFactory = new SlotAdFactory(LoaderRegistry.getStatTracker());
    }

    private static FunAdSlot slot(String sid) {
        return new FunAdSlot.Builder().setSid(sid).build();
    }

    private String show(String sid) {
        heard.clear();
        // A new container and a recording listener are passed on each call, and the returned
        // string is whatever that listener heard.
        sdk.showAd(activity, new FrameLayout(activity), sid, recorder(FunAdInteractionListener.class));
        return heard.toString();
    }

    /** Slot "s" (tmout in minutes) with a layer per array of base prices; pid ids p<layer><index>. */
    private static SlotConfig config(boolean polling, int tmout, double[]... layers) {
        Ssp ssp = new Ssp("t01", "test");
        SlotConfig config = new SlotConfig("s", 0, false, polling, 100);
        for (int i = 0; i < layers.length; i++) {
            SlotConfig.LayerConfig layer = new SlotConfig.LayerConfig();
            for (int j = 0; j < layers[i].length; j++) {
                layer.pids.add(new SlotConfig.PidConfig(new Ssp.Pid(ssp, "p" + i + j, "banner", layers[i][j], tmout, false, 0)));
                TestPidLoader.serve(Collections.singletonList(layer.pids.get(j).pidInfo));
            }
            config.layers.add(layer);
        }
        return config;
    }

    private SerialAdLoader loaded(SlotConfig config) {
        // A fresh PidLoaderRegistry means the loader builds new TestPidLoaders, and made is then
        // updated to point at them.
        SerialAdLoader loader = new SerialAdLoader(config, new PidLoaderRegistry(new AdLoadParams()));
        loader.load(activity, slot("s"), null);
        return loader;
    }

    /**
     * Returns the counts in the same order as the arguments. A pid whose loader was never built
     * makes of() return null, and reading loads then throws a NullPointerException.
     */
    private static int[] loads(String... pids) {
        int[] counts = new int[pids.length];
        for (int i = 0; i < pids.length; i++) {
            counts[i] = of(pids[i]).loads;
        }
        return counts;
    }

    @Test
    public void loadAdLoadsMaxAndMinAndTurnsReady() {
        init();
        sdk.loadAd(activity, slot("banner"), recorder(FunAdLoadListener.class));
        assertEquals("[1, 1]", Arrays.toString(loads("banner_top", "banner_low")));
        assertFalse(sdk.isAdReady("banner"));
        of("banner_top").succeed(55);
        assertTrue(sdk.isAdReady("banner"));

        heard.clear();
        sdk.loadAd(activity, slot("nope"), recorder(FunAdLoadListener.class));
        assertEquals("[onError:[nope]]", heard.toString());
        assertFalse(sdk.isAdReady("nope"));
    }

    @Test
    public void aSlotNamingAnUnknownPidLoadsItsOtherPids() throws Exception {
        init();
        AdStatTracker tracker = new AdStatTracker("{\"ssps\": [{\"sspId\": \"t01\", \"type\": \"test\", \"pids\": [{\"pid\": \"ban_lo\", \"type\": \"banner\"}]}],"
                + " \"slots\": [{\"sid\": \"typo\", \"layers\": [[\"ban_low\", \"ban_lo\"]]}]}");
        TestPidLoader.serve(tracker.ssps.get(0).pids);
        // The factory is built from this inline tracker instead of the sample configuration, so
        // the sid "typo" can be resolved.
        LoaderRegistry.adFactory = new SlotAdFactory(tracker);
        sdk.loadAd(activity, slot("typo"), recorder(FunAdLoadListener.class));
        of("ban_lo").succeed(5);
        assertTrue(sdk.isAdReady("typo"));
    }

    @Test
    public void showAdShowsTheBestTierThenLoadsOrReportsErrors() {
        init();
        assertTrue(show("banner").contains("{err=1004}"));
        assertTrue(show("nope").contains("{err=1004}"));
        sdk.loadAd(activity, slot("banner"), null);
        assertTrue(show("banner").contains("{err=1001}"));
        of("banner_top").fail();
        of("banner_low").fail();
        assertTrue(show("banner").contains("{err=1002}"));

        of("banner_top").succeed(50);
        of("banner_low").succeed(60);
        FunAdInteractionListener listener = recorder(FunAdInteractionListener.class);
        heard.clear();
        sdk.showAd(activity, new FrameLayout(activity), "banner", listener);
        of("banner_low").click();
        of("banner_low").close();
        assertTrue(heard.contains("onAdShow:[banner, banner, banner_low, gm01]"));
        assertTrue(heard.contains("onAdShow:[banner, gromore, banner_low]"));
        assertTrue(heard.contains("onAdClicked:[banner, gromore, banner_low]"));
        assertTrue(heard.contains("onAdClose:[banner]"));
        // The shown price of 60 is expected to come back as an ARPU of 0.06.
        assertEquals(0.06, sdk.getARPU("banner"), 1e-9);
        // each error and the show load again: max, at its base price, is not kept
        assertEquals(4, of("banner_top").loads);
    }

    @Test
    public void expiryReloadsThroughTheHandler() {
        init();
        sdk.loadAd(activity, slot("banner"), null);
        of("banner_top").succeed(50);
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertEquals(1, of("banner_top").loads);
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(2, of("banner_top").loads);
    }

    @Test
    public void cacheStatisticsDestroyAndSubLoad() {
        init();
        sdk.loadAd(activity, slot("banner"), null);
        of("banner_top").succeed(70);
        List<CacheStatistic> stats = sdk.getCacheStatistics("banner");
        assertEquals(1, stats.size());
        CacheStatistic stat = stats.get(0);
        assertEquals("banner_top banner gromore 1 70.0", stat.pid + " " + stat.adType.pidType + " "
                + stat.adType.platform + " " + stat.count + " " + stat.price);
        assertTrue(sdk.getCacheStatistics("nope").isEmpty());

        sdk.destroyAd("banner");
        assertFalse(sdk.isAdReady("banner"));
        assertTrue(sdk.getCacheStatistics("banner").isEmpty());
        sdk.subLoad("banner");
        assertEquals("[2, 2]", Arrays.toString(loads("banner_top", "banner_low")));
    }

    @Test
    public void layeredLoaderLoadsAndShowsThroughThePidLoaders() {
        LayeredAdLoader loader = new LayeredAdLoader(config(false, 1, new double[]{50}, new double[]{30, 20},
                new double[]{10}), new AdLoadParams());
        assertEquals(1, ((MidAdLayer) loader.midLayer).layers.size());
        loader.load(activity, slot("s"), null);
        assertEquals("[1, 0, 0, 1]", Arrays.toString(loads("p00", "p10", "p11", "p20")));
        of("p00").succeed(15);
        assertEquals("[1, 1, 1, 1]", Arrays.toString(loads("p00", "p10", "p11", "p20")));
        of("p11").succeed(40);
        assertTrue(loader.show(activity, new FrameLayout(activity), "s", null));
        assertFalse(of("p11").loaded);
        assertTrue(of("p00").loaded);
    }

    @Test
    public void layersSplitIntoMaxMidAndMin() {
        loaded(config(false, 1, new double[]{50}));
        assertEquals(2, of("p00").loads);

        loaded(config(false, 1, new double[]{50}, new double[]{40}, new double[]{30}, new double[]{10}));
        assertEquals("[1, 0, 0, 1]", Arrays.toString(loads("p00", "p10", "p20", "p30")));
        of("p00").succeed(35);
        assertEquals("[1, 1, 0, 1]", Arrays.toString(loads("p00", "p10", "p20", "p30")));
    }

    @Test
    public void showPicksTheHighestPriceAndMaxThenMidOnTies() {
        SerialAdLoader loader = loaded(config(false, 1, new double[]{50}, new double[]{40}, new double[]{10}));
        of("p00").succeed(5);
        of("p10").succeed(5);
        of("p20").succeed(7);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            loader.show(activity, new FrameLayout(activity), "s", null);
            for (String pid : new String[]{"p00", "p10", "p20"}) {
                // A pid is recorded only the first time it turns up unloaded, so the list keeps
                // the order in which each pid was consumed.
                if (!of(pid).loaded && !order.contains(pid)) {
                    order.add(pid);
                }
            }
        }
        assertEquals("[p20, p00, p10]", order.toString());
    }

    @Test
    public void midPollsFiveTimesUntilAShowResetsTheCount() {
        SerialAdLoader loader = loaded(config(true, 1, new double[]{50}, new double[]{40}, new double[]{10}));
        of("p00").succeed(10);
        for (int i = 0; i < 7; i++) {
            of("p10").fail();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(6, of("p10").loads);
        loader.show(activity, new FrameLayout(activity), "s", null);
        of("p10").fail();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(7, of("p10").loads);
    }

    @Test
    public void aPauseLongerThanTheTimeoutDropsTheAdsAndReloads() throws InterruptedException {
        loaded(config(false, 1, new double[]{50}, new double[]{10}));
        of("p00").succeed(60);
        controller.pause().resume();
        assertTrue(of("p00").loaded);
        assertEquals(1, of("p00").loads);

        loaded(config(false, 0, new double[]{50}, new double[]{10}));
        of("p00").succeed(60);
        controller.pause();
        // The sleep makes the paused time longer than zero, so a timeout of 0 is exceeded.
        Thread.sleep(5);
        controller.resume();
        assertFalse(of("p00").loaded);
        assertEquals("[2, 2]", Arrays.toString(loads("p00", "p10")));
    }

    @Test
    public void repeatedLoadsRegisterOnceAndAReleasedLoaderStaysUnregistered() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            SlotConfig config = config(false, 0, new double[]{50}, new double[]{10});
            FunAdLoader loader = i == 0 ? new SerialAdLoader(config, new PidLoaderRegistry(new AdLoadParams()))
                    : new LayeredAdLoader(config, new AdLoadParams());
            loader.load(activity, slot("s"), null);
            loader.load(activity, slot("s"), null);
            loader.subLoad();
            of("p00").succeed(60);
            controller.pause();
            Thread.sleep(5);
            controller.resume();
            assertEquals("[4, 4]", Arrays.toString(loads("p00", "p10")));

            // After this call the loader is expected to ignore activity resumes, which the second
            // pause and resume check.
            loader.recycleListener();
            loader.subLoad();
            controller.pause();
            Thread.sleep(5);
            controller.resume();
            assertEquals("[5, 5]", Arrays.toString(loads("p00", "p10")));
        }
    }

    /** Hands out the interceptor kept under a sid or pid. */
    @Implements(RC.class)
    public static class ShadowRC {
        /**
         * Static, because the interceptor the test sets must be seen by the shadow instance
         * Robolectric creates; tearDown resets it.
         */
        static Map<String, RCInterceptor> interceptors = Collections.emptyMap();

        @Implementation
        protected RCInterceptor shouldInterceptSid(String sid, FunAdType adType) {
            return interceptors.get(sid);
        }

        @Implementation
        protected RCInterceptor shouldIntercept(String pid, FunAdType adType) {
            return interceptors.get(pid);
        }
    }

    /**
     * Every method of the interceptor that returns boolean answers with load, and every other
     * method returns null.
     */
    private static RCInterceptor blocking(boolean load) {
        return (RCInterceptor) Proxy.newProxyInstance(RCInterceptor.class.getClassLoader(),
                new Class<?>[]{RCInterceptor.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? load : null);
    }

    @Test
    @Config(shadows = ShadowRC.class, instrumentedPackages = "com.weldanex.plugin.rc")
    public void midSkipsLoadsThatRcIntercepts() {
        // The mid layer is built directly around one item holding pids a and b, so only the
        // interceptor decides which of them loads.
        LayerItem item = new LayerItem();
        item.loaders.addAll(Arrays.asList(new TestPidLoader(new Ssp.Pid(new Ssp("t01", "test"), "a", "banner", 10, 1, false, 0)),
                new TestPidLoader(new Ssp.Pid(new Ssp("t01", "test"), "b", "banner", 10, 1, false, 0))));
        MidAdLayer mid = new MidAdLayer("s", Collections.singletonList(item));
        // Pid "a" gets an interceptor that answers true, so a is skipped while b loads.
        ShadowRC.interceptors = Collections.singletonMap("a", blocking(true));
        mid.load(activity, slot("s"), 0, 0);
        assertEquals(0, ((TestPidLoader) item.loaders.get(0)).loads);
        assertEquals(1, ((TestPidLoader) item.loaders.get(1)).loads);

        // an interceptor of the sid comes first, here one that lets loads through
        ShadowRC.interceptors = new HashMap<>(ShadowRC.interceptors);
        ShadowRC.interceptors.put("s", blocking(false));
        mid.load(activity, slot("s"), 0, 0);
        assertEquals(1, ((TestPidLoader) item.loaders.get(0)).loads);
    }
}
