/*
 * A sized resource: its uri, a list of urls, and pixel width and height.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class StrongBeatUrl(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
