/*
 * Four empty, final sets that callers add to and that are never replaced, one per field the rules
 * match on.
 */
package com.milavia.ad.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The remote-config rules on ad fields: a shown ad matching one is intercepted.
 */
public class RCRippedAdFieldInfo {
    public final Set<String> rcPkgSet = new HashSet<>();
    /** Matched as substrings of the click URL. */
    public final Set<String> rcClkUrlSet = new HashSet<>();
    public final Set<String> rcTilSet = new HashSet<>();
    public final Set<String> rcCopSet = new HashSet<>();
}
