package com.milavia.ad.sdk.internal.api;

/**
 * Holds an ad platform's express listener, typed by the platform's own interfaces at the call
 * that sets it.
 */
public class ExpressAdListenerWrapper {
    public Object listener;
}
