/*
 * Tests for the RC interceptors. Each test checks what an interceptor decides, and which report
 * lines the SDK logs when it blocks something. setUp resets the SDK, starts it again and clears
 * the Robolectric log, so reports() sees only the lines written during the current test. The ad
 * helper builds RippedAd objects that carry only the four fields the field rules look at.
 */
package com.weldanex.plugin.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.RCRippedAdFieldInfo;
import com.milavia.ad.sdk.SdkTestSupport;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;
import com.milavia.plugin.rc.RcEventParams;
import com.milavia.plugin.rc.RcReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RCInterceptorTest {

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        // Starts with null callbacks; the interceptors under test are created directly, not
        // through ad loads.
        SdkTestSupport.init(null, null);
        // Clearing here keeps log lines from init or from earlier tests out of reports().
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset();
    }

    /** The report events logged by Reporter, e.g. {"event":"rc","params":{...}}. */
    private static List<String> reports() {
        // The list keeps the order in which lines were logged, so the tests can check reports by
        // their position.
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunAdSdk")) {
            if (item.type == Log.DEBUG && item.msg.startsWith("report https")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    private static RippedAd ad(String clickUrl, String pkg, String title, String corporation) {
        RippedAd ad = new RippedAd();
        ad.clickUrl = clickUrl;
        ad.appPkg = pkg;
        ad.title = title;
        ad.corporation = corporation;
        return ad;
    }

    @Test
    public void rcPluginHandsOutNoInterceptor() {
        FunAdType type = FunAdType.obtainType(new Ssp.Pid(new Ssp("gm01", "gromore"), "p1", "banner", 1, 30, false, 0),
                FunAdType.AdType.BANNER);
        assertTrue(Flavors.PLUGIN_RC instanceof RC);
        assertNull(Flavors.PLUGIN_RC.shouldIntercept("gm01", type));
        assertNull(Flavors.PLUGIN_RC.shouldInterceptSid("banner", type));
        assertNull(Flavors.PLUGIN_RC.shouldInterceptByPrice("p1", type, true, 10));
        assertNull(Flavors.PLUGIN_RC.shouldInterceptBdOrWf("gm01", type, true));
    }

    @Test
    public void baseInterceptorBlocksInsideTheWindowAfterAShow() {
        // Both objects share an aid and differ only in the window passed in, 60000 against 0.
        BaseRCInterceptor interceptor = new BaseRCInterceptor("gm01", "aid-window", null, 60000, null);
        BaseRCInterceptor noWindow = new BaseRCInterceptor("gm01", "aid-window", null, 0, null);
        RippedAd ad = ad("https://x.example/a", "com.x", "X", "X Inc");
        // Nothing has been shown yet, so the load goes through.
        assertFalse(interceptor.shouldInterceptLoad());
        interceptor.onAdShow(ad);
        assertTrue(interceptor.shouldInterceptLoad());
        assertTrue(interceptor.shouldInterceptShow(ad));
        // With a window of 0, the same aid does not block loads, even after the other
        // interceptor's show.
        assertFalse(noWindow.shouldInterceptLoad());
        List<String> reports = reports();
        // Two report lines: one for the blocked load, logged as an rc event, then one for the
        // blocked show.
        assertEquals(2, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("\"type\":\"load\"") && reports.get(0).contains("\"event\":\"rc\""));
        assertTrue(reports.get(1).contains("\"type\":\"show\""));
    }

    @Test
    public void fieldRulesBlockAShowByTheFirstMatchingRule() {
        RCRippedAdFieldInfo rules = new RCRippedAdFieldInfo();
        // The single-space entry in the click URL set matches none of the URLs used here.
        rules.rcClkUrlSet.add(" ");
        rules.rcClkUrlSet.add("blocked.example");
        rules.rcPkgSet.add("com.blocked");
        rules.rcTilSet.add("Blocked title");
        rules.rcCopSet.add("Blocked Inc");
        FunAdSdkInner.setRcRippedFieldInfo(rules);
        RCRippedAdFieldsInterceptor interceptor = new RCRippedAdFieldsInterceptor("gm01", "aid-fields");

        assertFalse(interceptor.shouldInterceptLoad());
        assertFalse(interceptor.shouldInterceptShow(null));
        assertFalse(interceptor.shouldInterceptShow(ad("https://ok.example/b", "com.blocked.more", "Title", "Ok Inc")));
        assertTrue(interceptor.shouldInterceptShow(ad("https://ok.example/b", "com.blocked", "Blocked title", "Blocked Inc")));
        // cdn.blocked.example is caught by the blocked.example entry, which is reported as
        // rs_by_adu even though the package also matches.
        assertTrue(interceptor.shouldInterceptShow(ad("https://cdn.blocked.example/c", "com.blocked", null, null)));
        assertTrue(new BaseRCInterceptor("gm01", "aid-fields", null, 0, null)
                .shouldInterceptShow(ad(null, null, null, "Blocked Inc")));
        List<String> reports = reports();
        // One report for each blocked show, logged as ad events, and none for the three shows that
        // were allowed.
        assertEquals(3, reports.size());
        assertTrue(reports.get(0).contains("\"rs_type\":\"rs_by_pkg\"") && reports.get(0).contains("\"event\":\"ad\""));
        assertTrue(reports.get(1).contains("\"rs_type\":\"rs_by_adu\""));
        assertTrue(reports.get(2).contains("\"rs_type\":\"rs_by_cop\""));
    }

    @Test
    public void eventParamsTakeAppendsInPairs() {
        RcReporter reporter = new RcReporter("gm01", "aid");
        RcEventParams params = new RcEventParams(reporter, "load", "rs_by_div", 2, new Object[]{"lit_count", 5, "x", "y"});
        assertEquals(5, params.get("lit_count"));
        assertEquals("y", params.get("x"));
        assertEquals("gm01", params.get("ssp"));
        assertThrows(IllegalArgumentException.class,
                () -> new RcEventParams(reporter, "load", "rs_by_div", 0, new Object[]{"odd"}));
    }
}
