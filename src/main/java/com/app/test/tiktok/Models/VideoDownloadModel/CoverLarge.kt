/*
 * Data class pairing width and height with a uri and URLs.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class CoverLarge(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
