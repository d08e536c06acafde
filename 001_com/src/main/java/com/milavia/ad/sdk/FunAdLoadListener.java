/*
 * Hears only a load's failure, identified by its sid.
 */
package com.milavia.ad.sdk;

/**
 * The app's listener for one load call.
 */
public interface FunAdLoadListener {
    void onError(String sid);
}
