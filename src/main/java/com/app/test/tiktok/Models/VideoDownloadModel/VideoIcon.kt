/*
 * Holds width, height, uri and url_list, whose elements are typed Any.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class VideoIcon(
    val height: Int,
    val uri: String,
    val url_list: List<Any>,
    val width: Int
)
