/*
 * Immutable value holding a height, a width, one uri string and a list of URL strings; only the
 * type separates it from the other four-field classes.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class DownloadAddr(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
