/*
 * main runs this class as a single JUnit test under Robolectric, prints each failure's trace and
 * exits with 0 on success or 1 otherwise. The test drives the activity through its lifecycle and
 * then drains the main looper, so init and loads finish. For each slot it then prints readiness,
 * shows the slot, clicks the first view placed in the slot's frame and prints its cached ads, and
 * it ends with the ARPU.
 */
package com.milavia.sample;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.milavia.ad.sdk.CacheStatistic;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part, no more: starts SampleActivity under Robolectric as Android would, then
 * shows and clicks each slot's ad and prints the cache statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleMain {

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android jars at run time instead of using prebuilt
        // instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The SDK's report addresses are .example hosts: send them to a closed local proxy, not out.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        Result result = JUnitCore.runClasses(SampleMain.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code lets a calling script tell pass from fail.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // setup() runs create, start, resume and visible, so onCreate has already started init.
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // Posted main-thread work does not run until the looper is idled. Without this step, init
        // completion and the loads would not have happened before isAdReady is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (String sid : activity.containers.keySet()) {
            System.out.println("[" + sid + "] ready: " + activity.sdk.isAdReady(sid));
            activity.show(sid);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup container = activity.containers.get(sid);
            // A slot that showed nothing leaves its frame empty, so it is skipped instead of
            // calling getChildAt(0) on an empty frame.
            if (container.getChildCount() > 0) {
                container.getChildAt(0).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An empty statistics list prints no lines for that slot.
            for (CacheStatistic statistic : activity.sdk.getCacheStatistics(sid)) {
                System.out.println("[" + sid + "] cached " + statistic.pid + " x" + statistic.count + " price " + statistic.price);
            }
        }
        System.out.println("ARPU: " + activity.sdk.getARPU());
    }
}
