/*
 * Shows each DocumentBinderObject as a row in a multitype RecyclerView list. onCreateViewHolder
 * inflates the row, onBindViewHolder fills in its title and icon, and a tap passes the item to the
 * consumer callback.
 */
package com.cyretro.c.amis.screen.notes.search.binder.document

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

/// <summary>
/// Binder cho màn hình note
/// </summary>
class DocumentContentBinder(
    val context: Context,
    val consumer: (DocumentBinderObject) -> Unit
) : ItemViewBinder<DocumentBinderObject,
        DocumentContentBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: DocumentBinderObject) {
        try {
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvFolderName).text = item.title
            // A true isDocumentDetail picks the document icon, while false or null picks the
            // folder icon.
            itemView.findViewById<ImageView>(R.id.ivImagePreview).setImageResource(if (item.isDocumentDetail == true) R.drawable.ic_note_document else R.drawable.ic_note_folder)
            // The listener is set again on every bind, so a recycled row passes its current item.
            itemView.setOnClickListener {
                consumer.invoke(item)
            }
        } catch (ex: Exception) {
            // Errors while binding go to handleException and are not rethrown, so the row may stay
            // partly filled.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The row is inflated from the binder's own context rather than the given inflater, and
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_note_all, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
