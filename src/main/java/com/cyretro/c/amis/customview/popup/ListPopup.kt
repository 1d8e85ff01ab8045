/*
 * Offers a fixed four-item action menu built inside the popup. A tap passes the chosen entry to
 * onClickViewPopup and dismisses the popup. initView does nothing, so setData must be called
 * before showing to set up the list.
 */
package com.cyretro.c.amis.customview.popup

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.popup.adapter.ListPopupAdapter
import com.cyretro.c.amis.customview.popup.entity.EListPopup
import com.cyretro.c.amis.customview.popup.entity.ListPopupEntity

/**
 * @des Popup danh sách
 */
class ListPopup(context: Context) : BasePopupWindow(context) {
    /**
     * This must be assigned before any row is tapped, because the click callback reads it with no
     * try block.
     */
    lateinit var onClickViewPopup: OnClickViewPopup


    override fun initView(rootView: View) {
    }


    override fun getLayout(): Int = R.layout.popup_list

    /**
     * This is a getter, so each read builds a new list and resolves the strings from the context's
     * current resources. The last item uses the DELETE type and the others use NORMAL.
     */
    val dataDummy: List<ListPopupEntity> get() = arrayListOf(
        ListPopupEntity(
            context.getString(R.string.edit_name_label),
            EListPopup.NORMAL.type
        ),
        ListPopupEntity(
            context.getString(R.string.add_member),
            EListPopup.NORMAL.type
        ),
        ListPopupEntity(
            context.getString(R.string.choose_all),
            EListPopup.NORMAL.type
        ),
        ListPopupEntity(
            context.getString(R.string.delete_label),
            EListPopup.DELETE.type
        ),
    )

    fun setData() {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).layoutManager = LinearLayoutManager(context)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).setHasFixedSize(true)
            // Each call creates a fresh adapter and replaces any earlier one on the RecyclerView.
            val adapter = ListPopupAdapter(context)
            adapter.setData(dataDummy)
            adapter.onClickView = (object : ListPopupAdapter.OnClickView {
                override fun onClickView(entity: ListPopupEntity) {
                    onClickViewPopup.onClickViewPopup(entity)
                    dismiss()
                }
            })
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).adapter = adapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    interface OnClickViewPopup {
        fun onClickViewPopup(entity: ListPopupEntity)
    }
}
