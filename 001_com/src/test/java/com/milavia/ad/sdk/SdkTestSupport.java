/*
 * Static helpers the tests share. reset clears the flags, config, callback and factory that
 * FunAdSdkInner and LoaderRegistry hold, so the next init runs as the first one. config gives a
 * valid FunAdConfig on the Robolectric application, and init runs FunAdSdkImpl.init and drains the
 * main looper.
 */
package com.milavia.ad.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavia.sdk.LoaderRegistry;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts the SDK's static state back to "not initialized" and inits it as an app does.
 */
public final class SdkTestSupport {

    public static void reset() {
        FunAdSdkInner.initialized = false;
        FunAdSdkInner.config = null;
        FunAdSdkInner.adCallback = null;
        FunAdSdkInner.appInstEnable = false;
        FunAdSdkInner.fullErrMsgOpen = false;
        FunAdSdkInner.rcRippedFieldInfo = null;
        LoaderRegistry.sdkInitialized = false;
        LoaderRegistry.adFactory = null;
    }

    public static FunAdConfig config() {
        FunAdConfig config = new FunAdConfig(RuntimeEnvironment.getApplication());
        config.appId = "app01";
        config.appName = "sample";
        config.userId = "user01";
        // Logging on, so report lines reach the log that the tests parse.
        config.logEnabled = true;
        return config;
    }

    /** Inits through FunAdSdkImpl and runs what the modules post on the main looper. */
    public static boolean init(FunAdCallback callback, SdkInitializeCallback initCallback) {
        boolean result = new FunAdSdkImpl().init(config(), callback, initCallback);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
