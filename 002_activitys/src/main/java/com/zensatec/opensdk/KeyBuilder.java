/*
 * Joins the parts with underscores, so traceid "t1", id "7" and pid "p2" give "t1_7_p2".
 */
package com.zensatec.opensdk;

/**
 * 广告缓存键。
 */
public final class KeyBuilder {

    public static String build(String traceid, String id, String pid) {
        return traceid + "_" + id + "_" + pid;
    }
}
