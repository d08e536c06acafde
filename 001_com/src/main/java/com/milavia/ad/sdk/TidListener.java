package com.milavia.ad.sdk;

/**
 * The app's listener for trace ids; kept by FunAdSdkInner.
 */
public interface TidListener {
}
