package com.app.test.tiktok.Models.VideoDownloadModel

/**
 * Equality compares url_list element by element and in order.
 */
data class LabelTop(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
