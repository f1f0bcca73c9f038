package com.app.test.tiktok

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Starts a store intent. Where no store app takes its market:// link, the same intent opens the
 * store's web page of packageName instead.
 */
fun Activity.startStoreActivity(intent: Intent, packageName: String) {
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        startActivity(intent)
    }
}
