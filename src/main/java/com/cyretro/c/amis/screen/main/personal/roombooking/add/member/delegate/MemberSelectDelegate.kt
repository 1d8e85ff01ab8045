/*
 * Binds a selected-member chip. When the member has a user id, the avatar is loaded from it.
 * Otherwise it becomes a two-letter uppercase text avatar, taken from the email, on a random
 * background color. The clear icon passes the item to the consumer, and in detail mode the whole
 * row does too while the clear icon is hidden. Any exception thrown during binding goes to
 * MISACommon.handleException.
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
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_select_member_roombooking.view.*
import java.util.Locale

class MemberSelectDelegate(
    var isDetail: Boolean = false,
    var consumer: ((MemberRoomBookingEntity) -> Unit)?
) : ItemViewBinder<MemberRoomBookingEntity, MemberSelectDelegate.Holder>() {

    class Holder(itemView: View) : BaseViewHolder<MemberRoomBookingEntity>(itemView) {
        override fun bindData(entity: MemberRoomBookingEntity, position: Int) {
        }
    }

    override fun onBindViewHolder(holder: Holder, item: MemberRoomBookingEntity) {
        try {
            holder.itemView.run {
                if (item.userID.isNullOrEmpty()) {
                    // No user id: show the first two letters of the email as a text avatar
                    ivAvatar.setTextAvatar(item.email?.take(2)?.uppercase(Locale.getDefault()), MISACommon.getRandomColor(this.context), false)
                    ivAvatar.tvTextAvatar.setTextColor(ContextCompat.getColor(context, R.color.white))
                    // The same two letters are set directly after the color change; for example,
                    // an email starting "nam" shows "NA", and a null email leaves the text null.
                    ivAvatar.tvTextAvatar.text = item.email?.take(2)?.uppercase(Locale.getDefault())
                } else {
                    ivAvatar.setAvatarFromId(item.userID, true)
                }
                // The clear listener below is attached even when the icon is hidden, but a gone
                // view receives no taps.
                ivClear.visibility = if (isDetail) View.GONE else View.VISIBLE
                ivClear.onClick {
                    consumer?.invoke(item)
                }

                if (isDetail) {
                    // In detail mode the row click becomes the only way to reach the consumer.
                    onClick {
                        consumer?.invoke(item)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val rootView = inflater.inflate(R.layout.item_select_member_roombooking, parent, false)
        return Holder(rootView)
    }

}
