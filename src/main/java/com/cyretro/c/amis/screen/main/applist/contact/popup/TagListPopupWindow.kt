/*
 * Shows a popup that lists the given strings in a vertical RecyclerView and has a settings icon
 * whose tap is passed to the caller through onCallbackListener. getLayout supplies the popup
 * layout, initView wires the icon, and setData fills the list from rootView.
 */
package com.cyretro.c.amis.screen.main.applist.contact.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class TagListPopupWindow constructor(context: Context) :
    BasePopupWindow(context) {
    /**
     * Lateinit, so it must be assigned before the settings icon is tapped, because the click
     * handler reads it with no check.
     */
    lateinit var onCallbackListener: OnCallbackListener

    override fun initView(rootView: View) {
        try {
            rootView.apply {
                findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
                    MISACommon.disableView(it)
                    onCallbackListener.onCallBackListener()
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_tag_list
    }

    fun setData(list: List<String>) {
        try {

            // Each call builds a new adapter over the given list and a new layout manager, so
            // calling it again replaces the rows instead of adding to them.
            rootView.findViewById<RecyclerView>(R.id.rvData).adapter = DepartmentAdapter(list)
            rootView.findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(rootView.context, LinearLayoutManager.VERTICAL, false)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    interface OnCallbackListener {
        fun onCallBackListener()
    }

}
