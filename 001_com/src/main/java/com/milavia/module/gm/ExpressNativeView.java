/*
 * Lays out a self-rendered feed ad top to bottom in a vertical LinearLayout. Every child gets a
 * generated id, so the MediationViewBinder can name each part to the ad network by id. The
 * constructor builds the views, the binder and one DownloadListener once. The getters then hand
 * these to the code that registers the ad, and the click and creative getters return new lists, so
 * the caller may change them.
 */
package com.milavia.module.gm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's own view of a self-rendered GM feed ad: icon, title, description, source, main image
 * and call-to-action, built in code. The whole view opens the ad; the call-to-action acts on its
 * creative. The binder names these views to the ad network, which fills the images.
 */
public class ExpressNativeView extends LinearLayout {
    private final TextView actionView;
    private final MediationViewBinder binder;
    private final DownloadListener downloadListener;

    public ExpressNativeView(Context context, TTFeedAd ad) {
        super(context);
        setOrientation(VERTICAL);
        // The layout's own id must exist before the binder is built, because the binder is keyed
        // by it.
        setId(View.generateViewId());
        ImageView icon = add(new ImageView(context));
        TextView title = add(text(context, ad.getTitle()));
        TextView description = add(text(context, ad.getDescription()));
        TextView source = add(text(context, ad.getSource()));
        // The icon and main image start empty; only the text views get content here.
        ImageView image = add(new ImageView(context));
        actionView = add(text(context, ad.getButtonText()));
        binder = new MediationViewBinder.Builder(getId())
                .iconImageId(icon.getId())
                .titleId(title.getId())
                .descriptionTextId(description.getId())
                .sourceId(source.getId())
                .mainImageId(image.getId())
                .callToActionId(actionView.getId())
                .build();
        downloadListener = new DownloadListener(actionView);
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    /**
     * Each child gets an id from View.generateViewId, so it cannot clash with resource ids.
     * Children are added in call order, which sets their order on screen.
     */
    private <V extends View> V add(V view) {
        view.setId(View.generateViewId());
        addView(view);
        return view;
    }

    public List<View> getClickViews() {
        // Each call builds a new mutable list whose only element is this whole view.
        return new ArrayList<View>(Collections.singletonList(this));
    }

    public List<View> getCreativeViews() {
        return new ArrayList<View>(Collections.singletonList(actionView));
    }

    public MediationViewBinder getBinder() {
        return binder;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }
}
