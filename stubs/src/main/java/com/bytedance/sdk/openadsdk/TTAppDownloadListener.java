// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

/** Download state of an app ad. The stand-in downloads nothing: it only calls onIdle when set. */
public interface TTAppDownloadListener {
    /**
     * The SDK's listener also reports download progress, pause, failure, finish and install.
     */
    void onIdle();
}
