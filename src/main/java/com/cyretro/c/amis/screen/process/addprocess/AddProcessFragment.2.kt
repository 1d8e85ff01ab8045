package com.cyretro.c.amis.screen.process.addprocess

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import org.greenrobot.eventbus.EventBus

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    var listFormLayout: ArrayList<InputConfig> = ArrayList()
    var adapter: FormAddProcessDelegate? = null
    private var processID: String? = null
    private var typeAdd: Int? = null

    private fun buildUIWeSign() {
        // The send button label depends on whether the form data holds a WeSign attachment. It
        // must match the dialog check in initListener.
        if (ProcessCommon.isAttachmentWeSign(isMobileType = true, list = adapter?.data)) {
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).setText(getString(R.string.send_and_wesign))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).setText(getString(R.string.send))
        }
    }

    // Builds a new employee from the option unless the last form entry already lists that user
    private fun addEmployee(option: Option): ProcessEmployee? {
        // With no adapter or empty data there is nothing to match, so a new employee is always
        // built.
        val userFollow =
            adapter?.data?.lastOrNull()
        // Only the last form entry's members are checked for duplicates, not earlier entries.
        val lst = userFollow?.listMember?.firstOrNull {
           it.userID == option.userID
        }
        return if (lst == null) {
            ProcessEmployee(
                userID = option.userID,
                userName =option.userName,
                userGroupID =option.userGroupID,
                fullName=  option.fullName,
                firstName =  option.firstName,
                lastName = option.lastName,
                email =  option.email,
                mobile =  option.mobile,
                organizationUnitID = option.organizationUnitID,
                organizationUnitName = option.organizationUnitName,
                listGroupName=option.listGroupName,
                groupName= option.groupName,
                status = option.status,
                roleID =option.roleID,
                roleName = option.roleName,
                birthday = option.birthday,
                address = option.address,
                employeeCode =option.employeeCode,
                jobPositionName = option.jobPositionName,
                jobPositionID =  option.jobPositionID,
                employeeStatus =option.employeeStatus,
                officeEmail = option.officeEmail,
                contactEmail =  option.contactEmail,
                MISACode =  option.MISACode,
                roleDetails = option.roleDetails,
                organizationPath = option.organizationPath,
                reportToName = option.reportToName,
                tenantID = option.tenantID,
                tenantCode = option.tenantCode,
                createdDate = option.createdDate,
                createdBy =option.createdBy,
                modifiedDate = option.modifiedDate,
                modifiedBy =option.modifiedBy,
                processStepID =option.processStepID,
                state = option.state,
                sourceType = option.sourceType,
                isChecked = false
            )
        } else {
            // Null means the user is already listed, so callers must skip adding.
            null
        }

    }

    private fun closeScreenAdd() {
        // The screen is popped first. The message and the reload event follow, so listeners reload
        // after the add screen closes.
        mActivity.onBackPressed()
        showMessage(getString(R.string.send_propose_success))
        EventBus.getDefault().post(OnReloadProcess())
    }

    private fun copyText(b: String) {
        CopyBottomSheet {
            val clipboard =
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The app name is used as the clip label. Only the text is copied.
            val clip = ClipData.newPlainText(getString(R.string.app_name), b)
            clipboard.setPrimaryClip(clip)
        }.show(parentFragmentManager, null)
    }

    fun getAutomationStepChecking() {
        mPresenter.automationStepChecking(
            ParamGetNextStep(
                processExecutionID = mPresenter.data?.listStepVersion?.firstOrNull()?.processExecutionID,
                processVersionID = mPresenter.data?.processVersionID,
                listData = adapter?.data
            )
        )
    }

    private fun getDataBundle() {
        try {
            processID = arguments?.getString("PROCESS_ID")
            // If the key is missing, Bundle.getInt returns 0. If arguments is null, typeAdd stays
            // null.
            typeAdd = arguments?.getInt("TYPE_ADD")
        } catch (e: Exception) {
            // On failure both fields keep their previous values.
            MISACommon.handleException(e)
        }
    }

    private fun getTakeListTriggerEmail() {
        try {
            val listInputValue = ProcessCommon.getListInputLayoutAdd(
                listDisplaySetting = mPresenter.mListDisplaySetting,
                mListInputValue = mPresenter.mListInput,
                listFormLayout = listFormLayout,
                data = mPresenter.data
            )
            // A null list from getListInputLayoutAdd skips the clearing and is passed on as is.
            listInputValue?.forEach { item ->
                val lst = listFormLayout.firstOrNull {
                    // Fields hidden in the layout (isShow not true) get their value cleared, so a
                    // hidden field never sends a stale value.
                    it.isShow != true && it.inputCode == item.inputCode
                }
                if (lst != null) item.inputValue = null
            }
            val listNewPeopleInvolve = ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout)
            val listTitleFormAdd = ProcessCommon.getTitleFormAdd(
                processVersion = mPresenter.data,
                listForm = listFormLayout
            )
            val params = ParamAddProcess(
                enumAction = 1,
                listInputValue = listInputValue,
                listNewPeopleInvolve = listNewPeopleInvolve,
                titleForm = listTitleFormAdd,
                processGroupID = mPresenter.data?.processGroupID,
                processGroupName = mPresenter.data?.processGroupName,
                processName = mPresenter.data?.processName,
                processStepID = listFormLayout.filter { it.inputCode != null }.firstOrNull()?.processStepID,
                processVersionID = mPresenter.data?.processVersionID,
                processActionID = 1,
                executionStatus = 1,
                pageSize = 100,
            )
            mPresenter.getTakeListTriggerEmail(params)
        } catch (e: Exception) {
            // Any failure while building params is handled here, and no request is sent.
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                if (ProcessCommon.isAttachmentWeSign(
                        isMobileType = true,
                        list = adapter?.data
                    )
                ) {
                    val titleWesign = this@AddProcessFragment.getString(R.string.notification_chat)
                    val titleMessage =
                        this@AddProcessFragment.getString(R.string.process_message_wesign)

                    // With a WeSign attachment the same validate-then-send logic runs only after
                    // the user confirms the warning dialog.
                    WarningProcessDialog(
                        message = titleMessage,
                        title = titleWesign,
                        {
                            // If validation passes, the trigger email list is fetched. Otherwise
                            // validateSend runs.
                            if (mPresenter.validate(adapter?.data, mActivity)) getTakeListTriggerEmail()
                            else mPresenter.validateSend(adapter?.data, mActivity)
                        }
                    ).show(fragmentManager = parentFragmentManager)
                } else
                    if (mPresenter.validate(adapter?.data, mActivity)) getTakeListTriggerEmail()
                    else mPresenter.validateSend(adapter?.data, mActivity)
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                .setOnLongClickListener { view ->
                    copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                    // Returning false leaves the long click unconsumed, so other handlers may
                    // still run after the copy sheet opens.
                    return@setOnLongClickListener false
                }
            requireView().findViewById<AppCompatTextView>(R.id.tvDraft)
                .onClick {
                    // convert lại value cho trường multiple line đã sửa từ editText
                    adapter?.data?.let { listInput ->
                        listInput.forEach { input ->
                            if (input.dataType == EDataTypeProcess.MultipleLine.value) {
                                // A multiline value is overwritten from valueLocal only when
                                // valueInput and valueLocal are both non-null and the text was not
                                // edited in the multiline editor. Otherwise valueInput is kept.
                                if (input.inputValue?.valueInput != null) {
                                    input.inputValue?.valueLocal?.let {
                                        if (input.inputValue?.isEditMultiline != true) {
                                            input.inputValue?.valueInput = input.inputValue?.valueLocal
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // Drafts skip validate, so incomplete forms can still be saved.
                    mPresenter.saveProcess(isSend = false, listData =  adapter?.data, actionSave = ActionExecutionEnum.Draft.value, null)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
