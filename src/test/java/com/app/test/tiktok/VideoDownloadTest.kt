/*
 * Runs the video-download screen against a local HTTP server whose pages do or do not hold a
 * video. It checks the list, the progress dialog, the toasts and the player launch that follow.
 * Results arrive asynchronously, so each test polls with waitFor. JUnit makes a new instance, and
 * so a new server, for each test.
 */
package com.app.test.tiktok

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.app.test.tiktok.Services.LambdaService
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoDownloadTest {
    /**
     * /missing has no route, so it gets a 404; /clip.mp4 serves 64 bytes as video/mp4.
     */
    private val server = serve(mapOf(
            "/page" to html("<video><source src=\"/clip.mp4\"></video>"),
            "/empty" to html("<p>no video here</p>"),
            "/clip.mp4" to ("video/mp4" to ByteArray(64) { it.toByte() })))

    private fun start(url: String) = setUpAdsAsSplashDoes().let { Robolectric.buildActivity(VideoDownloadActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoDownloadActivity::class.java).putExtra("url", url)).setup().get() }

    @Test
    fun pageWithVideoIsListedAndItsRowOpensThePlayer() {
        val activity = start("$server/page")
        waitFor { activity.browserVideoModels.size == 1 }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewDownloadList)
        list.row(0).itemView.findViewById<android.view.View>(R.id.relativeLayoutMain).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, started.component!!.className)
        // The page's relative src /clip.mp4 reaches the player resolved against the server, as
        // $server/clip.mp4.
        assertEquals("$server/clip.mp4", started.getStringExtra("url"))
    }

    @Test
    fun pageWithoutVideoOrAFailingBackendClosesTheDialogAndSaysSo() {
        listOf("/empty", "/missing").forEachIndexed { shown, page ->
            val activity = start("$server$page")
            waitFor { !ShadowDialog.getLatestDialog().isShowing }
            assertTrue(activity.browserVideoModels.isEmpty())
            // Toasts accumulate within a test, so each page must add exactly one: 1 after /empty,
            // 2 after /missing.
            assertEquals(shown + 1, ShadowToast.shownToastCount())
            assertEquals("Error in Link Pasted", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun lambdaServiceToastsTheOrchestratorsReply() {
        val context = RuntimeEnvironment.getApplication()
        val provider = CognitoCachingCredentialsProvider(context, "us-east-1:pool", Regions.US_EAST_1)
        LambdaService(context, provider).invokeLamba("$server/page")
        waitFor { ShadowToast.getLatestToast() != null }
        // The toast is the orchestrator's videoURL reply for the page.
        assertEquals("$server/clip.mp4", ShadowToast.getTextOfLatestToast())
    }
}
