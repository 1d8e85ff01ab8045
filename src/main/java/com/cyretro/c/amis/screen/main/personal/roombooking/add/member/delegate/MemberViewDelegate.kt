/*
 * Binds a read-only member row that has a cancel icon. The avatar comes from the user id, or, when
 * the id is null or empty, it is a small white two-letter text avatar taken from the email on a
 * random color. The row then shows the full name and the first non-blank email, and tapping the
 * cancel icon passes the item to the required consumer. This binder has no try/catch, so an
 * exception during binding reaches the adapter.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.member.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_member_view_room_booking.view.*
import java.util.Locale

class MemberViewDelegate(
    val consumer: (MemberRoomBookingEntity) -> Unit
) : ItemViewBinder<MemberRoomBookingEntity, MemberViewDelegate.Holder>() {

    class Holder(itemView: View) : BaseViewHolder<MemberRoomBookingEntity>(itemView) {
        override fun bindData(entity: MemberRoomBookingEntity, position: Int) {
        }
    }

    override fun onBindViewHolder(holder: Holder, item: MemberRoomBookingEntity) {
        holder.itemView.run {
            if (item.userID.isNullOrEmpty()) {
                // No user id: show the first two letters of the email as a text avatar
                ivAvatar.setTextAvatar(item.email?.take(2)?.uppercase(Locale.getDefault()), MISACommon.getRandomColor(this.context), false)
                ivAvatar.tvTextAvatar.setTextColor(ContextCompat.getColor(context, R.color.white))
                // Clearing the image drawable removes a photo left from an earlier bind of this
                // recycled view, so the text avatar is what shows.
                ivAvatar.ivImageAvatar.setImageResource(0)
                ivAvatar.tvTextAvatar.visible()
                // The TextView textSize setter takes scaled pixels, so the letters render at 10sp
                // to fit the small avatar.
                ivAvatar.tvTextAvatar.textSize = 10f
            } else {
                ivAvatar.setAvatarFromId(item.userID, true)
            }

            tvFullName.text = item.fullName

            // Show the first non-blank of office, personal and contact email
            arrayListOf(item.officeEmail, item.email, item.contactEmail).firstOrNull {
                !it.isNullOrEmptyOrBlankValue()
            }.run {
                // If office, personal and contact email are all null or blank, the field is
                // emptied.
                tvEmCode.text = this ?: ""
            }

            // A null or empty full name hides the name view; its text was already set above.
            tvFullName.visibility = if (!item.fullName.isNullOrEmpty()) View.VISIBLE else View.GONE
            ivCancel.onClick {
                consumer.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val rootView = inflater.inflate(R.layout.item_member_view_room_booking, parent, false)
        return Holder(rootView)
    }

}
