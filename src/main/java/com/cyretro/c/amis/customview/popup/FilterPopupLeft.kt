/*
 * Lists ObjectPopup filter options in a vertical list. A row tap goes from
 * FilterOptionPopupAdapter to the caller's onClickItem, and then the popup closes. initView must
 * run before setData, because setData uses the adapter that initView creates. The caller must
 * assign onClickItem before any row is tapped.
 */
package com.cyretro.c.amis.customview.popup

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionPopupAdapter

class FilterPopupLeft(context: Context) : BasePopupWindow(context) {
    lateinit var popupAdapter: FilterOptionPopupAdapter
    /**
     * This must be set before the first row tap, because the forwarding callback below reads it
     * without a try block.
     */
    lateinit var onClickItem: OnClickItem


    override fun initView(rootView: View) {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).layoutManager = LinearLayoutManager(rootView.context)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).setHasFixedSize(true)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).overScrollMode = View.OVER_SCROLL_NEVER
            popupAdapter = FilterOptionPopupAdapter(rootView.context)
            popupAdapter.onClickItem = (object : FilterOptionPopupAdapter.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    this@FilterPopupLeft.onClickItem.onClickItem(entity)
                    // The caller's handler runs before the popup closes.
                    dismiss()
                }
            })
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).adapter = popupAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int = R.layout.popup_filter_left

    fun setData(data: ArrayList<ObjectPopup>) {
        try {
            // If initView has not run, this throws on the uninitialized adapter, and the error
            // goes to handleException instead of to the caller.
            popupAdapter.setData(data)
            popupAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    interface OnClickItem {
        fun onClickItem(entity: ObjectPopup)
    }
}
