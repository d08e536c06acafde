package com.milavia.ad.sdk;

/**
 * A splash ad being shown.
 */
public interface FunSplashAd {
}
