/*
 * Shows a dialog with a checklist of working shifts and returns the chosen ones. On confirm, the
 * selected IDs and names are joined into "; "-separated text and passed to a callback, and the IDs
 * are saved to preferences. newInstance must fill the fields before initView runs. In edit mode,
 * initView re-selects shifts from the saved IDs, binds the adapter and wires the buttons. Each
 * selection change re-runs two checks: one dims the confirm button and one sets the check-all
 * icon.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.WorkingShiftAdapter

/**
 * Dialog ca làm việc
 */
class DialogWorkingShift : BaseDialogFragment() {
    companion object {
        /**
         * Inputs are set directly on the fragment's fields, and the arguments Bundle stays empty.
         */
        fun newInstance(
            typeAddOrEdit: Int?,
            workingShiftEntities: ArrayList<WorkingShiftEntity>,
            consumer: (StringBuilder, StringBuilder, ArrayList<WorkingShiftEntity>) -> Unit
        ): DialogWorkingShift {
            val args = Bundle()
            val dialog = DialogWorkingShift()
            dialog.listWorkShift = workingShiftEntities
            dialog.mConsumer = consumer
            dialog.mTypeAddOrEdit = typeAddOrEdit
            dialog.arguments = args
            return dialog
        }
    }

    lateinit var adapter: WorkingShiftAdapter
    var mConsumer: ((StringBuilder, StringBuilder, ArrayList<WorkingShiftEntity>) -> Unit)? = null
    var mTypeAddOrEdit: Int? = null
    var listWorkShift = arrayListOf<WorkingShiftEntity>()
    /**
     * Accumulates the selected IDs during confirm and is handed to the callback as a StringBuilder
     * rather than a String.
     */
    var mWorkShiftId = StringBuilder("")
    var mWorkShiftName = StringBuilder("")
    /**
     * Read once when the dialog is constructed, from the same key that confirm writes, so edit
     * mode can restore the last applied shifts.
     */
    private val cacheApplyWorkShiftId: String? = AppPreferences.getString("APPLY_WORK_SHIFT_ID")
    /**
     * khởi tạo sự kiện
     */
    private fun initEvents() {
        try {
            // Clicking the all-day row always selects every shift, because it passes true, and it
            // never clears them.
            requireView().findViewById<LinearLayout>(R.id.llAllDay).setOnClickListener {
                selectAndUnSelectAll(true)
                validateButtonCheckAll()
            }
            requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    if (validateButtonConfirm()) {
                        // Example: with shifts 3 and 7 selected, the loop builds "3; 7; " and the
                        // matching names the same way.
                        for (item in listWorkShift) {
                            if (item.isSelectedWorkShift) {
                                mWorkShiftName.append(item.workingShiftName?.trim()).append("; ")
                                mWorkShiftId.append(item.workingShiftID).append("; ")
                            }
                        }
                        // Deleting the last two characters strips the trailing "; ", so "3; 7; "
                        // becomes "3; 7". The guard stops this from running on an empty builder.
                        if (mWorkShiftId.isNotEmpty()) {
                            mWorkShiftName.delete(mWorkShiftName.length - 2, mWorkShiftName.length)
                            mWorkShiftId.delete(mWorkShiftId.length - 2, mWorkShiftId.length)
                            mConsumer?.invoke(mWorkShiftId, mWorkShiftName, listWorkShift)
                            AppPreferences.setString("APPLY_WORK_SHIFT_ID", mWorkShiftId.toString())
                        }
                        dismissAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun selectAndUnSelectAll(selectedAll: Boolean) {
        try {
            val listShift = adapter.data
            listShift?.forEach {
                it.isSelectedWorkShift = selectedAll
            }
            adapter.notifyDataSetChanged()
            validateButtonConfirm()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButtonCheckAll() {
        // all() returns true for an empty list, so with no shifts the icon shows as checked.
        if (listWorkShift.all {
                it.isSelectedWorkShift
            }) requireView().findViewById<AppCompatImageView>(
            R.id.ivSelectedWorkShift
        ).setImageResource(R.drawable.ic_checked_new) else requireView().findViewById<AppCompatImageView>(
            R.id.ivSelectedWorkShift
        ).setImageResource(R.drawable.ic_uncheck_new)
    }

    override fun getLayoutWidth(): Int {
        // For example, a 1080-pixel-wide screen gives a dialog 945 pixels wide.
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    /**
     * Dims the confirm button to 0.4 first, then restores full opacity and returns true at the
     * first selected shift. If no shift is selected, it returns false. On an exception it leaves
     * the button enabled and returns true.
     */
    private fun validateButtonConfirm(): Boolean {
        try {
            requireView().findViewById<TextView>(R.id.tvConfirm).alpha = 0.4f
            listWorkShift.forEach {
                if (it.isSelectedWorkShift) {
                    requireView().findViewById<TextView>(R.id.tvConfirm).alpha = 1.0f
                    return true
                }
            }
            return false
        } catch (e: java.lang.Exception) {
            requireView().findViewById<TextView>(R.id.tvConfirm).alpha = 1.0f
            MISACommon.handleException(e)
            return true
        }
    }

    override fun initView(view: View) {
        try {
            validateButtonCheckAll()
            requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvWorkShiftName).text =
                getString(R.string.all_shift)
            // With no shifts, the select-all row is hidden and the empty-data message is shown in
            // its place.
            if (listWorkShift.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNoDataWork).visibility =
                    View.VISIBLE
            }
            // Bundles both checks into one callback for the adapter, so the button state and the
            // icon can be refreshed together after a change.
            val runnableValidate: () -> Unit = {
                validateButtonConfirm()
                validateButtonCheckAll()
            }
            adapter = WorkingShiftAdapter(mActivity, runnableValidate)
            if (mTypeAddOrEdit != null) {
                // 2: edit mode, restore the previously applied shifts
                if (mTypeAddOrEdit == 2 && !cacheApplyWorkShiftId.isNullOrEmptyOrBlankValue()
                ) {
                    // Splits on ";" and trims each part, which matches the "3; 7" format written
                    // on confirm. Each part is compared with the shift ID's toString(), and IDs
                    // that match no shift are ignored.
                    val listShiftId = cacheApplyWorkShiftId?.split(";")
                    listShiftId?.forEach {
                        val item =
                            listWorkShift.firstOrNull { shift -> shift.workingShiftID.toString() == it.trim() }
                        item?.isSelectedWorkShift = true
                    }
                }
            }
            // Selection is restored before the data is handed to the adapter, so the first bind
            // already shows the restored checks.
            adapter.setNewData(listWorkShift)
            adapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rcvListWorkShift).adapter = adapter
            initEvents()
            // The checks run again here because the earlier call at the top of initView happened
            // before the saved selection was restored.
            validateButtonConfirm()
            validateButtonCheckAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_work_shift
    }
}
