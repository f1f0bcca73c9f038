/*
 * Single no-argument callback that carries no data, so implementers must re-read whatever state
 * they show.
 */
package com.app.test.tiktok.Interfaces

interface AudioFragmentDataUpdateListener {
    fun onDataUpdate()
}
