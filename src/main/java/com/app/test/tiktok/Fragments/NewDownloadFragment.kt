/*
 * Lists the videos saved in a TiktokVideos folder on external storage, reading each file's
 * duration and frame size into VideoModel entries that a VideoAdapter shows from the shared
 * videoModels list. onCreateView inflates the view, wires the adapter, scans the folder with
 * getVidoes and shows or hides the empty-state label from the list size. Adapter callbacks open a
 * player, share through a chooser, or delete a file and rebuild the list. Between onStart and
 * onStop a broadcast receiver listens for download status and triggers the same rebuild through
 * onDataUpdate, which clears the list, notifies the adapter and rescans.
 */
package com.app.test.tiktok.Fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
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
import com.app.test.tiktok.Models.VideoModel
import com.app.test.tiktok.R
import com.app.test.tiktok.VideoPlayerActivity
import java.io.File
import java.io.FileInputStream

class NewDownloadFragment : Fragment() {

    internal lateinit var view: View
    val TAG = NewDownloadFragment::class.java.simpleName
    /**
     * Handed to VideoAdapter when it is created and later cleared and refilled in place by
     * updateVideoFragmentData and getVidoes; the empty-state label is decided from its size.
     */
    val videoModels = ArrayList<VideoModel>()
    /**
     * A new receiver object is assigned on every onStart and unregistered in onStop, so the two
     * calls must stay paired.
     */
    lateinit var broadcastReceiverStatus: BroadcastReceiver

    companion object {
        @JvmStatic
        fun newInstance(): NewDownloadFragment{
            return NewDownloadFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_newdownload, container, false)
        // activity!! throws if the fragment is not attached; onCreateView runs only while it is
        // attached, so the font and the adapter context come from the hosting activity.
        val typeface = Typeface.createFromAsset(activity!!.assets, "fonts/FONARTO.TTF")
        view.findViewById<TextView>(R.id.textViewNewDownloadFragment).setTypeface(typeface)
        view.findViewById<RecyclerView>(R.id.recyclerViewNewDownloadFragment).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recyclerViewNewDownloadFragment).adapter = VideoAdapter(
            videoModels,
            activity!!.baseContext,
            object : VideoAdapterClickListener {
                override fun onItemClicked(videoModel: VideoModel) {
                    Log.d(TAG, "Item Clicked " + videoModel.videoURI)
                    // The Uri is turned into its string form by the template and sent under the
                    // "fileURI" extra.
                    val intent = Intent(activity, VideoPlayerActivity::class.java).putExtra("fileURI", "${videoModel.videoURI}")
                    startActivity(intent)
                }

                override fun onVideoShare(videoModel: VideoModel) {
                    Log.d(TAG, "Item Clicked " + videoModel.videoPath)
                    shareVideo(videoModel.videoPath, videoModel.videoURI)
                }

                override fun onVideoDelete(videoModel: VideoModel) {
                    deleteVideo(videoModel.videoPath)
                }

            }
        )
        view.findViewById<RecyclerView>(R.id.recyclerViewNewDownloadFragment).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // The scan runs before the label check below, so the label reflects the files found on
        // this pass.
        getVidoes()

        // The label also shows when files exist but every one failed metadata reading, since only
        // parsed files are added.
        if(videoModels.size == 0) {
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility = View.GONE
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart Called")
        registerStatusReceiver()
    }

