/*
 * Shows a list of PageDocumentObject items as a path of segments, each row showing a title and a
 * trailing arrow. onCreateViewHolder inflates the row layout, and onBindViewHolder fills it from
 * listData at that position. Tapping a row hands its object to consumer.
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
 * listData is read on every bind, so replacing it only shows on screen after the caller sends one
 * of RecyclerView's notify calls.
 */
class DocumentPathAdapter(val context: Context, var listData: ArrayList<PageDocumentObject>, val consumer: (PageDocumentObject) -> Unit) : RecyclerView.Adapter<DocumentPathAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            var mData = listData[position]
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvCategoryFolderName).text = mData.title
            if (listData.isNotEmpty()) {
                // The arrow after the last path segment is hidden
                itemView.findViewById<ImageView>(R.id.ivNextPath).visibility = when (position) {
                    // Both branches set visibility because row views are recycled; a view that
                    // once held the last segment must get its arrow back. With 3 segments,
                    // position 2 is GONE and positions 0 and 1 are VISIBLE.
                    listData.size - 1 -> View.GONE
                    else -> View.VISIBLE
                }
            }
            // The listener captures this bind's mData and replaces any listener left from an
            // earlier bind of the recycled view.
            holder.itemView.setOnClickListener {
                consumer(mData)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        var v: View = LayoutInflater.from(context).inflate(R.layout.item_note_folder_path, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
