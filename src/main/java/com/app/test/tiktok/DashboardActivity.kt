/*
 * Runs the app's main screen: a two-page tab pager of downloader fragments, a list of detected
 * videos, two web views, a banner ad and a back-press dialog with a native ad. onCreate wires
 * these in order: pager and tabs, video detection, a DownloadService whose listener forwards
 * progress, failure and completion to any DownloadFragment on the UI thread, then the banner, the
 * video list and the web views. Detected videos arrive through addDataToBrowserVideoModel into
 * browserVideoModels, the same list the RecyclerView adapter reads, and a tap opens
 * VideoPlayActivity. invokeLambda sends a pasted link to a Lambda function on a worker thread,
 * parses the reply and then opens VideoDownloadActivity through showDownloadableDialog. Several
 * lateinit fields are first set in onCreate, so methods that read them must run after it.
 */
package com.app.test.tiktok

import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.app.test.tiktok.Adapters.BrowserVideoAdapter
import com.app.test.tiktok.BrowsingDownloader.VideoDetectionInitiator
import com.app.test.tiktok.Fragments.DownloadFragment
import com.app.test.tiktok.Fragments.NewDownloadFragment
import com.app.test.tiktok.Fragments.VideoDownloaderFragment
import com.app.test.tiktok.Interfaces.BrowserVideoAdapterListener
import com.app.test.tiktok.Interfaces.DownloadServiceListener
import com.app.test.tiktok.Interfaces.MyInterface
import com.app.test.tiktok.Models.BrowserVideoModel
import com.app.test.tiktok.Models.DownloadListModel
import com.app.test.tiktok.Models.DownloadableModel
import com.app.test.tiktok.Models.LambdaRequestClass
import com.app.test.tiktok.Models.VideoURLModel
import com.app.test.tiktok.Services.AWSService
import com.app.test.tiktok.Services.DownloadService
import com.app.test.tiktok.Services.DownloaderService
import com.app.test.tiktok.Services.LambdaService
import com.app.test.tiktok.Services.NetworkService
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout

import java.io.IOException

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_dashboard.*

import org.jetbrains.anko.toast
import org.json.JSONObject
import org.json.JSONTokener
import org.jsoup.Jsoup

class DashboardActivity : AppCompatActivity() {
    val TAG: String = DashboardActivity::class.java.simpleName

    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private lateinit var adView: AdView
    lateinit var lambdaService: LambdaService
    lateinit var factory: LambdaInvokerFactory
    /**
     * Set once in onCreate. Its listener is an anonymous object that captures this activity, and
     * the listener's own callbacks call back into this field for the notifications shown below
     * Android O.
     */
    internal lateinit var downloadService: DownloadService
    internal var isOpen: Boolean = false
    lateinit var broadcastReceiverStatus: BroadcastReceiver
    internal var isVideo: Boolean = false
    internal lateinit var clipBoard: ClipboardManager
    internal var urlextracted: String = ""
    private val isDetecting = true
    /**
     * Never assigned in this class; each of its three dismiss calls uses a null-safe call, so
     * while it is null the dismiss does nothing.
     */
    private var progressDialogDownload: Dialog? = null
    /**
     * The RecyclerView adapter built in onCreate gets this same list object, so entries added in
     * addDataToBrowserVideoModel appear once notifyDataSetChanged runs.
     */
    val browserVideoModels: ArrayList<BrowserVideoModel> = ArrayList<BrowserVideoModel>()
    lateinit var awsService: AWSService
    /**
     * Built in onCreate; registerCopyBroadCastReceiver starts the service with it and
     * cancelNotification stops it, so neither may run before onCreate.
     */
    internal lateinit var downloaderServiceIntent: Intent
    lateinit var defaultSSLSF: SSLSocketFactory
    private lateinit var videoDetectionInitiator: VideoDetectionInitiator
    var tiktokCopyURL: String = ""
    lateinit var networkService: NetworkService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        supportActionBar?.hide()

        AdsManager.getInstance().showOnlyAdmobInterstitalAds()

