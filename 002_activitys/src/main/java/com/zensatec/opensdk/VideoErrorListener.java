/*
 * On a player error, stops the heartbeat, sends an "err" report carrying the what/extra codes, and
 * tells the app VIDEO_SHOW_FAIL.
 */
package com.zensatec.opensdk;

import android.media.MediaPlayer;

import com.zensatec.opensdk.activitys.JzRewardVideoActivity;

/**
 * 播放出错：停心跳，上报错误并通知应用；不弹系统错误框。
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private final JzRewardVideoActivity activity;

    public VideoErrorListener(JzRewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JzRewardVideoActivity a = activity;
        a.stopPlaybackCountdown();
        // For example, what 1 and extra -1004 give the message "videoError:1,-1004".
        EventReporterFactory.get(a).error(new InfoEvent(a.mInfo), "videoError:" + what + "," + extra).send();
        StatsTracker.track(a.mInfo.getId() + a.getIntent().getStringExtra("pid"), "VIDEO_SHOW_FAIL", "videoError");
        // Returning true marks the error as handled, so the system shows no error dialog and does
        // not call the completion listener.
        return true;
    }
}
