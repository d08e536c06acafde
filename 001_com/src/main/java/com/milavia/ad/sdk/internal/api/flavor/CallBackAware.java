package com.milavia.ad.sdk.internal.api.flavor;

import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

import java.util.Map;

/**
 * Hands a slot's ad events to the app's FunAdInteractionListener; a null listener hears nothing.
 */
public class CallBackAware {

    public void show(FunAdInteractionListener listener, String sid, String platform, String pid, RippedAd ad, Map<String, String> extra) {
        if (listener != null) {
            listener.onAdShow(sid, platform, pid);
        }
    }

    public void onAdClicked(FunAdInteractionListener listener, String sid, String platform, String pid, RippedAd ad, Map<String, String> extra) {
        if (listener != null) {
            listener.onAdClicked(sid, platform, pid);
        }
    }

    public void onAdClose(FunAdInteractionListener listener, String sid, String platform, String pid, Map<String, String> extra) {
        if (listener != null) {
            listener.onAdClose(sid);
        }
    }

    public void onVideoSkip(FunAdInteractionListener listener, String sid, String platform, String pid, Map<String, String> extra) {
        if (listener != null) {
            listener.onVideoSkip(sid);
        }
    }

    public void onVideoComplete(FunAdInteractionListener listener, String sid, String platform, String pid, Map<String, String> extra) {
        if (listener != null) {
            listener.onVideoComplete(sid);
        }
    }

    public void onAdError(FunAdInteractionListener listener, String sid, String platform, String pid, Map<String, String> extra) {
        if (listener != null) {
            listener.onAdError(sid, extra);
        }
    }

    public void onRewardedVideo(FunAdInteractionListener listener, String sid, boolean valid, String platform, int verifyMode, String pid, Map<String, String> extra) {
        if (listener != null) {
            listener.onRewardedVideo(sid, valid);
        }
    }
}
