/*
 * Shows relatives as rows of the item_spent_money layout, with the full name and relationship
 * taken from the base class's mData list. singleMode decides how a tap behaves. In single mode the
 * check icon is hidden and a tap hands the tapped entry straight to singleSelect. Otherwise each
 * tap flips the entry's own isSelect flag, calls mutilSelect and redraws that row. Selection state
 * therefore lives in the entities themselves.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity

import kotlinx.android.synthetic.main.item_spent_money.view.*

class AccompanyingRelativesWelfareAdapter(
    context: Context,
    var listEmployee: ArrayList<AccompanyingRelativesWelfareEntity> = ArrayList(),
    val singleMode: Boolean = true,
    var listWelfareDetail: ArrayList<AccompanyingRelativesWelfareEntity> = ArrayList(),
    val singleSelect: (selectedEmployee: ArrayList<AccompanyingRelativesWelfareEntity>) -> Unit,
    val mutilSelect: () -> Unit
) : BaseListAdapter<AccompanyingRelativesWelfareEntity, AccompanyingRelativesWelfareAdapter.Holder>(context){
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    // The check icon's visibility and image are set again on every bind, so a recycled row never
    // keeps the previous entry's check state.
    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val employeeTemp = mData[position]
            Log.e("TestAdapter", "msg")
            holder.itemView.tvSpentMoneyName.text = employeeTemp.fullName
            holder.itemView.tvNote.text = employeeTemp.relationshipName
            if (singleMode) {
                holder.itemView.ivSelectedSpentMoney.visibility = View.GONE
            } else {
                holder.itemView.ivSelectedSpentMoney.visibility = View.VISIBLE
                if (employeeTemp.isSelect)
                    holder.itemView.ivSelectedSpentMoney.setImageResource(R.drawable.ic_checked)
                else
                    holder.itemView.ivSelectedSpentMoney.setImageResource(R.drawable.ic_uncheck)
            }
            // The listener captures employeeTemp and position from this bind. singleSelect always
            // receives a new one-element list.
            holder.itemView.setOnClickListener {
                if (singleMode) {
                    singleSelect.invoke(arrayListOf(employeeTemp))
                } else {
                    // The flag is changed before mutilSelect runs, so the callback already sees
                    // the new selection. notifyItemChanged then rebinds the row so the icon
                    // matches.
                    employeeTemp.isSelect = !employeeTemp.isSelect
                    mutilSelect.invoke()
                    notifyItemChanged(position)
                }
            }
        } catch (e: Exception) {
            // Any exception during binding goes to MISACommon.handleException instead of crashing
            // the list, which may leave the row partly filled.
            MISACommon.handleException(e)
        }
    }

    // attachToRoot is false because RecyclerView attaches the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spent_money, parent, false)
        return Holder(view)
    }


    // The holder adds nothing; views are reached through synthetic properties on itemView.
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
