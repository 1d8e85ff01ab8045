/*
 * Adapter for a breadcrumb row of folder path entries. Each entry shows its name, and a next-path
 * arrow follows every entry except the last. Tapping an entry passes its NoteFolderObject to
 * consumer.
 */
package com.cyretro.c.amis.screen.notes.all.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject

class NoteFolderPathAdapter(
    val context: Context, var listData: ArrayList<NoteFolderObject>,
    val consumer: (NoteFolderObject) -> Unit
) :
    RecyclerView.Adapter<NoteFolderPathAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = listData[position]
            holder.itemView.apply {
                // Unlike NoteAllAdapter, categoryName is tried first and title is the fallback.
                findViewById<TextView>(R.id.tvCategoryFolderName).text = item.categoryName ?: item.title
                if (listData.isNotEmpty() == true) {
                    // With three entries, the arrow shows at positions 0 and 1 and is hidden at 2,
                    // so the path ends without a trailing arrow.
                    findViewById<ImageView>(R.id.ivNextPath).visibility =
                        if (position == listData.size -1) View.GONE else View.VISIBLE
                }
                // The listener is reassigned on each bind, so a recycled view reports the entry it
                // currently shows.
                setOnClickListener {
                    consumer.invoke(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_note_folder_path,
            parent, false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
