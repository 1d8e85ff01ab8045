/*
 * Binds PostOption rows for a MultiTypeAdapter, each shown as an icon_with_text_item view. Glide
 * loads the icon from the drawable resource id, and the label is the option text. The click
 * callback given at construction receives the bound option, and binding errors are passed to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.customview.bottomsheets.postoption

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class PostOptionViewHolder(
    private val context: Context,
    private val selectItemConsumer: ((item: PostOption) -> Unit)? = null,
) : ItemViewBinder<PostOption, PostOptionViewHolder.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: PostOption) {
        try {
            holder.itemView.run {
                // apply data to view
                Glide.with(context).load(item.Icon).into(findViewById<AppCompatImageView>(R.id.ivIcon))
                findViewById<AppCompatTextView>(R.id.tvText).text = item.Text
                // handle event
                setOnClickListener { selectItemConsumer?.invoke(item) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = inflater.inflate(R.layout.icon_with_text_item, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
