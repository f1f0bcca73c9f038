/*
 * Lets the user paste or type a TikTok page link and saves the video behind it into this app's
 * external files folder. The download button checks the text, shows the progress dialog, then
 * starts a worker thread. That thread loads the page with Jsoup, pulls an id out of the video
 * element's parent, builds a direct link and passes it to downloadVideo, which queues it in Fetch.
 * writtenURL, urlextracted and progressDialogDownload are shared between these steps, and the
 * dialog must be shown before extraction starts because every failure and completion path
 * dismisses it with !!.
 */
package com.app.test.tiktok

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock

import java.io.File
import java.io.IOException

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

/**
 * Downloads a TikTok page link. It scrapes the page for the video id, then hands a direct link to
 * Fetch. A non-cancelable dialog stays up until Fetch reports completion, or until the scrape or
 * the download fails.
 */
class VideoDownloaderActivity : AppCompatActivity() {
    internal lateinit var clipBoard: ClipboardManager
    val TAG = VideoDownloaderActivity::class.java.simpleName
    /**
     * Text taken from the link field, possibly with a leading "m." removed.
     */
    internal var writtenURL = ""
    /**
     * Starts as a copy of writtenURL and is then overwritten on the worker thread with the direct
     * download link.
     */
    internal var urlextracted = ""

