/*
 * Bundles AwemeDetail, Extra, LogPb and an Int status code immutably.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class VideoDownloadModel(
    val aweme_detail: AwemeDetail,
    val extra: Extra,
    val log_pb: LogPb,
    val status_code: Int
)
