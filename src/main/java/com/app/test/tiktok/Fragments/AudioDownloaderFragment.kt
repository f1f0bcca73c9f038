/*
 * Shows a screen where the user pastes a link, normalizes it and passes it to the hosting
 * DashboardActivity's download dialog. It also has a button that opens a fixed app, or that app's
 * store listing when it is missing. onCreateView inflates the layout, gets the clipboard service,
 * hides the keyboard and wires both click listeners, and all later work runs inside those
 * listeners. The fragment must be hosted by DashboardActivity, because the link listener casts its
 * activity to that type.
 */
package com.app.test.tiktok.Fragments

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.app.test.tiktok.DashboardActivity
import com.app.test.tiktok.R
import com.app.test.tiktok.startStoreActivity

class AudioDownloaderFragment : Fragment() {
    internal lateinit var view : View
    private var progressDialogDownload: Dialog? = null
    val TAG = AudioDownloaderFragment::class.java.simpleName
    internal var downloadAudioURL: String = ""
    internal lateinit var clipBoard: ClipboardManager

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_audiodownloader,container,false)
        clipBoard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Keeps the soft keyboard closed whenever this window is shown, so it does not pop up over
        // the layout on entry.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)


        view.findViewById<ImageView>(R.id.imageViewAudioDownload).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {

                // requireView() is used here because the listener's own parameter shadows the
                // outer view field.
                val inputURL:EditText  = requireView().findViewById(R.id.editTextDownloadVideo)
                var url = inputURL.text.toString()

                // Blank input, or text without the expected domain, does nothing, and only
                // matching links go on to be normalized.
                if(url.isEmpty() || !url.contains("tiktok.com")){
                }
                else {
                    // Normalize the pasted link before handing it to the dashboard
                    if(url.startsWith("m.")){
                        url = url.substring(2)
                    }

                    // The prefix checks are case-sensitive, so only lowercase schemes are left
                    // untouched.
                    if(!url.startsWith("https:") && !url.startsWith("http:")){
                        url = "http://$url"
                    }

                    (activity as DashboardActivity).showDownloadableDialog(url,false,false)
                }
            }
        })

        view.findViewById<Button>(R.id.buttonTikTok).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                val appPackageName = "com.zhiliaoapp.musically"
                // This returns null when the package is not installed or has no launcher activity,
                // and the null selects the store branch.
                var intent = activity!!.packageManager.getLaunchIntentForPackage(appPackageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    // TikTok is not installed, open its store page
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.parse("market://details?id=$appPackageName")
                    activity!!.startStoreActivity(intent, appPackageName)
                }

            }

        })
        return view
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle, and nothing in this class reads the
         * arguments back.
         */
        fun newInstance(): AudioDownloaderFragment{
            val manageFragment = AudioDownloaderFragment()
            val bundle = Bundle()
            manageFragment.setArguments(bundle)
            return manageFragment
        }
    }

}
