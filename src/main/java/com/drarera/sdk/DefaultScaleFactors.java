package com.drarera.sdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DefaultScaleFactors {

    /**
     * A single scale factor of 1.0, boxed as Float.
     */
    public static final List<Float> scaleFactors = CollectionsKt.listOf(Float.valueOf(1.0F));

    public static final List getScaleFactors() {
        return scaleFactors;
    }
}
