package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Loads a process layout to duplicate, the next step and the trigger-email list, showing the
 * loading dialog while each request runs.
 */
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(), IAddProcessContact.IAddProcessPresenter {

    private val listStepVersionOri = ArrayList<StepExecution>()
    private var executors = ArrayList<ProcessEmployee>()

    private var listSuggestExecutor = ArrayList<StepSuggestExecutor>()

    private var responseNextStep: ResponseNextStep? = null

    private var responseTriggerSendEmail: TriggerSendMailModel? = null

    private var mListDisplaySetting = ArrayList<InputConfig>()
    private var mListInput = ArrayList<InputConfig>()
    private var data: DataLayoutAddProcessEntity? = null

    override fun getDataDuplicate(id: String?) {
        try {
            this.model?.async(this@AddProcessPresenter, apiService.getDataDuplicate(id), object : ICallbackResponse<DetailProcessResponse> {
                override fun onSuccess(response: DetailProcessResponse?) {
                    // Built positionally from processVersion, with null for fields the duplicate
                    // response does not supply, so the argument order must follow the constructor.
                    data = DataLayoutAddProcessEntity(
                            response?.processVersion?.createdBy,
                            response?.processVersion?.createdDate,
                            response?.processVersion?.description,
                            response?.processVersion?.displayFieldSetting,
                            response?.processVersion?.editVersion,
                            null,
                            response?.processVersion?.inputConfig,
                            null,
                            response?.processVersion?.isAllowEditingTitle,
                            null,
                            response?.processVersion?.isShowAllInputConfigFromFirstStep,
                            null,
                            null,
                            null,
                            response?.processVersion?.listStepVersion,
                            null,
                            null,
                            null,
                            null,
                            null,
                            response?.processVersion?.processVersionID,
                            null,
                            response?.processVersion?.processGroupName,
                            response?.processVersion?.isTriggerSendMail,
                            response?.processVersion?.processID,
                            response?.processVersion?.processName,
                            response?.processVersion?.processVersionID,
                            null,
                            null, response?.processVersion?.tenantID, response?.processVersion?.titleTemplate
                    )
                    // The list is replaced before filling, so it holds only this response's
                    // people, and it stays empty rather than null when peopleInvolved is missing.
                    data?.peopleRelateList = ArrayList()
                    response?.peopleInvolved?.let { data?.peopleRelateList?.addAll(it) }
                    // Copy the executed input values back into the layout and re-check the chosen options
                    response?.processExecution?.data?.forEach { process ->
                        var inputValue =
                                data?.inputConfig?.firstOrNull { it?.inputCode == process.inputCode }
                        // When no input config has this inputCode, the executed value is dropped.
                        inputValue?.inputValue = process.inputValue
                        // Only ValueSelect and SubTasks inputs carry selected options that have to
                        // be reflected back onto the input's option list.
                        if (process.dataType == EDataTypeProcess.ValueSelect.value || process.dataType == EDataTypeProcess.SubTasks.value) {
                            if (process.inputValue?.listData != null) {
                                // listData is serialized and parsed again as ArrayList<Option>, so
                                // items are read as Option whatever type listData holds in memory.
                                val stringJson = process.inputValue?.listData?.toJson()
                                if (!stringJson.isNullOrEmpty()) {
                                    val listItems: ArrayList<Option>? =
                                            MISACommon.convertJsonToList(
                                                    stringJson,
                                                    object : TypeToken<ArrayList<Option>>() {}.type
                                            )
                                    // Matching options are only set to checked and never
                                    // unchecked, and items whose optionID is not in listOption are
                                    // ignored.
                                    listItems?.forEach { item ->
                                        val optionSelectedItem =
                                                data?.inputConfig?.firstOrNull { it?.inputCode == process.inputCode }?.dataTypeSetting?.listOption?.firstOrNull { it?.optionID == item.optionID }
                                        optionSelectedItem?.isChecked = true
                                    }
                                }
                            }
                        }
                    }
                    data?.recentData = response?.processVersion?.recentData
                    // Copies the element references into a separate list, so later changes to
                    // data's list do not change it, although the StepExecution objects are shared.
                    // It is added to and not cleared.
                    data?.listStepVersion?.let {
                        listStepVersionOri.addAll(it)
                    }
                    // Called only after input values and checked options are applied, so the view
                    // receives a filled layout.
                    view.onSuccessProcessVersionLatest(data)
                }

                // Hides the loading dialog before the view handles the failure.
                override fun onFail(error: String?) {
                    error?.let { view.showMessage(it) }
                    view.hideDialogLoading()
                    view.onFailDataDuplicate()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

            })
        } catch (e: Exception) {
            // Exceptions thrown while starting the request are passed to handleException instead
            // of propagating.
            MISACommon.handleException(e)
        }
    }


    /**
     * Returns the live list rather than a copy, so callers' changes are seen by the presenter.
     */
    fun getExecutors(): ArrayList<ProcessEmployee> {
        return executors
    }

    fun getListStepVersionOri(): ArrayList<StepExecution> {
        return listStepVersionOri
    }


    fun getListSuggestExecutor(): ArrayList<StepSuggestExecutor> {
        return listSuggestExecutor
    }


    fun getMListDisplaySetting(): ArrayList<InputConfig> {
        return mListDisplaySetting
    }

    fun getMListInput(): ArrayList<InputConfig> {
        return mListInput
    }

    override fun getNextStep(body: ParamGetNextStep?) {
        try {
            model?.async(this@AddProcessPresenter, apiService.getNextStep(body), object : ICallbackResponse<ResponseNextStep> {
                override fun onSuccess(response: ResponseNextStep?) {
                    // Kept for getResponseNextStep. Each success overwrites it, and a failed call
                    // leaves the previous value in place.
                    responseNextStep = response
                    view.onSuccessNexStep(response)
                }

                override fun onFail(error: String?) {
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getResponseNextStep(): ResponseNextStep? {
        return responseNextStep
    }

    fun getResponseTriggerSendEmail(): TriggerSendMailModel? {
        return responseTriggerSendEmail
    }

    override fun getTakeListTriggerEmail(body: ParamAddProcess) {
        try {
            this.model?.async(this@AddProcessPresenter, apiService.getTakeListTriggerEmail(body), object : ICallbackResponse<TriggerSendMailModel?> {
                override fun onSuccess(response: TriggerSendMailModel?) {
                    view.onSuccessTakeListTriggerEmail(response)
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    error?.let { view.showMessage(it) }
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns true as soon as any input has a non-null value. A null or empty list gives false.
     */
    fun isEnterFormLayout(mData: ArrayList<InputConfig>?): Boolean {
        mData?.forEach {
            if (it.inputValue != null) {
                return true
            }
        }
        return false
    }
}
