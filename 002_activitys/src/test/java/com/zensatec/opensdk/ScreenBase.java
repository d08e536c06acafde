/*
 * Gives each test a fresh HTTP server on a free local port, points EventReporter.reportUrl at it,
 * and logs every request as method, URI and body. start caches the Info, hooks a StatsTracker
 * callback that writes into events, and builds the activity from the Intent that startActivity
 * produced; prepared, play and idle then drive the shadow player and the main looper. Server
 * threads add to hits on their own, so await and count wait before reading.
 */
package com.zensatec.opensdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zensatec.opensdk.activitys.JzRewardVideoActivity;
import com.zensatec.opensdk.core.Info;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the screen as an app would, with the report address on a local server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenBase {
    /**
     * Server threads write to it while the test reads it, hence a copy-on-write list that can be
     * iterated during adds.
     */
    protected final List<String> hits = new CopyOnWriteArrayList<>();
    protected final List<String> events = new ArrayList<>();
    protected HttpServer server;
    protected String host;
    protected String video = "sample/video.mp4";
    protected ActivityController<JzRewardVideoActivity> ctl;
    protected JzRewardVideoActivity a;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back into host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            hits.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes(), UTF_8));
            // Paths starting with /404 answer 404 and all others 200, both with no body (-1), so
            // an Info can point a send at a failing address.
            x.sendResponseHeaders(x.getRequestURI().getPath().startsWith("/404") ? 404 : 200, -1);
            x.close();
        });
        server.start();
        host = "127.0.0.1:" + server.getAddress().getPort();
        // The field is static, so every report in the process goes to this test's server.
        EventReporter.reportUrl = "http://" + host + "/report";
    }

    @After
    public void stopServer() throws InterruptedException {
        Thread.sleep(300); // lets the last sends arrive
        server.stop(0);
    }

    /** The Info of a JSON file, {host} pointing at the local server, with fields overridden. */
    protected Info infoAt(String path, Object... kv) throws Exception {
        // {host} is replaced before parsing. kv alternates String keys and values, so info("vvt",
        // -3) sets vvt to -3; an odd count throws.
        JSONObject o = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), UTF_8).replace("{host}", host));
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return new Info(o);
    }

    protected Info info(Object... kv) throws Exception {
        return infoAt("sample/info.json", kv);
    }

    protected JzRewardVideoActivity start(Info info, boolean cached) {
        Application app = RuntimeEnvironment.getApplication();
        if (cached) {
            // When cached is false, nothing is put under the traceid, id and pid key.
            InfoCache.getInstance().infoMap.put(KeyBuilder.build(info.getTraceid(), info.getId(), info.getPid()), info);
        }
        // The key is the id followed by the pid, and every callback is logged as "name=value".
        StatsTracker.callbacks.put(info.getId() + info.getPid(), (e, v) -> events.add(e + "=" + v));
        JzRewardVideoActivity.startActivity(app, info, info.getPid(), video);
        // The app only records the Intent; the controller then builds and sets up the screen from
        // that same Intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ctl = Robolectric.buildActivity(JzRewardVideoActivity.class, intent).setup();
        // a and ctl point at the latest screen; earlier screens are not destroyed here.
        return a = ctl.get();
    }

    protected ShadowVideoView vv() {
        return shadowOf(a.mVideoView);
    }

    /** The player is ready with a video of this length. */
    protected void prepared(int durationMs) {
        vv().setDuration(durationMs);
        // The length is set first so the prepared listener can read it; the MediaPlayer passed is
        // null.
        vv().getOnPreparedListener().onPrepared(null);
    }

    /** Playback has reached ms; the heartbeat runs a few ticks. */
    protected void play(int ms) {
        a.mVideoView.seekTo(ms);
        idle(100);
    }

    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until cond holds (work done on other threads posts back to it). */
    protected void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // Runs at most 100 rounds of 10 ms looper time and a 50 ms sleep. It returns quietly if
        // cond never holds, so callers must assert it themselves.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(50);
        }
    }

    protected void touch(int action) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 300, 0));
    }

    protected String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first request that arrived containing part. */
    protected String await(String part) throws InterruptedException {
        // Polls for about five seconds and checks requests in arrival order; fail throws, so null
        // is never returned.
        for (int i = 0; i < 100; i++) {
            for (String h : hits) {
                if (h.contains(part)) {
                    return h;
                }
            }
            Thread.sleep(50);
        }
        fail("no request with " + part + " in " + hits);
        return null;
    }

    /** How many requests contain part, once the sends in flight have arrived. */
    protected int count(String part) throws InterruptedException {
        // The wait is a fixed 400 ms, so a send slower than that is not counted.
        Thread.sleep(400);
        return (int) hits.stream().filter(h -> h.contains(part)).count();
    }
}
