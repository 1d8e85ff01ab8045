/*
 * Lists process filter choices as rows, highlights the selected one and reports taps.
 * mProcessStatus only decides the initial selection when the default list is built. After that,
 * the isSelect flags on the list items hold the selection. A tap clears every flag, marks the
 * tapped item and hands its filter type to onClickListener.
 */
package com.cyretro.c.amis.screen.process.needprocess

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import kotlinx.android.synthetic.main.item_bottom_sheet.view.*

class NeedProcessFilterAdapter(
    var mProcessStatus:ProcessFilterTypeEnum,
    val onClickListener: (ProcessFilterTypeEnum) -> Unit,
    val list: List<ProcessFilterObject> = mutableListOf(
        ProcessFilterObject(mProcessStatus == ProcessFilterTypeEnum.ALL, ProcessFilterTypeEnum.ALL),
        ProcessFilterObject(
            mProcessStatus == ProcessFilterTypeEnum.JOINED_PROCESS,
            ProcessFilterTypeEnum.JOINED_PROCESS
        ),
        ProcessFilterObject(
            mProcessStatus == ProcessFilterTypeEnum.DRAFT_PROCESS,
            ProcessFilterTypeEnum.DRAFT_PROCESS
        ),
    ),
) :
    RecyclerView.Adapter<NeedProcessFilterAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // The default list has three rows: ALL, JOINED_PROCESS and DRAFT_PROCESS.
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.run {
            // The color is set on every bind, blue_light_v2 when selected and textColor otherwise,
            // so a recycled row never keeps an old highlight.
            tv.setTextColor(if (item.isSelect) context.getColor(R.color.blue_light_v2) else context.getColor(R.color.textColor))
            // The NEED_TODO and CREATED_PROCESS labels apply only when the caller passes its own
            // list. A null or unlisted filter type gets an empty label.
            tv.text = when (item.processFilterEnum) {
                ProcessFilterTypeEnum.ALL -> context.getString(R.string.all)
                ProcessFilterTypeEnum.NEED_TODO -> context.getString(R.string.need_process)
                ProcessFilterTypeEnum.CREATED_PROCESS -> context.getString(R.string.created_process)
                ProcessFilterTypeEnum.JOINED_PROCESS -> context.getString(R.string.process_executed)
                ProcessFilterTypeEnum.DRAFT_PROCESS -> context.getString(R.string.draft)
                else -> ""
            }
            onClick {
                // Clearing every flag first keeps at most one item selected. For example, tapping
                // DRAFT_PROCESS while ALL is selected leaves only DRAFT_PROCESS marked.
                list.forEach {
                    it.isSelect = false
                }
                item.isSelect = true
                // A null filter type is reported as NEED_TODO.
                onClickListener.invoke(item.processFilterEnum ?: ProcessFilterTypeEnum.NEED_TODO)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bottom_sheet, parent, false)
        return ViewHolder(holder)
    }

}
