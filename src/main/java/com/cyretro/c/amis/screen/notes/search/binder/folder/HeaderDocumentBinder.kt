/*
 * Binds header rows in a multi-type RecyclerView list: onCreateViewHolder inflates the header
 * layout and onBindViewHolder writes the HeaderBinderObject's title into its text view.
 */
package com.cyretro.c.amis.screen.notes.search.binder.folder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class HeaderDocumentBinder(val context: Context) : ItemViewBinder<HeaderBinderObject, HeaderDocumentBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: HeaderBinderObject) {
        try {
            // The text view is looked up on every bind rather than cached in the holder, and any
            // exception is passed to handleException so binding does not throw.
            holder.itemView.findViewById<TextView>(R.id.tvSearchDocumentTitle).text = item.title
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_result_document_header, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
