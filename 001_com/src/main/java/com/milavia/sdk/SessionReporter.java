/*
 * Every public method funnels into one private report call. That call builds a fresh map with the
 * sid and session type from the SidSessionMeta, the loader kind, the op name and at most one extra
 * key. It then logs the map as a "session" event through the static reporter, which all instances
 * share.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.SidSessionMeta;
import com.milavia.ad.sdk.internal.api.reporter.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Session statistics of a slot loader: each load, trigger, error, show, skip and start layer is
 * sent as a "session" event with the sid, session type and the loader's kind.
 */
public class SessionReporter {
    /** Where the events go; tests point it at a local server. */
    public static Reporter reporter = new Reporter.Builder().setUrl("https://ad-report.example/ses/").build();

    private final SidSessionMeta sessionMeta;
    private final String kind;

    public SessionReporter(SidSessionMeta sessionMeta, String kind) {
        this.sessionMeta = sessionMeta;
        this.kind = kind;
    }

    public void reportLoad() {
        report("load", null, null);
    }

    /** What started a load: "polling", "expire", "tmo", "saf", "shf", "config update". */
    public void reportTrigger(String reason) {
        report("trigger", "reason", reason);
    }

    public void reportError(int code) {
        report("err", "code", code);
    }

    public void reportShow() {
        report("show", null, null);
    }

    public void reportSkip(String reason) {
        report("skip", "reason", reason);
    }

    public void reportStartLayer(int layer) {
        report("start_layer", "layer", layer);
    }

    private void report(String op, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sessionMeta.sid);
        params.put("stype", sessionMeta.sessionType);
        params.put("kind", kind);
        params.put("op", op);
        // A null key sends only the four base fields, as reportLoad and reportShow do; otherwise
        // the value is stored as given, so reportError puts an int and reportTrigger a string.
        if (key != null) {
            params.put(key, value);
        }
        reporter.logEvent("session", params);
    }
}
