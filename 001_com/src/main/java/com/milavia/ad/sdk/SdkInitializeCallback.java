/*
 * Fired by ModuleInitManager only if it was set before modules initialized.
 */
package com.milavia.ad.sdk;

/**
 * Told once the SDK's ad modules are initialized.
 */
public interface SdkInitializeCallback {
    void onComplete();
}
