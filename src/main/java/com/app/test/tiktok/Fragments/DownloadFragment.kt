/*
 * Shows downloads in two swipeable tabs, a video page and an audio page, and passes download
 * events on to both pages. onCreateView inflates the layout, gives the ViewPager a
 * SectionsPagerAdapter on the child fragment manager, and links the pager and the TabLayout. Each
 * page gets this fragment as its listener, and the listener methods keep the page references they
 * are handed. updateDownloadFragmentData then asks each stored page to refresh, and all four
 * download-event methods come down to that one call.
 */
package com.app.test.tiktok.Fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.app.test.tiktok.Interfaces.AudioFragmentContextListener
import com.app.test.tiktok.Interfaces.VideoFragmentContextListener
import com.app.test.tiktok.Models.DownloadListModel
import com.app.test.tiktok.R
import com.google.android.material.tabs.TabLayout

/**
 * A simple [Fragment] subclass.
 * Use the [DownloadFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DownloadFragment : Fragment(), VideoFragmentContextListener, AudioFragmentContextListener{

    internal lateinit var view : View
    /**
     * Reading either page reference before its listener method has run throws, and
     * updateDownloadFragmentData catches that.
     */
    internal lateinit var videoFragmentContext : VideoFragment
    internal lateinit var audioFragmentContext : AudioFragment


    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    val TAG = DownloadFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_download, container, false)

        // The pages are this fragment's children, so they follow its view when it is recreated.
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)


        // Set up the ViewPager with the sections adapter.
        val viewPager = view.findViewById(R.id.viewPagerDownloadFragment) as ViewPager
        viewPager.adapter = mSectionsPagerAdapter

        val tabLayout = view.findViewById(R.id.tabLayoutDownloadFragment) as TabLayout

        // Both listeners are needed: the first moves the tab indicator when the user swipes, and
        // the second changes the page when a tab is tapped.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        return view
    }



    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Position 0 gives the video page and position 1 the audio page. Any other index would
         * also give an audio page, but getCount keeps positions to 0 and 1.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return if(position == 0){
                VideoFragment.newInstance(this@DownloadFragment)
            }else if(position == 1){
                AudioFragment.newInstance(this@DownloadFragment)
            } else{
                AudioFragment.newInstance(this@DownloadFragment)
            }
        }

        override fun getCount(): Int {
            // Show 2 total pages.
            return 2
        }
    }

    /**
     * Keeps the page that calls in so later download events can refresh it, replacing any earlier
     * reference.
     */
    override fun onVideoFragmentContextPassed(videoFragment: VideoFragment) {
        Log.d(TAG,"onContextPassed Called"+videoFragment)
        videoFragmentContext = videoFragment
    }

    override fun onAudioFragmentContextPassed(audioFragment: AudioFragment) {
        Log.d(TAG,"onContextPassed Called"+audioFragment)
        audioFragmentContext = audioFragment
    }


    /**
     * Each child is notified in its own try block, so a failure for one (a reference not yet
     * passed in) still lets the other update.
     */
    fun updateDownloadFragmentData() {
        Log.d(TAG,"updateDownloadFragmentData Called")
        try{
            videoFragmentContext.onDataUpdate()
        }catch (exception : Exception){
            exception.printStackTrace()
        }

        try{
            audioFragmentContext.onDataUpdate()
        }catch (exception : Exception){
            exception.printStackTrace()
        }

    }


    /**
     * These four event methods ignore the model they receive and all refresh both pages the same
     * way.
     */
    fun setDataToView(downloadListModel: DownloadListModel) = updateDownloadFragmentData()

    fun updateView(downloadListModel: DownloadListModel) = updateDownloadFragmentData()

    fun onDownloadFailed(downloadListModel: DownloadListModel) = updateDownloadFragmentData()

    fun onDownloadCompleted(downloadListModel: DownloadListModel) = updateDownloadFragmentData()

    companion object {

        // The empty Bundle makes arguments non-null, so the check in onCreate passes, though its
        // block does nothing.
        fun newInstance(): DownloadFragment {
            val fragment = DownloadFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
