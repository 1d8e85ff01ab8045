/*
 * Presenter for the screen that adds, loads, deletes and annotates a timekeeping-update request.
 * It builds request objects, sends them through the timesheet Retrofit service with model.async,
 * and passes the results to the view or to a lambda supplied by the caller. Most calls wrap the
 * request in the view's loading dialog. Some show the dialog before the call and others show it in
 * the onStart callback, and each callback hides it again. Every request is guarded by model?, so
 * if model is null nothing is sent and no view method or consumer is called from a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.response.base.DataLimit
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class AddUpdateTimeKeeperPresenter(view: IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView, disposable: CompositeDisposable) :
    BasePresenter<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView, BaseModel>(view, disposable),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter {

    /**
     * Created once per presenter and shared by all requests except saveToUserOption, which uses
     * the inherited apiService instead.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The loading dialog is shown before the request starts, so both callbacks must hide it.
     */
    override fun getDetailUpdateTimekeeper(id: Int) {
        try {
            view.showDialogLoading()
            model?.async(this, tsApiService.getDetailUpdateTimekeeper(id), object : ICallbackResponse<UpdateTimekeeper> {
                override fun onFail(error: String?) {
                    // On failure the view still receives a new, empty UpdateTimekeeper rather than
                    // an error, so it renders with default values instead of waiting for data.
                    view.getDetailUpdateTimekeeperSuccess(UpdateTimekeeper())
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: UpdateTimekeeper?) {
                    view.hideDialogLoading()
                    // A successful call with a null body only hides the dialog, and the view gets
                    // no detail callback.
                    response?.let {
                        view.getDetailUpdateTimekeeperSuccess(it)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun addNewUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?) {
        try {
            model?.let {
                // The dialog is shown in onStart, and each outcome callback hides it before
                // notifying the view. The three limit or approver callbacks are separate from
                // onFail, so the view can react to each case.
                it.async(this, tsApiService.addNewUpdateTimeKeeper(updateTimeKeeperParam), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(limit)
                    }

                    override fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {
                        view.hideDialogLoading()
                        // Passes both the limit and the list of DataLimit entries so the view can
                        // show which items exceeded it.
                        view.onCreateOverLimit(limit, dataLimit)
                    }

                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    // A generic failure only hides the dialog, and the view receives no failure
                    // callback.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                        view.hideDialogLoading()
                        // The response body is ignored, and only the fact of success reaches the
                        // view.
                        view.addNewUpdateTimeKeeperSuccess()
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?) {
        try {
            // Unlike the add call, a failure here is reported to the view through
            // deleteUpdateTimeKeeperFailed.
            model?.async(this, tsApiService.deleteUpdateTimeKeeper(updateTimeKeeperID), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.deleteUpdateTimeKeeperFailed()
                }

                override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                    view.hideDialogLoading()
                    view.deleteUpdateTimeKeeperSuccess()
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Consumer-based variant. Both range dates are dateNow, so the query covers one day. For
     * example, "2024-01-05" is sent as both the start and the end.
     */
    override fun getListWorkingShift(dateNow: String, shiftId: Int?, consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            // The fourth argument is the fixed value 5, the same value the other overload passes.
            val workShiftParam = WorkingShiftParam(dateNow, dateNow, shiftId, 5)
            model?.async(this, tsApiService.getListWorkShift(workShiftParam), object : ICallbackResponse<ArrayList<WorkingShiftEntity>> {
                override fun onFail(error: String?) {
                    // The consumer receives null on failure, so callers must handle a null list.
                    consumer(null)
                }

                override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                    consumer(response)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Exceptions thrown while building or sending the request also reach the consumer as
            // null, so the caller is not left waiting.
            consumer(null)
        }
    }

    override fun getUpdateTimekeeperProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit) {
        try {
            view.showDialogLoading()
            // The dialog is shown before the request, and every path, including the exception
            // path, hides it.
            model?.async(this, tsApiService.getUpdateTimeKeeperProcess(), object : ICallbackResponse<ApplicationProcessApproval> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer(null)
                }

                override fun onSuccess(response: ApplicationProcessApproval?) {
                    // On success the consumer runs while the dialog is still visible, and the
                    // dialog is hidden only afterwards. On failure the order is reversed.
                    consumer(response)
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
            consumer(null)
        }
    }

    /**
     * View-based variant. The type argument is not sent to the server. It is only passed back to
     * getListWorkingShiftSuccess so the view can tell which request the list belongs to.
     */
    override fun getListWorkingShift(dateNow: String, type: Int?, shiftId: Int?) {
        try {
            val workShiftParam = WorkingShiftParam(dateNow, dateNow, shiftId, 5)
            model?.async(this, tsApiService.getListWorkShift(workShiftParam), object : ICallbackResponse<ArrayList<WorkingShiftEntity>> {
                // Failures are silent, and the view gets no callback.
                override fun onFail(error: String?) {}
                override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                    view.getListWorkingShiftSuccess(response, type)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the request's approver ID and name as the updateTimekeepingEmployee user option. The
     * request is sent without a callback, so its result is not reported.
     */
    override fun saveToUserOption(updateTimeKeeper: UpdateTimeKeeperInsertParam) {
        try {
            val cAndBUserOptionObject = CnBUserOptionObject()
            val userOption = ChildApplication(
                updateTimeKeeper.approvalToID,
                updateTimeKeeper.approvalName
            )
            cAndBUserOptionObject.updateTimekeepingEmployee = userOption
            model?.async(this, apiService.saveCnBUserOption(cAndBUserOptionObject))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * There is no try/catch here, so an exception thrown while building the request reaches the
     * caller. This method never shows the dialog, but both callbacks hide it, and the consumer
     * receives null on failure.
     */
    override fun checkOverDue(listRequestId: String?, subSystemCode: String, consumer: (OverdueResponse?) -> Unit) {
        // The request body is a JSON object with ListRequestID and SubSystemCode. A null
        // listRequestId is still added as a property.
        model?.async(this, tsApiService.checkOverdue(JsonObject().apply {
            addProperty("ListRequestID", listRequestId)
            addProperty("SubSystemCode", subSystemCode)
        }), object : ICallbackResponse<OverdueResponse> {
            override fun onFail(error: String?) {
                view.hideDialogLoading()
                consumer.invoke(null)
            }

            override fun onSuccess(response: OverdueResponse?) {
                view.hideDialogLoading()
                consumer.invoke(response)
            }
        })
    }

    override fun addUpdateTimeKeeper(isDraft: Boolean, updateTimeKeeper: UpdateTimekeeper) {
    }

    /**
     * noteId, content, state and fileAttach are passed into the param unchanged. The fixed value 5
     * and the ID of the update request are passed along with them.
     */
    override fun addEditNote(
        content: String,
        updateTimeKeeperId: Int,
        state: Int,
        noteId: Int?,
        fileAttach: String?
    ) {
        try {
            view.showDialogLoading()
            // Tenant, user ID and full name come from the cached user. If that cache or its
            // userInfo is null, those three fields are sent as null.
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            model?.async(
                this, tsApiService.insertUpdateNote(
                    NoteInsertUpdateParam(
                        noteId,
                        content,
                        5,
                        updateTimeKeeperId,
                        state,
                        userInfo?.tenantID,
                        userInfo?.userID,
                        userInfo?.fullName,
                        fileAttach
                    )
                ), object : ICallbackResponse<Note> {
                    override fun onFail(error: String?) {
                        // A failure only hides the dialog, and the view is not told the note was
                        // not saved.
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Note?) {
                        // The view receives the returned note, which may be null, together with
                        // the state that was sent. The dialog is hidden after the view handles the
                        // result.
                        view.onAddEditNoteSuccess(response, state)
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
