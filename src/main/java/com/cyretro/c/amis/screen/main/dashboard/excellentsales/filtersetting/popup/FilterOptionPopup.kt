/*
 * Shows ObjectPopup options as a vertical list in a popup and hands the tapped option to the
 * caller. initView creates the list adapter and routes its clicks to onClickItem, which then
 * closes the popup. setData later loads items and display options into that adapter. Both
 * properties are lateinit, so initView must run before setData, and onClickItem must be set before
 * the first tap.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import android.content.Context
import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionPopupAdapter
import kotlinx.android.synthetic.main.popup_filter_setting.view.*

class FilterOptionPopup(context: Context):BasePopupWindow(context) {
     lateinit var popupAdapter: FilterOptionPopupAdapter
     lateinit var onClickItem:OnClickItem
     // Only read once, when initView creates the adapter. After that, text style changes must go
     // through setData.
     var textStyle:Int = 1
    override fun initView(rootView: View) {
        try {
            rootView.rvPopupList.layoutManager = LinearLayoutManager(rootView.context)
            rootView.rvPopupList.setHasFixedSize(true)
            rootView.rvPopupList.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
           // The false argument and textStyle are the adapter's starting display options. setData
           // can later change isCenterText and textStyle on the adapter.
           popupAdapter = FilterOptionPopupAdapter(rootView.context, false , textStyle)
            popupAdapter.onClickItem = (object : FilterOptionPopupAdapter.OnClickItem
            {
                override fun onClickItem(entity: ObjectPopup) {
                    onClickItem.onClickItem(entity)
                    // Dismisses only after the listener has run, so each selection closes the
                    // popup.
                    dismiss()
                }
            })
            rootView.rvPopupList.adapter = popupAdapter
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

    // Flags are assigned around setData, and notifyDataSetChanged comes last, so every row rebinds
    // with the new centring and style. Leaving out textStyle resets it to Typeface.BOLD.
    fun setData(data: ArrayList<ObjectPopup>, isCenterText:Boolean = false, textStyle:Int = Typeface.BOLD){
        try {
            popupAdapter.isCenterText = isCenterText
            popupAdapter.setData(data)
            popupAdapter.textStyle = textStyle
            popupAdapter.notifyDataSetChanged()
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }
}
