package com.app.test.tiktok

import android.util.Log

/**
 * A Runnable that only logs that URL inspection finished, using the activity's tag reached through
 * the task.
 */
internal class OnFinishedInspectingURL(private val task: VideoSearchTask) : Runnable {

    override fun run() {
        Log.d(task.page.client.activity.TAG, "onFinishedInspectingURL Called")
    }
}
