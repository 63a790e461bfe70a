package com.drarera.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DrareRaHandlers extends CallbackHolder {

    public final handlers.ActionHandler.FailureListener onFailure;
    public final handlers.ActionHandler.MessageListener onMessage;
    public final handlers.ActionHandler.ReadyCallback onReady;
    public final handlers.ActionHandler.ResultListener onResult;
    public final handlers.ActionHandler.LogListener onLog;

    /**
     * Each Kotlin function is wrapped in its own listener type, and none is checked for null here.
     */
    public DrareRaHandlers(Function1<OnAuthTokenRequestPayload, Unit> onConfig,
                           Function0 onBegin,
                           Function0 onReady,
                           Function0 onFailure,
                           Function1<OnLoginRequestPayload, Unit> onMessage,
                           Function1<OnInitiateDepositRequestPayload, OnInitiateDepositResponsePayload> onResult,
                           Function1<OnTransactionCompletedRequestPayload, Unit> onLog) {
        // Only the superclass constructor arguments are set here; onConfig and onBegin are
        // installed afterwards through the inherited setters.
        super(null, null);
        this.setConfigListener(new handlers.ActionHandler.ConfigListener(onConfig));
        this.setReadyListener(new handlers.ActionHandler.ReadyListener(onBegin));
        // The remaining five listeners live in final fields here, fixed for the object's lifetime.
        this.onReady = new handlers.ActionHandler.ReadyCallback(onReady);
        this.onFailure = new handlers.ActionHandler.FailureListener(onFailure);
        this.onMessage = new handlers.ActionHandler.MessageListener(onMessage);
        this.onResult = new handlers.ActionHandler.ResultListener(onResult);
        this.onLog = new handlers.ActionHandler.LogListener(onLog);
    }

    public final handlers.ActionHandler.ResultListener getOnResult() {
        return this.onResult;
    }

    public final handlers.ActionHandler.FailureListener getOnFailure() {
        return this.onFailure;
    }

    public final handlers.ActionHandler.MessageListener getOnMessage() {
        return this.onMessage;
    }

    public final handlers.ActionHandler.ReadyCallback getOnReady() {
        return this.onReady;
    }
}
