/*
 * Builds one JSON event per instance and posts it from a new thread. A starter such as error, add
 * or click opens the object with the event name "e" and the ad fields written by InfoEvent. put
 * appends keys, and send closes the object and hands the text to request. Calls must run in that
 * order on a single instance.
 */
package com.zensatec.opensdk;

import org.json.JSONException;
import org.json.JSONStringer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 事件上报：一个事件一个实例，{@link #send()} 在后台线程把 JSON 事件体 POST 到上报地址。
 */
public class EventReporter {

    /** 上报地址（唯一配置），可由系统属性 zensatec.report.url 指定。 */
    public static String reportUrl = System.getProperty("zensatec.report.url", "http://report.zensatec.example/v1/event");

    /** 已开始、未结束的事件对象；为 null 时不带事件体发送。 */
    public JSONStringer jsonStringer;

    public EventReporter error(InfoEvent event, String msg) {
        // Starts an "err" event with the ad fields and adds the message under "msg".
        return event("err", event).put("msg", msg);
    }

    /** 关闭（展示页销毁）事件。 */
    public EventReporter add(InfoEvent event) {
        return event("close", event);
    }

    public EventReporter click(InfoEvent event, String msg) {
        return event("click", event).put("msg", msg);
    }

    public EventReporter put(String key, Object value) {
        try {
            // A JSONException here is only logged, and the same reporter is returned, so a chained
            // call such as put(...).send() still runs.
            jsonStringer.key(key).value(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void send() {
        // Starts as an empty body, so send always gives request a non-null body and request always
        // writes output.
        String body = "";
        if (jsonStringer != null) {
            try {
                // endObject closes the object opened in event; if it throws, the empty body is
                // sent instead.
                body = jsonStringer.endObject().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request(reportUrl, body);
    }

    /** 新建事件 e，带上广告标识。 */
    EventReporter event(String e, InfoEvent event) {
        try {
            // Fields are built into a local stringer and assigned only when all writes succeed, so
            // a failure keeps the previous jsonStringer in place.
            JSONStringer s = new JSONStringer().object();
            s.key("e").value(e);
            event.write(s);
            jsonStringer = s;
        } catch (JSONException ex) {
            // 构造失败时不带事件体发送
        }
        return this;
    }

    /** 后台线程请求 url：body 非 null 时 POST JSON，否则 GET。 */
    static void request(final String url, final String body) {
        // Network I/O may not run on Android's main thread, so every call starts its own thread
        // and returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    if (body != null) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Reading the response code makes the connection send the request; the
                    // response body is never read.
                    c.getResponseCode();
                    c.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
