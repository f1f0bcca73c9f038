/*
 * Drives the splash and dashboard screens under Robolectric and checks what a user sees. It covers
 * the storage request and the 3 s delay before Start, and the launches fired by Start, the privacy
 * policy, the link field and Rate Us. It also covers tab switching, the exit dialog and the
 * download callbacks. Each test builds its activity afresh, and dashboard tests go through
 * startDashboard so the ads the splash would set up exist first. Started intents are read with
 * nextStartedActivity, which removes each one as it returns it, so consecutive reads see
 * consecutive launches.
 */
package com.app.test.tiktok

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import com.app.test.tiktok.Fragments.NewDownloadFragment
import com.app.test.tiktok.Fragments.VideoDownloaderFragment
import com.app.test.tiktok.Models.DownloadListModel
import kotlinx.android.synthetic.main.activity_dashboard.*
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.android.synthetic.main.fragment_videodownloader.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashDashboardTest {

    @Test
    fun splashAsksForStorageAndShowsStartAfterThreeSecondsOnGrant() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(1, request.requestCode)
        // Index 1 is checked, so the request holds at least two permissions, with the write one
        // second.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1])

        splash.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // 2900 ms is just short of the delay, so Start must still be hidden; the next 100 ms, 3000
        // ms in all, must show it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertEquals(View.INVISIBLE, splash.buttonStart.visibility)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, splash.buttonStart.visibility)

        splash.buttonStart.performClick()
        assertEquals(DashboardActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        splash.textViewPrivacyPolicy.performClick()
        // This read sees the privacy-policy launch, because the read above already took the
        // dashboard intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).nextStartedActivity.action)
    }

    @Test
    fun deniedPermissionToastsAndKeepsStartHidden() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Five seconds, well past the 3 s delay, show that a denial never reveals Start.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, splash.buttonStart.visibility)
    }

    @Test
    fun dashboardShowsBothPagesAndSwapsTabIcons() {
        val dashboard = startDashboard()
        val pages = dashboard.supportFragmentManager.fragments
        assertEquals(1, pages.filterIsInstance<VideoDownloaderFragment>().size)
        assertEquals(1, pages.filterIsInstance<NewDownloadFragment>().size)

        dashboard.tabs.getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals(1, dashboard.viewPagerDashboard.currentItem)
        // createdFromResId names the drawable each icon came from: the selected tab shows its
        // selector and the other tab its unselector.
        assertEquals(R.drawable.downloaderselector, shadowOf(dashboard.tabs.getTabAt(1)!!.icon).createdFromResId)
        assertEquals(R.drawable.videodownloaderunselector, shadowOf(dashboard.tabs.getTabAt(0)!!.icon).createdFromResId)
    }

    @Test
    fun linkPageOpensVideoDownloadActivityOnlyForTikTokLinks() {
        val dashboard = startDashboard()
        val page = dashboard.supportFragmentManager.fragments.filterIsInstance<VideoDownloaderFragment>()[0].view!!

        page.editTextDownloadVideo.setText("m.tiktok.com/@user/video/1")
        page.imageViewVideoDownload.performClick()
        val started = shadowOf(dashboard).nextStartedActivity
        assertEquals(VideoDownloadActivity::class.java.name, started.component!!.className)
        assertEquals("http://tiktok.com/@user/video/1", started.getStringExtra("url"))

        page.editTextDownloadVideo.setText("")
        page.imageViewVideoDownload.performClick()
        page.editTextDownloadVideo.setText("https://example.com/video")
        page.imageViewVideoDownload.performClick()
        // Null shows that neither the empty link nor the non-TikTok one started anything, since
        // the earlier launch was already taken by the read above.
        assertNull(shadowOf(dashboard).nextStartedActivity)
    }

    @Test
    fun backShowsExitDialogWithRateUsAndCancel() {
        val dashboard = startDashboard()
        dashboard.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.buttonRateUs).performClick()
        val market = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.app.test.tiktok", market.dataString)

        // From here market: links resolve to no activity, so the second tap must fall back to the
        // https Play Store page.
        browserWithoutStore()
        dialog.findViewById<Button>(R.id.buttonRateUs).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.app.test.tiktok", shadowOf(dashboard).nextStartedActivity.dataString)

        dialog.findViewById<Button>(R.id.buttonCancel).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun downloadCallbacksAndDetectedVideosNeedNoDownloadPage() {
        val dashboard = startDashboard()
        // The listener is called directly, with no download ever run; progress 0 and 50,
        // completion and failure must all pass without error, and only the failure shows a toast.
        val listener = dashboard.downloadService.downloadServiceListener
        val download = DownloadListModel(7, false, "1.mp4")
        listener.onProgressChanged(download, 0)
        listener.onProgressChanged(download, 50)
        listener.onDownloadCompleted(download)
        listener.onDownloadFailed(download)
        assertEquals("Failed", ShadowToast.getTextOfLatestToast())
        dashboard.updateDownloadFragmentData()

        // A detected video makes the dashboard's list card visible.
        dashboard.addDataToBrowserVideoModel("9", "video/mp4", "https://v/1.mp4", null, null, false, null, false)
        assertEquals(View.VISIBLE, dashboard.cardViewrecyclerViewDownloadListDashboardActivity.visibility)
    }
}

/** Starts the dashboard the way the app reaches it: after the splash has set up the ads. */
fun startDashboard(): DashboardActivity {
    setUpAdsAsSplashDoes()
    return Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
}
