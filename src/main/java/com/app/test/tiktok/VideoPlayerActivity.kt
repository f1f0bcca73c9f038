/*
 * Plays a single video full screen in a JzvdStd view. The source comes from the "fileURI" string
 * extra, and the action bar is hidden first. On back, the activity finishes and the player is then
 * given an empty source.
 */
package com.app.test.tiktok

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import cn.jzvd.JZDataSource
import cn.jzvd.JzvdStd

class VideoPlayerActivity : AppCompatActivity() {

    val TAG = VideoPlayerActivity::class.java.simpleName
    var jzDataSource: JZDataSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoplayer)

        if(supportActionBar!=null){
            supportActionBar!!.hide()
        }

        // This throws if the activity is started with no extras; if the key is missing, fileURI is
        // null.
        val bundle = intent.extras!!

        var fileURI = bundle.getString("fileURI")
        Log.d(TAG,"File is "+fileURI)


        // A failure here is only logged, which leaves the screen without playback.
        try
        {
            jzDataSource = JZDataSource(fileURI)
            findViewById<JzvdStd>(R.id.jz_video).setUp(jzDataSource, 1)
            findViewById<JzvdStd>(R.id.jz_video).startVideo()
        }
        catch (ex:Exception)
        {
            Log.d(TAG,ex.toString())
        }

    }

    override fun onBackPressed() {
        // The superclass call comes first, so the activity is already finishing when the player is
        // reset below.
        super.onBackPressed()
        // Swap in an empty source so the current video stops
        try
        {
            jzDataSource = JZDataSource("")
            findViewById<JzvdStd>(R.id.jz_video).setUp(jzDataSource, 1)
            findViewById<JzvdStd>(R.id.jz_video).startVideo()
        }
        catch (ex:Exception)
        {
            Log.d(TAG,ex.toString())
        }


    }
}
