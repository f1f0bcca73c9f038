/*
 * Walks the app's first run end to end and saves a picture of each screen. The dashboard is built
 * from the very intent the Start tap fired, so it gets whatever the splash put into that intent.
 * Each picture comes from drawing the window's decor view into a 480×800 bitmap.
 */
package com.app.test.tiktok

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.MeasureSpec
import androidx.appcompat.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app under Robolectric, its host here, as a device would: the launcher intent opens
 * SplashActivity, the storage permission is granted, 3 s pass and Start is tapped. Each of the
 * two screens is written to target/ as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Granting on the shadow application makes checkSelfPermission report both permissions as
        // granted, alongside the result delivered on the next line.
        shadowOf(context).grantPermissions(*permissions)
        splash.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // 3 s is the delay after which Start becomes visible.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        write(splash, "splash")

        splash.findViewById<android.view.View>(R.id.buttonStart).performClick()
        val next: Intent = shadowOf(splash).nextStartedActivity
        write(Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get(), "dashboard")
    }

    private fun write(activity: AppCompatActivity, name: String) {
        val view = activity.window.decorView
        // Measuring and laying out at exactly the bitmap's size makes the view fill the whole
        // picture.
        view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist,
        // or opening the stream throws.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
