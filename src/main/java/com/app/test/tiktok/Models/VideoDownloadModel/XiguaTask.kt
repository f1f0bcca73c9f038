/*
 * Wraps one Boolean, is_xigua_task; equality compares only it.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class XiguaTask(
    val is_xigua_task: Boolean
)
