/*
 * Shows a settings screen with four tappable rows: a privacy policy page opened in a browser, a
 * rating link passed to startStoreActivity as a market Uri, a plain-text share of the app's store
 * listing, and a store page of more apps. onCreateView gives every row label the same asset font
 * and attaches each action as a click listener on its row layout.
 */
package com.app.test.tiktok.Fragments

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.test.tiktok.R
import com.app.test.tiktok.startStoreActivity

/**
 * A simple [Fragment] subclass.
 * Use the [SettingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingFragment : Fragment() {
    /**
     * Set only in onCreateView; because it is lateinit, reading it before the view is created
     * throws.
     */
    internal lateinit var view: View
    val TAG = SettingFragment::class.java.simpleName

    companion object {
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_setting, container, false)
        // createFromAsset throws if the font file is missing from the assets, which would stop the
        // view from being created.
        val typeface = Typeface.createFromAsset(activity!!.assets, "fonts/FONARTO.TTF")
        view.findViewById<TextView>(R.id.textViewPrivacyPolicy).setTypeface(typeface)
        view.findViewById<TextView>(R.id.textViewRateUs).setTypeface(typeface)
        view.findViewById<TextView>(R.id.textViewShare).setTypeface(typeface)
        view.findViewById<TextView>(R.id.textViewMoreApps).setTypeface(typeface)
        view.findViewById<RelativeLayout>(R.id.relativeLayoutOne).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // ACTION_VIEW on an https Uri lets the system choose an app that can open web
                // pages.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://samplestudio.example/p/privacy-policy.html"))
                startActivity(browserIntent)
            }

        })
        view.findViewById<RelativeLayout>(R.id.relativeLayoutTwo).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The package name goes both into the market Uri and separately to
                // startStoreActivity, an extension function on the activity.
                val uri = Uri.parse("market://details?id=" + activity!!.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                activity!!.startStoreActivity(goToMarket, activity!!.packageName)
            }

        })
        view.findViewById<RelativeLayout>(R.id.relativeLayoutThree).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Any exception while building or launching the chooser is swallowed, so a failed
                // share leaves the screen unchanged with no message.
                try
                {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    // The store link is built from this app's package name at run time, so it
                    // follows whatever package the build uses.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\nPlease Intall this application\n\n" + "https://play.google.com/store/apps/details?id=" + activity!!.packageName)
                    startActivity(Intent.createChooser(shareIntent, "choose one"))
                }
                catch (e: Exception) {
                }

            }

        })
        view.findViewById<RelativeLayout>(R.id.relativeLayoutFour).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Opens the store's developer page through the same ACTION_VIEW path as the
                // privacy policy row.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))
                startActivity(browserIntent)
            }

        })
        return view
    }

}
