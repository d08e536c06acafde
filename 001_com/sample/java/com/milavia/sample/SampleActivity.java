/*
 * Reads the slot ids from the fun_ad_config.json asset, gives each one a fixed-height frame in a
 * vertical layout, and then starts the SDK with the app-wide printing callback. Only once init
 * completes does it load every slot, at a 320 by 100 express size. Later, show(sid) hands that
 * slot's frame to showAd with a listener that prints each event. The required order is onCreate
 * first, which fills containers, inits and starts the loads, and only then show. containers keeps
 * the asset's slot order, so loading, showing and the test's walk all run in that order.
 */
package com.milavia.sample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.milavia.ad.sdk.FunAdCallback;
import com.milavia.ad.sdk.FunAdConfig;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdSdkImpl;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.SdkInitializeCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sample host app (not part of the SDK): inits the SDK with its ad-configuration asset, loads
 * each configured slot, shows it in a container of its own and prints what it hears.
 */
public class SampleActivity extends Activity {
    /**
     * Public so SampleMain can query readiness, cache statistics and ARPU on the same instance
     * that loaded the ads.
     */
    public final FunAdSdkImpl sdk = new FunAdSdkImpl();
    /**
     * Keyed by sid in asset order. If the asset repeats a sid, put replaces the earlier frame in
     * the map, while that earlier frame stays in the layout and is never shown into.
     */
    public final Map<String, FrameLayout> containers = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The asset is read before setContentView, so a missing or malformed asset throws
        // IllegalStateException out of onCreate and no layout is set.
        for (String sid : configuredSids()) {
            FrameLayout container = new FrameLayout(this);
            // The height of 300 is in pixels, because LayoutParams takes pixels, while the slot's
            // 320 by 100 express size is in dp.
            root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
            containers.put(sid, container);
        }
        setContentView(root);

        // The config keeps the application context, not this activity.
        FunAdConfig config = new FunAdConfig(this);
        config.appName = "sample";
        config.userId = "sample-user";
        // callback is a field initializer, so it already exists when onCreate runs, even though it
        // is declared further down.
        sdk.init(config, callback, new SdkInitializeCallback() {
            @Override
            public void onComplete() {
                // Loads start only inside onComplete, so no slot is requested before the ad
                // modules report they are initialized.
                System.out.println("init complete: " + sdk.isSdkInitializeComplete());
                for (String sid : containers.keySet()) {
                    // adCount is not set, so each slot asks for one ad. The keySet walk follows
                    // the asset order.
                    sdk.loadAd(SampleActivity.this, new FunAdSlot.Builder().setSid(sid).setExpressWidth(320).setExpressHeight(100).build(),
                            new FunAdLoadListener() {
                                @Override
                                public void onError(String sid) {
                                    // This sid is the one the SDK passes to onError, which shadows
                                    // the loop variable.
                                    System.out.println("[load " + sid + "] error");
                                }
                            });
                }
            }
        });
    }

    /** Shows the slot's ad in its container. */
    public void show(String sid) {
        // A sid missing from the asset gives a null container, and that null is passed straight to
        // showAd.
        sdk.showAd(this, containers.get(sid), sid, new FunAdInteractionListener() {
            @Override
            public void onAdShow(String sid, String platform, String pid) {
                System.out.println("[listener " + sid + "] show " + platform + " " + pid);
            }

            @Override
            public void onAdClicked(String sid, String platform, String pid) {
                System.out.println("[listener " + sid + "] click " + platform + " " + pid);
            }

            @Override
            public void onAdClose(String sid) {
                System.out.println("[listener " + sid + "] close");
            }

            @Override
            public void onAdError(String sid, Map<String, String> extra) {
                System.out.println("[listener " + sid + "] error " + extra);
            }

            @Override
            public void onRewardedVideo(String sid, boolean isRewarded) {
                System.out.println("[listener " + sid + "] reward " + isRewarded);
            }

            @Override
            public void onVideoComplete(String sid) {
                System.out.println("[listener " + sid + "] video complete");
            }

            @Override
            public void onVideoSkip(String sid) {
                System.out.println("[listener " + sid + "] video skip");
            }
        });
    }

    /**
     * Expects a top-level object with a "slots" array whose entries each hold a string "sid". For
     * example, {"slots":[{"sid":"a"},{"sid":"b"}]} gives [a, b], and an empty array gives an empty
     * list and no frames.
     */
    private List<String> configuredSids() {
        List<String> sids = new ArrayList<>();
        try (InputStream in = getAssets().open("fun_ad_config.json")) {
            // The whole asset is read into memory and decoded as UTF-8 before parsing.
            JSONArray slots = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                sids.add(slots.getJSONObject(i).getString("sid"));
            }
        } catch (Exception e) {
            // A missing asset, bad JSON or a missing key all end up here, with the cause kept.
            throw new IllegalStateException("fun_ad_config.json not read", e);
        }
        return sids;
    }

    /**
     * Passed to init as the app-wide callback. It hears the events of every slot, while the
     * per-show listener hears only its own show call.
     */
    private final FunAdCallback callback = new FunAdCallback() {
        private void print(String event, Object... args) {
            // Varargs are boxed and printed in brackets, so print("load", "s1", "p", "a", "t")
            // prints "[callback] load [s1, p, a, t]" and numbers and booleans appear as their
            // values.
            System.out.println("[callback] " + event + " " + java.util.Arrays.toString(args));
        }

        @Override
        public void onAdLoad(String slotId, String platformId, String adId, String adType) {
            print("load", slotId, platformId, adId, adType);
        }

        @Override
        public void onAdLoaded(String slotId, String platformId, String adId, String adType) {
            print("loaded", slotId, platformId, adId, adType);
        }

        @Override
        public void onAdLoadError(String slotId, String platformId, String adId, String adType, int errorCode, String errorMessage) {
            print("load error", slotId, platformId, adId, adType, errorCode, errorMessage);
        }

        @Override
        public void onAdShow(String slotId, String platformId, String adId, String adType) {
            print("show", slotId, platformId, adId, adType);
        }

        @Override
        public void onAdShowError(String slotId, String platformId, String adId, int errorCode, String errorMessage) {
            print("show error", slotId, platformId, adId, errorCode, errorMessage);
        }

        @Override
        public void onAdClicked(String slotId, String platformId, String adId) {
            print("click", slotId, platformId, adId);
        }

        @Override
        public void onRewardedVideo(String slotId, String platformId, String adId, boolean rewardVerify, int rewardAmount) {
            print("reward", slotId, platformId, adId, rewardVerify, rewardAmount);
        }

        @Override
        public void onVideoComplete(String slotId, String platformId, String adId) {
            print("video complete", slotId, platformId, adId);
        }

        @Override
        public void onVideoSkip(String slotId, String platformId, String adId) {
            print("video skip", slotId, platformId, adId);
        }

        @Override
        public void onAdClose(String slotId, String platformId, String adId) {
            print("close", slotId, platformId, adId);
        }
    };
}
