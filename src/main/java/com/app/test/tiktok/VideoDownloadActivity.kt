/*
 * Takes a video page URL from the launching intent, turns it into a direct video link through two
 * chained AWS Lambda calls, and lists the result for playback. onCreate builds the list, two ad
 * banners and a progress dialog the user cannot cancel. AWSService then hands back Cognito
 * credentials, which create the LambdaInvokerFactory that both invoke methods need, so no call can
 * start before that callback. Each call runs on its own background thread and either passes the
 * reply's "body" on or ends in showExtractFailed. The final link reaches
 * addDataToBrowserVideoModel on the main thread, which appends it to browserVideoModels, the list
 * the adapter draws from.
 */
package com.app.test.tiktok

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.amazonaws.regions.Regions
import com.app.test.tiktok.Adapters.BrowserVideoAdapter
import com.app.test.tiktok.BrowsingDownloader.VideoDetectionInitiator
import com.app.test.tiktok.Interfaces.AmazonCredentialProviderListener
import com.app.test.tiktok.Interfaces.BrowserVideoAdapterListener
import com.app.test.tiktok.Interfaces.MyInterface
import com.app.test.tiktok.Models.BrowserVideoModel
import com.app.test.tiktok.Models.LambdaRequestClass
import com.app.test.tiktok.Services.AWSService
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.util.ArrayList

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

import org.jetbrains.anko.toast
import org.json.JSONObject

import kotlin.concurrent.thread

