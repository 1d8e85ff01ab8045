/*
 * A dialog that rejects the selected recommended-work entries in one request and shows a
 * horizontal strip of the affected employees above a reason box. newInstance stores the list, an
 * optional single entity and a success callback. If the single entity is set, initView first
 * reselects the list so only entries with its missionAllowanceID stay selected; it then builds the
 * strip and wires the buttons. reject reads the same isSelect flags to build the ID string and
 * sends status REJECTED. On success it posts UpdateCountRequestEvent, runs the callback and
 * dismisses; a limit response instead shows an info dialog and leaves this one open.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import org.greenrobot.eventbus.EventBus

class RejectRecommendedWorkDialog : BaseDialogFragment() {
    /**
     * Its items' isSelect flags are read by initRcv and reject, and initView overwrites them when
     * recommendedWorkEntity is set.
     */
    var listRecommendedWorkEntity: ArrayList<RecommendedWorkEntity>? = null
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    /**
     * Invoked only from onSuccess, after the count event is posted and before dismiss.
     */
    var callBackSuccess: (() -> Unit)? = null

    /**
     * The strip stays hidden when the list is null or empty; a non-empty list with nothing
     * selected still shows it, with an empty adapter.
     */
    private fun initRcv(rcv: RecyclerView) {
        try {
            rcv.visibility = View.GONE
            val listEmployeeID= ArrayList<Int>()
            if (!listRecommendedWorkEntity.isNullOrEmpty()) {
                val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                rcv.layoutManager = layoutManager
                // one selected entity per employee
                val listEmployee = ArrayList<RecommendedWorkEntity>()
                listRecommendedWorkEntity?.forEach {
                    // An entry is added only while its employeeID is absent from listEmployeeID,
                    // and the ID is recorded after adding, so repeated IDs keep the first selected
                    // entry.
                    if (it.isSelect&&!listEmployeeID.contains(it.employeeID)){
                        listEmployee.add(it)
                        it.employeeID?.toInt()?.let { employeeID -> listEmployeeID.add(employeeID) }
                    }
                }
                val adapter = RejectAdapter(context!!, listEmployee)
                rcv.adapter = adapter
                rcv.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null limit shows nothing, a Double is truncated to Int (5.0 gives 5), and any other type
     * shows 0.
     */
    private fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                val limitSend = if (limit is Double) limit.toInt() else 0
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.toast_limit_send_recomended_work), limitSend)
                ).show(this.parentFragmentManager)
            } catch (e: Exception) {
                    MISACommon.handleException(e)
            }
        }
    }

    private fun reject() {
        try {
            var listIDReject = ""
            // Each selected entry adds its missionAllowanceID and a semicolon, with null written
            // as 0: IDs 12, 30 and null give "12;30;0;", and the trailing ";" is then dropped.
            listRecommendedWorkEntity?.filter { it.isSelect }?.forEach {
                listIDReject += "${it.missionAllowanceID ?: 0};"
            }
            // With nothing selected the string stays empty and the request is still sent with it.
            if (listIDReject.isNotEmpty()) {
                listIDReject = listIDReject.dropLast(1)
            }
            var content = (requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim())
            // The text is trimmed first, so whitespace-only input also gets the default reject
            // message.
            if (content.isEmpty()) {
                content = getString(R.string.default_reject_msg)
            }
            val param = UpdateRequestParam(
                listIDReject,
                ELeaveApplicationStatus.REJECTED.code,
                content
            )
            val service = TimeSheetServiceRetrofit.newInstance()
            model.async(
                compositeDisposable, service.updateRequestMissionAllowance(param),
                object : ICallbackResponse<Boolean> {

                    // Hides the loading dialog itself and keeps this dialog open so the user sees
                    // the limit message.
                    override fun onOverLimitSend(limit: Any?) {
                        hideDialogLoading()
                        onLimitSend(limit)
                    }

                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    // The error text is not shown; a generic message appears and the dialog stays
                    // open for another try.
                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        callBackSuccess?.invoke()
                        dismiss()
                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    companion object {
        fun newInstance(listRecommendedWorkEntity: ArrayList<RecommendedWorkEntity>?=null, recommendedWorkEntity: RecommendedWorkEntity?=null, callBackSuccess: (() -> Unit)?=null): RejectRecommendedWorkDialog {
            val dialog = RejectRecommendedWorkDialog()
            dialog.listRecommendedWorkEntity = listRecommendedWorkEntity
            dialog.recommendedWorkEntity=recommendedWorkEntity
            dialog.callBackSuccess = callBackSuccess
            return dialog
        }
    }
    /**
     * The dialog is the screen width less the _24sdp dimension.
     */
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            // For each entry, isSelect becomes true only if its missionAllowanceID equals the
            // given entity's; every other entry is cleared, including ones the caller had
            // selected.
            if(recommendedWorkEntity!=null){
                listRecommendedWorkEntity?.forEach {
                    it.isSelect= it.missionAllowanceID==recommendedWorkEntity?.missionAllowanceID
                }
            }
            // Outside taps cannot close it; only the cancel text and icon do.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)

            // show keyboard after a short delay
            Handler().postDelayed({
                // Looked up through the fragment's current view, so nothing happens if the view is
                // gone when the 300 ms delay ends.
                this@RejectRecommendedWorkDialog.view?.findViewById<EditText>(R.id.edtContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
            }, 300)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { this.dismiss() }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener { this.dismiss() }
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener { reject() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

}
