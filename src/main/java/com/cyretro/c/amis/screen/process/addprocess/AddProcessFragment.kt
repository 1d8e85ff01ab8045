/*
 * Drives the screen where a user fills in and sends a new process execution, as the view half of a
 * presenter pair. initView reads the process ID and add type, wires the buttons, builds the form
 * adapter and asks the presenter for either the latest process version or a duplicate.
 * onSuccessProcessVersionLatest then builds listFormLayout as a header entry, the sorted inputs
 * and a trailing member entry, applies the display conditions and gives the visible subset to the
 * adapter. Each edit comes back through the adapter callback, re-runs the conditions tied to that
 * input and asks the presenter to check automation steps again. Sending runs validate, the
 * trigger-mail request and validateSend; when the presenter reports next steps, a dialog's
 * confirmation fills listActionData and calls saveData.
 */
package com.cyretro.c.amis.screen.process.addprocess

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.c.amis.data.entities.process.checkuserinorg.ListCheckUserInOrg
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.EditProcessTitleDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.c.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.c.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment
import com.cyretro.c.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.EditMultipleTextBottomSheet
import com.cyretro.c.amis.screen.process.detailprocess.PeopleInvolvedBottomSheet
import com.cyretro.c.amis.screen.process.dialog.ChooseMonthYearDialog
import com.cyretro.c.amis.services.ServiceRetrofit
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * View side of IAddProcessView: the presenter answers its requests through the overridden on...
 * callbacks, and the fragment calls into mPresenter for loading, condition evaluation, validation,
 * upload and saving.
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {
    companion object {
        /**
         * Packs the arguments that getDataBundle reads back. typeAdd decides the load in initView,
         * and a null typeAdd is read back as 0 by Bundle.getInt.
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle {
            return bundleOf(PROCESS_ID to processID, TYPE_ADD to typeAdd)
        }

        /**
         * These keys must keep these exact texts, because getDataBundle reads the arguments with
         * the literal strings rather than with these constants.
         */
        const val PROCESS_ID: String = "PROCESS_ID"
        const val TYPE_ADD: String = "TYPE_ADD"
    }

    /**
     * Null until initRecyclerView runs. Its data is the visible subset of listFormLayout, and it
     * is the list that validation, draft saving and final saving send. Once the layout has loaded,
     * its last entry is the member node whose listMember collects related people.
     */
    var adapter: FormAddProcessDelegate? = null

    /**
     * Target file for the camera: processOpenCamera sets it before launching the capture intent,
     * and handleCameraResult reads its path and file when the result arrives.
     */
    private var captureImageFile: File? = null

    /**
     * The input a pick was started from. Gallery, camera and file picks all set it before asking
     * for permission, and onSuccessUploadFile appends the uploaded files to it, so an upload
     * answer always lands on whichever input was set last.
     */
    private var currentItem: InputConfig? = null

    /**
     * ID passed to processVersionLatest or getDataDuplicate; it stays null when the fragment has
     * no arguments.
     */
    private var processID: String? = null

    /**
     * Chooses between a fresh add and a duplicate load in initView. In saveData, a value equal to
     * ETypeAdd.CLONE also clears the values of hidden inputs before saving.
     */
    private var typeAdd: Int? = null

    /**
     * Carries the next-step choices into the save call. The next-step dialog's confirm callback
     * clears and refills it with one entry per next step, and saveData passes it to saveProcess. A
     * retry from onErrorSystemNewFeed reuses whatever the last confirmation left here.
     */
    val listActionData: ArrayList<ListActionData> = ArrayList()

    /**
     * Signed-in user read from AppPreferences.cacheUser when the fragment object is constructed.
     */
    val user: User = AppPreferences.cacheUser

    /**
     * Every input of the process, hidden ones included, ordered with the header first and the
     * member node last. Presenter condition callbacks replace the whole list by reassignment, so
     * no code should keep an old reference to it across those calls.
     */
    var listFormLayout: ArrayList<InputConfig> = ArrayList()

    /**
     * Files handed to uploadFile. Both result handlers clear it and add exactly one file, and
     * onSuccessUploadFile pairs each response entry with the file at the same index.
     */
    var listFile = arrayListOf<FileModel>()

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the fragment is created. processOpenAttach launches it with a file chooser intent.
     */
    val startForResultFile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFileResult(result)
        }

    /**
     * Registered under the same rule; processOpenCamera launches it with an image capture intent.
     */
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleCameraResult(result)
        }

    /**
     * Evaluates one display condition whose target is the member node against the source input the
     * user just changed, then adds or removes the condition's selected people in the last adapter
     * entry. Each operator counts how many condition values the source matches: option values
     * against the checked options, and organization, position and user values against the IDs in
     * the source's stored list. For example, with two condition values under "=", finding both
     * gives count 2 and adds the people, while finding one gives 1 and removes them.
     */
    private fun actionAddPeopleRelate(
        cd: DisplayFieldSettingEntity?,
        inputConfig: InputConfig
    ) {
        try {
            // Only a condition whose source is this input is evaluated. For any other input the
            // method does nothing, not even the final refresh.
            if (cd?.inputCode == inputConfig.inputCode) {
                // "=" needs every condition value to be present in the source input.
                if (cd?.operator == "=") {
                    // Đếm số giá trị của điều kiện có trong dữ liệu của input nguồn
                    var count = 0
                    // A value is checked once for each ID kind it carries, and each kind that is
                    // found adds one to count.
                    cd.value?.listData?.forEach { item ->
                        if (item.optionID != null) {
                            // Options are matched against the checked flags in dataTypeSetting,
                            // not against inputValue, so the option state must already be updated
                            // before this runs.
                            val option = inputConfig.dataTypeSetting?.listOption?.filter { i ->
                                i.isChecked
                            }?.firstOrNull { t -> t.optionID == item.optionID }
                            if (option != null) {
                                count++
                            }
                        }
                        if (item.organizationUnitID != null) {
                            // inputValue.listData has no fixed element type, so it is serialized
                            // to JSON and parsed back as a typed list before the IDs can be
                            // compared. The same round trip is repeated for each value and each ID
                            // kind.
                            val list: List<OrganizationEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.organizationUnitID == item.organizationUnitID
                            }
                            if (itemFind != null) {
                                count++
                            }
                        }
                        if (item.jobPositionID != null) {
                            val list: List<JobPositionEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.jobPositionID == item.jobPositionID
                            }
                            if (itemFind != null) {
                                count++
                            }
                        }
                        if (item.userID != null) {
                            val list: List<ProcessEmployee>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.userID == item.userID
                            }
                            if (itemFind != null) {
                                count++
                            }
                        }
                    }
                    // nếu thỏa mãn điều kiện thì tạo dữ liệu
                    if (count == cd.value?.listData?.size && count > 0) {
                        // addEmployee returns null for a user already in the member node, and
                        // mapNotNull drops those entries, so evaluating the same condition again
                        // after each edit adds no duplicates.
                        val listMemberItem = cd.listDataValueSelectItem?.mapNotNull {
                            addEmployee(it)
                        } ?: arrayListOf()
                        // The member node's list may not exist yet, so it is created before
                        // anything is appended.
                        if(adapter?.data?.lastOrNull()?.listMember == null) {
                            adapter?.data?.lastOrNull()?.listMember = ArrayList()
                        }
                        adapter?.data?.lastOrNull()?.listMember?.addAll(listMemberItem)
                    }
                        // Nếu không thỏa mãn điều kiện thì xóa bỏ các nhân sự đó
                    else {
                            // An employee is removed when any one of user, organization unit or
                            // position matches the selected item, not only when all of them do.
                            cd.listDataValueSelectItem?.forEach { item ->
                                adapter?.data?.lastOrNull()?.listMember?.removeIf { employee ->
                                    employee.userID == item.userID
                                            || employee.organizationUnitID == item.organizationUnitID
                                            || employee.jobPositionID == item.jobPositionID
                                }
                            }
                        }

                    }
                // "<>" counts the condition values that are absent from the source and acts only
                // when all of them are absent. For values A and B with the source holding neither,
                // count is 2 and the people are added; with A present, count is 1 and they are
                // removed.
                if (cd?.operator == "<>") {
                    // Đếm số giá trị của điều kiện không có trong dữ liệu của input nguồn
                    var count = 0
                    cd.value?.listData?.forEach { item ->
                        if (item.optionID != null) {
                            val option = inputConfig.dataTypeSetting?.listOption?.filter { i ->
                                i.isChecked
                            }?.firstOrNull { t -> t.optionID == item.optionID }
                            if (option == null) {
                                count++
                            }
                        }
                        if (item.organizationUnitID != null) {
                            val list: List<OrganizationEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.organizationUnitID == item.organizationUnitID
                            }
                            if (itemFind == null) {
                                count++
                            }
                        }
                        if (item.jobPositionID != null) {
                            val list: List<JobPositionEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.jobPositionID == item.jobPositionID
                            }
                            if (itemFind == null) {
                                count++
                            }
                        }
                        if (item.userID != null) {
                            val list: List<ProcessEmployee>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.userID == item.userID
                            }
                            if (itemFind == null) {
                                count++
                            }
                        }
                    }
                    // nếu thỏa mãn điều kiện thì tạo dữ liệu
                    if (count == cd.value?.listData?.size && count > 0) {
                        val listMemberItem = cd.listDataValueSelectItem?.mapNotNull {
                            addEmployee(it)
                        } ?: arrayListOf()
                        if(adapter?.data?.lastOrNull()?.listMember == null) {
                            adapter?.data?.lastOrNull()?.listMember = ArrayList()
                        }
                        adapter?.data?.lastOrNull()?.listMember?.addAll(listMemberItem)
                    }
                        // Nếu không thỏa mãn điều kiện thì xóa bỏ các nhân sự đó
                    else {
                        cd.listDataValueSelectItem?.forEach { item ->
                            adapter?.data?.lastOrNull()?.listMember?.removeIf { employee ->
                                employee.userID == item.userID
                                        || employee.organizationUnitID == item.organizationUnitID
                                        || employee.jobPositionID == item.jobPositionID
                            }
                        }
                    }
                }

                // "contains" adds the people as soon as any single condition value is matched, and
                // removes them only when none is.
                if (cd?.operator == "contains") {
                    var count = 0
                    cd.value?.listData?.forEach { item ->
                        val option = inputConfig.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }?.firstOrNull { itemDataType -> itemDataType.optionID == item.optionID }
                        if (option != null) {
                            count++
                        }
                        if (item.organizationUnitID != null) {
                            val list: List<OrganizationEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.organizationUnitID == item.organizationUnitID
                            }
                            if (itemFind != null) {
                                count++
                            }
                        }

                        if (item.jobPositionID != null) {
                            val list: List<JobPositionEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.jobPositionID == item.jobPositionID
                            }
                            if (itemFind != null) {
                                count++
                            }
                        }

                        if (item.userID != null) {
                            val list: List<ProcessEmployee>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            }
                            val itemFind = list?.firstOrNull { addProcessModel ->
                                addProcessModel.userID == item.userID
                            }
                            if (itemFind != null) {
                                count++
                            }
                        }
                    }
                    // nếu thỏa mãn điều kiện thì tạo dữ liệu
                    if (count > 0) {
                        val listMemberItem = cd.listDataValueSelectItem?.mapNotNull {
                            addEmployee(it)
                        } ?: arrayListOf()
                        if(adapter?.data?.lastOrNull()?.listMember == null) {
                            adapter?.data?.lastOrNull()?.listMember = ArrayList()
                        }
                        adapter?.data?.lastOrNull()?.listMember?.addAll(listMemberItem)
                    }
                        // Nếu không thỏa mãn điều kiện thì xóa bỏ các nhân sự đó
                    else {
                        cd.listDataValueSelectItem?.forEach { item ->
                            adapter?.data?.lastOrNull()?.listMember?.removeIf { employee ->
                                employee.userID == item.userID
                                        || employee.organizationUnitID == item.organizationUnitID
                                        || employee.jobPositionID == item.jobPositionID
                            }
                        }
                    }
                }

                // One full refresh covers whichever operator ran, since members may have been
                // added to or removed from the last entry.
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // An exception ends evaluation where it occurred and goes to the shared handler, and
            // members already added or removed stay as they are.
            MISACommon.handleException(e)
        }
    }

    /**
     * Relabels the send button according to whether ProcessCommon.isAttachmentWeSign holds for the
     * adapter's inputs. It is called after loading, after an item is removed and after each
     * upload, because each of these can change that answer.
     */
    private fun buildUIWeSign() {
        if (ProcessCommon.isAttachmentWeSign(isScreenAdd = true, items = adapter?.data)) {
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).setText(getString(R.string.send_and_wesign))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).setText(getString(R.string.send))
        }
    }

    // Builds a new employee from the option unless the last form entry already lists that user
    private fun addEmployee(option: Option): ProcessEmployee? {
        // Copies every field of the option into a new ProcessEmployee. The duplicate check
        // compares userID alone, so an option without a userID counts as already present whenever
        // the member node holds any entry that also lacks one.
        val userFollow =
            adapter?.data?.lastOrNull()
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
                sourceType = option.sourceType
            )
        } else {
            null
        }

    }

    /**
     * Leaves the screen, shows the success message and posts OnReloadProcess on the default
     * EventBus for any subscriber.
     */
    private fun closeScreenAdd() {
        mActivity.onBackPressed()
        showMessage(getString(R.string.send_propose_success))
        EventBus.getDefault().post(OnReloadProcess())
    }

    /**
     * The clipboard write sits inside the lambda given to CopyBottomSheet, so nothing is copied
     * unless the sheet invokes it. The clip label is the app name.
     */
    private fun copyText(text: String) {
        CopyBottomSheet {
            val clipboard =
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), text)
            clipboard.setPrimaryClip(clip)
        }.show(parentFragmentManager, null)
    }

    /**
     * Sends the current visible inputs with the execution ID of the first step version and the
     * process version ID. It runs after loading, after email and checkbox edits and after each
     * upload, so it runs many times for one form.
     */
    fun getAutomationStepChecking() {
        mPresenter.automationStepChecking(
            ParamGetNextStep(
                processExecutionID = mPresenter.data?.listStepVersion?.firstOrNull()?.processExecutionID,
                processVersionID = mPresenter.data?.processVersionID,
                inputData = adapter?.data
            )
        )
    }

    /**
     * Reads the arguments by literal key. Bundle.getInt returns 0 when TYPE_ADD is absent or null,
     * so typeAdd is null only when there are no arguments at all.
     */
    private fun getDataBundle() {
        try {
            processID = arguments?.getString("PROCESS_ID")
            typeAdd = arguments?.getInt("TYPE_ADD")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the full add request and asks the presenter whether sending triggers mail; the answer
     * comes back in onSuccessTakeListTriggerEmail. The input values come from
     * ProcessCommon.getListInputLayoutAdd over the whole layout, not just the visible list.
     */
    private fun getTakeListTriggerEmail() {
        try {
            val listInputValue = ProcessCommon.getListInputLayoutAdd(
                mListDisplaySetting = mPresenter.mListDisplaySetting,
                mListInput = mPresenter.mListInput,
                listFormLayout = listFormLayout,
                data = mPresenter.data,
                responseNextStep = mPresenter.responseNextStep
            )
            // An input whose layout entry is not shown (isShow false or null) has its value
            // removed from the request, so hidden answers are not sent.
            listInputValue?.forEach { item ->
                val lst = listFormLayout.firstOrNull {
                    it.isShow != true && it.inputCode == item.inputCode
                }
                if (lst != null) item.inputValue = null
            }
            // The changed-people list and the title both come from ProcessCommon helpers working
            // on listFormLayout and the loaded data, and they travel in the same request.
            val listNewPeopleInvolve = ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout)
            val listTitleFormAdd = ProcessCommon.getTitleFormAdd(
                data = mPresenter.data,
                listFormLayout = listFormLayout
            )
            val params = ParamAddProcess(
                actionType = 1,
                data = listInputValue,
                ListPeopleInvolvedChange = listNewPeopleInvolve,
                processExecutionTitle = listTitleFormAdd,
                processGroupID = mPresenter.data?.processGroupID,
                processGroupName = mPresenter.data?.processGroupName,
                processName = mPresenter.data?.processName,
                processStepID = listFormLayout.filter { it.inputCode != null }.firstOrNull()?.processStepID,
                processVersionID = mPresenter.data?.processVersionID,
                state = 1,
                status = 1,
                currentStep = 100,
            )
            mPresenter.getTakeListTriggerEmail(params)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // Send path: validate decides whether the trigger-mail request is made, and when it
            // fails, validateSend is called directly instead. When isAttachmentWeSign holds, the
            // same check runs from the warning dialog's callback instead of at once.
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                if (ProcessCommon.isAttachmentWeSign(
                        isScreenAdd = true,
                        items = adapter?.data
                    )
                ) {
                    val titleWesign = this@AddProcessFragment.getString(R.string.notification_chat)
                    val titleMessage =
                        this@AddProcessFragment.getString(R.string.process_message_wesign)

                    WarningProcessDialog(
                        message = titleMessage,
                        title = titleWesign,
                        {
                            if (mPresenter.validate(adapter?.data, mActivity)) getTakeListTriggerEmail()
                            else mPresenter.validateSend(adapter?.data, mActivity)
                        }
                    ).show(parentFragmentManager)
                } else
                    if (mPresenter.validate(adapter?.data, mActivity)) getTakeListTriggerEmail()
                    else mPresenter.validateSend(adapter?.data, mActivity)
            }

            // Back goes through processBack, which may offer to save a draft first.
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }
            // A long press copies the title text; returning false leaves the long click
            // unconsumed.
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                .setOnLongClickListener { view ->
                    copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                    return@setOnLongClickListener false
                }
            // Draft save: a multiline input that has a valueInput and a ValueLocal but was not
            // edited as multiline gets valueInput replaced by ValueLocal first, the same rule
            // saveData applies. Unlike saveData, this path does not clear hidden inputs and sends
            // no action data, with ignorePostToNewsfeed false.
            requireView().findViewById<AppCompatTextView>(R.id.tvDraft)
                .onClick {
                    // convert lại value cho trường multiple line đã sửa từ editText
                    adapter?.data?.let { listInput ->
                        listInput.forEach { input ->
                            if (input.dataType == EDataTypeProcess.MultipleLine.value) {
                                if (input.inputValue?.valueInput != null) {
                                    input.inputValue?.ValueLocal?.let {
                                        if (input.inputValue?.isEditMultiline != true) {
                                            input.inputValue?.valueInput = input.inputValue?.ValueLocal
                                        }
                                    }

                                }
                            }
                        }
                    }
                    mPresenter.saveProcess(false, adapter?.data, ActionExecutionEnum.Draft.value, null)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm khởi tạo danh sách form
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        // Builds the adapter and its callbacks. It runs before initView makes the layout request,
        // so stepCurrent is assigned again once the layout arrives.
        try {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager = LinearLayoutManager(context)
            adapter =
                FormAddProcessDelegate(mActivity, stepCurrent = mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID) { action, model, position ->
                    when (action) {
                        // A typed value may meet or break display conditions, so the conditions
                        // for this input run again.
                        EActionAddProcess.INPUT_TEXT -> {
                            processDrawLayoutWhenSetting(model)
                        }
                        EActionAddProcess.CHOOSE_DATA -> {
                            processChooseData(model)
                        }
                        EActionAddProcess.CHOOSE_DATE -> {
                            processChooseDate(model)
                        }
                        // Email edits also refresh the title stored in the header data and check
                        // the automation step again.
                        EActionAddProcess.EMAIL -> {
                            mapTitleWhenChangeValue()
                            processDrawLayoutWhenSetting(model)
                            getAutomationStepChecking()
                        }
                        // Editing opens the row editor for the tapped row. position goes to both
                        // the replace and the remove consumer, and no layout list is passed.
                        EActionAddProcess.EDIT_TABLE -> {
                            navigator.addFragment(
                                R.id.rootLayout,
                                AddTableRowFragment.newInstance(
                                    isScreenAddProcess = true,
                                    currentStep = mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID,
                                    listFormLayout = null,
                                    editRowConsumer = ReplaceRowListener(position, this, model),
                                    deleteRowConsumer = RemoveRowAndRenumberAction(position, model, this),
                                    rowIndexOnEdit = position,
                                    mInputConfig = model,
                                    addRowConsumer = null
                                )
                            )
                        }

                        // A new row is appended to the table's rows and the whole list is
                        // refreshed, since it has no single position to update.
                        EActionAddProcess.ADD_TABLE -> {
                            navigator.addFragment(
                                R.id.rootLayout,
                                AddTableRowFragment.newInstance(
                                    isScreenAddProcess = true,
                                    currentStep = mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID,
                                    listFormLayout = listFormLayout,
                                    editRowConsumer = IgnoreJsonObjectFirst::consume,
                                    deleteRowConsumer = IgnoreAction::run,
                                    rowIndexOnEdit = null,
                                    mInputConfig = model,
                                    addRowConsumer = AppendRowListener(model, this)
                                )
                            )
                        }
                        // Attachment picking starts in processOpenAttachment, which may open the
                        // sign request page instead of a picker.
                        EActionAddProcess.CHOOSE_ATTACHMENT -> {
                            processOpenAttachment(model)
                        }
                        // The stored value mirrors the checked options: with options A, B and C
                        // where A and C are checked, listData becomes [A, C]. Conditions and the
                        // title are refreshed before the step check, so the check sees the updated
                        // inputs.
                        EActionAddProcess.CHECK_BOX -> {
                            if (model.inputValue == null)
                                model.inputValue = InputValue()
                            model.inputValue?.listData =
                                model.dataTypeSetting?.listOption?.filter { item -> item.isChecked }

                            processDrawLayoutWhenSetting(model)
                            mapTitleWhenChangeValue()
                            adapter?.notifyDataSetChanged()
                            getAutomationStepChecking()
                        }
                        // Previously chosen employees are recovered by the JSON round trip into
                        // ProcessEmployee, defaulting to an empty list. The picker opens in
                        // multiple mode, titled with the input name or an empty string.
                        EActionAddProcess.CHOOSE_EMPLOYEE -> {
                            //open choose employee
                            val listOldProcessEmployee = model.inputValue?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList<ProcessEmployee>(
                                    json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            } ?: arrayListOf()
                            navigator.addFragment(
                                R.id.rootLayout,
                                ChooseProcessEmployeeFragment.newInstance(
                                    listSelected = listOldProcessEmployee,
                                    chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                                    title = model.inputName ?: "",
                                    nextStepData = null,
                                    chooseEmployeeConsumer = ProcessEmployeeListUpdater(this, model)::updateEmployees
                                )
                            )
                        }
                        // The title dialog starts from the title held in mPresenter.data and gets
                        // the header entry's data; ProcessTitleUpdater receives the result.
                        EActionAddProcess.HEADER -> {
                            //edit title data
                            val dialog = EditProcessTitleDialog.newInstance(
                                content = mPresenter.data?.processExecutionTitle ?: "",
                                data = adapter?.data
                                    ?.firstOrNull()?.data,
                                consumer = ProcessTitleUpdater(this, model)::updateTitle
                            )
                            dialog.show(parentFragmentManager, null)
                        }
                        // The member node's people are edited directly, starting from its current
                        // listMember or an empty list.
                        EActionAddProcess.BOTTOM -> {
                            //edit board member node
                            navigator.addFragment(
                                R.id.rootLayout,
                                ChooseProcessEmployeeFragment.newInstance(
                                    listSelected = model.listMember ?: arrayListOf(),
                                    chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                                    title = requireContext().getString(R.string.relater),
                                    chooseEmployeeConsumer = ProcessMembersUpdater(model, this)::updateMembers
                                )
                            )
                        }
                        else -> {}
                    }
                }
            // A view-more tap shows every involved person of the input in a bottom sheet.
            adapter?.viewMore = { inputConfig, listPeople ->
                PeopleInvolvedBottomSheet(listPeople, inputConfig).show(parentFragmentManager)
            }
            // Warning text that contains '#' is first parsed as HTML to plain text, then each
            // "#name" of an input is wrapped in a colored font tag. With an input named Amount,
            // "Enter #Amount" becomes "Enter <font color = '#02a3ec'>Amount</font>". The replace
            // is a plain substring match, so a name that begins another name also matches inside
            // it.
            adapter?.warningConsumer = {
                var warningText: String = it
                if (warningText.contains("#")) {
                    warningText = Html.fromHtml("$it", Html.FROM_HTML_MODE_COMPACT).toString()
                    listFormLayout.forEach { item ->
                        warningText =
                            warningText.replace("#${item.inputConfigName}", "<font color = '#02a3ec'>${item.inputConfigName}</font>")
                    }
                }
                WarningProcessDialog(warningText).show(parentFragmentManager)
            }
            // Removing an item can change whether isAttachmentWeSign holds, so the send label is
            // rebuilt.
            adapter?.removeConsumer = {
                buildUIWeSign()
            }
            // The extension is the text after the last dot of FileType, matched
            // case-insensitively: "report.PDF" gives "PDF" and is downloaded, while "photo.JPEG"
            // is shown as an image. A null FileType also leads to the download branch, which does
            // nothing without a FileID.
            adapter?.clickItemFile = {
                //kiểm tra file image or file khác
                val fileType = it.FileType?.split(".")?.lastOrNull()
                if (fileType?.contains("jpg", ignoreCase = true) != true
                    && fileType?.contains("png", ignoreCase = true) != true
                    && fileType?.contains("jpeg", ignoreCase = true) != true
                ) {
                    //download file
                    it.FileID?.let { fileID ->
                        ProcessCommon.startDownloadFileInProcessComment(
                            fileID,
                            mActivity
                        )
                    }
                } else {
                    //render image
                    ProcessCommon.displayImage(
                        mActivity,
                        MISACommon.getLinkImageProcess(it.FileID, true),
                        it.FileID
                    )
                }
            }

            adapter?.copyConsumer = {
                copyText(it)
            }
            // The editor sheet gets the input and an InputValueUpdater bound to this fragment and
            // that input.
            adapter?.editConsumer = {
                val bottomSheetDialogFragment = EditMultipleTextBottomSheet(it, InputValueUpdater(this, it)::updateInputValue)
                bottomSheetDialogFragment.show(parentFragmentManager, null)
            }

            // The list handed over here is listFormLayout while it is still empty; the load
            // callbacks fill it later and pass it back through setData.
            adapter?.setData(listFormLayout)
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Copies the title held in the header entry's data into mPresenter.data, which is where the
     * title dialog reads it from.
     */
    internal fun mapTitleWhenChangeValue() {
        try {
            mPresenter.data?.processExecutionTitle =
                adapter?.data?.firstOrNull()?.let { it.data?.processExecutionTitle }
            // The first item's data holds the whole form, so the full adapter list is written back
            // into it after each change.
            adapter?.data?.firstOrNull()?.let { it.data?.inputConfig = adapter?.data }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * When isEnterFormLayout reports entered data, a dialog offers to save a draft or to leave
     * without saving; otherwise the screen closes at once.
     */
    private fun processBack() {
        try {
            if (mPresenter.isEnterFormLayout(adapter?.data)) {
                DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_draft),
                    getString(R.string.save_draft),
                    getString(R.string.no_save_process),
                    {
                        // save draft
                        mPresenter.saveProcess(false, adapter?.data, ActionExecutionEnum.Draft.value, null)
                    },
                    {
                        // leave without saving
                        mActivity.onBackPressed()
                    },
                    false
                ).show(parentFragmentManager)
            } else
                mActivity.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the picker that matches the input's data type: organizations, job positions or
     * options. Each picker gets an updater bound to the input and this fragment, which receives
     * the choice. Only the organization branch creates a missing inputValue before opening.
     */
    private fun processChooseData(item: InputConfig) {
        try {

            when (item.dataType) {
                EDataTypeProcess.Organization.value -> {
                    if (item.inputValue == null)
                        item.inputValue = InputValue()
                    // Existing selections are recovered by the JSON round trip so the picker
                    // receives them.
                    val listOrganizationSelected = item.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(
                            it,
                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                        )
                    } ?: arrayListOf()
                    navigator.addFragment(
                        R.id.flRoot, ProcessChooseOrganizationFragment(
                            true,
                            listOrganizationSelected,
                            true,
                            item.inputName,
                            OrganizationListUpdater(item, this)::updateOrganizations
                        )
                    )
                }
                EDataTypeProcess.JobPosition.value -> {

                    // A missing inputValue and a missing listData both give an empty starting
                    // list.
                    val jobPositionList =
                        if (item.inputValue != null) item.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(
                                it,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        } ?: arrayListOf()
                        else arrayListOf()
                    navigator.addFragment(
                        R.id.flRoot, ProcessJobPositionFragment.newInstance(
                            true,
                            jobPositionList,
                            JobPositionListUpdater(item, this)
                        )
                    )

                }
                else -> {
                    navigator.addFragment(
                        R.id.flRoot,
                        SelectOptionFragment.newInstance(item,
                            OptionListUpdater(item, this)
                        )
                    )
                }
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The dialog opens on the stored date when valueInput is set, parsed from its string form, and
     * on the current time otherwise. Month-year inputs get the month-year dialog; other date types
     * get the single-date dialog, which shows hours only for DateTime inputs.
     */
    private fun processChooseDate(item: InputConfig) {
        try {
            var currentDate = DateTime.now().toDate()
            if (item.inputValue?.valueInput != null) {
                val dateInput = item.inputValue?.valueInput.toString()
                currentDate = DateTimeUtil.convertStringToDate(
                    dateInput
                )
            }
            Log.e("item", item.toJson())

            if (item.dataType == EDataTypeProcess.MonthYear.value) {
                ChooseMonthYearDialog(
                    DateTime(currentDate),
                    OnMonthYearSelected(item, this)
                ).show(parentFragmentManager)
            } else
                DialogChooseSingleDate().setCurrentDate(currentDate)
                    .setShowHour(item.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(
                        OnDateSelected(item, this)
                    ).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies, once at load, the conditions whose source inputCode is the constant compared here;
     * these test the signed-in user instead of a form input. "=" applies when the user's ID is in
     * the condition's value list, and "<>" applies when it is not. When the target is the same
     * constant, each selected person is added to bottomInputType unless already present; otherwise
     * the result action shows, hides or changes the checks of inputs in adapter.data. People from
     * data.peopleRelateList are appended last.
     */
    private fun processConditionPeopleRelate(data: DataLayoutAddProcessEntity?, bottomInputType: InputConfig) {
        try {
            data?.displayFieldSetting?.let {

                // Lọc ds : Mối quan hệ nhân viên trên quy trình
                val listProcessEmployee =
                    it.filter { processEmployee -> processEmployee.inputCode == "00000000-0000-0000-0000-000000000000" }
                listProcessEmployee.forEach { processEmployee ->
                    if (processEmployee.operator == "=") {
                        // Nếu người dùng trong ds chọn của process employee
                        if (processEmployee.value?.listData?.firstOrNull { userModel -> userModel.userID == AppPreferences.cacheUser.userID } != null) {

                            if (processEmployee.listDataValueSelectItem!=null && processEmployee.listDataValueSelectItem!!.isNotEmpty()){
                                for (it in processEmployee.listDataValueSelectItem!!) {

                                    if (processEmployee.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                        // Nếu đang chọn option thì auto add employee

                                        if (bottomInputType.listMember == null) {
                                            bottomInputType.listMember = arrayListOf()
                                        }

                                        // This local shadows the condition named processEmployee,
                                        // and continue skips a person already present.
                                        val processEmployee = addEmployee(it)
                                        if (processEmployee == null) {
                                            continue
                                        } else {
                                            bottomInputType.listMember?.add(processEmployee)
                                        }

                                    } else {
                                        // Show and hide do not use the loop item, so each selected
                                        // item repeats the same change with the same outcome.
                                        when (processEmployee.resultActionType) {

                                            EResultActionType.SHOW.value -> { // Hiện

                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    adapter?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = true
                                                    }
                                                }

                                            }

                                            EResultActionType.HIDE.value -> { // Ẩn

                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    adapter?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = false
                                                    }
                                                }

                                            }

                                            // Each selected option sets checkBox on the target's
                                            // options so that only the one with its optionID is
                                            // marked. Since every selected item is visited in
                                            // turn, the last one decides: with selected items X
                                            // and then Y, only Y ends up marked.
                                            EResultActionType.CHANGE_VALUE.value -> { // Update dữ liệu

                                                //Update lại giai trị
                                                processEmployee.listDataValueSelectItem?.forEach { option ->
                                                    adapter?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == processEmployee.inputCodeSelect }?.let {
                                                        it.dataTypeSetting?.let {
                                                            it.listOption?.onEach {
                                                                it.checkBox =
                                                                    option.optionID == it.optionID
                                                            }
                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Mirror of the "=" branch, for a user who is not in the condition's value
                    // list.
                    if (processEmployee.operator == "<>") {

                        // Nếu người dùng Khác trong ds chọn của process employee
                        if (processEmployee.value?.listData?.firstOrNull { userModel -> userModel.userID == AppPreferences.cacheUser.userID } == null) {

                            if (processEmployee.listDataValueSelectItem!=null && processEmployee.listDataValueSelectItem!!.isNotEmpty()){
                                for (it in processEmployee.listDataValueSelectItem!!) {
                                    if (processEmployee.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                        // Nếu đang chọn option thì auto add employee

                                        if (bottomInputType.listMember == null) {
                                            bottomInputType.listMember = arrayListOf()
                                        }

                                        val processEmployee = addEmployee(it)
                                        if (processEmployee == null) {
                                            continue
                                        } else {
                                            bottomInputType.listMember?.add(processEmployee)
                                        }

                                    } else {
                                        when (processEmployee.resultActionType) {

                                            EResultActionType.SHOW.value -> { // Hiện

                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    adapter?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = true
                                                    }
                                                }

                                            }

                                            EResultActionType.HIDE.value -> { // Ẩn

                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    adapter?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = false
                                                    }
                                                }

                                            }

                                            EResultActionType.CHANGE_VALUE.value -> { // Update dữ liệu
                                                //Update lại giai trị
                                                processEmployee.listDataValueSelectItem?.forEach { option ->
                                                    adapter?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == processEmployee.inputCodeSelect }?.let {
                                                        it.dataTypeSetting?.let {
                                                            it.listOption?.onEach {
                                                                it.checkBox =
                                                                    option.optionID == it.optionID
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // Update list MemberEmployee if empty
            if (bottomInputType.listMember == null || bottomInputType.listMember!!.isEmpty()) {
                // Ensures a non-null list before the related people are appended; an empty list is
                // replaced by a new empty one.
                bottomInputType.listMember = arrayListOf()
            }

            // peopleRelateList is appended without the userID check that addEmployee applies.
            data?.peopleRelateList?.let { bottomInputType.listMember?.addAll(it) }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs every display condition whose source is this input again, in two passes. The first pass
     * empties the listData and valueInput of each target found in adapter.data; the second lets
     * each condition refill or toggle its targets, so a target named by two conditions is not
     * wiped after the first has filled it. After show, hide or change, the adapter gets the inputs
     * shown on the first step, plus the header and member entries.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun processDrawLayoutWhenSetting(item: InputConfig, isFirst: Boolean = false) {
        try {
            val displayLayout = mPresenter.data?.displayFieldSetting?.filter {
                it.inputCode == item.inputCode
            }
            // Targets are looked up only in adapter.data, so a target that is not visible keeps
            // its value.
            displayLayout?.forEach { cd ->
                adapter?.data?.find { it.inputCode == cd.inputCodeSelect }?.inputValue?.apply {
                    this.listData = null
                    this.valueInput = null
                }
                // Skipping the uncheck when isFirst is set keeps the option checks made earlier in
                // loading; only the load path passes true.
                if (!isFirst) {
                    adapter?.data?.find {
                        it.inputCode == cd.inputCodeSelect
                    }?.dataTypeSetting?.listOption?.forEach {
                        it.isChecked = false
                    }
                }

            }
            displayLayout?.forEach { cd ->
                when (cd.resultActionType) {
                    EResultActionType.SHOW.value -> {
                        mPresenter.processConditionShow(item, cd, listFormLayout) {
                            // The presenter hands back a list that replaces listFormLayout, and
                            // the adapter is refreshed from it straight away.
                            listFormLayout = it
                            // filter returns an ArrayList in the Kotlin standard library, which is
                            // what this cast relies on.
                            adapter?.setData(listFormLayout.filter {
                                (it.isShow == true && it.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID)
                                        || it.dataType == EDataTypeProcess.Header.value ||
                                        it.dataType == EDataTypeProcess.Bottom.value
                            } as ArrayList<InputConfig>)
                        }
                    }
                    EResultActionType.HIDE.value -> {
                        mPresenter.processConditionHide(item, cd, listFormLayout) {
                            listFormLayout = it
                            adapter?.setData(listFormLayout.filter {
                                (it.isShow == true && it.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID)
                                        || it.dataType == EDataTypeProcess.Header.value ||
                                        it.dataType == EDataTypeProcess.Bottom.value
                            } as ArrayList<InputConfig>)
                        }
                    }
                    else -> {
                        // A target equal to the constant code is routed to actionAddPeopleRelate,
                        // which edits the member node; any other target has its values changed by
                        // the presenter.
                        if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            actionAddPeopleRelate(cd, item)
                        } else {
                            mPresenter.processConditionChangeValue(
                                item,
                                cd,
                                listFormLayout,
                                false
                            ) {
                                listFormLayout = it
                                adapter?.setData(listFormLayout.filter {
                                    (it.isShow == true && it.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID)
                                            || it.dataType == EDataTypeProcess.Header.value ||
                                            it.dataType == EDataTypeProcess.Bottom.value
                                } as ArrayList<InputConfig>)
                            }
                        }
                    }
                }

            }
            // One full refresh after all conditions, because show and hide can change how many
            // entries are visible.
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the chosen employees as the input's listData, creating the InputValue first when it
     * is missing, then refreshes the whole list; all three branches end with the same assignment
     * and refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun processEmployee(item: InputConfig, result: ArrayList<ProcessEmployee>) {
        try {
            if (item.inputValue == null) {
                item.inputValue = InputValue(listData = result)
                adapter?.notifyDataSetChanged()
            } else {
                if (item.inputValue?.listData == null) {
                    item.inputValue?.listData = result
                    adapter?.notifyDataSetChanged()
                } else {
                    item.inputValue?.listData = result
                    adapter?.notifyDataSetChanged()
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Starts a file pick for the input: currentItem is set first so the upload answer lands on it,
     * then storage read and write permission is requested through the activity helper and again
     * through RxPermissions. requestEachCombined emits one combined result that is granted only
     * when every permission is granted, and only then is the chooser launched. A launch failure is
     * printed and has no other effect.
     */
    @SuppressLint("CheckResult")
    private fun processOpenAttach(item: InputConfig) {
        try {
            currentItem = item
            mActivity.requestPermissions({
                RxPermissions(this).requestEachCombined(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe {
                    if (it.granted) {
                        val intent = MISACommon.createIntentChooseFile()
                        try {
                            startForResultFile.launch(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                    } else {
                        // Denied permission with ask never again
                    }
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý sự kiện khi click vào đính kèm
     */
    private fun processOpenAttachment(item: InputConfig) {
        // When the input's documentPublicSignRequest has an id, no file is picked: a warning is
        // shown and, when the user agrees, ServiceRetrofit.baseUrl opens through ACTION_VIEW.
        // Otherwise a bottom sheet offers gallery, camera or file, and each choice goes to its own
        // opener with the same input.
        try {
            if (!item.dataTypeSetting?.documentPublicSignRequest?.id.isNullOrEmpty()) {
                val face = getString(R.string.notification_chat)
                val title = getString(R.string.process_message_wesign)
                val warningProcessDialog =
                    WarningProcessDialog(title, face) { isAgree ->
                        if (isAgree == true) {
                            val appPackageName = ServiceRetrofit.baseUrl
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(appPackageName)
                                )
                            )
                        }
                    }
                warningProcessDialog.show(parentFragmentManager)
            } else {
                val fm = parentFragmentManager
                val fragment = BottomSheetChooseFile.newInstance(true) { type ->
                    when (type) {
                        EChooseFile.GALLERY -> {
                            processOpenGallery(item)
                        }
                        EChooseFile.CAMERA -> {
                            processOpenCamera(item)
                        }
                        EChooseFile.ATTACHMENT -> {
                            processOpenAttach(item)
                        }
                    }
                }
                fragment.show(fm)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý sự kiện khi click vào chọn camera
     */
    private fun processOpenCamera(item: InputConfig) {
        // currentItem and captureImageFile are set before the capture. The camera writes the full
        // image to that file through the provider URI in EXTRA_OUTPUT, and handleCameraResult then
        // uploads it. The intent is launched only from the activity's camera-permission callback.
        try {
            currentItem = item
            mActivity.requestPermissionCameras {
                captureImageFile = MISACommon.imageUrlPng
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                cameraIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    MISACommon.getUriFromFileProvider(mActivity, captureImageFile!!)
                )
                startForResult.launch(cameraIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Gives read access to the input a pick was started from, for collaborators that hold this
     * fragment.
     */
    fun getCurrentItem(): InputConfig? = currentItem

    /**
     * Gallery picking also goes through the camera-permission helper and opens the image chooser
     * in single-select mode; OnFilesSelected receives the chosen images.
     */
    private fun processOpenGallery(item: InputConfig) {
        try {
            currentItem = item
            mActivity.requestPermissionCameras {
                ChooseImageDialogFragment.newInstance(
                    arrayListOf(),
                    EChooseImageType.SINGLE
                )
                    .setDoneConsumer(OnFilesSelected(this))
                    .show(parentFragmentManager, null)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lưu dữ liệu nhập lại
     */
    private fun saveData(ignorePostToNewsfeed: Boolean = false) {
        // Final save. A multiline input with both valueInput and ValueLocal set that was not
        // edited as multiline has valueInput replaced by ValueLocal: valueInput "a", ValueLocal
        // "b" and isEditMultiline false give "b", while with isEditMultiline true it stays "a".
        adapter?.data?.forEach {
            if (it.dataType == EDataTypeProcess.MultipleLine.value) {
                if (it.inputValue?.valueInput != null && it.inputValue?.ValueLocal != null) {
                    if (it.inputValue?.isEditMultiline == true || it.inputValue == null) {
                    } else {
                        it.inputValue?.valueInput = it.inputValue?.ValueLocal
                    }
                }
            }
        }
        // Only when cloning, inputs hidden in listFormLayout (isShow false, not null) lose their
        // values before saving.
        listFormLayout.filter { it.isShow == false }.forEach {
            if (typeAdd == ETypeAdd.CLONE.value) {
                it.inputValue = null
            }
        }
        // Sends the visible inputs with the CreateProcess action and the listActionData from the
        // next-step dialog. ignorePostToNewsfeed is true only for the second choice offered by
        // onErrorSystemNewFeed.
        mPresenter.saveProcess(
            ignorePostToNewsfeed,
            adapter?.data,
            ActionExecutionEnum.CreateProcess.value,
            listActionData
        )
    }

    /**
     * Only RESULT_OK is handled. The captured file is wrapped with a random .jpg name, listFile is
     * reset to hold just this file, and the upload starts; the list refresh happens before the
     * upload answers.
     */
    private fun handleCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val fileModel = FileModel()
            fileModel.fileName = "${UUID.randomUUID()}.jpg"
            fileModel.path = captureImageFile?.absolutePath
            fileModel.fileType = EFileType.CAMERA_IMAGE.code
            fileModel.file = captureImageFile
            listFile.clear()
            listFile.add(fileModel)
            mPresenter.uploadFile(listFile)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Copies the picked content into a File through FileUtility; if that throws, the model keeps
     * no file but is still uploaded. The display name is used when it contains a dot and the
     * copied file's name otherwise: "scan.pdf" stays "scan.pdf", while "scan" takes file.name. A
     * result without a URI does nothing.
     */
    private fun handleFileResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val fileModel = FileModel()
            val uri = result.data?.data
            var file: File? = null
            if (uri != null) {
                try {
                    file = FileUtility.getFile(mActivity, uri)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                if (file != null) {
                    fileModel.file = file
                }
                if (!FileUtility.getFileName(uri, mActivity).contains(".")) {
                    fileModel.fileName = file?.name
                } else {
                    fileModel.fileName = FileUtility.getFileName(uri, mActivity)
                }
                fileModel.fileType = EFileType.FILE.code
                listFile.clear()
                listFile.add(fileModel)
                mPresenter.uploadFile(listFile)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Order matters here: the bundle must be read first because typeAdd chooses the load request,
     * and the listeners and adapter must exist before that request can answer. Any typeAdd other
     * than ETypeAdd.ADD, null included, loads a duplicate.
     */
    override fun initView(view: View) {
        try {
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            getDataBundle()
            initListener()
            initRecyclerView()
            if (typeAdd == ETypeAdd.ADD.value) {
                mPresenter.processVersionLatest(processID)
            } else {
                mPresenter.getDataDuplicate(processID)
            }
            // Permissions are requested on each view creation, and again in onResume while the app
            // is in the foreground.
            ProcessCommon.callApiPermission(mActivity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý khi lỗi hệ thống của newfeed
     */
    override fun onErrorSystemNewFeed() {
        // Offers two ways on: trying again runs saveData unchanged, and completing the step runs
        // it with ignorePostToNewsfeed set. Both reuse the listActionData left by the last
        // next-step confirmation.
        val tittle = getString(R.string.intro_title_4)
        val content = getString(R.string.error_system_newfeed_process)
        val nameFirst = getString(R.string.try_again)
        val nameTwo = getString(R.string.complete_step_process)
        val dialogConfirm =
            DialogConfirm.newInstance(
                tittle,
                content,
                nameFirst,
                nameTwo,
                {
                    saveData()
                },
                {
                    saveData(ignorePostToNewsfeed = true)
                },
                false
            )
        dialogConfirm.show(parentFragmentManager)
    }

    /**
     * Hàm xử lý khi lấy dữ liệu thất bại
     */
    override fun onFailDataDuplicate() {
        // A failed duplicate load leaves the screen, since there is no form to show.
        mActivity.onBackPressed()
    }

    /**
     * Hàm xử lý khi không có quyền đăng lên newfeed
     */
    override fun onNoPermissionNewFeed() {
        // The screen closes unless the dialog reports true.
        val warningProcessDialog = WarningProcessDialog(
            getString(R.string.no_post_newfeed_process),
            getString(R.string.intro_title_4)
        ) {
            if (it != true) {
                mActivity.onBackPressed()
            }
        }
        warningProcessDialog.show(parentFragmentManager, null)
    }

    /**
     * Permissions are requested again on resume only while the application reports that it is in
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    /**
     * Handles the answers to the organization checks sent during load. listDisplayEmpty is
     * filtered from displayFieldSetting with the same predicate, in the same order, as the request
     * list built in onSuccessProcessVersionLatest, which is why the index pairs each answer with
     * its condition. An answer acts only when its result is non-null and isBoolean() returns true.
     */
    override fun onSuccessCheckUserInOrg(checkUserInOrgRes: ArrayList<CheckUserInOrgResponse>?) {
        try {
            // hiển thị ngay đơn vị
            val listSelectEmpty =
                mPresenter.data?.displayFieldSetting?.filter { it.inputCodeSelect == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts" }
            val listDisplayEmpty =
                mPresenter.data?.displayFieldSetting?.filter { it.inputCode == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts" }

            // Responses are matched to conditions by position: the response at index drives the
            // entry at the same index in listDisplayEmpty, whose members are added when listSelectEmpty
            // holds it.
            checkUserInOrgRes?.forEachIndexed { index, checkUserInOrgResponse ->
                if (checkUserInOrgResponse.result != null) {
                    if (checkUserInOrgResponse.result?.isBoolean() == true) {
                        val listSingleMember: ArrayList<ProcessEmployee> = ArrayList()

                        // Thêm phòng ban tồn tại không thì thôi
                        listSelectEmpty?.let {
                            // People are added only when the indexed condition also appears in
                            // listSelectEmpty, that is, when its target is the constant code;
                            // anyone already in the member node is skipped.
                            val conditionSelect = listDisplayEmpty?.getOrNull(index)
                            if (conditionSelect != null && it.contains(conditionSelect))
                                conditionSelect.listDataValueSelectItem?.forEach { optionItem ->
                                    listSingleMember.add(addEmployee(optionItem) ?: return@forEach)
                                }
                        }
                        // Hiển thị cấm nhập phòng ban
                        listDisplayEmpty?.let {
                            // The indexed condition's action is applied once for every field of
                            // every condition in listDisplayEmpty, so show and hide repeat with
                            // the same outcome. Show and hide act on listFormLayout, not on
                            // adapter.data.
                            if (it.isNotEmpty()) {
                                val condition = it[index]
                                it.forEach { item ->
                                    item.listFieldDisplay?.forEach {
                                        when (condition.resultActionType) {
                                            EResultActionType.SHOW.value -> {
                                                condition.listFieldDisplay?.forEach { fieldDisplay ->
                                                    listFormLayout.firstOrNull { s -> s.inputCode == fieldDisplay.inputCode }
                                                        ?.isShow = true
                                                }
                                            }
                                            EResultActionType.HIDE.value -> {
                                                condition.listFieldDisplay?.forEach { fieldDisplay ->
                                                    listFormLayout.firstOrNull { s -> s.inputCode == fieldDisplay.inputCode }
                                                        ?.isShow = false
                                                }
                                            }
                                        }

                                    }

                                    item.listDataValueSelectItem?.forEach {
                                        when (condition.resultActionType) {
                                            // Change-value runs once for each selected item of
                                            // each condition, on a bare InputConfig that carries
                                            // only the indexed condition's target code. It resets
                                            // the adapter to every shown input regardless of step,
                                            // and the visible list is rebuilt with the step filter
                                            // further down.
                                            EResultActionType.CHANGE_VALUE.value ->       // Condition để đổ giá trị khi điều kiện là chuyển đổi giá trị
                                                mPresenter.processConditionChangeValue(
                                                    InputConfig(
                                                        inputCode = listDisplayEmpty[index].inputCodeSelect
                                                    ),
                                                    condition,
                                                    listFormLayout,
                                                    checkCondition = false
                                                ) { listInputAfterProcess ->
                                                    listFormLayout = listInputAfterProcess
                                                    adapter?.setData(ArrayList(listFormLayout.filter { i -> i.isShow == true }))
                                                }
                                        }
                                    }
                                }
                            }
                        }

                        // The collected people go into the last adapter entry, the member node.
                        if (adapter?.data?.lastOrNull()?.listMember == null)
                            adapter?.data?.lastOrNull()?.listMember = ArrayList()
                        adapter?.data?.lastOrNull()?.listMember?.addAll(listSingleMember)
                        // Rebuilds the visible list with the same rule used elsewhere: && binds
                        // tighter than ||, so an entry is kept when it is shown on the first step,
                        // or when it is the header or the member node.
                        adapter?.let { itAdapter ->
                            val lstShow = ArrayList<InputConfig>()
                            for (entity in listFormLayout) {
                                if (entity.isShow == true && entity.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID || entity.dataType == EDataTypeProcess.Header.value || entity.dataType == EDataTypeProcess.Bottom.value) {
                                    lstShow.add(entity)
                                }
                            }
                            itAdapter.setData(lstShow)
                        }

                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Passes the succeeded and failed lists to NotifyAfterPostNewFeedDialog. Tapping a post opens
     * PostDetailActivity with a PostEntity that holds only the postID, under the "POST_ITEM"
     * extra.
     */
    override fun onSuccessNewFeed(lstOrgIDSucceed: List<Detail>?, lstOrgIDFailed: List<Detail>?) {
        try {
            NotifyAfterPostNewFeedDialog(lstOrgIDSucceed, lstOrgIDFailed) { postID ->
                val postModel = PostEntity().apply { this.postID = postID }
                startActivity(
                    Intent(mActivity, PostDetailActivity::class.java)
                        .putExtra("POST_ITEM", postModel)
                )
            }
                .show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills userGroupID for each next step that lacks one before showing the send dialog. If the
     * first executor detail has a userGroupID, that value is copied. If there are no details, one
     * is created from the suggested executor, else the recently chosen person, else an empty
     * employee, and the executor becomes self-select. Otherwise each detail adds its first
     * non-null of jobPositionID, userGroupID, jobGroupID and organizationUnitID, joined by ";": a
     * detail with job J1 and one with organization O2 give "J1;O2".
     */
    override fun onSuccessNexStep(response: ResponseNextStep?) {
        try {
            // cần tranh thủ cập nhật lại người thực hiện và ID nhóm người thực hiện (jobID)
            response?.nextStepData?.forEach { stepData ->
                // nếu ở response không trả về jobGroupID thì đi kiếm trong json trả về thì mới cập nhật lại
                if (stepData.userGroupID.isNullOrEmpty()) {
                    // nếu người thực hiện đầu tiên không có userGroupID
                    if (stepData.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                        val strBuilder = StringBuilder()
                        if (stepData.executor?.executorDetail.isNullOrEmpty()) {
                            // thì việc còn lại là cập nhật ý cho executor là tự chọn
                            if (stepData.executor == null) {
                                stepData.executor = Executor()
                            }
                            stepData.executor?.apply {
                                // nếu không có người thực hiện gợi ý thì lấy người được chọn gần đây, nếu không có thì tạo người thực hiện rỗng
                                executorDetail = arrayListOf(
                                        stepData.stepSuggestExecutor?.suggestExecutor
                                        ?: stepData.peopleChosenRecent ?: ProcessEmployee()
                                )
                            }
                            // The self-select type is set only when the step had no executor
                            // details at all; userGroupID then stays unset, because nothing is
                            // added to the builder.
                            stepData.executor?.executorType = EExecutorType.Self_Select.value
                        } else {
                            // cập nhật lại userGroupID dựa vào jobPositionID hoặc userGroupID hoặc jobGroupID hoặc organizationUnitID so sánh lần lượt cho đến khi nào khác null thì thôi
                            stepData.executor?.executorDetail?.forEachIndexed { index, processEmployee ->
                                val jobPositionID =
                                        processEmployee.jobPositionID
                                                ?: processEmployee.userGroupID
                                                ?: processEmployee.jobGroupID
                                                ?: processEmployee.organizationUnitID
                                // The elvis chain stops at the first non-null value, so an empty
                                // jobPositionID hides the later IDs and that detail adds nothing.
                                if (!jobPositionID.isNullOrEmpty()) {
                                    strBuilder.append(jobPositionID)
                                    if (index != stepData.executor?.executorDetail?.lastIndex &&
                                                    !stepData.executor?.executorDetail.isNullOrEmpty()
                                    ) {
                                        strBuilder.append(";")
                                    }
                                }
                            }
                        }
                        if (strBuilder.isNotEmpty()) {
                            // userGroupID is written only when at least one detail supplied an ID.
                            stepData.userGroupID = strBuilder.toString()
                        }
                    } else {
                        val processEmployee =
                                stepData.executor?.executorDetail?.firstOrNull()
                        // Here the first detail's userGroupID is copied as is, and later details
                        // are not read.
                        stepData.userGroupID =
                                processEmployee?.userGroupID
                    }
                }
            }

            // Held in a Ref so the pickers below can dismiss and show again the dialog they were
            // opened from; they only run after the dialog is shown, by which time it is set.
            val dialog = Ref.ObjectRef<SendToNextStepDialog?>()
            // Confirming rebuilds listActionData with one entry per next step. Each entry holds
            // the processStepVersionID of the step version whose sortOrder is 100, then 0 and
            // false, then the next step's processStepVersionID and its executor. saveData then
            // sends them.
            dialog.element = SendToNextStepDialog.newInstance(
                    mPresenter.data?.listStepVersion,
                    response,
                    OpenEmployeeChooserAction(dialog, this)::openEmployeeChooser,
                    ShowChoosePeopleAction(dialog, this)::showChoosePeople
            ) {
                // Cleared first so that repeated confirmations do not stack entries.
                listActionData.clear()
                it.nextStepData?.forEach {

                    listActionData.add(
                            ListActionData(
                                    mPresenter.data?.listStepVersion?.find { step ->
                                        step.sortOrder == 100
                                    }?.processStepVersionID,
                                    0,
                                    false,
                                    it.processStepVersionID,
                                    it.executor
                            )
                    )
                }
                saveData()
            }
            dialog.element?.show(parentFragmentManager, null)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lý khi lấy phiên bản mới nhất của quy trình thành công
     */
    override fun onSuccessProcessVersionLatest(data: DataLayoutAddProcessEntity?) {
        // Builds the form from the loaded version. Inputs listed in the first step's current
        // config are marked shown, and inputs named by certain conditions are then marked hidden.
        // Loaded values are then copied in, and the display conditions run with isFirst set before
        // the visible list goes to the adapter.
        try {
            //gán dữ liệu cho step ở đầu tiên
            adapter?.stepCurrent = data?.listStepVersion?.firstOrNull()?.processStepID
            // The title falls back to the process name when the version has no title template.
            mPresenter.data?.processExecutionTitle = data?.titleTemplate ?: data?.processName
            adapter?.dataLayoutAddProcessEntity = data
            view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = data?.processName
            // thêm các input vào danh sách để hiển thị
            data?.inputConfig?.let { listFormLayout.addAll(it) }
            // hiển thị các input của bước hiện tại
            listFormLayout.forEach { config ->
                data?.listStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach { req ->
                    if (config.inputCode == req.inputCode) {
                        // Only inputs in the first step version's current config are switched to
                        // shown here; all others keep the isShow they arrived with.
                        config.isShow = true
                    }
                }
            }
            // Any input listed by a condition whose resultActionType equals 1 starts hidden, even
            // if the first step shows it, because this loop runs after the marking above.
            listFormLayout.forEach { config ->
                data?.displayFieldSetting?.filter {
                    it.resultActionType == 1
                }?.forEach { f ->
                    f.listFieldDisplay?.find {
                        it.inputCode == config.inputCode
                    }?.let {
                        config.isShow = false
                    }
                }
            }
            // Sorting happens before the header and member node are added, so their sortOrder
            // never moves them: the header stays at index 0 and the member node stays last, which
            // is what lets other code treat the first and last adapter entries that way.
            listFormLayout.sortWith(compareBy { it.sortOrder })

            listFormLayout.add(
                0, InputConfig(
                    dataType = EDataTypeProcess.Header.value,
                    isShow = true,
                    data = data
                )
            )
            // The member node is built and filled with related people before it is appended as the
            // last entry.
            val bottomInput = InputConfig(
                dataType = EDataTypeProcess.Bottom.value,
                isShow = true,
                data = data
            )
            processConditionPeopleRelate(data, bottomInput)
            listFormLayout.add(bottomInput)
            // Builds one check entry for each organization condition keyed by the constant source
            // code, each pairing the signed-in user with that condition's organization unit IDs,
            // in displayFieldSetting order. onSuccessCheckUserInOrg relies on that order to match
            // answers to conditions.
            var checkUserInOrgParam: CheckUserInOrgParam? = null
            val displayFieldSettingPhongBan =
                data?.displayFieldSetting?.filter { filt ->
                    filt.inputCode == "00000000-0000-0000-0000-000000000000" && filt.operator == "OfParts"
                }
            displayFieldSettingPhongBan?.forEach { item ->
                if (checkUserInOrgParam == null) {
                    checkUserInOrgParam =
                        CheckUserInOrgParam()
                }
                if (checkUserInOrgParam?.listCheckUserInOrg.isNullOrEmpty()) {
                    checkUserInOrgParam?.listCheckUserInOrg = arrayListOf()
                }
                val userId = AppPreferences.cacheUser.userID
                val listOrg = arrayListOf<String>()
                val listUser = ListCheckUserInOrg()
                item.value?.listData?.forEach { dt ->
                    dt.organizationUnitID?.let { listOrg.add(it) }
                }
                listUser.userID = userId
                listUser.listOrganizationID = listOrg
                checkUserInOrgParam?.listCheckUserInOrg?.add(listUser)
            }

            // The request is sent only when at least one such condition exists.
            checkUserInOrgParam?.let {
                mPresenter.checkUserInOrg(it)
            }


            // Conditions keyed by the constant source code are applied here against the signed-in
            // user. "=" applies only when the value list holds exactly one entry and that entry is
            // this user: a list holding the user and one other person has size 2 and is skipped.
            // "<>" applies when the user is absent. Organization conditions also pass this filter
            // but match neither operator, so they have no effect here.
            val displayFieldSettingNguoiLienHan =
                data?.displayFieldSetting?.filter { filt ->
                    filt.inputCode == "00000000-0000-0000-0000-000000000000"
                }
            displayFieldSettingNguoiLienHan?.forEach { item ->
                val listNSLD = item.value?.listData
                val user =
                    listNSLD?.find { safe -> safe.userID == AppPreferences.cacheUser.userID }
                if ((item.operator == "=" && listNSLD?.size == 1
                            && user != null) || (item.operator == "<>" && user == null)
                ) {
                    when (item.resultActionType) {
                        EResultActionType.SHOW.value -> {
                            item.listFieldDisplay?.forEach { fil ->
                                listFormLayout.find { fld ->
                                    fld.inputCode == fil.inputCode
                                }
                                    ?.run {
                                        isShow = true
                                    }
                            }
                        }
                        EResultActionType.HIDE.value -> {
                            item.listFieldDisplay?.forEach { fil ->
                                listFormLayout.find { fld ->
                                    fld.inputCode == fil.inputCode
                                }
                                    ?.run {
                                        isShow = false
                                    }
                            }
                        }
                        else -> {
                            // Change-value looks up the target in listFormLayout, passing null
                            // when it is absent, with checkCondition true. The adapter is given
                            // every shown input here and is reset with the step filter at the end
                            // of loading.
                            val inputConfigSelect = listFormLayout.find {
                                it.inputCode == item.inputCodeSelect
                            }
                            mPresenter.processConditionChangeValue(
                                inputConfigSelect,
                                item,
                                listFormLayout,
                                true
                            ) {
                                listFormLayout = it
                                adapter?.setData(ArrayList(listFormLayout.filter { filt ->
                                    filt.isShow == true
                                }))
                            }
                        }
                    }
                }
            }

            // xử lý gán dữ liệu mới nhất trong ô input
            data?.recentData?.forEach { item ->
                if (item.dataType != EDataTypeProcess.Table.value) {
                    // Recent values fill non-table inputs only when isRecentData is true.
                    if (item.isRecentData == true) {
                        listFormLayout.find {
                            it.inputCode == item.inputCode
                        }
                            ?.apply {
                                inputValue = item.inputValue
                            }
                    }
                } else {
                    // Table inputs always get the recent value, but as inputValueLocal rather than
                    // inputValue.
                    listFormLayout.find {
                        it.inputCode == item.inputCode
                    }
                        ?.apply {
                            inputValueLocal = item.inputValue
                        }
                }
            }

            // These ProcessCommon mappers run after the recent values are copied, in this order:
            // recent data, defaults, then table defaults by row.
            ProcessCommon.mapDataRecent(listFormLayout, true)
            ProcessCommon.mapDataDefault(listFormLayout, true)
            ProcessCommon.mapTableDefaultByRow(listFormLayout, true)

            // xử lý hiển thị các input theo cài đặt hiển thị
            val newSettingDisplay = data?.displayFieldSetting?.filter {
                filt -> filt.inputCode != "00000000-0000-0000-0000-000000000000"
            }
            newSettingDisplay?.forEach { item ->
                listFormLayout.find { filt -> filt.inputCode == item.inputCode }
                    ?.let { inputCfg ->
                        processDrawLayoutWhenSetting(inputCfg, true)
                    }
            }
            // The step filter here reads the first step from the loaded data, and the automation
            // check runs last, after the label is built, so it sees the finished form.
            adapter?.setData(ArrayList(listFormLayout.filter { filt ->
                (filt.isShow == true && filt.processStepID == data?.listStepVersion?.firstOrNull()?.processStepID)
                        || (filt.dataType == EDataTypeProcess.Header.value)
                        || (filt.dataType == EDataTypeProcess.Bottom.value)
            }))
            adapter?.notifyDataSetChanged()

            buildUIWeSign()
            getAutomationStepChecking()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A saved draft closes the screen through closeScreenAdd, which also posts the reload event.
     */
    override fun onSuccessSaveDraft() {
        closeScreenAdd()
    }

    /**
     * Stores the trigger-mail answer on the presenter. When mail is triggered, the email screen
     * opens: its first callback stores the edited answer and continues to validateSend, while the
     * second only stores it. Otherwise the stored answer is cleared and validateSend runs at once.
     */
    override fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?) {
        try {
            mPresenter.responseTriggerSendEmail = response
            if (response != null && response.isTriggerSendMail) {
                navigator.addFragment(
                    R.id.content_main, SendEmailProcessFragment.newInstance(
                        response, {
                            mPresenter.responseTriggerSendEmail = it
                            mPresenter.validateSend(adapter?.data, mActivity)
                        },
                        {
                            mPresenter.responseTriggerSendEmail = it
                        }
                    )
                )
            } else {
                mPresenter.responseTriggerSendEmail = null
                mPresenter.validateSend(adapter?.data, mActivity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Attaches the uploaded files to currentItem. A missing inputValue or listData takes the
     * response as it is; otherwise the existing list is round-tripped into UploadFileChatEntity
     * objects and the response is appended, so two files already attached plus one uploaded give
     * three. Every branch refreshes the send label and checks the automation step again.
     */
    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        try {
            // Attach the local file to each uploaded entry by position
            response?.forEachIndexed { index, uploadFileChatEntity ->
                uploadFileChatEntity.file = listFile[index].file
            }
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                adapter?.notifyDataSetChanged()
                buildUIWeSign()
                getAutomationStepChecking()
            } else {
                val listCurrent = currentItem?.inputValue?.listData
                if (listCurrent == null) {
                    currentItem?.inputValue?.listData = response
                    buildUIWeSign()
                    getAutomationStepChecking()
                    adapter?.notifyDataSetChanged()
                } else {
                    // The round trip yields a mutable typed list that addAll can extend, whatever
                    // list type listData held.
                    val strObject = MISACommon.convertObjectToJson(currentItem?.inputValue?.listData!!)
                    val listObject: ArrayList<UploadFileChatEntity>? =
                        MISACommon.convertJsonToList(strObject, object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)
                    response?.run {
                        listObject?.addAll(this)
                    }
                    currentItem?.inputValue?.listData = listObject
                    buildUIWeSign()
                    adapter?.notifyDataSetChanged()
                    getAutomationStepChecking()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Layout id supplied to BaseFragment for this screen.
     */
    override fun getLayoutId(): Int = R.layout.fragment_add_process

    /**
     * Returns a new AddProcessPresenter on every call.
     */
    override fun getPresenter(): AddProcessPresenter = AddProcessPresenter(this, compositeDisposable)

    private fun getOrganization() {
    }
}
