/*
 * Immutable image entry with the same four fields as the other avatar size classes.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class Avatar300x300(
        val height: Int,
        val uri: String,
        val url_list: List<String>,
        val width: Int
)
