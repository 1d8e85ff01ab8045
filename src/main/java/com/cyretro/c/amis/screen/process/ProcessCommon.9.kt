package com.cyretro.c.amis.screen.process

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.downloader.PRDownloader
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.services.ServiceRetrofit

class ProcessCommon {


    /**
     * Previous-step inputs get orders 0..n-1 and current-step inputs get index + 100, so previous
     * ones sort first only while the previous list has fewer than 100 entries. For example,
     * previous [A, B] and current [C] give A=0, B=1, C=100. Entries with no matching inputCode in
     * listFormLayout are skipped.
     */
    fun sortOrderFormLayout(currentStepExecution: NextStepData?, listFormLayout: ArrayList<InputConfig>) {
        currentStepExecution?.stepInputConfig?.previous?.forEachIndexed { index, inputConfig ->
            val inputConfigTemp = listFormLayout.find { item -> item.inputCode == inputConfig.inputCode }
            inputConfigTemp?.sortOrderLocal = index
        }
        // Inputs of the current step are placed after those of the previous step
        currentStepExecution?.stepInputConfig?.current?.forEachIndexed { index, inputConfig ->
            val inputConfigTemp = listFormLayout.find { item -> item.inputCode == inputConfig.inputCode }
            // Runs after the previous-step loop, so an input present in both lists keeps its
            // current-step order.
            inputConfigTemp?.sortOrderLocal = index + 100
        }
    }
    fun startDownloadFileInProcessComment(id: String, activity: AppCompatActivity) {
        val dialogDownload: DialogDownloadFile
        try {
            // Falls back to a fixed tenant code when none is stored.
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            val downloadId =
                PRDownloader.download(
                    ServiceRetrofit.baseUrl + "/APIS/ProcessMobileAPI/api/Download/file/" + tenantCode + "/132/" + id + "?temp=false",
                    MISACommon.getRootDirPath(activity),
                    id
                ).build()
            // The dialog's cancel action is bound to this download id so it can cancel this
            // download.
            dialogDownload = DialogDownloadFile(CancelDownloadAction(downloadId))

            downloadId.setOnStartOrResumeListener {
                onDownloadStartOrResume(dialogDownload, activity)
            }.setOnPauseListener {
                onDownloadPaused()
            }.setOnCancelListener {
                onDownloadCancelled()
            }.setOnProgressListener { progress ->
                onDownloadProgress(progress)
            }.start(DownloadFileCallback(dialogDownload, activity, id))
        } catch (e: Exception) {
            // Failures while building or starting the download are handled here instead of
            // propagating.
            MISACommon.handleException(e)
        }
    }

