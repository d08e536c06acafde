/*
 * Polls the installed package list on the main thread through a Handler. start takes a snapshot of
 * what is installed and schedules check. check reports every package it has not seen before, then
 * reschedules itself while the next poll still falls within the maximum time. The known set only
 * grows, so a package is reported once even if it is removed and installed again.
 */
package com.milavia.sdk;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.internal.api.reporter.Reporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Looks at the installed packages every appInstPollingT minutes until appInstMaxPersistT minutes
 * have passed, and reports each package installed since the start once.
 */
public final class AppInstallMonitor {
    private static final AppInstallMonitor INSTANCE = new AppInstallMonitor();
    private static final Reporter reporter = new Reporter.Builder().setUrl("https://ad-report.example/inst/").build();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> known = new HashSet<>();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };
    private long startedAt;

    public static AppInstallMonitor getInstance() {
        return INSTANCE;
    }

    /** Called once, from init. */
    public void start() {
        startedAt = SystemClock.elapsedRealtime();
        known.addAll(installedPackages());
        // Minutes are turned into milliseconds by multiplying by 60000; for example,
        // appInstPollingT 3 puts the first check 180000 ms later.
        handler.postDelayed(check, FunAdSdkInner.appInstPollingT * 60000L);
    }

    private void check() {
        for (String pkg : installedPackages()) {
            if (known.add(pkg)) {
                Map<String, Object> params = new HashMap<>();
                params.put("pkg", pkg);
                reporter.logEvent("app_inst", params);
            }
        }
        long pollingMs = FunAdSdkInner.appInstPollingT * 60000L;
        // The next check is scheduled only if it would land within the limit. With polling 3 and a
        // maximum of 10, checks run at about 3, 6 and 9 minutes, and the one at 9 stops because 12
        // exceeds 10.
        if (SystemClock.elapsedRealtime() - startedAt + pollingMs <= FunAdSdkInner.appInstMaxPersistT * 60000L) {
            handler.postDelayed(check, pollingMs);
        }
    }

    private static Set<String> installedPackages() {
        Set<String> packages = new HashSet<>();
        for (PackageInfo info : FunAdSdkInner.getAppContext().getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return Collections.unmodifiableSet(packages);
    }
}
