/*
 * Immutable image entry: pixel dimensions, a uri string and its candidate URLs in url_list.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class AvatarLarge(
        val height: Int,
        val uri: String,
        val url_list: List<String>,
        val width: Int
)
