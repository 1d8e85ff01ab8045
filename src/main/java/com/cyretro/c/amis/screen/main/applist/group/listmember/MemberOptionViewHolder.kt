/*
 * Binds each sheet option to an icon-and-text row and reports taps. onCreateViewHolder inflates
 * the row layout. onBindViewHolder loads the icon resource through Glide, sets the label and its
 * color, and adds a click listener that passes the bound item to selectItemConsumer.
 */
package com.cyretro.c.amis.screen.main.applist.group.listmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import kotlinx.android.synthetic.main.icon_with_text_item.view.*

class MemberOptionViewHolder(private val selectItemConsumer: ((MemberOptionBottomSheet.Option) -> Unit)? = null) : ItemViewBinder<MemberOptionBottomSheet.Option, MemberOptionViewHolder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: MemberOptionBottomSheet.Option
    ) {
        holder.itemView.apply {
            Glide.with(context)
                .load(item.Icon)
                .into(ivIcon)
            tvText.text = item.Text
            // A null TextColor falls back to black.
            tvText.setTextColor(ContextCompat.getColor(context, item.TextColor ?: R.color.black))
            // The listener is set again on every bind, so a recycled row reports its current item.
            setOnClickListener {
                selectItemConsumer?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(R.layout.icon_with_text_item, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
