/*
 * Decides whether a ripped ad is blocked by matching it against four configured sets, checked in
 * order: click URL substrings, package names, titles and corporation names. The first match
 * reports its rule through the given RcReporter and returns true. A null ad, missing config or no
 * match returns false without reporting.
 */
package com.milavia.plugin.rc;

import android.text.TextUtils;

import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.RCRippedAdFieldInfo;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import java.util.Set;

public abstract class RippedAdInterceptor {

    public static boolean intercept(RippedAd rippedAd, RcReporter rcReporter) {
        if (rippedAd == null) {
            LogPrinter.d("rippedAd is null, no intercept");
            return false;
        }
        RCRippedAdFieldInfo rcRippedAdFieldInfo = FunAdSdkInner.getRcRippedFieldInfo();
        if (rcRippedAdFieldInfo == null) {
            LogPrinter.d("no intercept, rc rippedAd fields info null");
            return false;
        }
        // The sets are iterated without null checks, so each must be non-null whenever the info
        // object exists.
        Set<String> rcPkgSet = rcRippedAdFieldInfo.rcPkgSet;
        Set<String> rcClkUrlSet = rcRippedAdFieldInfo.rcClkUrlSet;
        Set<String> rcTitleSet = rcRippedAdFieldInfo.rcTilSet;
        Set<String> rcConNameSet = rcRippedAdFieldInfo.rcCopSet;

        String clkUrl = rippedAd.clickUrl;
        // Click URLs match by substring, so an entry "clk" matches "a/clk/7"; the other three
        // fields need exact equality.
        if (!TextUtils.isEmpty(clkUrl)) {
            for (String s : rcClkUrlSet) {
                // Entries are trimmed and blanks skipped, because an empty entry would make
                // contains true for every URL.
                s = s.trim();
                if (TextUtils.isEmpty(s)) continue;
                if (clkUrl.contains(s)) {
                    rcReporter.reportInterceptByClickUrl(rippedAd);
                    LogPrinter.d("intercept by rc clkUrl : %s ", s);
                    return true;
                }
            }
        }

        String appPkg = rippedAd.appPkg;
        if (!TextUtils.isEmpty(appPkg)) {
            for (String s : rcPkgSet) {
                s = s.trim();
                if (TextUtils.isEmpty(s)) continue;
                // Only the entry is trimmed; the ad's own package, title and corporation are
                // compared as they are, so extra spaces in them prevent a match.
                if (s.equals(appPkg)) {
                    rcReporter.reportInterceptByPkg(rippedAd);
                    LogPrinter.d("intercept by rc rcPkg : %s ", s);
                    return true;
                }
            }
        }

        String title = rippedAd.title;
        if (!TextUtils.isEmpty(title)) {
            for (String s : rcTitleSet) {
                s = s.trim();
                if (TextUtils.isEmpty(s)) continue;
                if (s.equals(title)) {
                    rcReporter.reportInterceptByTitle(rippedAd);
                    LogPrinter.d("intercept by rc rcTitle : %s ", s);
                    return true;
                }
            }
        }

        String conName = rippedAd.corporation;
        if (!TextUtils.isEmpty(conName)) {
            for (String s : rcConNameSet) {
                s = s.trim();
                if (TextUtils.isEmpty(s)) continue;
                if (s.equals(conName)) {
                    rcReporter.reportInterceptByCorporation(rippedAd);
                    LogPrinter.d("intercept by rc rcConName : %s ", s);
                    return true;
                }
            }
        }
        return false;
    }
}
