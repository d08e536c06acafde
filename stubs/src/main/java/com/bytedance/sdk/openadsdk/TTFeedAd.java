// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

import java.util.List;

/** A feed ad: express (getAdView + render) or self-rendered (registerViewForInteraction). */
public interface TTFeedAd extends TTNativeAd {
    MediationManager getMediationManager();
    /** The express view; null for a self-rendered ad. */
    View getAdView();
    void setExpressRenderListener(ExpressRenderListener listener);
    void render();
    void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    List<View> directDownloadViews, AdInteractionListener listener, MediationViewBinder binder);
    void setActivityForDownloadApp(Activity activity);
    void setDownloadListener(TTAppDownloadListener listener);
    void destroy();
}
