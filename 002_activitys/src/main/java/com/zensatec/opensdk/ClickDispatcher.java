/*
 * Throttles promo clicks to one per second, opens the ad's address with a system VIEW intent, and
 * then notifies the click callback.
 */
package com.zensatec.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zensatec.opensdk.core.Info;

/**
 * 推广点击：节流与打开地址。
 */
public final class ClickDispatcher {

    /** 两次点击的最小间隔（ms）。 */
    private static final long CLICK_INTERVAL_MS = 1000L;

    /**
     * True once at least 1000 ms have passed since preTime; for example, preTime 5000 at a current
     * time of 5999 gives false, and 6000 gives true.
     */
    public static boolean canClick(Info info, long preTime) {
        return System.currentTimeMillis() - preTime >= CLICK_INTERVAL_MS;
    }

    /** 用系统 VIEW 打开下载 / 落地页 / open 地址，再通知回调。 */
    public static void openUrl(Activity activity, String url, Info info, ClickCallback callback, String touch) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Runs only if startActivity did not throw, so a failed open is never reported as a click.
        callback.onClick(info, touch);
    }
}
