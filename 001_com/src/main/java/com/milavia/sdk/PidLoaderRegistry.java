/*
 * Makes a fresh placement loader on each call. It looks up the factory that LoaderRegistry holds
 * for the pid's id and hands it the one AdLoadParams given at construction, so every loader made
 * here shares those params.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.config.Ssp;

/**
 * Makes the pid loaders of a slot through the LoaderFactory the serving module registered.
 */
public class PidLoaderRegistry {
    private final AdLoadParams params;

    public PidLoaderRegistry(AdLoadParams params) {
        this.params = params;
    }

    /** A new loader of the placement, or null when no module serves it. */
    public PidLoader getLoader(Ssp.Pid pid) {
        LoaderFactory factory = LoaderRegistry.getFactory(pid.pid);
        return factory == null ? null : (PidLoader) factory.create(params);
    }
}
