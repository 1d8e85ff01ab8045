/*
 * Shows up to five image attachment thumbnails from mData in a list. The fifth cell gets a "+N"
 * overlay counting the attachments that are not shown. onCreateViewHolder inflates one cell and
 * getItemCount caps the count. onBindViewHolder passes the entity to the holder, which loads the
 * thumbnail through Glide, and then sets the overlay based on the cell's position.
 */
package com.cyretro.c.amis.screen.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.AttachmentChatEntity

class ImageInfoAdapter(context: Context) :
    BaseListAdapter<AttachmentChatEntity, ImageInfoAdapter.ImageInfoViewHolder>(context) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, layoutID: Int): ImageInfoViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_image_info_chat, viewGroup, false)
        return ImageInfoViewHolder(view)
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        // The list is capped at five cells whatever the data size. For example, 8 attachments
        // still give 5 cells, with indices 0 to 4.
        return if (mData.size > 5) 5 else mData.size
    }

    override fun onBindViewHolder(holder: ImageInfoViewHolder, position: Int) {
        try {
            holder.bindData(mData[position], position)
            val itemView = holder.itemView
            // Index 4 is the last visible cell, so only it can carry the overflow count. With 8
            // attachments it shows "+3" (8 - 5). With exactly 5 attachments the overlay stays
            // hidden.
            if (position == 4) {
                if (mData.size > 5) {
                    itemView.findViewById<RelativeLayout>(R.id.rlCount).visible()
                    itemView.findViewById<AppCompatTextView>(R.id.tvCount).text =
                        "+" + (mData.size - 5)
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvCount).text = ""
                    itemView.findViewById<RelativeLayout>(R.id.rlCount).gone()
                }
            } else {
                // Holders are recycled, so a cell that once showed the overlay at index 4 must be
                // reset explicitly here.
                itemView.findViewById<RelativeLayout>(R.id.rlCount).gone()
                itemView.findViewById<AppCompatTextView>(R.id.tvCount).text = ""
            }
        } catch (e: Exception) {
            // The exception goes to handleException and is not rethrown, so a failure leaves that
            // cell only partly bound.
            MISACommon.handleException(e)
        }
    }

    /**
     * Holds one thumbnail cell. bindData only loads the image; the overlay is handled by the
     * adapter.
     */
    class ImageInfoViewHolder(itemView: View) : BaseViewHolder<AttachmentChatEntity>(itemView) {

        override fun bindData(entity: AttachmentChatEntity, position: Int) {
            try {
                itemView.apply {
                    val urlImage = MISACommon.getLinkImagePreview(entity.fileID)
                    // The preview URL is built from the attachment's fileID. An x-sessionid
                    // header, read through AppPreferences.getStringDecrypt("COOKIE"), is attached
                    // so the image request carries the session.
                    val urlImageProfile = GlideUrl(
                        urlImage,
                        LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                            .build()
                    )
                    // The image is centre-cropped and then given rounded corners of _4sdp, in that
                    // order. It is decoded at 100x100 pixels, and R.drawable.image shows until the
                    // load finishes.
                    Glide.with(context)
                        .load(urlImageProfile)
                        .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen._4sdp)))
                        .override(100, 100)
                        .placeholder(R.drawable.image)
                        .into(findViewById<AppCompatImageView>(R.id.ivImage))
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

}
