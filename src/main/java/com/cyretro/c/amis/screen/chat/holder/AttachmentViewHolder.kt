/*
 * Renders chat attachments as list rows in a MultiType adapter: the binder inflates
 * item_attachment_chat, and its nested Holder fills in the file name, a size-and-author line and
 * an icon picked from the file extension. The binder's consumer callback is set from outside and
 * receives the bound entity when the row is tapped. Exceptions raised while binding go to
 * MISACommon.handleException, so a bad entity leaves its row partly filled instead of propagating.
 */
package com.cyretro.c.amis.screen.chat.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.AttachmentChatEntity

class AttachmentViewHolder :
    ItemViewBinder<AttachmentChatEntity, AttachmentViewHolder.Holder>() {
    /**
     * Tap handler for rows; while it is null, taps do nothing.
     */
    var consumer: ((AttachmentChatEntity) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_attachment_chat, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: AttachmentChatEntity) {
        try {
            holder.bindData(item, holder.adapterPosition)
            // The click listener is replaced on every bind, so a recycled row always reports the
            // entity it currently shows.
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
                    findViewById<AppCompatTextView>(R.id.tvFileName).text = entity.attachmentName
                    // Shows the formatted size and the author separated by a bullet, taking
                    // creator first, then createdBy, then an empty string.
                    findViewById<AppCompatTextView>(R.id.tvFileSize).text =
                        "${entity.attachmentFileSize?.toLong()?.getNicelyFormatFileSize()} \u2022 ${
                            entity.creator
                                ?: entity.createdBy
                                ?: ""
                        }"
                    // Extension including the leading dot; empty when it cannot be read
                    val ext = try {
                        // For "Report.PDF" this takes ".PDF" and lowercases it to ".pdf"; a name
                        // with no dot gives index -1, substring throws and the catch returns
                        // empty, while a null name yields the text "null".
                        entity.attachmentName?.substring(
                            entity.attachmentName?.lastIndexOf(".") ?: 0
                        ).toString().lowercase()
                    } catch (ex: Exception) {
                        com.cyretro.c.amis.common.MISACommon.handleException(ex)
                        ""
                    }.toString().lowercase()
                    // Matching uses contains, so ".docx" and ".xlsx" already hit the doc and xls
                    // checks; anything unmatched, including an empty extension, gets the unknown
                    // icon.
                    if (ext.contains("doc") || ext.contains("docx")) {
                        findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_doc)
                    } else if (ext.contains("xls") || ext.contains("xlsx")) {
                        findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_exel)
                    } else if (ext.contains("pdf")) {
                        findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_pdf)
                    } else if (ext.contains("ppt")) {
                        findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_powerpoint)
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_unknow)
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        /**
         * Uses decimal units: 2500000 gives "2.50MB", 1500 gives "1.50KB", and any value up to
         * 1000 shows "1Kb".
         */
        private fun Long.getNicelyFormatFileSize(): String =
            try {
                when {
                    this >= 1000 * 1000 -> String.format("%.2fMB", (this / (1000f * 1000f)))
                    this > 1000 -> String.format("%.2fKB", (this / (1000f)))
                    else -> "1Kb"
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                "0MB"
            }
    }

}
