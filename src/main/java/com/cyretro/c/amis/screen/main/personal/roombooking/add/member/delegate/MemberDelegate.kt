/*
 * Binds a member row in a multitype list. The row shows an avatar loaded from the user id, the
 * full name, the first non-blank email, the job position and a check icon that reflects isSelect.
 * Tapping the row passes the item and its adapter position to the optional consumer. When isView
 * is set, the check icon is hidden for read-only display. Any exception thrown during binding goes
 * to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.member.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_member_room_booking.view.*

class MemberDelegate(
    var isView: Boolean = false,
    val consumer: ((MemberRoomBookingEntity, Int) -> Unit)?
) : ItemViewBinder<MemberRoomBookingEntity, MemberDelegate.Holder>() {

    class Holder(itemView: View) : BaseViewHolder<MemberRoomBookingEntity>(itemView) {
        /**
         * Left empty on purpose: all binding happens in onBindViewHolder.
         */
        override fun bindData(entity: MemberRoomBookingEntity, position: Int) {
        }
    }

    override fun onBindViewHolder(holder: Holder, item: MemberRoomBookingEntity) {
        try {
            holder.itemView.run {
                ivAvatar.setAvatarFromId(item.userID, true)
                tvFullName.text = item.fullName
                // Show the first non-blank of office, personal and contact email
                arrayListOf(item.officeEmail, item.email, item.contactEmail).firstOrNull {
                    !it.isNullOrEmptyOrBlankValue()
                }.run {
                    // If all three emails are null or blank, the text is set to an empty string,
                    // so a recycled row never keeps an earlier email.
                    tvEmail.text = this ?: ""
                }

                tvJobPosition.text = item.jobPositionName
                // Visibility is read from the text just assigned, so a null or empty job position
                // name hides the line.
                tvJobPosition.visibility = if (!tvJobPosition.text.isNullOrEmpty()) View.VISIBLE else View.GONE
                ivCheck.setImageResource(
                    if (item.isSelect)
                        R.drawable.ic_checked_new
                    else
                        R.drawable.ic_uncheck_new
                )
                ivCheck.visibility = if (isView) View.GONE else View.VISIBLE
                onClick {
                    // holder.position is read when the click happens, not when the row is bound,
                    // so the position still matches after items shift.
                    consumer?.invoke(item, holder.position)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val rootView = inflater.inflate(R.layout.item_member_room_booking, parent, false)
        return Holder(rootView)
    }

}
