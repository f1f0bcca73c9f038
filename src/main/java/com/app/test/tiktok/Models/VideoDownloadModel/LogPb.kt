/*
 * Immutable single-field value wrapping one impr_id string, so equality and hashing depend on that
 * string alone.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class LogPb(
    val impr_id: String
)