    private fun registerStatusReceiver() {
        broadcastReceiverStatus = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The completion flag is only logged; any broadcast on this action triggers a full
                // rescan whether the flag is true or false.
                val isDownloadCompleted = intent.getBooleanExtra("com.video.downloader.nowatermark.isCompleted", false)
                Log.d(TAG, "isDownloadCompleted $isDownloadCompleted")
                onDataUpdate()
            }

        }
        // Registered on the activity rather than the fragment, so onStop unregisters from that
        // same activity.
        activity!!.registerReceiver(broadcastReceiverStatus, IntentFilter("com.video.downloader.nowatermark"))
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop Called")
        // The catch absorbs the exception thrown when the receiver is not currently registered or
        // the property was never set.
        try{
            if(broadcastReceiverStatus != null){
                activity!!.unregisterReceiver(broadcastReceiverStatus)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Shared by the receiver and by deleteVideo, so both paths rebuild the list and update the
     * label the same way.
     */
    fun onDataUpdate() {
        updateVideoFragmentData()
        if(videoModels.size == 0) {
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.textViewNoVideoFound).visibility = View.GONE
        }
    }

    fun updateVideoFragmentData() {
        Log.d(TAG, "updateVideoFragmentData Called")
        // Clearing and notifying before the rescan makes the adapter drop rows for files that no
        // longer exist.
        videoModels.clear()
        view.findViewById<RecyclerView>(R.id.recyclerViewNewDownloadFragment).adapter!!.notifyDataSetChanged()
        getVidoes()
    }

    fun shareVideo(videoPath: String?, videoURI: Uri?) {
        context!!.grantUriPermission(activity!!.packageName,
             videoURI,
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val file = File(videoPath)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context!!, "com.Video.Downloader.NO.Watermark.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        ShareCompat.IntentBuilder.from(activity!!)
            .setStream(uri)
            .setType("video/mp4") // setting type to video/mp4
            .setChooserTitle("Share video...")
            .startChooser()
    }

    private fun getVidoes() {
        // The folder sits at the root of external storage; if it cannot be created the failure is
        // only logged and the scan goes on.
        val stream_save_path = File(Environment.getExternalStorageDirectory(), "TiktokVideos")
        if (!stream_save_path.exists()) {
            if (!stream_save_path.mkdirs()) {
                Log.d(TAG, "failed to create directory")
            }
        }
        try {
            // If listFiles returns null, for example when the path is not a readable directory,
            // reading size throws and the outer catch leaves the list empty.
            if (stream_save_path.listFiles().size > 0) {
                for(i in 0 until stream_save_path.listFiles().size) {
                    Log.d(TAG, "File URI is " + Uri.fromFile(stream_save_path.listFiles()[i]))
                    Log.d(TAG, "File Path is " + stream_save_path.listFiles()[i].path)
                    Log.d(TAG, "File Absolute Path is " + stream_save_path.listFiles()[i].absolutePath)

                    // Each file has its own try, so a file with unreadable or missing metadata is
                    // skipped without stopping the loop; finally releases and closes it either way.
                    val retriever = MediaMetadataRetriever()
                    var inputStream: FileInputStream? = null
                    try {
                        val path: String = stream_save_path.listFiles()[i].absolutePath
                        inputStream = FileInputStream(path)
                        // The metadata is read through the descriptor of an opened stream, which
                        // stays open until the finally block below.
                        retriever.setDataSource(inputStream.fd)
                        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        val videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                        val videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                        // Duration arrives in milliseconds; dividing by 1000 truncates to whole
                        // seconds, so 15800 ms is stored as 15.
                        val duration = time.toLong()
                        Log.d(TAG, "Duration is " + duration/1000)
                        // Width and height are joined with a slash, so a 720 by 1280 video yields
                        // "720/1280".
                        val videoQuality = "$videoWidth/$videoHeight"
                        videoModels.add(
                            VideoModel(
                                stream_save_path.listFiles()[i].name,
                                Uri.fromFile(stream_save_path.listFiles()[i]),
                                stream_save_path.listFiles()[i].absolutePath,
                                duration/1000,
                                videoQuality
                            ))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        retriever.release()
                        inputStream?.close()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun deleteVideo(videoPath: String?) {
        val file = File(videoPath)
        // The rescan reflects what is on disk, so a file that could not be deleted stays in the
        // list.
        file.delete()
        onDataUpdate()
    }
}
