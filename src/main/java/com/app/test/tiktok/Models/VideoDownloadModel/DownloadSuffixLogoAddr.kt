/*
 * Immutable value holding a height, a width, one uri string and a list of URL strings, with
 * generated equals, hashCode and copy.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class DownloadSuffixLogoAddr(
    val height: Int,
    val uri: String,
    val url_list: List<String>,
    val width: Int
)
