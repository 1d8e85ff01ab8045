/*
 * Dialog that adds an entry to a payment pick list. Approve stays disabled until the name field
 * has non-blank text. On approve, the typed name is checked against the supplied pickLists,
 * ignoring case and surrounding spaces. If it is new, an add request goes to the timesheet
 * service, and callBackPickList runs when that request succeeds or fails. newInstance must set the
 * list and callback before the dialog is shown.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PickList
import com.cyretro.c.amis.data.param.AddEditPickListParam
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.dialog_add_spent_money.view.*

class AddSpentMoney : BaseDialogFragment() {
    // Existing entries used only for the duplicate check. A null list skips the check.
    var pickLists: ArrayList<PickList>? = arrayListOf()
    // Runs only after a server request finishes. It never runs when the entry is rejected as a
    // duplicate.
    var callBackPickList: (() -> Unit)? = null

    companion object {
        fun newInstance(pickList: java.util.ArrayList<PickList>? = arrayListOf(), callBackPickList: (() -> Unit)? = null): AddSpentMoney {
            val dialog = AddSpentMoney()
            dialog.callBackPickList = callBackPickList
            dialog.pickLists = pickList
            return dialog
        }

    }

    // Fills the screen width minus a _24sdp margin.
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        // Runs before any typing so the approve controls start disabled while the name is empty.
        checkVaild()
        initListener()
    }

    private fun initListener() {
        try {
            requireView().imgCancel.setOnClickListener {
                dismiss()
            }
            requireView().tvApprove.setOnClickListener {
                // The request is asynchronous, so the dialog dismisses right away without waiting
                // for the result. Both toasts go through mActivity, not this dialog.
                addEditPickList()
                dismiss()
            }

            requireView().edName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Re-checks after every edit, so the button state follows the current name
                    // text.
                    checkVaild()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // A blank name dims llSaveCancel to half alpha and disables it together with tvApprove. Any
    // other text restores full alpha and enables both.
    private fun checkVaild() {
        try {
            if (requireView().edName.text.isNullOrEmptyOrBlankValue()) {
                requireView().llSaveCancel.alpha = 0.5f
                requireView().llSaveCancel.isEnabled = false
                requireView().tvApprove.isEnabled = false
            } else {
                requireView().llSaveCancel.alpha = 1f
                requireView().llSaveCancel.isEnabled = true
                requireView().tvApprove.isEnabled = true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_spent_money
    }

    private fun addEditPickList(){
        try{
            val title = requireView().edName.text.toString()
            val content = requireView().edContent.text.toString()
            // The type and key strings match the ones sent in AddEditPickListParam below.
            val pickList = PickList(title, content, "MissionAllowance", false, null, null, null, null, null, 1, "PaymentID")
            // A value already in the list (trimmed, case-insensitive) is rejected
            var hasCheckPickList = false
            // Both values are trimmed and uppercased with Locale.ROOT before comparing. For
            // example, " taxi " and "Taxi" both become "TAXI", so the entry is rejected. Two null
            // values also count as equal.
            pickLists?.forEach {
                val pickListValue = it.pickListValue?.trim()?.uppercase(Locale.ROOT)
                val pickListValueInput = pickList.pickListValue?.trim()?.uppercase(Locale.ROOT)
                if (pickListValue.equals(pickListValueInput)){
                    hasCheckPickList = true
                }
            }
            if (!hasCheckPickList){
                // Each request creates its own BaseModel and CompositeDisposable.
                BaseModel().async(CompositeDisposable(), TimeSheetServiceRetrofit.newInstance().addEditPickLists(
                    AddEditPickListParam("MissionAllowance", "PaymentID", arrayListOf(pickList))
                ), object : ICallbackResponse<Any>{
                    override fun onSuccess(response: Any?) {
                        callBackPickList?.invoke()
                    }

                    // The caller's callback still runs after the error toast, so the caller is
                    // notified whatever the outcome.
                    override fun onFail(error: String?) {
                        MISACommon.showToastError(mActivity, mActivity.getString(R.string.error_retry))
                        callBackPickList?.invoke()
                    }

                })
            }else{
                // A duplicate shows this toast and sends no request.
                MISACommon.showToastError(mActivity, mActivity.getString(R.string.error_spent_money))
            }
        }
        catch (e: Exception){
            MISACommon.handleException(e)
        }

    }
}
