/*
 * Immutable value holding an image's height, width, uri and URL list.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class AvatarMediumX(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
