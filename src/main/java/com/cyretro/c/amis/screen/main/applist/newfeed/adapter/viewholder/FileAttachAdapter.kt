/*
 * Shows file attachments in a RecyclerView, with one item_attach_display row per FileAttachment,
 * and reports a tap on a row to clickConsumer along with that attachment. Each bind picks the
 * row's look from the lowercased file type. Office and PDF types show a fixed icon on a gray
 * rounded background, image types load a preview from the attachment ID, and anything else shows a
 * generic icon. Rows are read from list by index and count, so whoever changes the list must
 * notify the adapter for RecyclerView to see it.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment

class FileAttachAdapter(
    val list: ArrayList<FileAttachment>,
    val clickConsumer : (FileAttachment)->Unit
) : RecyclerView.Adapter<FileAttachAdapter.ViewHolder>() {

    /**
     * A plain holder with no cached views; each child is looked up with findViewById during
     * binding.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]

            apply {
                // A null type becomes empty, which matches no check and falls through to the
                // generic icon. The checks use contains rather than equality, so "docx" already
                // matches on "doc" and "xlsx" on "xls"; the second test in those branches never
                // changes the result.
                val fileType = item.fileType?.toLowerCase() ?: ""

                with(holder.itemView) {
                    // Replaced on every bind, so a recycled row reports the item it currently
                    // shows.
                    setOnClickListener {
                        clickConsumer(item)
                    }

                    findViewById<TextView>(R.id.tvFileName).text = item.fileName

                    // Branches are tested in order and the first match wins; for example, a type
                    // containing both "doc" and "pdf" gets the document icon.
                    if (fileType.contains("doc") || fileType.contains("docx")) {
                        // Every branch sets icon, img and the frame background, so a recycled row
                        // keeps none of the previous attachment's state.
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)


                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_doc)
                            .into(findViewById<ImageView>(R.id.icon))
                    } else if (fileType.contains("pdf")) {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)

                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_pdf)
                            .into(findViewById<ImageView>(R.id.icon))
                    } else if (fileType.contains("xls") || fileType.contains("xlsx")) {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)

                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_exel)
                            .into(findViewById<ImageView>(R.id.icon))
                    } else if (fileType.contains("ppt")) {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)

                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_powerpoint)
                            .into(findViewById<ImageView>(R.id.icon))
                    } else if (fileType.contains("png") || fileType.contains("jpg") || fileType.contains(
                            "jpeg"
                        )
                    ) {
                        // Image types hide the icon, show img and clear the frame background with
                        // resource 0, so the rounded preview appears without the gray box.
                        findViewById<ImageView>(R.id.icon).visibility = View.GONE
                        findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(0)

                        // The preview link is built from the attachment ID, with an empty ID when
                        // it is null. CenterCrop is listed before RoundedCorners, so the image is
                        // cropped to fill the view first and its corners are rounded afterwards,
                        // using radius_medium in pixels.
                        Glide.with(context)
                            .asBitmap()
                            .load(
                                MISACommon.getLinkImageAttachment(item.attachmentID ?: "")
                            )
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    context.resources.getDimensionPixelSize(R.dimen.radius_medium)
                                )
                            )
                            .into(findViewById<ImageView>(R.id.img))
                    } else {
                        // Fallback for any other or empty type; it applies the same gray frame and
                        // icon layout as the document branches.
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE

                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_unknow)
                            .into(findViewById<ImageView>(R.id.icon))
                    }

                }

            }
        } catch (e: Exception) {
            // An error here is reported and not rethrown, so the row keeps whatever was set before
            // the failure.
            MISACommon.handleException(e)
        }
    }
    /**
     * The view is inflated without being attached to parent, because RecyclerView attaches row
     * views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_attach_display, parent, false)
        )
    }
}
