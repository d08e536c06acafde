/*
 * An immutable ad record filled from JSON with opt calls, so a missing key gives an empty string,
 * 0 or false instead of an exception. The SDK reads it through the getters, and the reporting,
 * caching and screen code all use the same instance.
 */
package com.zensatec.opensdk.core;

import org.json.JSONObject;

/**
 * 一条广告的数据，取自广告 JSON（键名同字段名）。
 */
public class Info {

    /**
     * Joined with the launch pid to key StatsTracker callbacks, and with traceid and pid to build
     * the InfoCache key.
     */
    private final String id;
    private final String traceid;
    private final String pid;
    private final int type;
    private final String title;
    private final String desc;
    private final String appName;
    private final String dl_name;
    private final String icon;
    private final String btndesc;
    private final String dlUrl;
    private final String lpUrl;
    private final String open;
    /** 跳过倒计时 / 发奖所需播放秒数。 */
    private final int vvt;
    /** 奖励数量。 */
    private final long vvamount;
    private final String extraInfo;
    /** 播放进度上报的监测地址（JSON 数组）。 */
    private final String vv_ins_urls;
    /** 大于 0 时上报页面展示。 */
    private final int xn;
    /** 返回策略：为 0 时系统返回可关闭页面；小于 0 时消费返回键。 */
    private final int cb;
    /** 1 抬起时点击，2 按下时点击。 */
    private final int clickType;
    /** 播放 5 秒后弹出奖励弹窗。 */
    private final boolean forceClick;

    public Info(JSONObject o) {
        id = o.optString("id");
        traceid = o.optString("traceid");
        pid = o.optString("pid");
        type = o.optInt("type");
        title = o.optString("title");
        desc = o.optString("desc");
        appName = o.optString("appName");
        dl_name = o.optString("dl_name");
        icon = o.optString("icon");
        btndesc = o.optString("btndesc");
        dlUrl = o.optString("dlUrl");
        lpUrl = o.optString("lpUrl");
        open = o.optString("open");
        // optInt also accepts numeric strings, so "15" gives 15; a non-numeric value gives 0.
        vvt = o.optInt("vvt");
        vvamount = o.optLong("vvamount");
        extraInfo = o.optString("extraInfo");
        // Kept as raw text; ReportHelper.reportUrls parses it as a JSON array when pinging.
        vv_ins_urls = o.optString("vv_ins_urls");
        xn = o.optInt("xn");
        cb = o.optInt("cb");
        clickType = o.optInt("clickType");
        // optBoolean accepts a boolean or the string "true" in any case; anything else gives
        // false.
        forceClick = o.optBoolean("forceClick");
    }

    public String getId() {
        return id;
    }

    public String getTraceid() {
        return traceid;
    }

    public String getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAppName() {
        return appName;
    }

    public String getDl_name() {
        return dl_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBtndesc() {
        return btndesc;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public String getLpUrl() {
        return lpUrl;
    }

    public String getOpen() {
        return open;
    }

    public int getVvt() {
        return vvt;
    }

    public long getVvamount() {
        return vvamount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getVv_ins_urls() {
        return vv_ins_urls;
    }

    public int getXn() {
        return xn;
    }

    public int getCb() {
        return cb;
    }

    public int getClickType() {
        return clickType;
    }

    public boolean isForceClick() {
        return forceClick;
    }
}
