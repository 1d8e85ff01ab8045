/*
 * Collects a reason and sends one reject request for every overtime request in listOvertime.
 * initView restores the list from the arguments when the field is empty and shows a horizontal
 * strip of employees when there is more than one request. It focuses the reason box after a short
 * delay and wires up the buttons. reject() joins the IDs, fills in a default reason when the box
 * is blank, and sends the call through model.async. On success it posts UpdateCountRequestEvent,
 * runs callBackSuccess and dismisses. An over-limit reply dismisses the dialog and shows the limit
 * in an info dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import org.greenrobot.eventbus.EventBus

/**
 * The requests are kept in the arguments too, so a dialog that the system re-creates through the
 * no-argument constructor after a rotation or a restored process reads them back in initView;
 * callBackSuccess is held in a field only, and does nothing then.
 */
class RejectDialog(
    private var listOvertime: ArrayList<OverTime> = ArrayList(),
    private val callBackSuccess: () -> Unit = {}
) : BaseDialogFragment() {

    // Serialises the list to JSON under the "listOvertime" key, which must match the key initView
    // reads back.
    init {
        arguments = bundleOf("listOvertime" to MISACommon.convertObjectToJson(listOvertime))
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

    override fun getLayoutWidth(): Int {
        // If _24sdp resolves to 72 px, a 1080 px wide screen gives a 1008 px dialog.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            // Falls back to the arguments only when the field list is empty. A missing string or a
            // failed parse leaves an empty list, so reject() would then send an empty ID string.
            listOvertime = listOvertime.ifEmpty {
                MISACommon.convertJsonToList<OverTime>(arguments?.getString("listOvertime"),
                    object : TypeToken<ArrayList<OverTime>>() {}.type) ?: arrayListOf()
            }

            // Tapping outside does not close the dialog, so only the cancel controls or a reply
            // from the reject call close it.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)

            initRcv(rcv)

            // The view is looked up again when the 300 ms delay runs out. If the dialog's view is
            // gone by then, the lookup gives null and the keyboard is not shown.
            Handler().postDelayed({
                this@RejectDialog.view?.findViewById<EditText>(R.id.edtContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
            }, 300)

            // Both cancel controls only dismiss and send nothing.
            requireView().findViewById<TextView>(R.id.tvCancel)
                .setOnClickListener {
                    dismiss()
                }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel)
                .setOnClickListener {
                    dismiss()
                }

            requireView().findViewById<TextView>(R.id.tvReject)
                .setOnClickListener {
                    reject()
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // With one request (or none) the strip is hidden, since there is only the one
            // employee.
            if (listOvertime.size > 1) {

                rcv.visibility = View.VISIBLE

                rcv.layoutManager =
                    LinearLayoutManager(
                        mActivity,
                        RecyclerView.HORIZONTAL,
                        false
                    )

                val listItem = arrayListOf<OverTime>()

                // Keep one entry per employee
                listOvertime.forEach {
                    // Scans the entries kept so far, so the first request from each employee wins
                    // and the order is kept: employees A, B, A give A, B.
                    val data = listItem.any { item ->
                        item.employeeID == it.employeeID
                    }

                    if (!data) {
                        listItem.add(it)
                    }
                }

                rcv.adapter = RejectAdapter(requireContext(), listItem)

            } else {
                rcv.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onLimitSend(limit: Any?) {
        try {

            // A null payload shows no info dialog at all.
            if (limit == null) {
                return
            }
            var value = 0

            // Only a Double is turned into a number, cut toward zero (5.9 becomes 5). Any other
            // type shows 0.
            if (limit is Double) {
                value = limit.toInt()
            }

            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(
                    getString(R.string.limit_send_over_time), value
                )
            ).show(parentFragmentManager)

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun reject() {
        try {
            var listID = ""
            // Each ID is followed by a semicolon, and a null ID is written as 0. For example, IDs
            // 12, null and 7 give "12;0;7;".
            listOvertime.forEach {
                listID += "${it.overTimeID ?: 0};"
            }
            // Removes the trailing semicolon, so "12;0;7;" becomes "12;0;7". An empty list stays
            // as an empty string.
            if (listID.length > 0) {
                listID = listID.dropLast(1)
            }

            var strReason = requireView().findViewById<EditText>(R.id.edtContent)
                .text.toString().trim()
            // A blank or whitespace-only reason is replaced by the default_reject_msg string.
            if (strReason.isEmpty()) {
                strReason = getString(R.string.default_reject_msg)
            }

            // The same param type sends the REJECTED status code, together with the ID string and
            // the reason.
            val approveOrReject =
                ApproveRejectAttendanceParam(
                    listID,
                    ELeaveApplicationStatus.REJECTED.code, strReason
                )

            val service = TimeSheetServiceRetrofit.newInstance()

            // The request is tied to compositeDisposable, and its result comes back through the
            // callback below.
            model.async(
                compositeDisposable, service.approveOrRejectOvertime(approveOrReject),
                object : ICallbackResponse<Boolean?> {
                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    // On failure the dialog stays open with its reason text, so the user can press
                    // reject again.
                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // The count-refresh event is posted before the caller's callback runs and
                    // before the dialog closes.
                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault()
                            .post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        callBackSuccess.invoke()
                        dismiss()
                    }

                    // The loading dialog is hidden again here as well as in onFail and onSuccess.
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    // The error payload is passed on as the limit value, and onLimitSend turns it
                    // into the number shown in the message.
                    override fun onOverLimitSend(error: Any?) {
                        dismiss()
                        hideDialogLoading()
                        onLimitSend(error)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
