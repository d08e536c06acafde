/*
 * Turns a slot's load params into a new loader for one placement.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.FunAdLoader;

/**
 * Makes the loader of one configured placement; registered by the module that serves its type.
 */
public interface LoaderFactory {
    FunAdLoader create(AdLoadParams params);
}
