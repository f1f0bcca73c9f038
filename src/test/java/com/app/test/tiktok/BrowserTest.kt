/*
 * Drives BrowserActivity against a served page and video: resource loads are inspected on their
 * own threads, the found video is listed once and downloaded from the list into the "Video
 * Downloader" folder, and the back key then closes the list, walks the WebView history and at last
 * asks before leaving.
 */
package com.app.test.tiktok

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BrowserTest {

    @Test
    fun loadedVideosAreListedOnceDownloadedAndBackWalksListHistoryAndDialog() {
        // Each of the 500 bytes is distinct in order, so the saved file can be compared byte by
        // byte with what the server sent.
        val bytes = ByteArray(500) { it.toByte() }
        val server = serve(mapOf("/page.html" to html("<video src=\"clip.mp4\"></video>"), "/clip.mp4" to ("video/mp4" to bytes)))
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val webView = browser.findViewById<WebView>(R.id.webViewBrowserActivity)
        val client = shadowOf(webView).webViewClient
        webView.loadUrl("$server/page.html")
        // Two history entries make canGoBack true after the list is closed and false after one
        // more back step.
        shadowOf(webView).pushEntryToHistory(browser.searchText)
        shadowOf(webView).pushEntryToHistory("$server/page.html")

        // The client is called directly, as the WebView would; page.html is served as HTML, so of
        // the three inspections only the two clip ones reach OnVideoFound.
        client.onLoadResource(webView, "$server/clip.mp4")
        client.onLoadResource(webView, "$server/page.html")
        waitFor { browser.browserVideoModels.size == 1 }
        // The clip is loaded again; after all three inspections have logged their finish, the list
        // must still hold one entry.
        client.onLoadResource(webView, "$server/clip.mp4")
        waitFor { ShadowLog.getLogsForTag(browser.TAG).count { it.msg == "onFinishedInspectingURL Called" } == 3 }
        assertEquals(1, browser.browserVideoModels.size)
        val video = browser.browserVideoModels[0]
        assertEquals(listOf("500", "video/mp4", "$server/clip.mp4", "$server/page.html", "localhost"),
                listOf(video.size, video.type, video.link, video.page, video.website))
        // The server sent a Content-Length, so VideoSearchTask reported the size "500" and chunked
        // as false.
        assertFalse(video.chunked!!)
        // An entry with a null size and chunked true is accepted as a second row.
        browser.addDataToBrowserVideoModel(null, "video/mp4", "$server/live", "Page", "$server/page.html", true, "localhost")
        assertEquals(2, browser.browserVideoModels.size)

        browser.findViewById<ImageView>(R.id.imageViewDownload).performClick()
        val list = browser.findViewById<RecyclerView>(R.id.recyclerViewDownloadList)
        assertEquals(View.VISIBLE, list.visibility)
        list.row(0).itemView.findViewById<View>(R.id.relativeLayoutMain).performClick()
        val folder = File(Environment.getExternalStorageDirectory(), "Video Downloader")
        // The download runs off the test thread, so the file's length of 500 is awaited before its
        // bytes are compared.
        waitFor { folder.listFiles()?.singleOrNull()?.length() == 500L }
        assertArrayEquals(bytes, folder.listFiles()!!.single().readBytes())

        browser.onBackPressed()
        assertEquals(View.GONE, list.visibility)
        assertTrue(webView.canGoBack())
        browser.onBackPressed()
        assertFalse(webView.canGoBack())
        // With no history left the back key shows a dialog; its negative button closes it and the
        // activity stays, while the positive button of the next dialog finishes the activity.
        browser.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { !dialog.isShowing }
        browser.onBackPressed()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { browser.isFinishing }
    }
}
