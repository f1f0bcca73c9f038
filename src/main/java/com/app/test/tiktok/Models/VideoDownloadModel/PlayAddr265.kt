/*
 * Has the same five fields as PlayAddr but is a separate type, so instances of the two never
 * compare equal.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class PlayAddr265(
    val height: Int,
    val uri: String,
    val url_key: String,
    val url_list: List<String>,
    val width: Int
)
