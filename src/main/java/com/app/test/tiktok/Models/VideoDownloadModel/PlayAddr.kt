/*
 * Immutable value holding width, height, uri, url_key and a list of URL strings.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class PlayAddr(
    val height: Int,
    val uri: String,
    val url_key: String,
    val url_list: List<String>,
    val width: Int
)
