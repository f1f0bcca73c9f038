/*
 * A mutable holder whose six fields all start null and are set one by one.
 */
package com.app.test.tiktok.Models

class DownloadableModel {
    var videoTitle: String? = null
    var videoCreateDate: String? = null
    var videoLengthTime: String? = null
    var videoImageURl: String? = null
    var copyURL: String? = null
    var videoURLModel: VideoURLModel? = null
}
