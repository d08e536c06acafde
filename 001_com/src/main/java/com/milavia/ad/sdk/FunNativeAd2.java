/*
 * The app obtains a native ad from getNativeAd2, checks getNativeType and then calls one show
 * method. Its inflater places the view, and the listener reports that ad's show and clicks.
 */
package com.milavia.ad.sdk;

import android.app.Activity;

/**
 * A native ad that the app shows itself.
 */
public interface FunNativeAd2 {
    enum NativeType {
        EXPRESS, BOTH
    }

    /** EXPRESS: only showExpress; BOTH: showExpress or showCustom. */
    NativeType getNativeType();

    /** Shows the ad's own view through the app's inflater; listener hears its show and clicks. */
    void showExpress(Activity activity, ExpressInflater inflater, FunAdInteractionListener listener);

    /** Shows the ad in the app's own layout; listener hears its show and clicks. */
    void showCustom(Activity activity, CustomInflater inflater, FunAdInteractionListener listener);
}
