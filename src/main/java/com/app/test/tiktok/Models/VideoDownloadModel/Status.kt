/*
 * Four flags of one item; data-class equality and copy cover all four.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class Status(
    val allow_comment: Boolean,
    val allow_share: Boolean,
    val is_delete: Boolean,
    val is_private: Boolean
)