        this.browserVideoModels.clear()
        networkService = NetworkService()

        // Create the adapter that will return a fragment for each primary
        // section of the activity.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        viewPagerDashboard.adapter = mSectionsPagerAdapter
        // With paging disabled, swiping does not change pages; only tab taps do, through the
        // listener pair below.
        viewPagerDashboard.setPagingEnabled(false)

        // The two listeners keep the pager and the tabs in step both ways: a page change selects
        // its tab, and a tab selection moves the pager.
        viewPagerDashboard.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPagerDashboard))

        // Matches the icon state that updateTabIcons(0) sets, since page 0 is showing when the
        // screen opens.
        tabs.getTabAt(0)!!.setIcon(R.drawable.videodownloaderselector)
        tabs.getTabAt(1)!!.setIcon(R.drawable.downloaderunselector)

        // The first color is for unselected tabs, the second for the selected one.
        tabs.setTabTextColors(
                Color.parseColor("#a0a0a0"),
                Color.parseColor("#3898E2"))

        defaultSSLSF = HttpsURLConnection.getDefaultSSLSocketFactory()
        videoDetectionInitiator = VideoDetectionInitiator()
        videoDetectionInitiator.initiate()

        // Added after the ViewPagerOnTabSelectedListener, so on each selection both run: the pager
        // moves, then this one may request an ad and update the icons.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    Log.d(TAG, "Tab Selected " + tab.position)
                    // Only a new selection of position 1 requests the interstitial; reselecting
                    // the same tab goes to onTabReselected, which does nothing.
                    if (tab.position == 1) {
                        Log.d(TAG, "Downlaod Fragment Called")
                        AdsManager.getInstance().showAdmobInterstitalAds()
                    }
                    updateTabIcons(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // The adapter has only two pages, so a limit of 2 keeps both alive and they are not
        // recreated when the tab changes.
        viewPagerDashboard.setOffscreenPageLimit(2)


        // Each callback that touches views posts its work with runOnUiThread, so the service may
        // call them from a background thread. onDownloadStart is left empty.
        downloadService = DownloadService(this, object : DownloadServiceListener {
            override fun onDownloadStart(downloadListModel: DownloadListModel, isAnimated: Boolean?) {
            }

            override fun onProgressChanged(downloadListModel: DownloadListModel, progress: Int) {
                // Progress 0 marks the start of a download, so the item's data is set before the
                // view is updated. Later values only update the view. Both need a DownloadFragment.
                if (progress == 0) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            // If no DownloadFragment is attached, the update is dropped silently.
                            val downloadFragment = findDownloadFragment() ?: return
                            downloadFragment.setDataToView(downloadListModel)
                            downloadFragment.updateView(downloadListModel)
                            updateTabIcons(2)
                            tabs.getTabAt(2)!!
                        }
                    })
                } else {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            val downloadFragment = findDownloadFragment() ?: return
                            downloadFragment.updateView(downloadListModel)

                        }
                    })
                }
            }

            override fun onDownloadFailed(downloadListModel: DownloadListModel) {
                Log.d(TAG, "onDownloadFailed called")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // A null fragment makes the next call a no-op, but the "Failed" toast is
                        // still shown.
                        val downloadFragment = findDownloadFragment()
                        try {
                            downloadFragment?.onDownloadFailed(downloadListModel)
                            toast("Failed")
                            // Below Android O the failure notification comes from DownloadService,
                            // keyed by the model's pid.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                downloadService.startDownloadNotification(downloadListModel, downloadListModel.pid)
                            }


                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.d(TAG, "downloadFragment is null")
                        }
                    }
                })

            }

            override fun onDownloadCompleted(downloadListModel: DownloadListModel) {
                Log.d(TAG, "onDownloadCompleted called")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val downloadFragment = findDownloadFragment()
                        downloadFragment?.onDownloadCompleted(downloadListModel)

                        try {
                            // Below Android O the completion notification comes from
                            // DownloadService, keyed by pid; an exception there is only printed,
                            // so the O branch below still runs.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                downloadService.startDownloadNotificationCompleted(downloadListModel, downloadListModel.pid)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Only API 26 exactly, with the model's flag set, posts this local
                        // notification; above API 26 this callback posts none.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && downloadListModel.flag) {
                            val path = Environment.getExternalStorageDirectory().path
                            val builder = NotificationCompat.Builder(applicationContext)
                            val intent = Intent(Intent.ACTION_VIEW)
                            // The path is built from the name alone, for example name "clip.mp4"
                            // gives "<external
                            // storage>/Download/<APPLICATION_ID>/Videos/clip.mp4"; the tapped
                            // notification opens it as video.
                            val uri = Uri.parse(path +
                                    "/Download/" +
                                    BuildConfig.APPLICATION_ID +
                                    "/Videos/" +
                                    downloadListModel.name)

                            intent.setDataAndType(uri, "video/*")

                            // Request code 0 and no flags are passed to getActivity.
                            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, 0)

                            builder.setAutoCancel(true)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setWhen(System.currentTimeMillis())
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(getString(R.string.app_name))
                                    .setContentText(getString(R.string.downloadcompletedmessage))
                                    .setContentIntent(pendingIntent)
                                    .setContentInfo("Info")

                            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                            // Every completion uses id 2, so a later one replaces the notification
                            // of an earlier one instead of adding another.
                            notificationManager.notify(2, builder.build())
                        }
                    }
                })
            }
        })

        // The service class is fixed here; the intent is reused by registerCopyBroadCastReceiver
        // and cancelNotification.
        downloaderServiceIntent = Intent(applicationContext, DownloaderService::class.java)
        // The ad view is placed in adViewAbove before loadBanner, because the adSize getter
        // measures that container.
        adView = AdView(this)
        adViewAbove.addView(adView)
        loadBanner()

        recyclerViewDownloadList.setLayoutManager(LinearLayoutManager(this))
        // A tap passes the entry's link to VideoPlayActivity under the "url" extra, then asks
        // AdsManager for an interstitial.
        recyclerViewDownloadList.setAdapter(BrowserVideoAdapter(browserVideoModels, this, object : BrowserVideoAdapterListener {
            override fun onClicked(browserVideoModel: BrowserVideoModel) {
                Log.d(TAG, "Download Video " + browserVideoModel.name)
                val intent = Intent(this@DashboardActivity, VideoPlayActivity::class.java)
                intent.putExtra("url", browserVideoModel.link)
                startActivity(intent)
                AdsManager.getInstance().showAdmobInterstitalAds()
            }

        }))
        val dividerItemDecoration = DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.divider))
        recyclerViewDownloadList.addItemDecoration(dividerItemDecoration)

        // Both web views get the same base settings: images load automatically, JavaScript and DOM
        // storage are on, and JavaScript may open windows.
        webViewTikTokWithWaterMarkDashboardActivity.getSettings().setLoadsImagesAutomatically(true)
        webViewTikTokWithWaterMarkDashboardActivity.getSettings().setJavaScriptEnabled(true)
        webViewTikTokWithWaterMarkDashboardActivity.getSettings().setDomStorageEnabled(true)
        // Universal access from file URLs stays off even though JavaScript is enabled.
        webViewTikTokWithWaterMarkDashboardActivity.getSettings().setAllowUniversalAccessFromFileURLs(false)
        webViewTikTokWithWaterMarkDashboardActivity.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webViewTikTokWithWaterMarkDashboardActivity.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH)
        webViewTikTokWithWaterMarkDashboardActivity.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d(TAG, "WithWaterMark onPageFinished " + url)
            }
        })

        webViewTikTokWithOutWaterMarkDashboardActivity.getSettings().setLoadsImagesAutomatically(true)
        webViewTikTokWithOutWaterMarkDashboardActivity.getSettings().setJavaScriptEnabled(true)
        webViewTikTokWithOutWaterMarkDashboardActivity.getSettings().setDomStorageEnabled(true)
        webViewTikTokWithOutWaterMarkDashboardActivity.getSettings().setAllowUniversalAccessFromFileURLs(false)
        webViewTikTokWithOutWaterMarkDashboardActivity.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webViewTikTokWithOutWaterMarkDashboardActivity.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH)
        // setMixedContentMode exists from API 21, so older devices skip it; compatibility mode
        // lets this view load some insecure content inside secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewTikTokWithOutWaterMarkDashboardActivity.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        // Hardware layer from KitKat on, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewTikTokWithOutWaterMarkDashboardActivity.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webViewTikTokWithOutWaterMarkDashboardActivity.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        webViewTikTokWithOutWaterMarkDashboardActivity.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d(TAG, "WithOutWaterMark onPageFinished " + url)
            }
        })
    }

    /**
     * Needs factory to be initialised before the call, since it is lateinit and is used on the
     * calling thread. The remote call and parsing run on a new thread, and results reach the
     * screen through runOnUiThread.
     */
    private fun invokeLambda(tiktokCopyURL: String) {
        val myInterface = factory.build(MyInterface::class.java)
        val lambdaRequestClass = LambdaRequestClass(tiktokCopyURL)
        thread(start = true) {
            var result: MyInterface.OutputModel? = null
            try {
                result = myInterface.TikTokLambdaFunction(lambdaRequestClass)
                Log.d(TAG, "Result Value is " + result?.value)
                // The reply's value must be a JSON object holding an "aweme_list" array; other
                // shapes make the cast or the lookup throw.
                val parentJson = JSONTokener(result?.value).nextValue() as JSONObject
                val jsonArray = parentJson.getJSONArray("aweme_list")
                Log.d(TAG, "Total Aweem lIst " + jsonArray.length())
                // Only index 0 is read. An empty array makes getJSONObject throw a JSONException,
                // which the AmazonServiceException handler below does not catch.
                for (i in 0 until 1) {
                    val childJson = jsonArray.getJSONObject(i)

                    var description: String = childJson.getString("desc")
                    var createDate: String = childJson.getString("create_time")
                    var lengthTime: String = childJson.getJSONObject("video").getJSONObject("cover").getJSONArray("url_list").getString(0)
                    // Takes the second underscore-separated piece between "lk=" and "&line", for
                    // example "...?lk=p_q_r&line=0" gives "q"; without "lk=" the [1] index throws.
                    lengthTime = lengthTime.split("lk=")[1].split("&line")[0].split("_")[1]

                    var downloadableModel: DownloadableModel = DownloadableModel()
                    downloadableModel.videoTitle = description;
                    downloadableModel.videoCreateDate = createDate;
                    downloadableModel.videoLengthTime = lengthTime;
                    downloadableModel.videoImageURl = lengthTime;
                    downloadableModel.copyURL = tiktokCopyURL

                    var videoURLAry: MutableList<String> = mutableListOf()
                    videoURLAry.add(childJson.getJSONObject("video").getJSONObject("play_addr").getJSONArray("url_list").getString(0))
                    videoURLAry.add(childJson.getJSONObject("video").getJSONObject("play_addr_h264").getJSONArray("url_list").getString(0))

                    // Only the first address, from play_addr, is rewritten and used.
                    var urlFound = videoURLAry[0]

                    // For example ".../video/tos/x?ratio=default" becomes
                    // ".../aweme/v1/play/x?ratio=watermark"; otherwise "aweme.snssdk" is swapped
                    // for "api.tiktokv" and the ratio is changed the same way.
                    if (urlFound.contains("video/tos")) {
                        urlFound = urlFound.replace("video/tos", "aweme/v1/play")
                        urlFound = urlFound.replace("ratio=default", "ratio=watermark")
                    } else {
                        urlFound = urlFound.replace("aweme.snssdk", "api.tiktokv")
                        urlFound = urlFound.replace("ratio=default", "ratio=watermark")
                    }

                    var videoURLModel: VideoURLModel = VideoURLModel()
                    videoURLModel.size = 0;
                    videoURLModel.type = "watermark";
                    videoURLModel.url = urlFound;
                    videoURLModel.watermark = false;
                    videoURLModel.description = description

                    downloadableModel.videoURLModel = videoURLModel
                    Log.d(TAG, "DownloadableModel " + downloadableModel.toString())
                    // Runs once, for the single parsed item: closes the progress dialog and opens
                    // the download screen with the link that was sent, not the parsed model.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            progressDialogDownload?.dismiss()
                            showDownloadableDialog(tiktokCopyURL, true, true)
                        }
                    })
                }
            } catch (ase: AmazonServiceException) {
                Log.d(TAG, "Error is " + ase.errorMessage)
                runOnUiThread(object : Runnable {
                    override fun run() {
                        progressDialogDownload?.dismiss()
                        toast("Error in Link Pasted")
                    }
                })
            }
            Log.d(TAG, "Result is " + result?.value)
        }
    }

    /**
     * Listens for broadcasts with the "com.video.downloader.nowatermark" action. onReceive only
     * reads and logs the completion flag.
     */
    private fun registerStatusReceiver() {
        broadcastReceiverStatus = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The flag defaults to false when the extra is missing.
                val isDownloadCompleted = intent.getBooleanExtra("com.video.downloader.nowatermark.isCompleted", false)
                Log.d(TAG, "isDownloadCompleted " + isDownloadCompleted)
            }
        }
        registerReceiver(broadcastReceiverStatus, IntentFilter("com.video.downloader.nowatermark"))
    }


    /**
     * Serves the pager's pages: position 0 is VideoDownloaderFragment and position 1 is
     * NewDownloadFragment; a new instance is made each time the pager asks for one.
     */
    internal inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            if (position == 0) {
                return VideoDownloaderFragment.newInstance()
            } else if (position == 1) {
                return NewDownloadFragment.newInstance()
            } else
                return VideoDownloaderFragment.newInstance()
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Adds one detected video unless an entry with the same size is already listed, then shows and
     * refreshes the list. The refresh is posted with runOnUiThread, so the views are touched on
     * the UI thread whichever thread calls this.
     */
    internal fun addDataToBrowserVideoModel(size: String?,
                                            type: String?,
                                            link: String?,
                                            name: String?,
                                            page: String?,
                                            chunked: Boolean,
                                            website: String?,
                                            isWithWaterMark: Boolean) {
        var isFound:Boolean = false
        // The scan always runs to the end of the list, even after a match.
        for (i in 0..browserVideoModels.size - 1){
            // A null size matches only an entry without a size.
            if (size == browserVideoModels[i].size){
                isFound = true
            }
        }

        // Size is the only key: with an entry of size "5 MB" already listed, a new "5 MB" video
        // with another link is not added.
        if (!isFound){
            this.browserVideoModels.add(BrowserVideoModel(size,
                    type,
                    link,
                    name,
                    page,
                    chunked,
                    website,
                    isWithWaterMark))
        }


        // Runs whether or not an entry was added, so the progress dialog closes and the list shows
        // in both cases.
        runOnUiThread(object:Runnable{
            override fun run() {
                progressDialogDownload?.dismiss()
                cardViewrecyclerViewDownloadListDashboardActivity.visibility = View.VISIBLE
                recyclerViewDownloadList.adapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Called from onCreate after adView is placed in adViewAbove. The listener only logs the ad's
     * lifecycle events.
     */
    private fun loadBanner() {
        adView.setAdUnitId(Constants.GoogleBannerRelease)
        // Read through the adSize getter, which measures adViewAbove at this moment.
        val adSize = this.adSize
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize)
        val adRequest = AdRequest.Builder().build()

        // Set an AdListener on the AdView to respond to lifecycle events for the banner ad.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Log.d(TAG, "Google onAdLoaded Called")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d(TAG, "Google onAdFailedToLoad Called $errorCode")
            }

            override fun onAdOpened() {
                Log.d(TAG, "Google onAdOpened Called")
            }

            override fun onAdClicked() {
                Log.d(TAG, "Google onAdClicked Called")
            }

            override fun onAdLeftApplication() {
                Log.d(TAG, "Google onAdLeftApplication Called")
            }

            override fun onAdClosed() {
                Log.d(TAG, "Google onAdLeftApplication Called")
            }
        }

        // Start loading the ad in the background.
        adView.loadAd(adRequest)
    }

    /**
     * Computes an anchored adaptive banner size for the current orientation from the container
     * width in dp.
     */
    private val adSize: AdSize
        get() {
            val display = this.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adViewAbove.width.toFloat()
            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // Converts pixels to dp, for example a 1080 px width at density 2.625 gives 411 dp.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Fetches the page with Jsoup on its own thread and only logs; nothing is returned or stored.
     */
    private fun getLink(url: String) {
        val objThread = Thread(object : Runnable {
            override fun run() {
                try {
                    try {
                        val doc = Jsoup.connect(url).get()
                        Log.d(TAG, "Doc is " + doc)


                    } catch (e: IOException) {
                        e.printStackTrace()
                        // The text after "URL=" in the exception's string is logged; without that
                        // marker link[1] throws, and the outer catch prints it.
                        val link = e.toString().split("URL=")
                        Log.d(TAG, "Link is " + link[1])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        objThread.start()
    }

    /**
     * Places the native ad into nativeAdLayout inside the back dialog and fills its text from the
     * ad.
     */
    private fun inflateFacebookNative(nativeAd: NativeAd, progressDialogBack: Dialog, nativeAdLayout: NativeAdLayout) {
        // Unregister last ad
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        val inflater = LayoutInflater.from(this@DashboardActivity)
        // Inflate the Ad view.
        val adView = inflater.inflate(R.layout.fbnativelayout, nativeAdLayout, false) as LinearLayout
        // The inflated view must be added before the lookups below, which search the whole dialog
        // and find these views only once they are in its hierarchy.
        nativeAdLayout.addView(adView)

        // Add the AdChoices icon
        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this@DashboardActivity, nativeAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)


        // Create native UI using the ad metadata.
        val nativeAdTitle = progressDialogBack.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext = progressDialogBack.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = progressDialogBack.findViewById<TextView>(R.id.native_ad_body)

        val sponsoredLabel = progressDialogBack.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = progressDialogBack.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext

        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE)
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        // Only the title and the call-to-action button are made clickable for the ad.
        clickableViews.add(progressDialogBack.findViewById<TextView>(R.id.native_ad_title))
        clickableViews.add(progressDialogBack.findViewById<Button>(R.id.native_ad_call_to_action))

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                adView.findViewById<MediaView>(R.id.native_ad_media),
                adView.findViewById<AdIconView>(R.id.native_ad_icon),
                clickableViews)

    }



    /**
     * super is never called, so the back key never finishes the activity by itself; the dialog's
     * buttons decide instead.
     */
    override fun onBackPressed() {
        AdsManager.getInstance().showOnlyAdmobInterstitalAds()
        showBackDialog()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume Called")
    }

    /**
     * Builds a new dialog and requests a new native ad each time back is pressed. The dialog is
     * shown at once, and the ad fills it later if it loads.
     */
    private fun showBackDialog() {

        val backDialog = Dialog(this)
        backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        backDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Not cancelable, so back and outside touches do not close it; only its three buttons act.
        backDialog.setCancelable(false)
        backDialog.setContentView(R.layout.backdialoglayout)

        AudienceNetworkAds.initialize(this)
        val nativeAd = NativeAd(this, AdsManager.fbNativeAdReleaseID)

        nativeAd.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Only the ad requested for this dialog is inflated; any other loaded ad falls
                // through to the log line.
                if (nativeAd !== ad) {
                    // Not the ad requested for this dialog
                } else {
                    inflateFacebookNative(nativeAd, backDialog, backDialog.findViewById<NativeAdLayout>(R.id.fbNativeLayout))
                    return
                }
                // Reached only when the loaded ad is not this dialog's ad, since the matching
                // branch returns first.
                Log.d(TAG, "Native ad is loaded and ready to be displayed!")
            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!")
            }
        })

        // Request an ad
        nativeAd.loadAd()

        val okButton = backDialog.findViewById<Button>(R.id.buttonOkay)
        val rateUsButton = backDialog.findViewById<Button>(R.id.buttonRateUs)
        val cancelButton = backDialog.findViewById<Button>(R.id.buttonCancel)
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Moves the task to the background, then kills this app's process; System.exit
                // follows the kill call.
                moveTaskToBack(true)
                android.os.Process.killProcess(android.os.Process.myPid())
                System.exit(1)
            }
        })

        rateUsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val marketIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()))
                startStoreActivity(marketIntent, getPackageName())
            }
        })

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                backDialog.dismiss()
            }
        })
        // Shown before the ad loads; inflateFacebookNative fills the dialog later from onAdLoaded.
        backDialog.show()
    }

    /** The DownloadFragment among this screen's fragments, or null; the dashboard's two pages hold none. */
    private fun findDownloadFragment() = supportFragmentManager.fragments.filterIsInstance<DownloadFragment>().firstOrNull()

    /**
     * Forwards to a DownloadFragment if one is attached; otherwise does nothing.
     */
    internal fun updateDownloadFragmentData() {
        val downloadFragment = findDownloadFragment()
        downloadFragment?.updateDownloadFragmentData()

    }


    /**
     * Starts DownloaderService with the intent built in onCreate, so it must not be called before
     * onCreate.
     */
    fun registerCopyBroadCastReceiver() {
        startService(downloaderServiceIntent)
    }

    /**
     * Opens VideoDownloadActivity with copyURL under the "url" extra, then asks AdsManager for an
     * interstitial; isVideo and isOpen do not reach the new screen.
     */
    fun showDownloadableDialog(copyURL:String, isVideo: Boolean, isOpen: Boolean) {
        val intent = Intent(this, VideoDownloadActivity::class.java)
        intent.putExtra("url",copyURL)
        startActivity(intent)
        AdsManager.getInstance().showAdmobInterstitalAds()
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy Called")
    }

    /**
     * Stops DownloaderService and removes this app's notifications.
     */
    fun cancelNotification() {
        stopService(downloaderServiceIntent)
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // cancelAll also removes id 2 from the completion callback; cancel(1) then targets id 1.
        notificationManager.cancelAll()
        notificationManager.cancel(1)
    }

    /**
     * Positions 0 and 1 set the icons of two tabs, positions 2 and 3 set four tabs, and any other
     * value changes nothing.
     */
    private fun updateTabIcons(position: Int) {
        if (position == 0) {
            tabs.getTabAt(0)!!.setIcon(R.drawable.videodownloaderselector)
            tabs.getTabAt(1)!!.setIcon(R.drawable.downloaderunselector)
        } else if (position == 1) {
            tabs.getTabAt(0)!!.setIcon(R.drawable.videodownloaderunselector)
            tabs.getTabAt(1)!!.setIcon(R.drawable.downloaderselector)
        } else if (position == 2) {
            tabs.getTabAt(0)!!.setIcon(R.drawable.videodownloaderunselector)
            tabs.getTabAt(1)!!.setIcon(R.drawable.audiodownloaderunselector)
            tabs.getTabAt(2)!!.setIcon(R.drawable.downloaderselector)
            tabs.getTabAt(3)!!.setIcon(R.drawable.settingunselector)
        } else if (position == 3) {
            tabs.getTabAt(0)!!.setIcon(R.drawable.videodownloaderunselector)
            tabs.getTabAt(1)!!.setIcon(R.drawable.audiodownloaderunselector)
            tabs.getTabAt(2)!!.setIcon(R.drawable.downloaderunselector)
            tabs.getTabAt(3)!!.setIcon(R.drawable.settingselector)
        }
    }

}