class VideoDownloadActivity : AppCompatActivity() {
    val TAG = VideoDownloadActivity::class.java.simpleName
    private val isDetecting = true
    /**
     * The adapter holds this same list instance, so rows appear once an entry is added and
     * notifyDataSetChanged runs. The timed dialog messages in onCreate test its size for zero to
     * tell whether a result has arrived.
     */
    val browserVideoModels: ArrayList<BrowserVideoModel> = ArrayList<BrowserVideoModel>()
    private var progressDialogDownload: Dialog? = null
    lateinit var defaultSSLSF: SSLSocketFactory
    private lateinit var videoDetectionInitiator: VideoDetectionInitiator
    lateinit var awsService: AWSService
    /**
     * Assigned only inside the credentials callback in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException, which is why invokeLambda is first called from that
     * callback.
     */
    lateinit var factory: LambdaInvokerFactory
    var tiktokCopyURL : String = ""
    private lateinit var adView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videodownload)

        if (supportActionBar != null)
            supportActionBar!!.hide()
        // The activity requires a "url" string extra: with no extras or no such key the
        // double-bang throws a NullPointerException before anything is shown.
        tiktokCopyURL = intent.extras!!.getString("url")!!
        //Setting Download List
        val context = this@VideoDownloadActivity
        findViewById<RecyclerView>(R.id.recyclerViewDownloadList).layoutManager = LinearLayoutManager(context)
        // Tapping a row opens VideoPlayActivity with that row's link, and the interstitial is
        // requested only after that activity has been started.
        findViewById<RecyclerView>(R.id.recyclerViewDownloadList).adapter =
            BrowserVideoAdapter(browserVideoModels, context,
                object : BrowserVideoAdapterListener {
                    override fun onClicked(browserVideoModel: BrowserVideoModel) {
                        Log.d(TAG, "Download Video " + browserVideoModel.name)

                        val intent = Intent(this@VideoDownloadActivity, VideoPlayActivity::class.java)
                        intent.putExtra("url", browserVideoModel.link)
                        startActivity(intent)
                        AdsManager.getInstance().showAdmobInterstitalAds()
                    }
                })
        val dividerItemDecoration = DividerItemDecorator(
            ContextCompat.getDrawable(
                context,
                R.drawable.divider
            )
        )
        findViewById<RecyclerView>(R.id.recyclerViewDownloadList).addItemDecoration(dividerItemDecoration)
        defaultSSLSF = HttpsURLConnection.getDefaultSSLSocketFactory()

        videoDetectionInitiator = VideoDetectionInitiator()
        videoDetectionInitiator.initiate()
        // The banner is added to its container before loadBanner because the adSize getter
        // measures that container's width.
        adView = AdView(this)
        findViewById<RelativeLayout>(R.id.adViewAbove).addView(adView)
        loadBanner()
        FBBannerAdBelow()

        awsService= AWSService()
        // All Lambda work waits for this callback: the factory is built here from the returned
        // credentials and the first call starts at its end.
        awsService.initialzeAWSService(context, object : AmazonCredentialProviderListener {
            override fun onAmazonCredentialProviderReceived(credentialsProvider: CognitoCachingCredentialsProvider) {
                val clientConfiguration = ClientConfiguration()
                // The AWS client's default timeouts, so a stalled function call fails instead of
                // waiting indefinitely.
                clientConfiguration.socketTimeout = ClientConfiguration.DEFAULT_SOCKET_TIMEOUT
                clientConfiguration.connectionTimeout = ClientConfiguration.DEFAULT_CONNECTION_TIMEOUT
                // Two retries after the first attempt, so one function call makes at most three
                // tries before its exception reaches the catch blocks in invokeLambda.
                clientConfiguration.maxErrorRetry = 2
                // The factory signs requests with the Cognito credentials and sends them to the US
                // East 1 region with the timeouts and retry count set above.
                factory = LambdaInvokerFactory(
                    this@VideoDownloadActivity, Regions.US_EAST_1,
                    credentialsProvider, clientConfiguration
                )

                invokeLambda(tiktokCopyURL)
            }
        })
        findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).getSettings().setLoadsImagesAutomatically(true)
        //Enable Javascript for webview
        findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).getSettings().javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).getSettings().domStorageEnabled = true
        findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).getSettings().setAllowUniversalAccessFromFileURLs(true)
        findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).getSettings().javaScriptCanOpenWindowsAutomatically = true
        //set Rendering Priority High for webview
        findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Mixed-content mode exists only from Lollipop on, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // Hardware layers are used from KitKat on; older versions render the WebView in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        else
            findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an outside browser.
        findViewById<WebView>(R.id.webViewTikTokWithWaterMarkVideoDownloadActivity).webViewClient = object : WebViewClient() {
        }

        // Shown at once, before any result, so the user waits on it until the Lambda chain ends in
        // success or failure.
        progressDialogDownload = Dialog(this)
        progressDialogDownload!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialogDownload!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The user cannot dismiss the dialog. It closes when addDataToBrowserVideoModel delivers a
        // result, or through showExtractFailed when none comes.
        progressDialogDownload!!.setCancelable(false)
        progressDialogDownload!!.setContentView(R.layout.downloadinglayout)
        progressDialogDownload!!.findViewById<TextView>(R.id.textViewDownloading).text = "Extracting Video"
        progressDialogDownload!!.show()
        // Update the progress text while no video has been found yet
        Handler().postDelayed({
            if (browserVideoModels.size == 0) {
                progressDialogDownload!!.findViewById<TextView>(R.id.textViewDownloading).text = "Still Extracting"
            }
        }, 10000)
        Handler().postDelayed({
            if (browserVideoModels.size == 0) {
                progressDialogDownload!!.findViewById<TextView>(R.id.textViewDownloading).text = "This may take some time"
            }
        }, 20000)
        Handler().postDelayed({
            if (browserVideoModels.size == 0) {
                progressDialogDownload!!.findViewById<TextView>(R.id.textViewDownloading).text = "Almost there.."
            }
        }, 30000)

    }

    /**
     * Puts a fixed 50 dp high banner in the lower container; its listener only logs.
     */
    private fun FBBannerAdBelow() {
        val adView = com.facebook.ads.AdView(
            this,
            Constants.FBBannerReleaseID,
            AdSize.BANNER_HEIGHT_50
        )
        findViewById<RelativeLayout>(R.id.fbAdViewBelowVideoDownloadActivity).addView(adView)
        // The listener is attached before loadAd so the outcome of this load reaches it.
        adView.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                Log.d(TAG, "AdError " + adError.errorCode)
                Log.d(TAG, "AdError " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d(TAG, "onAdLoaded " + ad.placementId)
            }

            override fun onAdClicked(ad: Ad) {
                Log.d(TAG, "onAdClicked " + ad.placementId)
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.d(TAG, "onLoggingImpression " + ad.placementId)
            }
        })

        adView.loadAd()
    }

    /**
     * Fills the upper banner created in onCreate with an adaptive size and a plain request; every
     * callback only logs.
     */
    private fun loadBanner() {
        adView.adUnitId = Constants.GoogleBannerRelease
        adView.adSize = adSize
        val adRequest = AdRequest.Builder().build()
        adView.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                Log.d(TAG, "Google onAdLoaded Called")
            }

            override fun onAdFailedToLoad(errorCode : Int) {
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
        adView.loadAd(adRequest)
    }

    private val adSize: com.google.android.gms.ads.AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // During onCreate the container has not been laid out yet, so this width is normally 0
            // and the fallback below applies.
            var adWidthPixels = findViewById<RelativeLayout>(R.id.adViewAbove).width.toFloat()

            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // The adaptive size call takes dp. Example: with the fallback on a 1080 px wide screen
            // at density 2.625, 1080 / 2.625 gives 411 dp.
            val adWidth = (adWidthPixels / density).toInt()

            return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                adWidth
            )
        }

    /**
     * First step of the chain: sends the pasted URL to the backend function and, if the reply's
     * body is non-empty, hands that body to invokeLambdaOfMusicall as its input.
     */
    private fun invokeLambda(tiktokCopyURL: String) {
        // The factory builds a proxy for MyInterface; calling its method performs a blocking
        // network request to the function.
        val myInterface: MyInterface = factory.build(MyInterface::class.java)
        val lambdarequestclass = LambdaRequestClass(tiktokCopyURL)
        // The request blocks, so it runs on a new thread, and every path out of it reaches the UI
        // only through runOnUiThread.
        thread(start = true) {
            try {
                val res = myInterface.AndroidBackendLambdaFunction(lambdarequestclass)
                Log.v(TAG, res)
                // The reply must be a JSON object whose "body" field is a string; anything else,
                // like a call that can't reach the function, ends in the last catch. An empty body
                // ends the chain without the second call.
                val musicallurl =
                    JSONObject(
                        res
                    ).get("body") as String
                Log.v(TAG, musicallurl)
                if (musicallurl.isNotEmpty()) {
                    invokeLambdaOfMusicall(musicallurl)
                } else {
                    Log.d(TAG, "No video found at $tiktokCopyURL")
                    showExtractFailed()
                }
            } catch (lfe: LambdaFunctionException) {
                Log.e(TAG, "Failed to invoke echo", lfe)
                showExtractFailed()
            } catch (e: Exception) {
                Log.e(TAG, "No video link from the function", e)
                showExtractFailed()
            }
        }
    }

    /**
     * The reply's "body" is the video link. It reaches the list through
     * addDataToBrowserVideoModel as one row without a watermark, with the link as its size key.
     */
    internal fun invokeLambdaOfMusicall(tiktokCopyURL: String) {
        // Second step of the chain, with the same threading and failure handling as invokeLambda,
        // but its input is the first reply's body rather than the pasted URL.
        val myInterface: MyInterface = factory.build(MyInterface::class.java)
        val lambdarequestclass = LambdaRequestClass(tiktokCopyURL)
        thread(start = true) {
            try {
                val res = myInterface.AndroidBackendLambdaFunction(lambdarequestclass)
                Log.v(TAG, res)
                // getString coerces a non-string body to text where the cast in invokeLambda would
                // throw; a reply with no "body" key still throws and goes to the general catch.
                val videoLink = JSONObject(res).getString("body")
                if (videoLink.isNotEmpty()) {
                    // The link fills both the size and link fields, and page records this call's
                    // input, the first reply's body; type, name and website stay null.
                    runOnUiThread { addDataToBrowserVideoModel(videoLink, null, videoLink, null, tiktokCopyURL, false, null, false) }
                } else {
                    Log.d(TAG, "No video found at $tiktokCopyURL")
                    showExtractFailed()
                }
            } catch (lfe: LambdaFunctionException) {
                Log.e(TAG, "Failed to invoke echo", lfe)
                showExtractFailed()
            } catch (e: Exception) {
                Log.e(TAG, "No video link from the function", e)
                showExtractFailed()
            }
        }
    }

    /** Closes the dialog when no video link comes back, and says so. */
    private fun showExtractFailed() = runOnUiThread {
        // May be reached from either background thread; runOnUiThread posts it to the main thread
        // so the dialog and toast are touched there. The dialog was created in onCreate before any
        // call could start, so it is not null here.
        progressDialogDownload!!.dismiss()
        toast("Error in Link Pasted")
    }

    /**
     * Adds one row unless its size is already listed, then refreshes the list on screen and closes
     * the progress dialog.
     */
    internal fun addDataToBrowserVideoModel(
        size: String?,
        type: String?,
        link: String?,
        name: String?,
        page: String?,
        chunked: Boolean,
        website: String?,
        isWithWaterMark: Boolean
    ) {
        // Duplicates are decided by the size string alone. A candidate whose size matches any
        // stored entry is dropped even if its link or name differs; a null size matches only an
        // entry without a size.
        var isEqual = false
        // The loop keeps scanning after a match; the outcome is the same. Example: stored sizes
        // "a" and "b" with a new size "a" sets isEqual, so nothing is added.
        for (i in 0 until browserVideoModels.size) {
            if (size == browserVideoModels[i].size)
                isEqual = true
        }
        if (!isEqual)
            browserVideoModels.add(
                BrowserVideoModel(
                    size,
                    type,
                    link,
                    name,
                    page,
                    chunked,
                    website,
                    isWithWaterMark
                )
            )
        // Runs on every call, including dropped duplicates. Dismissing a dialog that is no longer
        // showing has no effect, so repeat calls only refresh the list. Callers run it on the main
        // thread, as the list is the adapter's.
        runOnUiThread {
            // The dialog is closed before the card holding the list is made visible and the
            // adapter refreshed.
            progressDialogDownload!!.dismiss()
            findViewById<CardView>(R.id.cardViewrecyclerViewDownloadListVideoDownloadActivity).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewDownloadList).adapter!!.notifyDataSetChanged()
        }
    }
}
