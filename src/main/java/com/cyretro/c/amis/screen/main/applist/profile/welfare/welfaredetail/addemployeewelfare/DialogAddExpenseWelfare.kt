/*
 * Shows a dialog where the user types a new relationship name and saves it as an employee
 * pick-list entry. The confirm button is enabled only while the text is not blank. On confirm, the
 * name is checked case-insensitively against pickLists, which newInstance supplies, and a single
 * item is sent through apiService only if no match is found. A non-null response invokes consumer
 * and then dismisses the dialog. The caller assigns onClickDialog and consumer, and initView wires
 * the listeners before setting the button's initial state.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PickList
import com.cyretro.c.amis.data.param.AddEditPickListParam
import com.cyretro.c.amis.extensions.hideKeyboard
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.RelationshipEntiyItem
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_add_expense_welfare.*

class DialogAddExpenseWelfare : BaseDialogFragment() {
    var onClickDialog: OnClickDialog?=null
    var dialogChooseRelationship: DialogChooseRelationship?=null
    // The existing relationship items that the typed name is compared against to detect
    // duplicates; newInstance replaces this list with the caller's list.
    var pickLists = ArrayList<RelationshipEntiyItem>()
    // Invoked only when the add request returns a non-null response, just before the dialog
    // dismisses itself.
    var consumer:(()->Unit)?=null


    override fun getLayoutWidth(): Int {
        // The dialog is as wide as the screen minus the _80sdp dimension, which leaves a margin
        // around it.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._80sdp)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View) {
        try {

            Log.e("TestPickValue02", pickLists.toString())

            etValue.let {
                MISACommon.showKeyboardWithEditText(it)
            }
            // A touch on the root view clears the field's focus, and the focus listener then hides
            // the keyboard; returning false leaves the touch unconsumed.
            view.setOnTouchListener { v, event ->
                etValue.clearFocus()
                return@setOnTouchListener false
            }
            initListener()
            // Sets the starting state, so an empty field shows a dimmed, disabled confirm button.
            checkVisibleButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_expense_welfare
    }

    companion object {
        fun newInstance(
                pickLists: ArrayList<RelationshipEntiyItem> = ArrayList()
        ): DialogAddExpenseWelfare {

            val dialog = DialogAddExpenseWelfare()
            dialog.pickLists = pickLists
            return dialog
        }
    }

    interface OnClickDialog {
        /**
         * Given an empty default body, so implementers must provide only onClickSave.
         */
        fun onClickCancel() {}
        fun onClickSave()
    }

    private fun addRelationshipWelfare() {
        try {
            val name = etValue.text.toString().trim()
            // Every field except the value is fixed: subsystem Employee, type RelationshipID, sort
            // order 0, state 1 and not a system item.
            val pickItem = PickList(
                pickListValue = name,
                SubsystemCode = "Employee",
                sortOrder = 0,
                state = 1,
                PickListType = "RelationshipID",
                isSystem = false
            )
            Log.e("TestPickValue01", "${pickItem.pickListValue}")
            // A relationship with the same name (case-insensitive) must not be added twice
            var isDuplicate = false
            // Both sides are trimmed and uppercased before comparing, so " con " typed by the user
            // matches an existing "CON".
            pickLists.forEach {
                if (it.pickListValue?.trim()?.uppercase() == pickItem.pickListValue?.trim()?.uppercase()) {
                    isDuplicate = true
                }
            }
            if (!isDuplicate) {
                val listPickList = arrayListOf(pickItem)
                val param = AddEditPickListParam(
                    "Employee",
                    "RelationshipID",
                    listPickList,
                    "em_employee_relationship"
                )

                // The request runs asynchronously with a new CompositeDisposable. A null response
                // neither invokes consumer nor dismisses the dialog.
                BaseModel().async(CompositeDisposable(), apiService.addRelationshipWelfare(param), object : ICallbackResponse<DetailWelfareResponse?> {
                    override fun onSuccess(response: DetailWelfareResponse?) {
                        if (response != null) {
                            consumer?.invoke()
                            dismiss()
                        }
                    }

                    override fun onFail(error: String?) {
                        MISACommon.showToastError(mActivity, error)
                    }

                })

            }else {
                // When a duplicate is found, no request is sent and only an error toast is shown.
                MISACommon.showToastError(mActivity, "Đã tồn tại quan hệ!")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun checkVisibleButton() {
        try {
            // Whitespace-only text keeps the button disabled, since the name sent is the trimmed
            // text.
            if (!etValue.text.isNullOrBlank()) {
                btnConfirm.isClickable = true
                btnConfirm.isEnabled = true
                // Full opacity marks the enabled state, and 0.5 dims the button while it is
                // disabled.
                btnConfirm.alpha = 1f
            } else {
                btnConfirm.isClickable = false
                btnConfirm.isEnabled = false
                btnConfirm.alpha = 0.5f

            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initListener() {
        try {
            btnReject.setOnClickListener {
                onClickDialog?.onClickCancel()
                dismiss()
            }
            ivClose.setOnClickListener {
                dismiss()
            }
            // Starts the add, then dismisses the dialog and notifies onClickSave right away,
            // without waiting for the asynchronous result.
            btnConfirm.setOnClickListener {
                addRelationshipWelfare()
                dismiss()
                onClickDialog?.onClickSave()
            }
            // Only afterTextChanged does any work, recomputing the button state after each edit.
            etValue.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    checkVisibleButton()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })

            // Hides the keyboard whenever the field loses focus, including when focus is cleared
            // by a touch on the root view.
            etValue.onFocusChangeListener  =
                View.OnFocusChangeListener() { v: View?, hasFocus: Boolean ->
                    if (!hasFocus) {
                        v?.hideKeyboard()
                    }
                }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

}
