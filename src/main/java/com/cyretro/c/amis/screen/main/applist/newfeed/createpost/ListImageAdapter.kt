/*
 * RecyclerView adapter that shows each string in the list as a rounded thumbnail and reports the
 * position of a tapped close button to the consumer. Local paths and URLs share one list and are
 * told apart by a leading "/".
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.GlideApp
import com.cyretro.c.amis.common.MISACommon
import java.io.File

class ListImageAdapter(val list: ArrayList<String>, val consumer: (Int) -> Unit) :
    RecyclerView.Adapter<ListImageAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The position is captured at bind time, so the consumer receives the index this row
            // had when it was last bound.
            holder.itemView.findViewById<AppCompatImageView>(R.id.icClose).setOnClickListener {
                consumer(position)
            }
            // Local paths are loaded as file URIs, anything else as given
            var uri: Any = list[position]
            if (list[position].startsWith("/")) {
                uri = Uri.fromFile(File(list[position]))
            }

            // The image is scaled to fit inside the view without cropping and then given corners
            // of radius_medium. The transformed result is cached on disk, and a loading animation
            // shows while it loads.
            GlideApp.with(holder.itemView.context).asBitmap().load(uri)
                .transform(
                    CenterInside(),
                    RoundedCorners(holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                )
                .diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE
                )
                .placeholder(R.drawable.animation_loading)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.img));
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Inflates item_image_preview without attaching it, because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_image_preview, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
