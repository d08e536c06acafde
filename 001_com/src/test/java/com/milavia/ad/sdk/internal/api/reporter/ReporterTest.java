/*
 * Checks that Reporter.logEvent sends one POST whose JSON body carries the event name and its
 * params to the configured URL, using a JDK HttpServer on a free local port.
 */
package com.milavia.ad.sdk.internal.api.reporter;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    @Test
    public void eventArrivesAsJsonAtTheReportUrl() throws Exception {
        // Capacity one: a second request would make add throw inside the handler.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/evt", exchange -> {
            received.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            Reporter reporter = new Reporter.Builder()
                    .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/evt").build();
            Map<String, Object> params = new HashMap<>();
            params.put("ssp", "gm01");
            params.put("lit_count", 2.0);
            reporter.logEvent("rc", params);
            // Delivery is asynchronous, so wait up to ten seconds; if nothing arrives, poll
            // returns null and the substring call fails the test.
            String request = received.poll(10, TimeUnit.SECONDS);
            assertEquals("POST", request.substring(0, 4));
            // Skip the method name and the space after it to parse the body.
            JSONObject event = new JSONObject(request.substring(5));
            assertEquals("rc", event.getString("event"));
            assertEquals("gm01", event.getJSONObject("params").getString("ssp"));
            assertEquals(2.0, event.getJSONObject("params").getDouble("lit_count"), 0);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
