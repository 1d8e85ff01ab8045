/*
 * Shows PageDocumentObject items as rows with a title and an icon, and the icon depends on whether
 * the item has children. Views are inflated from item_note_all and bound from mListData at each
 * position. Tapping a row passes its object to consumer.
 */
package com.cyretro.c.amis.screen.notes.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.PageDocumentObject
import java.util.ArrayList

/**
 * A replaced mListData appears on screen only after a notify call, because binding reads it lazily
 * by position.
 */
class PageDocumentIDAdapter(val context: Context, var mListData: ArrayList<PageDocumentObject>, val consumer: (PageDocumentObject) -> Unit) : RecyclerView.Adapter<PageDocumentIDAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // An out-of-range position throws here and is caught below.
            var mData = mListData[position]
            val itemView = holder.itemView

            itemView.findViewById<TextView>(R.id.tvFolderName).text = mData.title

            // Items without children are shown as notes, everything else as folders
            itemView.findViewById<ImageView>(R.id.ivImagePreview).setImageResource(when (mData.childCount) {
                0 -> R.drawable.ic_note_detail
                else -> R.drawable.ic_note_folder
            })

            // The listener captures this bind's item, so a recycled row reports the item it
            // currently shows.
            holder.itemView.setOnClickListener {
                consumer(mData)
            }
        } catch (e: Exception) {
            // Bind errors are handled here so one bad item does not end the list's layout pass.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        var v: View = LayoutInflater.from(context).inflate(R.layout.item_note_all, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
