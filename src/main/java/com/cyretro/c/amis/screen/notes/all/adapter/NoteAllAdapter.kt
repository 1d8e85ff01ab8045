/*
 * RecyclerView adapter that shows note folders and documents either as list rows or as grid tiles,
 * depending on modeViewList. onCreateViewHolder reads the flag to choose a layout, and
 * onBindViewHolder reads it again to pick which view ids to fill. A holder inflated under one mode
 * therefore only has that mode's views, and the flag must not change while those holders are still
 * in use. Tapping an item passes its NoteFolderObject to consumer.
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

/**
 * mListData and modeViewList are mutable and are read on every bind and create, so changing them
 * takes effect only for rows bound after the change.
 */
class NoteAllAdapter(
    val context: Context,
    var mListData: ArrayList<NoteFolderObject>,
    var modeViewList: Boolean,
    var isFavorite: Boolean = false,
    val consumer: (NoteFolderObject) -> Unit

) :
    RecyclerView.Adapter<NoteAllAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A position outside mListData throws and is caught below, which leaves the row
            // showing its previous content.
            val item = mListData[position]
            holder.itemView.apply {
                if (modeViewList) {
                    if (isFavorite) {
                        // In favourite mode only title is used, so a null title shows empty text
                        // instead of falling back to categoryName.
                        findViewById<TextView>(R.id.tvFolderName).text = item.title
                    } else {
                        findViewById<TextView>(R.id.tvFolderName).text = item.title ?: item.categoryName
                    }

                    // The comparison with true makes a null isDocumentDetail show the folder icon.
                    findViewById<ImageView>(R.id.ivImagePreview).setImageResource(
                        if (item.isDocumentDetail == true)
                            R.drawable.ic_note_document
                        else R.drawable.ic_note_folder
                    )
                } else {
                    if (isFavorite) {
                        findViewById<TextView>(R.id.tvFolderNameView).text = item.title
                    } else {
                        findViewById<TextView>(R.id.tvFolderNameView).text = item.title ?: item.categoryName
                    }

                    findViewById<ImageView>(R.id.ivFolderImage).setImageResource(
                        if (item.isDocumentDetail == true)
                            R.drawable.ic_note_document
                        else R.drawable.ic_note_folder
                    )
                    // The grid icon is a square one sixth of the screen width, for example 180 by
                    // 180 px on a 1080 px wide screen. requestLayout is needed so the changed
                    // layoutParams are applied.
                    findViewById<ImageView>(R.id.ivFolderImage).layoutParams.width =
                        MISACommon.getScreenWidth(context) / 6
                    findViewById<ImageView>(R.id.ivFolderImage).layoutParams.height =
                        MISACommon.getScreenWidth(context) / 6
                    findViewById<ImageView>(R.id.ivFolderImage).requestLayout()
                }

                // The listener is set again on every bind, so a recycled row reports the item it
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
        // viewType is ignored, and the layout comes only from modeViewList.
        val view: View = LayoutInflater.from(context).inflate(
            if (modeViewList) R.layout.item_note_all else R.layout.item_note_view_grid,
            parent, false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
