/*
 * Loads an icon URL into the activity's bottom promo ImageView with Glide, reaching both the
 * activity and the view through the listener.
 */
package com.zensatec.opensdk;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把网络图标加载进底部推广条，加载中保留默认图标。
 */
public class ImageLoader {

    private final ImageLoadListener listener;

    public ImageLoader(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void load(String url, boolean skipMemoryCache) {
        // The placeholder shows the default icon until the load ends; skipMemoryCache true forces
        // a fresh fetch instead of a cached bitmap.
        Glide.with(listener.activity)
                .load(url)
                .skipMemoryCache(skipMemoryCache)
                .placeholder(R.drawable.win_default_app_icon)
                .listener(listener)
                .into(listener.activity.mBottomPromoIcon);
    }
}
