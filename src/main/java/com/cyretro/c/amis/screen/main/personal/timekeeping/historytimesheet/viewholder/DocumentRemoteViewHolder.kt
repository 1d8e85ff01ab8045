/*
 * Binds each DocumentRemote attachment into one row of a multitype list. The row shows the file
 * name, a readable size, and either a file-type icon or, for images, a thumbnail loaded from the
 * server. onCreateViewHolder only inflates the row, and onBindViewHolder fills it in: it picks the
 * branch from the lowercase extension cut from the file name. The size comes from the attached
 * local file's length when there is one, else from fileSize, else 0. A tap on a row hands the item
 * to the consumer callback, which the owning screen sets; the Holder's own bindData does nothing,
 * so all binding happens here.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

import java.util.Locale

/**
 * Description: hiển thi danh sách file đính kèm
 */
class DocumentRemoteViewHolder :
    ItemViewBinder<DocumentRemote, DocumentRemoteViewHolder.Holder>() {

    /**
     * sự kiện click
     */
    var consumer: ((document: DocumentRemote) -> Unit)? = null

    /**
     * định dạng dung lượng file
     */
    fun getNicelyFormatFileSize(size: Long): String {
        // Uses decimal units (1000, not 1024) with two decimals, e.g. 1_536_000 gives "1.54MB" and
        // 2_500 gives "2.50KB". String.format uses the default locale, so the decimal separator
        // may be a comma. Any size under 1000, including 0 and negatives, falls to the fixed else
        // text. Any exception is reported and "0MB" is returned.
        return try {
            when {
                size >= 1_000_000 -> {
                    String.format("%.2fMB", size / 1000_000f)
                }
                size in 1000..999_999 -> {
                    String.format("%.2fKB", size / 1000f)
                }
                else -> "1Kb"
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            "0MB"
        }
    }

    /**
     * hiển thị dữ liệu
     */
    override fun onBindViewHolder(holder: Holder, item: DocumentRemote) {
        try {
            var typeImageFile = ""
            try {
                // The extension keeps its leading dot, e.g. "Report.PDF" gives ".pdf". For a name
                // with no dot, lastIndexOf returns -1, so substring throws; the inner catch
                // reports it and typeImageFile stays empty, which sends the row to the generic
                // icon. A null fileName gives the text "null", which also matches no branch.
                typeImageFile = item.fileName?.substring(item.fileName?.lastIndexOf(".") ?: 0)
                    .toString().lowercase(Locale.getDefault())
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

            // apply makes findViewById and context refer to the row view. The click listener is
            // set again on every bind so a recycled row reports its current item.
            holder.itemView.apply {
                /**
                 * hiên thi sự kiện click vào file đính kèm
                 */
                this.setOnClickListener {
                    consumer?.invoke(item)
                }

                /**
                 * hiển thị tên file đính kèm
                 */
                (findViewById<TextView>(R.id.tvFileName)).text = item.fileName
                /**
                 * hiển thị dung lượng của file đinh kem
                 */
                (findViewById<TextView>(R.id.tvFileSize)).text =
                    getNicelyFormatFileSize(item.file?.length() ?: item.fileSize ?: 0L)
                // Branches are tested in order by substring match, so the first hit wins, e.g.
                // ".docx" hits the doc branch and ".xlsx" the xls branch. Every branch sets both
                // the icon and img visibility and the frame background, because a recycled row
                // keeps the previous item's state.
                when {
                    typeImageFile.contains("doc") || typeImageFile.contains("docx") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide.with(context).asBitmap()
                            .load(R.drawable.ic_attachment_doc)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    typeImageFile.contains("pdf") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide.with(context).asBitmap().load(R.drawable.ic_attachment_pdf)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    typeImageFile.contains("xls") || typeImageFile.contains("xlsx") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide.with(context).asBitmap().load(R.drawable.ic_attachment_exel)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    typeImageFile.contains("ppt") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide.with(context).asBitmap().load(R.drawable.ic_attachment_powerpoint)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    // Only the image branch loads over the network: the URL is item.Images, and
                    // the request carries an x-sessionid header read from AppPreferences.
                    typeImageFile.contains("png") || typeImageFile.contains("jpg") || typeImageFile.contains(
                        "jpeg"
                    ) -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.GONE
                        findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                        // Setting resource 0 removes the gray frame background so the rounded
                        // thumbnail shows on its own.
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(0)
                        val url = GlideUrl(
                            item.Images,
                            LazyHeaders.Builder()
                                .addHeader(
                                    "x-sessionid",
                                    AppPreferences.getStringDecrypt("COOKIE")
                                ).build()
                        )
                        // CenterCrop runs before RoundedCorners, so the corners are rounded on the
                        // cropped bitmap, using the radius_medium dimension; the unknown-file icon
                        // shows until the load finishes.
                        Glide.with(context).asBitmap().load(url).transform(
                            CenterCrop(),
                            RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                        ).placeholder(R.drawable.ic_attachment_unknow)
                            .into(findViewById<ImageView>(R.id.img))
                    }
                    else -> {
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        Glide.with(context).asBitmap().load(R.drawable.ic_attachment_unknow)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                }

            }
        } catch (e: Exception) {
            // Any binding failure is only reported, so the row may stay partly bound.
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo ItemViewHolder
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): Holder {
        // attachToRoot is false so the RecyclerView adds the view itself while the parent's layout
        // params still apply.
        return Holder(inflater.inflate(R.layout.item_attachment_timekeeping_remote, parent, false))
    }

    /**
     * lớp viewholer
     */
    class Holder(itemView: View) : BaseViewHolder<DocumentRemote>(itemView) {
        override fun bindData(entity: DocumentRemote, position: Int) {

        }
    }
}
