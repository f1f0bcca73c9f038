/*
 * Runs the launch screen: it styles the labels with a bundled font, asks for external storage
 * access, starts both ad networks, and places a Google banner below the content and a Facebook
 * banner above it. The start button begins invisible. It appears three seconds after the storage
 * permission is granted, through onRequestPermissionsResult calling startTimer, and tapping it
 * opens DashboardActivity. Google interstitials are requested only after MobileAds reports that
 * initialization is complete, while the two Facebook interstitials are requested at once. The
 * shared ads helper gets this activity as its context before any of its load calls.
 */
package com.app.test.tiktok

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : AppCompatActivity() {
    // Log tag used by every Log.d call in this activity and its listeners.
    val TAG: String = SplashActivity::class.java.simpleName
    // Google banner, created in onCreate and configured in loadBanner; because it is lateinit,
    // loadBanner must run only after onCreate assigns it.
    private lateinit var adView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()


        // Request code 1 is the value onRequestPermissionsResult matches, so the start button's
        // appearance depends on the user's answer, not on a fixed delay from launch.
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),1
        );


        val typeface: Typeface = Typeface.createFromAsset(assets,"fonts/FONARTO.TTF")
        textViewVideoDownloader.setTypeface(typeface)



        textViewDownloader.setTypeface(typeface)
        textViewVersion.setTypeface(typeface)
        textViewPrivacyPolicy.setTypeface(typeface)
        // OR-ing keeps the label's existing paint flags and adds underline, so it looks like a
        // link.
        textViewPrivacyPolicy.paintFlags = textViewPrivacyPolicy.paintFlags or Paint.UNDERLINE_TEXT_FLAG




///Google ADS
        AdsManager.getInstance().SetContext(this)
        // Interstitial loading waits for this completion callback, so it happens asynchronously
        // after onCreate has returned.
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(status: InitializationStatus?) {
                Log.d(TAG, "ADMOB Initialzed Called")
                AdsManager.getInstance().loadAdmobInterstitialAds()
            }
        })

///FB ADS
        AdsManager.getInstance().loadFirstFBInterstitialAds()
        // The Facebook interstitials need no initialization callback here and are requested right
        // after the first one.
        AdsManager.getInstance().loadSecondFBInterstitialAds()

// fb Banner Ads
        FBBannerAdAbove()


        // Opens the privacy policy page in whichever app handles ACTION_VIEW for a web address.
        textViewPrivacyPolicy.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/privacy-policy.html"))
                startActivity(browserIntent)
            }
        })

        buttonStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@SplashActivity,DashboardActivity::class.java)
                startActivity(intent)
            }
        })

        // The button stays hidden until startTimer runs after the permission is granted, so a
        // denial leaves it hidden for the rest of this screen.
        buttonStart.setVisibility(View.INVISIBLE)


///ADS
        adView = AdView(this)
        // The banner is attached before loadBanner so that adSize can read the container's width,
        // which is often still 0 this early in onCreate.
        adViewBelow.addView(adView)
        loadBanner()

    }
    private fun loadBanner() {
        // Unit id and size must be set before loadAd; the listener only logs, so a failed load
        // leaves the container empty and nothing retries it.
        adView.adUnitId = Constants.GoogleBannerRelease
        adView.setAdSize(this.adSize)
        val adRequest = AdRequest.Builder().build()
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Log.d(TAG, "Google onAdLoaded Called")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d(TAG, "Google onAdFailedToLoad Called "+errorCode)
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

    //    Get ad size for banner
    private val adSize: AdSize
        get() {
            // Converts the banner width to dp: the container's pixel width, or the full screen
            // width when the container is not yet measured (0), divided by density. Example: 1080
            // px at density 2.75 gives 392.7, truncated to 392 dp.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adViewBelow.getWidth().toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            // The SDK picks the banner height for the current orientation from that dp width.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }


    private fun FBBannerAdAbove() {
        // A separate Facebook banner with a fixed 50 dp height, held only in this local rather
        // than a field.
        val adView = com.facebook.ads.AdView(this, Constants.FBBannerReleaseID, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<RelativeLayout>(R.id.fbAdViewAboveSplashActivity)
        adContainer.addView(adView)
        // This listener only logs, writing the error code and the error message as separate lines.
        adView.setAdListener(object : com.facebook.ads.AdListener {
            override  fun onError(ad: Ad, adError: AdError) {
                Log.d(TAG, "AdError "+adError.errorCode)
                Log.d(TAG, "AdError "+adError.errorMessage)
            }

            override  fun onAdLoaded(ad: Ad) {
                Log.d(TAG, "onAdLoaded "+ad.placementId)
            }

            override  fun onAdClicked(ad: Ad) {
                Log.d(TAG, "onAdClicked "+ad.placementId)
            }

            override  fun onLoggingImpression(ad: Ad) {
                Log.d(TAG, "onLoggingImpression "+ad.placementId)
            }

        })
        adView.loadAd()

    }







    // Only request code 1 is handled, and other codes are ignored; only the first result, read
    // access, decides whether the button appears.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode){
            1->{
                // An empty results array, as when the request is interrupted, is treated as a
                // denial and shows the toast.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startTimer()
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
    }

    // Handler() binds to the calling thread's looper, here the main thread, so the visibility
    // change runs on the UI thread 3000 ms later.
    private fun startTimer() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                buttonStart.setVisibility(View.VISIBLE)
            }
        }, 3000)
    }
}
