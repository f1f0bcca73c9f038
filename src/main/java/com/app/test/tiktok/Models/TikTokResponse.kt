/*
 * Data class wrapping the single non-null message that TikTokVideoDataListener delivers.
 */
package com.app.test.tiktok.Models

data class TikTokResponse(
    val message: String
)
