/*
 * Carries an optional Info and writes its fields into an event that EventReporter is building.
 */
package com.zensatec.opensdk;

import com.zensatec.opensdk.core.Info;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 一次上报所属的广告（可为 null，如 infoNull）。
 */
public class InfoEvent {

    private final Info info;

    public InfoEvent(Info info) {
        this.info = info;
    }

    /** 写入时间与广告标识，与展示页自建的事件体同格式。 */
    void write(JSONStringer s) throws JSONException {
        // The timestamp, traceid and id are written as Base64 text, while pid and type are written
        // raw; with a null Info, only "e" and "timeis" appear in the event.
        s.key("timeis").value(ValueEncoder.encode(String.valueOf(System.currentTimeMillis())));
        if (info != null) {
            s.key("pid").value(info.getPid())
                    .key("traceid").value(ValueEncoder.encode(info.getTraceid()))
                    .key("cid").value(ValueEncoder.encode(info.getId()))
                    .key("type").value(info.getType());
        }
    }
}
