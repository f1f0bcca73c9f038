/*
 * Shows a WebView that opens a preset page, gathers the videos passed back through
 * addDataToBrowserVideoModel into a list shown in a RecyclerView, and queues a Fetch download when
 * a list entry is clicked. The list is one ArrayList shared by reference with the adapter, so each
 * change to it is followed by notifyDataSetChanged. The Fetch instance is built in onCreate and is
 * needed by both the click path and the notification manager. Back presses are handled in layers:
 * first the download list is hidden, then WebView history is walked back, and only then a close
 * dialog is shown.
 */
package com.app.test.tiktok

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.test.tiktok.Adapters.BrowserVideoAdapter
import com.app.test.tiktok.BrowsingDownloader.VideoDetectionInitiator
import com.app.test.tiktok.Interfaces.BrowserVideoAdapterListener
import com.app.test.tiktok.Models.BrowserVideoModel
import com.tonyodev.fetch2.DefaultFetchNotificationManager
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func
import java.io.File
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

class BrowserActivity : AppCompatActivity() {
    internal var url :String = ""
    internal lateinit var  searchText : String
    lateinit  var builder: AlertDialog.Builder
    val TAG :String =BrowserActivity::class.java.simpleName
    private val isDetecting:Boolean= true
    lateinit var defaultSSLSF: SSLSocketFactory
    private lateinit var videoDetectionInitiator: VideoDetectionInitiator
    private lateinit  var fetch: Fetch
    /**
     * String.hashCode is fixed by the language for a given string, so every request made by this
     * activity gets the same group id on every run.
     */
    private  val  GROUP_ID : Int = "listGroup".hashCode()
    /**
     * This same list object is handed to BrowserVideoAdapter, so entries appended here become
     * visible once the adapter is notified.
     */
    val browserVideoModels  = ArrayList<BrowserVideoModel>()
    internal  var downloadLink  : String=""
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        supportActionBar?.hide()
        // Loaded into the WebView at the end of onCreate and also shown in the search field.
        searchText= "https://downloadtiktokvideos.com/?lang=en#url=https://www.tiktok.com/@example_user/video/1234567890123456789"
        videoDetectionInitiator = VideoDetectionInitiator()
        // Started before any view or WebView setup, so it is ready before the first page loads.
        videoDetectionInitiator.initiate()
        defaultSSLSF = HttpsURLConnection.getDefaultSSLSocketFactory()
        builder = AlertDialog.Builder(this)
        val recyclerViewhost = findViewById<RecyclerView>(R.id.recyclerViewDownloadList)
        recyclerViewhost.layoutManager= LinearLayoutManager(this)
        // Clicking an entry starts a download of that entry's link through downloadVideoWithURL.
        findViewById<RecyclerView>(R.id.recyclerViewDownloadList).adapter= BrowserVideoAdapter(browserVideoModels,
            this, object : BrowserVideoAdapterListener{
                override  fun onClicked(browserVideoModel: BrowserVideoModel) {
                    Log.d(TAG,  "Download Video "+browserVideoModel.name)
                    downloadVideoWithURL(browserVideoModel.link.toString())

                }
            })
        findViewById<RecyclerView>(R.id.recyclerViewDownloadList).addItemDecoration(DividerItemDecoration(   this, DividerItemDecoration.VERTICAL))
        val fetchConfiguration = FetchConfiguration.Builder(baseContext).setDownloadConcurrentLimit(4)
            .setNotificationManager(object : DefaultFetchNotificationManager(baseContext) {
                override fun getFetchInstanceForNamespace(namespace: String): Fetch {
                    return fetch
                }
            }).build()
        fetch = Fetch.getInstance(fetchConfiguration)
        Log.d(TAG , "Search is "+searchText)
        findViewById<EditText>(R.id.editTextSearchBrowserActivity).setText(searchText)
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.loadsImagesAutomatically = true
        // JavaScript and DOM storage are on so script-driven pages can run, while pages loaded
        // from file URLs get no file or cross-origin access.
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.domStorageEnabled =true
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.allowUniversalAccessFromFileURLs =false
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.allowFileAccessFromFileURLs =false
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.javaScriptCanOpenWindowsAutomatically=true
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        // Lets HTTPS pages load some HTTP content on API 21 and above; older versions keep the
        // WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        findViewById<WebView>(R.id.webViewBrowserActivity).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
        // Hardware layer on API 19 and up, software layer below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)      // for SDK >= 19
        {
            findViewById<WebView>(R.id.webViewBrowserActivity).setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }
        else          // for SDK < 19
        {
            findViewById<WebView>(R.id.webViewBrowserActivity).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        // The client gets this activity so that found videos can reach addDataToBrowserVideoModel.
        findViewById<WebView>(R.id.webViewBrowserActivity).webViewClient= BrowserWebViewClient(this)
        findViewById<WebView>(R.id.webViewBrowserActivity).webChromeClient = object :WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // newProgress runs from 0 to 100 and is copied straight into the bar.
                findViewById<ProgressBar>(R.id.loadingPageProgress).progress = newProgress
                Log.d(TAG ,"onProgressChanged Called")
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                Log.d(TAG ,"onReceivedTitle Called")



            }
        }
        // Loaded only after every setting and client above is in place, so the first page already
        // uses them.
        findViewById<WebView>(R.id.webViewBrowserActivity).loadUrl(searchText)
        findViewById<ImageView>(R.id.imageViewDownload).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Refreshes the adapter before showing the list, so entries added while it was
                // hidden appear.
                findViewById<RecyclerView>(R.id.recyclerViewDownloadList).adapter!!.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.recyclerViewDownloadList).visibility  =View.VISIBLE
                findViewById<CardView>(R.id.cardViewrecyclerViewDownloadList).visibility= View.VISIBLE
            }
        })
    }

    /**
     * Adds a found video unless an entry with the same size string already exists. For example,
     * with one entry of size "5 MB", a new video of size "5 MB" but a different link is dropped.
     * The loop does not stop at the first match, so it logs once per matching entry.
     */
    internal fun addDataToBrowserVideoModel(size:String? , type :String? , link :String?, name :String? , page :String? , chunked :Boolean , website :String?   ){
        var isFound =false
        // On an empty list the range 0..-1 is empty and the first video is always added. Entries
        // are matched by size string alone; a null size matches only an entry without a size.
        for (i in 0..browserVideoModels.size-1){
            if (size ==
                browserVideoModels[i].size
            ) {
                Log.d(TAG, "Matched $size")
                isFound=true
            }
        }
        if (!isFound ){
         browserVideoModels.add(BrowserVideoModel(size ,type ,link ,name ,page ,chunked ,website))
        }
        // Runs on every call, duplicates included, so the download icon appears as soon as
        // anything has been reported.
        findViewById<ImageView>(R.id.imageViewDownload).visibility= View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerViewDownloadList).adapter!!.notifyDataSetChanged()

    }

    /**
     * The file name and the tag come from the same timestamp. For 123456789 the file is ".../Video
     * Downloader/123456789.mp4" and the tag is "123456789.mp4".
     */
    private fun downloadVideoWithURL(url: String) {
        val currentTimeMillis = System.currentTimeMillis()
        val request = Request(url, getFilename(currentTimeMillis))
        request.priority = Priority.HIGH
        request.networkType = NetworkType.ALL
        request.tag = currentTimeMillis.toString() + ".mp4" // Add tag to identify file (or anything else)
        request.groupId = GROUP_ID // This way you can group files that belongs to a same collection
        // The callback gets the request that was queued and only logs it.
        fetch.enqueue(request, object : Func<Request> {
            override fun call(result: Request) {
                Log.d(TAG, "Result is $result")
            }
        })
    }

    /**
     * Puts the file in a "Video Downloader" folder at the external storage root, creating the
     * folder first if it is missing.
     */
    private fun getFilename(timeMillSeconds: Long): String {
        val externalStorageDir = Environment.getExternalStorageDirectory()
        val myDir = File(externalStorageDir.path, "Video Downloader")
        if (!myDir.exists()) {
            myDir.mkdirs()
        }
        return myDir.absolutePath + "/" + timeMillSeconds + ".mp4"
    }

    override fun onBackPressed() {
        // The list is closed first, so Back never leaves the page while the list is open.
        if(findViewById<RecyclerView>(R.id.recyclerViewDownloadList).visibility  == View.VISIBLE){
            findViewById<RecyclerView>(R.id.recyclerViewDownloadList).visibility  = View.GONE
            findViewById<CardView>(R.id.cardViewrecyclerViewDownloadList).visibility= View.GONE
        }else
        if (findViewById<WebView>(R.id.webViewBrowserActivity).canGoBack()){
            findViewById<WebView>(R.id.webViewBrowserActivity).goBack()
        }else{

        showBackDialog()
        }
    }
    private  fun showBackDialog() {
        // The shared builder is set up again on each call. Because it is not cancelable, only Yes,
        // which finishes the activity, or No can dismiss it.
        builder.setMessage( "Do you want to close Browser?")
                .setCancelable( false)
                .setPositiveButton("Yes" , DialogInterface.OnClickListener { dialog , id ->

                    finish()
                })
                .setNegativeButton("No" , NoDialogClickListener())

        val alert = builder.create()
        alert.setTitle("Browser")
        alert.show()
    }


}
