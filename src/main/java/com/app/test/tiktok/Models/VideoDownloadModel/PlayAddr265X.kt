/*
 * Has the same five fields as PlayAddr265, yet equality and copy stay within this type alone.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class PlayAddr265X(
    val height: Int,
    val uri: String,
    val url_key: String,
    val url_list: List<String>,
    val width: Int
)
