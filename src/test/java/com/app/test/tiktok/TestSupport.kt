package com.app.test.tiktok

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import webhosts.WebHosts
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** Serves each path's (content type, bytes) on localhost and returns the base URL. */
fun serve(routes: Map<String, Pair<String, ByteArray>>): String {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
        val route = routes[exchange.requestURI.path]
        exchange.responseHeaders.add("Content-Type", route?.first ?: "text/html")
        val body = route?.second ?: ByteArray(0)
        val head = exchange.requestMethod == "HEAD"
        if (head) exchange.responseHeaders.add("Content-Length", body.size.toString())
        exchange.sendResponseHeaders(if (route == null) 404 else 200, if (head) -1 else body.size.toLong())
        if (!head) exchange.responseBody.write(body)
        exchange.close()
    }
    server.start()
    return "http://localhost:" + server.address.port
}

/** The folder whose <id>.mp4 files the web hosts' stand-in serves; it starts the stand-in, once per JVM. */
fun webHostVideos(): File = File("target/webhosts").apply { mkdirs(); WebHosts.start(this) }

fun html(body: String) = "text/html" to "<html><head><title>Page</title></head><body>$body</body></html>".toByteArray()

/** Runs the main looper until the condition holds, while worker threads go on. */
fun waitFor(condition: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        Thread.sleep(25)
    }
    fail("condition not met")
}

/** Lays the list out and returns the row at position. */
fun RecyclerView.row(position: Int): RecyclerView.ViewHolder {
    val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
    measure(spec, spec)
    layout(0, 0, 1000, 1000)
    return findViewHolderForAdapterPosition(position)!!
}

/** The splash sets up the ads that later screens show; screens started alone need the same. */
fun setUpAdsAsSplashDoes() {
    AdsManager.getInstance().SetContext(RuntimeEnvironment.getApplication())
    AdsManager.getInstance().loadFirstFBInterstitialAds()
}

/**
 * FileProvider keeps its roots in a static cache, while Robolectric gives each test its own
 * external storage: forget the roots a former test cached.
 */
fun forgetFileProviderRoots() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as HashMap<*, *>).clear()
}

/** A device with a browser and no app store: market links find no activity, https links open. */
fun browserWithoutStore() {
    val application = RuntimeEnvironment.getApplication()
    shadowOf(application).checkActivities(true)
    val browser = ComponentName("browser", "Browser")
    shadowOf(application.packageManager).addActivityIfNotPresent(browser)
    shadowOf(application.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
}
