/*
 * Groups one item's bit_rate list, cover records, several play and download addresses, duration,
 * width and height; every field is non-null and read-only.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class Video(
    val bit_rate: List<BitRate>,
    val cover: Cover,
    val download_addr: DownloadAddr,
    val download_suffix_logo_addr: DownloadSuffixLogoAddr,
    val duration: Int,
    val dynamic_cover: DynamicCover,
    val height: Int,
    val origin_cover: OriginCover,
    val play_addr: PlayAddrX,
    val play_addr_265: PlayAddr265X,
    val play_addr_h264: PlayAddrH264,
    val width: Int
)
