/*
 * A playback heartbeat that runs every 33 ms and drives the reward, the skip countdown, the
 * progress milestones and the forced popup, all from the activity's playback position. The
 * activity holds the current instance in mPlaybackCountdownRunnable; clearing or replacing that
 * field stops an old instance at its next run.
 */
package com.zensatec.opensdk;

import android.view.View;

import com.zensatec.opensdk.activitys.JzRewardVideoActivity;

/**
 * 播放心跳（33 ms）：发奖、跳过倒计时、25/50/75% 进度、强制点击弹窗；仍是当前心跳时再 post。
 */
public class PlaybackCountdownRunnable implements Runnable {

    private static final long TICK_MS = 33L;

    private final JzRewardVideoActivity activity;

    public PlaybackCountdownRunnable(JzRewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JzRewardVideoActivity a = activity;
        // A stale heartbeat whose post still arrives exits without doing anything, so two chains
        // never tick at the same time.
        if (a.mPlaybackCountdownRunnable != this) {
            return;
        }
        a.postRewardIfNeeded(a.getEffectivePlaybackPositionMs());
        a.updateSkipCountdownUi(false);
        a.maybeReportPlayProgressMilestones();
        // The popup stops the heartbeat, so the check below ends it.
        a.maybeShowRewardPopupByPlayback();
        if (a.mPlaybackCountdownRunnable == this) {
            // Falls back to the video view, so there is always a view to post on when no tick
            // anchor is set.
            View anchor = a.mPlaybackTickAnchor != null ? a.mPlaybackTickAnchor : a.mVideoView;
            anchor.postDelayed(this, TICK_MS);
        }
    }
}
