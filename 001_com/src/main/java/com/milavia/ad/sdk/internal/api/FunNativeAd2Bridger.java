package com.milavia.ad.sdk.internal.api;

import android.app.Activity;
import android.view.View;

import com.milavia.ad.sdk.CustomInflater;
import com.milavia.ad.sdk.ExpressInflater;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.module.gm.AdReportData;
import com.milavia.module.gm.BaseAdAdapter;

/**
 * What a BaseNativeAd2 asks of the adapter that loaded its ad: the ad's own view and the two ways
 * of showing it. sid is the slot the ad was taken for.
 */
public abstract class FunNativeAd2Bridger<H extends AdReportData> {

    /** adapter: the adapter that loaded the ad. */
    public FunNativeAd2Bridger(BaseAdAdapter<H> adapter) {
    }

    /** The ad's ready-made view (asked once per native ad). */
    public abstract View createExpressView(H obj);

    public abstract void showCustom(Activity activity, CustomInflater customInflater, String sid, H obj,
                                    BaseNativeAd2 funNativeAd, FunAdInteractionListener interactionListener);

    public abstract void showExpress(Activity activity, ExpressInflater expressInflater, String sid, H obj,
                                     BaseNativeAd2 funNativeAd, FunAdInteractionListener interactionListener);
}
