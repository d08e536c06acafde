/*
 * Drives one JzRewardVideoActivity per scenario through ScreenBase: the sample Info with a few
 * fields overridden, a faked player length and position, then checks on the countdown text, report
 * requests counted at the local server, reward callbacks, started activities and the effective
 * position. Time is looper time, except for the click throttle, which needs a real sleep.
 */
package com.zensatec.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/** The rules the screen's jobs rest on: countdown, reward once, milestones, click throttle, position hold. */
public class PlaybackRulesTest extends ScreenBase {

    @Test
    public void countdownCountsWholeSecondsFromVvtAndHidesWithoutIt() throws Exception {
        start(info(), true);
        prepared(20000);
        // At 4999 ms, 10001 ms remain before the 15000 ms vvt, and rounded up that shows as 11 s.
        // At 14999 ms, 1 ms is left and shows as 1 s.
        play(4999);
        assertEquals("11秒", text(R.id.win_jz_skip_countdown));
        play(14999);
        assertEquals("1秒", text(R.id.win_jz_skip_countdown));

        // A negative vvt counts as none, so the countdown and its divider are hidden.
        start(info("vvt", -3), true);
        assertEquals(View.GONE, a.findViewById(R.id.win_jz_skip_countdown).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.win_jz_skip_divider).getVisibility());
    }

    @Test
    public void rewardIsGrantedOnceAtVvt() throws Exception {
        start(info(), true);
        prepared(20000);
        play(14999);
        assertEquals(0, count("\"e\":\"vvss\""));
        play(15000);
        // completion grants a due reward, not one already given
        a.mVideoView.seekTo(20000);
        // The shadow player never ends by itself, so completion is fired by hand at the end of the
        // 20000 ms video.
        vv().getOnCompletionListener().onCompletion(null);
        assertEquals(1, count("\"e\":\"vvss\""));
        assertEquals(1, events.stream().filter(e -> e.startsWith("VIDEO_USER_EARNED_REWARD")).count());
    }

    @Test
    public void milestonesFireOnceEachAtTheirShareAndNeedADuration() throws Exception {
        start(info(), true);
        prepared(20000);
        play(4999);
        assertEquals(0, count("\"code\":403"));
        // 5000 of 20000 is the quarter mark, where the code-403 request fires; reaching 6000 must
        // not send it again.
        play(5000);
        play(6000);
        assertEquals(1, count("\"code\":403"));

        // Requests from the first screen are dropped, so only the new screen's are counted.
        hits.clear();
        start(info(), true);
        prepared(0); // length unknown
        play(15000);
        assertEquals(0, count("\"code\":403"));
    }

    @Test
    public void promoClicksAreThrottledForASecond() throws Exception {
        start(info("clickType", 2), true);
        touch(MotionEvent.ACTION_DOWN);
        // getNextStartedActivity takes the intent off the queue, so each assert sees only the
        // starts since the last one.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        touch(MotionEvent.ACTION_DOWN);
        assertNull(shadowOf(a).getNextStartedActivity());
        Thread.sleep(1000); // the throttle runs on wall-clock time
        touch(MotionEvent.ACTION_DOWN);
        assertNotNull(shadowOf(a).getNextStartedActivity());
        touch(MotionEvent.ACTION_UP); // type 2 clicks on finger down only
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void positionNeverGoesBackAndIsStitchedAfterResume() throws Exception {
        start(info(), true);
        prepared(20000);
        play(12000);
        ctl.pause();
        a.mVideoView.seekTo(0);
        ctl.resume();
        idle(1500);
        // The 12000 held at pause plus the 1500 ms of looper time since resume; the player's
        // reported 0 is ignored.
        assertEquals(13500, a.getEffectivePlaybackPositionMs());
        a.mVideoView.seekTo(14000); // the player caught up: the hold is dropped
        assertEquals(14000, a.getEffectivePlaybackPositionMs());
        a.mVideoView.seekTo(13900);
        assertEquals(14000, a.getEffectivePlaybackPositionMs());

        play(19500);
        ctl.pause();
        a.mVideoView.seekTo(0);
        ctl.resume();
        idle(1000);
        // 19500 plus 1000 would be 20500.
        assertEquals(20000, a.getEffectivePlaybackPositionMs()); // capped at the duration
    }
}
