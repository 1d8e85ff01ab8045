/*
 * Shows a list of archive folders as rows with a name, a thumbnail or fallback image, and a
 * selected or unselected marker. A tap reports the row's current position to selectConsumer. The
 * list and each folder's isSelected flag are owned by the caller, which must notify the adapter
 * after changing them so rows are rebound.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.savedpost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder

class AdapterArchiveFolder(val list:ArrayList<ArchiveFolder>?,val selectConsumer:(Int) -> Unit):RecyclerView.Adapter<AdapterArchiveFolder.ViewHolder>() {
    override fun getItemCount(): Int {
        // A null list yields zero rows, so binding never runs against it.
        return list?.size?:0
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val archiveFolder = list?.get(position)
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvName).text = archiveFolder?.folderName
                // With a thumbnail, Glide crops and rounds it into img and the fallback is hidden;
                // without one, the fallback is shown and img is cleared so a recycled row does not
                // keep the previous folder's picture.
                archiveFolder?.thumpNail?.let {
                    findViewById<ImageView>(R.id.imgDefault).visibility = View.GONE
                    Glide.with(context)
                        .load(archiveFolder.thumpNail)
                        .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                        .into(findViewById<ImageView>(R.id.img))
                }?:run{
                    findViewById<ImageView>(R.id.imgDefault).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img).setImageResource(0)
                }
                findViewById<ImageView>(R.id.imgSelected).apply {
                    // Only an isSelected of exactly true shows the selected icon; a null folder or
                    // null flag shows unselected.
                    setImageResource(if(archiveFolder?.isSelected == true) R.drawable.ic_binhchon_selected else R.drawable.ic_binhchon_unselect)
                }
                setOnClickListener {
                    // The position is read at click time rather than captured at bind, so it
                    // follows rows that moved; it can be RecyclerView.NO_POSITION (-1) if the row
                    // is being removed.
                    selectConsumer.invoke(holder.adapterPosition)
                }
            }
        }
        catch (e:Exception)
        {
            MISACommon.handleException(e)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_archive_folder,parent,false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
