/*
 * Immutable holder of video permission flags and integer settings; it has no logic of its own.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

/**
 * Equality and copy use all nine fields.
 */
data class VideoControl(
    val allow_download: Boolean,
    val allow_duet: Boolean,
    val allow_dynamic_wallpaper: Boolean,
    val allow_react: Boolean,
    val draft_progress_bar: Int,
    val prevent_download_type: Int,
    val share_type: Int,
    val show_progress_bar: Int,
    val timer_status: Int
)
