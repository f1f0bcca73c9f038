/*
 * Loads and shows full-screen interstitial ads from the Google Mobile Ads SDK and from two
 * Facebook Audience Network placements, all held in one shared instance. Each load method builds a
 * new ad object from the stored context, attaches a listener and requests content. Each show
 * method shows only when its ad reports loaded. A Facebook slot is reloaded right after it is
 * shown, and the AdMob ad reloads itself when closed. showAdmobInterstitalAds falls back to the
 * first Facebook slot when AdMob has nothing ready or throws.
 */
package com.app.test.tiktok

import android.content.Context
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

/**
 * Process-wide singleton reached through getInstance(). SetContext must run before any load call,
 * because every ad object is built from the stored context.
 */
class AdsManager {



    /**
     * Log tag for the Facebook listeners, set to the fully qualified class name.
     */
    var TAG: String = AdsManager::class.java.name
    /**
     * Null until loadFirstFBInterstitialAds runs, and the show method dereferences it with !!, so
     * loading must come first.
     */
    private var firstinterstitialAd: InterstitialAd? = null
    private var secondinterstitialAd: InterstitialAd? = null

    private var context: Context? = null


    /**
     * Only interstitialID is passed to the AdMob ad object.
     */
    private val interstitialDebugID = "ca-app-pub-3940256099942544/1033173712"
    private val interstitialID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"

    /**
     * Each release ID is passed to its InterstitialAd constructor, and each debug ID is that
     * release ID with a fixed prefix.
     */
    private val firstinterstitialReleaseID: String = "YOUR_FB_FIRST_INTERSTITIAL_PLACEMENT_ID"
    private val firstinterstitialDebugID: String = "IMG_16_9_APP_INSTALL#" + firstinterstitialReleaseID

    private val secondinterstitialReleaseID: String = "YOUR_FB_SECOND_INTERSTITIAL_PLACEMENT_ID"
    private val secondinterstitialDebugID: String = "IMG_16_9_APP_INSTALL#" + secondinterstitialReleaseID


    /**
     * Ad objects built before a later call keep the context they were built with.
     */
    fun SetContext(context: Context) {
        this.context = context
    }

    //******************   GOOGLE AD MOB Interstitial ADS    ***********************

    private var googleInterstitialAd: com.google.android.gms.ads.InterstitialAd? = null


    /**
     * Each call replaces googleInterstitialAd with a new object, so any ad the previous object
     * already held is dropped. On a new object, isLoading and isLoaded are both false, so the
     * request is always sent. Exceptions during setup are swallowed.
     */
    fun loadAdmobInterstitialAds() {

        try {
            googleInterstitialAd = com.google.android.gms.ads.InterstitialAd(context)
            googleInterstitialAd!!.adUnitId = interstitialID

            if (!googleInterstitialAd!!.isLoading && !googleInterstitialAd!!.isLoaded) {
                val adRequest = AdRequest.Builder().build()
                googleInterstitialAd!!.loadAd(adRequest)
            }
        } catch (e: Exception) {
        }



        // Only onAdClosed acts, by requesting a new ad on the same object so the next show call
        // can find one. The other callbacks only print to standard output.
        googleInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                println(" onAdClosed ")
                // The guard prevents a second request while one is still in flight or an ad is
                // still held.
                if (!googleInterstitialAd!!.isLoading && !googleInterstitialAd!!.isLoaded) {
                    val adRequest = AdRequest.Builder().build()
                    googleInterstitialAd!!.loadAd(adRequest)
                }
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                println("Failed to Load $i")
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                println(" onAdLeftApplication ")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                println(" onAdOpened ")

            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                println(" onAdLoaded ")

            }
        }

    }

    /**
     * If no ad is loaded, nothing happens and no fallback runs. Any exception is swallowed,
     * including the NullPointerException thrown when nothing was ever loaded.
     */
    fun showOnlyAdmobInterstitalAds() {

        try {
            if (googleInterstitialAd!!.isLoaded) {
                googleInterstitialAd!!.show()
            }
        } catch (e: Exception) {
        }


    }

    /**
     * The order is AdMob first, then the first Facebook slot. For example, while AdMob is still
     * loading, isLoaded is false and the Facebook slot is tried. A null AdMob object throws at !!,
     * and the catch then takes the same fallback.
     */
    fun showAdmobInterstitalAds() {

        try {
            if (googleInterstitialAd!!.isLoaded) {
                googleInterstitialAd!!.show()
            } else {
                showFirstFBInterstitalsAds()
            }
        } catch (e: Exception) {
            showFirstFBInterstitalsAds()
        }


    }

    //******************    FACEBOOK 1st Interstitial ADS    ***********************

    fun loadFirstFBInterstitialAds() {


        // Each call discards the previous first-slot object.
        firstinterstitialAd =
            InterstitialAd(
                context,
                firstinterstitialReleaseID
            )

        firstinterstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                Log.d(TAG, "FB onInterstitialDisplayed")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                Log.d(TAG, "FB onInterstitialDismissed")
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.d(TAG, "FB onError " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d(TAG, "FB onAdLoaded")
            }

            override fun onAdClicked(ad: Ad) {
                Log.d(TAG, "FB onAdClicked")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.d(TAG, "FB onLoggingImpression")
            }
        })
        // The load is asynchronous, so isAdLoaded turns true only later.
        firstinterstitialAd!!.loadAd()


    }

    /**
     * If the ad is not loaded, this only logs, with no fallback to the second slot.
     */
    fun showFirstFBInterstitalsAds() {

        if (firstinterstitialAd!!.isAdLoaded) {
            Log.d(TAG, "AD Loaded")
            firstinterstitialAd!!.show()
            // Reloading right after show places a new object in the field, so the next call has
            // its own ad.
            loadFirstFBInterstitialAds()
        } else {
            Log.d(TAG, "AD Not Loaded")
        }

    }

    //******************   FACEBOOK 2nd Interstitial ADS    ***********************

    fun loadSecondFBInterstitialAds() {


        // This mirrors the first slot, using its own placement ID and field.
        secondinterstitialAd =
            InterstitialAd(
                context,
                secondinterstitialReleaseID
            )

        secondinterstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                Log.d(TAG, "FB onInterstitialDisplayed")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                Log.d(TAG, "FB onInterstitialDismissed")
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.d(TAG, "FB onError " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d(TAG, "FB onAdLoaded")
            }

            override fun onAdClicked(ad: Ad) {
                Log.d(TAG, "FB onAdClicked")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.d(TAG, "FB onLoggingImpression")
            }
        })
        secondinterstitialAd!!.loadAd()


    }


    /**
     * This works like showFirstFBInterstitalsAds, but on the second slot.
     */
    fun showSecondFBInterstitalsAds() {

        if (secondinterstitialAd!!.isAdLoaded) {
            Log.d(TAG, "AD Loaded")
            secondinterstitialAd!!.show()
            loadSecondFBInterstitialAds()
        } else {
            Log.d(TAG, "AD Not Loaded")
        }

    }


    companion object {

        /**
         * The instance is created eagerly, so every getInstance call returns this one object.
         */
        private val ourInstance = AdsManager()

        fun getInstance(): AdsManager = ourInstance


        var fbNativeAdReleaseID = "YOUR_FB_NATIVE_PLACEMENT_ID"
            private set

        /**
         * The value is computed once at initialization from fbNativeAdReleaseID. Only AdsManager
         * can reassign either ID.
         */
        var fbNativeAdDebugID = "IMG_16_9_APP_INSTALL#$fbNativeAdReleaseID"
            private set
    }


}
