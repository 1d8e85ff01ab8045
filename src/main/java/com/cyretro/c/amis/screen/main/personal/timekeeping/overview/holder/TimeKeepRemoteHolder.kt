/*
 * Binds one remote check-in record (TimeKeepRemoteEntity) to a row of a multitype RecyclerView
 * list. The binder inflates the row layout. On each bind, the nested Holder fills the time, shift
 * and approver labels, shows or hides the sender block depending on isTypeOfMe, and rewires two
 * click handlers to the ItemListener given at construction. Every visibility it touches is set in
 * both branches, so a recycled row does not keep state from an earlier item. Exceptions during
 * binding go to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * listener is a var and is read again on each bind, so a replaced listener takes effect for rows
 * bound after the change.
 */
class TimeKeepRemoteHolder(var listener: ItemListener) : ItemViewBinder<TimeKeepRemoteEntity, TimeKeepRemoteHolder.Holder>() {

    /**
     * bindData already catches its own exceptions, so this outer catch only sees what escapes that
     * call.
     */
    override fun onBindViewHolder(holder: Holder, item: TimeKeepRemoteEntity) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_time_keep_remote2, parent, false)
        return Holder(view, listener)
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {
        fun bindData(entity: TimeKeepRemoteEntity, listener: ItemListener) {
            try {
                itemView.apply {
                    // Thời gian
                    findViewById<TextView>(R.id.tvTime).text = Html.fromHtml(
                            String.format(
                                    "%s:<font color='black'> <b>%s</b></font>",
                                    context.getString(R.string.check_time),
                                    DateTimeUtil.convertDateTime(entity.checkTime ?: "", "dd/MM/yyyy HH:mm")
                            )
                    )
                    // Ca làm việc
                    findViewById<TextView>(R.id.tvShift).text = Html.fromHtml(
                            String.format(
                                    "%s:<font color='black'> <b>%s</b></font>",
                                    context.getString(R.string.time_update_view_work_shift),
                                    entity.workingShiftName ?: ""
                            )
                    )
                    // Người thẩm quyền
                    findViewById<TextView>(R.id.tvAuthenticator).apply {
                        // Each labelled line uses "%s:<font color='black'> <b>%s</b></font>". With
                        // label L and value V this renders "L: V", with V bold and black. A null
                        // value becomes an empty bold part.
                        text = Html.fromHtml(
                                String.format(
                                        "%s:<font color='black'> <b>%s</b></font>",
                                        context.getString(R.string.authenticator),
                                        entity.approvalName ?: ""
                                )
                        )
                        // The approver row is removed from the layout (GONE, not INVISIBLE)
                        // whenever isNullOrEmptyOrBlankValue is true for approvalName, so the
                        // label never shows with an empty value.
                        visibility = if (entity.approvalName.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
                    }
                   // Records of other employees show the sender block with avatar, name and
                   // organization unit. For the current user's own records, the block and its
                   // spacer view are hidden.
                   if(!entity.isTypeOfMe){
                       findViewById<View>(R.id.viewTmp).visibility = View.VISIBLE
                       findViewById<RelativeLayout>(R.id.rlSender).visibility = View.VISIBLE
                       val avatarView = findViewById<AvatarView>(R.id.av)
                       // The avatar is set from employeeID alone; the name is filled separately
                       // below.
                       avatarView.setAvatarCAndBFromId(entity.employeeID)
                       val senderName = findViewById<TextView>(R.id.tvSenderName)
                       senderName.text = entity.employeeName

                       val tvSenderJobPosition = findViewById<TextView>(R.id.tvSenderJobPosition)
                       tvSenderJobPosition.text = entity.organizationUnitName.toString()

                   }else{
                       findViewById<View>(R.id.viewTmp).visibility = View.GONE
                       findViewById<RelativeLayout>(R.id.rlSender).visibility = View.GONE
                       findViewById<View>(R.id.viewTmp).visibility = View.GONE
                   }

                    // Option chỉ với thằng tạo thôi
                    findViewById<ImageView>(R.id.ivOption).setOnClickListener {
                        // Both handlers call MISACommon.disableView on the clicked view before
                        // notifying the listener. setOnClickListener replaces any handler from an
                        // earlier bind, so each callback carries the entity currently shown in the
                        // row.
                        MISACommon.disableView(it)
                        listener.onOwnerOption(it, entity)
                    }
                    // Click 1 item
                    setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onClickItem(entity)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    interface ItemListener {
        // user tạo yêu cầu
        fun onOwnerOption(optionView: View, entity: TimeKeepRemoteEntity)

        fun onClickItem(entity: TimeKeepRemoteEntity)

    }
}
