package com.app.test.tiktok

import android.util.Log

internal class OnFinishedInspectingURL(private val outer: VideoSearchTask) : Runnable {

    override fun run() {
        // Four outer links lead to the object whose TAG labels this line.
        Log.d(outer.outer.outer.outer.TAG, "onFinishedInspectingURL Called")
    }
}
