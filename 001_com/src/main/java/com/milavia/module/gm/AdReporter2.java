/*
 * Builds the extra key-value fields attached to ad event reports for one ad placement. The
 * constructor copies the placement's id, base price and bidding flag, and onReport turns an
 * AdReportData into an ordered list of name/value pairs. It adds the load-only fields for the
 * ld_succeed and ld_err events.
 */
package com.milavia.module.gm;

import android.util.Pair;

import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.utils.AdReporter;
import com.milavia.ad.sdk.internal.api.utils.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class AdReporter2 extends AdReporter<AdReportData> {
    public final double basePrice;
    public final boolean isBidding;
    public final String pid;

    public AdReporter2(Ssp.Pid pid) {
        super(pid.pid, pid.type, pid.ssp.type);
        basePrice = pid.basePrice;
        isBidding = pid.isBidding;
        this.pid = pid.pid;
    }

    @Override
    public List onReport(AdReportData reportData, String eventName) {
        // No report fields are produced when there is no data or no ad, and null is returned
        // rather than an empty list.
        if (reportData == null || reportData.getAd() == null)
            return null;
        List<Pair<String, Object>> list = new ArrayList<>();
        // 平台 ID、广告位 ID,
        list.add(Pair.create("subPlat", reportData.getSubPlat()));
        list.add(Pair.create("subAid", reportData.getSubAid()));
        list.add(Pair.create("csj_rq_id", reportData.getCsjRqId()));
        // 原始数值除以 1000 再除以 100
        double rvn = (reportData.getRevenue() / 1000.0) / 100.0;
        double cRvn = (reportData.getCRevenue() / 1000.0) / 100.0;
        // Bidding is reported as true when either this placement bids or the SDK-wide
        // bidding-with-base-price switch is on.
        boolean isBid = isBidding || FunAdSdkInner.usedBiddingWithBasePrice();
        // Example: raw revenue 250000 gives rvn 2.5, so rvnInt is 2500000 and "2500000" is
        // hashed. Digits beyond the sixth decimal are floored away.
        int rvnInt = (int) Math.floor(rvn * 1000000);
        list.add(Pair.create("obp", FunAdSdkInner.usedBiddingWithBasePrice()));
        list.add(Pair.create("rvn", rvn));
        list.add(Pair.create("rvnM", MD5Utils.getMD5String(String.valueOf(rvnInt))));
        list.add(Pair.create("bid", isBid));
        list.add(Pair.create("subBid", reportData.getSubBid()));
        // eventName must be non-null because equals is called on it; allF and forbidCache are sent
        // only for the two load-result events.
        if (eventName.equals("ld_succeed") || eventName.equals("ld_err")) {
            list.add(Pair.create("allF", reportData.getAllF()));
            list.add(Pair.create("forbidCache", FunAdSdkInner.forbidBiddingCache()));
        }
        list.add(Pair.create("cRvn", cRvn));
        // 插件版本
        list.add(Pair.create("plugV", PluginInfo.getVersion()));
        if (eventName.equals("ld_succeed")) {
            list.add(Pair.create("err", reportData.getErr()));
        }
        return list;
    }
}
