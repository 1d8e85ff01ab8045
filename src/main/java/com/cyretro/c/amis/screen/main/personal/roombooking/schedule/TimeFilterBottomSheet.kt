/*
 * Bottom sheet listing the time filters, with the current one marked. The rows come from
 * TimeFilterAdapter. Choosing a row forwards the filter to onclickConsumer and then dismisses the
 * sheet.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum

class TimeFilterBottomSheet( var currentTimeFilterEnum: TimeFilterEnum = TimeFilterEnum.TODAY,val onclickConsumer:(TimeFilterEnum)->Unit): BaseBottomSheetDialogFragment() {
    override fun initView(rootView: View) {
        try {
            // requireView() throws if the fragment has no view yet; that exception is handled
            // below, and the list is left without a layout manager or adapter.
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Passes the chosen filter on and closes the sheet
            class DismissingFilterListener {
                fun onFilterSelected(timeFilterEnum: TimeFilterEnum) {
                    onclickConsumer.invoke(timeFilterEnum)
                    // The consumer runs before dismiss, so it gets the filter while the sheet is
                    // still attached.
                    dismiss()
                }
            }

            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                TimeFilterAdapter(currentTimeFilterEnum, DismissingFilterListener()::onFilterSelected)

        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId() = R.layout.bottom_sheet_time_filter
}
