package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.c.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.listener.ICallbackResponse

/**
 * Loads process execution details, next steps, app permissions and email triggers, stores the
 * results and forwards them to the view.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    override fun onViewCreated() {

    }

    private var responseNextStep: ResponseNextStep? = null

    override fun getNextStep(body: ParamGetNextStep?) {
        try {
            model?.async(
                this,
                apiService?.getNextStep(body),
                object : ICallbackResponse<ResponseNextStep> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    // Failures are ignored here; onFinish still hides the loading dialog.
                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: ResponseNextStep?) {
                        responseNextStep = response
                        view?.onSuccessNexStep(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()

                    }

                }
            )
        } catch (e: Exception) {
            // Exceptions raised while starting the request are passed to
            // MISACommon.handleException instead of propagating.
            MISACommon.handleException(e)
        }
    }

    /**
     * Calls the same endpoint as getNextStep, but sends the result to a different field and view
     * callback.
     */
    override fun getNextStepSend(body: ParamGetNextStep?) {
        try {
            model?.async(
                this,
                apiService?.getNextStep(body),
                object : ICallbackResponse<ResponseNextStep> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: ResponseNextStep?) {
                        // Stores into firstNextStep, not responseNextStep, so
                        // getResponseNextStep() is not changed by this call.
                        firstNextStep = response

                        view?.onSuccessNexStepSend(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()

                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPermissionApp(consumer: () -> Unit) {
        try {
            model?.async(
                this,
                apiService?.getUserDataProcess(),
                object : ICallbackResponse<PermissionAppProcess> {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: PermissionAppProcess?) {
                        mPermissionAppProcess = response
                        // The consumer runs only on success; on failure it is never called.
                        consumer()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getProcessExecutionByID(processExecutionID: Int) {
        try {
            model?.async(
                this,
                apiService?.getProcessExecutionByID(processExecutionID),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFail(error: String?) {
                        // Any failure of this request is shown as a missing-permission screen.
                        view?.onNoPermissionView()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Appends to whatever getListMemberLocal() already holds; nothing is
                        // cleared first, so loading again adds the same people again.
                        response?.peopleInvolved?.let { getListMemberLocal().addAll(it) }
                        // Copy the active/hidden state of each executed step onto its step version
                        response?.stepExecution?.forEachIndexed { _, stepExecution ->
                            response.processStepVersion?.forEach { nextStepData ->
                                if (nextStepData.processStepID == stepExecution.processStepID) {
                                    // Every step version whose processStepID matches takes these
                                    // flags, and a later execution with the same ID overwrites an
                                    // earlier one. Step versions with no matching execution keep
                                    // their own values.
                                    nextStepData.isActive = stepExecution.isActive
                                    nextStepData.isHidden = stepExecution.isHidden

                                }
                            }
                        }
                        // Stored before the view is notified, so the view callback can already
                        // read mData.
                        mData = response
                        view?.onSuccessProcessExecutionByID(response)
                        var processExecutionID: Int? = null
                        var processStepExecutionID: Int? = null
                        if (response != null && response?.processExecution != null) {
                            processExecutionID = response?.processExecution?.processExecutionID
                        }
                        if (response != null && response?.stepExecution != null) {
                            // Takes the first execution marked active. If none is active, the ID
                            // stays null and the check below still runs.
                            processStepExecutionID =
                                response?.stepExecution?.find { it.isActive == true }?.processStepExecutionID
                        }
                        // Runs after every successful load, even when one or both IDs are null.
                        getCheckStepAlternativeUser(
                            CheckStepAlternativeUserParam(
                                processExecutionID = processExecutionID,
                                processStepExecutionID = processStepExecutionID
                            )
                        )
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Returns null until getNextStep has succeeded at least once.
     */
    fun getResponseNextStep(): ResponseNextStep? = responseNextStep
    /**
     * workflow -> Trigger: handle event send email
     */
    override fun getTakeListTriggerEmail(body: Any) {
        try {
            model?.async(
                this,
                apiService?.getTakeListTriggerEmail(body),
                object : ICallbackResponse<TriggerSendMailModel> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        // Only non-null error messages are shown.
                        error?.let { view.showMessage(it) }
                    }

                    override fun onSuccess(response: TriggerSendMailModel?) {
                        triggerSendMailModel = response
                        view.onSuccessTakeListTriggerEmail(response)
                        view.hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
