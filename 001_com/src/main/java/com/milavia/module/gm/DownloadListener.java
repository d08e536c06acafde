package com.milavia.module.gm;

import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

/**
 * Follows the download of an app ad: logs each state and shows it on the ad's call-to-action view,
 * when there is one.
 */
public class DownloadListener implements TTAppDownloadListener {
    private final TextView actionView;

    /** actionView may be null: the states are then only logged. */
    public DownloadListener(TextView actionView) {
        this.actionView = actionView;
    }

    private void show(String state) {
        LogPrinter.d("download " + state);
        if (actionView != null) {
            actionView.setText(state);
        }
    }

    @Override
    public void onIdle() {
        LogPrinter.d("download idle");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        show(totalBytes > 0 ? currentBytes * 100 / totalBytes + "%" : "0%");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        show("Install");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        show("Open");
    }
}
