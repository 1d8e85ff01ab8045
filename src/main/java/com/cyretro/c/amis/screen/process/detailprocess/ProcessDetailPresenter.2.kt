package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon

/**
 * Holds the last fetched step executions and fills in their names and executors from mData.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     * Must be set before either step request returns, or names and executors cannot be filled in.
     */
    var mData: DetailProcessResponse? = null
    var mListStepExecution: ArrayList<StepExecution> = arrayListOf()

    override fun automationStepChecking(body: ParamGetNextStep?) {
        try {
            // This rewrites inputData on the caller's own body before it is sent.
            body?.inputData = body?.inputData?.let { ProcessCommon.getListData(it) }
            getModel()?.async(this, getApiService().automationStepChecking(body),
                object : ICallbackResponse<ArrayList<StepExecution>> {
                    override fun onSuccess(response: ArrayList<StepExecution>?) {
                        // A null response becomes an empty list, so the view is still notified.
                        mListStepExecution = response ?: arrayListOf()
                        mListStepExecution.forEach {
                            // The name is always overwritten from mData, so it becomes null when
                            // mData is unset or no step version matches.
                            it.processStepName = mData?.processStepVersion?.find { step ->
                                step.processStepID == it.processStepID
                            }?.processStepName
                            // An executor sent by the server is kept; the step version's executor
                            // only fills a missing one.
                            if (it.executor == null) {
                                it.executor = mData?.processStepVersion?.find { step ->
                                    step.processStepID == it.processStepID
                                }?.executor
                            }
                        }
                        // When no step is active, activate the step of the first connected execution
                        val findExecution = mListStepExecution.find { it.isActive == true }
                        if (findExecution == null) {
                            mListStepExecution.find {
                                // If there is no connected execution, the compared ID is null, so
                                // only a step whose own ID is null could be activated.
                                it.processStepID == mData?.executionConnected?.firstOrNull()?.processStepID
                            }?.isActive = true
                        }
                        view?.onSuccessCheckHideStepExecution()
                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun cancelProcess(param: CancelProcessParam?, consumer: () -> Unit) {
        try {
            getModel()?.async(this, getApiService().cancelProcess(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        // The consumer runs only on success; on failure the loading dialog is just
                        // hidden.
                        consumer()
                        view?.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkHideStepExecution(id: Int?) {
        try {
            getModel()?.async(this, getApiService().checkHideStepExecution(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Same processing as automationStepChecking, but the steps come from the
                        // stepExecution field of the detail response.
                        mListStepExecution = response?.stepExecution ?: arrayListOf()
                        mListStepExecution.forEach {
                            it.processStepName = mData?.processStepVersion?.find { step ->
                                step.processStepID == it.processStepID
                            }?.processStepName
                            if (it.executor == null) {
                                it.executor = mData?.processStepVersion?.find { step ->
                                    step.processStepID == it.processStepID
                                }?.executor
                            }
                        }
                        // When no step is active, activate the step of the first connected execution
                        val findExecution = mListStepExecution.find { it.isActive == true }
                        if (findExecution == null) {
                            mListStepExecution.find {
                                it.processStepID == mData?.executionConnected?.firstOrNull()?.processStepID
                            }?.isActive = true
                        }
                        view?.onSuccessCheckHideStepExecution()
                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
