/*
 * Watches the clipboard from onCreate to onDestroy and turns copied text containing "tiktok.com"
 * into a notification on channel "copy". Every notification uses id 1 and PendingIntent request
 * code 0 with FLAG_UPDATE_CURRENT, so a newer link replaces the shown notification and the "url"
 * extra of its intent.
 */
package com.app.test.tiktok.Services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.app.test.tiktok.R
import com.app.test.tiktok.VideoDownloadActivity

/**
 * While it runs, it listens for copied text. A copied TikTok link gets notification 1, whose tap
 * opens VideoDownloadActivity with the link as "url".
 */
class DownloaderService : Service() {
    private lateinit var clipBoard: ClipboardManager

    /**
     * Only the text of the first clip item is read; a missing clip, item or text becomes "" and so
     * raises nothing.
     */
    private val clipListener = ClipboardManager.OnPrimaryClipChangedListener {
        val copied = clipBoard.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
        if (copied.contains("tiktok.com")) {
            showNotification(copied)
        }
    }

    override fun onCreate() {
        super.onCreate()
        clipBoard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipBoard.addPrimaryClipChangedListener(clipListener)
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so the clipboard stops calling into a
        // destroyed service.
        clipBoard.removePrimaryClipChangedListener(clipListener)
        super.onDestroy()
    }

    /**
     * Nothing binds to it; it runs only as a started service.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    private fun showNotification(url: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating channel "copy" again on each link leaves the
        // existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel("copy", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = Intent(this, VideoDownloadActivity::class.java).putExtra("url", url)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this, "copy")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(url)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        notificationManager.notify(1, notification)
    }
}
