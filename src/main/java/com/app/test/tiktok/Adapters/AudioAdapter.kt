/*
 * Shows VideoModel items as RecyclerView rows with only the file name and hands row, share and
 * delete taps to a VideoAdapterClickListener. The listener given to the constructor is copied into
 * a private lateinit field in onCreateViewHolder. The click lambdas set in onBindViewHolder
 * therefore depend on a holder having been created first, which RecyclerView does before any bind.
 */
package com.app.test.tiktok.Adapters

import android.content.Context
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

class AudioAdapter(val items:ArrayList<VideoModel>,val context: Context,val videoAdapterClickListenerParameter:VideoAdapterClickListener):RecyclerView.Adapter<AudioAdapter.ViewHolder>() {

    /**
     * Set from the constructor parameter in onCreateViewHolder; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoAdapterClickListener: VideoAdapterClickListener
    val TAG = AudioAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioAdapter.ViewHolder {

        videoAdapterClickListener = videoAdapterClickListenerParameter

        val v = LayoutInflater.from(context)
            .inflate(R.layout.audioadapterlayout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // findViewById can give null for an id missing from the layout, so this !! fails at bind
        // time rather than later.
        val textViewFileName = holder.textViewFileName!!
        textViewFileName.setText(items.get(position).videoName)

        // Row, share and delete taps all go to the same listener as separate callbacks, each given
        // the item the row holds when tapped.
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
        // The count follows the list directly, so callers that change items must notify the
        // adapter for the rows to match.
        return items.size
    }

    /**
     * Finds each child view once per inflated row, so recycled rows reuse these references when
     * they are bound again.
     */
    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val relativeLayoutMain = v.findViewById<RelativeLayout>(R.id.relativeLayoutMain)
        val imageViewVideoThumbnail = v.findViewById<ImageView>(R.id.imageViewVideoThumbnail)
        val textViewFileName = v.findViewById<TextView>(R.id.textViewFileName)
        val imageViewShare = v.findViewById<ImageView>(R.id.imageViewShare)
        val imageViewDelete = v.findViewById<ImageView>(R.id.imageViewDelete)

    }

}
