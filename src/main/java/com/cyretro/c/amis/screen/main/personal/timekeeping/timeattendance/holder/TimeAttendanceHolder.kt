/*
 * Binds one employee's attendance row: the name, organization unit and avatar go into fixed views,
 * and the entity's workingShiftTimes fill a nested vertical list drawn by TimeKepHolder. Each
 * Holder builds its own MultiTypeAdapter once, in init, over its mItem list. Each bind refills
 * that same list and asks the adapter to redraw. The single ItemListener passed in is handed down
 * to the nested binders and also receives taps on the option icon.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.KipEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_time_attendance.view.*

class TimeAttendanceHolder(var listener: TimeDetailKepHolder.ItemListener) :
    ItemViewBinder<TimeAttendanceEntity, TimeAttendanceHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: TimeAttendanceEntity) {
        // Any failure while binding or wiring the tap goes to MISACommon.handleException and does
        // not propagate out of the adapter.
        try {
            holder.bindData(item, listener)
            holder.itemView.ivOption.onClick {
                listener?.onClickItem(holder.itemView.ivOption, item)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_time_attendance, parent, false), listener)

    class Holder(itemView: View, listener: TimeDetailKepHolder.ItemListener) :
        RecyclerView.ViewHolder(itemView) {
        val mAdapter = MultiTypeAdapter()
        // This is the same list object that init gives to mAdapter.items, so bindData must change
        // it in place with clear and addAll. Reassigning it would leave the nested adapter showing
        // the old list.
        var mItem = arrayListOf<Any>()
        fun bindData(entity: TimeAttendanceEntity, listener: TimeDetailKepHolder.ItemListener) {
            try {
                itemView.tvUserName.text = entity?.employeeName
                itemView.tvDescTimeKeeper.text = entity?.organizationUnitName
                itemView.ivAvatarTimeKeeper.setTextAvatar(
                    entity?.employeeName ?: "",
                    ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                ).setAvatarCAndBFromId(
                    entity.employeeID
                )
                // The elvis default makes a null shift list count as size 0.
                if (entity.workingShiftTimes?.size ?: 0 > 0) {
                    mItem?.clear()
                    entity?.workingShiftTimes?.let {
                        mItem?.addAll(it)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
                // The option icon is shown only when isTimeAttendance is false.
                if (entity.isTimeAttendance) {
                    itemView.ivOption.visibility = View.GONE
                } else {
                    itemView.ivOption.visibility = View.VISIBLE
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }


        }

        init {
            // The listener goes to the KipEntity binder, which passes it on to the detail binder,
            // so taps in the innermost rows reach this same listener.
            mAdapter.register(KipEntity::class.java, TimeKepHolder(listener))
            mAdapter.items = mItem
            itemView?.rvDataKip?.apply {
                adapter = mAdapter
            }
            itemView?.rvDataKip?.layoutManager =
                LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        }
    }

}
