/*
 * Presenter that sends the detail-attachment screen's timesheet requests through one tsApiService
 * and returns the results. getTimeKeepingRemote hands the working shift to a lambda rather than to
 * the view. approveOrReject and getTokenDownload report through the view and its loading dialog.
 * Each request goes through model?.async, so when model is null nothing is sent and no callback
 * ever runs.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.extensions.toBase64
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class DetailAttachmentPresenter(
    view: IDetailAttachmentContact.IDetailAttachmentView,
    disposable: CompositeDisposable
) : BasePresenter<IDetailAttachmentContact.IDetailAttachmentView, BaseModel>(view, disposable),
    IDetailAttachmentContact.IDetailAttachmentPresenter {

    /**
     * Created once per presenter and shared by all three requests.
     */
    val tsApiService: ITimesheetAPI =
        TimeSheetServiceRetrofit.newInstance()

    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getTimeKeepingRemote(workShift: (WorkingShift?) -> Unit) {
        try {
            // The filter is a list of [field, operator, value] triples built by string
            // interpolation. With employee ID 42 it reads [["EmployeeID","=",42]]. If the cached
            // user or its ID is null, the text null is inserted.
            val filters =
                """[["EmployeeID","=",${AppPreferences.cacheUserCAndB?.userInfo?.employeeID}]]"""
            val base64Filter = filters.toBase64()
            // pageIndex 1 and pageSize 1 ask for a single record. The shift is read from the
            // response's customData, not from the list items.
            val body = BaseParamCAB(
                filter = base64Filter, pageIndex = 1, pageSize = 1
            )
            this.model?.async(this, tsApiService.getTimeKeepingRemote(body), object :
                ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                override fun onFail(error: String?) {
                    workShift.invoke(null)
                }

                override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                    workShift.invoke(response?.customData?.workingShift)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // When building the request throws, the caller still receives null.
            workShift.invoke(null)
        }
    }

    override fun approveOrReject(
        status: Int,
        list: ArrayList<TimeKeepRemoteEntity>,
        callBackSuccess: () -> Unit
    ) {
        try {
            // Each timekeepingRemoteID is turned into a string, and the list is passed to joinWith
            // with ";" to form one ID string.
            val listId = ArrayList(list.map { it.timekeepingRemoteID.toString() }).joinWith(";")
            val param = ApproveRejectAttendanceParam(listId,status)
            // The dialog is shown before the request. onSuccess, onFail and the catch block each
            // hide it.
            view.showDialogLoading()
            this.model?.async(compositeDisposable, tsApiService.approveOrRejectTimekeepingRemote(param), object :
                ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    callBackSuccess.invoke()
                }
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    // The user sees the generic ApplicationError resource, not the server's error
                    // text.
                    view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                }
            })
        }catch (ex: Exception){
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
        }
    }

    override fun getTokenDownload(fileID: String?) {
        try {
            // Unlike approveOrReject, this passes the presenter itself to async. The dialog is
            // shown in onStart. Only onFail and onError hide it; onSuccess passes the token on
            // without hiding it.
            this.model?.async(this, tsApiService.getTokenDownload(fileID), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    view.onSuccessToken(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }
            })
        }catch (ex: Exception){
            // Only the exception is handled here; the loading dialog is not touched.
            MISACommon.handleException(ex)
        }
    }

}
