/*
 * Immutable value holding a list of untyped ids, a logid string and a Long named now.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class Extra(
    val fatal_item_ids: List<Any>,
    val logid: String,
    val now: Long
)
