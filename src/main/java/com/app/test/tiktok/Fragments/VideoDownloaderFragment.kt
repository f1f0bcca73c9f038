/*
 * Inflates the link page and wires its download image: each tap reads the typed text, and only
 * text containing "tiktok.com" is shaped into a link and handed to DashboardActivity with the
 * flags true and false.
 */
package com.app.test.tiktok.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.app.test.tiktok.DashboardActivity
import com.app.test.tiktok.R

/**
 * The dashboard's link page: a pasted TikTok link goes to DashboardActivity.showDownloadableDialog.
 */
class VideoDownloaderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_videodownloader, container, false)
        view.findViewById<ImageView>(R.id.imageViewVideoDownload).setOnClickListener {
            var url = view.findViewById<EditText>(R.id.editTextDownloadVideo).text.toString()
            // Normalised as AudioDownloaderFragment does it; other input starts nothing.
            if (url.contains("tiktok.com")) {
                // Only a leading "m." is cut, two characters, so "m.tiktok.com/x" becomes
                // "tiktok.com/x"; "vm.tiktok.com" keeps its prefix.
                if (url.startsWith("m.")) {
                    url = url.substring(2)
                }
                if (!url.startsWith("https:") && !url.startsWith("http:")) {
                    url = "http://$url"
                }
                (activity as DashboardActivity).showDownloadableDialog(url, true, false)
            }
        }
        return view
    }

    companion object {
        fun newInstance(): VideoDownloaderFragment {
            return VideoDownloaderFragment()
        }
    }
}
