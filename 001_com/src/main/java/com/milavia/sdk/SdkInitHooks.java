/*
 * Copies the app-install switches (enable flag, polling time, max persist time) from
 * LoaderRegistry's stat tracker into FunAdSdkInner's static fields, once before init and once
 * after. When no tracker exists yet, the copy is skipped and the fields keep whatever they held.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.FunAdSdkInner;

/**
 * Run around init: they carry the ad configuration's app-install switches into FunAdSdkInner.
 * Before the loaders start there is no configuration yet, unless an earlier one was read.
 */
public final class SdkInitHooks {

    public static void onPreInit() {
        carryAppInstallSwitches();
    }

    public static void onPostInit() {
        carryAppInstallSwitches();
    }

    private static void carryAppInstallSwitches() {
        AdStatTracker config = LoaderRegistry.getStatTracker();
        if (config == null) {
            return;
        }
        FunAdSdkInner.appInstEnable = config.appInstEnable;
        FunAdSdkInner.appInstPollingT = config.appInstPollingT;
        FunAdSdkInner.appInstMaxPersistT = config.appInstMaxPersistT;
    }
}
