/*
 * Binds files picked on the device (FileModel) into item_attachment rows of a MultiType list. Each
 * row shows the file name and a size read from the file on disk. Image files (png, jpg, jpeg) show
 * a rounded thumbnail of the file itself; every other file type shows a type icon. A tap on the
 * row passes the item to clickConsumer. A tap on the delete icon passes the row's current adapter
 * position to deleteConsumer, so the owner of the list does the removal. Any exception while
 * binding goes to MISACommon.handleException, and the row is left only partly bound.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters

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
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel

/**
 * clickConsumer receives the whole item, while deleteConsumer receives only a position, so the
 * caller must map that position back to its own list.
 */
class LocalAttachmentViewBinder(
    private val clickConsumer: (FileModel) -> Unit,
    private val deleteConsumer: (Int) -> Unit
) : ItemViewBinder<FileModel, LocalAttachmentViewBinder.ViewHolder>() {

    /**
     * Uses decimal units (1000, not 1024), and String.format follows the default locale. For
     * example, 1500000 gives "1.50MB", 2048 gives "2.05KB", and 999999 gives "1000.00KB" because
     * 999.999 rounds up. Any size below 1000, including 0 and negatives, gives the fixed "1Kb".
     */
    fun getNicelyFormatFileSize(size: Long): String {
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

    override fun onBindViewHolder(holder: ViewHolder, item: FileModel) {
        // Starts empty, so if the extension cannot be extracted no test below matches and the
        // unknown icon is used.
        var typeFile = ""
        try {
            try {
                // Takes the text from the last dot onward, dot included, and lowercases it, so
                // "Report.DOCX" gives ".docx". A name with no dot makes lastIndexOf return -1, the
                // substring call throws, and typeFile stays empty. A null name gives the string
                // "null".
                typeFile =
                    item.fileName?.substring(item.fileName?.lastIndexOf(".") ?: 0)
                        .toString().lowercase()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            holder.itemView.apply {
                // on click item
                setOnClickListener {
                    clickConsumer.invoke(item)
                }
                findViewById<ImageView>(R.id.icDelete).setOnClickListener {
                    // The position is read when the click happens, not at bind time, so it
                    // reflects moves made after binding; it can be RecyclerView.NO_POSITION (-1).
                    deleteConsumer(holder.adapterPosition)
                }
                findViewById<TextView>(R.id.tvFileName).text = item.fileName
                // A null file throws here, and the outer catch then skips all icon setup below. A
                // file that does not exist reports length 0 and shows "1Kb".
                findViewById<TextView>(R.id.tvFileSize).text = getNicelyFormatFileSize(item.file!!.length())
                // Tests run in order and the first match wins, using substring checks. ".docx"
                // already matches "doc", and ".pptx" matches "ppt". Because holders are recycled,
                // every branch sets both views' visibility and the frame background, overwriting
                // whatever the previous row left.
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

                    // Loads the picked file itself, center-cropped and then rounded by the
                    // radius_medium dimension. Passing 0 to setBackgroundResource removes the gray
                    // frame so the thumbnail edges show.
                    typeFile.contains("png") || typeFile.contains("jpg") || typeFile.contains("jpeg") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.GONE
                        findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.fr)
                            .setBackgroundResource(0)

                        Glide.with(this.context).asBitmap().load(item.file)
                            .transform(
                                CenterCrop(),
                                RoundedCorners(
                                    context.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(findViewById<ImageView>(R.id.img))
                    }

                    else -> {
                        // Any extension not matched above, including an empty one, falls here and
                        // gets the unknown icon.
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
     * attachToRoot is false because RecyclerView attaches the row itself; inflating with the
     * parent still applies the layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_attachment, parent, false))

    /**
     * Holds no view references, so each bind looks up its views by id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
