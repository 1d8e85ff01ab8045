/*
 * Shows ObjectPopup quantity choices in a popup list and reports the chosen one through
 * onClickItem. initView builds a FilterQuantityAdapter and sends its clicks to onClickItem, then
 * closes the popup. setData fills that adapter. Both lateinit properties need to be set before
 * use: the adapter by initView, and the listener by the caller before any tap.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterQuantityAdapter
import kotlinx.android.synthetic.main.popup_filter_setting.view.*

class FilterQuantityPopup (context: Context):BasePopupWindow(context) {
     lateinit var adapter: FilterQuantityAdapter
     lateinit var onClickItem:OnClickItem
    override fun initView(rootView: View) {
        try {
            rootView.rvPopupList.layoutManager = LinearLayoutManager(rootView.context)
            rootView.rvPopupList.setHasFixedSize(true)
            rootView.rvPopupList.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            adapter = FilterQuantityAdapter(rootView.context)
            adapter.onClickItem = (object : FilterQuantityAdapter.OnClickItem
            {
                override fun onClickItem(entity: ObjectPopup) {
                    // The caller is notified first, and then the popup closes after each pick.
                    onClickItem.onClickItem(entity)
                    dismiss()
                }
            })
            rootView.rvPopupList.adapter = adapter
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }


    override fun getLayout(): Int {
        return R.layout.popup_filter_setting
    }

    interface OnClickItem {
        fun onClickItem(entity: ObjectPopup)
    }

    // Replaces the list and redraws every row. An exception here, such as one from an adapter that
    // is not yet set, goes to MISACommon.handleException.
    fun setData(data: ArrayList<ObjectPopup>){
        try {
            adapter.setData(data)
            adapter.notifyDataSetChanged()
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }
}
