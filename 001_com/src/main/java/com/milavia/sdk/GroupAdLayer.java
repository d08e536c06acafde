/*
 * Passes the groups to MidAdLayer, then hooks every loader of every group to the consumer
 * registered under its pid. Load results are thus routed per placement rather than per tier.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.PidLoader;

import java.util.List;
import java.util.Map;

/**
 * The mid tier of LayeredAdLoader: each loader's results reach the LayerCallback kept under its
 * pid's cache key.
 */
public class GroupAdLayer extends MidAdLayer {

    public GroupAdLayer(String sid, List<LoaderGroup> groups, Map<String, LayerCallback> consumers) {
        super(sid, groups);
        for (LoaderGroup group : groups) {
            for (Object item : group.loaders) {
                PidLoader loader = (PidLoader) item;
                LayerCallback.hook(loader, consumers.get(loader.getPid().pid));
            }
        }
    }
}
