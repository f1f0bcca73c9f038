/*
 * Result callback: onDataReceived delivers a TikTokResponse, and onError reports failure without
 * any detail.
 */
package com.app.test.tiktok.Interfaces

import com.app.test.tiktok.Models.TikTokResponse

interface TikTokVideoDataListener {
    fun onDataReceived (tikTokResponse: TikTokResponse)
    fun onError ()
}
