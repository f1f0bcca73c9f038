/*
 * Immutable image entry holding its height and width, a uri string and a list of URLs.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class Avatar168x168(
        val height: Int,
        val uri: String,
        val url_list: List<String>,
        val width: Int
)
