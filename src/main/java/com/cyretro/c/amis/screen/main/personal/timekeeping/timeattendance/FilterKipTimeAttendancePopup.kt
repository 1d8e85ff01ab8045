/*
 * Shows a popup with a vertical list of ObjectPopup options and passes the tapped option back to
 * its owner. initView receives the inflated root, sets up the RecyclerView and creates the
 * adapter. setData therefore only works after initView has run; before that the lateinit adapter
 * access throws, and the exception is handed to MISACommon.handleException. A tap goes from the
 * adapter to this popup's onClickItem, which the caller must assign before any tap, and then the
 * popup closes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup

class FilterKipTimeAttendancePopup(
    context: Context
) : BasePopupWindow(context) {
    //region properties
    /**
     * đối tượng adapter filter
     */
    lateinit var popupAdapter: FilterTimeAttendanceAdapter
    /**
     * chọn item filter
     */
    lateinit var onClickItem : OnClickItem
    //endregion

    //region override function
    override fun initView(rootView: View) {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).layoutManager =
                LinearLayoutManager(rootView.context)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).setHasFixedSize(true)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).overScrollMode =
                View.OVER_SCROLL_NEVER
            // The adapter is created here rather than at construction, so popupAdapter stays
            // uninitialized until initView runs.
            popupAdapter = FilterTimeAttendanceAdapter(rootView.context)
            popupAdapter.onClickItem = object : FilterTimeAttendanceAdapter.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // The caller's listener runs before dismiss, so it sees the tapped entity
                    // while the popup is still showing.
                    onClickItem.onClickItem(entity)
                    dismiss()
                }
            }
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).adapter = popupAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //endregion

    //region function public
    fun setData(data: ArrayList<ObjectPopup>) {
        try {
            // Replaces the adapter's list and redraws every row; the isSelected flags already on
            // the passed items decide which row shows the check icon.
            popupAdapter.setData(data)
            popupAdapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }


    }

    //endregion
    override fun getLayout(): Int {
       // Only this layout sets this popup apart from FilterSettingTimeAttendancePopup; it must
       // contain a RecyclerView with id rvPopupList.
       return R.layout.popup_filter_kip_time
    }



    //region inner class
    interface OnClickItem{
        fun onClickItem(entity: ObjectPopup)
    }
    //endregion
}
