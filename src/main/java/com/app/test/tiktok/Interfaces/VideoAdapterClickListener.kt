/*
 * Three per-item callbacks, each passing the VideoModel that the action applies to.
 */
package com.app.test.tiktok.Interfaces

import com.app.test.tiktok.Models.VideoModel

interface VideoAdapterClickListener {
    fun onItemClicked(videoModel: VideoModel)
    fun onVideoDelete(videoModel: VideoModel)
    fun onVideoShare(videoModel: VideoModel)
}
