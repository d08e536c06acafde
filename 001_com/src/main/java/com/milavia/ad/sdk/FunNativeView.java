/*
 * The constructor adds root as the frame's only child, so root must not already have a parent, or
 * addView throws.
 */
package com.milavia.ad.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame around the app's native ad layout; the ad platform registers the layout (getRoot), not
 * the frame.
 */
public class FunNativeView extends FrameLayout {
    private final ViewGroup root;

    public FunNativeView(Context context, ViewGroup root) {
        super(context);
        this.root = root;
        addView(root);
    }

    public ViewGroup getRoot() {
        return root;
    }
}
