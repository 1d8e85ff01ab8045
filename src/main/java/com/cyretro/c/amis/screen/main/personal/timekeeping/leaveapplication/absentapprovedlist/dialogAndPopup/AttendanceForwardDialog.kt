/*
 * Lets a user hand one or more leave applications on to another approver and sends the change to
 * the timesheet service. initView restores the constructor values from the arguments, wires the
 * buttons, shows the applicants when there are several, and loads the last saved approver. Picking
 * an approver starts a picker activity. Its result arrives in onActivityResult, which writes the
 * first chosen employee into forwardAttendanceApprover, and validateButton then enables the send
 * button only while that approver has an id. forward packs the application ids, message and step
 * into a ChangeApproverParam. On success it saves the approver for next time, posts an event, runs
 * the callback and closes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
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
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

/**
 * creatorEmployeeId and nextStep are handed to the approver picker. A nextStep of -99 means there
 * is no process step, and when forwarding only values of 2 or more are sent as the step.
 */
class AttendanceForwardDialog(private var creatorEmployeeId: Int? = null,private var nextStep:Int? = null,private var listAttendance: ArrayList<LeaveApplicationEntity> = arrayListOf(), private val callBackSuccess: () -> Unit = {}) : BaseDialogFragment() {
    // The values also go into the arguments, which the framework gives back when it re-creates the
    // dialog through the no-argument form after a rotation or a restored process, and initView
    // reads them from there. callBackSuccess is not kept, so a re-created dialog only forwards.
    init {
        arguments = bundleOf("creatorEmployeeId" to creatorEmployeeId, "nextStep" to nextStep, "listAttendance" to MISACommon.convertObjectToJson(listAttendance))
    }
    override fun getLayoutId(): Int = R.layout.dialog_forward_attendance
    // The dialog is the screen width less the _24sdp dimension, so it is narrower than the screen
    // by that amount.
    override fun getLayoutWidth(): Int = (MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)).toInt()
    // Approver the request goes to. It is loaded from preferences in initView, replaced by an
    // empty AttendanceApprover in validateButton whenever it lacks approvalToID, and filled from
    // the picker result. It is written back to preferences only after a successful forward.
    private var forwardAttendanceApprover: AttendanceApprover? = null
    // Both pickers use this code, and onActivityResult treats their results alike.
    val requestCode = 1234
    override fun initView(view: View) {
        try {
            // The values are read back from the arguments rather than taken from the fields,
            // because on re-creation the fields hold the constructor defaults. If the JSON list
            // can't be read, the current list is kept.
            creatorEmployeeId = arguments?.getSerializable("creatorEmployeeId") as Int?
            nextStep = arguments?.getSerializable("nextStep") as Int?
            listAttendance = MISACommon.convertJsonToList(arguments?.getString("listAttendance"), object : TypeToken<ArrayList<LeaveApplicationEntity>>() {}.type) ?: listAttendance
            // Touches outside the dialog do not close it, so the typed message is not lost that
            // way. The cancel text and icon still close it.
            dialog?.setCanceledOnTouchOutside(false)
            requireView().apply {
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    dismiss()
                }

                findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                    dismiss()
                }

                findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                    forward()
                }

                findViewById<ConstraintLayout>(R.id.rlApprover).setOnClickListener {
                    // The picker is started by the dialog (the view in scope has a method of the
                    // same name whose result never reaches it).
                    // -99 means there is no process step to follow, so any employee can be picked.
                    // Otherwise the approver list for the creator's step is shown.
                    if (nextStep != -99){
                        val intent = Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                        intent.putExtra("EMPLOYEE_ID",creatorEmployeeId)
                        intent.putExtra("Step",nextStep)
                        intent.putExtra("prefix",EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode)
                        this@AttendanceForwardDialog.startActivityForResult(
                            intent,
                            requestCode
                        )
                    }else{
                        val i = Intent(mActivity, ChooseEmployeeActivity::class.java)
                        i.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                        this@AttendanceForwardDialog.startActivityForResult(i, requestCode)
                    }
                }
                val rcv = view.findViewById<RecyclerView>(R.id.rcv)
                initRcv(rcv)
                // Preselects the approver from the last successful forward. If this yields no
                // approver, or one without approvalToID, the following validateButton call turns
                // it into an empty approver.
                forwardAttendanceApprover = Gson().fromJson(
                    AppPreferences.getString("FORWARD_ATTENDANCE_APPROVER"),
                    AttendanceApprover::class.java
                )
                // This call must come before any picker result. It makes sure
                // forwardAttendanceApprover is non-null, and onActivityResult only fills an
                // existing object.
                validateButton()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // The applicant strip appears only when several applications are forwarded; with one
            // application it is hidden.
            if (listAttendance.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager =
                    LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                val list = arrayListOf<LeaveApplicationEntity>()

                // Keeps the first application for each employeeID in the original order, so each
                // applicant shows once. For employees A, B, A the adapter gets A, B.
                listAttendance.forEach {
                    if (!list.any { item -> item.employeeID == it.employeeID }) list.add(it)
                }

                val adapter = ForwardAdapter(requireContext(), list)
                rcv.adapter = adapter
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun forward() {
        try {
            // Applications without an attendance are skipped, and a missing attendanceID becomes
            // 0. Each id gets a trailing semicolon and the last one is dropped: ids 12 and 34 give
            // "12;34", and no applications give an empty string.
            val listAttendanceId =
                listAttendance.filter { it.attendance != null }
                    .joinToString("") { "${it.attendance?.attendanceID ?: 0};" }.dropLast(1)
            var content = requireView().findViewById<EditText>(R.id.edContent).text.toString().trim()
            // A blank message, including one made only of spaces, is replaced by the default
            // forward text.
            if (content.isEmpty()) content = getString(R.string.default_forward_msg)

            // With no approver, id 0 and an empty name would be sent, but validateButton keeps the
            // send button disabled in that case. The step is sent only when nextStep is 2 or more:
            // 3 stays 3, while 1, null or -99 become null.
            val param = ChangeApproverParam(
                requestIDs = listAttendanceId,
                approvalToID = forwardAttendanceApprover?.approvalToID ?: 0,
                approvalName = forwardAttendanceApprover?.approvalName ?: "",
                message = content,
                step = nextStep?.takeIf { it >= 2 }
            )

            val service = TimeSheetServiceRetrofit.newInstance()
            model.async(
                compositeDisposable,
                service.changeApprover(param),
                object : ICallbackResponse<Boolean> {
                    // Hides the loading indicator whatever the outcome; each branch below also
                    // hides it itself.
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    // The approver is saved only here, so a failed or rejected forward leaves the
                    // next preselection unchanged. UpdateCountRequestEvent is posted for its
                    // subscribers, then the caller's callback runs before the dialog closes.
                    override fun onSuccess(data: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        AppPreferences.setString("FORWARD_ATTENDANCE_APPROVER",Gson().toJson(forwardAttendanceApprover))
                        callBackSuccess.invoke()
                        dismiss()
                    }

                    // A general failure leaves the dialog open with its message and approver, so
                    // the user can send again.
                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // The notice goes on the dialog's child manager, because the dialog stays open
                    // for another approver to be picked.
                    override fun onNotExistApprovalName(error: String) {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification), error
                        ).show(childFragmentManager)
                    }

                    // The dialog is closed first, so the notice is shown on the activity's
                    // fragment manager, which outlives the dialog. The text names only the first
                    // application's fullName, even when several were sent.
                    override fun onWarningDuplicateAttendace(error: String?) {
                        super.onWarningDuplicateAttendace(error)
                        hideDialogLoading()
                        dismiss()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(getString(R.string.error_warning_duplicate), listAttendance.first().fullName.toString())
                        ).show(mActivity.supportFragmentManager)
                    }

                    // The dialog stays open here as well, so the user can choose a different
                    // approver and send again.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        ).show(childFragmentManager)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both pickers must return their choice as JSON under LIST_SELECTED_EMPLOYEE. Only the
        // first employee is used, and a pick that does not end with RESULT_OK changes nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val listEmployeeData = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
            val listEmployee: ArrayList<AttendanceEmployee>? =
                MISACommon.convertJsonToList(
                    listEmployeeData,
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
            // Fills the object that validateButton created or that came from preferences, keeping
            // its other fields such as attendanceTypeID.
            forwardAttendanceApprover?.apply {
                approvalToID = listEmployee?.get(0)?.employeeID
                approvalName = listEmployee?.get(0)?.employeeName
            }
            validateButton()
        }
    }
    private fun validateButton(){
        try {
            requireView().apply {
                // An approver counts as chosen only once approvalToID is set; a name alone is not
                // enough. Without it, a fresh approver carrying the first application's
                // attendanceTypeID replaces the current object. The send button is then disabled
                // and dimmed, and the required hint takes the place of the approver row.
                if (forwardAttendanceApprover?.approvalToID == null){
                    forwardAttendanceApprover = AttendanceApprover()
                    forwardAttendanceApprover?.attendanceTypeID = listAttendance[0].attendance?.attendanceTypeID
                    findViewById<TextView>(R.id.tvApprove).apply {
                        isEnabled = false
                        alpha = 0.5f
                    }
                    findViewById<AvatarView>(R.id.ivAvatar).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApprover).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.lnRequire).visibility = View.VISIBLE
                }else{
                    // With an approver, the row shows its name and an avatar built from that name
                    // and approvalToID, and the required hint is hidden.
                    findViewById<TextView>(R.id.tvApprove).apply {
                        isEnabled = true
                        alpha = 1f
                    }
                    findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvApprover).apply {
                        visibility = View.VISIBLE
                        text = forwardAttendanceApprover?.approvalName ?: ""
                    }
                    findViewById<LinearLayout>(R.id.lnRequire).visibility = View.GONE
                    findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(forwardAttendanceApprover?.approvalName
                            ?: "", ContextCompat.getColor(requireContext(), R.color.default_color_avatar))
                        .setAvatarCAndBFromId(forwardAttendanceApprover?.approvalToID)
                }
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
}
