/*
 * Groups bit_rate, gear_name, the Int is_h265 and quality_type with a PlayAddr and a PlayAddr265.
 */
package com.app.test.tiktok.Models.VideoDownloadModel

data class BitRate(
    val bit_rate: Int,
    val gear_name: String,
    val is_h265: Int,
    val play_addr: PlayAddr,
    val play_addr_265: PlayAddr265,
    val quality_type: Int
)
