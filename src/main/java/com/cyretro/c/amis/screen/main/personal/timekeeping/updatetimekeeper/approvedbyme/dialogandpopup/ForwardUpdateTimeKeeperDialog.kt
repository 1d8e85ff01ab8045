/*
 * Lets a user forward a set of update-timekeeper requests to another approver and send an optional
 * message with them. initView wires the buttons and restores the last approver used from
 * AppPreferences, then validateButton syncs the approve button and approver row with
 * attendanceApprover, the state every method shares. Tapping the approver row opens a chooser
 * activity, and onActivityResult copies the first selected employee into attendanceApprover and
 * revalidates. Tapping approve calls forward, which sends the change-approver request; on success
 * it saves the approver for next time, runs the callback and closes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceApprover
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ChangeApproverUpdateTimeKeeperParam
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import kotlinx.android.synthetic.main.dialog_forward_attendance.*

import org.greenrobot.eventbus.EventBus

import java.lang.reflect.Type

/**
 * listId is sent unchanged as requestIDs, listEntity only feeds the avatar row, and
 * callBackSuccess runs once after a successful forward, before dismiss.
 */
class ForwardUpdateTimeKeeperDialog(
    private val creatorEmployeeId: Int?,
    private val nextStep: Int?,
    private val listId: String,
    var listEntity: ArrayList<UpdateTimekeeper>? = null,
    private val callBackSuccess: () -> Unit
) : BaseDialogFragment() {
    /**
     * Null until initView reads preferences; validateButton replaces an approver without an id
     * with an empty object, so the apply blocks in onActivityResult have something to fill.
     */
    private var attendanceApprover: AttendanceApprover? = null
    /**
     * Both chooser launches use this same code, and onActivityResult ignores results carrying any
     * other code.
     */
    val requestCode: Int = 1234

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        try {
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            tvCancel.setOnClickListener {
                dismiss()
            }
            imgCancel.setOnClickListener {
                dismiss()
            }
            tvApprove.setOnClickListener {
                forward()
            }
            rlApprover.setOnClickListener {
                // The condition reduces to nextStep != -99: null or any other step opens the
                // process approval chooser with step, creator and prefix, while -99 opens the
                // plain employee picker.
                if (nextStep == null || nextStep != -99) {
                    val intent = Intent(mActivity, ChooseProcessApprovalActivity::class.java).apply {
                        putExtra("Step", nextStep)
                        putExtra("EMPLOYEE_ID", creatorEmployeeId)
                        putExtra(
                            "prefix",
                            EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode
                        )
                    }
                    startActivityForResult(intent, requestCode)
                } else {
                    //Chon nguoi duyet
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java).apply {
                        putExtra(
                            MISAConstant.SCREEN_TITLE,
                            getString(R.string.approver)
                        )
                    }
                    startActivityForResult(intent, requestCode)
                }
            }
            // Same key that onSuccess writes, so the approver chosen on the last successful
            // forward is preselected; validateButton must run after this so the button reflects
            // it.
            val jsonApprover =
                AppPreferences.getString("FORWARD_UPDATE_TIMEKEEPER", "")
            attendanceApprover = MISACommon.convertJsonToObject(jsonApprover ?: "", AttendanceApprover::class.java)
            validateButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * ham init rcv
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRcv(rcv: RecyclerView) {
        try {
            // The avatar row shows only for more than one request; a null listEntity throws here
            // and the catch below handles it.
            if (listEntity!!.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager =
                    LinearLayoutManager(
                        mActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                // Keeps the first request per employeeID, so requests from employees 5, 5 and 7
                // give two avatars, and two requests from one employee give a single avatar.
                val list = arrayListOf<UpdateTimekeeper>()
                listEntity?.forEach {
                    if (list.none { item -> item.employeeID == it.employeeID }) {
                        list.add(it)
                    }
                }
                rcv.adapter = RejectAdapter(requireContext(), list)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * ham valid button
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun validateButton() {
        try {
            //Neu chua chon
            if (attendanceApprover?.approvalToID == null) {
                attendanceApprover = AttendanceApprover()
                tvApprove.isEnabled = false
                tvApprove.alpha = 0.5f
                ivAvatar.visibility = View.INVISIBLE
                tv.visibility = View.INVISIBLE
                tvApprover.visibility = View.INVISIBLE
                lnRequire.visibility = View.VISIBLE
            } else {
                // An approver with an id enables the button and shows the name, falling back to an
                // empty string when approvalName is null.
                tvApprove.isEnabled = true
                tvApprove.alpha = 1.0f
                ivAvatar.visibility = View.VISIBLE
                tv.visibility = View.VISIBLE
                tvApprover.visibility = View.VISIBLE
                lnRequire.visibility = View.GONE
                tvApprover.text = attendanceApprover?.approvalName ?: ""
                ivAvatar.setTextAvatar(
                    attendanceApprover?.approvalName ?: "",
                    ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                )
                    .setAvatarCAndBFromId(attendanceApprover?.approvalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    /**
     * ham lay kich thuoc man
     */
    override fun getLayoutWidth(): Int {
        // The dialog spans the screen width minus a _24sdp margin.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    private fun forward() {
        try {
            // Blank or whitespace-only input falls back to the default forward message.
            var content = edContent.text.toString().trim()
            if (content.isEmpty()) {
                content = getString(R.string.default_forward_msg)
            }
            // The 0 and empty-name fallbacks only apply if forward runs without an id, since
            // validateButton keeps the button disabled in that case.
            val param = ChangeApproverUpdateTimeKeeperParam(
                requestIDs = listId,
                approvalToID = attendanceApprover?.approvalToID ?: 0,
                approvalName = attendanceApprover?.approvalName ?: "",
                message = content,
                step = if (nextStep in 2..Integer.MAX_VALUE) nextStep else null
            )
            val api = TimeSheetServiceRetrofit.newInstance()
            // The request is tied to compositeDisposable, and its outcome arrives through the
            // callback methods below.
            model.async(
                compositeDisposable,
                api.changeApproverUpdateTimeKeeper(param),
                object : ICallbackResponse<Boolean> {
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    // Rejection of the chosen approver is shown in an info dialog, and this dialog
                    // stays open so another approver can be picked.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request),
                        ).show(childFragmentManager)
                    }

                    // The server's own message is shown as given; the dialog stays open.
                    override fun onNotExistApprovalName(message: String) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            message,
                        ).show(childFragmentManager)
                    }

                    // Any other failure shows a generic application error and keeps the dialog
                    // open.
                    override fun onFail(message: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // Posts an event so request counts refresh, saves the approver so the next
                    // forward preselects it, then runs the callback and dismisses.
                    override fun onSuccess(result: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        attendanceApprover?.let {
                            AppPreferences.setString(
                                "FORWARD_UPDATE_TIMEKEEPER", Gson().toJson(it)
                            )
                        }
                        callBackSuccess()
                        dismiss()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // A cancelled chooser or any other request code leaves the current approver unchanged.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val listJson = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
                val type: Type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                // Both choosers are read through the same selected-employee extra, and only the
                // first entry is used; an empty list throws at get(0), which the catch below
                // handles, before either field changes.
                val list: ArrayList<AttendanceEmployee>? = MISACommon.convertJsonToList(listJson, type)
                attendanceApprover?.apply {
                    approvalToID = list?.get(0)?.employeeID
                }
                attendanceApprover?.apply {
                    approvalName = list?.get(0)?.employeeName
                }
                // Re-running validation enables the approve button once an employeeID has arrived.
                validateButton()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
