/*
 * Renders chat image attachments as list rows: the binder inflates item_image_chat, and its nested
 * Holder uses Glide to load a preview image into ivImage. The preview URL is built from the
 * entity's fileID, and the request carries the stored session value as an x-sessionid header. The
 * binder's consumer callback, set from outside, receives the bound entity when the row is tapped,
 * and exceptions during binding go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.chat.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.entity.AttachmentChatEntity

class ImageChatViewHolder :
    ItemViewBinder<AttachmentChatEntity, ImageChatViewHolder.Holder>() {
    var consumer: ((AttachmentChatEntity) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_image_chat, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: AttachmentChatEntity) {
        try {
            holder.bindData(item, holder.adapterPosition)
            // Set again on each bind so a recycled row passes its current entity to consumer.
            holder.itemView.onClick {
                consumer?.invoke(item)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    class Holder(itemView: View) : BaseViewHolder<AttachmentChatEntity>(itemView) {
        override fun bindData(entity: AttachmentChatEntity, position: Int) {
            try {
                with(itemView) {
                    // The header value is read from AppPreferences when the row binds, so each
                    // load uses the session stored at that moment.
                    val glideUrl = GlideUrl(
                        com.cyretro.c.amis.screen.chat.common.MISACommon.getLinkImagePreview(entity.fileID),
                        LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                            .build()
                    )
                    // The placeholder stays visible until the download finishes, and centerCrop
                    // fills the view by cropping the image edges.
                    Glide.with(context)
                        .load(glideUrl)
                        .centerCrop()
                        .placeholder(R.drawable.image)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

}
