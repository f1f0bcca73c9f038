/*
 * Immutable image entry holding its height and width, a uri string and the url_list strings.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class AvatarMedium(
        val height: Int,
        val uri: String,
        val url_list: List<String>,
        val width: Int
)
