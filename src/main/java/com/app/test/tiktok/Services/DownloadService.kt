/*
 * Turns a shared video page link into a direct media URL by scraping HTML with Jsoup on background
 * threads, then either reports that URL to the listener or saves the media to external storage
 * through a Fetch download. Each scraping method starts its own thread, so listener callbacks
 * arrive on that worker thread rather than the caller's. downloadVideoUsingNewTechnique hands off
 * to extractDownloadableURL when its page fetch or parse fails. Both extraction paths end in
 * onLinkReceived, downloadVideo or onError. downloadVideo closes its Fetch instance once the
 * download completes or fails, and the notification helpers post one auto-cancelling notice per
 * caller-supplied id.
 */
package com.app.test.tiktok.Services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log

import androidx.core.app.NotificationCompat

import com.app.test.tiktok.Interfaces.DownloadServiceListener
import com.app.test.tiktok.Models.DownloadListModel
import com.app.test.tiktok.R
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.DefaultFetchNotificationManager
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func

import java.io.File
import java.io.IOException
import java.net.URLEncoder

import org.jsoup.Jsoup

/**
 * Keeps only the context used for storage, notifications and broadcasts, plus the listener that
 * receives results; no state is shared between calls, so each method can be called on its own.
 */
class DownloadService(val context: Context, val downloadServiceListener: DownloadServiceListener) {

    /**
     * Log tag, the simple class name.
     */
    val TAG = DownloadService::class.java.simpleName

