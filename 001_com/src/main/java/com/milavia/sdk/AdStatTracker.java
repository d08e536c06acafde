/*
 * Parses the ad configuration in one pass. It reads the ssps and their placements first, indexing
 * each placement by pid. It then reads the slots, whose layers name placements by pid and are
 * resolved through that index. A missing required key makes the constructor throw JSONException,
 * while optional keys take defaults. The ssps, placements, slots and layers keep their order from
 * the file.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad configuration: the ssps with their placements, the slots, and the app-install switches.
 * Read from JSON (see README, "The ad configuration").
 */
public class AdStatTracker {
    public final List<Ssp> ssps = new ArrayList<>();
    public final List<SlotConfig> slotConfigs = new ArrayList<>();
    public final boolean appInstEnable;
    public final long appInstPollingT;
    public final long appInstMaxPersistT;

    public AdStatTracker(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // When a key is absent, the default applies: the switch is off, polling is 3 and the
        // maximum is 1440.
        appInstEnable = root.optBoolean("appInstEnable", false);
        appInstPollingT = root.optLong("appInstPollingT", 3);
        appInstMaxPersistT = root.optLong("appInstMaxPersistT", 1440);
        Map<String, Ssp.Pid> pidsById = new HashMap<>();
        JSONArray sspArray = root.getJSONArray("ssps");
        for (int i = 0; i < sspArray.length(); i++) {
            JSONObject sspJson = sspArray.getJSONObject(i);
            Ssp ssp = new Ssp(sspJson.getString("sspId"), sspJson.getString("type"));
            JSONArray pidArray = sspJson.getJSONArray("pids");
            for (int j = 0; j < pidArray.length(); j++) {
                JSONObject p = pidArray.getJSONObject(j);
                // A placement must have pid and type. When absent, basePrice defaults to 0, tmout
                // to 30, isBidding to false and interval to 0.
                Ssp.Pid pid = new Ssp.Pid(ssp, p.getString("pid"), p.getString("type"), p.optDouble("basePrice", 0),
                        p.optInt("tmout", 30), p.optBoolean("isBidding", false), p.optInt("interval", 0));
                ssp.pids.add(pid);
                // A pid that appears again, even under another ssp, replaces the earlier entry, so
                // slots resolve it to the last one parsed.
                pidsById.put(pid.pid, pid);
            }
            ssps.add(ssp);
        }
        JSONArray slotArray = root.getJSONArray("slots");
        for (int i = 0; i < slotArray.length(); i++) {
            JSONObject s = slotArray.getJSONObject(i);
            SlotConfig slot = new SlotConfig(s.getString("sid"), s.optInt("sessionType", 0), s.optBoolean("probe", false),
                    s.optBoolean("polling", false), s.optLong("pollInterval", 0));
            JSONArray layerArray = s.getJSONArray("layers");
            for (int j = 0; j < layerArray.length(); j++) {
                SlotConfig.LayerConfig layer = new SlotConfig.LayerConfig();
                // Each layer is a JSON array of pid strings, so layers is an array of arrays.
                JSONArray pidIds = layerArray.getJSONArray(j);
                for (int k = 0; k < pidIds.length(); k++) {
                    Ssp.Pid pid = pidsById.get(pidIds.getString(k));
                    // An unknown pid is skipped rather than fatal. A layer whose pids are all
                    // unknown is still added, just empty.
                    if (pid == null) {
                        LogPrinter.e("Slot %s names unknown pid %s: left out of its layer", slot.sid, pidIds.getString(k));
                        continue;
                    }
                    layer.pids.add(new SlotConfig.PidConfig(pid));
                }
                slot.layers.add(layer);
            }
            slotConfigs.add(slot);
        }
    }
}
