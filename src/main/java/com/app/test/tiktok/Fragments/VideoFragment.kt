/*
 * Lists the videos saved in the app's external "Videos" folder and lets the user play, share or
 * delete each one. onCreateView sets up the RecyclerView around the videoModels list, hands this
 * fragment to the DownloadFragment stored by newInstance, then fills the list with getVidoes and
 * shows or hides the "no video" label. onDataUpdate clears the list, notifies the adapter, rescans
 * the folder and updates the label. newInstance has to run before onCreateView, because the
 * DownloadFragment sits in a companion field shared by every instance.
 */
package com.app.test.tiktok.Fragments

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.test.tiktok.Adapters.VideoAdapter
import com.app.test.tiktok.Interfaces.VideoAdapterClickListener
import com.app.test.tiktok.Interfaces.VideoFragmentDataUpdateListener
import com.app.test.tiktok.Models.VideoModel
import com.app.test.tiktok.R
import com.app.test.tiktok.VideoPlayerActivity

import java.io.File
import java.io.FileInputStream

class VideoFragment : Fragment(),VideoFragmentDataUpdateListener {

    val TAG = javaClass.simpleName
    /**
     * This same list is passed to VideoAdapter and is cleared and refilled in place, never
     * replaced.
     */
    val videoModels=ArrayList<VideoModel>()
    /**
     * Kept so onDataUpdate and updateVideoFragmentData can look up views later. Calling either
     * before onCreateView throws, because this field is still unset.
     */
    internal lateinit var view:View

    companion object
    {
        // One field for all instances, so the latest newInstance call wins. Reading it before any
        // call throws, which the try in onCreateView catches and logs.
        internal lateinit var downloadFragmentContext:DownloadFragment
        // The argument Bundle stays empty. The DownloadFragment travels only through the companion
        // field.
        fun newInstance(downloadFragment: DownloadFragment): VideoFragment {
            val fragment = VideoFragment()
            val args = Bundle()
            downloadFragmentContext=downloadFragment
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        view= inflater.inflate(R.layout.fragment_video, container, false)

        Log.d(TAG, "Video Fragment Shows")

        view.findViewById<RecyclerView>(R.id.recyclerViewVideoFragmentVideo).layoutManager= LinearLayoutManager(activity)
        // Tapping a row opens VideoPlayerActivity with the video's URI as a string under the
        // "fileURI" extra. Share and delete go through this fragment's own methods.
        view.findViewById<RecyclerView>(R.id.recyclerViewVideoFragmentVideo).adapter=
            VideoAdapter(videoModels, activity!!.baseContext,object:VideoAdapterClickListener{
                override fun onItemClicked(videoModel: VideoModel) {
                    Log.d(TAG, "Item Clicked " + videoModel.videoURI)
                    val intent = Intent(activity, VideoPlayerActivity::class.java)
                    intent.putExtra("fileURI", videoModel.videoURI.toString())
                    startActivity(intent)
                }

                override fun onVideoShare(videoModel: VideoModel) {
                    Log.d(TAG, "Item Clicked " + videoModel.videoPath)
                    shareVideo(videoModel.videoPath,videoModel.videoURI)
                }

                override fun onVideoDelete(videoModel: VideoModel) {
                    deleteVideo(videoModel.videoPath)
                }
            })
        view.findViewById<RecyclerView>(R.id.recyclerViewVideoFragmentVideo).addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL))



