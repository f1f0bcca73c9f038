/*
 * Holder for one video entry: its name, Uri and path may be null, while duration and widthHeight
 * are required.
 */
package com.app.test.tiktok.Models

import android.net.Uri

class VideoModel(
        val videoName: String ?= null,
        val videoURI: Uri ?= null,
        val videoPath: String ?= null,
        val duration: Long,
        val widthHeight: String
)
