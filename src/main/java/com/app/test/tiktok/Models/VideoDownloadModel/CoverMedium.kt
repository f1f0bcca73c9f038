/*
 * Holds height, width, uri and url_list, matching Cover's field layout.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class CoverMedium(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
