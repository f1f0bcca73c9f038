/*
 * Value type with height, width, a uri string and candidate URLs.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class AvatarThumbX(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
