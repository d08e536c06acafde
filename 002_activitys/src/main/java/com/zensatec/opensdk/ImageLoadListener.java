/*
 * A Glide listener for the bottom promo icon. On a failed load it sets the default icon on the
 * activity's promo ImageView, and on success it leaves the drawable to Glide.
 */
package com.zensatec.opensdk;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensatec.opensdk.activitys.JzRewardVideoActivity;

/**
 * 底部推广图标的加载结果：失败时用默认图标。
 */
public class ImageLoadListener implements RequestListener<String, GlideDrawable> {

    final JzRewardVideoActivity activity;

    public ImageLoadListener(JzRewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        activity.mBottomPromoIcon.setImageResource(R.drawable.win_default_app_icon);
        // Returning true tells Glide the failure is handled, so Glide sets no error drawable over
        // the default icon set just above.
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the drawable into the target itself, including its
        // fade-in.
        return false;
    }
}
