package com.app.test.tiktok

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Hands each resource that a page loads to a VideoSearchTask, which inspects it off the main
 * thread.
 */
class BrowserWebViewClient(val activity: BrowserActivity) : WebViewClient() {

    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
        val page = LoadedPage(this, view.url ?: "", view.title ?: "")
        Thread(VideoSearchTask(page, url)).start()
    }
}

/**
 * The page that a resource was loaded for: its URL and title.
 */
internal class LoadedPage(val client: BrowserWebViewClient, val url: String, val title: String)
