/*
 * Shows a popup list of EActionPopup options and reports the tapped one to the consumer passed in.
 * initView sets up the list with an empty OptionDelegate, and setUpData later replaces its rows
 * with the given options. Tapping a row runs consumer and then dismisses the popup.
 */
package com.cyretro.c.amis.screen.process.detailprocess.popup

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class DetailOptionPopup(context: Context, val consumer: (EActionPopup) -> Unit) :
    BasePopupWindow(context) {

    /**
     * Stays null until initView has run; both setup steps reach it only through safe calls.
     */
    var adapter: OptionDelegate? = null

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).layoutManager =
                LinearLayoutManager(rootView.context)
            // Wraps consumer so that each tap also closes the popup, after the consumer has run.
            adapter = OptionDelegate({consumer(it);dismiss()}, rootView.context)
            adapter?.setNewData(arrayListOf())
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).adapter = adapter
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).setPadding(0, 0, 0, 0)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Does nothing while adapter is still null, so options passed in before initView has run are
     * dropped.
     */
    fun setUpData(data: ArrayList<EActionPopup>) {
        try {
            adapter?.setNewData(data)
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_list
    }
}
