/*
 * Immutable value pairing a content string and an integer type with three flags: risk_sink, vote
 * and warn.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class RiskInfos(
    val content: String,
    val risk_sink: Boolean,
    val type: Int,
    val vote: Boolean,
    val warn: Boolean
)
