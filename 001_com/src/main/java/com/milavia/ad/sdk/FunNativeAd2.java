package com.milavia.ad.sdk;

/**
 * A native ad that the app shows itself.
 */
public interface FunNativeAd2 {
    enum NativeType {
        EXPRESS, BOTH
    }
}
