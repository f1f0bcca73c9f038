package com.app.test.tiktok.Interfaces

import com.app.test.tiktok.Models.DownloadListModel

/**
 * Every callback has an empty default, so each listener overrides only the ones it uses.
 */
interface DownloadServiceListener {
    /**
     * isVideo separates video links from non-video links that share this one callback.
     */
    fun onLinkReceived(url: String, isVideo: Boolean) {}
    fun onDownloadCompleted() {}
    fun onError() {}
    fun onDialogClose() {}
    fun onDownloadStart(downloadListModel: DownloadListModel, isAnimated: Boolean?) {}
    fun onProgressChanged(downloadListModel: DownloadListModel, progress: Int) {}
    fun onDownloadFailed(downloadListModel: DownloadListModel) {}
    fun onDownloadCompleted(downloadListModel: DownloadListModel) {}
}
