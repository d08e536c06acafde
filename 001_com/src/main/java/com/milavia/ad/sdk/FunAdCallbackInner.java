package com.milavia.ad.sdk;

/**
 * The SDK-side form of the app-wide callback.
 */
public interface FunAdCallbackInner extends FunAdCallback {
}
