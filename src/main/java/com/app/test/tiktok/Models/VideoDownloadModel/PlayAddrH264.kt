/*
 * Carries width, height, uri, url_key and URL strings; data-class equality compares all five
 * fields.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class PlayAddrH264(
    val height: Int,
    val uri: String,
    val url_key: String,
    val url_list: List<String>,
    val width: Int
)
