/*
 * Callback through which a VideoFragment instance is handed to the implementer.
 */
package com.app.test.tiktok.Interfaces

import com.app.test.tiktok.Fragments.VideoFragment

interface VideoFragmentContextListener {
    fun onVideoFragmentContextPassed(videoFragment: VideoFragment)
}
