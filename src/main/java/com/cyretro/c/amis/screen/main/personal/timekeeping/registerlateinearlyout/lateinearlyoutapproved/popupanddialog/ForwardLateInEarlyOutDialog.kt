/*
 * Lets the user forward one or more late-in/early-out requests to another approver. initView wires
 * the buttons and restores the last approver used. validateButton then enables or disables
 * forwarding depending on whether an approver ID is set. Tapping the approver row opens a picker,
 * and onActivityResult copies the first picked employee into the shared attendanceApprover before
 * revalidating. forward sends listId, the approver and a message to changeApproverLateInEarlyOut;
 * on success it saves the approver for next time, notifies listeners, runs the callback and
 * closes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceApprover
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ChangeApproverUpdateTimeKeeperParam
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

/**
 * listId is sent unchanged as requestIDs. listEntity only feeds the avatar row, and
 * callBackSuccess runs once after a successful forward, before the dialog closes.
 */
class ForwardLateInEarlyOutDialog(
    private val creatorEmployeeId: Int?,
    private val nextStep: Int?,
    private val listId:String,
    var listEntity:ArrayList<LateInEarlyOut>? = null,
    private val callBackSuccess: () -> Unit
) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    /**
     * The shared approver selection. It is read by forward, filled by onActivityResult, and
     * replaced with an empty instance by validateButton when it has no ID.
     */
    private var attendanceApprover :AttendanceApprover? = null
    /**
     * Both picker activities are launched with this code, and onActivityResult ignores results
     * carrying any other code.
     */
    val requestCode = 1234

    override fun getLayoutWidth(): Int {
        // Leaves a _24sdp margin in total across the screen width.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            // Tapping outside does not close the dialog, so only the cancel text or icon, or a
            // successful forward, dismisses it.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
               forward()
            }
            requireView().findViewById<ConstraintLayout>(R.id.rlApprover).setOnClickListener {
                // A nextStep of -99 opens the free employee picker. Any other value, including
                // null, opens the approval-process picker with that step, the creator's ID and the
                // late-in/early-out subsystem prefix.
                if (nextStep != null && nextStep == -99) {
                    val intent =
                        Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    startActivityForResult(intent, requestCode)
                } else {
                    val intent =
                        Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                    intent.putExtra("Step", nextStep)
                    intent.putExtra("EMPLOYEE_ID", creatorEmployeeId)
                    intent.putExtra("prefix", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode)
                    startActivityForResult(intent, requestCode)
                }
            }
            // Restores the approver saved by onSuccess under the same key, so the last successful
            // choice is pre-filled. Must run before validateButton, which decides the UI from it.
            attendanceApprover = Gson().fromJson(AppPreferences.getString("FORWARD_LATEINEARLYOUT_APPROVER"), AttendanceApprover::class.java)
            validateButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButton(){
        try {
            // With no ID, attendanceApprover is replaced by an empty instance. This keeps it
            // non-null, so the safe-call assignments in onActivityResult actually store the pick.
            // Forwarding is then disabled and dimmed to 0.5, the approver views are hidden while
            // keeping their space, and the required hint is shown.
            if (attendanceApprover?.approvalToID == null) {
                attendanceApprover = AttendanceApprover()
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 0.5f
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.VISIBLE

            } else {
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 1f
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.GONE
                val tvApprover =
                    requireView().findViewById<TextView>(R.id.tvApprover)
                tvApprover.text = attendanceApprover?.approvalName ?: ""

                // The value returned by setTextAvatar is then given the approver ID via
                // setAvatarCAndBFromId.
                val imageAvatar =
                    requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                        attendanceApprover?.approvalName ?: "",
                        ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                    )
                imageAvatar.setAvatarCAndBFromId(
                    attendanceApprover?.approvalToID
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun forward(){
        try {
            var comment =
                requireView().findViewById<EditText>(R.id.edContent).text.toString()
                    .trim()

            // A comment that is blank after trimming is replaced by the default forward message,
            // so the request never carries an empty message.
            if (comment.isEmpty()) {
                comment = getString(R.string.default_forward_msg)
            }
            // step is sent only when nextStep is 2 or more. For example, nextStep 3 sends 3, while
            // 1, -99 or null send null. The 0 and "" fallbacks apply only if no approver is set.
            val param = ChangeApproverUpdateTimeKeeperParam(
                requestIDs = listId,
                approvalToID = attendanceApprover?.approvalToID ?: 0,
                approvalName = attendanceApprover?.approvalName ?: "",
                message = comment,
                step = if (nextStep != null && nextStep >= 2) nextStep else null
            )
            val service: ITimesheetAPI =
                TimeSheetServiceRetrofit.newInstance()
            // The request is tracked by compositeDisposable, so it is tied to this dialog's
            // disposables. The outcome arrives through the callbacks below.
            this.model.async(
                compositeDisposable,
                service.changeApproverLateInEarlyOut(param),
                object : ICallbackResponse<Boolean> {
                    // The backend rejected the chosen approver. An info dialog is shown and this
                    // dialog stays open, so another approver can be picked.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        val dialog = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        )
                        dialog.show(childFragmentManager)
                    }

                    override fun onSuccess(response: Boolean?) {
                        // Subscribers to UpdateCountRequestEvent are told to refresh their counts.
                        // The approver is then saved under the key initView reads, the caller's
                        // callback runs, and only then is the dialog dismissed.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        if (attendanceApprover != null)
                            AppPreferences.setString(
                                "FORWARD_LATEINEARLYOUT_APPROVER",
                                Gson().toJson(attendanceApprover)
                            )
                        callBackSuccess.invoke()
                        dismiss()

                    }

                    // A generic error is shown and the dialog stays open, keeping the entered
                    // comment and approver for a retry.
                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // Hides the loading indicator again once the call finishes, in addition to the
                    // outcome-specific callbacks.
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }
                })
        } catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView){
        try {
            // listEntity must be set by the caller. The row appears only when the raw list has
            // more than one entry. It then keeps the first entry per employeeID; for example,
            // entries for employees 5, 5 and 7 give two avatars, 5 and 7. Two entries for the same
            // employee still show the row, with one avatar.
            if (listEntity!!.size > 1){
                rcv.isVisible = true
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                val listRegisterDistinct = ArrayList<LateInEarlyOut>()
                listEntity?.forEach { lateInEarlyOut ->
                    if (listRegisterDistinct.none { lateInEarlyOut.employeeID == it.employeeID }) {
                        listRegisterDistinct.add(lateInEarlyOut)
                    }
                }

                rcv.adapter =
                    RejectAdapter(requireContext(), listRegisterDistinct)
            } else rcv.isVisible = false
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // A cancelled picker, or a result for another request code, leaves the current
            // approver unchanged.
            if (requestCode == this.requestCode && resultCode == RESULT_OK) {
                val listEmployeeString = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "";
                val listEmployee = MISACommon.convertJsonToList<AttendanceEmployee?>(
                    listEmployeeString,
                    object : TypeToken<ArrayList<AttendanceEmployee?>?>() {}.type
                )
                // Only the first selected employee becomes the approver. An empty list makes
                // get(0) throw, which is caught below, leaving the selection unchanged.
                attendanceApprover?.approvalToID = listEmployee?.get(0)?.employeeID
                attendanceApprover?.approvalName = listEmployee?.get(0)?.employeeName
                // Revalidating enables forwarding and shows the new name and avatar once an ID is
                // present.
                validateButton()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
