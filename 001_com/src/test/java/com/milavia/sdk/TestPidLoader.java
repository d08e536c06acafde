/*
 * Stands in for a real placement loader in the tests. serve registers a factory per pid that
 * builds a TestPidLoader and remembers it in made, where of() finds it. loadInternal only counts
 * the call, and the test then finishes the load by calling succeed or fail, which set this
 * loader's state and notify through PidLoader. A show consumes the loaded ad once.
 */
package com.milavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

import java.util.HashMap;
import java.util.Map;

/** A test-only placement loader: counts its loads, loads or fails when told, shows its ad once. */
public class TestPidLoader extends PidLoader {
    /**
     * Keyed by pid and holding only the most recent loader built for that pid; an earlier one is
     * overwritten.
     */
    static final Map<String, TestPidLoader> made = new HashMap<>();
    int loads;
    boolean loaded;
    double price;

    TestPidLoader(Ssp.Pid pid) {
        // Every test loader is typed as a banner, whatever the pid's own type.
        super(FunAdType.obtainType(pid, FunAdType.AdType.BANNER), pid);
    }

    /** Serves each pid with a new TestPidLoader, kept in made under the pid. */
    static void serve(Iterable<Ssp.Pid> pids) {
        for (Ssp.Pid pid : pids) {
            // The factory runs each time a registry builds a loader for this pid, so made always
            // points at the newest one.
            LoaderRegistry.registerFactory(pid.pid, params -> {
                TestPidLoader loader = new TestPidLoader(pid);
                made.put(pid.pid, loader);
                return loader;
            });
        }
    }

    static TestPidLoader of(String pid) {
        return made.get(pid);
    }

    void succeed(double price) {
        // The state is set before notifyLoaded, so listeners that check isLoaded or the price
        // during the notification see the new ad.
        loaded = true;
        this.price = price;
        notifyLoaded(price);
    }

    void fail() {
        // The loaded flag is left alone, so a fail after succeed leaves the earlier ad still
        // loaded.
        notifyLoadError(-1, "no fill");
    }

    void click() {
        notifyClick(null);
    }

    void close() {
        notifyClose();
    }

    @Override
    protected void loadInternal(Context context, FunAdSlot slot) {
        loads++;
    }

    @Override
    protected boolean showInternal(Activity activity, ViewGroup container, String sid) {
        // Returns false with nothing loaded; loaded is cleared before notifyShow so each succeed
        // allows exactly one show.
        if (!loaded) {
            return false;
        }
        loaded = false;
        notifyShow(null, price);
        return true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public int getAdCount() {
        return loaded ? 1 : 0;
    }

    @Override
    public double getBiddingOrBasePrices() {
        // Still returns the last succeed price after a show or destroy, because neither one resets
        // price.
        return price;
    }

    @Override
    public double getRawAdBiddingPrices() {
        return 0;
    }

    @Override
    public RippedAd getRipperAd() {
        return null;
    }

    @Override
    public void destroy() {
        // Only the loaded flag is reset; loads and price are kept, so the tests can still read
        // them.
        loaded = false;
    }
}
