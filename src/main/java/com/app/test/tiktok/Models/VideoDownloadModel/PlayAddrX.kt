/*
 * Has the same field set as PlayAddr, but as a distinct type that never equals it.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class PlayAddrX(
    val height: Int,
    val uri: String,
    val url_key: String,
    val url_list: List<String>,
    val width: Int
)
