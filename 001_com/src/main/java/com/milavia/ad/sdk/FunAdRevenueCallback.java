package com.milavia.ad.sdk;

/**
 * The app's revenue callback; kept by FunAdSdkInner.
 */
public interface FunAdRevenueCallback {
}
