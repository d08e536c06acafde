/*
 * The SDK calls setExpressView first and then inflate. The subclass reads the protected
 * expressView inside inflate, so calling inflate before setExpressView leaves it null.
 */
package com.milavia.ad.sdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * Places a native ad's ready-made view (FunNativeAd2.showExpress) in the app's layout; the app
 * subclasses it.
 */
public abstract class ExpressInflater {
    protected View expressView;

    /** Set by the SDK before inflate: the ad's view to place. */
    public void setExpressView(View expressView) {
        this.expressView = expressView;
    }

    /** Puts expressView in the app's container and returns the container. */
    public abstract ViewGroup inflate();
}
