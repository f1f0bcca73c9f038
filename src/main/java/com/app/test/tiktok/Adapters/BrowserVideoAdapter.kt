/*
 * Lists BrowserVideoModel download choices, labelling each row by its watermark flag and colouring
 * its download icon to match. A tap on a row passes that item to a BrowserVideoAdapterListener.
 * The listener is copied from the constructor into a lateinit field when the first holder is
 * created.
 */
package com.app.test.tiktok.Adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.test.tiktok.Interfaces.BrowserVideoAdapterListener
import com.app.test.tiktok.Models.BrowserVideoModel
import com.app.test.tiktok.R

import java.util.ArrayList

class BrowserVideoAdapter(val items:ArrayList<BrowserVideoModel>,val context: Context,val browserVideoAdapterListenerParameter:BrowserVideoAdapterListener):RecyclerView.Adapter<BrowserVideoAdapter.ViewHolder>() {

    private lateinit var browserVideoAdapterListener: BrowserVideoAdapterListener
    val TAG = BrowserVideoAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowserVideoAdapter.ViewHolder {

        browserVideoAdapterListener = browserVideoAdapterListenerParameter

        val v = LayoutInflater.from(context)
            .inflate(R.layout.browservideoadapterlayout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The font is loaded from the app's assets on every bind, not cached, so each visible row
        // creates its own Typeface.
        val myTypeface = Typeface.createFromAsset(context.assets, "fonts/FONARTO.TTF")
        holder.textViewWaterMark!!.setTypeface(myTypeface)

        var isWithWaterMark = items.get(position).isWithWaterMark

        // This throws NullPointerException if a model's flag is null. Both branches set the label
        // and the icon, so a recycled row never keeps the previous item's look.
        if(isWithWaterMark!!)
        {
            holder.textViewWaterMark!!.setText("WaterMark")
            holder.imageViewDownload!!.setImageDrawable(context.resources.getDrawable(R.drawable.reddownloadbg))
        }
        else
        {
            holder.textViewWaterMark!!.setText("WithOut WaterMark")
            holder.imageViewDownload!!.setImageDrawable(context.resources.getDrawable(R.drawable.bluedownloadbg))
        }


        holder.relativeLayoutMain.setOnClickListener {
            // Here the lambda captures the position it was bound with, not holder.adapterPosition,
            // so a tap returns whatever item sits at that index when it happens.
            browserVideoAdapterListener.onClicked(items.get(position))
        }


    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val relativeLayoutMain = v.findViewById<RelativeLayout>(R.id.relativeLayoutMain)
        val textViewWaterMark = v.findViewById<TextView>(R.id.textViewWaterMark)
        val imageViewDownload = v.findViewById<ImageView>(R.id.imageViewDownload)
    }
}
