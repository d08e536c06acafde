package com.milavia.ad.sdk;

/**
 * The app's listener for one load call.
 */
public interface FunAdLoadListener {
    void onAdLoaded(String sid);

    void onError(String sid);
}
