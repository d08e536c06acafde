package com.milavia.ad.sdk.internal.api.reporter;

import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each event as a JSON object {"event": name, "params": {...}} by HTTP POST to its URL, off
 * the main thread, and logs it.
 */
public class Reporter {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public final String url;

    private Reporter(String url) {
        this.url = url;
    }

    public void logEvent(String name, Map<?, ?> params) {
        final JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("params", new JSONObject(params));
        } catch (Exception e) {
            LogPrinter.e("report %s not built: %s", name, e);
            return;
        }
        LogPrinter.d("report %s %s", url, event);
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                send(event.toString());
            }
        });
    }

    private void send(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            LogPrinter.d("report sent %s: %d", url, connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            LogPrinter.e("report to %s failed: %s", url, e);
        }
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Reporter build() {
            return new Reporter(url);
        }
    }
}
