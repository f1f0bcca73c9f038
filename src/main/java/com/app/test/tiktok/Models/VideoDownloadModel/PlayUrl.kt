/*
 * Carries width, height, uri and URL strings; unlike the PlayAddr types it has no url_key.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class PlayUrl(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
