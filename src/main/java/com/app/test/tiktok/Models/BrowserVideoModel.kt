/*
 * Immutable holder of video details; every field may be null, but isWithWaterMark defaults to
 * false rather than null.
 */
package com.app.test.tiktok.Models

class BrowserVideoModel(
        val size: String ?= null,
        val type: String ?= null,
        val link: String ?= null,
        val name: String ?= null,
        val page: String ?= null,
        val chunked: Boolean ?= null,
        val website: String ?= null,
        val isWithWaterMark: Boolean ?= false
)
