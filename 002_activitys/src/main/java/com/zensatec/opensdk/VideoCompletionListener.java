/*
 * On playback completion, stops the heartbeat, grants the reward if the final position reached
 * vvt, and shows the end card.
 */
package com.zensatec.opensdk;

import android.media.MediaPlayer;

import com.zensatec.opensdk.activitys.JzRewardVideoActivity;

/**
 * 播放完成：停心跳，到 vvt 则发奖，展示尾帧。
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private final JzRewardVideoActivity activity;

    public VideoCompletionListener(JzRewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JzRewardVideoActivity a = activity;
        // Stopping the heartbeat first keeps a late tick from running after completion; the end
        // position then decides the reward once.
        a.stopPlaybackCountdown();
        a.postRewardIfNeeded(a.getEffectivePlaybackPositionMs());
        a.updateSkipCountdownUi(true);
        a.showEndCardOverlay();
    }
}
