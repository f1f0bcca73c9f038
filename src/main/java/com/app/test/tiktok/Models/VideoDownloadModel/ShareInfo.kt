/*
 * Immutable share text, title and link; data-class equality compares all three.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class ShareInfo(
    val share_desc: String,
    val share_title: String,
    val share_url: String
)
