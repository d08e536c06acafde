package com.milavia.ad.sdk.internal.api;

import android.app.Activity;
import android.view.View;

import com.milavia.ad.sdk.CustomInflater;
import com.milavia.ad.sdk.ExpressInflater;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.module.gm.AdReportData;
import com.milavia.module.gm.NativeAdDelegate;

/**
 * A loaded ad handed to the app as a FunNativeAd2; its show calls reach the adapter's bridger.
 */
public class BaseNativeAd2<H extends AdReportData> implements FunNativeAd2 {
    private final NativeType nativeType;
    private final H obj;
    private final NativeAdDelegate delegate;
    private final FunNativeAd2Bridger<H> bridger;
    private View expressView;

    public BaseNativeAd2(NativeType nativeType, H obj, NativeAdDelegate delegate, FunNativeAd2Bridger<H> bridger) {
        this.nativeType = nativeType;
        this.obj = obj;
        this.delegate = delegate;
        this.bridger = bridger;
    }

    @Override
    public NativeType getNativeType() {
        return nativeType;
    }

    /** The ad's ready-made view, made on first use and the same afterwards. */
    public View getExpressView() {
        if (expressView == null) {
            expressView = bridger.createExpressView(obj);
        }
        return expressView;
    }

    @Override
    public void showExpress(Activity activity, ExpressInflater inflater, FunAdInteractionListener listener) {
        inflater.setExpressView(getExpressView());
        bridger.showExpress(activity, inflater, delegate.sid, obj, this, listener);
    }

    @Override
    public void showCustom(Activity activity, CustomInflater inflater, FunAdInteractionListener listener) {
        bridger.showCustom(activity, inflater, delegate.sid, obj, this, listener);
    }
}
