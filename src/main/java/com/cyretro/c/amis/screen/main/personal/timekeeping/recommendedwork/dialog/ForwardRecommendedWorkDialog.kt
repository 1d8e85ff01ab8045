/*
 * Lets the user pick a new approver for the selected mission allowance items and send the transfer
 * request. initView restores the inputs, marks the item being viewed as selected, wires the
 * buttons and builds the employee strip. Tapping the approver row opens a picker activity, whose
 * result arrives in onActivityResult; that result fills forwardRecommendedWork, and validateButton
 * then redraws the approver area and the approve button. forward joins the selected IDs into a
 * ChangeApproverParam, sends it through TimeSheetServiceRetrofit and handles each callback
 * outcome. forwardRecommendedWork is the state shared by the picker result, the button state and
 * the request.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog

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
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

/**
 * Dialog that forwards the selected mission allowance items to another approver, chosen either
 * freely or from the next approval step. Its inputs are kept in the arguments too, so a dialog that
 * the system re-creates through the no-argument constructor after a rotation or a restored process
 * reads them back in initView; callBackSuccess is held in a field only, and does nothing then.
 */
class ForwardRecommendedWorkDialog(private var creatorEmployeeId: Int? = null,
    private var nextStep: Int? = null,
    private var listRecommendedWork: ArrayList<RecommendedWorkEntity> = ArrayList(),
                                   private var recommendedWorkEntity: RecommendedWorkEntity? = null,
                                   private val callBackSuccess: () -> Unit = {}) : BaseDialogFragment() {

    init {
        // The two lists of entities are stored as JSON strings, while the two Int? values go into
        // the bundle directly.
        arguments = bundleOf("creatorEmployeeId" to creatorEmployeeId, "nextStep" to nextStep,
            "listRecommendedWork" to MISACommon.convertObjectToJson(listRecommendedWork),
            "recommendedWorkEntity" to MISACommon.convertObjectToJson(recommendedWorkEntity))
    }

    // Holds only the chosen approver's ID and name. validateButton replaces it with an empty
    // entity whenever approvalToID is null, so after initView it is non-null and the apply blocks
    // in onActivityResult always have a target.
    private var forwardRecommendedWork: RecommendedWorkEntity? = null
    // Both pickers launched from the approver row use this one code, so onActivityResult reads
    // either result the same way.
    val requestCode = 1234


    override fun getLayoutId(): Int = R.layout.dialog_forward_attendance

    // The dialog is the screen width less the _24sdp dimension in pixels, which leaves a margin on
    // each side.
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(
            R.dimen._24sdp
        )

    override fun initView(view: View) {
        try {
            // A re-created dialog starts with an empty list and reads its inputs from the arguments.
            creatorEmployeeId = arguments?.get("creatorEmployeeId") as Int?
            nextStep = arguments?.get("nextStep") as Int?
            listRecommendedWork = listRecommendedWork.ifEmpty {
                // A null result from the JSON conversion falls back to an empty list.
                MISACommon.convertJsonToList<RecommendedWorkEntity>(arguments?.getString("listRecommendedWork"),
                    object : TypeToken<ArrayList<RecommendedWorkEntity>>() {}.type) ?: arrayListOf()
            }
            recommendedWorkEntity = recommendedWorkEntity ?: MISACommon.convertJsonToObject(
                arguments?.getString("recommendedWorkEntity"), RecommendedWorkEntity::class.java)
            // Every item's isSelect is overwritten so that only the item whose missionAllowanceID
            // matches the viewed entity stays selected. When there is no entity, the selection
            // passed in is kept as it is.
            recommendedWorkEntity?.let { detail ->
                listRecommendedWork.forEach { it ->
                    it.isSelect = it.missionAllowanceID == detail.missionAllowanceID //check dong dang xem
                }
            }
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
                // A nextStep of -99 opens the free employee picker, titled with the approver
                // string. Any other value, null included, opens the approval-step picker and
                // passes it the step, the creator's employee ID and the mission allowance
                // subsystem code as prefix.
                if (nextStep != null && nextStep == -99) {
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    startActivityForResult(intent,requestCode)
                } else {
                    //chon cap phe duyet tiep theo?
                    val intent = Intent(mActivity,
                        ChooseProcessApprovalActivity::class.java)
                    intent.putExtra("Step",nextStep)
                    intent.putExtra("EMPLOYEE_ID",creatorEmployeeId)
                    intent.putExtra("prefix",EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode)
                    startActivityForResult(intent,requestCode)
                }
            }
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            // Runs last, so the approve button starts disabled and the required hint shows until
            // an approver is set.
            validateButton()
        } catch (e: Exception) {
            // On an exception the dialog stays open with whatever was wired before the failure.
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK
        ) {
            // The picker returns a JSON list under LIST_SELECTED_EMPLOYEE, and a missing extra is
            // parsed as "". Only the first entry's employeeID and employeeName are copied.
            val dataConvert = MISACommon.convertJsonToList<RecommendedWorkEntity>(
                data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE)
                    ?: "", object : TypeToken<java.util.ArrayList<RecommendedWorkEntity?>?>() {}.type)
            forwardRecommendedWork?.apply {
                this.approvalToID = dataConvert?.get(0)?.employeeID
            }
            forwardRecommendedWork?.apply {
                this.approvalName = dataConvert?.get(0)?.employeeName
            }
            // If the first entry has no employeeID, validateButton resets forwardRecommendedWork
            // and the dialog returns to its empty state.
            validateButton()
        }
    }

    private fun validateButton() {
        try {
            // approvalToID alone decides the state. A name without an ID still counts as no
            // approver.
            if (forwardRecommendedWork?.approvalToID == null) {
                forwardRecommendedWork =
                    RecommendedWorkEntity()
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = false
                // A disabled button is also shown at half opacity, and it goes back to full
                // opacity once an approver is chosen.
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
                requireView().findViewById<TextView>(R.id.tvApprover).text = forwardRecommendedWork?.approvalName?:""
                // The avatar initials come from approvalName on the default avatar color, and
                // setAvatarCAndBFromId is then given approvalToID.
                requireView().findViewById<AvatarView>(R.id.ivAvatar)
                    .setTextAvatar(forwardRecommendedWork?.approvalName?:"",
                        ContextCompat.getColor(requireContext(), R.color.default_color_avatar))
                    .setAvatarCAndBFromId(forwardRecommendedWork?.approvalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun forward() {
        try {
            var list = ""
            // Selected items with IDs 12 and 40 build "12;40;", which the next step trims to
            // "12;40". A selected item without an ID adds 0. With nothing selected the list stays
            // "" and the request is still built.
            listRecommendedWork.filter { it.isSelect }
                .forEach { item ->
                    list = "$list${item.missionAllowanceID ?: 0};"
                }
            if (list.isNotEmpty()) {
                list = list.dropLast(1)
            }
            var msg = requireView().findViewById<EditText>(R.id.edContent).text.toString().trim()
            // Blank or whitespace-only input is replaced by default_forward_msg.
            if (msg.isEmpty()) {
                msg = getString(R.string.default_forward_msg)
            }
            // step is sent only when nextStep is 2 or more, so 1, -99 and null all send null. A
            // missing approver is sent as ID 0 with an empty name.
            val data = ChangeApproverParam(
                requestIDs = list,
                approvalToID = forwardRecommendedWork?.approvalToID ?: 0,
                approvalName = forwardRecommendedWork?.approvalName ?: "",
                message = msg,
                step = nextStep?.takeIf { it >= 2 }
            )
            val call = TimeSheetServiceRetrofit.newInstance()
            // model.async runs the call tied to compositeDisposable and reports the outcome
            // through the callback object below.
            model.async(
                compositeDisposable,
                call.transferMissionAllowance(data),
                object : ICallbackResponse<Boolean> {
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }
                    // When the server rejects the approver, the loading indicator is closed and an
                    // info dialog is shown without dismissing, so the user can pick another
                    // approver.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(getString(R.string.notification),
                            getString(R.string.invalid_approver_request))
                            .show(childFragmentManager)
                    }

                    // The message text from the server is shown as it is, and the forward dialog
                    // stays open.
                    override fun onNotExistApprovalName(msg: String) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            msg
                        ).show(childFragmentManager)
                    }

                    // UpdateCountRequestEvent is posted to the default EventBus before the success
                    // callback runs and the dialog dismisses itself.
                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        callBackSuccess.invoke()
                        dismiss()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // one entry per distinct employee among the selected items
            val listEmployeeId = arrayListOf<Int>()
            // The strip appears only when more than one item was passed in, counting unselected
            // items as well. A single item leaves it hidden.
            if (listRecommendedWork.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                val listFilter = arrayListOf<RecommendedWorkEntity>()
                // Selected items for employees 3, 3 and 7 give two entries: the first item of
                // employee 3 and the item of employee 7. A null employeeID is never added to
                // listEmployeeId, so every selected item without one gets its own entry.
                listRecommendedWork.forEach { item ->
                    if (item.isSelect && !listEmployeeId.contains(item.employeeID)) {
                        listFilter.add(item)
                        item.employeeID?.let { employeeId ->
                            listEmployeeId.add(employeeId)
                        }
                    }
                }
                rcv.adapter = ForwardAdapter(requireContext(), listFilter)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
