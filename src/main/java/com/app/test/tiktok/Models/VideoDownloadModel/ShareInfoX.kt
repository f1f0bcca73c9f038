/*
 * Like ShareInfo plus share_link_desc; equality compares all four fields.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class ShareInfoX(
    val share_desc: String,
    val share_link_desc: String,
    val share_title: String,
    val share_url: String
)
