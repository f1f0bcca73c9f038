/*
 * Callback through which an AudioFragment instance is handed to the implementer.
 */
package com.app.test.tiktok.Interfaces

import com.app.test.tiktok.Fragments.AudioFragment

interface AudioFragmentContextListener {
    fun onAudioFragmentContextPassed(audioFragment: AudioFragment)
}
