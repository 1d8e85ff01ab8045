package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IBaseView, IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    private val requestCode: Int = 0

    lateinit var mLateInEarlyOut: LateInEarlyOut
    private var state: Int = EntityState.ADD
    private var mApprovalName: String? = null
    private var mApprovalID: Int? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    /**
     * Holds the relater names exactly as shown in tvRelater, without a trailing ";".
     */
    private var mListRelaterName: String = ""
    private var mListRelaterID: String = ""

    /**
     * Chọn nhân viên (người phê duyệt, người liên quan)
     */
    private fun chooseEmployee(
        titleHeader: String,
        singleChooseMode: Boolean = true,
        type: Int,
        canChooseNone: Boolean = false,
    ) {
        try {
            // The process-approval screen is used for picking an approver only when a process
            // applies and MISACommon.isMisa() is false. Every other case falls through to the
            // generic employee picker below.
            if (type == EChooseEmployee.APPROVER && !MISACommon.isMisa() && mProcess?.isApply == true) {
                navigator.addFragment(R.id.frChooseEmployee, ChooseProcessApprovalFragment.newInstance(
                    employeeID = mLateInEarlyOut.employeeID,
                    subsystemCode = EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                    title = getString(R.string.approver),
                    if (state != EntityState.ADD && mApprovalID != null) AttendanceEmployee(mApprovalID, employeeName = mApprovalName)
                    else null,
                    calculateNextStep()
                ) {
                    // The picked approver updates the label and the stored name and ID, then the
                    // send button is revalidated.
                    requireView().findViewById<TextView>(R.id.tvApproval).text = it.employeeName
                    mApprovalName = it.employeeName
                    mApprovalID = it.employeeID
                    validateButtonSendNewOvertime()
                })
                // Returning here keeps the generic picker from opening as well.
                return
            }
            val intent = Intent(context, ChooseEmployeeActivity::class.java)
            intent.putExtra(MISAConstant.SCREEN_TITLE, titleHeader)
            intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
            intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)//lưu lại type để xử lý dữ liệu trước trả dữ liệu
            intent.putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)
            if (type == EChooseEmployee.RELATER && !mLateInEarlyOut.relateIDs.isNullOrEmptyOrBlankValue()) {
                // relateIDs and relateNames are parallel ";"-separated lists matched by position.
                // For example, "12;15" with "An;Binh" gives (12, An) and (15, Binh).
                val listRelateIdTemp = mLateInEarlyOut.relateIDs?.split(";")
                val listRelateNameTemp = mLateInEarlyOut.relateNames?.split(";")

                val listRelaterChoosed = mutableListOf<AttendanceEmployee>()
                if (!listRelateIdTemp.isNullOrEmpty() && !listRelateNameTemp.isNullOrEmpty()) {
                    for ((index, str) in listRelateIdTemp.withIndex()) {
                        // An entry whose ID does not parse as Int, such as the blank after a
                        // trailing ";", is skipped along with the name at the same index.
                        val id = str.trim().toIntOrNull()
                        if (id != null) {
                            listRelaterChoosed.add(
                                AttendanceEmployee(
                                    id, employeeName = listRelateNameTemp[index].trim(),
                                    liEmployeeNumber = listRelateNameTemp[index].trim()
                                )
                            )
                        }
                    }
                }
                // The preselected relaters reach the picker as a JSON list.
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(listRelaterChoosed))
            } else if (type == EChooseEmployee.APPROVER && (mLateInEarlyOut.approvalToID ?: 0) > 0) {
                intent.putExtra(
                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                    Gson().toJson(
                        arrayListOf(
                            AttendanceEmployee(
                                employeeID = mLateInEarlyOut.approvalToID,
                                employeeName = mLateInEarlyOut.approvalName,
                                liEmployeeNumber = mLateInEarlyOut.approvalName
                            )
                        )
                    )
                )
            }
            // The picked employees come back to this fragment's activity result with this request
            // code. CHOOSE_EMPLOYEE_TYPE tells which field they fill.
            startActivityForResult(intent, this.requestCode)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị nút chức năng theo trạng thái đơn
     */
    private fun displayAction() {
        // A status not listed here leaves the action views unchanged.
        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut.status)) {

            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // The options icon is hidden while adding, editing or in view-only mode.
                if (state == EntityState.EDIT || state == EntityState.ADD || state == EntityState.VIEW_AND_DO_NOTHING)
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                else requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                // Under an applied process, a step short of the last with a non-zero nextStep
                // offers transfer instead of approve, and the last step offers approve only. For
                // example, with 3 process steps, step 2 shows transfer and step 3 shows approve.
                if (!MISACommon.isMisa() && mProcess?.isApply == true && mLateInEarlyOut.isProcess == true) {
                    if (mLateInEarlyOut.nextStep != 0 && mLateInEarlyOut.step != mProcess?.processApprovalStep?.size) {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                } else {
                    // Without an applied process, both approve and transfer are offered.
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                }
            }

            // An approved application can still be rejected, but it cannot be approved or
            // transferred again.
            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    arrayListOf<Any>(1, 1.0, true).contains(mLateInEarlyOut.isProcess)
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }

            // A rejected application can be approved again, but it cannot be rejected or
            // transferred.
            ELeaveApplicationStatus.REJECTED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    arrayListOf<Any>(1, 1.0, true).contains(mLateInEarlyOut.isProcess)
                }
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
        }
    }

    /**
     * Hiển thị ghi chú
     */
    private fun displayNotes() {
        try {
            noteFragment?.setFullNote_(mLateInEarlyOut.notes)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị danh sách người liên quan
     */
    private fun displayRelater() {
        try {
            // Null names become "" and spaces are trimmed, so the trailing-";" check sees the real
            // last character.
            mLateInEarlyOut.relateNames = mLateInEarlyOut.relateNames?.trim().orEmpty()
            // A trailing ";" is dropped for display, so "An;Binh;" shows as "An;Binh".
            if (!mLateInEarlyOut.relateNames.isNullOrEmptyOrBlankValue() && mLateInEarlyOut.relateNames!!.matches(".*;$".toRegex())) {
                requireView().findViewById<TextView>(R.id.tvRelater).text = mLateInEarlyOut.relateNames!!.dropLast(1)
                mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
            } else {
                if (!mLateInEarlyOut.relateNames.isNullOrEmptyOrBlankValue()) {
                    requireView().findViewById<TextView>(R.id.tvRelater).text = mLateInEarlyOut.relateNames
                    mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
                } else {
                    // With no names, the cached relater IDs are cleared too, so names and IDs stay
                    // empty together.
                    requireView().findViewById<TextView>(R.id.tvRelater).text = ""
                    mListRelaterName = ""
                    mListRelaterID = ""
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
