/*
 * Lets the user forward one or more shift-change requests to a different approver. initView wires
 * the buttons, shows a strip of distinct employees when more than one request is passed, and
 * restores the last approver used from preferences. validateButton enables the send button only
 * while forwardOvertime holds an approver id. Tapping the approver row opens a picker activity,
 * and onActivityResult copies the first employee it returns into forwardOvertime before validating
 * again. forward() posts the joined request ids, the approver and the message, then on success
 * caches the approver, posts a count event, runs callBackSuccess and dismisses.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardOvertime
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

// forward đơn đăng ký ca
class ForwardDialog(private val creatorEmployeeId: Int?, private val nextStep: Int?, private val listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>,private val callBackSuccess:()->Unit) : BaseDialogFragment() {

    /**
     * The chosen approver, shared by initView, validateButton, onActivityResult and forward.
     * validateButton swaps in an empty instance whenever no id is set, so the picker result has an
     * object to write into.
     */
    private var forwardOvertime: ForwardOvertime? = null

    /**
     * The same code is used for both picker activities, so onActivityResult handles a result from
     * either one the same way.
     */
    val requestCode: Int = 1234

    private fun forward() {
        try {
            // Builds a comma-separated id list in which a null id is sent as 0. For ids 5, null
            // and 7 this builds "5,0,7," and then trims it to "5,0,7".
            var listIds = ""
            listChangeShift.forEach {
                listIds += "${it.changeShiftID ?: 0},"
            }

            // Removes the trailing comma. An empty request list leaves the string empty.
            if (listIds.isNotEmpty()) {
                listIds = listIds.dropLast(1)
            }

            // The default text is sent when the typed content is blank after trimming.
            var forwardMessage = getString(R.string.default_forward_msg)
            requireView().findViewById<EditText>(R.id.edContent).text.toString().trim()
                .let {
                    if (it.isNotEmpty()) {
                        forwardMessage = it
                    }
                }

            // A step is sent only when it is 2 or higher. A step of 1 or -99 is sent as null.
            val param = ChangeApproverParam(
                listIds,
                forwardOvertime?.ApprovalToID ?: 0,
                forwardOvertime?.ApprovalName ?: "",
                forwardMessage,
                nextStep?.takeIf { it>=2 }
            )

            val api: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
            model.async(
                compositeDisposable, api.changeApproverChangeShift(param),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        // Caches the approver only after the server accepts the request, so the
                        // next time the dialog opens it is filled in with an approver that worked.
                        AppPreferences.setString(
                            "CACHE_FORWARD_CHANGE_SHIFT",
                            Gson().toJson(forwardOvertime)
                        )
                        // The caller's callback runs before the dialog is dismissed.
                        callBackSuccess.invoke()
                        dismiss()
                    }

                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    // The dialog stays open so the user can pick another approver, and the notice
                    // is shown on top of it.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        )
                            .show(childFragmentManager)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // With a single request the strip is hidden, since there is only one employee to show.
            if (listChangeShift.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                val listTran = ArrayList<ChangeShiftAppEmployeeModel>()
                // Keeps the first request of each employeeID and drops later ones. Employees A, B,
                // A give A, B.
                listChangeShift.forEach { itTran ->
                    if (listTran.none { it.employeeID == itTran.employeeID }) {
                        listTran.add(itTran)
                    }
                }//Lấy ra danh sách duy nhất
                rcv.adapter = ForwardAdapter(requireContext(), listTran)

            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButton() {
        try {
            // With no approver id, the send button is disabled at half opacity, the avatar and
            // name are hidden, and the required-field hint is shown.
            if (forwardOvertime?.ApprovalToID == null) {
                forwardOvertime = ForwardOvertime()
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 0.5f
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 1f
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility =
                    View.GONE
                // A null name shows as blank, while the avatar colours still follow the id.
                requireView().findViewById<TextView>(R.id.tvApprover).text =
                    forwardOvertime?.ApprovalName ?: ""
                requireView().findViewById<AvatarView>(R.id.ivAvatar)
                    .setTextAvatar(
                        forwardOvertime?.ApprovalName ?: "",
                        ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                    )
                    .setAvatarCAndBFromId(forwardOvertime?.ApprovalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_forward_attendance
    /**
     * The dialog is the screen width less one _24sdp margin.
     */
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(
            R.dimen._24sdp
        )


    override fun initView(view: View) {
        try {
            // Only the cancel controls or a successful forward close the dialog, so a stray tap
            // cannot lose the typed message.
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel)
                .setOnClickListener { dismiss() }
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                forward()
            }
            requireView().findViewById<ConstraintLayout>(R.id.rlApprover).setOnClickListener {
                // A step of -99 opens the free employee picker. Any other step opens the
                // process-approval picker with the step, the change-shift subsystem code and the
                // creator's id.
                if (nextStep != null && nextStep == -99) {
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    startActivityForResult(intent, requestCode)
                } else {
                    val intent = Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                    intent.putExtra("Step", nextStep)
                    intent.putExtra("prefix", EnumTimeKeepingType.CHANGE_SHIFT.subSystemCode)
                    intent.putExtra("EMPLOYEE_ID", creatorEmployeeId)
                    startActivityForResult(intent, requestCode)
                }
            }
            initRcv(
                view.findViewById(R.id.rcv)
            )
            // Restores the last approver that was forwarded successfully, reading "" when nothing
            // is stored.
            forwardOvertime = MISACommon.convertJsonToObject(
                AppPreferences.getString(
                    "CACHE_FORWARD_CHANGE_SHIFT",
                    ""
                ) ?: "", ForwardOvertime::class.java
            )
            // This must run after the restore so that the button state and avatar match the cached
            // approver.
            validateButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from this dialog's own pickers updates the approver.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val listEmployeeStr =
                data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE).orEmpty()
            val typeEmployee = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<AttendanceEmployee>(listEmployeeStr, typeEmployee)
            // Only the first selected employee is used as the approver.
            forwardOvertime?.apply {
                ApprovalToID = listEmployee?.get(0)?.employeeID
            }
            forwardOvertime?.apply {
                ApprovalName = listEmployee?.let { lit -> lit[0]?.employeeName }
            }
            validateButton()
        }
    }

}
