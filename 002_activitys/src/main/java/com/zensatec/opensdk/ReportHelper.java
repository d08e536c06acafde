/*
 * Sends each reward-video report as its own EventReporter event, named by a short code (vp,
 * reward, ps, display, pc) and carrying the ad fields. Tracking URLs are pinged with plain
 * requests outside the event format.
 */
package com.zensatec.opensdk;

import android.content.pm.ActivityInfo;

import com.zensatec.opensdk.activitys.JzRewardVideoActivity;
import com.zensatec.opensdk.core.Info;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 激励视频的各项上报，经 {@link EventReporter} 发往上报地址；监测地址直接 GET。
 */
public final class ReportHelper {

    /** 播放进度（401 开始，403/402/404 即 25/50/75%）。 */
    public static void reportProgress(Info info, int code, String msg) {
        // For example, on a 20000 ms video the codes 403, 402 and 404 fall at 5000, 10000 and
        // 15000 ms.
        event("vp", info).put("code", code).put("msg", msg).send();
    }

    /** 逐个 GET 广告的监测地址（JSON 数组）。 */
    public static void reportUrls(String urls) throws JSONException {
        // Throws before any request if urls does not parse as a JSON array; otherwise each entry
        // gets its own thread.
        JSONArray list = new JSONArray(urls);
        for (int i = 0; i < list.length(); i++) {
            EventReporter.request(list.getString(i), null);
        }
    }

    public static void reportReward(Info info, int code, String extra) {
        event("reward", info).put("code", code).put("extra", extra).send();
    }

    public static void reportPageShow(JzRewardVideoActivity activity) {
        event("ps", activity.mInfo).put("xn", activity.mInfo.getXn()).send();
    }

    public static void reportDisplay(Info info) {
        event("display", info).send();
    }

    public static void reportPromoClick(Info info, String touch, int clickType) {
        event("pc", info).put("ct", clickType).put("desc", touch).send();
    }

    /** 激励视频竖屏播放。 */
    public static int getOrientation(Info info, String pid) {
        // Always portrait; neither info nor pid is consulted.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private static EventReporter event(String e, Info info) {
        return new EventReporter().event(e, new InfoEvent(info));
    }
}
