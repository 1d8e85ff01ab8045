/*
 * Presenter for the screen that adds, edits, views and deletes a late-in or early-out request,
 * plus its notes, shift list, overdue check and approval-process setting. Each public method
 * builds a request through tsApiService, or apiService for saving user options, and hands it to
 * model?.async with an ICallbackResponse that reports the result back to the view. If the
 * presenter has no model, the calls do nothing. The loading dialog is shown either before the call
 * or in onStart, and hidden in the callbacks. Only getLateInEarlyOutProcessSetting keeps a result
 * on the presenter, in mProcess.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

class AddEditLateInEarlyOutPresenter(
    view: IAddEditLateInEarlyOutView,
    disposable: CompositeDisposable
) : BasePresenter<IAddEditLateInEarlyOutView, BaseModel>(
    view,
    disposable
), IAddEditLateInEarlyOutPresenter {

    /*--------------------------------------------------
    |  Function:        createModel
    |  Pre-condition:   None
    |  Post-condition:  None
    |  Parameter:       None
    |  Return:          Model
    -------------------------------------------------*/
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Assigned once in the init block at the bottom of the class. Every method except
     * saveToUserOption sends its request through this service.
     */
    val tsApiService: ITimesheetAPI
    /**
     * Holds the approval-process setting from the last successful getLateInEarlyOutProcessSetting
     * call. It stays null until then, and a failed call leaves the old value in place.
     */
    var mProcess : ApplicationProcessApproval? = null
    /**
     * Call api add or edit note
     */
    override fun addEditNoteLateInEarlyOut(
        content: String,
        lateInEarlyOutID: Int,
        state: Int,
        noteId: Int?,
        fileAttach : String?
    ) {
        try {
            view?.showDialogLoading()
            // Tenant, user id and full name come from the cached user. If there is no cache, all
            // three are sent as null rather than stopping the request.
            val currentUser = AppPreferences.getCacheUserCAndB()?.userInfo
            model?.async(
                this,
                tsApiService.insertUpdateNote(
                    NoteInsertUpdateParam(
                        noteId,
                        content,
                        2,
                        lateInEarlyOutID,
                        state,
                        currentUser?.tenantID,
                        currentUser?.userID,
                        currentUser?.fullName,
                        fileAttach
                    )
                ),
                object : ICallbackResponse<Note> {
                    // On failure the dialog is only hidden. The view gets no failure callback and
                    // the error text is dropped.
                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    // The caller's state is passed back unchanged, so the view can tell which kind
                    // of note action just finished.
                    override fun onSuccess(response: Note?) {
                        view?.onAddEditNoteSuccess(response, state)
                        view?.hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Unlike the other loaders, this one shows no loading dialog. The type argument is not sent to
     * the server; it is only echoed back to the view with the result.
     */
    override fun getListWorkingShift(
        employeeID: Int,
        fromDate: String?,
        toDate: String?,
        type : Int?,
        id : Int
    ) {
        try {
            // The request is built from the date range and id only. employeeID does not go into
            // the body.
            var body = WorkingShiftParam(
                fromDate,
                toDate,
                id,
                2

            )
            model?.async(
                    this,
                    tsApiService.getListWorkShift(
                            body
                    ),
                    object : ICallbackResponse<ArrayList<WorkingShiftEntity>> {
                        // A failed shift load is silent: the view gets no callback, so any list it
                        // shows stays as it was.
                        override fun onFail(error: String?) {
                        }

                        override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                            view?.getListWorkingShiftSuccess(response, type)
                        }

                    }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Call api add new LateIn or EarlyOut
     */
    override fun addNewLateInEarlyOut(addEditLateInEarlyOutParam: AddEditLateInEarlyOutParam?) {
        try {
            model?.async(
                this,
                tsApiService.addNewLateInEarlyOut(addEditLateInEarlyOutParam),
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    // Here the dialog is shown from onStart instead of before async, so it appears
                    // when the request actually starts.
                    override fun onStart() {
                        view?.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view?.hideDialogLoading()
                        view?.addNewLateInEarlyOutSuccess()
                    }

                    // This is a separate outcome from onFail. The view is told the chosen approver
                    // was rejected, and addNewLateInEarlyOutSuccess is not called.
                    override fun onInvalidApproverRequest() {
                        view?.hideDialogLoading()
                        view?.onInvalidApproverRequest()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This method has no try/catch, so an exception thrown while building or sending the request
     * reaches the caller. The consumer gets null on failure, so a failed call cannot be told apart
     * from a successful call with an empty body.
     */
    override fun checkOverDue(
        listRequestID: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        view?.showDialogLoading()
        // The JSON keys must match what the server expects. For example, listRequestID "12" and
        // SubSystemCode "X" produce {"ListRequestID":"12","SubSystemCode":"X"}.
        val body = JsonObject()
        body.addProperty("ListRequestID", listRequestID)
        body.addProperty("SubSystemCode", SubSystemCode)
        model?.async(
            this,
            tsApiService.checkOverdue(
                body
            ),
            object : ICallbackResponse<OverdueResponse> {
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    consumer(null)
                }

                override fun onSuccess(response: OverdueResponse?) {
                    view?.hideDialogLoading()
                    consumer(response)
                }
            }
        )
    }

    /**
     * Delete late in early out
     */
    override fun deleteLateInEarlyOut(lateInEarlyOutID: Int?) {
        try {
            model?.async(
                this,
                tsApiService.deleteLateInEarlyOut(
                    lateInEarlyOutID
                ),
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    override fun onStart() {
                        view?.showDialogLoading()
                    }

                    // Unlike the add flow, delete failures are reported, so the view can react to
                    // a request that was not removed.
                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.deleteLateInEarlyOutFailed()
                    }

                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view?.hideDialogLoading()
                        view?.deleteLateInEarlyOutSuccess()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     *Call api get detail late in early out
     */
    override fun getDetailLateInEarlyOut(lateInEarlyOutID: Int) {
        // The dialog is shown before async here, not in onStart.
        try {
            view?.showDialogLoading()
            model?.async(
                this,
                tsApiService.getDetailLateInEarlyOut(
                    lateInEarlyOutID
                ),
                object : ICallbackResponse<LateInEarlyOut> {
                    // On failure the view still gets a callback, with an empty LateInEarlyOut, so
                    // it can leave its loading state.
                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.getDetailLateInEarlyOutSuccess(
                            LateInEarlyOut()
                        )
                    }

                    override fun onSuccess(response: LateInEarlyOut?) {
                        view?.hideDialogLoading()
                        // A successful call with a null body produces no view callback. Only the
                        // loading dialog is hidden.
                        response?.let { view?.getDetailLateInEarlyOutSuccess(it) }
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the chosen approver and related people as the user's default for this request type,
     * as a soonlateEmployee option.
     */
    override fun saveToUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam) {
        try {
            val objectUserOption =  CnBUserOptionObject()
            // The argument order is approver id, approver name, related ids, related names.
            objectUserOption.soonlateEmployee = ChildApplication(
                lateInEarlyOut.approvalToID,
                lateInEarlyOut.approvalName,
                lateInEarlyOut.relateIDs,
                lateInEarlyOut.relateNames
            )

            // No callback is passed, so the view is not told whether saving succeeded.
            model?.async(
                this,
                apiService.saveCnBUserOption(
                    objectUserOption
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The consumer is called exactly once on every path: with the setting on success, and with
     * null on either a callback failure or an exception thrown here.
     */
    override fun getLateInEarlyOutProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit) {
        try {
            view?.showDialogLoading()
            model?.async(this, tsApiService.getLateInEarlyOutProcess(),object : ICallbackResponse<ApplicationProcessApproval> {
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    consumer(null)
                }

                override fun onSuccess(response: ApplicationProcessApproval?) {
                    // The consumer runs before mProcess is updated. Code inside the consumer that
                    // reads mProcess sees the previous value, not this response.
                    consumer(response)
                    mProcess = response
                    view?.hideDialogLoading()
                }
            })
        } catch (e : Exception){
            // Because the dialog was shown before async, it is hidden here too. This way a
            // synchronous exception does not leave it on screen.
            MISACommon.handleException(e)
            view?.hideDialogLoading()
            consumer(null)
        }
    }

    /**
     * Init tsApiService with retrofit
     */
    init {
        // This runs during construction, after the property declarations above it. That makes
        // tsApiService ready before any presenter method can be called.
        tsApiService =
            TimeSheetServiceRetrofit.newInstance()
    }
}
