package com.app.test.tiktok

/**
 * Holds one found video's fields. When run, it passes them to the activity reached through the
 * task. That activity updates views, so this has to run on the main thread.
 */
internal class OnVideoFound (private val task: VideoSearchTask, private val size: String, private val type: String, private val link: String, private val name: String, private val page: String, private val chunked: Boolean, private val website: String) : Runnable {

    override fun run() {
        task.page.client.activity.addDataToBrowserVideoModel(size,type,link,name,page,chunked,website)

    }
}
