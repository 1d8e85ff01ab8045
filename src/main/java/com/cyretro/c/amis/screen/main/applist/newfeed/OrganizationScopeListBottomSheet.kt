/*
 * Shows a bottom sheet that lists organization names as plain text rows. The list comes in through
 * the constructor and is stored in the fragment arguments. initView reads it back from there,
 * drops the entries that isNullOrEmptyOrBlankValue flags, and hands the rest to
 * OrganizationAdapter, which puts each string into the row's tv view.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.bottom_sheet_organization_list.*
import kotlinx.android.synthetic.main.item_organization_bottom_sheet.view.*

class OrganizationScopeListBottomSheet(var list: ArrayList<String> = ArrayList()) :
    BaseBottomSheetDialogFragment() {
    // The list also goes into the arguments, so a sheet that the system re-creates reads it back in
    // initView.
    init {
        arguments = Bundle().apply { putStringArrayList("list", list) }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_organization_list
    }

    override fun initView(rootView: View) {
        try {
            // Prefers the list in the arguments, which is present after re-creation, and keeps the
            // field when no list was stored.
            list = arguments?.getStringArrayList("list") ?: list
            // Removes entries through the iterator, because removing from the list inside a for
            // loop over it would throw ConcurrentModificationException.
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                if (value.isNullOrEmptyOrBlankValue()) {
                    iterator.remove()
                }
            }


            rcvOrganization.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rcvOrganization.adapter = OrganizationAdapter(list)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    inner class OrganizationAdapter(var listData : ArrayList<String>) : RecyclerView.Adapter<OrganizationAdapter.ViewHolder>() {

        override fun getItemCount(): Int = listData.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.apply {
                tv.text = listData[position]
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_organization_bottom_sheet,
                parent,
                false
            )
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }


    }

}
