/*
 * An immutable copy of the settings, built through Builder, that carries two mutable helpers
 * created per instance. RuntimeAdConfig holds values that may change after init. ModuleInitManager
 * holds the init callback and fires it when modules report ready. Builder defaults differ from
 * FunAdConfig's: video sound is false unless set, and the context is kept as given.
 */
package com.milavia.ad.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's own copy of the app's configuration, with the state that changes at run time.
 */
public class FunAdConfigInner {
    public final Context appContext;
    public final String appName;
    public final String appId;
    public final String userId;
    public final boolean isUseTextureView;
    public final boolean isVideoSoundEnable;
    public final boolean isVideoDataFlowAutoStart;
    public final boolean logEnabled;
    public final boolean forbidStrategyEnable;
    public final boolean pkChangeReceiveEnable;
    public final boolean isUseCloudAdConfiguration;
    /**
     * This is the builder's map itself, not a copy, so later changes to the map passed to
     * setConfigAdConfig show here.
     */
    public final Map<String, Object> moduleConfigMap;
    /**
     * This is the builder's own set. Calling forbiddenPlatform after build also adds to configs
     * already built.
     */
    public final Set<String> forbiddenPlatforms;
    public final RuntimeAdConfig runtimeAdConfig = new RuntimeAdConfig();
    public final ModuleInitManager moduleInitManager = new ModuleInitManager();

    private FunAdConfigInner(Builder builder) {
        appContext = builder.appContext;
        appName = builder.appName;
        appId = builder.appId;
        userId = builder.userId;
        isUseTextureView = builder.isUseTextureView;
        isVideoSoundEnable = builder.isVideoSoundEnable;
        isVideoDataFlowAutoStart = builder.isVideoDataFlowAutoStart;
        logEnabled = builder.logEnabled;
        forbidStrategyEnable = builder.forbidStrategyEnable;
        pkChangeReceiveEnable = builder.pkChangeReceiveEnable;
        isUseCloudAdConfiguration = builder.isUseCloudAdConfiguration;
        moduleConfigMap = builder.moduleConfigMap;
        forbiddenPlatforms = builder.forbiddenPlatforms;
    }

    /**
     * Settings that may change after init.
     */
    public static class RuntimeAdConfig {
        /**
         * volatile so a change made on one thread is seen by readers on others. Personal
         * recommendation starts enabled.
         */
        public volatile boolean personalRecommendStatus = true;
        /**
         * Null until setRcUserId is called.
         */
        public volatile String rcUserId;

        public void updatePersonalRecommendStatus(boolean status) {
            personalRecommendStatus = status;
        }

        public void setRcUserId(String userId) {
            rcUserId = userId;
        }
    }

    /**
     * Tells the app's SdkInitializeCallback once the ad modules are initialized.
     */
    public static class ModuleInitManager {
        /**
         * Must be set before onModulesInitialized runs. Otherwise that call finds null, skips, and
         * the callback is never told later.
         */
        private SdkInitializeCallback callBack;

        public void setCallBack(SdkInitializeCallback callBack) {
            this.callBack = callBack;
        }

        /**
         * There is no guard against repeats, so each call fires onComplete again.
         */
        public void onModulesInitialized() {
            if (callBack != null) {
                callBack.onComplete();
            }
        }
    }

    public static class Builder {
        private final Context appContext;
        private String appName;
        private String appId;
        private String userId;
        private boolean isUseTextureView;
        /**
         * Defaults to false, unlike FunAdConfig where sound starts enabled.
         */
        private boolean isVideoSoundEnable;
        private boolean isVideoDataFlowAutoStart;
        private boolean logEnabled;
        private boolean forbidStrategyEnable;
        private boolean pkChangeReceiveEnable;
        private boolean isUseCloudAdConfiguration;
        /**
         * setConfigAdConfig replaces the map wholesale and keeps null as given.
         */
        private Map<String, Object> moduleConfigMap = new HashMap<>();
        /**
         * Entries only accumulate, and a repeated platform is stored once.
         */
        private final Set<String> forbiddenPlatforms = new HashSet<>();

        public Builder(Context appContext) {
            // Stored exactly as given, with no switch to the application context.
            this.appContext = appContext;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            isUseTextureView = useTextureView;
            return this;
        }

        public Builder setVideoSoundEnable(boolean videoSoundEnable) {
            isVideoSoundEnable = videoSoundEnable;
            return this;
        }

        public Builder setVideoDataFlowAutoStart(boolean autoStart) {
            isVideoDataFlowAutoStart = autoStart;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setForbidStrategyEnable(boolean forbidStrategyEnable) {
            this.forbidStrategyEnable = forbidStrategyEnable;
            return this;
        }

        public Builder setPkChangeReceiveEnable(boolean pkChangeReceiveEnable) {
            this.pkChangeReceiveEnable = pkChangeReceiveEnable;
            return this;
        }

        public Builder setUseCloudAdConfiguration(boolean useCloudAdConfiguration) {
            isUseCloudAdConfiguration = useCloudAdConfiguration;
            return this;
        }

        public Builder setConfigAdConfig(Map<String, Object> moduleConfigMap) {
            this.moduleConfigMap = moduleConfigMap;
            return this;
        }

        public Builder forbiddenPlatform(String platform) {
            forbiddenPlatforms.add(platform);
            return this;
        }

        /**
         * Every build from this builder shares the same map and set.
         */
        public FunAdConfigInner build() {
            return new FunAdConfigInner(this);
        }
    }
}
