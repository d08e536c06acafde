/*
 * Mutable settings the app fills before init. Video sound defaults to true, moduleConfigMap starts
 * as an empty map and forbiddenPlatforms stays null unless set.
 */
package com.milavia.ad.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's SDK configuration, handed to init. The app sets the public fields.
 */
public class FunAdConfig {
    public final Context appContext;
    public String appName;
    public String appId;
    public String userId;
    public boolean isUseTextureView;
    public boolean isVideoSoundEnable = true;
    public boolean isVideoDataFlowAutoStart;
    public boolean logEnabled;
    public boolean forbidStrategyEnable;
    public boolean pkChangeReceiveEnable;
    public boolean isUseCloudAdConfiguration;
    /** Per-module settings, keyed by the ssp type, e.g. "csj". */
    public Map<String, Object> moduleConfigMap = new HashMap<>();
    public Set<String> forbiddenPlatforms;

    public FunAdConfig(Context context) {
        // Only the application context is kept, so passing an Activity does not hold it. context
        // must be non-null.
        this.appContext = context.getApplicationContext();
    }
}
