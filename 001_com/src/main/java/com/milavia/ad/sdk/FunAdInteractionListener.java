/*
 * Events of one show call, keyed by sid. Show and click also name the platform and pid, and a
 * reward reports only whether it was granted.
 */
package com.milavia.ad.sdk;

import java.util.Map;

/**
 * The app's listener for the ads of one show call.
 */
public interface FunAdInteractionListener {
    void onAdShow(String sid, String platform, String pid);

    void onAdClicked(String sid, String platform, String pid);

    void onAdClose(String sid);

    /** extra holds "err" (the error code) and, from an ad, "err_msg". */
    void onAdError(String sid, Map<String, String> extra);

    void onRewardedVideo(String sid, boolean isRewarded);

    void onVideoComplete(String sid);

    void onVideoSkip(String sid);
}
