/*
 * An abstract class with no members, so it defines nothing to use.
 */
package com.milavia.plugin.rc;

public abstract class RcConstants {
}
