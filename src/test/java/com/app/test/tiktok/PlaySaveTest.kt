/*
 * Checks VideoPlayActivity's save, NewDownloadFragment's saved list and VideoPlayerActivity. A
 * served 300-byte clip is played and saved into "TiktokVideos", and the dashboard's saved list,
 * opened before the save, must show it with duration and size read through the shadow metadata.
 * Saved rows then play, share through a chooser and delete, and the player activity is given a
 * file Uri that it must set up and log.
 */
package com.app.test.tiktok

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JzvdStd
import com.app.test.tiktok.Fragments.NewDownloadFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlaySaveTest {
    /**
     * A fixed pattern of 300 bytes lets each saved file be compared with what the server sent.
     */
    private val bytes = ByteArray(300) { (it * 7).toByte() }
    private val server = serve(mapOf("/clip.mp4" to ("video/mp4" to bytes)))
    private val folder = File(Environment.getExternalStorageDirectory(), "TiktokVideos")

    /** What a device would read from each saved file. */
    private fun deviceMetadata() {
        // Every file descriptor maps to the key "saved video", so any saved file reads as 15480 ms
        // long and 720 by 1280 pixels.
        DataSource.setFileDescriptorTransform { _, _ -> "saved video" }
        ShadowMediaMetadataRetriever.addMetadata("saved video", MediaMetadataRetriever.METADATA_KEY_DURATION, "15480")
        ShadowMediaMetadataRetriever.addMetadata("saved video", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720")
        ShadowMediaMetadataRetriever.addMetadata("saved video", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280")
    }

    /**
     * Starts VideoPlayActivity with the given link as its "url" extra.
     */
    private fun playActivity(url: String) = Robolectric.buildActivity(VideoPlayActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity::class.java).putExtra("url", url)).setup().get()

    @Test
    fun saveWritesTheFileAndTheOpenSavedListShowsItAfterTheBroadcast() {
        deviceMetadata()
        // The list is taken from the dashboard before any file exists and must start empty.
        val saved = startDashboard().supportFragmentManager.fragments.filterIsInstance<NewDownloadFragment>()[0]
        assertTrue(saved.videoModels.isEmpty())

        // The view=1 parameter is dropped before the player gets its source, while id=1 is kept.
        val play = playActivity("$server/clip.mp4?id=1&view=1")
        assertEquals("$server/clip.mp4?id=1", play.findViewById<JzvdStd>(R.id.jz_video).jzDataSource.url)
        play.findViewById<Button>(R.id.buttonDownload).performClick()
        // The open list must reach one row on its own; no refresh call is made.
        waitFor { saved.videoModels.size == 1 }

        val file = folder.listFiles()!!.single()
        // The saved name is digits only followed by ".mp4".
        assertTrue(file.name.matches(Regex("\\d+\\.mp4")))
        assertArrayEquals(bytes, file.readBytes())
        // 15480 ms shows as 15, the part below a second cut off, and width and height are joined
        // with a slash.
        assertEquals(15L, saved.videoModels[0].duration)
        assertEquals("720/1280", saved.videoModels[0].widthHeight)

        // The okay button of the dialog left by the save leads back to DashboardActivity.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonOkay).performClick()
        assertEquals(DashboardActivity::class.java.name, shadowOf(play).nextStartedActivity.component!!.className)
    }

    @Test
    fun savedRowsPlayShareAndDelete() {
        deviceMetadata()
        folder.mkdirs()
        val video = File(folder, "1.mp4").apply { writeBytes(bytes) }
        val dashboard = startDashboard()
        val saved = dashboard.supportFragmentManager.fragments.filterIsInstance<NewDownloadFragment>()[0]
        val list = saved.view!!.findViewById<RecyclerView>(R.id.recyclerViewNewDownloadFragment)

        // A row tap starts VideoPlayerActivity with the file's Uri string as extra "fileURI".
        list.row(0).itemView.findViewById<View>(R.id.relativeLayoutMain).performClick()
        val played = shadowOf(dashboard).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, played.component!!.className)
        assertEquals(Uri.fromFile(video).toString(), played.getStringExtra("fileURI"))

        forgetFileProviderRoots()
        list.row(0).itemView.findViewById<View>(R.id.imageViewShare).performClick()
        val chooser = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared stream is a content Uri of this provider authority, not the file Uri.
        assertEquals("com.Video.Downloader.NO.Watermark.fileprovider", stream.authority)

        list.row(0).itemView.findViewById<View>(R.id.imageViewDelete).performClick()
        assertFalse(video.exists())
        assertTrue(saved.videoModels.isEmpty())
        // After the last row is deleted, onDataUpdate makes the no-video text visible.
        saved.onDataUpdate()
        assertEquals(View.VISIBLE, saved.view!!.findViewById<TextView>(R.id.textViewNoVideoFound).visibility)
    }

    @Test
    fun playerActivitySetsUpAndStartsTheFile() {
        val file = Uri.fromFile(File(folder, "2.mp4")).toString()
        // Media info is registered under the same Uri string the activity receives, so the shadow
        // player accepts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Logs are cleared, so the single expected line must come from this activity.
        ShadowLog.clear()
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java).putExtra("fileURI", file)).setup().get()
        assertEquals(file, player.findViewById<JzvdStd>(R.id.jz_video).jzDataSource.url)
        assertEquals(listOf("File is $file"), ShadowLog.getLogsForTag(player.TAG).map { it.msg })
    }
}