        // Hands this fragment to the DownloadFragment so it can call onDataUpdate later. If
        // newInstance never ran, the exception is only logged.
        try {

            downloadFragmentContext.onVideoFragmentContextPassed(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Appends to videoModels after the adapter is attached. The label check below reads the
        // list's size once the scan ends.
        getVidoes()

        if(videoModels.size==0)
        {
            //No Video Found
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility=View.VISIBLE

        }
        else
        {
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility=View.GONE

        }

        return view
    }

    /**
     * Rebuilds the list from the folder, then sets the label the same way onCreateView does.
     */
    override fun onDataUpdate() {

        updateVideoFragmentData()
        if(videoModels.size==0)
        {
            //No Video Found
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility=View.VISIBLE

        }
        else
        {
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility=View.GONE

        }

    }

    /**
     * The delete result is not checked. The rescan in onDataUpdate shows whatever remains in the
     * folder.
     */
    private fun deleteVideo(videoPath: String?) {


        val file = File(videoPath)
        file.delete()

        // The list is rebuilt from the folder, and the empty label follows it.
        onDataUpdate()

    }

    /**
     * Shares the file at videoPath through the system chooser as video/mp4. videoURI is used only
     * for the permission grant.
     */
    fun shareVideo(videoPath: String?, videoURI: Uri?) {

        context!!.grantUriPermission(
            activity!!.packageName,
            videoURI,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )

        val share = File(videoPath)

        val photoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context!!,
                "com.Video.Downloader.NO.Watermark.fileprovider",
                share
            )
        } else {
            Uri.fromFile(share)
        }


        ShareCompat.IntentBuilder.from(activity!!)
            .setStream(photoURI)
            .setType("video/mp4")
            .setChooserTitle("Share video...")
            .startChooser()
    }



    /**
     * Each file in the folder becomes one VideoModel. listFiles() is called again for every use,
     * so each call reads the directory anew.
     */
    private fun getVidoes() {
        val dir = File(activity?.getExternalFilesDir(null), "Videos")

        try {

            // listFiles() returns null when the folder does not exist. The resulting exception is
            // caught below, and the list stays empty.
            if(dir.listFiles().size>0)
            {

                for (i in 0..dir.listFiles().size - 1) {
                    Log.d(
                        TAG,
                        "File URI is " + Uri.fromFile(dir.listFiles()[i])
                    )
                    Log.d(
                        TAG,
                        "File Path is " + dir.listFiles()[i].path
                    )
                    Log.d(
                        TAG,
                        "File Absolute Path is " + dir.listFiles()[i].absolutePath
                    )

                    // Files whose duration, width or height cannot be read throw here (toLong or
                    // Integer.valueOf on null) and are skipped, so only readable videos reach the
                    // list. finally releases and closes each file either way.
                    val retriever = MediaMetadataRetriever()
                    var inputStream: FileInputStream? = null
                    try {
                        inputStream = FileInputStream(dir.listFiles()[i].absolutePath)
                        retriever.setDataSource(inputStream.fd)
                        var time =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        val width =
                            Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                        val height =
                            Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                        // Duration comes in milliseconds and is stored in whole seconds. For
                        // example, "125400" gives 125400 / 1000 = 125, and the remaining 400 ms
                        // are dropped.
                        var timeInMillisec = time.toLong()

                        Log.d(
                            TAG,
                            "Duration is " + timeInMillisec / 1000
                        )
                        // Stored as width/height text, for example 1920 and 1080 give "1920/1080".
                        val videoResolution = width.toString() + "/" + height.toString()
                        videoModels.add(
                            VideoModel(dir.listFiles()[i].name,Uri.fromFile(dir.listFiles()[i]),
                                dir.listFiles()[i].absolutePath,
                                timeInMillisec/1000,
                                videoResolution
                            )
                        )


                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        retriever.release()
                        inputStream?.close()
                    }

                }

            }


        }
        catch (e:Exception)
        {
            e.printStackTrace()
        }


    }

    /**
     * The adapter is notified right after the clear and before the rescan adds the new models.
     */
    fun updateVideoFragmentData()
    {
        Log.d(TAG, "updateVideoFragmentData Called")

        videoModels.clear()
        view.findViewById<RecyclerView>(R.id.recyclerViewVideoFragmentVideo).adapter!!.notifyDataSetChanged()
        getVidoes()

    }
}
