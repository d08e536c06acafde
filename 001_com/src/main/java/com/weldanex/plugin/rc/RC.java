/*
 * Implements PluginRC so that each of its four interceptor lookups returns null, meaning no ssp,
 * pid, aid or price is given an interceptor here. init just writes a debug log line.
 */
package com.weldanex.plugin.rc;

import android.content.Context;

import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.internal.api.flavor.PluginRC;
import com.milavia.ad.sdk.internal.api.flavor.RCInterceptor;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import java.util.HashMap;
import java.util.Map;

public class RC implements PluginRC {
    public final Object lock = new Object();

    public final Map rcCache = new HashMap();
    public final Map rcOverrides = new HashMap();

    @Override
    public void init(Context context) {
        LogPrinter.d("hotfix local plug rc");
    }

    @Override
    public RCInterceptor shouldInterceptBdOrWf(String ssp, FunAdType adType, boolean needRipper) {
        return null;
    }

    @Override
    public RCInterceptor shouldInterceptSid(String pid, FunAdType adType) {
        return null;
    }

    @Override
    public RCInterceptor shouldIntercept(String ssp, FunAdType adType) {
        return null;
    }

    public static void setRCCallback(RCCallback rcCallback) {
    }

    @Override
    public RCInterceptor shouldInterceptByPrice(String aid, FunAdType adType, boolean needRipper, double price) {
        return null;
    }

}
