/*
 * Counters of one item keyed by aweme_id; all five counts are Ints.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class Statistics(
    val aweme_id: String,
    val comment_count: Int,
    val digg_count: Int,
    val download_count: Int,
    val play_count: Int,
    val share_count: Int
)
