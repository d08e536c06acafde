/*
 * Holds a fixed version string, and getVersion returns that same constant on every call.
 */
package com.milavia.module.gm;

/**
 * The version of this SDK build, sent with the GM module's reports.
 */
public final class PluginInfo {
    /** Kept equal to the project version in pom.xml. */
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
