/*
 * Holds one shared AppProtocol constant, built when the class loads from a single 1.0 scale list
 * and the "ramps" label.
 */
package com.drarera.sdk;

import kotlin.collections.CollectionsKt;

public abstract class RampsScaleHolder {

    public static final AppProtocol rampsScaleSet = new AppProtocol(
            CollectionsKt.listOf(Float.valueOf(1.0F)),
            "ramps"
    );

    public static final AppProtocol getRampsScaleSet() {
        return rampsScaleSet;
    }
}
