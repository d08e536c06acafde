package com.milavia.ad.sdk;

/**
 * A price-risk setting of the app; kept by FunAdSdkInner.
 */
public class PriceRiskParam {
}
