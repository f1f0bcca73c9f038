package com.app.test.tiktok.Interfaces

interface DownloadServiceListener {
    /**
     * isVideo separates video links from non-video links that share this one callback.
     */
    fun onLinkReceived(url: String, isVideo: Boolean)
    fun onDownloadCompleted()
    fun onError()
    fun onDialogClose()
}
