package com.app.test.tiktok.Models

/**
 * One download: pid is its notification id, name its file name.
 */
class DownloadListModel(
        val pid: Int,
        val flag: Boolean,
        val name: String
)