    /**
     * Sends the copied link, URL-encoded as UTF-8, as a query parameter to an external page and
     * reads the answer by element position: element 14 tells an error page apart, and element 30
     * carries the media URL. With isOpen the URL goes to onLinkReceived; otherwise it is
     * downloaded as .mp4 or .mp3 according to isVideo.
     */
    fun extractDataWithOutWaterMark(copyURL: String, isVideo: Boolean, isOpen: Boolean) {
        Log.d(TAG, "Copy URL is  " + copyURL)
        val tikTokURL = "https://downloadvideotiktok.com/?url=" + URLEncoder.encode(copyURL, "UTF-8")
        Log.d(TAG, "TikTokURL is  " + tikTokURL)

        // The Jsoup fetch blocks, so it runs on a new thread started here.
        Thread(Runnable {
            try {
                try {
                    val doc = Jsoup.connect(tikTokURL).get()
                    // allElements lists the body itself at index 0 and then every descendant in
                    // document order, so these indexes depend on the exact page layout.
                    val errorCheck = doc.body().allElements.get(14).toString().split(".")
                    Log.d(TAG, "Error is " + errorCheck)
                    // Index 1 is the text between the first and second period; a body with 14 or
                    // fewer elements, or no period, throws, and the outer catch turns that into
                    // onError.
                    val errorMessage: String = errorCheck[1]
                    if (errorMessage.contains(" Please go back later in couple of minutes or \n <a href=\"https://downloadtiktokvideos")) {
                        downloadServiceListener.onError()
                    } else {

                        // Example: if element 30 renders as <a href="X" class="b">, splitting on
                        // quotes gives [<a href=, X, class=, b, >] and index 1 is X.
                        val element = doc.body().getAllElements().get(30).toString()
                                .split("\"")
                        val newURL: String = element.get(1)
                        Log.d(TAG, "NewURL is " + newURL)
                        if (isOpen) {
                            downloadServiceListener.onLinkReceived(newURL, isVideo)
                        } else {
                            if (isVideo)
                                downloadVideo(newURL, "", true)
                            else
                                downloadVideo(newURL, "", false)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Network and parsing failures both end in onError, so the listener gets one
                    // signal for either.
                    downloadServiceListener.onError()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                downloadServiceListener.onError()
            }
        }).start()
    }

    /**
     * Fetches the page only to log it; nothing is sent to the listener, and failures are printed
     * and dropped.
     */
    fun getDataUsingLink(link: String) {
        Thread(Runnable {
            try {
                try {
                    val doc = Jsoup.connect(link).get()
                    Log.d(TAG, "Doc is " + doc)

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Expects the fetch to throw an IOException whose text contains URL=, and downloads what
     * follows the first URL=; a fetch that succeeds only logs the page.
     */
    private fun getLinkUsingJsoup(newLink: String, videoName: String, isVideo: Boolean) {
        Thread(Runnable {
            try {
                try {
                    val doc = Jsoup.connect(newLink).get()
                    Log.d(TAG, "Doc is " + doc)

                } catch (e: IOException) {
                    e.printStackTrace()
                    // The redirect target is taken from the exception message
                    Log.d(TAG, "Link is " + e.toString().split("URL=").get(1))
                    downloadVideo(e.toString().split("URL=").get(1), videoName, isVideo)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Any failure, including a body with fewer than 46 elements, reaches onError from the inner
     * catch, so the outer catch only sees errors thrown by that handler itself.
     */
    fun getLinkUsingJsoupForAWS(copyURL: String) {
        Thread(Runnable {
            try {
                try {
                    val doc = Jsoup.connect(copyURL).get()
                    // Element 45's first quoted value, with "amp;" removed so "&amp;" becomes "&".
                    // It is always reported as a video.
                    val element = doc.body().allElements
                            .get(45).toString()
                            .split("\"")
                            .get(1)
                            .replace("amp;", "")

                    Log.d(TAG, "NewLink is " + element)


                    downloadServiceListener.onLinkReceived(element, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    downloadServiceListener.onError()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    private fun extractDownloadableURL(copyURL: String, isVideo: Boolean, isOpen: Boolean) {
        Log.d(TAG, "Extracted Url: " + copyURL)
        Thread(Runnable {
            try {
                try {
                    val doc = Jsoup.connect(copyURL).get()
                    // Throws when the page has no video tag, which ends the extraction before the
                    // class lookup and reports onError.
                    val videoElement = doc.body().getElementsByTag("video").first().parent().toString()

                    // When no element matches, toString gives an empty string, get(1) below
                    // throws, and the outer catch reports onError.
                    val element = doc.body().getElementsByClass("jsx-3077367275 video-card default").toString()
                    // Takes the text after the first "src=", cut at "></video>" and then at
                    // "preload", with each "&amp;" entity turned back into "&". Jsoup quotes the
                    // value, so the src is what stands between the first two quotes.
                    val newURL: String = element.split("src=").get(1)
                            .split("></video>")
                            .get(0)
                            .split("preload").get(0)
                            .replace("&amp;", "&")
                            .split("\"").get(1)
                    if (isOpen) {
                        downloadServiceListener.onLinkReceived(newURL, isVideo)
                    } else {
                        if (isVideo)
                            downloadVideo(newURL, "", true)
                        else
                            downloadVideo(newURL, "", false)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    downloadServiceListener.onError()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                downloadServiceListener.onError()
            }
        }).start()
    }

    /**
     * Fetches the shared link and uses the page's final address after redirects to build an API
     * query from its sixth path segment and fixed device and app values. On success it only logs
     * the id and assigns the query. When fetching or parsing fails, it passes the same three
     * arguments to extractDownloadableURL.
     */
    fun downloadVideoUsingNewTechnique(copyURL: String, isVideo: Boolean, isOpen: Boolean) {
        var API_HOST: String? = null
        Log.d(TAG, "URL is " + copyURL)
        val MANUFACTURER = Build.MANUFACTURER
        val MODEL = Build.MODEL
        Log.d(TAG, "MANUFACTURER " + MANUFACTURER)
        Log.d(TAG, "MODEL " + MODEL)

        val APP_NAME = "trill"
        val ID_NAME = "aweme_id"
        val ID_VALUE = "6758673915968621830"
        val DEVICE_ID = "867907032430124"
        // Manufacturer and model are joined with no separator, e.g. "Google" and "Pixel 3" give
        // "GooglePixel 3".
        val DEVICE_TYPE = MANUFACTURER + MODEL
        val APP_TYPE = "googleplay"
        val SYS_VERBO = "6.0"
        val APP_VER = "603"
        val OS_TYPE = "android"

        Thread(Runnable {
            try {
                try {
                    val doc = Jsoup.connect(copyURL).get()
                    Log.d(TAG, "BaseURI is " + doc.baseUri())

                    Log.d(TAG, "ID is " + doc.baseUri().split("/").get(5).split("?").get(0))
                    API_HOST = "http://api2-16-h2.musical.ly/aweme/v1/aweme/detail/?" + ID_NAME + "=" + doc.baseUri().split("/").get(5).split("?").get(0) + "&device_id=" + DEVICE_ID + "&device_type=" + DEVICE_TYPE + "&channel=" + APP_TYPE + "&os_version=" + SYS_VERBO + "&version_code=" + APP_VER + "&device_platform=" + OS_TYPE + "&app_name=" + APP_NAME
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The fallback starts yet another thread of its own from inside this worker.
                    extractDownloadableURL(copyURL, isVideo, isOpen)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                extractDownloadableURL(copyURL, isVideo, isOpen)
            }
        }).start()


        API_HOST = "http://api2-16-h2.musical.ly/aweme/v1/aweme/detail/?" + ID_NAME + "=" + ID_VALUE + "&device_id=" + DEVICE_ID + "&device_type=" + DEVICE_TYPE + "&channel=" + APP_TYPE + "&os_version=" + SYS_VERBO + "&version_code=" + APP_VER + "&device_platform=" + OS_TYPE + "&app_name=" + APP_NAME
    }

    /**
     * Closes the caller's dialog first, then builds a fresh Fetch instance allowing four parallel
     * downloads and queues one high-priority request on any network type, saved to a timestamped
     * path from getFilename. The notification manager resolves the instance through the captured
     * variable, so fetch must be declared before the builder and assigned before any notification
     * is built.
     */
    fun downloadVideo(url: String, videoName: String, isVideo: Boolean) {
        downloadServiceListener.onDialogClose()
        var fetch: Fetch? = null
        val fetchConfiguration = FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(4)
                .setNotificationManager(object : DefaultFetchNotificationManager(context) {
                    override fun getFetchInstanceForNamespace(namespace: String): Fetch {
                        return fetch!!
                    }
                })
                .build()

        // Each call builds its own configuration and instance, and the listener below closes it
        // when the download ends.
        fetch = Fetch.Impl.getInstance(fetchConfiguration)

        val request = Request(url, getFilename(videoName, isVideo))
        request.priority = Priority.HIGH
        request.networkType = NetworkType.ALL
        // A failed enqueue reaches the listener as onError.
        fetch!!.enqueue(request, Func<Request> { Log.d(TAG, "File Enqueue") }, Func<Error> { Log.d(TAG, "File Error"); downloadServiceListener.onError(); fetch!!.close() })

        fetch!!.addListener(object : FetchListener {
            // Completion and failure are acted on, and close this Fetch instance. The other
            // callbacks do nothing.
            override fun onCompleted(download: Download) {
                downloadServiceListener.onDownloadCompleted()
                try {
                    val intent = Intent("com.video.downloader.nowatermark")
                    val bundle = Bundle()
                    bundle.putBoolean("com.video.downloader.nowatermark.isCompleted", true)
                    intent.putExtras(bundle)
                    context.sendBroadcast(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fetch!!.close()
            }

            override fun onPaused(download: Download) {
                Log.d(TAG, "onPaused " + download)
            }

            override fun onAdded(download: Download) {

            }

            override fun onQueued(download: Download, waitingOnNetwork: Boolean) {}

            override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {

            }

            override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

            }

            override fun onError(download: Download, error: Error, throwable: Throwable?) {
                downloadServiceListener.onError()
                fetch!!.close()
            }

            override fun onCancelled(download: Download) {

            }

            override fun onRemoved(download: Download) {

            }

            override fun onDeleted(download: Download) {

            }

            override fun onWaitingNetwork(download: Download) {

            }
            override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

            }
            override fun onResumed(download: Download) {

            }


        })

    }

    /**
     * Posts a fixed "Download failed" notice titled with the model's name; pid is the notification
     * id, so a later notice with the same pid replaces this one.
     */
    fun startDownloadNotification(downloadListModel: DownloadListModel, pid: Int) {
        postNotification(downloadListModel.name, "Download failed", pid)
    }

    /**
     * Same as the failure notice but with the completed-message string resource, so with equal pid
     * the two replace each other.
     */
    fun startDownloadNotificationCompleted(downloadListModel: DownloadListModel, pid: Int) {
        postNotification(downloadListModel.name, context.getString(R.string.downloadcompletedmessage), pid)
    }

    /**
     * Builds an auto-cancelling notification with the launcher icon, so tapping it dismisses it,
     * and posts it under pid.
     */
    private fun postNotification(title: String, text: String, pid: Int) {
        val notification = NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(pid, notification)
    }

    /**
     * Creates the TiktokVideos folder under external storage on first use; if creation fails it
     * only logs and still returns a path inside that folder.
     */
    private fun getFilename(videoName: String, video: Boolean): String {
        val mediaStorageDir = File(Environment.getExternalStorageDirectory(), "TiktokVideos")
        if (!mediaStorageDir.exists())
            if (!mediaStorageDir.mkdirs())
                Log.d(TAG, "failed to create directory")
        // The name is the current time in milliseconds with ".mp4" appended, or ".mp3" when it is
        // no video, e.g. "…/TiktokVideos/1234567890123.mp4". Two calls in the same millisecond get
        // the same path.
        return mediaStorageDir.absolutePath + "/" + System.currentTimeMillis() + if (video) ".mp4" else ".mp3"
    }

}
