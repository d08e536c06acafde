/*
 * A single process-wide map from cache key to pending ad; HashMap is not thread-safe, so callers
 * must hold the InfoCache.class lock themselves.
 */
package com.zensatec.opensdk;

import java.util.HashMap;

/**
 * 待展示广告的缓存：键由 {@link KeyBuilder#build} 生成，展示页取走即删。
 */
public final class InfoCache {

    private static final InfoCache INSTANCE = new InfoCache();

    /** 读写时锁 {@code InfoCache.class}。 */
    public final HashMap<String, Object> infoMap = new HashMap<>();

    public static InfoCache getInstance() {
        return INSTANCE;
    }
}
