package com.milavia.ad.sdk.internal.api.utils;

import android.content.res.Resources;

/**
 * dp to px with the screen's density.
 */
public final class PxUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
