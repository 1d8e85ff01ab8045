/*
 * Binds UploadFileChatEntity items to list rows that show a file-type icon or image thumbnail, the
 * file name and a cancel icon. onCreateViewHolder inflates the row, and onBindViewHolder does the
 * rest. It takes a lowercase extension from FileID and matches it by substring to choose what
 * Glide loads. It then wires row taps to clickItem and cancel taps to deleteFile. Both callbacks
 * are nullable vars read when tapped, so reassigning them changes handling for rows that are
 * already bound.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import kotlinx.android.synthetic.main.item_attachment_room_booking.view.*

class AttachmentProcessDelegate constructor(val isClick: Boolean, var deleteFile: ((item: UploadFileChatEntity) -> Unit)?,var clickItem: ((item: UploadFileChatEntity) -> Unit)?) : ItemViewBinder<UploadFileChatEntity, AttachmentProcessDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: UploadFileChatEntity) {
        try{
        var nameFile = try {
            // The extension is taken from the last dot, so "Report.DOCX" gives ".docx". With no
            // dot, lastIndexOf returns -1 and substring throws, so the catch yields "". A null
            // FileID becomes the text "null", which matches no case and falls to the generic icon.
            item.FileID?.substring(item.FileID?.lastIndexOf(".") ?: 0).toString().lowercase()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            ""
        }
        with(holder.itemView){
            // Recycled rows may still have the 3-pixel padding set by the generic-icon branch, so
            // the padding is reset before every bind.
            ivImage.setPadding(0,0,0,0)
            // Checks run in order and the first match wins, so an extension such as ".pptx.pdf"
            // shows the PDF icon.
            when {
                nameFile.contains("doc")||nameFile.contains("docx") -> {
                    Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_word_process).into(ivImage)
                }
                nameFile.contains("pdf") -> {
                    Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_pdf_process).into(ivImage)
                }
                nameFile.contains("xls")||nameFile.contains("xlsx")||nameFile.contains("ods") -> {
                    Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_excel_process).into(ivImage)
                }
                nameFile.contains("ppt") -> {
                    Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_pp_process).into(ivImage)
                }
                nameFile.contains("png")||nameFile.contains("jpg")||nameFile.contains("jpeg") -> {
                    // With no local file the image is fetched from the link that
                    // getLinkImageProcess builds from FileID; otherwise the local file is decoded.
                    // Both versions are center-cropped with rounded corners.
                    if(item.file==null){
                        Glide.with(holder.itemView.context).load(item.FileID?.let { MISACommon.getLinkImageProcess(it, true) })
                            .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                            .into(ivImage)
                    }else{
                        Glide.with(holder.itemView.context).asBitmap().load(item.file)
                            .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                            .into(ivImage)
                    }
                }
                else -> {
                    // Raw pixels, not dp, inset the generic icon on every density.
                    ivImage.setPadding(3,3,3,3)
                    Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_process_other_attachment).into(ivImage)
                }
            }
            // isClick only controls whether the cancel icon is visible; both click listeners are
            // attached either way.
            ivCancel.isVisible = isClick
            onClick {
                clickItem?.invoke(item)
            }
            tvName.text = item.FileName
            ivCancel.onClick {
                deleteFile?.invoke(item)
            }
        }

        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AttachmentProcessDelegate.Holder {
        return AttachmentProcessDelegate.Holder(
            inflater.inflate(
                R.layout.item_attachment_room_booking,
                parent,
                false
            )
        )
    }

    class Holder(root: View)  : RecyclerView.ViewHolder(root)
}
