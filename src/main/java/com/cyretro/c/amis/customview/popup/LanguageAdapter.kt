/*
 * Binds language rows with single selection: each row shows the entry's display text and an icon
 * picked from its option code. Tapping a row clears isSelected on every entry, marks the tapped
 * one, redraws all rows and then passes the entry to consumer. The list is held by reference, so
 * entries added to it elsewhere appear after a notify.
 */
package com.cyretro.c.amis.customview.popup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.ObjectPopup

class LanguageAdapter(val list: ArrayList<ObjectPopup>, val consumer: (ObjectPopup) -> Unit) :
    RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detail = list[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvContentTabDetail).text = detail.display
            findViewById<AppCompatImageView>(R.id.imvIcon).apply {
                // An option containing "en", such as "en-US", gets ic_en. Any other value,
                // including null, gets ic_vn.
                setImageResource(if (detail.option?.contains("en") == true) R.drawable.ic_en else R.drawable.ic_vn)
            }

            findViewById<TextView>(R.id.tvContentTabDetail).setTextColor(
                ContextCompat.getColor(
                    context, if (detail.isSelected) {
                        // The selected language is drawn in gray and the others in black.
                        R.color.textGray
                    } else R.color.textBlack
                )
            )

            findViewById<AppCompatImageView>(R.id.imvIcon).visibility = View.VISIBLE
            setOnClickListener {
                list.forEach { it.isSelected = false }
                detail.isSelected = true
                
                // Every row is refreshed because the row that was selected before, wherever it
                // sits, must lose its gray colour.
                notifyDataSetChanged()
                consumer(detail)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_popup_normal, parent, false)
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
