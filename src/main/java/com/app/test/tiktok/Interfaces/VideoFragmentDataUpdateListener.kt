/*
 * Single no-argument callback; implementers must reload whatever state they display themselves.
 */
package com.app.test.tiktok.Interfaces

interface VideoFragmentDataUpdateListener {
    fun onDataUpdate()
}
