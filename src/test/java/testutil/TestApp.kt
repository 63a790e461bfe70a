package testutil

import android.os.Looper
import ci.to.app.MainActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import io.flutter.plugin.common.BinaryMessenger

/** Starts the app as it starts itself; the messenger is its engine's, through which a test plays the Dart side. */
class TestApp {
    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val messenger: BinaryMessenger = activity.flutterEngine!!.dartExecutor.binaryMessenger

    /** Calls a method as the Dart side does and waits for the reply. */
    fun call(channel: String, method: String, args: Map<String, Any?>? = null): BinaryMessenger.Reply {
        val reply = messenger.invokeMethod(channel, method, args)
        check(pumpUntil { reply.answered }) { "no reply to $method" }
        return reply
    }
}

/** Moves the main looper's clock until cond holds or the deadline passes; answers cond. */
fun pumpUntil(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        if (System.currentTimeMillis() > deadline) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }
    return true
}

/** The bytes of a test video in src/test/resources/media. */
fun media(name: String): ByteArray = TestApp::class.java.getResourceAsStream("/media/$name")!!.readBytes()

/** Serves each path's bytes from a loopback HTTP server; answers its base URL. Close with server.stop(0). */
fun serve(files: Map<String, ByteArray>): Pair<HttpServer, String> {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
        val body = files[exchange.requestURI.path]
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", "video/mp4")
            exchange.sendResponseHeaders(200, body.size.toLong())
            runCatching { exchange.responseBody.use { it.write(body) } }
        }
        exchange.close()
    }
    server.start()
    return server to "http://127.0.0.1:${server.address.port}"
}
