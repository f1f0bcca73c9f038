/*
 * Immutable value holding a height, a width, one uri string and a list of URL strings, matching
 * the other four-field classes.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class OriginCover(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
