package com.cyretro.c.amis.screen.process.detailprocess

import android.annotation.SuppressLint
import android.text.Html
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var adapter: FormAddProcessDelegate?=null
    var listFormLayout: ArrayList<InputConfig> = arrayListOf()
    var currentStepExecution: StepExecution?=null
    var currentProcessStepVersion: NextStepData?=null
    var mProcessStepExecutionId: Int?=null
    var isDraft = false
    var data: FormInputDataTypeObject?=null

    /**
     * Fills the detail screen once the process has loaded: orders the input fields, works out
     * which of them are shown and editable for the current user, then refreshes the list,
     * the buttons and the comment area.
     */
    @SuppressLint("SetTextI18n")
    override fun onSuccessProcessExecutionByID(
        response: DetailProcessResponse?,
    ) {
        try {
            // The right action icon becomes usable only once data has arrived.
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).isEnabled = true
            // Holds the sortOrderLocal values already handed out, so later fields can detect a
            // clash.
            val listOrderC = arrayListOf<Int?>()
            val swipeFresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh)
            // The pull-to-refresh spinner stops whether or not the rest of the fill succeeds.
            swipeFresh.isRefreshing = false
            // When a particular step execution was requested, only that execution is marked
            // active. The flag is then copied onto the step version with the same processStepID.
            if (mProcessStepExecutionId != null) {
                response?.stepExecution?.forEach {
                    it.isActive = false
                }
                response?.stepExecution?.filter { it.processStepExecutionID == mProcessStepExecutionId }
                    ?.forEach {
                        it.isActive = true
                    }
                response?.stepExecution?.forEach { item ->
                    val data = response.processStepVersion?.firstOrNull {
                        it.processStepID == item.processStepID
                    }
                    data?.isActive = item.isActive
                }
            }
            initTitle()
            requireView().findViewById<TextView>(R.id.tvID).text = Html.fromHtml(
                "<font>ID: <b>${
                    response?.processExecution?.processExecutionCode ?: "--"
                }</b> " +
                        "<b>•</b> ${
                            getString(
                                R.string.process_creator,
                                response?.processExecution?.creatorName,
                                response?.processExecution?.publishDate?.toDate("dd/MM/yyyy")
                            )
                        }</font>", Html.FROM_HTML_MODE_LEGACY
            )
            mapData()
            getCurrentStepProcess()
            // The adapter gets the connected executions and the current step before the field list
            // is set.
            adapter?.executionConnected = mPresenter.mData?.executionConnected
            adapter?.stepCurrent = currentStepExecution?.processStepID
            // The local order is computed here only when fields are not all taken from the first
            // step.
            if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == false) {
                listFormLayout.sortWith(compareBy { it.sortOrder })
                listFormLayout.forEach { children ->
                    if (isDraft) {
                        // A draft keeps the configured order unchanged.
                        children.sortOrderLocal = children.sortOrder
                    } else {
                        if (children.isEditable != null) {
                            children.sortOrderLocal = children.sortOrder
                        } else {
                            // A field whose isEditable is null is pushed 1000 back. If that value
                            // was already taken it is bumped by one, but only once, so three equal
                            // sortOrders can still collide.
                            children.sortOrderLocal = children.sortOrder?.plus(1000)
                            if (listOrderC.contains(children.sortOrderLocal)) {
                                children.sortOrderLocal = (children.sortOrderLocal ?: 0) + 1
                            }
                            // A null local order is not recorded, so fields without sortOrder are
                            // never checked for clashes.
                            if (children.sortOrderLocal != null) listOrderC.add(children.sortOrderLocal)
                        }
                    }
                    currentProcessStepVersion?.stepInputConfig?.previous?.forEach {
                        if (it.inputCode == children.inputCode) {
                            if (children.isEditable == false || children.isEditable == null) {
                                // Previous-step fields sit just after their base order: read-only
                                // fields at +1 and editable fields at +2.
                                children.sortOrderLocal = children.sortOrder?.plus(1)
                            } else {
                                children.sortOrderLocal = children.sortOrder?.plus(2)
                            }
                            if (listOrderC.contains(children.sortOrderLocal)) {
                                children.sortOrderLocal = (children.sortOrderLocal ?: 0) + 1
                            }
                            // Previous-step orders are recorded too, so later fields with the same
                            // order get bumped.
                            if (children.sortOrderLocal != null) listOrderC.add(children.sortOrderLocal)
                        }
                    }
                    currentProcessStepVersion?.stepInputConfig?.current?.forEach {
                        if (it.inputCode == children.inputCode) {
                            // A current-step field always ends at +1000, whatever was set for it
                            // above.
                            children.sortOrderLocal = children.sortOrder?.plus(1000)
                        }
                    }
                }
            }
            listFormLayout.forEach { children ->
                response?.processVersion?.inputConfig?.forEach {
                    if (it.inputCode == children.inputCode) {
                        // The server's isAllowChange is used first, then isEditable, and false
                        // when both are null.
                        children.isAllowChange = it.isAllowChange ?: it.isEditable ?: false
                    }
                }
                // Before any step has run, only the first step version's current fields are shown,
                // in their original order. The rest of this iteration is skipped for every field.
                if (response?.stepExecution.isNullOrEmpty()) {
                    response?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach { currentInputConfigItem ->
                        if (currentInputConfigItem.inputCode ==
                            children.inputCode
                        ) {
                            children.isShow = children.isDisplay != false
                            children.sortOrderLocal = children.sortOrder
                        }
                    }
                    return@forEach
                }
                // Here the first step's configuration decides which fields are visible.
                if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == true) {
                    // Every field is hidden first, so only the first step's current fields come
                    // back into view.
                    children.isShow = false
                    mPresenter.mData?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                        if (it.inputCode == children.inputCode) {
                            children.isShow = children.isDisplay ?: true
                            children.sortOrderLocal = children.sortOrder
                        }
                    }
                }
                currentProcessStepVersion?.stepInputConfig?.current?.forEach {
                    if (it.inputCode == children.inputCode) {
                        children.isShow = children.isDisplay ?: true
                        children.isAllowChange =
                            currentStepExecution?.executorID == AppPreferences.cacheUser.userID
                        children.sortOrderLocal = children.sortOrder?.plus(1000)
                    }
                }
                currentProcessStepVersion?.stepInputConfig?.previous?.forEach {
                    if (it.inputCode == children.inputCode) {
                        if (children.isDisplay != null) {
                            children.isShow = children.isDisplay
                        } else {
                            // If isDisplay is null, the field is shown only when some visible step
                            // that is Sent or Agreed has it in its current config.
                            mPresenter.mData?.stepExecution?.filter {
                                it.isHidden == false && listOf(
                                    EnumProcessStepExecutionStatus.Sent.value,
                                    EnumProcessStepExecutionStatus.Agreed.value
                                ).contains(it.processStepExecutionStatus)
                            }?.forEach { stepItem ->
                                val currentInput = mPresenter.mData?.processStepVersion?.firstOrNull {
                                    it.processStepID == stepItem.processStepID
                                }?.stepInputConfig?.current?.firstOrNull { current ->
                                    current.inputCode == it.inputCode
                                }
                                if (currentInput != null) {
                                    children.isShow = true
                                }
                            }
                        }
                        // Previous-step fields are moved 100 ahead of their base order.
                        children.sortOrderLocal = children.sortOrder?.minus(100)
                        children.isAllowChange =
                            (currentStepExecution?.executorID == AppPreferences.cacheUser.userID
                                    && children.isAllowChange == true)
                    }
                }
                // Fields another step allows editing keep their configured order. They are
                // editable only by the first listed executor of the current step.
                currentProcessStepVersion?.stepInputConfig?.otherStepInputEditable?.forEach {
                    if (it.inputCode == children.inputCode) {
                        children.isAllowChange =
                            currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                AppPreferences.cacheUser.userID,
                                true
                            )
                        children.sortOrderLocal = children.sortOrder
                    }
                }
            }
            ProcessCommon.sortOrderFormLayout(currentProcessStepVersion, listFormLayout)

            ProcessCommon.showFormLayout(currentProcessStepVersion, listFormLayout)
            // Kept before the loop because currentProcessStepVersion is reassigned inside it.
            val cC = currentProcessStepVersion?.stepApproval
            var newSortList = arrayListOf<InputConfig>()
            if (currentProcessStepVersion?.stepApproval?.isNotEmpty() == true) {
                currentProcessStepVersion?.stepApproval?.forEachIndexed { index, it ->
                    var data =
                        response?.processStepVersion?.filter { it.isHidden == false }
                            ?.firstOrNull { it1 -> it1.processStepID == it }
                    // If the approval entry matches no visible step version, the last visible
                    // version is used instead.
                    if (data == null) {
                        data =
                            response?.processStepVersion?.lastOrNull {
                                it.isHidden == false
                            }
                    }
                    // This overwrites the field on every pass. After the loop,
                    // currentProcessStepVersion holds the version for the last approval step, and
                    // later code reads that value.
                    currentProcessStepVersion = data
                    listFormLayout.forEach { children ->
                        currentProcessStepVersion?.stepInputConfig?.current?.forEachIndexed { valueIndex, it ->
                            if (it.inputCode == children.inputCode) {
                                children.isShow = children.isDisplay ?: true
                                children.isAllowChange =
                                    (currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                        AppPreferences.cacheUser.userID,
                                        true
                                    ) && children.isAllowChange == true)
                                if (cC?.isNotEmpty() == true) {
                                    if (newSortList.firstOrNull { children1 -> children1.inputCode == children.inputCode } == null) {
                                        newSortList.add(children)
                                        // Fields in an approval step's current config are placed
                                        // ahead of everything else, in config order. Example:
                                        // valueIndex 0 gives -200 and valueIndex 3 gives -194,
                                        // both below the -100 range used for previous-step fields.
                                        // newSortList makes the first approval step that claims a
                                        // field keep its position.
                                        children.sortOrderLocal = (-2) * (100 - valueIndex)
                                    }
                                } else {
                                    children.sortOrderLocal = children.sortOrder
                                }
                                // The label belongs to the outer listFormLayout.forEach, so a
                                // field found in the current config skips the previous and
                                // otherStepInputEditable checks for this approval step.
                                return@forEach
                            }
                        }
                        currentProcessStepVersion?.stepInputConfig?.previous?.forEach {
                            if (it.inputCode == children.inputCode) {
                                children.isShow = children.isDisplay ?: true
                                if (newSortList.firstOrNull { children1 -> children1.inputCode == children.inputCode } == null) {
                                    // Previous-step fields go after current-step fields. Example:
                                    // index 0 gives -100 and index 2 gives -98. A field already
                                    // placed by a current config keeps its slot.
                                    children.sortOrderLocal = (-1) * (100 - index)
                                }
                                children.isAllowChange =
                                    (currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                        AppPreferences.cacheUser.userID,
                                        true
                                    ) && (children.isEditable
                                        ?: children.isAllowChange == true) == true)
                            }
                        }
                        currentProcessStepVersion?.stepInputConfig?.otherStepInputEditable?.forEach {
                            if (it.inputCode == children.inputCode) {
                                children.isAllowChange =
                                    currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                        AppPreferences.cacheUser.userID,
                                        true
                                    )
                                children.sortOrderLocal = children.sortOrder
                            }
                        }
                    }
                }
            }
            // With no step executions yet, every field is editable. This runs after the per-step
            // rules and overrides them.
            if (response?.stepExecution.isNullOrEmpty())
            {
                listFormLayout.forEach {
                    it.isAllowChange = true
                }
            }

            //KIỂM TRA XEM phiếu có đang ở react draf hay ko
            if (mProcessStepExecutionId != null) {
                // With a requested execution, fields stay editable only when that execution is
                // still WaitingToExecute.
                val isRoot = mPresenter.mData?.stepExecution?.firstOrNull { it.processStepExecutionID == mProcessStepExecutionId }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
                if (!isRoot) {
                    listFormLayout.forEach { children ->
                        children.isAllowChange = false
                    }
                }
            } else {// KHÔNG PHẢI DRAFT MỚI CHECK REACT DRAFT
                val listStatus = arrayListOf<Int?>(EnumProcessStepExecutionStatus.WaitingToExecute.value)
                // Otherwise the form is locked when the current step is not waiting. A process
                // with no step executions stays editable.
                if (!listStatus.contains(currentStepExecution?.processStepExecutionStatus)&& mPresenter.mData?.stepExecution.isNullOrEmpty() != true) {
                    listFormLayout.forEach { children ->
                        children.isAllowChange = false
                    }
                }
            }


            // compareBy puts null sortOrderLocal values before all numbers.
            listFormLayout.sortWith(compareBy { it.sortOrderLocal })
            //SỬ DỤNG DỮ LIỆU GẦN ĐÂY
            response?.processVersion?.recentData?.forEach {
                // Table inputs take recent data even when isRecentData is not set.
                if (it.isRecentData ?: false || it.dataType == EDataTypeProcess.Table.value) {
                    // Recent table data goes into inputValueLocal, while other types fill
                    // inputValue. In both cases the recent value is used only where the field has
                    // no value yet.
                    if (it.dataType == EDataTypeProcess.Table.value) {
                        if (listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValue == null) {
                            listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValueLocal =
                                it.inputValue
                        }
                    } else {
                        if (listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValue == null) {
                            listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValue =
                                it.inputValue
                        }
                    }
                }
            }
            // MAP DỮ LIỆU MẶC ĐINH
            ProcessCommon.mapDataDefault(listFormLayout)
            // Defaults are applied before recent data, so which values remain depends on how these
            // ProcessCommon calls handle fields already filled.
            ProcessCommon.mapDataRecent(listFormLayout)
            ProcessCommon.mapTableDefaultByRow(listFormLayout)
            processConditionPeopleRelate()
            response?.processVersion?.displayFieldSetting?.filter { it.inputCode != "00000000-0000-0000-0000-000000000000" }
                ?.forEach { displayFieldSetting ->
                    val isContain =
                        listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.listData == null && listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.valueInput == null && displayFieldSetting.resultActionType == EResultActionType.HIDE.value && displayFieldSetting.operator == "="
                    if (isContain) {
                        val dataType =
                            listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }
                        if (dataType?.dataType == EDataTypeProcess.ValueSelect.value) {
                            val hideDataDisplay =
                                MISACommon.convertJsonToList<Option>(dataType.inputValue?.listData?.toJson()
                                    ?: "", object : TypeToken<ArrayList<Option>>() {}.type)
                            if (hideDataDisplay?.isNotEmpty() == true && hideDataDisplay.size == displayFieldSetting.value?.listData?.size) {
                                if (hideDataDisplay.mapNotNull { it2 ->
                                        displayFieldSetting.value?.listData?.firstOrNull { childs -> childs.optionID == it2.optionID }
                                    }.size == hideDataDisplay.size) {
                                    displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                            false
                                    }
                                }
                            }
                        }
                    }

                    val isContain1 =
                        listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.listData == null
                                && listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.valueInput == null
                                && displayFieldSetting.resultActionType == EResultActionType.SHOW.value && displayFieldSetting.operator == "="
                    if (isContain1) {
                        val dataType =
                            listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }
                        if (dataType?.dataType == EDataTypeProcess.ValueSelect.value) {
                            val hideDataDisplay =
                                MISACommon.convertJsonToList<Option>(dataType.inputValue?.listData?.toJson()
                                    ?: "", object : TypeToken<ArrayList<Option>>() {}.type)
                            if (hideDataDisplay?.isNotEmpty() == true && hideDataDisplay.size == displayFieldSetting.value?.listData?.size) {
                                if (hideDataDisplay.mapNotNull { it2 ->
                                        displayFieldSetting.value?.listData?.firstOrNull { childs -> childs.optionID == it2.optionID }
                                    }.size == hideDataDisplay.size) {
                                    displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                            true
                                    }
                                } else {
                                    displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                            false
                                    }
                                }
                            } else {
                                displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                    listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                        false
                                }
                            }
                        }
                    }
                }

            // The adapter receives only visible fields, so hidden ones take no rows.
            adapter?.data = listFormLayout.filter { it.isShow == true }
            adapter?.notifyDataSetChanged()
            checkButtonBottom()
            processPeopleRelate()
            stopShimmer()
            val lnComment = requireView().findViewById<LinearLayout>(R.id.lnComment)
            lnComment.visible()
            // checkButtonMore runs only after the permission request calls back, so it may finish
            // after the steps below.
            mPresenter.getPermissionApp {
                checkButtonMore(response)
            }
            checkBottomButtonDraft()
            getAutomationStepChecking()
            mapTitleWhenChangeValue()
        }catch (ex:Exception)
        {
            // Any exception stops the remaining steps. Shimmer, buttons and comment area then keep
            // whatever state was reached.
            MISACommon.handleException(ex)
        }

    }


}
