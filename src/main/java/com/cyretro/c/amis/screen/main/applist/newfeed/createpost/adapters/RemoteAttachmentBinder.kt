/*
 * Binds attachments that already exist remotely (FileAttachment) into the same item_attachment
 * layout used for local files. The size comes from fileSize, and the type comes from fileType
 * rather than from the name. Image thumbnails load from the link that
 * MISACommon.getLinkImageAttachment builds from attachmentID. Deleting does not remove the entry.
 * It sets state to 3 and hands the item to deleteConsumer, and a row in state 3 is hidden the next
 * time it is bound. Exceptions go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment

/**
 * Both consumers receive the item itself rather than a position, so deletion works on the object
 * and not on its place in the list.
 */
class RemoteAttachmentBinder(
    val clickConsumer: (FileAttachment) -> Unit,
    val deleteConsumer: (FileAttachment) -> Unit
) : ItemViewBinder<FileAttachment, RemoteAttachmentBinder.ViewHolder>() {

    /**
     * Same formatting as the local binder but takes an Int. For example, 1500000 gives "1.50MB",
     * and anything under 1000 gives "1Kb". The largest Int gives "2147.48MB".
     */
    fun getNicelyFormatFileSize(size: Int): String {
        return try {
            when {
                size >= 1000000 -> {
                    String.format("%.2fMB", size / 1000000.toFloat())
                }
                size in 1000..999999 -> {
                    String.format("%.2fKB", size / 1000.toFloat())
                }
                else -> {
                    "1Kb"
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            "0MB"
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FileAttachment) {
        try {
            // shown only for type 1 attachments that are not in state 3
            holder.itemView.findViewById<RelativeLayout>(R.id.rlRoot).visibility =
                if (item.state != 3 && item.typeAttach == 1) View.VISIBLE else View.GONE
            // A null fileType becomes empty, matches nothing and gets the unknown icon. Matching
            // is by substring, so the value only has to contain the extension text.
            val typeFile = item.fileType?.lowercase() ?: ""
            holder.itemView.apply {
                // on click item
                setOnClickListener {
                    clickConsumer.invoke(item)
                }
                findViewById<ImageView>(R.id.icDelete).setOnClickListener {
                    // The state is changed on the same object before the callback runs, so the
                    // consumer already sees it marked. The row stays visible until it is rebound,
                    // because visibility is only set at the start of onBindViewHolder.
                    item.state = 3
                    deleteConsumer.invoke(item)
                }
                findViewById<TextView>(R.id.tvFileName).text = item.fileName
                // A null size is treated as 0 and shows "1Kb".
                findViewById<TextView>(R.id.tvFileSize).text = getNicelyFormatFileSize(item.fileSize ?: 0)
                // Same ordered substring tests as the local binder, with the first match winning.
                // Each branch resets both views and the frame background, because holders are
                // recycled.
                when {
                    typeFile.contains("doc") || typeFile.contains("docx") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr)
                            .setBackgroundResource(R.drawable.bg_gray_radius_medium)

                        Glide.with(this.context).asBitmap()
                            .load(R.drawable.ic_attachment_doc).into(findViewById<ImageView>(R.id.icon))
                    }
                    typeFile.contains("pdf") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr)
                            .setBackgroundResource(R.drawable.bg_gray_radius_medium)

                        Glide.with(this.context).asBitmap()
                            .load(R.drawable.ic_attachment_pdf).into(findViewById<ImageView>(R.id.icon))
                    }
                    typeFile.contains("xls") || typeFile.contains("xlsx") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr)
                            .setBackgroundResource(R.drawable.bg_gray_radius_medium)

                        Glide.with(this.context).asBitmap()
                            .load(R.drawable.ic_attachment_exel).into(findViewById<ImageView>(R.id.icon))
                    }
                    typeFile.contains("ppt") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr)
                            .setBackgroundResource(R.drawable.bg_gray_radius_medium)

                        Glide.with(this.context).asBitmap()
                            .load(R.drawable.ic_attachment_powerpoint)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    typeFile.contains("png") || typeFile.contains("jpg") || typeFile.contains("jpeg") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.GONE
                        findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.fr)
                            .setBackgroundResource(0)

                        // A null attachmentID is passed as an empty string. The thumbnail is
                        // center-cropped and then rounded by radius_medium, with the frame
                        // background removed.
                        Glide.with(this.context).asBitmap()
                            .load(MISACommon.getLinkImageAttachment(item.attachmentID ?: ""))
                            .transform(
                                CenterCrop(),
                                RoundedCorners(
                                    context.resources.getDimensionPixelSize(R.dimen.radius_medium)
                                )
                            )
                            .into(findViewById<ImageView>(R.id.img))
                    }
                    else -> {
                        // Any type not matched above gets the unknown icon on the gray frame.
                        findViewById<FrameLayout>(R.id.fr)
                            .setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        Glide.with(this.context).asBitmap()
                            .load(R.drawable.ic_attachment_unknow).into(findViewById<ImageView>(R.id.icon))
                    }
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_attachment, parent, false))

    /**
     * Holds no view references, so views are looked up by id on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
