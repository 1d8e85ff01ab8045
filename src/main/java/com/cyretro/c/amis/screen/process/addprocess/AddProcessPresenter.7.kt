package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

// Loads the latest process version and saves a process, passing the results on to the view.
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {
    var data: DataLayoutAddProcessEntity? = null
    var responseNextStep: ResponseNextStep? = null
    var responseTriggerSendEmail: TriggerSendMailModel? = null
    var listSuggestExecutor = ArrayList<StepSuggestExecutor>()
    var executors = ArrayList<ProcessEmployee>()
    var mListInput = arrayListOf<InputConfig>()
    var mListDisplaySetting = arrayListOf<InputConfig>()

    /**
     * Fetches the latest process version, keeps it in data, and adds its inputs and step versions
     * to the lists used when saving. A failed request shows nothing.
     */
    override fun processVersionLatest(id: String?) {
        try {
            model?.async(this, apiService.processVersionLatest(id),
                    object : ICallbackResponse<DataLayoutAddProcessEntity> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }

                        override fun onSuccess(response: DataLayoutAddProcessEntity?) {
                            data = response
                            // Appends without clearing, so each successful load adds to the inputs
                            // of earlier loads.
                            response?.inputConfig?.let { mListInput.addAll(it) }
                            data?.listStepVersion?.let { listStepVersionOri.addAll(it) }
                            view.onSuccessProcessVersionLatest(response)
                        }

                        override fun onFail(error: String?) {
                        }

                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the request from data, the loaded inputs and the filled-in form, then reports the
     * save outcome or the newsfeed posting results.
     */
    override fun saveProcess(
        ignorePostToNewsfeed: Boolean,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            val listInputLayoutAdd = ProcessCommon.getListInputLayoutAdd(
                mListDisplaySetting, mListInput, listFormLayout, data,
                responseNextStep
            )
            val inputLayoutRes = arrayListOf<InputConfig>()
            // Keeps listFormLayout's order and drops entries with no matching inputCode. Only the
            // first match per inputCode is used.
            listFormLayout?.forEach {
                val inputRes =
                    listInputLayoutAdd?.firstOrNull { o -> o.inputCode == it.inputCode }
                // inputRes is the same object held in listInputLayoutAdd, so these two values also
                // reach inputLayout in the request.
                inputRes?.isRecentData = it.isRecentData
                inputRes?.processStepID = it.processStepID
                inputRes?.let { it1 -> inputLayoutRes.add(it1) }
            }
            // A null status is not equal to Draft, so it is handled like a non-draft run here and
            // in the two checks below.
            val runs =
                if (status != ActionExecutionEnum.Draft.value) ERunType.RUN.value else null
            // Non-draft sends actionExecution 100, run RUN and actionCode 1. Draft sends 1, null
            // and null.
            val stepCurrentExecution =
                if (status != ActionExecutionEnum.Draft.value) 100 else 1
            val stepExecutors =
                ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout)
            val nameAction =
                ProcessCommon.getTitleFormAdd(data, listFormLayout)
            val statusAction =
                if (status != ActionExecutionEnum.Draft.value) 1 else null
            // A null listFormLayout makes the processStepID cast below throw, so control goes to
            // the catch and no request is sent. Otherwise processStepID comes from the first form
            // entry that has an inputCode.
            val param = ParamAddProcess(
                actionExecution = stepCurrentExecution,
                actionCode = statusAction,
                inputLayout = listInputLayoutAdd,
                executors = stepExecutors,
                name = nameAction,
                processGroupID = data?.processGroupID,
                listFormAttachMent = listActionData,
                processGroupName = data?.processGroupName,
                processName = data?.processName,
                processStepID = (listFormLayout?.filter { it.inputCode != null } as ArrayList<InputConfig>).firstOrNull()?.processStepID,
                processVersionID = data?.processVersionID,
                stepCurrentExecution = 1,
                publishedStatus = 1,
                status = status,
                run = runs,
                progress = 100,
                stepDataSources = inputLayoutRes,
                stepSuggestExecutors = listSuggestExecutor.ifEmpty { null },
                isCompletedProcess = ProcessCommon.isAttachmentWeSign(true, listFormLayout),
                detailsTriggerEmail = ProcessCommon.processTriggerEmail(
                    responseTriggerSendEmail,
                    listActionData
                )
            )

            // The flag is only ever set to true here. When false, the value ParamAddProcess
            // already holds is sent unchanged.
            if (ignorePostToNewsfeed)
                param.ignorePostToNewsfeed = true
            model?.async(this,
                apiService.processExecution(param),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // Any response without newsfeed details, or any save made with
                    // ignorePostToNewsfeed false, is reported as a saved draft.
                    override fun onSuccess(data: DetailProcessResponse?) {
                        val listResultPostToNewsFeed =
                            data?.processExecution?.connectResultInfo?.detail
                        // Newsfeed posting results are reported only when ignorePostToNewsfeed is set
                        if (!listResultPostToNewsFeed.isNullOrEmpty() && ignorePostToNewsfeed) {
                            // Entries whose subCode is neither Success nor ErrorSystem go into
                            // neither list. They only matter through the first-entry check below.
                            val listPostSuccess = arrayListOf<Detail>()
                            listResultPostToNewsFeed.forEach {
                                if (it.subCode == SubCodeEnum.Success.value) {
                                    listPostSuccess.add(it)
                                }
                            }
                            val listPostError = arrayListOf<Detail>()
                            listResultPostToNewsFeed.forEach {
                                if (it.subCode == SubCodeEnum.ErrorSystem.value) {
                                    listPostError.add(it)
                                }
                            }
                            when {
                                // Both branches call the same handler, so at least one successful
                                // post always goes to onSuccessNewFeed, with any errors alongside.
                                listPostSuccess.isNotEmpty() && listPostError.isEmpty() -> {
                                    view.onSuccessNewFeed(listPostSuccess, listPostError)
                                }
                                listPostSuccess.isNotEmpty() && listPostError.isNotEmpty() -> {
                                    view.onSuccessNewFeed(listPostSuccess, listPostError)
                                }
                                else -> {
                                    // No post succeeded. Only the first entry's subCode decides
                                    // the outcome, and a missing or unknown subCode is treated as
                                    // a saved draft.
                                    when (listResultPostToNewsFeed.firstOrNull()?.subCode) {
                                        SubCodeEnum.AppIsNotInstall.value -> {
                                            view.onNoPermissionNewFeed()
                                        }

                                        SubCodeEnum.NotPermision.value -> {
                                            view.onNoPermissionNewFeed()
                                        }

                                        SubCodeEnum.ErrorSystem.value -> {
                                            view.onErrorSystemNewFeed()
                                        }

                                        else -> {
                                            view.onSuccessSaveDraft()
                                        }
                                    }
                                }
                            }
                        } else {
                            view.onSuccessSaveDraft()
                        }

                    }

                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onFailSystemMessage(message: String?) {
                        when {
                            // Only this exact message is shown as a newsfeed system error. Any
                            // other message, including null, gets the generic application error.
                            message.equals("502-700") -> {
                                view.onErrorSystemNewFeed()
                            }
                            else -> {
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
