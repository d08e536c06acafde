// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** The fields of a native ad a self-rendered view shows. */
public interface TTNativeAd {
    String getTitle();
    String getDescription();
    String getSource();
    String getButtonText();
    String getAppPackageName();
    int getImageMode();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }

    interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isExpress);
        void onRenderFail(View view, String message, int code);
    }
}
