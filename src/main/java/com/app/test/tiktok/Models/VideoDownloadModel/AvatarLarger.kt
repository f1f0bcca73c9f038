/*
 * Immutable image entry with the same shape as the other avatar classes, kept as a separate type.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class AvatarLarger(
        val height: Int,
        val uri: String,
        val url_list: List<String>,
        val width: Int
)
