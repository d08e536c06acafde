package com.milavia.ad.sdk.internal.api.flavor;

import android.content.Context;

import com.milavia.ad.sdk.FunAdType;

/**
 * The remote-config plug-in: hands out the interceptor for an ssp, sid, aid or price, or null.
 */
public interface PluginRC {
    void init(Context context);

    RCInterceptor shouldInterceptBdOrWf(String ssp, FunAdType adType, boolean needRipper);

    RCInterceptor shouldInterceptSid(String pid, FunAdType adType);

    RCInterceptor shouldIntercept(String ssp, FunAdType adType);

    RCInterceptor shouldInterceptByPrice(String aid, FunAdType adType, boolean needRipper, double price);
}
