/*
 * Lists FileAttachment items by their file names and reports a tapped row through consumer. Rows
 * are inflated once per view holder and refilled from mListData on every bind.
 */
package com.cyretro.c.amis.screen.notes.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import java.util.ArrayList

/**
 * mListData is a var, so the caller can swap the list, followed by a notify call.
 */
class FileAttachmentAdapter(val context: Context, var mListData: ArrayList<FileAttachment>, val consumer: (FileAttachment) -> Unit) : RecyclerView.Adapter<FileAttachmentAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            var mData = mListData[position]
            val itemView = holder.itemView

            // The file name goes into the view with id tvFolderName in item_file_attachment.
            itemView.findViewById<TextView>(R.id.tvFolderName).text = mData.fileName

            // The listener is set again on each bind so a recycled row reports the attachment it
            // now shows.
            holder.itemView.setOnClickListener {
                consumer(mData)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v: View = LayoutInflater.from(context).inflate(R.layout.item_file_attachment, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
