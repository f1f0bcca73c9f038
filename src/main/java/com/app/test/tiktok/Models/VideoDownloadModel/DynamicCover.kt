/*
 * Immutable value holding a height, a width, one uri string and a list of URL strings; all four
 * properties are declared non-null.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class DynamicCover(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
