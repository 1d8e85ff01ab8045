/*
 * Lists welfare benefits held in the base adapter's mData, one row each with the benefit name and
 * its start and end dates shown in the dd/MM/yyyy pattern. onBindViewHolder delegates drawing to
 * the holder's binData. It then wires a row tap that passes the bound PageData to onClickListener.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PageData
import kotlinx.android.synthetic.main.item_welfare.view.*

class DetailWelfareAdapter(context: Context, var onClickListener: (PageData) -> Unit) :
    BaseListAdapter<PageData, DetailWelfareAdapter.Holder>(context) {

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val item = mData[position]
            holder.binData(item, position)
            // The captured item, not the position, is handed to the listener, so the callback gets
            // the PageData this row was bound with.
            holder.itemView.setOnClickListener {
                onClickListener.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_welfare, parent, false)
        return Holder(view)
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class Holder(itemView: View) : BaseListViewHolder<PageData>(itemView) {

        override fun binData(entity: PageData, position: Int) {
            try {
                with(itemView) {
                    tvTitleWelfare.text = entity.benefitName

                    // A null start or end date is passed on as an empty string, so convertDateTime
                    // is never given null. Both dates use the same dd/MM/yyyy pattern, so the two
                    // fields read alike.
                    tvFromDate.text = DateTimeUtil.convertDateTime(
                        entity.startDate ?: "",
                        "dd/MM/yyyy"
                    )
                    tvToDate.text = DateTimeUtil.convertDateTime(
                        entity.endDate ?: "",
                        "dd/MM/yyyy"
                    )
                }
            } catch (e: Exception) {
                // An exception here is passed to MISACommon.handleException. Any text already set
                // before it, such as the benefit name, stays on the row.
                MISACommon.handleException(e)
            }
        }

        override fun findViewByID(itemView: View) {
        }
    }
}
