/*
 * Lists ContentTimeSheetEntity items in a RecyclerView and reports the one the user taps,
 * following the same flow as SelectAttendanceTableDialog. It reuses that dialog's layout and sets
 * the title text itself. The list and the callback live in fields set by newInstance. A tap clears
 * isSelect on every item, sets it on the tapped one, runs the callback and dismisses.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter.ShiftViewHolder

class SelectShiftDialog : BaseDialogFragment() {
    /**
     * Starts empty rather than null, so a dialog re-created by the system shows no rows;
     * newInstance replaces it with the caller's list by reference.
     */
    var items: ArrayList<ContentTimeSheetEntity> = arrayListOf()
    var consumer: ((contentTimeSheetEntity: ContentTimeSheetEntity) -> Unit)? = null

    var adapter = MultiTypeAdapter()
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            // The layout is the one SelectAttendanceTableDialog uses; this dialog sets its own
            // title here.
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleDialog).text =
                getString(R.string.late_in_early_out_working_shift_apply_view)
            val viewHolder = ShiftViewHolder()
            viewHolder.consumer = { contentTimeSheetEntity ->
                items.forEach {
                    it.isSelect = false

                }

                contentTimeSheetEntity.isSelect = true
                consumer?.invoke(contentTimeSheetEntity)
                dismissAllowingStateLoss()


            }
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
            adapter.register(ContentTimeSheetEntity::class.java, viewHolder)
            adapter.items = items

            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_attendance_table
    }

    companion object {
        fun newInstance(
            items: ArrayList<ContentTimeSheetEntity>,
            consumer: ((contentTimeSheetEntity: ContentTimeSheetEntity) -> Unit)?
        ): SelectShiftDialog {

            val dialogFragment = SelectShiftDialog()
            dialogFragment.items = items
            dialogFragment.consumer = consumer


            return dialogFragment
        }
    }
}
