/*
 * Binds one KipEntity row, showing its title and time above a nested horizontal list of its
 * listKipDetail entries, which TimeDetailKepHolder draws. As in TimeAttendanceHolder, each Holder
 * creates its adapter once in init over mItem. Each bind refills mItem in place and redraws the
 * adapter. The listener received here is only forwarded to the detail binder.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.c.amis.data.entities.timesheet.KipEntity
import kotlinx.android.synthetic.main.item_time_kip_attendance.view.*

class TimeKepHolder(var listener: TimeDetailKepHolder.ItemListener) :
    ItemViewBinder<KipEntity, TimeKepHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: KipEntity) {
        try {
            holder.bindData(item, listener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(
            inflater.inflate(R.layout.item_time_kip_attendance, parent, false),
            listener
        )

    class Holder(itemView: View, listener: TimeDetailKepHolder.ItemListener) :
        RecyclerView.ViewHolder(itemView) {
        val mAdapter = MultiTypeAdapter()
        // mAdapter.items refers to this same list, so it must be changed in place, not reassigned.
        var mItem = arrayListOf<Any>()
        fun bindData(entity: KipEntity, listener: TimeDetailKepHolder.ItemListener) {
            try {
                itemView.tvTitle.text = entity?.title
                itemView.tvTime.text = entity?.time
                // The elvis default makes a null listKipDetail count as size 0.
                if (entity.listKipDetail?.size ?: 0 > 0) {
                    mItem?.clear()
                    entity?.listKipDetail?.let {
                        mItem?.addAll(it)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

        }

        init {
            // Every DetailKipEntity in mItem is drawn by a TimeDetailKepHolder that holds this
            // row's listener.
            mAdapter.register(DetailKipEntity::class.java, TimeDetailKepHolder(listener))
            mAdapter.items = mItem
            itemView?.rvKepData?.apply {
                adapter = mAdapter
            }
            // This list is horizontal, unlike the vertical shift list one level up, so a kip's
            // detail entries sit side by side.
            itemView?.rvKepData?.layoutManager =
                LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }
    }


}
