package com.app.test.tiktok

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks a resource's URL for its headers. A video answer is reported on the UI thread through
 * OnVideoFound, between OnStartInspectingURL and OnFinishedInspectingURL.
 */
internal class VideoSearchTask(val page: LoadedPage, private val link: String) : Runnable {

    override fun run() {
        val activity = page.client.activity
        activity.runOnUiThread(OnStartInspectingURL(this))
        try {
            val url = URL(link)
            val connection = url.openConnection()
            (connection as? HttpURLConnection)?.requestMethod = "HEAD"
            val type = connection.contentType
            if (type != null && type.startsWith("video/")) {
                // Without a length the video is sent chunked.
                val size = connection.getHeaderField("Content-Length")
                activity.runOnUiThread(OnVideoFound(this, size ?: "", type, link, page.title, page.url, size == null, url.host))
            }
            (connection as? HttpURLConnection)?.disconnect()
        } catch (e: IOException) {
            Log.d(activity.TAG, "Not inspected " + link + ": " + e)
        }
        activity.runOnUiThread(OnFinishedInspectingURL(this))
    }
}
