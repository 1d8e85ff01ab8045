/*
 * Binds a FileModel into one attachment row of a MultiType list, showing a type icon or image
 * thumbnail, the file name, and a remove button. The type comes from the text after the last dot
 * in fileName, lowercased, and is tested by substring in a fixed order, so the first matching
 * branch wins. Removal is handed to the deleteFile callback supplied by the list's owner. The
 * Holder binds nothing itself; all filling happens in onBindViewHolder.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.extensions.onClick
import java.util.Locale

/**
 * deleteFile receives the bound item when its cancel icon is tapped; while null, the tap does
 * nothing.
 */
class AttachmentBookingDelegate(
    var deleteFile: ((FileModel) -> Unit)?
) : ItemViewBinder<FileModel, AttachmentBookingDelegate.Holder>() {

    /**
     * Holder only carries the row view; bindData is left empty because this binder fills the views
     * in onBindViewHolder.
     */
    class Holder(itemView: View) : BaseViewHolder<FileModel>(itemView) {
        override fun bindData(entity: FileModel, position: Int) {

        }
    }

    override fun onBindViewHolder(holder: Holder, item: FileModel) {
        // Any failure while binding goes to MISACommon.handleException rather than out of the
        // adapter.
        try {
            with(holder.itemView) {
                var extension = ""
                try {
                    // For example, "Report.PDF" gives ".pdf". With no dot, lastIndexOf is -1 and
                    // substring(-1) throws, so extension stays empty and the unknown icon is used.
                    // A null fileName becomes the text "null" through toString, which also falls
                    // to the unknown icon.
                    extension = item.fileName?.substring(item.fileName?.lastIndexOf(".") ?: 0)
                        .toString().lowercase(Locale.getDefault())
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
                when {
                    // Tests are substring checks in this order, so ".docx" is caught here through
                    // "doc" and ".xlsx" below through "xls".
                    extension.contains("doc") || extension.contains("docx") ->
                        Glide.with(context)
                            .asBitmap().load(R.drawable.ic_attachment_doc)
                            .into(findViewById<AppCompatImageView>(R.id.ivImage))

                    extension.contains("pdf") ->
                        Glide.with(context)
                            .asBitmap().load(R.drawable.ic_attachment_pdf)
                            .into(findViewById<AppCompatImageView>(R.id.ivImage))

                    extension.contains("xls") || extension.contains("xlsx") ->
                        Glide.with(context)
                            .asBitmap().load(R.drawable.ic_attachment_exel)
                            .into(findViewById<AppCompatImageView>(R.id.ivImage))

                    extension.contains("ppt") -> Glide.with(context)
                        .asBitmap().load(R.drawable.ic_attachment_powerpoint)
                        .into(findViewById<AppCompatImageView>(R.id.ivImage))

                    extension.contains("png") || extension.contains("jpg")
                            || extension.contains("jpeg")  ->{
                        // An image extension gets a real thumbnail only when item.file is present;
                        // otherwise it shows the same unknown-file icon as unrecognised types.
                        if(item.file == null){
                            Glide.with(context)
                                .asBitmap().load(R.drawable.ic_attachment_unknow)
                                .into(findViewById<AppCompatImageView>(R.id.ivImage))
                        }else{
                            // Transformations apply in order: the bitmap is center-cropped first,
                            // then its corners are rounded by the radius_medium dimension.
                            Glide.with(context)
                                .asBitmap().load(item.file!!)
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                                ).into(findViewById<AppCompatImageView>(R.id.ivImage))
                        }
                    }

                    else -> Glide.with(context)
                        .asBitmap().load(R.drawable.ic_attachment_unknow)
                        .into(findViewById<AppCompatImageView>(R.id.ivImage))
                }
                findViewById<AppCompatTextView>(R.id.tvName).text = item.fileName
                val removeButton: AppCompatImageView = findViewById(R.id.ivCancel)
                // The listener is set again on every bind, so a recycled row reports the item it
                // currently shows.
                removeButton.onClick {
                    deleteFile?.invoke(item)
                }
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.item_attachment_room_booking, parent, false)
        return Holder(view)
    }
}
