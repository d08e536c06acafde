package com.milavia.ad.sdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The app's own layout for a native ad (FunNativeAd2.showCustom); the app subclasses it.
 */
public abstract class CustomInflater {

    /** Builds the ad's layout, puts it where the app shows it, and returns it (it may be a FunNativeView). */
    public abstract ViewGroup inflate();

    /** Views whose click opens the ad; null for none. */
    public abstract List<View> getClickViews();

    /** Views whose click acts on the ad's creative (e.g. download); null for none. */
    public abstract List<View> getCreativeViews();
}
