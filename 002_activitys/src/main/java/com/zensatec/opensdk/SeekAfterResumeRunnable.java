/*
 * Seeks the activity's video view to a position fixed at construction, so the seek can be posted
 * to run later, once playback is back after a resume.
 */
package com.zensatec.opensdk;

import com.zensatec.opensdk.activitys.JzRewardVideoActivity;

/**
 * 回到前台后把视频 seek 到给定位置。
 */
public class SeekAfterResumeRunnable implements Runnable {

    private final JzRewardVideoActivity activity;
    private final int positionMs;

    public SeekAfterResumeRunnable(JzRewardVideoActivity activity, int positionMs) {
        this.activity = activity;
        this.positionMs = positionMs;
    }

    @Override
    public void run() {
        activity.mVideoView.seekTo(positionMs);
    }
}
