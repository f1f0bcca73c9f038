/*
 * Carries the same four fields as AvatarMediumX: dimensions, uri, URL list.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class AvatarThumb(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
