/*
 * Lists the files in the app's external "Audios" directory as VideoModel rows and lets the user
 * play, share or delete each one. One videoModels list is handed to AudioAdapter, so every refresh
 * clears that list, notifies the adapter and rescans the directory through getAudios. The fragment
 * registers itself with the DownloadFragment held in the companion object, and as
 * AudioFragmentDataUpdateListener it reloads on onDataUpdate. newInstance has to run first so that
 * this reference is set.
 */
package com.app.test.tiktok.Fragments

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.test.tiktok.Adapters.AudioAdapter
import com.app.test.tiktok.Interfaces.AudioFragmentDataUpdateListener
import com.app.test.tiktok.Interfaces.VideoAdapterClickListener
import com.app.test.tiktok.Models.VideoModel
import com.app.test.tiktok.R
import java.io.File

class AudioFragment : Fragment(), AudioFragmentDataUpdateListener {
    internal lateinit var view: View
    val TAG: String = AudioFragment::class.java.simpleName
    val videoModels: ArrayList<VideoModel> = ArrayList()
    /** The player of the last tapped audio, released by the next tap or when the fragment goes. */
    private var mediaPlayer: MediaPlayer? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_audio,container,false)

        view.findViewById<RecyclerView>(R.id.recyclerViewAudioFragment).layoutManager = LinearLayoutManager(activity)
        // The adapter holds this same videoModels list, so clearing or filling the list and then
        // notifying the adapter is how the rows change.
        view.findViewById<RecyclerView>(R.id.recyclerViewAudioFragment).adapter =
            AudioAdapter(videoModels, activity!!.baseContext,object:VideoAdapterClickListener{
                override fun onItemClicked(videoModel: VideoModel) {
                    Log.d(TAG, "Item Clicked " + videoModel.videoURI)
                    audioPlayer(videoModel.videoPath.toString(),videoModel.videoName.toString())
                }

                override fun onVideoShare(videoModel: VideoModel) {
                    Log.d(TAG, "Item Clicked " + videoModel.videoPath)
                    shareAudio(videoModel.videoPath,videoModel.videoURI)
                }

                override fun onVideoDelete(videoModel: VideoModel) {
                    deleteAudio(videoModel.videoPath)
                }
            })

        view.findViewById<RecyclerView>(R.id.recyclerViewAudioFragment).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // Reading the lateinit companion field throws if newInstance never ran, and the catch lets
        // view creation go on without registration.
        try {
            downloadFragmentContext.onAudioFragmentContextPassed(this)
        }
        catch (e: Exception){
            e.printStackTrace()
        }

        getAudios()

        return view
    }
    /**
     * Creates a new MediaPlayer on every call, after releasing the last one. prepare() blocks until
     * the source is ready. Any failure is only logged.
     */
    fun audioPlayer(path: String,fileName: String){
        //set up MediaPlayer
        mediaPlayer?.release()
        val mp = MediaPlayer()
        mediaPlayer = mp


        try {
            mp.setDataSource(path)
            mp.prepare()
            mp.start()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    companion object {
        /**
         * Every instance shares this field, and each newInstance call overwrites it, so the last
         * DownloadFragment passed in is the one that is used.
         */
        internal lateinit var downloadFragmentContext: DownloadFragment
        fun newInstance(downloadFragment: DownloadFragment): AudioFragment{
            val audioFragment = AudioFragment()
            val bundle = Bundle()
            downloadFragmentContext = downloadFragment
            audioFragment.arguments = bundle
            return audioFragment
        }
    }

    override fun onDataUpdate() {
        updateAudioFragmentData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
    }

    fun updateAudioFragmentData(){
        Log.d(TAG,"updateAudioFragmentData Called")
        // Clearing first stops the rescan in getAudios from appending duplicates of rows already
        // shown.
        videoModels.clear()
        view.findViewById<RecyclerView>(R.id.recyclerViewAudioFragment).adapter!!.notifyDataSetChanged()
        getAudios()
    }
    private fun deleteAudio(videoPath: String?) {

        // A null path makes the File constructor throw before anything is deleted, and a failed
        // delete is ignored, so the reload shows the file again.
        val f = File(videoPath)
        f.delete()

        videoModels.clear()
        view.findViewById<RecyclerView>(R.id.recyclerViewAudioFragment).adapter!!.notifyDataSetChanged()
        getAudios()
    }
    fun shareAudio(videoURI: Uri?) {

        val appPackageName = "https://play.google.com/store/apps/details?id="+activity!!.packageName
        val string = "I Use this application to download videos from TikTok(WithOut WaterMark)\n\n" +"\nPlease Intall this application\n\n" + appPackageName
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "audio/*"
        intent.putExtra(Intent.EXTRA_STREAM, videoURI)
        intent.putExtra(Intent.EXTRA_TEXT, string)
        startActivity(Intent.createChooser(intent, "SADsadasd"))
    }
    fun shareAudio(filePath: String?,videoURI: Uri?) {

        // Grants this app's own package read and write access to the passed URI before the file is
        // shared.
        context!!.grantUriPermission(activity!!.packageName, videoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        val file = File(filePath)
        val uri = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context!!,
                "com.Video.Downloader.NO.Watermark" + ".fileprovider",
                file
            )
        } else {
            Uri.fromFile(file)
        }

        ShareCompat.IntentBuilder.from(activity!!)
            .setStream(uri)
            .setType("audio/mp3")
            .setChooserTitle("Share Audio...")
            .startChooser()
    }

    private fun getAudios(){
        val f = File(activity?.getExternalFilesDir(null), "Audios")
        try {
            // listFiles() returns null when the directory does not exist, so .size throws and the
            // outer catch leaves the list empty.
            if(f.listFiles().size > 0){

                // listFiles() is called again for each index, so the directory is reread each
                // time; with three files the loop runs for 0, 1 and 2 and adds one model per file.
                for (i: Int in 0..f.listFiles().size - 1){

                    Log.d(TAG, "File URI is "+Uri.fromFile(f.listFiles()[i]))
                    Log.d(TAG, "File Path is "+f.listFiles()[i].getPath())
                    Log.d(TAG, "File Absolute Path is "+f.listFiles()[i].getAbsolutePath())


                    // This inner catch skips a single failing entry while the remaining files are
                    // still added.
                    try {
                        videoModels.add(VideoModel(f.listFiles()[i].name,Uri.fromFile(f.listFiles()[i]) ,f.listFiles()[i].absolutePath,0,""))
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

}
