/*
 * Receives an app ad's download state from the ad network SDK and logs it. ExpressNativeView makes
 * one of these for each feed view it builds.
 */
package com.milavia.module.gm;

import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

/**
 * Follows the download of an app ad: the ad network SDK downloads nothing here and only reports
 * idle, which is logged.
 */
public class DownloadListener implements TTAppDownloadListener {

    /** actionView is the ad's call-to-action view, or null. */
    public DownloadListener(TextView actionView) {
    }

    @Override
    public void onIdle() {
        // Only writes a debug log and changes no view.
        LogPrinter.d("download idle");
    }
}
