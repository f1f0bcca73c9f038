/*
 * Immutable value holding a height, a width, one uri string and a list of URL strings, compared
 * field by field.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class CoverThumb(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
