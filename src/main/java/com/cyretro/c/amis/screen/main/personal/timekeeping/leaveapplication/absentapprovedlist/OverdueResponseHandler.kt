/*
 * Decides, from the overdue check result for a batch of selected applications, whether to approve
 * at once, refuse, or ask before approving only the valid ones. A null response shows an error
 * toast. An all-valid result goes straight to approval, and an all-expired result shows an
 * information dialog. A mixed result asks for confirmation and, on agreement, rebuilds the valid
 * items and opens ApproveDialog. Both approval paths branch on mProcess?.isApply, which adds a
 * same-approver check first. The ids list is used only in the all-valid, isApply case.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

// Handles the overdue check result before approving the selected applications
class OverdueResponseHandler(
    private val fragment: ToMeAttendanceFragment,
    private val ids: List<Int>
) : (OverdueResponse?) -> Unit {
    override fun invoke(response: OverdueResponse?) {
        if (response != null) {
            val isAllValid = response.isAllValid
            // isAllValid is nullable, so only an explicit true counts; null or false falls through
            // to the expiry checks.
            if (isAllValid == true) {
                // All applications are valid - proceed with approval
                if (fragment.mProcess?.isApply == true) {
                    // ids [3, 7] become "3,7" for the same-approver check.
                    fragment.checkSameApproverAndApprove(ids.joinToString(","))
                } else {
                    fragment.approveLeaveApplication()
                }
            } else {
                val isAllExpired = response.isAllExpired
                // Only an explicit true counts here too, so a null isAllExpired is handled as a
                // partial overdue case.
                if (isAllExpired == true) {
                    // All applications are overdue
                    val dialog = ModernDialogInfo.newInstance(
                        fragment.getString(R.string.notification),
                        fragment.getString(R.string.All_application_overdue)
                    )
                    dialog.show(fragment.childFragmentManager)
                } else {
                    // Some applications are overdue
                    val message = String.format(
                        fragment.getString(R.string.overdue_application_approve_confirm),
                        fragment.getString(R.string.leaveApplication),
                        response.fullNameExpired
                    )
                    // The message fills the format string's two placeholders in order with the
                    // leaveApplication text and response.fullNameExpired. The lambda below runs
                    // only when the user agrees.
                    val confirmDialog = ModernDialogConfirm.newInstance(
                        message,
                        fragment.getString(R.string.notification),
                        fragment.getString(R.string.agree),
                        fragment.getString(R.string.cancel)
                    ) {
                        // Round-trips ListValid through JSON to get a typed list of
                        // LeaveApplicationEntity.
                        val json = Gson().toJson(response.ListValid)
                        val type = object : TypeToken<ArrayList<LeaveApplicationEntity?>?>() {}.type
                        val list = MISACommon.convertJsonToList<LeaveApplicationEntity>(json, type)
                        // A null conversion result does nothing, with no dialog or toast.
                        if (list != null) {
                            for (item in list) {
                                // Each item gets a fresh Attendance that carries only its own
                                // attendanceID, which the same-approver check below reads back.
                                item.attendance = Attendance(attendanceID = item.attendanceID)
                            }
                            if (fragment.mProcess?.isApply == true) {
                                // Joins the rebuilt attendance IDs, so 3 and 7 become "3,7"; only
                                // the still-valid applications are checked, not the original ids.
                                fragment.mPresenter.checkSameApprover(2, list.map { it.attendance?.attendanceID.toString() }
                                    .joinToString(","),
                                 { mode: Int? ->
                                    when (mode) {
                                        // Only mode 5 opens the approval dialog; any other value,
                                        // including null, shows the multi-approval error.
                                        5 -> {
                                            val dialog = ApproveDialog(list) {
                                                // Clear selection and hide the bottom bar
                                                try {
                                                    fragment.clearDataSelect()
                                                    fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom)
                                                        .visibility = View.GONE
                                                } catch (e: Exception) {
                                                    MISACommon.handleException(e)
                                                }
                                            }
                                            // ApproveDialog gets only the still-valid items and is
                                            // shown on the activity's fragment manager rather than
                                            // the fragment's child manager.
                                            dialog.show(fragment.mActivity.supportFragmentManager)
                                        }
                                        else -> {
                                            val errorDialog = ModernDialogInfo.newInstance(
                                                null,
                                                fragment.getString(R.string.false_approve_multi_attendance_process),
                                                null
                                            )
                                            errorDialog.show(fragment.mActivity.supportFragmentManager)
                                        }
                                    }
                                })
                            } else {
                                // Without isApply, the valid items go to ApproveDialog directly,
                                // with no same-approver check.
                                val dialog = ApproveDialog(list) {
                                    // Clear selection and hide the bottom bar
                                    try {
                                        fragment.clearDataSelect()
                                        fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom)
                                            .visibility = View.GONE
                                    } catch (e: Exception) {
                                        MISACommon.handleException(e)
                                    }
                                }
                                dialog.show(fragment.mActivity.supportFragmentManager)
                            }
                        }
                    }
                    // Shown on the child fragment manager, so it is tied to this fragment, unlike
                    // ApproveDialog, which is shown on the activity's manager.
                    confirmDialog.show(fragment.childFragmentManager)
                }
            }
        } else {
            // Reached only when the response itself is null.
            MISACommon.showToastError(
                fragment.requireContext(),
                fragment.getString(R.string.ApplicationError)
            )
        }
    }
}
