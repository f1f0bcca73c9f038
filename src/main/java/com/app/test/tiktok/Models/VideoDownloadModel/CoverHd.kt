/*
 * Same shape as Cover: height, width, uri and a url_list.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class CoverHd(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
