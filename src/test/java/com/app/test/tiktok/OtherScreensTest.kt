/*
 * Runs the dashboard's other screens and services under Robolectric: the direct-download screen,
 * the saved video and audio lists, the settings rows, the audio link page, DownloadService's link
 * lookups, the clipboard service and the test screen. A video id's bytes are written as "<id>.mp4"
 * into the directory webHostVideos returns, and the tests then expect exactly those bytes in the
 * saved file. Work on other threads is observed through waitFor conditions and through
 * CopyOnWriteArrayList and AtomicInteger collectors that the listener callbacks fill from any
 * thread.
 */
package com.app.test.tiktok

import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.test.tiktok.Fragments.AudioDownloaderFragment
import com.app.test.tiktok.Fragments.AudioFragment
import com.app.test.tiktok.Fragments.DownloadFragment
import com.app.test.tiktok.Fragments.SettingFragment
import com.app.test.tiktok.Fragments.VideoFragment
import com.app.test.tiktok.Interfaces.DownloadServiceListener
import com.app.test.tiktok.Services.DownloadService
import com.app.test.tiktok.Services.DownloaderService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    /**
     * The application's clipboard, shared by the paste test and the clipboard-service test.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * Adds the fragment over the whole activity content with commitNow, so onCreateView has run
     * and view!! is set when the caller reads it.
     */
    private fun <T : Fragment> DashboardActivity.host(fragment: T): T {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { true }
        return fragment
    }

    @Test
    fun directDownloadPastesReadsTheVideoIdAndSavesIntoVideos() {
        // 200 distinct bytes written as 101.mp4 are the content expected for the id 101 in the
        // pasted link.
        val bytes = ByteArray(200) { it.toByte() }
        File(webHostVideos(), "101.mp4").writeBytes(bytes)
        val activity = Robolectric.buildActivity(VideoDownloaderActivity::class.java).setup().get()
        val field = activity.findViewById<EditText>(R.id.editTextDownloadVideo)
        val download = activity.findViewById<Button>(R.id.buttonDownloadVideoDownloaderActivity)
        val paste = activity.findViewById<Button>(R.id.buttonPasteLinkVideoDownloaderActivity)

        // Paste with an empty clipboard leaves the field empty, so the first download click only
        // shows the "Please Enter URL" toast.
        paste.performClick()
        download.performClick()
        assertEquals("Please Enter URL", ShadowToast.getTextOfLatestToast())
        // After a link is copied, paste must put the exact clipboard text into the field.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.tiktok.com/@user/video/101"))
        paste.performClick()
        assertEquals("https://www.tiktok.com/@user/video/101", field.text.toString())

        // A valid link shows a dialog at once; once it closes, the app's "Videos" folder must hold
        // exactly one file with the 200 bytes.
        download.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertArrayEquals(bytes, File(activity.getExternalFilesDir(null), "Videos").listFiles()!!.single().readBytes())

        // A page without a video, and a video the host doesn't hold, close the dialog and say so.
        val pages = serve(mapOf("/tiktok.com/none" to html("<p>none</p>"),
                "/tiktok.com/gone" to html("<a href=\"https://www.tiktok.com/998\"><video src=\"v.mp4\"></video></a>")))
        // The toast shadow is reset for each page, so the "Failed" checked belongs to that page
        // and not to an earlier one.
        for (page in listOf("none", "gone")) {
            ShadowToast.reset()
            field.setText("$pages/tiktok.com/$page")
            download.performClick()
            waitFor { !ShadowDialog.getLatestDialog().isShowing }
            assertEquals("Failed", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun downloadListsShowVideosAndAudiosAndRefreshTogether() {
        // Every file descriptor maps to the key "saved", so each saved file reads as 4000 ms long
        // and 1 by 2 pixels.
        DataSource.setFileDescriptorTransform { _, _ -> "saved" }
        ShadowMediaMetadataRetriever.addMetadata("saved", MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        ShadowMediaMetadataRetriever.addMetadata("saved", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1")
        ShadowMediaMetadataRetriever.addMetadata("saved", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "2")
        val dashboard = startDashboard()
        val videos = File(dashboard.getExternalFilesDir(null), "Videos").apply { mkdirs() }
        val audios = File(dashboard.getExternalFilesDir(null), "Audios").apply { mkdirs() }
        File(videos, "1.mp4").writeText("v")
        // Only 1.mp4 exists when the fragment is hosted, so the video list starts with one row and
        // the audio list with none.
        val downloads = dashboard.host(DownloadFragment.newInstance())
        val videoList = downloads.childFragmentManager.fragments.filterIsInstance<VideoFragment>()[0]
        val audioList = downloads.childFragmentManager.fragments.filterIsInstance<AudioFragment>()[0]
        assertEquals(1, videoList.videoModels.size)
        assertEquals(0, audioList.videoModels.size)

        File(videos, "2.mp4").writeText("v")
        File(audios, "1.mp3").writeText("a")
        // Files added after hosting appear only after updateDownloadFragmentData, which reloads
        // both child lists in one call: two videos and one audio.
        downloads.updateDownloadFragmentData()
        assertEquals(2, videoList.videoModels.size)
        assertEquals(1, audioList.videoModels.size)

        val audioRow = audioList.view!!.findViewById<RecyclerView>(R.id.recyclerViewAudioFragment).row(0).itemView
        // A 1000 ms MediaInfo is registered under the audio file's path, so the shadow players
        // created for that file can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(audios, "1.mp3").path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = ArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        // Two taps on the same row: the first player must be at END and the second STARTED, so a
        // new tap releases the earlier player.
        repeat(2) { audioRow.findViewById<View>(R.id.relativeLayoutMain).performClick() }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).state)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players[1]).state)
        forgetFileProviderRoots()
        // Sharing an audio row starts a chooser rather than a target app.
        audioRow.findViewById<View>(R.id.imageViewShare).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(dashboard).nextStartedActivity.action)
        // Delete removes the file and its row at once, with no refresh call.
        audioRow.findViewById<View>(R.id.imageViewDelete).performClick()
        assertFalse(File(audios, "1.mp3").exists())
        assertEquals(0, audioList.videoModels.size)

        // A video row opens VideoPlayerActivity instead of playing inside the list.
        videoList.view!!.findViewById<RecyclerView>(R.id.recyclerViewVideoFragmentVideo).row(0).itemView
                .findViewById<View>(R.id.relativeLayoutMain).performClick()
        assertEquals(VideoPlayerActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)

        // Replaced by another page and shown again, its pager holds its pages anew.
        dashboard.supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingFragment()).addToBackStack(null).commit()
        // executePendingTransactions applies the replace before popBackStackImmediate brings the
        // downloads page back.
        dashboard.supportFragmentManager.executePendingTransactions()
        dashboard.supportFragmentManager.popBackStackImmediate()
        // assertSame checks the very pager instance of the restored view, not just a view with the
        // same id.
        assertSame(downloads.view!!.findViewById<View>(R.id.viewPagerDownloadFragment), videoList.view!!.parent)
    }

    @Test
    fun settingRowsStartTheirIntents() {
        val dashboard = startDashboard()
        val settings = dashboard.host(SettingFragment.newInstance()).view!!
        // The four rows are clicked in order and the intent each one starts is collected.
        val started = listOf(R.id.relativeLayoutOne, R.id.relativeLayoutTwo, R.id.relativeLayoutThree, R.id.relativeLayoutFour).map {
            settings.findViewById<View>(it).performClick()
            shadowOf(dashboard).nextStartedActivity
        }
        // Row one opens the privacy page, row two this app's store entry, row three a share
        // chooser and row four the developer page.
        assertEquals("https://samplestudio.example/p/privacy-policy.html", started[0].dataString)
        assertEquals("market://details?id=com.app.test.tiktok", started[1].dataString)
        assertEquals(Intent.ACTION_CHOOSER, started[2].action)
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", started[3].dataString)

        // Without a store app, row two falls back to the web page that startStoreActivity builds
        // from the package name.
        browserWithoutStore()
        settings.findViewById<View>(R.id.relativeLayoutTwo).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.app.test.tiktok", shadowOf(dashboard).nextStartedActivity.dataString)
    }

    @Test
    fun audioLinkGoesToTheDashboardAndTikTokButtonOpensTheStore() {
        val dashboard = startDashboard()
        val page = dashboard.host(AudioDownloaderFragment.newInstance()).view!!
        page.findViewById<EditText>(R.id.editTextDownloadVideo).setText("vm.tiktok.com/abc")
        page.findViewById<ImageView>(R.id.imageViewAudioDownload).performClick()
        assertEquals("http://vm.tiktok.com/abc", shadowOf(dashboard).nextStartedActivity.getStringExtra("url"))

        // The button asks the store for package com.zhiliaoapp.musically, and without a store app
        // for its web page.
        page.findViewById<Button>(R.id.buttonTikTok).performClick()
        assertEquals("market://details?id=com.zhiliaoapp.musically", shadowOf(dashboard).nextStartedActivity.dataString)

        browserWithoutStore()
        page.findViewById<Button>(R.id.buttonTikTok).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.zhiliaoapp.musically", shadowOf(dashboard).nextStartedActivity.dataString)
    }

    @Test
    fun linkServiceGivesOrSavesTheLinkOfAHeldVideoAndReportsAnUnknownOne() {
        // 300 bytes as 102.mp4 are the content a save of id 102 must write.
        val bytes = ByteArray(300) { it.toByte() }
        File(webHostVideos(), "102.mp4").writeBytes(bytes)
        val links = CopyOnWriteArrayList<String>()
        val errors = AtomicInteger()
        val completed = AtomicInteger()
        val service = DownloadService(context, object : DownloadServiceListener {
            override fun onLinkReceived(url: String, isVideo: Boolean) { links.add(url) }
            override fun onError() { errors.incrementAndGet() }
            override fun onDownloadCompleted() { completed.incrementAndGet() }
        })
        // The three calls together must give one link, one completed save and one error; only id
        // 999 has no file written for it.
        service.extractDataWithOutWaterMark("https://www.tiktok.com/@user/video/102", true, true)
        service.extractDataWithOutWaterMark("https://www.tiktok.com/@user/video/102", true, false)
        service.extractDataWithOutWaterMark("https://www.tiktok.com/@user/video/999", true, true)
        waitFor { links.size == 1 && completed.get() == 1 && errors.get() == 1 }
        // The reported link is the playwm address built from id 102, not the pasted page link.
        assertEquals("https://www.tiktok.com/node/video/playwm?id=102", links[0])
        val saved = File(Environment.getExternalStorageDirectory(), "TiktokVideos").listFiles()!!.single()
        assertArrayEquals(bytes, saved.readBytes())
    }

    @Test
    fun linkServiceReadsTheLinksOfLocalPages() {
        // The 44 filler paragraphs put the anchor where the element-45 lookup finds it; its &amp;
        // must come back as a plain &.
        val server = serve(mapOf("/page" to html("<p>x</p>".repeat(44) + "<a href=\"$server0/v?a=1&amp;b=2\">v</a>"),
                "/card" to html("<div class=\"jsx-3077367275 video-card default\"><video src=\"/c.mp4?a=1&amp;b=2\" preload=\"auto\"></video></div>"),
                "/short" to html("<p>no video</p>")))
        val links = CopyOnWriteArrayList<String>()
        val errors = AtomicInteger()
        val service = DownloadService(context, object : DownloadServiceListener {
            override fun onLinkReceived(url: String, isVideo: Boolean) { links.add(url) }
            override fun onError() { errors.incrementAndGet() }
        })
        service.getLinkUsingJsoupForAWS("$server/page")
        // Fewer than six '/'-pieces: the id lookup throws and the page itself is read.
        service.downloadVideoUsingNewTechnique("$server/card", true, true)
        // A page too short for element 45, or without a video, is reported.
        service.getLinkUsingJsoupForAWS("$server/short")
        service.downloadVideoUsingNewTechnique("$server/short", true, true)
        // Two links, from page and card, and two errors, from the two lookups of the short page;
        // comparing as a set ignores which thread finished first.
        waitFor { links.size == 2 && errors.get() == 2 }
        // The card's relative src is reported as written, not resolved against the server, with
        // its entity decoded.
        assertEquals(setOf("$server0/v?a=1&b=2", "/c.mp4?a=1&b=2"), links.toSet())
    }

    @Test
    fun clipboardServiceStartsStopsAndNotifiesCopiedTikTokLinks() {
        val dashboard = startDashboard()
        // Registering starts DownloaderService and cancelNotification stops it; each is read from
        // the shadow activity's started and stopped service queues.
        dashboard.registerCopyBroadCastReceiver()
        assertEquals(DownloaderService::class.java.name, shadowOf(dashboard).nextStartedService.component!!.className)
        dashboard.cancelNotification()
        assertEquals(DownloaderService::class.java.name, shadowOf(dashboard).nextStoppedService.component!!.className)

        // A created service registers its clipboard listener in onCreate, so the clip changes
        // below reach it.
        Robolectric.buildService(DownloaderService::class.java).create()
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Text without "tiktok.com" must leave notification 1 absent.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "hello"))
        assertNull(notifications.getNotification(1))
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://vm.tiktok.com/abc"))
        // The notification's PendingIntent targets VideoDownloadActivity and carries the copied
        // link unchanged as "url".
        val opened = shadowOf(notifications.getNotification(1).contentIntent).savedIntent
        assertEquals(VideoDownloadActivity::class.java.name, opened.component!!.className)
        assertEquals("https://vm.tiktok.com/abc", opened.getStringExtra("url"))
    }

    @Test
    fun testScreenStartsAndSurvivesItsFetch() {
        webHostVideos()
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // Half a second lets the work started by setup run before the activity is checked.
        Thread.sleep(500)
        waitFor { true }
        // The activity must still be running after its fetch, whatever the fetch returned.
        assertFalse(activity.isFinishing)
    }

    /**
     * Host prefix written into the /page anchor and expected back unchanged, with no port.
     */
    private val server0 = "http://localhost"
}
