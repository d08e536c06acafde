// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationManager {
    /** True for a template ad (SDK-drawn view), false for a self-rendered one. */
    boolean isExpress();

    /** Who filled the ad and at what price. */
    MediationAdEcpmInfo getShowEcpm();
}
