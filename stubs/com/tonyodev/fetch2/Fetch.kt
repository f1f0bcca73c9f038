// Stand-in for com.tonyodev.fetch2.Fetch (Fetch): a small working downloader over HttpURLConnection.
// Downloads run on a fixed pool of `concurrentLimit` worker threads; every callback is posted to the
// main looper, so a listener added right after enqueue still hears the whole download.
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2core.Func
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

interface Fetch {
    /** [func] hears that the request was accepted, [func2] that it was not; download results go to listeners. */
    fun enqueue(request: Request, func: Func<Request>? = null, func2: Func<Error>? = null): Fetch

    fun addListener(listener: FetchListener): Fetch

    /** Releases the instance: its listeners hear no more, and its threads end with their downloads. */
    fun close()

    companion object Impl {
        /** A new instance for every call. */
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch = HttpFetch(fetchConfiguration)
    }
}

/**
 * One counter for all instances gives every enqueue a new id, even for the same url and file,
 * while Fetch derives a request's id from its url and file.
 */
private val downloadIds = AtomicInteger(1)

private class HttpFetch(configuration: FetchConfiguration) : Fetch {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<FetchListener>()
    private val executor = Executors.newFixedThreadPool(maxOf(1, configuration.concurrentLimit)) { task ->
        Thread(task, "fetch-download").apply { isDaemon = true }
    }

    override fun addListener(listener: FetchListener): Fetch {
        listeners.add(listener)
        return this
    }

    override fun close() {
        listeners.clear()
        executor.shutdown()
    }

    override fun enqueue(request: Request, func: Func<Request>?, func2: Func<Error>?): Fetch {
        val url = try {
            URL(request.url)
        } catch (e: MalformedURLException) {
            null
        }
        if (url == null || request.file.isEmpty()) {
            handler.post { func2?.call(Error.INVALID_REQUEST) }
            return this
        }
        val download = Download(downloadIds.getAndIncrement(), request)
        handler.post {
            func?.call(request)
            listeners.forEach { it.onAdded(download) }
            listeners.forEach { it.onQueued(download, false) }
        }
        // The request's priority and network type are ignored, so downloads start in arrival order
        // on any network, while Fetch orders its queue by priority and holds Wi-Fi-only requests
        // until Wi-Fi is available.
        executor.execute { download(download, url) }
        return this
    }

    private fun notify(event: (FetchListener) -> Unit) {
        handler.post { listeners.forEach(event) }
    }

    private fun download(download: Download, firstUrl: URL) {
        download.status = Status.DOWNLOADING
        notify { it.onStarted(download, emptyList(), 0) }
        var connection: HttpURLConnection? = null
        try {
            var url = firstUrl
            connection = url.openConnection() as HttpURLConnection
            // HttpURLConnection follows redirects itself, except between http and https.
            var redirects = 0
            while (connection!!.responseCode in 300..399 && redirects++ < 5) {
                val location = connection.getHeaderField("Location") ?: break
                connection.disconnect()
                url = URL(url, location)
                connection = url.openConnection() as HttpURLConnection
            }
            val code = connection.responseCode
            if (code !in 200..299) {
                fail(download, Error.REQUEST_NOT_SUCCESSFUL, IOException("HTTP $code for $url"))
                return
            }
            download.total = connection.contentLengthLong
            val file = File(download.file)
            file.absoluteFile.parentFile?.mkdirs()
            val start = System.nanoTime()
            var lastReport = 0L
            // The file is rewritten from its first byte on every run, while Fetch can resume a
            // partially downloaded file.
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        download.downloaded += n
                        val now = System.nanoTime()
                        if (now - lastReport > 500_000_000L) {
                            lastReport = now
                            progress(download, now - start)
                        }
                    }
                }
            }
            progress(download, System.nanoTime() - start)
            download.status = Status.COMPLETED
            notify { it.onCompleted(download) }
        } catch (e: IOException) {
            fail(download, Error.UNKNOWN_IO_ERROR, e)
        } catch (e: Exception) {
            fail(download, Error.UNKNOWN, e)
        } finally {
            connection?.disconnect()
        }
    }

    private fun progress(download: Download, elapsedNanos: Long) {
        val downloaded = download.downloaded
        val bytesPerSecond = if (elapsedNanos > 0) downloaded * 1_000_000_000L / elapsedNanos else 0L
        val eta = if (download.total > 0 && bytesPerSecond > 0) (download.total - downloaded) * 1000 / bytesPerSecond else -1L
        notify { it.onProgress(download, eta, bytesPerSecond) }
    }

    private fun fail(download: Download, error: Error, throwable: Throwable) {
        download.status = Status.FAILED
        download.error = error
        notify { it.onError(download, error, throwable) }
    }
}
