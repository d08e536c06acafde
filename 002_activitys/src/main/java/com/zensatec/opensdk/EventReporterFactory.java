/*
 * Returns a fresh EventReporter on every call; the context is not used.
 */
package com.zensatec.opensdk;

import android.content.Context;

/**
 * 取事件上报器：每次一个新实例，各发一个事件。
 */
public final class EventReporterFactory {

    public static EventReporter get(Context context) {
        return new EventReporter();
    }
}
