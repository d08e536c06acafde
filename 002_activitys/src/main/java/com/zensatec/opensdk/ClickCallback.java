/*
 * Forwards a click on an opened ad to the app's registered callback as the "is_click" event, keyed
 * by the ad id joined with the launch intent's "pid" extra.
 */
package com.zensatec.opensdk;

import android.app.Activity;

import com.zensatec.opensdk.core.Info;

/**
 * 点击已打开：把 "is_click" 交给应用回调（键 id + 启动时的 pid）。
 */
public class ClickCallback {

    private final Activity activity;

    public ClickCallback(Activity activity) {
        this.activity = activity;
    }

    public void onClick(Info info, String touch) {
        StatsTracker.track(info.getId() + activity.getIntent().getStringExtra("pid"), "is_click", touch);
    }
}
