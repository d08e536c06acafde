/*
 * Robolectric tests of the gm module. Full SDK init with the sample configuration covers the
 * banner and feed slots, and bare init with hand-made BannerExpressAd and FeedAd loaders covers
 * report fields, shield lists, size rules and inflater checks. Every callback is a recording proxy
 * that writes prefix, method and args into heard. A main-looper idle after each step lets posted
 * loads and events finish. Reports are read back from the FunAdSdk log, so logging is on in most
 * tests.
 */
package com.milavia.module.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.milavia.ad.sdk.CustomInflater;
import com.milavia.ad.sdk.ExpressInflater;
import com.milavia.ad.sdk.FunAdCallback;
import com.milavia.ad.sdk.FunAdConfigInner;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdSdkImpl;
import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.SdkTestSupport;
import com.milavia.ad.sdk.channel.model.gm.GmCustomInflater;
import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.SidSessionMeta;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.reporter.Reporter;
import com.milavia.ad.sdk.internal.api.utils.AdReporter;
import com.milavia.sdk.AdCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GmModuleTest {
    /**
     * Captured once so reset can put the shared static reporter back after each test.
     */
    private static final Reporter DEFAULT_REPORTER = AdReporter.reporter;
    private final FunAdSdkImpl sdk = new FunAdSdkImpl();
    private final List<String> heard = new ArrayList<>();
    /**
     * Every pid here belongs to ssp gm01; its name, gromore, shows up in listener args.
     */
    private final Ssp ssp = new Ssp("gm01", "gromore");
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Runs the same cleanup as @After first, so each test starts clean whatever ran before it.
        reset();
        // Reports go to a refused local port; their content is read from the log.
        AdReporter.reporter = new Reporter.Builder().setUrl("http://127.0.0.1:9/ad").build();
        // A set-up activity with the container as its content, so shown ads attach to a real view
        // tree.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void reset() {
        SdkTestSupport.reset();
        // hasGm, the reporter and forbiddenAids are static and not cleared by
        // SdkTestSupport.reset, so they are restored here; forbiddenAids goes back to an empty
        // unmodifiable set.
        FunAdSdkInner.hasGm = false;
        AdReporter.reporter = DEFAULT_REPORTER;
        FunAdSdkInner.forbiddenAids = Collections.unmodifiableSet(new HashSet<Pair<String, String>>());
        // Clearing the log keeps one test's reports out of the next test's parsing.
        ShadowLog.clear();
    }

    /**
     * who marks which callback heard the call: app. for FunAdCallback, ui. for the interaction
     * listener and cb. for AdCallback; a record looks like "ui.onAdShow[banner, gromore,
     * banner_top]".
     */
    private <T> T recorder(Class<T> type, String who) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    heard.add(who + method.getName() + Arrays.toString(args));
                    return null;
                }));
    }

    /**
     * Prefix match for records whose trailing args, such as prices or extras, vary.
     */
    private boolean heard(String prefix) {
        for (String s : heard) {
            if (s.startsWith(prefix)) return true;
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FunAdSlot slot(String sid, int w, int h) {
        return new FunAdSlot.Builder().setSid(sid).setExpressWidth(w).setExpressHeight(h).build();
    }

    /** Inits the SDK (sample ad configuration) with recording callbacks. */
    private void initSdk() {
        SdkTestSupport.init(recorder(FunAdCallback.class, "app."), () -> heard.add("ready"));
        // The init callback must have fired by the time init returns, and init must have found the
        // gm module.
        assertTrue(heard.contains("ready"));
        assertTrue(FunAdSdkInner.hasGm);
    }

    /** The SDK inited directly; pid loaders made by hand. */
    private void initBare(boolean log) {
        // Sets FunAdSdkInner's config and callback directly, skipping FunAdSdkImpl.init, then
        // inits TTAdSdk with app id gm01 so hand-made loaders can make requests; log switches
        // logging, which the banner size rule depends on.
        FunAdSdkInner.config = new FunAdConfigInner.Builder(activity.getApplication())
                .setAppName("sample").setUserId("u").setLogEnabled(log).build();
        FunAdSdkInner.adCallback = recorder(AdCallback.class, "cb.");
        TTAdSdk.init(activity, new TTAdConfig.Builder().appId("gm01").build(), null);
    }

    private Ssp.Pid pid(String id, String type, boolean bidding) {
        // Apart from id, type and the bidding flag, every pid gets the same numbers.
        return new Ssp.Pid(ssp, id, type, 30, 30, bidding, 30);
    }

    private <L extends PidLoader> L load(L loader, FunAdSlot slot) {
        // Each load gets a new session meta of type 0, and the looper is drained, so the load has
        // finished on return.
        loader.load(activity, slot, new SidSessionMeta(slot.getSid(), 0));
        idle();
        return loader;
    }

    private FeedAd feed(String id, boolean bidding) {
        Ssp.Pid p = pid(id, "feed", bidding);
        // The FunAdType is derived from the pid with NATIVE as the ad type.
        return new FeedAd(FunAdType.obtainType(p, FunAdType.AdType.NATIVE), p);
    }

    private static View child(View root, String text) {
        // Depth-first search for the first TextView whose text equals the given text; returns null
        // when there is none.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = child(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void bannerSlotLoadsShowsClicksAndClosesOnDislike() {
        initSdk();
        // No load listener is passed; readiness is checked afterwards through isAdReady.
        sdk.loadAd(activity, slot("banner", 320, 50), null);
        idle();
        assertTrue(heard.toString(), sdk.isAdReady("banner"));
        sdk.showAd(activity, container, "banner", recorder(FunAdInteractionListener.class, "ui."));
        idle();
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        // The interaction listener hears the sid, ssp name and pid id; the app callback hears the
        // sid, the pid's type and the pid id, then args not matched here.
        assertTrue(heard.toString(), heard.contains("ui.onAdShow[banner, gromore, banner_top]"));
        assertTrue(heard.toString(), heard("app.onAdShow[banner, banner, banner_top"));
        banner.performClick();
        idle();
        assertTrue(heard.toString(), heard.contains("ui.onAdClicked[banner, gromore, banner_top]"));
        assertTrue(heard.toString(), heard("app.onAdClicked[banner, banner_top"));
        // Clicking the banner's close view removes it from the container and reports onAdClose
        // with only the sid.
        child(banner, "close").performClick();
        idle();
        assertEquals(0, container.getChildCount());
        assertTrue(heard.contains("ui.onAdClose[banner]"));
    }

    @Test
    public void feedSlotShowsExpressAndSelfRenderedAds() {
        initSdk();
        FunAdInteractionListener ui = recorder(FunAdInteractionListener.class, "ui.");
        sdk.loadAd(activity, slot("feed", 300, 200), null);
        idle();
        sdk.showAd(activity, container, "feed", ui);
        idle();
        // With a 300x200 size the shown view is not an ExpressNativeView; the 0x0 round below gets
        // one.
        assertFalse(container.getChildAt(0) instanceof ExpressNativeView);
        assertTrue(heard.toString(), heard.contains("ui.onAdShow[feed, gromore, feed_top]"));
        // Destroying and clearing the record means the second round starts with no loaded ad and
        // no old events.
        sdk.destroyAd("feed");
        heard.clear();
        sdk.loadAd(activity, slot("feed", 0, 0), null);
        idle();
        sdk.showAd(activity, container, "feed", ui);
        idle();
        View nativeView = container.getChildAt(0);
        assertTrue(nativeView instanceof ExpressNativeView);
        assertTrue(heard.toString(), heard.contains("ui.onAdShow[feed, gromore, feed_top]"));
        nativeView.performClick();
        idle();
        assertTrue(heard.contains("ui.onAdClicked[feed, gromore, feed_top]"));
    }

    /** An ExpressInflater that puts the ad's view in the test's container. */
    private ExpressInflater expressInflater() {
        return new ExpressInflater() {
            @Override
            public ViewGroup inflate() {
                container.removeAllViews();
                container.addView(expressView);
                return container;
            }
        };
    }

    /** A GmCustomInflater whose layout is one TextView; it records the binder asked for. */
    private GmCustomInflater gmInflater(TextView view) {
        return new GmCustomInflater() {
            @Override
            public MediationViewBinder getGmBinder(boolean isSmallImg) {
                heard.add("binder small=" + isSmallImg);
                return new MediationViewBinder.Builder(0).titleId(view.getId()).build();
            }

            @Override
            public ViewGroup inflate() {
                container.removeAllViews();
                container.addView(view);
                return container;
            }

            @Override
            public List<View> getClickViews() {
                return Collections.singletonList(view);
            }

            @Override
            public List<View> getCreativeViews() {
                return null;
            }
        };
    }

    @Test
    public void nativeFeedAdShowsThroughExpressAndGmCustomInflaters() {
        initSdk();
        FunAdInteractionListener ui = recorder(FunAdInteractionListener.class, "ui.");
        sdk.loadAd(activity, slot("feed", 0, 0), null);
        idle();
        FunNativeAd2 ad = sdk.getNativeAd2(activity, "feed");
        // A 0x0 feed ad can be shown both as express and as custom.
        assertEquals(FunNativeAd2.NativeType.BOTH, ad.getNativeType());
        ad.showExpress(activity, expressInflater(), ui);
        idle();
        assertTrue(container.getChildAt(0) instanceof ExpressNativeView);
        assertTrue(heard.toString(), heard.contains("ui.onAdShow[feed, gromore, feed_top]"));
        container.getChildAt(0).performClick();
        idle();
        assertTrue(heard.contains("ui.onAdClicked[feed, gromore, feed_top]"));

        // A new load comes before each way of showing.
        sdk.loadAd(activity, slot("feed", 0, 0), null);
        idle();
        heard.clear();
        TextView custom = new TextView(activity);
        sdk.getNativeAd2(activity, "feed").showCustom(activity, gmInflater(custom), ui);
        idle();
        assertTrue(heard.toString(), heard.contains("ui.onAdShow[feed, gromore, feed_top]"));
        // The GmCustomInflater is asked for the large-image binder.
        assertTrue(heard.contains("binder small=false"));
        custom.performClick();
        idle();
        assertTrue(heard.contains("ui.onAdClicked[feed, gromore, feed_top]"));

        sdk.loadAd(activity, slot("feed", 0, 0), null);
        idle();
        CustomInflater plain = new CustomInflater() {
            public ViewGroup inflate() { return container; }
            public List<View> getClickViews() { return null; }
            public List<View> getCreativeViews() { return null; }
        };
        // Under full init, a plain CustomInflater throws for this ad instead of showing it.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> sdk.getNativeAd2(activity, "feed").showCustom(activity, plain, ui));
        assertEquals("Only GmCustomInflater is supported with tobid native ad", e.getMessage());
    }

    /** The params of the reports of event, read from the log. */
    private static List<JSONObject> reports(String event) throws Exception {
        // Report log lines read "report <url> <json>"; the prefix is cut off, and only params of
        // the matching event are kept.
        String prefix = "report http://127.0.0.1:9/ad ";
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunAdSdk")) {
            if (item.msg.startsWith(prefix)) {
                JSONObject o = new JSONObject(item.msg.substring(prefix.length()));
                if (o.getString("event").equals(event)) out.add(o.getJSONObject("params"));
            }
        }
        return out;
    }

    @Test
    public void loadShowAndClickAreReportedWithTheirFields() throws Exception {
        initBare(true);
        // Bidding pid feed_top, with logging on so the report lines are logged.
        FeedAd ad = load(feed("feed_top", true), slot("s", 300, 200));
        JSONObject loaded = reports("ld_succeed").get(0);
        assertEquals("feed_top", loaded.getString("pid"));
        assertEquals("gromore", loaded.getString("platform"));
        assertEquals("cfcd208495d565ef66e7dff9f98764da", loaded.getString("rvnM")); // md5("0")
        assertTrue(loaded.getBoolean("bid"));
        // allF is 0 because this loader has no earlier failure; err is present all the same.
        assertEquals(0, loaded.getInt("allF"));
        assertFalse(loaded.getBoolean("forbidCache"));
        assertTrue(loaded.has("err"));
        assertEquals(PluginInfo.getVersion(), loaded.getString("plugV"));

        ad.show(activity, container, "s", new SidSessionMeta("s", 0));
        idle();
        // Two clicks on the same view: the first click report has repeat false, the second true.
        container.getChildAt(0).performClick();
        idle();
        container.getChildAt(0).performClick();
        idle();
        JSONObject shown = reports("show").get(0);
        assertEquals("feed_top", shown.getString("pid"));
        // Show reports carry neither of the load report fields allF and err, but they do carry the
        // plugin version.
        assertFalse(shown.has("allF") || shown.has("err"));
        assertTrue(shown.has("plugV"));
        List<JSONObject> clicks = reports("click");
        assertFalse(clicks.get(0).getBoolean("repeat"));
        assertTrue(clicks.get(1).getBoolean("repeat"));

        // nofill_f gets no fill; its ld_err report carries a code and message but no allF.
        load(feed("nofill_f", false), slot("s", 300, 200));
        JSONObject failed = reports("ld_err").get(0);
        assertEquals(-975312468, failed.getInt("code"));
        assertEquals("NoFill", failed.getString("msg"));
        assertFalse(failed.has("allF"));
    }

    /** Records each request, then lets the stand-in fill it. */
    private static TTAdNative recording(Context context, List<AdSlot> requests) {
        // Wraps the ad native from TTAdSdk so that each banner or feed AdSlot is added to requests
        // before being passed on, which lets the test inspect what was sent.
        TTAdNative real = TTAdSdk.getAdManager().createAdNative(context);
        return new TTAdNative() {
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
                requests.add(slot);
                real.loadBannerExpressAd(slot, l);
            }

            public void loadFeedAd(AdSlot slot, FeedAdListener l) {
                requests.add(slot);
                real.loadFeedAd(slot, l);
            }
        };
    }

    @Test
    public void forbiddenAidsOfThePidReachTheRequestAsShieldList() {
        initBare(true);
        // Aids are keyed by pid id; the pair for "other" matches neither loader.
        FunAdSdkInner.addForbiddenAid(Pair.create("b1", "aid1"));
        FunAdSdkInner.addForbiddenAid(Pair.create("f1", "aid2"));
        FunAdSdkInner.addForbiddenAid(Pair.create("other", "aid3"));
        List<AdSlot> requests = new ArrayList<>();
        // loadInternal is overridden only to swap in the recording ad native before the request is
        // made.
        BannerExpressAd banner = new BannerExpressAd(pid("b1", "banner", false)) {
            @Override
            protected void loadInternal(Context context, FunAdSlot slot) {
                adNative = recording(context, requests);
                loadAd(context, slot, mPid.pid);
            }
        };
        Ssp.Pid f1 = pid("f1", "feed", false);
        FeedAd feed = new FeedAd(f1) {
            @Override
            protected void loadInternal(Context context, FunAdSlot slot) {
                adNative = recording(context, requests);
                loadAd(context, slot, mPid.pid);
            }
        };
        load(banner, slot("s", 320, 50));
        load(feed, slot("s", 0, 0));
        // Removing b1's aid before the third load drops the shield keys from that request.
        FunAdSdkInner.removeForbiddenAid(Pair.create("b1", "aid1"));
        load(banner, slot("s", 320, 50));
        assertTrue(banner.isLoaded() && feed.isLoaded());
        // Request 0 is the banner, with on_shield 1 and only aid1; request 1 is the feed, with
        // aid2; request 2, the banner again, has no shield keys.
        assertEquals(1, requests.get(0).getMediationAdSlot().getExtraObject().get("on_shield"));
        assertEquals(Collections.singletonList("aid1"), requests.get(0).getMediationAdSlot().getExtraObject().get("id_list"));
        assertEquals(Collections.singletonList("aid2"), requests.get(1).getMediationAdSlot().getExtraObject().get("id_list"));
        assertFalse(requests.get(2).getMediationAdSlot().getExtraObject().containsKey("on_shield"));
    }

    @Test
    public void bannerSizeNoFillAndRenderFailRules() throws Exception {
        initBare(true);
        BannerExpressAd banner = new BannerExpressAd(pid("b1", "banner", false));
        // With logging on, a banner needs a nonzero express size, and load throws without one.
        RuntimeException e = assertThrows(RuntimeException.class, () -> load(banner, slot("s", 0, 0)));
        assertEquals("Invalid expressWidth and expressHeight.", e.getMessage());

        // A no-fill reaches AdCallback.onAdLoadError with the placement given as ssp name and pid
        // id joined by a colon.
        load(new BannerExpressAd(pid("nofill_b", "banner", false)), slot("s", 320, 50));
        assertTrue(heard.toString(), heard.contains("cb.onAdLoadError[s, gromore:nofill_b, -975312468, NoFill]"));

        // A render failure is a load error; the next fill reports it.
        load(banner, slot("s", -10, 50));
        load(feed("f1", false), slot("s", -10, 50));
        assertTrue(heard.contains("cb.onAdLoadError[s, gromore:b1, -2, negative express size]"));
        assertTrue(heard.contains("cb.onAdLoadError[s, gromore:f1, -2, negative express size]"));
        // The first successful banner load reports allF 1, counting only this banner's own earlier
        // failure, and err as that failure's "code:message".
        load(banner, slot("s", 320, 50));
        JSONObject loaded = reports("ld_succeed").get(0);
        assertEquals(1, loaded.getInt("allF"));
        assertEquals("-2:negative express size", loaded.getString("err"));

        initBare(false); // logging off: 0x0 goes out
        // With logging off, the same 0x0 size loads.
        assertTrue(load(new BannerExpressAd(pid("b2", "banner", false)), slot("s", 0, 0)).isLoaded());
    }

    @Test
    public void nativeAdTypeAndPlainInflaterWithoutLogging() {
        initBare(false);
        // A feed ad loaded with a size offers express only.
        assertEquals(FunNativeAd2.NativeType.EXPRESS,
                load(feed("f1", false), slot("s", 300, 200)).getNativeAd2(activity).getNativeType());
        // Under bare init, a plain CustomInflater with a null listener fails through
        // AdCallback.onAdShowError and adds no view, instead of throwing as in the full-init test.
        load(feed("f2", false), slot("s", 0, 0)).getNativeAd2(activity).showCustom(activity, new CustomInflater() {
            public ViewGroup inflate() { return container; }
            public List<View> getClickViews() { return null; }
            public List<View> getCreativeViews() { return null; }
        }, null);
        assertTrue(heard.toString(), heard.contains("cb.onAdShowError[gromore:f2, -1, Not GmCustomInflater!]"));
        assertEquals(0, container.getChildCount());
    }
}
