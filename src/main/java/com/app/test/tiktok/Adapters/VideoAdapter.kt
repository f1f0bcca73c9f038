/*
 * Shows the user's saved videos as RecyclerView rows. Each row has a thumbnail decoded from the
 * file, its name, its duration in seconds and its width-height text. Row, share and delete taps go
 * to a VideoAdapterClickListener. The listener is copied into a lateinit field in
 * onCreateViewHolder, which must run before any bound click can fire. All row data is read from
 * items by position, and getItemCount reports the list's current size.
 */
package com.app.test.tiktok.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.media.ThumbnailUtils
import android.provider.MediaStore.Video
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.test.tiktok.Interfaces.VideoAdapterClickListener
import com.app.test.tiktok.Models.VideoModel
import com.app.test.tiktok.R

import java.util.ArrayList

@SuppressLint("RestrictedApi")
class VideoAdapter(val items:ArrayList<VideoModel>,val context: Context,val videoAdapterClickListenerParameter:VideoAdapterClickListener):RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

    /**
     * Assigned in onCreateViewHolder from the constructor parameter; reading it before any holder
     * exists throws.
     */
    private lateinit var videoAdapterClickListener:VideoAdapterClickListener
    val TAG = VideoAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoAdapter.ViewHolder {

        videoAdapterClickListener = videoAdapterClickListenerParameter
        val v = LayoutInflater.from(context)
            .inflate(R.layout.videoadapterlayout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // The thumbnail is decoded from the file at videoPath on each bind, on the thread doing
        // the bind. ThumbnailUtils returns null when the file can't be read, and
        // setImageBitmap(null) then leaves the image empty.
        val bMap = ThumbnailUtils.createVideoThumbnail(items.get(position).videoPath.toString(),
            Video.Thumbnails.MICRO_KIND)
        holder.imageViewVideoThumbnail!!.setImageBitmap(bMap);

        val textViewFileName = holder.textViewFileName!!
        textViewFileName.setText(items.get(position).videoName)

        val textViewDuration = holder.textViewDuration!!
        // The value shown is the stored number with a suffix; for example, a duration of 15 is
        // shown as "15 Seconds".
        textViewDuration.setText(items.get(position).duration.toString()+" Seconds")

        val textViewWidthHeight = holder.textViewWidthHeight!!
        // The text is shown as stored, with no formatting.
        textViewWidthHeight.setText(items.get(position).widthHeight)

        // Taps read the row's position when they come, as rows move after a removal.
        holder.relativeLayoutMain.setOnClickListener {
            videoAdapterClickListener.onItemClicked(items.get(holder.adapterPosition))
        }

        holder.imageViewShare.setOnClickListener {
            videoAdapterClickListener.onVideoShare(items.get(holder.adapterPosition))
        }

        holder.imageViewDelete.setOnClickListener {
            videoAdapterClickListener.onVideoDelete(items.get(holder.adapterPosition))
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the looked-up child views of one row so that rebinding needs no new searches of the
     * view tree.
     */
    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val relativeLayoutMain = v.findViewById<RelativeLayout>(R.id.relativeLayoutMain)
        val imageViewVideoThumbnail = v.findViewById<ImageView>(R.id.imageViewVideoThumbnail)
        val textViewFileName = v.findViewById<TextView>(R.id.textViewFileName)
        val textViewDuration = v.findViewById<TextView>(R.id.textViewDuration)
        val textViewWidthHeight = v.findViewById<TextView>(R.id.textViewWidthHeight)
        val imageViewShare = v.findViewById<ImageView>(R.id.imageViewShare)
        val imageViewDelete = v.findViewById<ImageView>(R.id.imageViewDelete)
    }
}
