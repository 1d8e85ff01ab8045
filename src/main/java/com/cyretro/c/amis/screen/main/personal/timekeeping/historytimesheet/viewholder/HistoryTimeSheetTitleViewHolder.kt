/*
 * Binds one HistoryTimeKeepRemoteData group as a header row: the title sits above a nested
 * RecyclerView that lists the group's TimeKeepRemoteEntity entries through
 * HistoryTimeSheetContentAdapter. Each bind builds a new inner adapter and layout manager. Taps on
 * inner rows are passed up to this binder's consumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity

/**
 * Description: CHấm công
 */
class HistoryTimeSheetTitleViewHolder :
    ItemViewBinder<HistoryTimeKeepRemoteData, HistoryTimeSheetTitleViewHolder.Holder>() {

    /**
     * sự kiệm chọn
     */
    var consumer: ((entity: TimeKeepRemoteEntity) -> Unit)? = null

    /**
     * Khởi tạo ItemViewHolder
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): Holder {
        return Holder(
            inflater.inflate(
                R.layout.item_header_history_time_keeping_remote,
                parent,
                false
            )
        )
    }

    /**
     * hiển thị chi tiết
     */
    override fun onBindViewHolder(holder: Holder, item: HistoryTimeKeepRemoteData) {
        try {

            holder.bindData(item, holder.adapterPosition)
            val historyTimeSheetContentAdapter =
                HistoryTimeSheetContentAdapter(holder.itemView.context)
            // When a group has no data, a single empty entity is shown instead. The inner adapter
            // renders it as the no-data text, which cannot be clicked and has no connectors
            // because the list size is 1.
            val arrEntity = arrayListOf(
                TimeKeepRemoteEntity()
            )
            historyTimeSheetContentAdapter.setNewData(
                if (item.data?.isNotEmpty() == true) item.data else arrEntity
            )
            // The lambda reads this binder's consumer at tap time, so a consumer set after binding
            // still receives the taps.
            historyTimeSheetContentAdapter.consumer = {
                consumer?.invoke(it)
            }
            // The layout manager and adapter are replaced on every bind, so a recycled header
            // never shows the previous group's entries.
            holder.itemView.findViewById<RecyclerView>(R.id.rcvData).layoutManager =
                LinearLayoutManager(holder.itemView.context)
            holder.itemView.findViewById<RecyclerView>(R.id.rcvData).adapter = historyTimeSheetContentAdapter

        } catch (e: Exception) {
            // A failure is only reported, and the row may keep the previous group's title or list.
            MISACommon.handleException(e)
        }
    }

    /**
     * lớp viewholer
     */
    class Holder(itemView: View) : BaseViewHolder<HistoryTimeKeepRemoteData>(itemView) {
        override fun bindData(entity: HistoryTimeKeepRemoteData, position: Int) {
            try {
                with(itemView) {
                    findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.title
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
