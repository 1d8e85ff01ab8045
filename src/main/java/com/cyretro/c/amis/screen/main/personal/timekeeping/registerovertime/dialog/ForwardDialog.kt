/*
 * Shows a dialog that forwards one or more overtime requests to a different approver. When it
 * opens, it restores the last approver saved under the CACHE_FORWARD_OVERTIME preference.
 * validateButton keeps the approve button and the approver row in step with whether an approver ID
 * is held. Tapping the approver row starts a picker activity, and its JSON result fills
 * forwardOvertime through onActivityResult. Tapping approve sends every request ID, the approver
 * and a comment to the timesheet service; only a successful call saves the approver again, posts
 * UpdateCountRequestEvent, runs callBackSuccess and closes the dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog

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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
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
 * nextStep picks which picker the approver row opens, and it is also sent with the request when it
 * is 2 or more; listOvertime supplies both the IDs sent and the avatars shown.
 */
class ForwardDialog(
    private val creatorEmployeeId: Int?,
    private val nextStep: Int?,
    private val listOvertime: ArrayList<OverTime>,
    private val callBackSuccess: () -> Unit
) : BaseDialogFragment() {
    /**
     * Stays null until initView parses the cache; validateButton replaces it with an empty
     * instance when no ID was cached, so the result handler has an object to write into.
     */
    private var forwardOvertime: ForwardOvertime? = null
    /**
     * Both pickers are started with this code, and onActivityResult accepts only results that
     * carry it.
     */
    val requestCode = 1234
    override fun getLayoutWidth(): Int {
        // The dialog width is the screen width minus the _24sdp dimension, which leaves a margin
        // on each side.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    override fun initView(view: View) {
        try {
            // Touching outside does not dismiss the dialog; only the two cancel controls or a
            // successful forward close it.
            dialog?.setCanceledOnTouchOutside(false)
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
                // Any nextStep other than -99, null included, opens the process approval picker
                // with the creator, the step and the overtime subsystem code; -99 opens the
                // general employee picker titled as approver instead.
                if (nextStep == null || nextStep != -99) {
                    val intent = Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                    intent.putExtra(
                        "EMPLOYEE_ID",
                        creatorEmployeeId
                    )
                    intent.putExtra(
                        "Step",
                        nextStep
                    )
                    intent.putExtra(
                        "prefix",
                        EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode
                    )
                    startActivityForResult(intent, requestCode)
                } else {
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    startActivityForResult(intent, requestCode)
                }
            }
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            // The approver from the last successful forward is read back so it appears
            // preselected; a missing value reaches the parser as an empty string.
            val strForward = AppPreferences.getString("CACHE_FORWARD_OVERTIME", "")
            forwardOvertime =
                MISACommon.convertJsonToObject(strForward ?: "", ForwardOvertime::class.java)
            // This runs after the cache is parsed, so the button state reflects any restored
            // approver.
            validateButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * check button approve
     */
    private fun validateButton() {
        try {
            // With no approver ID, the approve button is disabled and dimmed, the avatar and name
            // are hidden, and the required hint is shown; the fresh instance also drops any cached
            // name that had no ID.
            if (forwardOvertime?.ApprovalToID == null) {
                forwardOvertime = ForwardOvertime()
                val tvApprove = requireView().findViewById<TextView>(R.id.tvApprove)
                tvApprove.isEnabled = false
                tvApprove.alpha = 0.5f
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.VISIBLE
            } else {
                val tvApprove = requireView().findViewById<TextView>(R.id.tvApprove)
                tvApprove.isEnabled = true
                tvApprove.alpha = 1.0f
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                val tvApprover = requireView().findViewById<TextView>(R.id.tvApprover)
                tvApprover.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.GONE
                // A missing name shows as empty text, and the same name with the default avatar
                // colour is passed to the avatar, followed by the approver ID.
                tvApprover.text = forwardOvertime?.ApprovalName ?: ""
                requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    forwardOvertime?.ApprovalName ?: "",
                    ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                )
                    .setAvatarCAndBFromId(forwardOvertime?.ApprovalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // A single request needs no employee strip, so the strip appears only for two or more
            // requests.
            if (listOvertime.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                var listDis = ArrayList<OverTime>()
                // Keeps the first request for each employeeID: requests from employees 7, 7 and 9
                // show two avatars, one for 7 and one for 9.
                listOvertime.forEach { overtime ->
                    if (!listDis.any { it.employeeID == overtime.employeeID }) {
                        listDis.add(overtime)
                    }
                }
                rcv.adapter = ForwardAdapter(
                    requireContext(), listDis
                )
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * forward overtime requests
     */
    private fun forward() {
        try {
            // IDs are joined with semicolons and a null ID becomes 0: IDs 5, null and 8 build
            // "5;0;8;", and dropping the last character leaves "5;0;8".
            var listId = ""
            listOvertime.forEach {
                listId += "${it.overTimeID ?: 0};"
            }
            if (listId.isNotEmpty()) {
                listId = listId.dropLast(1)
            }
            var comment = requireView().findViewById<EditText>(R.id.edContent).text.toString().trim()
            // A blank or whitespace-only comment is replaced by the default forward message.
            if (comment.isEmpty()) {
                comment = getString(R.string.default_forward_msg)
            }
            // The step is sent only when it is 2 or more: 3 is sent as 3, while 1, -99 or null are
            // sent as null. A missing approver is sent as ID 0 with an empty name.
            val param = ChangeApproverParam(
                listId,
                forwardOvertime?.ApprovalToID ?: 0,
                forwardOvertime?.ApprovalName ?: "",
                comment,
                nextStep?.takeIf { it >= 2 })
            val timeSheetService = TimeSheetServiceRetrofit.newInstance()
            // The call is tied to compositeDisposable, and the callbacks below decide whether the
            // dialog closes or stays open.
            model.async(
                compositeDisposable,
                timeSheetService.changeApproverOvertime(param),
                object : ICallbackResponse<Boolean> {
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        // Other screens are told to refresh their request counts.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        // Only a successful forward saves the approver, so a failed attempt leaves
                        // the earlier cached approver in place.
                        forwardOvertime?.let {
                            AppPreferences.setString(
                                "CACHE_FORWARD_OVERTIME",
                                Gson().toJson(it)
                            )
                        }
                        // The caller's callback runs before the dialog is dismissed.
                        callBackSuccess.invoke()
                        dismiss()
                    }

                    // An approver the service rejects is reported in a child dialog, and this
                    // dialog stays open so another approver can be chosen.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        ).show(
                            childFragmentManager
                        )
                    }

                    // The server's message is shown exactly as received.
                    override fun onNotExistApprovalName(message: String) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            message
                        ).show(
                            childFragmentManager
                        )
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a different request code leaves the current approver unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val strData = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
            val typeToken = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            // The picker returns a JSON list of AttendanceEmployee; the first entry becomes the
            // approver, and validateButton then refreshes the approver row and button.
            val listEmployee = MISACommon.convertJsonToList<AttendanceEmployee>(strData, typeToken)
            forwardOvertime?.ApprovalToID = listEmployee?.get(0)?.employeeID
            forwardOvertime?.ApprovalName = listEmployee?.get(0)?.employeeName
            validateButton()
        }
    }
}
