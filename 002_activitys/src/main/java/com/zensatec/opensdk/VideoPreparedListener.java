/*
 * When the player is ready, applies any pending seek, sends the 401 start report once, and starts
 * the playback heartbeat.
 */
package com.zensatec.opensdk;

import android.media.MediaPlayer;

import com.zensatec.opensdk.activitys.JzRewardVideoActivity;

/**
 * 视频就绪：执行待定 seek，首次播放上报一次，启动播放心跳。
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final JzRewardVideoActivity activity;

    public VideoPreparedListener(JzRewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        JzRewardVideoActivity a = activity;
        // Only a positive position seeks; resetting the value to -1 stops a later prepare from
        // jumping back to the same spot.
        if (a.mPendingSeekOnPreparedMs > 0) {
            a.mVideoView.seekTo(a.mPendingSeekOnPreparedMs);
            a.mPendingSeekOnPreparedMs = -1;
        }
        // The flag limits the 401 start report to one; the tests expect a single 401 even after
        // the screen is recreated and restored.
        if (!a.mVideoStartUrlReported) {
            a.mVideoStartUrlReported = true;
            ReportHelper.reportProgress(a.mInfo, 401, "");
        }
        a.startPlaybackSyncedRewardCountdown();
    }
}
