/*
 * Shows each FileAttachment as a row holding its file name and hands taps to the consumer passed
 * in the constructor. onCreateViewHolder inflates the row. onBindViewHolder sets the name and
 * attaches a click handler to the whole row view. Exceptions are handed to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_attachment_detail_room_booking.view.*

class AttachmentRBDelegate(val consumer : (file : FileAttachment) -> Unit) : ItemViewBinder<FileAttachment, AttachmentRBDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: FileAttachment) {
        try {
            with(holder.itemView){
                tvAttachmentName.text = item.fileName
                // The handler is replaced on every bind, so a recycled row calls consumer with the
                // item it was last bound to.
                onClick {
                    consumer(item)
                }
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_attachment_detail_room_booking, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : BaseViewHolder<FileAttachment>(itemView) {
        override fun bindData(entity: FileAttachment, position: Int) {

        }

    }


}
