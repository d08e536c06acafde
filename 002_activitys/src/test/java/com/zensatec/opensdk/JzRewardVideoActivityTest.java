/*
 * Drives the real reward-video activity under Robolectric through the ScreenBase helpers, one test
 * per screen behavior. Each test starts the screen on an Info and moves playback by hand with
 * prepared and play. It then checks the views, the events the app callback received and the hits
 * on the local report server. await waits for a hit containing the given text and returns it, so a
 * test can look inside that report.
 */
package com.zensatec.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zensatec.opensdk.activitys.JzRewardVideoActivity;
import com.zensatec.opensdk.core.Info;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 1-10 of the reward-video screen, each through the real activity. */
public class JzRewardVideoActivityTest extends ScreenBase {

    private int iconRes(int id) {
        // Reads, through Robolectric's shadow, which drawable resource id the ImageView's drawable
        // came from, so it can be compared with R.drawable values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensPlaysShowsCapsuleAndPromoBarAndReportsDisplay() throws Exception {
        // The second argument true launches with the Info cached;
        // launchWithoutCachedInfoReportsInfoNullOnly covers false.
        start(info(), true);
        assertEquals(video, vv().getVideoPath());
        assertEquals(ShadowVideoView.START, vv().getCurrentVideoState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.win_jz_skip_capsule).getVisibility());
        // At position 0 the countdown shows the full vvt in seconds.
        assertEquals("15秒", text(R.id.win_jz_skip_countdown));
        assertEquals("星球跑酷", text(R.id.win_jz_bottom_promo_title));
        assertEquals("立即下载", text(R.id.win_jz_bottom_promo_cta));
        await("\"e\":\"as\"");
        await("\"e\":\"display\"");
        await("\"e\":\"ps\"");
        // The app callback receives is_display with a null value.
        assertTrue(events.contains("is_display=null"));
        // the icon fetched from the ad's URL fades in over the default; a failed fetch keeps the default
        await("GET /icon.png");
        ImageView icon = a.findViewById(R.id.win_jz_bottom_promo_icon);
        idleUntil(() -> icon.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) icon.getDrawable()).getDrawable(1) instanceof GlideDrawable);

        // An empty appName changes the promo title text, and an icon URL that answers 404 must
        // keep the default icon.
        start(info("appName", "", "btndesc", "安装", "icon", "http://" + host + "/404.png"), true);
        await("GET /404.png");
        // Gives Glide's failure path time to set the default icon before the resource id is
        // checked.
        idle(500);
        assertEquals(R.drawable.win_default_app_icon, iconRes(R.id.win_jz_bottom_promo_icon));
        assertEquals("一起来跑酷", text(R.id.win_jz_bottom_promo_title));
        assertEquals("安装", text(R.id.win_jz_bottom_promo_cta));
    }

    @Test
    public void rewardAtVvtReachesAppAndCapsule() throws Exception {
        start(info(), true);
        prepared(20000);
        // With a 20000 ms video, reaching 15000 ms hits the vvt point, so the reward report, the
        // vvss report and the app event all follow.
        play(15000);
        assertTrue(await("\"e\":\"reward\"").contains("\"extra\":\"coins\""));
        assertTrue(await("\"e\":\"vvss\"").contains("\"desc\":20"));
        assertTrue(events.contains("VIDEO_USER_EARNED_REWARD=20"));
        // Once the reward is granted, "已领取" replaces the seconds in the capsule.
        assertEquals("已领取", text(R.id.win_jz_skip_countdown));
    }

    @Test
    public void progressMilestonesReportedAndTrackingUrlsPinged() throws Exception {
        start(info(), true);
        prepared(20000);
        // 401 comes from VideoPreparedListener on the first prepare.
        await("\"code\":401");
        play(5000);
        // 5000, 10000 and 15000 ms are 25%, 50% and 75% of 20000 ms, reported as 403, 402 and 404.
        play(10000);
        play(15000);
        await("\"code\":403");
        await("\"code\":402");
        await("\"code\":404");
        // Each milestone pings the ad's tracking URL once, for three GETs in all.
        assertEquals(3, count("GET /vv?m=ins"));
    }

    @Test
    public void forceClickAdShowsPopupAfterFiveSecondsAndPauses() throws Exception {
        start(info("forceClick", true), true);
        prepared(20000);
        // At 4999 ms the popup stays hidden; it appears at exactly 5000 ms.
        play(4999);
        View popup = a.findViewById(R.id.win_jz_reward_popup_overlay);
        assertEquals(View.GONE, popup.getVisibility());
        play(5000);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertFalse(a.mVideoView.isPlaying());
        // Showing the popup cleared the heartbeat field, so PlaybackCountdownRunnable stops
        // posting itself.
        assertNull(a.mPlaybackCountdownRunnable);
        assertNotNull(((ImageView) a.findViewById(R.id.win_jz_reward_popup_icon)).getDrawable());
    }

    @Test
    public void promoClickOpensUrlAndReportsTouchMap() throws Exception {
        start(info(), true);
        // With clickType 1 a press alone opens nothing; the lift opens the ad's download URL.
        touch(MotionEvent.ACTION_DOWN);
        assertNull(shadowOf(a).getNextStartedActivity());
        touch(MotionEvent.ACTION_UP);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://" + host + "/paoku.apk", view.getDataString());
        String click = await("\"e\":\"click\"");
        // The click report carries the touch map, including dts and the fields written by
        // ValueEncoder.putTouchFields.
        assertTrue(click, click.contains("dts=") && click.contains("vdx="));
        assertTrue(await("\"e\":\"pc\"").contains("\"ct\":1"));
        // is_click is the last callback event, and its value is the touch map's text.
        assertTrue(events.get(events.size() - 1).startsWith("is_click={"));
    }

    @Test
    public void completionShowsEndCardAndGrantsDueReward() throws Exception {
        start(info(), true);
        prepared(20000);
        // Seeking to the end first lets the completion listener see a position past vvt, so it
        // grants the reward.
        a.mVideoView.seekTo(20000);
        vv().getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.win_jz_end_card_overlay).getVisibility());
        assertEquals("星球跑酷", text(R.id.win_jz_end_card_title));
        assertEquals("精彩内容，立即体验", text(R.id.win_jz_end_card_desc));
        assertNotNull(((ImageView) a.findViewById(R.id.win_jz_end_card_icon)).getDrawable());
        assertTrue(events.contains("VIDEO_USER_EARNED_REWARD=20"));

        // An ad with an empty icon is expected to end with the default drawable, whose intrinsic
        // width is 72.
        start(info("desc", "三分钟一局", "icon", ""), true);
        vv().getOnCompletionListener().onCompletion(null);
        assertEquals("三分钟一局", text(R.id.win_jz_end_card_desc));
        // an ad without icon shows the default icon
        ImageView icon = a.findViewById(R.id.win_jz_end_card_icon);
        idleUntil(() -> icon.getDrawable() != null);
        assertEquals(72, icon.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void skipClosesAndBackFollowsCb() throws Exception {
        start(info(), true);
        a.findViewById(R.id.win_jz_skip_label).performClick();
        assertTrue(a.isFinishing());

        start(info("cb", 0), true);
        shadowOf(a).setIsTaskRoot(false); // opened over the app's own screen
        // With cb 0 a full down/up back press finishes the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        start(info("cb", 1), true);
        shadowOf(a).setIsTaskRoot(false);
        // With cb 1 a back press leaves the screen open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void pauseResumeRotateAndRestoreKeepPosition() throws Exception {
        Info info = info();
        start(info, true);
        prepared(20000);
        play(8000);
        ctl.pause();
        assertFalse(a.mVideoView.isPlaying());
        a.mVideoView.seekTo(0); // the reopened player starts over until it seeks
        ctl.resume();
        idle(100);
        assertTrue(a.mVideoView.isPlaying());
        // Paused at 8000 ms and resumed, the capsule shows 15 − 8 = 7 seconds left.
        assertEquals("7秒", text(R.id.win_jz_skip_countdown));
        vv().getOnPreparedListener().onPrepared(null);
        // The next prepare applies the pending seek, which restores 8000 ms.
        assertEquals(8000, a.mVideoView.getCurrentPosition());

        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        JzRewardVideoActivity before = a;
        // A landscape change keeps the same activity instance and position, so the screen handles
        // this change itself.
        ctl.configurationChange(land);
        assertSame(before, ctl.get());
        assertEquals(8000, a.mVideoView.getCurrentPosition());

        // another change recreates the screen, which keeps its Info, position and app callback
        ctl.recreate();
        a = ctl.get();
        assertNotSame(before, a);
        prepared(20000);
        assertEquals(8000, a.mVideoView.getCurrentPosition());
        // Recreating the screen must not report a dismissal to the app.
        assertFalse(events.contains("is_dismiss=null"));

        Bundle saved = new Bundle();
        ctl.saveInstanceState(saved);
        // The screen removes its Info from the cache when it takes it, so the Info is put back
        // before restoring from the saved bundle.
        InfoCache.getInstance().infoMap.put(KeyBuilder.build(info.getTraceid(), info.getId(), info.getPid()), info);
        a = Robolectric.buildActivity(JzRewardVideoActivity.class, a.getIntent()).setup(saved).get();
        prepared(20000);
        assertEquals(8000, a.mVideoView.getCurrentPosition());
        // Across all the restarts, the 401 start report went out once.
        assertEquals(1, count("\"code\":401"));
    }

    @Test
    public void launchWithoutCachedInfoReportsInfoNullOnly() throws Exception {
        // Without a cached Info the screen must report infoNull, load no video, hide the capsule
        // and finish.
        start(info(), false);
        await("infoNull");
        assertNull(shadowOf((VideoView) a.findViewById(R.id.win_reward_native_videoview)).getVideoPath());
        assertEquals("", text(R.id.win_jz_skip_countdown));
        assertEquals(View.GONE, a.findViewById(R.id.win_jz_skip_capsule).getVisibility());
        assertTrue(a.isFinishing());
        // No "as" event is sent when the Info is missing.
        assertEquals(0, count("\"e\":\"as\""));
    }

    @Test
    public void destroyReportsDismissalAndDropsCallback() throws Exception {
        Info info = start(info(), true).mInfo;
        // Takes the screen through its full teardown order so that onDestroy runs.
        ctl.pause().stop().destroy();
        await("\"e\":\"close\"");
        assertTrue(events.contains("is_dismiss=null"));
        // The app's callback, keyed by id + pid, is removed on destroy.
        assertFalse(StatsTracker.callbacks.containsKey(info.getId() + info.getPid()));
        assertEquals(ShadowVideoView.STOP, vv().getCurrentVideoState());
    }
}
