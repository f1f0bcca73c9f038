// Stand-in for the web hosts that the app names in full and that can't be reached here:
// www.tiktok.com, downloadvideotiktok.com and downloadtiktokvideos.com. One HTTPS server on this
// machine (127.0.0.1:443) answers for all three by the Host header. The hosts file beside it points
// those names here, and webhosts.p12 holds its key and certificate and is the JVM's trust store; pom.xml
// gives both to the test JVM. The videos are the files <id>.mp4 of the folder that start is given.
package webhosts

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object WebHosts {
    private const val STARTED = "webhosts.videos"
    private val VIDEO_PAGE = Regex("/@[^/]+/video/([^/?]+)")

    /** Starts the server once per JVM: Robolectric loads this class anew in each of its sandboxes. */
    fun start(videos: File) {
        synchronized(System.getProperties()) {
            if (System.getProperty(STARTED) != null) return
            val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
            val keys = KeyStore.getInstance("PKCS12")
            File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keys.load(it, password) }
            val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keyManagers.init(keys, password)
            // The default provider, as on the client side: under Robolectric, Conscrypt.
            val tls = SSLContext.getInstance("TLS")
            tls.init(keyManagers.keyManagers, null, null)

            val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
            server.httpsConfigurator = HttpsConfigurator(tls)
            server.createContext("/") { exchange ->
                val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
                val answer = answer(host, exchange.requestURI, videos)
                exchange.responseHeaders.add("Content-Type", answer?.first ?: "text/html")
                val body = answer?.second ?: "<html><body>Not found</body></html>".toByteArray()
                exchange.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
                exchange.responseBody.write(body)
                exchange.close()
            }
            server.start()
            System.setProperty(STARTED, videos.path)
        }
    }

    /** The content type and bytes for the request, or null for a 404. */
    private fun answer(host: String, uri: URI, videos: File): Pair<String, ByteArray>? {
        val query = uri.query.orEmpty()
        return when {
            host == "www.tiktok.com" && uri.path == "/node/video/playwm" ->
                video(videos, query.substringAfter("id=").substringBefore('&'))?.let { "video/mp4" to it.readBytes() }
            // The video's page: the <video> plays the playwm link, and its parent's first attribute
            // is a link whose fourth '/'-piece is the id.
            host == "www.tiktok.com" -> VIDEO_PAGE.matchEntire(uri.path)?.groupValues?.get(1)
                    ?.takeIf { video(videos, it) != null }
                    ?.let { page("<a href=\"https://www.tiktok.com/$it\"><video src=\"${playwm(it)}\"></video></a>") }
            // Element 14 of the body holds plain text with a full stop, and element 30 links to the
            // playwm address of the video of the "url" parameter.
            host == "downloadvideotiktok.com" && uri.path == "/" -> VIDEO_PAGE.find(query.substringAfter("url="))
                    ?.groupValues?.get(1)
                    ?.takeIf { video(videos, it) != null }
                    ?.let { page("<div></div>".repeat(13) + "<p>Your video is ready. Save it below.</p>" +
                            "<div></div>".repeat(15) + "<a href=\"${playwm(it)}\">Download</a>") }
            host == "downloadtiktokvideos.com" && uri.path == "/" ->
                page("<div id=\"login\"><form method=\"post\"><input id=\"url\" name=\"url\"></form></div>")
            else -> null
        }
    }

    /** The held video of the id, or null. */
    private fun video(videos: File, id: String) = File(videos, "$id.mp4").takeIf { it.isFile }

    private fun playwm(id: String) = "https://www.tiktok.com/node/video/playwm?id=$id"

    private fun page(body: String) =
            "text/html" to "<html><head><title>Video</title></head><body>$body</body></html>".toByteArray()
}
