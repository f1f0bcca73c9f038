/*
 * Plays the video link passed in the "url" extra with JzvdStd and shows a Facebook banner above it
 * and an adaptive Google banner below. Saving hands the link to DownloadService, whose listener
 * callbacks only log, then shows a confirmation dialog. The dialog's Okay button and the back key
 * both clear the player, open DashboardActivity and finish this screen.
 */
package com.app.test.tiktok

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import cn.jzvd.JzvdStd

import com.app.test.tiktok.Interfaces.DownloadServiceListener
import com.app.test.tiktok.Services.DownloadService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class VideoPlayActivity : AppCompatActivity() {


    internal lateinit var url:String
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoplay)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        // The activity needs an extras bundle; without one, !! throws. A missing "url" key becomes
        // the string "null" through the nullable toString().
        val bundle : Bundle = intent.extras!!
        url = bundle.getString("url").toString()
        // Every occurrence is removed: "...?id=5&view=1" becomes "...?id=5".
        url =  url.replace("&view=1", "")
        val jzVideo=findViewById<JzvdStd>(R.id.jz_video)
        jzVideo.setUp(url, "TikTok Video")
        val saveButton = findViewById<Button>(R.id.buttonDownload)
        saveButton.setOnClickListener {
            val downloadService = DownloadService(this, object: DownloadServiceListener {
                override fun onError() {
                    Log.d(TAG, "onError Called")
                }

                override fun onDialogClose() {
                    Log.d(TAG, "onDialogClose Called")
                }

                override fun onLinkReceived(url: String, video: Boolean) {
                    Log.d(TAG, "onLinkReceived Called")
                }

                override fun onDownloadCompleted() {
                    Log.d(TAG, "onDownloadCompleted Called")
                }
            })
            // The confirmation dialog appears straight after this call, without waiting for any
            // listener callback.
            downloadService.downloadVideo(url,"", true)
            runOnUiThread {
                showBackDialog()
            }
        }
        FBBannerAdAbove()
        // adView must be assigned here before loadBanner runs, because it is a lateinit declared
        // further down.
        adView = AdView(this)
        val adContainer = findViewById<RelativeLayout>(R.id.adViewBelow)
        adContainer.addView(adView)
        loadBanner()
    }
    private lateinit var adView: AdView
    val TAG = VideoPlayActivity::class.java.simpleName


    override fun onBackPressed() {
        super.onBackPressed()
        val jzVideo=findViewById<JzvdStd>(R.id.jz_video)
        // Setting an empty URL clears the player before the dashboard is opened.
        jzVideo.setUp("", "TikTok Video")
        val backIntent = Intent(this@VideoPlayActivity, DashboardActivity::class.java)
        startActivity(backIntent)
        finish()
    }

    private fun loadBanner() {
        adView.adUnitId = Constants.GoogleBannerRelease
        adView.adSize = adSize
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * The width is converted from pixels to dp by dividing by density. Before layout the container
     * width is 0, so the screen width is used instead; for example, 1080 px at density 2.75 gives
     * 392 dp.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adViewContainer = findViewById<RelativeLayout>(R.id.adViewBelow)
            var adWidthPixels = adViewContainer.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }
    private fun FBBannerAdAbove() {
        val adView = com.facebook.ads.AdView(
            this,
            Constants.FBBannerReleaseID,
            com.facebook.ads.AdSize.BANNER_HEIGHT_50
        )
        val adContainer = findViewById<RelativeLayout>(R.id.fbAdViewAbove)
        adContainer.addView(adView)
        adView.loadAd()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showBackDialog() {
        val progressDialogBack = Dialog(this)
        progressDialogBack.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialogBack.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialogBack.setCancelable(false)
        progressDialogBack.setContentView(R.layout.downloadstartlayout)
        val buttonOkay = progressDialogBack.findViewById<Button>(R.id.buttonOkay)
        buttonOkay.setOnClickListener {
            val jzVideo=findViewById<JzvdStd>(R.id.jz_video)
            jzVideo.setUp("", "TikTok Video")
            progressDialogBack.dismiss()
            val intent = Intent(this@VideoPlayActivity, DashboardActivity::class.java)
            startActivity(intent)
            finish()
        }
        progressDialogBack.show()
    }
}
