package com.milavia.sdk;

/**
 * What a slot loader hands to its placements' loader factories.
 */
public class AdLoadParams {
}
