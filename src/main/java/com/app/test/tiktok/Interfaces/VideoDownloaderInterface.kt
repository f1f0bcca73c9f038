/*
 * Single no-argument callback that reports no file, path or status.
 */
package com.app.test.tiktok.Interfaces

interface VideoDownloaderInterface {
    fun onVideoDownloaded()
}
