package com.milavia.ad.sdk.channel.model.gm;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.milavia.ad.sdk.CustomInflater;

/**
 * A CustomInflater for GM native ads: it also names the views of its layout to the ad network.
 */
public abstract class GmCustomInflater extends CustomInflater {

    /** The view ids of the layout for a small-image ad (isSmallImg) or a large one. */
    public abstract MediationViewBinder getGmBinder(boolean isSmallImg);
}
