/*
 * Mutable link details: size starts at 0, watermark at false, the strings at null.
 */
package com.app.test.tiktok.Models

class VideoURLModel {
    var size: Int = 0
    var type: String? = null
    var url: String? = null
    var watermark: Boolean = false
    var description: String? = null
}
