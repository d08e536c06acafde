// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

import java.util.List;
import java.util.UUID;

/**
 * The plain ad a request is filled with (rules in TTAdNative). An express view is a FrameLayout sized
 * from the accepted size (dp; 0 = match/wrap) with a title TextView; a banner's also has a "close"
 * TextView whose click gives the dislike callback onSelected(0, "close", false). Show is reported once,
 * when the view (or a registered container) is attached to a window; a click when it is clicked.
 */
final class PlainAd implements TTNativeExpressAd, TTFeedAd, MediationManager {
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final AdSlot slot;
    private final boolean express;
    private final MediationAdEcpmInfo ecpm;
    private final View view;
    private ExpressAdInteractionListener expressListener;
    private ExpressRenderListener renderListener;
    private AdInteractionListener adListener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private boolean shown;
    private boolean destroyed;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    PlainAd(Context ctx, AdSlot slot, boolean banner) {
        this.slot = slot;
        float w = slot.getExpressViewAcceptedWidth();
        float h = slot.getExpressViewAcceptedHeight();
        express = banner || w != 0 || h != 0;
        ecpm = new MediationAdEcpmInfo("openadsdk-stub", slot.getCodeId(), "0", UUID.randomUUID().toString());
        view = express ? expressView(ctx, w, h, banner) : null;
    }

    private View expressView(Context ctx, float w, float h, boolean banner) {
        float d = ctx.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(ctx);
        root.setLayoutParams(new ViewGroup.LayoutParams(w > 0 ? Math.round(w * d) : ViewGroup.LayoutParams.MATCH_PARENT,
                h > 0 ? Math.round(h * d) : WRAP));
        TextView title = new TextView(ctx);
        title.setText(getTitle());
        root.addView(title);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (expressListener != null) {
                            expressListener.onAdClicked(v, 0);
                        }
                        if (renderListener instanceof MediationExpressRenderListener) {
                            ((MediationExpressRenderListener) renderListener).onAdClick();
                        }
                    }
                });
            }
        });
        if (banner) {
            TextView close = new TextView(ctx);
            close.setText("close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed && dislike != null) {
                                dislike.onSelected(0, "close", false);
                            }
                        }
                    });
                }
            });
            root.addView(close, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        }
        showWhenAttached(root);
        return root;
    }

    private void showWhenAttached(View v) {
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                show();
            }
        };
        if (v.isAttachedToWindow()) {
            post(show);
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View x) {
                post(show);
            }

            @Override
            public void onViewDetachedFromWindow(View x) {
            }
        });
    }

    private void show() {
        MediationExpressRenderListener m = null;
        if (renderListener instanceof MediationExpressRenderListener) {
            m = (MediationExpressRenderListener) renderListener;
        }
        if (shown || destroyed || (expressListener == null && m == null && adListener == null)) {
            return;
        }
        shown = true;
        if (expressListener != null) {
            expressListener.onAdShow(view, 0);
        }
        if (m != null) {
            m.onAdShow();
        }
        if (adListener != null) {
            adListener.onAdShow(this);
        }
    }

    @Override
    public void render() {
        post(new Runnable() {
            @Override
            public void run() {
                float w = slot.getExpressViewAcceptedWidth();
                float h = slot.getExpressViewAcceptedHeight();
                String fail = !express ? "not an express ad" : w < 0 || h < 0 ? "negative express size" : null;
                if (destroyed) {
                    return;
                }
                if (expressListener != null) {
                    if (fail == null) {
                        expressListener.onRenderSuccess(view, w, h);
                    } else {
                        expressListener.onRenderFail(view, fail, -2);
                    }
                }
                if (renderListener != null) {
                    if (fail == null) {
                        renderListener.onRenderSuccess(view, w, h, true);
                    } else {
                        renderListener.onRenderFail(view, fail, -2);
                    }
                }
            }
        });
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> directDownloadViews, AdInteractionListener listener, MediationViewBinder binder) {
        adListener = listener;
        onClick(clickViews, false);
        onClick(creativeViews, true);
        onClick(directDownloadViews, true);
        showWhenAttached(container);
    }

    private void onClick(List<View> views, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View x) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed || adListener == null) {
                                return;
                            }
                            if (creative) {
                                adListener.onAdCreativeClick(x, PlainAd.this);
                            } else {
                                adListener.onAdClicked(x, PlainAd.this);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void setDownloadListener(final TTAppDownloadListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onIdle();
                }
            }
        });
    }

    @Override
    public void setSlideIntervalTime(int millis) {
        // one ad: nothing to rotate
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        // nothing to download
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback cb) {
        dislike = cb;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        expressListener = l;
    }

    @Override
    public void setExpressRenderListener(ExpressRenderListener l) {
        renderListener = l;
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    public MediationManager getMediationManager() {
        return this;
    }

    @Override
    public boolean isExpress() {
        return express;
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return ecpm;
    }

    /**
     * Title, description, source, button text and package name are built from the code id or fixed
     * here, where the SDK gives the served ad's own values.
     */
    @Override
    public String getTitle() {
        return "Ad " + slot.getCodeId();
    }

    @Override
    public String getDescription() {
        return "Plain stand-in ad for " + slot.getCodeId();
    }

    @Override
    public String getSource() {
        return "openadsdk-stub";
    }

    @Override
    public String getButtonText() {
        return "Open";
    }

    @Override
    public String getAppPackageName() {
        return "";
    }

    @Override
    public int getImageMode() {
        return slot.getCodeId().contains("small") ? 5 : 3;
    }
}
