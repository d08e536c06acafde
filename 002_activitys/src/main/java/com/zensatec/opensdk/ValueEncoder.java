/*
 * Base64-encodes report values and writes touch coordinates into a report map.
 */
package com.zensatec.opensdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 上报字段编码（Base64）。
 */
public final class ValueEncoder {

    public static String encode(String value) {
        // NO_WRAP keeps the output on one line for use in a JSON string; for example, "abc"
        // becomes "YWJj".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** 写入相对视频区域的按下/抬起坐标与区域宽高。 */
    public static void putTouchFields(Map<String, Object> data, int dx, int dy, int ux, int uy, int width, int height) {
        data.put("vdx", dx);
        data.put("vdy", dy);
        data.put("vux", ux);
        data.put("vuy", uy);
        data.put("vw", width);
        data.put("vh", height);
    }
}
