/*
 * Immutable record of an image's pixel size, uri and URL list.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class Cover(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
