package com.weldanex.plugin.rc;

/**
 * The app's callback for the RC plug-in's interceptions.
 */
public interface RCCallback {
}
