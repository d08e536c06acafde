package com.milavia.ad.sdk.internal.api.ripper;

/**
 * Fields read out of a loaded ad, matched by the RC rules.
 */
public class RippedAd {
    public String clickUrl;
    public String appPkg;
    public String title;
    public String corporation;
}
