/*
 * Hosts a DrareRa purchase widget inside a FragmentActivity. onCreate reads a JSON string from the
 * "param" intent extra, copies its fields into DrareRaBuyQueryParams, wires seven companion
 * callbacks into DrareRaHandlers, picks Sandbox or Production from the API key prefix, and starts
 * the SDK in dialog mode. A missing extra, bad JSON or any setup exception ends the activity with
 * RESULT_CANCELED. The setup-complete and transaction-complete callbacks end it with RESULT_OK,
 * and the unsupported-region callback ends it with RESULT_CANCELED.
 */
package ci.to.app

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.drarera.sdk.DrareRaAndroidSdk
import com.drarera.sdk.DrareRaWidgetEnvironment
import com.drarera.sdk.DrareRaBuyQueryParams
import com.drarera.sdk.RenderOption
import com.drarera.sdk.DrareRaSdkBuyConfig
import com.drarera.sdk.DrareRaHandlers
import com.drarera.sdk.OnAuthTokenRequestPayload
import com.drarera.sdk.OnInitiateDepositRequestPayload
import com.drarera.sdk.OnInitiateDepositResponsePayload
import com.drarera.sdk.OnLoginRequestPayload
import com.drarera.sdk.OnTransactionCompletedRequestPayload

import org.json.JSONObject

class CustomActivity : FragmentActivity() {
    
    /**
     * The callbacks are static and take the activity as an argument when they must set a result or
     * finish it, so the handlers built in onCreate pass this explicitly.
     */
    companion object {
        fun handleAuthTokenRequest(payload: OnAuthTokenRequestPayload) {
            Log.e("moonpayxxxx", "Received auth token request: ${payload.token}")
        }
        
        /**
         * setResult comes before finish so that the caller receives RESULT_OK.
         */
        fun onCustomerSetupCompleted(activity: CustomActivity) {
            Log.e("moonpayxxxx", "Swaps customer setup completed")
            activity.setResult(RESULT_OK)
            activity.finish()
        }
        
        fun onUnsupportedRegion(activity: CustomActivity) {
            Log.e("moonpayxxxx", "Unsupported region detected")
            activity.setResult(RESULT_CANCELED)
            activity.finish()
        }
        
        fun onKmsWalletCreated() {
            Log.e("moonpayxxxx", "KMS wallet created")
        }
        
        fun onUserLoggedIn(payload: OnLoginRequestPayload) {
            Log.e("moonpayxxxx", "User logged in: ${payload.isRefresh}")
        }
        
        /**
         * Echoes the request's transactionId back in the response; no other deposit work happens
         * here.
         */
        fun onInitiateDeposit(payload: OnInitiateDepositRequestPayload): OnInitiateDepositResponsePayload {
            Log.e("moonpayxxxx", "Initiating deposit for transaction: ${payload.transactionId}")
            return OnInitiateDepositResponsePayload(payload.transactionId)
        }
        
        /**
         * Like onCustomerSetupCompleted, returns RESULT_OK to the caller and closes the activity;
         * the payload id is only logged.
         */
        fun onTransactionCompleted(activity: CustomActivity, payload: OnTransactionCompletedRequestPayload) {
            Log.e("moonpayxxxx", "Transaction completed: ${payload.id}")
            activity.setResult(RESULT_OK)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // A null extra skips all setup and falls to the else branch, which cancels and finishes.
        val paramIntent = intent.getStringExtra("param")
        Log.e("moonpayxxxx", "paramIntentxxxxx: $paramIntent")
        
        if (paramIntent != null) {
            try {
                val jsonParams = JSONObject(paramIntent)
                // getString and getDouble throw JSONException when a key is absent or can't be
                // read as that type, and the catch below turns this into RESULT_CANCELED.
                // walletAddress, redirectUrl and showWalletAddressForm are optional.
                val apiKey = jsonParams.getString("apiKey")
                val currencyCode = jsonParams.getString("currencyCode")
                val baseCurrencyAmount = jsonParams.getDouble("baseCurrencyAmount")
                val baseCurrencyCode = jsonParams.getString("baseCurrencyCode")
                val walletAddress = jsonParams.optString("walletAddress", "")
                val redirectUrl = jsonParams.optString("redirectUrl", "")
                val paymentMethod = jsonParams.getString("paymentMethod")
                // Defaults to the string "true", not a Boolean, when the key is absent.
                val showWalletAddressForm = jsonParams.optString("showWalletAddressForm", "true")
                
                Log.e("moonpayxxxx", "Parsed params - apiKey: $apiKey, currency: $currencyCode, amount: $baseCurrencyAmount, payment: $paymentMethod, walletAddress: $walletAddress, showWalletAddressForm: $showWalletAddressForm")
                
                val queryParams = DrareRaBuyQueryParams(apiKey)
                queryParams.currencyCode = currencyCode
                queryParams.baseCurrencyCode = baseCurrencyCode
                queryParams.baseCurrencyAmount = baseCurrencyAmount
                queryParams.paymentMethod = paymentMethod
                // Set even when empty, unlike redirectURL and showWalletAddressForm, which are set
                // only when non-empty.
                queryParams.walletAddress = walletAddress

                if(!redirectUrl.isNullOrEmpty()){
                    queryParams.redirectURL = redirectUrl
                }
                
                // Because of the "true" default, this branch is skipped only when the JSON
                // supplies an empty string.
                if (!showWalletAddressForm.isNullOrEmpty()) {
                    queryParams.showWalletAddressForm = showWalletAddressForm
                }
                
                // Callbacks given this finish the activity; the rest only log, except
                // onInitiateDeposit, which returns an OnInitiateDepositResponsePayload built from the payload.
                val widgetConfig = DrareRaHandlers(
                    { CustomActivity.handleAuthTokenRequest(it) },
                    { CustomActivity.onCustomerSetupCompleted(this) },
                    { CustomActivity.onUnsupportedRegion(this) },
                    { CustomActivity.onKmsWalletCreated() },
                    { CustomActivity.onUserLoggedIn(it) },
                    { CustomActivity.onInitiateDeposit(it) },
                    { CustomActivity.onTransactionCompleted(this, it) }
                )
                
                // Keys with the pk_test_ prefix select Sandbox and all others Production; the same
                // test supplies the first DrareRaSdkBuyConfig argument (debug).
                val environment = if (apiKey.startsWith("pk_test_")) {
                    DrareRaWidgetEnvironment.Sandbox
                } else {
                    DrareRaWidgetEnvironment.Production
                }
                
                val sdkConfig = DrareRaSdkBuyConfig(
                    apiKey.startsWith("pk_test_"),
                    environment,
                    queryParams,
                    widgetConfig
                )
                
                // The SDK object is not kept in a field; setMode(RenderOption.DialogOption) is
                // applied as soon as it is built.
                DrareRaAndroidSdk(sdkConfig, this).apply {
                    setMode(RenderOption.DialogOption)
                }
                
            } catch (e: Exception) {
                // Covers JSON errors and any exception from the SDK constructors or setMode, so a
                // failed setup still returns RESULT_CANCELED to the caller.
                Log.e("moonpayxxxx", "Error parsing parameters", e)
                setResult(RESULT_CANCELED)
                finish()
            }
        } else {
            Log.e("moonpayxxxx", "No parameters received")
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
