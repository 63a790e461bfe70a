/*
 * Drives CustomActivity under Robolectric with the test acting as the web page inside its dialog.
 * start() launches the activity with a JSON "param" extra. Page wraps the newest dialog's WebView
 * and pushes request JSON through the "AndroidPostMessageClient" JavaScript interface, then reads
 * back the window.postMessage script the app evaluated. sdk() builds the SDK object on a bare
 * ComponentActivity for the external-browser case and the custom-handler case. The tests check the
 * URL built from the param, cancellation on bad input, which navigations stay in the view, the
 * version handshake, replies and activity results per action, reject codes, and which messages are
 * ignored.
 */
package ci.to.app

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.drarera.sdk.DrareRaAndroidSdk
import com.drarera.sdk.DrareRaBuyQueryParams
import com.drarera.sdk.DrareRaHandlers
import com.drarera.sdk.DrareRaSdkBuyConfig
import com.drarera.sdk.DrareRaWidgetEnvironment
import com.drarera.sdk.RenderOption
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PostMessageClient

/** The widget screen, the handshake and the widget's requests; the test plays the page. */
@RunWith(RobolectricTestRunner::class)
class CustomActivityTest {
    /**
     * A complete param with a test-mode key. Swapping in a live key switches to the production
     * host, as the first test shows. The redirect URL carries its own query, so its encoding is
     * visible in the widget URL.
     */
    private val full = """{"apiKey":"pk_test_abc","currencyCode":"eth","baseCurrencyAmount":50.5,"baseCurrencyCode":"usd",""" +
        """"paymentMethod":"credit_debit_card","walletAddress":"0xAB","redirectUrl":"https://x.test/done?a=1"}"""
    /**
     * One currency object, reused for every currency field in deposit and txn.
     */
    private val cur = """{"id":"c","name":"Ether","code":"eth"}"""
    private val login = """{"isRefresh":true}"""
    /**
     * The reply to this deposit request is expected to echo transactionId tx9 as depositId.
     */
    private val deposit = """{"transactionId":"tx9","cryptoCurrency":$cur,"fiatCurrency":$cur,"cryptoCurrencyAmount":"1",""" +
        """"cryptoCurrencyAmountSmallestDenomination":"1","depositWalletAddress":"0xD"}"""
    /**
     * Sent with onTransactionCompleted, which must finish the activity with RESULT_OK.
     */
    private val txn = """{"id":"t1","createdAt":"now","baseCurrency":$cur,"quoteCurrency":$cur,"feeAmount":1,"extraFeeAmount":0,""" +
        """"networkFeeAmount":0,"areFeesIncluded":true,"walletAddress":"0xAB","walletAddressTag":null,"status":"COMPLETED"}"""