    /**
     * Checks only inputs whose isRequired reads as true and stops at the first that fails, showing
     * one toast for it. A null list, or one with no required inputs, returns true.
     */
    fun validateFormLayout(listFormLayout: java.util.ArrayList<InputConfig>?): Boolean {
        listFormLayout?.let { listModels ->
            val listConditionGroupFieldValidate = listModels.filter { model -> model.isRequired?.isBoolean() == true }
            for (item in listConditionGroupFieldValidate) {
                when (item.dataType) {
                    EDataTypeProcess.ValueSelect.value,
                    EDataTypeProcess.Checkbox.value,
                    EDataTypeProcess.MultipleSelect.value,
                    EDataTypeProcess.ValueSelect.value,
                        -> {
                        // Selection types pass when at least one option is checked. A null option
                        // list counts as nothing checked.
                        if (item.dataTypeSetting?.listOption?.filter { option -> option.isChecked }.isNullOrEmpty()) {
                            MISACommon.showToastError(
                                AMISApplication.mInstance,
                                AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                            )
                            return false
                        }
                    }
                    EDataTypeProcess.Table.value,
                    EDataTypeProcess.SubTasks.value,
                    EDataTypeProcess.Table.value,
                    EDataTypeProcess.Employee.value,
                    EDataTypeProcess.UploadFile.value,
                    EDataTypeProcess.JobPosition.value,
                    EDataTypeProcess.Organization.value,
                    EDataTypeProcess.Email.value,
                    EDataTypeProcess.LoadFile.value,
                        -> {
                        when (item.dataType) {
                            EDataTypeProcess.SubTasks.value -> {
                                // Sub-tasks pass only when every option is checked. For example, 2
                                // checked out of 3 fails. With a null option list both counts are
                                // null, so the check passes.
                                val numberRequired = item.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                val listOption = item.dataTypeSetting?.listOption
                                if (numberRequired != listOption?.size) {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_sub_task_process)
                                    )
                                    return false
                                }
                            }
                            EDataTypeProcess.Table.value -> {
                                // A table passes only when listData is a non-empty ArrayList. A
                                // null value or any other type fails.
                                if (item.inputValue?.listData is ArrayList<*> && (item.inputValue?.listData as ArrayList<*>).isEmpty() != true) {

                                } else {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                                    )
                                    return false
                                }
                            }
                            EDataTypeProcess.LoadFile.value,
                            EDataTypeProcess.UploadFile.value,
                            EDataTypeProcess.JobPosition.value,
                            EDataTypeProcess.Organization.value,
                            EDataTypeProcess.Employee.value,
                            EDataTypeProcess.Email.value,
                            -> {
                                // listData is round-tripped through JSON into a generic list, so
                                // any serialisable collection can be checked for emptiness. Null
                                // listData gives a null list and fails.
                                val listModel = item.inputValue?.listData?.toJson()?.let { json -> MISACommon.convertJsonToList<Any>(json, object : TypeToken<ArrayList<Any>>() {}.type) }
                                if (listModel.isNullOrEmpty()) {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                                    )
                                    return false
                                }
                            }
                            else -> {
                                if (item.inputValue?.valueInput != null && item.inputValue?.valueInput.toString().isNotEmpty()) {

                                } else {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                                    )
                                    return false
                                }
                            }
                        }
                    }

                    else -> {
                        // A plain value passes when it is non-null and its string form is
                        // non-empty.
                        if (item.inputValue?.valueInput != null && item.inputValue?.valueInput.toString().isNotEmpty()) {

                        } else {
                            MISACommon.showToastError(
                                AMISApplication.mInstance,
                                AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                            )
                            return false
                        }
                    }
                }
            }
        }
        return true
    }



    fun showChoosePeopleStepAfter(stepExecution: StepExecution, parentFragmentManager: FragmentManager, navigator: Navigator, context: Context, dialog: SendToNextStepDialog?, consumer: ((StepExecution) -> Unit)? = null) {
        if (stepExecution.userGroupID.isNullOrEmpty()) {
            // Builds a ';'-joined id list, keeping the trailing separator, for example "g1;j2;".
            // Each entry uses the first non-null of userGroupID, jobPositionID, organizationUnitID
            // and jobGroupID.
            val userGroupIds = StringBuilder()
            stepExecution.executor?.executorDetail?.forEach { employee ->
                val id = employee.userGroupID ?: employee.jobPositionID ?: employee.organizationUnitID ?: employee.jobGroupID
                if (id != null && id.isNotEmpty()) {
                    userGroupIds.append(id).append(";")
                }
            }
            // Assigns only when some id was found, so userGroupID stays unchanged when no executor
            // detail supplies one.
            if (userGroupIds.isNotEmpty()) {
                stepExecution.userGroupID = userGroupIds.toString()
            }
        }
        // Opens the single-choice executor picker with the derived userGroupID. With no executor
        // details, an empty list is passed. The choice is handled by ChooseExecutorCallback.
        navigator.addFragment(R.id.flRoot, ChooseProcessEmployeeFragment.newInstance(stepExecution.executor?.executorDetail
                ?: arrayListOf(), EnumChooseEmployeeMode.SINGLE_MODE, context.getString(R.string.implementer), NextStepData(
                executor = stepExecution.executor,
                userGroupID = stepExecution.userGroupID
        ), ChooseExecutorCallback(stepExecution, consumer, dialog, parentFragmentManager)))
    }

}
