package com.milavia.ad.sdk;

/**
 * How the app wants ad clicks to jump; kept by FunAdSdkInner.
 */
public class JumpParameter {
}