    /**
     * setup() runs create, start and resume, so the dialog is showing when this returns. A null
     * param leaves the extra out entirely, which is a different case from a malformed value.
     */
    private fun start(param: String?): CustomActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomActivity::class.java)
        if (param != null) intent.putExtra("param", param)
        return Robolectric.buildActivity(CustomActivity::class.java, intent).setup().get()
    }

    /**
     * Builds a request envelope from string templates. The payload is spliced in raw, so it must
     * already be JSON; a null payload closes the object without a payload key. Changing appName or
     * sdk produces the foreign or unmarked messages that the app must ignore.
     */
    private fun msg(action: String, id: String, payload: String? = null, appName: String = "ramps", sdk: Boolean = true) =
        """{"action":"$action","type":"request","appName":"$appName","correlationId":"$id","drareraSdk":$sdk,"version":1""" +
            (payload?.let { ""","payload":$it}""" } ?: "}")

    /** The page in the latest dialog's WebView: finishes loading, sends messages and reads the app's new reply, if any. */
    private class Page {
        // Takes the first child of the latest dialog's content view, so a Page must be built after
        // the dialog shows, and it only sees the newest dialog.
        val view = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        val shadow = shadowOf(view)
        // Captured once at construction, so later loads do not change it.
        val url: String = shadow.lastLoadedUrl

        // Fires onPageFinished before any message is sent, as a real page load would.
        init { shadow.webViewClient.onPageFinished(view, url) }

        // A reply is detected by identity: only a new script string counts, compared with the one
        // read before the call. Idling the main looper lets work posted by the interface call run
        // first. The reply JSON is recovered by stripping the postMessage wrapper; null means
        // nothing new was evaluated.
        fun send(json: String): JSONObject? {
            val before = shadow.lastEvaluatedJavascript
            (shadow.getJavascriptInterface("AndroidPostMessageClient") as PostMessageClient).receiveMessage(json)
            shadowOf(Looper.getMainLooper()).idle()
            val js = shadow.lastEvaluatedJavascript
            return if (js == null || js === before) null
            else JSONObject(js.removePrefix("window.postMessage(").removeSuffix(", \"*\");"))
        }
    }

    /**
     * Builds the SDK with only an API key, the sandbox environment and the given handlers.
     */
    private fun sdk(handlers: DrareRaHandlers?): DrareRaAndroidSdk {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val params = DrareRaBuyQueryParams("pk_test_x")
        return DrareRaAndroidSdk(DrareRaSdkBuyConfig(false, DrareRaWidgetEnvironment.Sandbox, params, handlers), activity)
    }

    @Test
    fun widgetDialogLoadsTheUrlBuiltFromParam() {
        start(full)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The expected URL fixes the query order and the percent-encoding of every value.
        // redirectUrl appears as redirectURL, showWalletAddressForm is added, and an encoded JSON
        // mpSdk value ends the query.
        assertEquals(
            "https://buy-sandbox.drarera.com?apiKey=pk%5Ftest%5Fabc&currencyCode=eth&walletAddress=0xAB&baseCurrencyCode=usd" +
                "&baseCurrencyAmount=50.5&paymentMethod=credit%5Fdebit%5Fcard&redirectURL=https%3A%2F%2Fx.test%2Fdone%3Fa%3D1" +
                "&showWalletAddressForm=true&mpSdk=%7B%22environment%22%3A%22sandbox%22%2C%22flow%22%3A%22buy%22" +
                "%2C%22version%22%3A%221.0%22%2C%22platform%22%3A%22Android%22%7D",
            Page().url
        )
        // A live key changes both the host and the environment named inside mpSdk.
        start(full.replace("pk_test_abc", "pk_live_x"))
        val live = Page().url
        assertTrue(live, live.startsWith("https://buy.drarera.com?apiKey=pk%5Flive%5Fx&") && "%22production%22" in live)
    }

    @Test
    fun noExtraBadJsonOrMissingApiKeyCancelsAndFinishes() {
        // Three inputs that must cancel: no extra, unparseable JSON, and JSON lacking apiKey. Each
        // must yield RESULT_CANCELED and finish.
        for (param in listOf(null, "{bad", full.replace(""""apiKey":"pk_test_abc",""", ""))) {
            val activity = start(param)
            assertTrue(activity.isFinishing)
            assertEquals(RESULT_CANCELED, shadowOf(activity).resultCode)
        }
        // No dialog was shown by any of the three starts.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun externalBrowserLaunchesCustomTabOrLogsNoBrowser() {
        val sdk = sdk(null)
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Standard output is swapped to capture the no-browser message, then restored in finally
        // so a failing call cannot leave System.out redirected.
        System.setOut(PrintStream(out, true))
        try { sdk.setMode(RenderOption.ExternalBrowserOption) } finally { System.setOut(stdout) }
        assertTrue(out.toString(), "No browser found to handle the URL" in out.toString())
        val app = RuntimeEnvironment.getApplication()
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.B" } }
        // Registers an activity that resolves ACTION_VIEW, so the second setMode finds a browser.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW), browser)
        sdk.setMode(RenderOption.ExternalBrowserOption)
        val tab = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertTrue(tab.dataString!!.startsWith("https://buy-sandbox.drarera.com?apiKey=pk%5Ftest%5Fx&mpSdk="))
        // The custom-tabs session extra shows the URL was launched as a Custom Tab, not as a plain
        // view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun onlyTheWidgetOriginLoadsInItsViewWithoutFileAccess() {
        start(full)
        val page = Page()
        // Passes a minimal main-frame GET request to shouldOverrideUrlLoading. A true result means
        // the app took the URL out of the WebView.
        fun load(url: String) = page.shadow.webViewClient.shouldOverrideUrlLoading(page.view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Same host as the widget: the URL stays in the WebView and no activity starts.
        assertFalse(load("https://buy-sandbox.drarera.com/step2"))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Any other host is overridden and handed to an activity with that URL as its data.
        assertTrue(load("https://other.test/pay"))
        assertEquals("https://other.test/pay", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertFalse(page.view.settings.allowFileAccess)
    }

    @Test
    fun handshakeResolvesWithNegotiatedVersions() {
        start(full)
        // Both lists offer only 1, so negotiation can settle only on version 1 and app version 1.
        // The reply echoes appName and correlationId, and getString turns the boolean SDK flag
        // into "true".
        val reply = Page().send(msg("__handshake", "h1", """{"supportedVersions":[1],"supportedAppVersions":[1]}"""))!!
        println("handshake reply: $reply")
        assertEquals(listOf("resolve", "ramps", "h1", "true"), listOf("type", "appName", "correlationId", "drareraSdk").map { reply.getString(it) })
        val payload = reply.getJSONObject("payload")
        assertEquals(1.0, payload.getDouble("version"), 0.0)
        assertEquals(1.0, payload.getDouble("appVersion"), 0.0)
    }

    @Test
    fun requestsReachTheirHandlersAndGetReplies() {
        val activity = start(full)
        val page = Page()
        // The deposit reply carries depositId taken from the request's transactionId.
        val reply = page.send(msg("onInitiateDeposit", "d1", deposit))!!
        println("deposit reply: $reply")
        assertEquals("tx9", reply.getJSONObject("payload").getString("depositId"))
        // Each of these resolves with its correlationId, which is set here to the action name, and
        // none of them finishes the activity.
        for ((action, payload) in listOf("onAuthToken" to """{"token":"t","csrfToken":"c"}""", "onLogin" to login, "onKmsWalletCreated" to null)) {
            val r = page.send(msg(action, action, payload))!!
            assertEquals("resolve $action", r.getString("type") + " " + r.getString("correlationId"))
        }
        assertFalse(activity.isFinishing)
        // Each finishing action gets a fresh activity because it ends the one it runs in.
        // Completion and swap setup give RESULT_OK; an unsupported region gives RESULT_CANCELED.
        for ((action, payload, code) in listOf(
            Triple("onTransactionCompleted", txn, RESULT_OK),
            Triple("onSwapsCustomerSetupComplete", null, RESULT_OK),
            Triple("onUnsupportedRegion", null, RESULT_CANCELED),
        )) {
            val a = start(full)
            assertEquals("resolve", Page().send(msg(action, "x", payload))!!.getString("type"))
            assertTrue(action, a.isFinishing)
            assertEquals(action, code, shadowOf(a).resultCode)
        }
    }

    @Test
    fun rejectsCarryTheCodeValue() {
        // Only two handler slots are filled, one throwing "boom" and one returning null. An action
        // whose slot is null rejects with NO_HANDLER_FOR_ACTION.
        val handlers = DrareRaHandlers(null, null, null, null, { throw IllegalStateException("boom") }, { null }, null)
        // Opens the widget in dialog mode through the SDK instead of through CustomActivity's
        // param, so Page finds this dialog.
        sdk(handlers).setMode(RenderOption.DialogOption)
        val page = Page()
        // The handshake offers only app version 2, which leads to PROTOCOL_VERSION_NOT_SUPPORTED.
        // The other three requests go to the throwing handler, the null-returning handler and an
        // empty slot.
        val rejects = listOf(
            msg("__handshake", "h", """{"supportedVersions":[1],"supportedAppVersions":[2]}"""),
            msg("onLogin", "l", login),
            msg("onInitiateDeposit", "d", deposit),
            msg("onAuthToken", "a", """{"token":"t","csrfToken":"c"}"""),
        ).map { page.send(it)!! }
        rejects.forEach { println("reject: $it") }
        assertEquals(listOf("reject"), rejects.map { it.getString("type") }.distinct())
        assertEquals(
            listOf("PROTOCOL_VERSION_NOT_SUPPORTED", "ERROR_HANDLING_ACTION", "ERROR_HANDLING_ACTION", "NO_HANDLER_FOR_ACTION"),
            rejects.map { it.getJSONObject("payload").getString("code") }
        )
        // The thrown exception's message is carried into the reject's message.
        assertTrue("boom" in rejects[1].getJSONObject("payload").getString("message"))
    }

    @Test
    fun ignoresForeignUnmarkedOrUndecodableMessages() {
        start(full)
        val page = Page()
        // A different appName, a false SDK flag and unparseable text each get no reply. The final
        // well-formed request proves the channel still answers after them.
        assertNull(page.send(msg("onLogin", "a", login, appName = "other")))
        assertNull(page.send(msg("onLogin", "b", login, sdk = false)))
        assertNull(page.send("{not json"))
        assertEquals("c", page.send(msg("onLogin", "c", login))!!.getString("correlationId"))
    }
}
