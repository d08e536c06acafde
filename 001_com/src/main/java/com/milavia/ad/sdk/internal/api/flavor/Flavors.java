package com.milavia.ad.sdk.internal.api.flavor;

import com.milavia.sdk.ArpuTracker;
import com.weldanex.plugin.rc.RC;

/**
 * The parts of the SDK that a flavor of the build supplies.
 */
public final class Flavors {
    public static final PluginRC PLUGIN_RC = new RC();
    public static final CpmAware CPM_AWARE = new ArpuTracker();
    public static final CallBackAware CALL_BACK_AWARE = new CallBackAware();
}
