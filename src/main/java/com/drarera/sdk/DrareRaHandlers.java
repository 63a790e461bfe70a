package com.drarera.sdk;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DrareRaHandlers extends CallbackHolder {

    public final se.listeners.FailureListener onFailure;
    public final se.listeners.MessageListener onMessage;
    public final se.listeners.ReadyCallback onReady;
    public final se.listeners.ResultListener onResult;
    public final se.listeners.LogListener onLog;

    /**
     * Each Kotlin function is wrapped in its own listener type, and none is checked for null here.
     */
    public DrareRaHandlers(Function1 onConfig,
                           Function0 onBegin,
                           Function0 onReady,
                           Function0 onFailure,
                           Function1 onMessage,
                           Function1 onResult,
                           Function1 onLog) {
        // Only the superclass constructor arguments are set here; onConfig and onBegin are
        // installed afterwards through the inherited setters.
        super(null, null, 3, null);
        this.setPrimaryCallback(new se.listeners.ConfigListener(onConfig));
        this.setSecondaryCallback(new se.listeners.ReadyListener(onBegin));
        // The remaining five listeners live in final fields here, fixed for the object's lifetime.
        this.onReady = new se.listeners.ReadyCallback(onReady);
        this.onFailure = new se.listeners.FailureListener(onFailure);
        this.onMessage = new se.listeners.MessageListener(onMessage);
        this.onResult = new se.listeners.ResultListener(onResult);
        this.onLog = new se.listeners.LogListener(onLog);
    }

    public final se.listeners.ResultListener getOnResult() {
        return this.onResult;
    }

    public final se.listeners.FailureListener getOnFailure() {
        return this.onFailure;
    }

    public final se.listeners.MessageListener getOnMessage() {
        return this.onMessage;
    }

    public final se.listeners.ReadyCallback getOnReady() {
        return this.onReady;
    }
}
