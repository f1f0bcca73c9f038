/*
 * Immutable value holding a height, a width, one uri string and a list of URL strings; it has the
 * same shape as CoverThumb but is a separate type.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class CoverUrl(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
