/*
 * Wraps caller-supplied Kotlin function values into typed listener objects. Two are stored through
 * setters inherited from CallbackHolder, and five go into final fields of this class. All wrapping
 * happens once in the constructor, so the set of handlers cannot change after construction.
 */
package com.drarera.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DrareRaHandlers extends CallbackHolder {

    public final handlers.ActionHandler.FailureListener onKmsWalletCreated;
    public final handlers.ActionHandler.MessageListener onLogin;
    public final handlers.ActionHandler.ReadyCallback onUnsupportedRegion;
    public final handlers.ActionHandler.ResultListener onInitiateDeposit;
    public final handlers.ActionHandler.LogListener onTransactionCompleted;

    public DrareRaHandlers(Function1<OnAuthTokenRequestPayload, Unit> onAuthToken,
                           Function0 onSwapsCustomerSetupComplete,
                           Function0 onUnsupportedRegion,
                           Function0 onKmsWalletCreated,
                           Function1<OnLoginRequestPayload, Unit> onLogin,
                           Function1<OnInitiateDepositRequestPayload, OnInitiateDepositResponsePayload> onInitiateDeposit,
                           Function1<OnTransactionCompletedRequestPayload, Unit> onTransactionCompleted) {
        // Only the superclass constructor arguments are set here; onAuthToken and
        // onSwapsCustomerSetupComplete are installed afterwards through the inherited setters.
        super(null, null);
        this.setOnAuthToken(new handlers.ActionHandler.ConfigListener(onAuthToken));
        this.setOnSwapsCustomerSetupComplete(new handlers.ActionHandler.ReadyListener(onSwapsCustomerSetupComplete));
        // The Function0 handlers take no payload, yet each is wrapped in a different listener
        // type, so these fields are not interchangeable even though their parameters have the same
        // shape.
        this.onUnsupportedRegion = new handlers.ActionHandler.ReadyCallback(onUnsupportedRegion);
        this.onKmsWalletCreated = new handlers.ActionHandler.FailureListener(onKmsWalletCreated);
        this.onLogin = new handlers.ActionHandler.MessageListener(onLogin);
        // onInitiateDeposit is the only handler here whose function returns a value: a deposit
        // response payload rather than Unit.
        this.onInitiateDeposit = new handlers.ActionHandler.ResultListener(onInitiateDeposit);
        this.onTransactionCompleted = new handlers.ActionHandler.LogListener(onTransactionCompleted);
    }

    /**
     * Getters exist for four of the five fields; onTransactionCompleted is reached only through
     * its public field.
     */
    public final handlers.ActionHandler.ResultListener getOnInitiateDeposit() {
        return this.onInitiateDeposit;
    }

    public final handlers.ActionHandler.FailureListener getOnKmsWalletCreated() {
        return this.onKmsWalletCreated;
    }

    public final handlers.ActionHandler.MessageListener getOnLogin() {
        return this.onLogin;
    }

    public final handlers.ActionHandler.ReadyCallback getOnUnsupportedRegion() {
        return this.onUnsupportedRegion;
    }
}
