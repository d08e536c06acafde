/*
 * A click listener that finishes the given activity, whichever view was clicked.
 */
package com.zensatec.opensdk;

import android.app.Activity;
import android.view.View;

/**
 * 点「跳过」关闭展示页。
 */
public class SkipClickListener implements View.OnClickListener {

    private final Activity activity;

    public SkipClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
