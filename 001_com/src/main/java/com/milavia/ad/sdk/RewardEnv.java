package com.milavia.ad.sdk;

/**
 * The app's reward environment; kept by FunAdSdkInner.
 */
public class RewardEnv {
}
