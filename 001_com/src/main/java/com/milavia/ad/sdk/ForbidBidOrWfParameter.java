package com.milavia.ad.sdk;

/**
 * Forbids bidding or waterfall for some placements; kept by FunAdSdkInner.
 */
public class ForbidBidOrWfParameter {
}
