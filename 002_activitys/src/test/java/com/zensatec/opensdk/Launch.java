/*
 * Runs itself as a JUnit test from main, passing both paths through system properties. The test
 * opens the screen on the parsed Info, reads the video's length from its mvhd box and plays second
 * by second while the player keeps playing. If the video never stopped, it fires completion, then
 * tears the screen down and prints the callback events and report hits. It exits with 0 only if
 * the test passed.
 */
package com.zensatec.opensdk;

import android.view.View;
import android.widget.ImageView;

import com.zensatec.opensdk.core.Info;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part: starts the screen under Robolectric on an Info JSON file and a video, plays the video
 * through and prints what the screen shows and what reached the (local) report server.
 * Args: info.json video.mp4
 */
public class Launch extends ScreenBase {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // System properties carry the arguments to the test instance, which JUnit builds itself
        // with no arguments.
        System.setProperty("launch.info", args[0]);
        System.setProperty("launch.video", args[1]);
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Robolectric's and Glide's threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The movie length (ms) in the file's mvhd box. */
    private static int durationMs(String path) throws Exception {
        byte[] d = Files.readAllBytes(Paths.get(path));
        // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset of
        // "mvhd".
        int i = new String(d, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        ByteBuffer b = ByteBuffer.wrap(d);
        // In the version-0 mvhd layout, the timescale sits 16 bytes and the duration 20 bytes past
        // the type name. For example, timescale 600 and duration 9000 give 9000 × 1000 / 600 =
        // 15000 ms; the long multiply keeps the product from overflowing an int.
        return (int) (b.getInt(i + 20) * 1000L / b.getInt(i + 16));
    }

    private void show(String when) {
        System.out.println(when + ": capsule [" + text(R.id.win_jz_skip_countdown) + " | " + text(R.id.win_jz_skip_label)
                + "]" + (a.findViewById(R.id.win_jz_reward_popup_overlay).getVisibility() == View.VISIBLE ? " reward popup" : ""));
    }

    @Test
    public void run() throws Exception {
        video = System.getProperty("launch.video");
        Info info = infoAt(System.getProperty("launch.info"));
        int duration = durationMs(video);
        start(info, true);
        System.out.println("screen opened, video " + vv().getVideoPath() + " (" + duration + " ms)");
        System.out.println("promo bar: [icon] " + text(R.id.win_jz_bottom_promo_title) + " [" + text(R.id.win_jz_bottom_promo_cta) + "]");
        prepared(duration);
        show("0 s");
        // Stops early once playback pauses, for example when a forceClick popup pauses the video
        // at 5 s.
        for (int ms = 1000; ms <= duration && a.mVideoView.isPlaying(); ms += 1000) {
            play(ms);
            show(ms / 1000 + " s");
        }
        // Completion is fired by hand only when the video is still playing after the last whole
        // second.
        if (a.mVideoView.isPlaying()) {
            vv().getOnCompletionListener().onCompletion(null);
            ImageView icon = a.findViewById(R.id.win_jz_end_card_icon);
            idleUntil(() -> icon.getDrawable() != null);
            System.out.println("end card: " + (icon.getDrawable() == null ? "[no icon] " : "[icon " + icon.getDrawable().getIntrinsicWidth() + "px] ")
                    + text(R.id.win_jz_end_card_title) + " / " + text(R.id.win_jz_end_card_desc) + " [" + text(R.id.win_jz_end_card_try) + "]");
        }
        // Teardown runs through onDestroy, so the close report and is_dismiss appear in the
        // printout below.
        ctl.pause().stop().destroy();
        count("");
        System.out.println("app callback: " + events);
        System.out.println("reported:");
        hits.forEach(h -> System.out.println("  " + h));
    }
}