    /**
     * Null until the first download tap; the failure and completion callbacks assume it is set.
     */
    private var progressDialogDownload: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videodownloader)
        clipBoard = (this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        val buttonPasteLink = findViewById<Button>(R.id.buttonPasteLinkVideoDownloaderActivity)
        buttonPasteLink.setOnClickListener {
            // An empty clipboard pastes nothing. Only the first clip item is pasted.
            val clip = clipBoard.primaryClip ?: return@setOnClickListener
            val item = clip.getItemAt(0)
            val pasteData = item.text.toString()
            val editTextLink = findViewById<EditText>(R.id.editTextDownloadVideo)
            editTextLink.setText(pasteData)
        }
        val downloadButton = findViewById<Button>(R.id.buttonDownloadVideoDownloaderActivity)
        downloadButton.setOnClickListener {
            writtenURL = findViewById<EditText>(R.id.editTextDownloadVideo).text.toString()
            if(writtenURL.length != 0 && writtenURL.contains("tiktok.com")){
                if(writtenURL.startsWith("m.")){
                    writtenURL = writtenURL.substring(2)
                }
                // The dialog must exist before the thread starts, because a fast failure dismisses
                // it.
                showDownloadableDialog()
                extractDownloadableURL()
            }else{
                Toast.makeText(this, "Please Enter URL", Toast.LENGTH_SHORT).show()

            }
        }
    }
    private fun showDownloadableDialog() {
        progressDialogDownload = Dialog(this)
        progressDialogDownload!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialogDownload!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialogDownload!!.setCancelable(false)
        progressDialogDownload!!.setContentView(R.layout.downloadinglayout)
        progressDialogDownload!!.show()
    }
    private fun extractDownloadableURL() {
        Log.d(TAG, "Orignal URL $writtenURL")
        // Runs before the assignment below, so it shows the value from the previous tap, which is
        // empty on the first one.
        Log.d(TAG, "Extracted Url: $urlextracted")
        urlextracted = writtenURL
        //Derive video id and get direct video link again
        //Calling Link Extractor Thread
        val thread = Thread(Runnable {
            //Code to get TikTok HTML
            try {
                // The inner catch handles IOException from the Jsoup request. The outer catch
                // takes everything else, such as a null pointer or index error. Both end the same
                // way.
                try {
                    // Any exception is caught below, printed and shown as a failure, including a
                    // page with no <video> tag (first() gives null).
                    val doc: Document = Jsoup.connect(urlextracted).get()
                    val content: Element = doc.body().getElementsByTag("video").first().parent()
                    Log.d(TAG, "run3: $content")
                    Log.d(TAG, "run: Something is not right")

                    //Get TikTok Id
                    val path = content.toString()
                        .split(">".toRegex())[0].split("/".toRegex())[3]
                    Log.d(TAG, "run: Id:$path")
                    urlextracted = "https://www.tiktok.com/node/video/playwm?id=$path"
                    // This removes every quote in the link, not only the trailing one left over
                    // from the id split.
                    if(urlextracted.endsWith("\"")){
                        urlextracted = urlextracted.replace("\"", "")
                    }
                    Log.e(TAG, "run: newURL:$urlextracted")
                    // Still on the worker thread, so Fetch is configured and enqueued from there.
                    downloadVideo(urlextracted)
                } catch (e: IOException) {
                    e.printStackTrace()
                    onDownloadFailed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onDownloadFailed()
            }
        })
        // Jsoup's get() blocks on the network, and Android rejects network calls on the main
        // thread, so the scrape runs here. Its UI effects go back through runOnUiThread.
        thread.start()
    }

    /** Closes the dialog and says the download failed; called from any thread. */
    private fun onDownloadFailed() = runOnUiThread {
        progressDialogDownload!!.dismiss()
        Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * A Fetch instance is obtained on every call, allowing up to three downloads at once. The
     * request writes to a new timestamped .mp4 path. The enqueue error callback and the listener's
     * onError both report failure and close the instance.
     */
    internal fun downloadVideo(url: String) {
        val fetchConfiguration = FetchConfiguration.Builder(this)
            .setDownloadConcurrentLimit(3)
            .build()

        val fetch: Fetch = Fetch.getInstance(fetchConfiguration)
        val request = Request(url, getFilename(true))
        request.priority = Priority.HIGH
        // Any network type is allowed, not just unmetered ones.
        request.networkType = NetworkType.ALL
        fetch.enqueue(request, { updatedRequest: Request ->
            Log.d(TAG, "File Enqueue")
        }
        ) { error: Error ->
            Log.d(TAG, "File Error")
            onDownloadFailed()
            fetch.close()
        }

        // Every callback only logs except onCompleted and onError, which close the progress
        // dialog and this Fetch instance.
        val fetchListener: FetchListener = object : FetchListener {
            override fun onAdded(download: Download) {
                Log.d(TAG, "onAdded "+download)
            }

            override fun onCancelled(download: Download) {
                Log.d(TAG, "onCancelled "+download)

            }

            override fun onCompleted(download: Download) {
                Log.d(TAG, "onCompleted "+download)
                progressDialogDownload!!.dismiss()
                fetch.close()
            }

            override fun onDeleted(download: Download) {
                Log.d(TAG, "onDeleted "+download)

            }

            override fun onDownloadBlockUpdated(
                download: Download,
                downloadBlock: DownloadBlock,
                totalBlocks: Int
            ) {
                Log.d(TAG, "onDownloadBlockUpdated "+download)

            }

            override fun onError(download: Download, error: Error, throwable: Throwable?) {
                Log.d(TAG, "onError "+download)
                onDownloadFailed()
                fetch.close()
            }

            override fun onPaused(download: Download) {
                Log.d(TAG, "onPaused "+download)

            }

            override fun onProgress(
                download: Download,
                etaInMilliSeconds: Long,
                downloadedBytesPerSecond: Long
            ) {
                Log.d(TAG, "onProgress "+download)

            }

            override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
                Log.d(TAG, "onQueued "+download)

            }

            override fun onRemoved(download: Download) {
                Log.d(TAG, "onRemoved "+download)

            }

            override fun onResumed(download: Download) {
                Log.d(TAG, "onResumed "+download)

            }

            override fun onStarted(
                download: Download,
                downloadBlocks: List<DownloadBlock>,
                totalBlocks: Int
            ) {
                Log.d(TAG, "onStarted "+download)

            }

            override fun onWaitingNetwork(download: Download) {
                Log.d(TAG, "onWaitingNetwork "+download)

            }

        }

        fetch.addListener(fetchListener)
    }

    /**
     * true gives <external files>/Videos/<millis>.mp4 and false gives <external
     * files>/Audios/<millis>.mp3; for example, 1000 ms gives Videos/1000.mp4. The folder is
     * created if it is missing. Two calls in the same millisecond return the same path.
     */
    private fun getFilename(video: Boolean): String {
        return if (video) {
            val file =
                File(getExternalFilesDir(null), "Videos")
            if (!file.exists()) {
                file.mkdirs()
            }
            file.absolutePath + "/" + System.currentTimeMillis() + ".mp4"
        } else {
            val file =
                File(getExternalFilesDir(null), "Audios")
            if (!file.exists()) {
                file.mkdirs()
            }
            file.absolutePath + "/" + System.currentTimeMillis() + ".mp3"
        }
    }
}
