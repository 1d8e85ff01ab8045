/*
 * Shows a dialog that lists working shifts so the user can pick one, and passes the chosen shift's
 * entity, ID, name, break times, start and end times and code back through a callback on confirm.
 * newInstance puts the list, the callback, the open state and a preselected ID into fields.
 * initView then marks a default selection, builds the adapter, binds the list and wires the
 * buttons. The chosen shift's values live in the m* fields: setCheckedListWorkShift fills them
 * first, and each adapter selection overwrites them. Confirm sends whatever those fields hold at
 * the time of the click.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter.ListWorkShiftAdapter

class DialogListWorkShift : BaseDialogFragment() {
    /**
     * Preselected shift ID from newInstance; it matches entities by workingShiftID, and each
     * adapter selection replaces it.
     */
    private var mWorkingShiftID: Int? = null
    /**
     * Chooses which default-selection branch setCheckedListWorkShift runs; newInstance overwrites
     * it with the state argument.
     */
    private var mState = EntityState.ADD
    lateinit var adapter: ListWorkShiftAdapter
    var listWorkShift: ArrayList<WorkingShiftEntity>? = null
    /**
     * Receives, in order, the entity, ID, name, start break, end break, start time, end time and
     * code. It is called only from the confirm button.
     */
    var mConsumer: ((WorkingShiftEntity?, Int?, String?, String?, String?, String?, String?, String?) -> Unit)? =
        null
    var mWorkShiftName: String? = null
    var mStartBreakTime: String? = null
    var mEndBreakTime: String? = null
    var mStartTime: String? = null
    var mEndTime: String? = null
    var mWorkingShiftCode: String? = null
    /**
     * Entity matching the current selection, or null when no list item has the selected ID.
     */
    var workingShiftEntity: WorkingShiftEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_work_shift
    }

    override fun initView(view: View) {
        // The default selection must run before the adapter is built, so that the selection flags
        // and fields are ready when the list is first bound.
        try {
            //đặt checked cho phiếu phân ca hiện tại
            setCheckedListWorkShift()
            // khởi tạo adapter và đẩy data lên
            adapter = ListWorkShiftAdapter(
                mActivity,
                object : ListWorkShiftAdapter.IWorkShiftSelection {
                    // Copies the adapter's reported values into the fields that confirm will send.
                    // The entity is then looked up again by ID in listWorkShift.
                    override fun onSelection(
                        workShiftID: Int?,
                        workShiftName: String?,
                        startBreakTime: String?,
                        endBreakTime: String?,
                        startTime: String?,
                        endTime: String?,
                        workingShiftCode: String?
                    ) {
                        adapter.notifyDataSetChanged()
                        mWorkingShiftID = workShiftID
                        mWorkShiftName = workShiftName
                        mStartBreakTime = startBreakTime
                        mEndBreakTime = endBreakTime
                        mStartTime = startTime
                        mEndTime = endTime
                        mWorkingShiftCode = workingShiftCode
                        // If two entities share an ID, firstOrNull takes the earlier one; with no
                        // match, the entity becomes null while the other fields keep the values
                        // just reported.
                        workingShiftEntity =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }
                    }
                })
            adapter.setNewData(listWorkShift)
            adapter.notifyDataSetChanged()
            // The view exists here because initView receives it, so requireView does not throw at
            // this point.
            requireView().findViewById<RecyclerView>(R.id.rcvListWorkShift).adapter = adapter
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * đặt checked cho phiếu phân ca hiện tại
     */
    private fun setCheckedListWorkShift() {
        try {
            // Every flag is cleared first, so at most the one entity chosen below starts marked.
            // The flags change the caller's own entity objects, because the list reference is
            // stored without a copy.
            listWorkShift?.forEach {
                it.isSelectedWorkShift = false
            }
            //xử lý chọn mặc định vào trường hợp vào dialog
            if (mState == EntityState.ADD) {
                // With an empty or null list, nothing is marked and every field keeps its current
                // value.
                if (!listWorkShift.isNullOrEmpty()) {
                    // A preselected ID with no match in the list leaves the entity and all fields
                    // null and marks nothing.
                    if (mWorkingShiftID != null) {
                        workingShiftEntity =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }
                        workingShiftEntity?.isSelectedWorkShift = true
                        mWorkShiftName =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.workingShiftName
                        mStartBreakTime =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.startBreakTime
                        mEndBreakTime =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.endBreakTime
                        mStartTime =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.startTime
                        mEndTime =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.endTime
                        mWorkingShiftCode =
                            listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.workingShiftCode
                    } else {

                        // With no preselected ID, the first shift becomes the default. The list
                        // was checked non-empty above, so get(0) does not throw.
                        workingShiftEntity =
                            listWorkShift?.firstOrNull()
                        workingShiftEntity?.isSelectedWorkShift = true
                        mWorkShiftName = listWorkShift?.get(0)?.workingShiftName
                        mStartBreakTime = listWorkShift?.get(0)?.startBreakTime
                        mEndBreakTime = listWorkShift?.get(0)?.endBreakTime
                        mStartTime = listWorkShift?.get(0)?.startTime
                        mEndTime = listWorkShift?.get(0)?.endTime
                        mWorkingShiftCode = listWorkShift?.get(0)?.workingShiftCode
                    }
                }
            }
            //xử lý chọn mặc định vào trường hợp vào dialog
            else if (mState == EntityState.EDIT) {
                // In the EDIT state the emptiness check is skipped, but the safe calls make a null
                // or empty list produce null fields rather than an exception.
                listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.isSelectedWorkShift =
                    true
                mWorkShiftName =
                    listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.workingShiftName
                mStartBreakTime =
                    listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.startBreakTime
                mEndBreakTime =
                    listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.endBreakTime
                mStartTime =
                    listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.startTime
                mEndTime =
                    listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.endTime
                mWorkingShiftCode =
                    listWorkShift?.firstOrNull { it.workingShiftID == mWorkingShiftID }?.workingShiftCode
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo sự kiện
     */
    private fun initEvents() {
        try {
            // disableView runs before the callback so that a repeated tap does not send the values
            // twice.
            requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                MISACommon.disableView(it)
                mConsumer?.invoke(
                    workingShiftEntity,
                    mWorkingShiftID,
                    mWorkShiftName,
                    mStartBreakTime,
                    mEndBreakTime,
                    mStartTime,
                    mEndTime,
                    mWorkingShiftCode
                )
                // The state-loss variant dismisses even after the host has saved its state, where
                // a plain dismiss would throw.
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                MISACommon.disableView(it)
                dismissAllowingStateLoss()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // Multiplying before dividing keeps integer precision: a width of 1080 gives 7560 / 8 =
        // 945 pixels.
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    companion object {
        /**
         * Hàm khởi tạo dialog danh sách ca làm việc
         *
         * @param workingShiftID truyền id ca làm việc vào
         * @param workingShiftEntities list ca làm việc
         * @param state trạng thái mở popup từ màn thêm hay sửa
         * @param consumer hàm lấy thông tin ca làm việc bị thay đổi
         */
        fun newInstance(
            workingShiftEntities: ArrayList<WorkingShiftEntity>,
            state: Int,
            workingShiftID: Int?,
            consumer: (
                WorkingShiftEntity?,
                Int?,
                String?,
                String?,
                String?,
                String?,
                String?,
                String?
            ) -> Unit
        ): DialogListWorkShift {
            // The bundle stays empty; the list, callback, state and ID are held only in fields of
            // this instance.
            val bundle = Bundle()
            val shift = DialogListWorkShift()
            shift.listWorkShift = workingShiftEntities
            shift.mConsumer = consumer
            shift.arguments = bundle
            shift.mState = state
            shift.mWorkingShiftID = workingShiftID
            return shift
        }
    }
}
