/*
 * Builds timesheet API requests for the remote timekeeping list and for batch approve or reject,
 * and runs them through the model's async helper. Each outcome is turned into a callback or a view
 * call. getListTimeKeepRemote sends a Base64-encoded filter on date range and status, and falls
 * back to an empty list with total 0 when the request fails or throws. approveOrReject joins entry
 * IDs with semicolons and shows a loading dialog. It hides that dialog when the call completes or
 * throws, before reporting success or a generic error message.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.extensions.toBase64
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class ToMeTimeKeepPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    IToMeTimeKeepPresenter {

    /**
     * A single client is created per presenter instance and shared by both requests.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (ArrayList<TimeKeepRemoteEntity>, Int?) -> Unit,
    ) {
        try {
            // Both bounds are formatted with the same pattern, down to milliseconds, because the
            // filter below compares each of them against CheckTime.
            val stringFrom =
                DateTimeUtil.convertDateToString(startDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val stringTo = DateTimeUtil.convertDateToString(endDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val approverFilter = "[[\"ApprovalToID\",\"=\"," + AppPreferences.cacheUserCAndB?.userInfo?.employeeID + "]]"
            // Selects requests whose CheckTime lies within the inclusive range and whose Status
            // equals the given value. The filter is sent Base64-encoded as filter.
            val checkTimeFilter = "[[\"CheckTime\",\">=\",\"$stringFrom\"]," +
                "\"and\",[\"CheckTime\",\"<=\",\"$stringTo\"],\"and\"," +
                "[\"Status\",\"=\"," + status + "]]"
            val encodeFilter = checkTimeFilter.toBase64()
            val customParam = CustomParamCAB(
                null, null, null, null, true
            )
            // The page size is fixed at 20 and pageIndex is passed through unchanged, so the
            // caller must advance it between pages.
            val baseParam = BaseParamCAB(
                customParam = customParam, filter = encodeFilter, pageIndex = pageIndex, pageSize = 20
            )
            model?.async(
                this@ToMeTimeKeepPresenter,
                tsApiService.getTimeKeepingRemote(baseParam),
                object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                    override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                        // A null response or missing pageData yields an empty list. total stays
                        // nullable, so an absent count arrives as null, unlike the 0 sent on
                        // failure.
                        success.invoke(
                            response?.pageData ?: arrayListOf(),
                            response?.total
                        )
                    }

                    override fun onFail(error: String?) {
                        // The request error text is dropped, and the caller still receives a
                        // result: an empty page with total 0.
                        success.invoke(arrayListOf(), 0)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // A throw while building the request reports the same empty result as a failed call.
            success.invoke(arrayListOf(), 0)
        }
    }

    override fun approveOrReject(
        status: Int,
        list: ArrayList<TimeKeepRemoteEntity>,
        callBackSuccess: () -> Unit,
    ) {
        try {
            val listId = list.map { it.timekeepingRemoteID.toString() }
            // Each entry contributes its timekeepingRemoteID as a string, so entries with IDs 5
            // and 7 produce the two strings "5" and "7" before joining.
            val id = ArrayList(listId).joinWith(";")
            val body = ApproveRejectAttendanceParam(
                requestIDs = id, status = status
            ).apply {
                // For a single entry every ';' is removed from requestIDs, so the body carries
                // only that one ID.
                if (list.size == 1) {
                    requestIDs = requestIDs?.replace(";", "")
                }
            }
            // The dialog appears only after the body is built, and the catch below also calls
            // hideDialogLoading, covering a throw on either side of this line.
            view.showDialogLoading()
            model?.async(compositeDisposable,
                tsApiService.approveOrRejectTimekeepingRemote(body),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // Only an explicit true counts as success. false or null hides the dialog
                        // and shows the same generic ApplicationError message as onFail.
                        if (response == true) {
                            view.hideDialogLoading()
                            callBackSuccess.invoke()
                        } else {
                            view.hideDialogLoading()
                            view.showMessage(
                                AMISApplication.mInstance.getString(
                                    R.string.ApplicationError
                                )
                            )
                        }
                    }

                    override fun onFail(error: String?) {
                        // The server's error text is not shown, and the user sees the generic
                        // application error instead.
                        view.hideDialogLoading()
                        view.showMessage(
                            AMISApplication.mInstance.getString(
                                R.string.ApplicationError
                            )
                        )
                    }
                })
        } catch (e: Exception) {
            // An exception is logged through handleException and the dialog is hidden, but no
            // message is shown and callBackSuccess is not called.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }
}
