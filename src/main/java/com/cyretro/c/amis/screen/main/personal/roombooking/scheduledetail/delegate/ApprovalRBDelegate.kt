/*
 * Binds a room-booking member into the avatar of an item_approval_roombooking row for a multitype
 * list adapter. onCreateViewHolder inflates the row and wraps it in Holder. onBindViewHolder then
 * picks how the avatar is drawn from userID and avatar. Any exception is passed to
 * MISACommon.handleException rather than thrown to the adapter. Holder.bindData is empty, so all
 * binding happens here in the binder.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import kotlinx.android.synthetic.main.item_approval_roombooking.view.*

class ApprovalRBDelegate : ItemViewBinder<MemberRoomBookingEntity, ApprovalRBDelegate.Holder>(){
    override fun onBindViewHolder(holder: Holder, item: MemberRoomBookingEntity) {
        try {
            with(holder.itemView){
                // With no userID, a text avatar is built from the email on a light grey
                // background, and its text is forced to textBlack.
                if (item.userID == null) {
                    ivAvatar.setTextAvatar(item.email, "#f0f2f5", true)
                    ivAvatar.tvTextAvatar.setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                } else {
                    // A null or empty avatar falls back to setAvatarFromId with the userID.
                    // Otherwise the avatar value goes to setAvatarFromAvatarId.
                    if (item.avatar == null || item.avatar?.isEmpty() == true) {
                        ivAvatar.setAvatarFromId(item.userID)
                    } else {
                        ivAvatar.setAvatarFromAvatarId(item.avatar)
                    }
                }

            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_approval_roombooking, parent, false)
        return Holder(view)
    }

    class Holder (itemView: View) : BaseViewHolder<MemberRoomBookingEntity>(itemView){
        override fun bindData(entity: MemberRoomBookingEntity, position: Int) {

        }
    }
}
