/*
 * Presenter for the screen that lists the user's own timekeeping update requests. It fetches pages
 * of requests filtered by year, approver flag and status, deletes and submits requests through the
 * timesheet API, and builds the status and year option lists for filter popups. Each network
 * method gets a call from tsApiService and passes it to the model's async along with a callback
 * that forwards the outcome to the view. Network methods skip the request when model is null, and
 * exceptions thrown while setting up a call go to MISACommon.handleException instead of reaching
 * the caller.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

import android.content.Context
import android.util.Log
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CustomParamEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * The view receives every result, and the disposable is handed to BasePresenter along with it.
 */
class MyUpdateTimeKeeperPresenter(view: IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMeView, disposable: CompositeDisposable) :
    BasePresenter<IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMeView, BaseModel>(view, disposable),
    IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMePresenter {

    /**
     * Each presenter instance gets its own API client from newInstance, and every request in this
     * class goes through it.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * A plain BaseModel is enough here because the model is only used to run async calls.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Hàm lấy ra danh sách các yêu cầu bổ sung chấm công
     */
    override fun getListUpdateTimePicker(pageIndext: Int, year: Int, isApprover: Boolean, employeeID: Int, status: Int, isLoading: Int?) {
        try {
            Log.e("Fail", employeeID.toString())
            // The filter sends the page index plus year, approver flag and status wrapped in
            // CustomParamEntity; employeeID is not part of the request.
            var param = TimeKeeperFilterParam(
                pageIndex = pageIndext,
                customParam = CustomParamEntity(year, isApprover, status)
            )

            // Only the value 1 takes this branch, so null and every other value fall to the else
            // branch, which treats a missing pageData as an error.
            if (isLoading == 1) {
                if (model != null) {

                    (model as BaseModel).async(this, tsApiService.getListTimeKeeperUpdate(param), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {

                        override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                            // Here a null pageData is passed to the view unchanged, and total
                            // falls back to 0 when the response or its total is null.
                            view?.getListUpdateTimeKeeperSuccess(response?.pageData, response?.total ?: 0)
                        }


                        override fun onFail(error: String?) {
                            view?.onFail(error)
                        }
                    })
                }
            } else {
                if (model != null) {
                    (model as BaseModel).async(this, tsApiService.getListTimeKeeperUpdate(param), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                        override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                            // If the server reply has no pageData, the view gets an error instead
                            // of an empty page.
                            if (response?.pageData != null) {
                                view?.getListUpdateTimeKeeperSuccess(response.pageData, response.total ?: 0)
                            } else {
                                // mContext comes from BasePresenter and supplies the localized
                                // generic error text.
                                view?.onFail(mContext.getString(R.string.ApplicationError))
                            }
                        }

                        override fun onFail(error: String?) {
                            view?.onFail(error)
                        }
                    })
                }
            }


        } catch (e: Exception) {
            // Only exceptions raised while building the parameters or starting the call land here;
            // request failures arrive through onFail.
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xóa dữ liệu bổ sung chấm công
     */
    override fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?) {
        try {
            if (model != null) {
                (model as BaseModel).async(this, tsApiService.deleteUpdateTimeKeeper(updateTimeKeeperID), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                    // The loading dialog opens in onStart and is closed in both onSuccess and
                    // onFail, so it does not stay on screen after the call ends.
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                        view.hideDialogLoading()
                        // The response body is ignored; reaching onSuccess counts as a completed
                        // delete.
                        view.deleteUpdateTimeKeeperSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // The error text is dropped and the view gets only a failure signal.
                        view.deleteUpdateTimeKeeperFailed()
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy ra danh sách các trạng thái đơn
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        // The list holds the four statuses in fixed order: not sent, waiting, approved, rejected;
        // each code comes from the enum and its label is resolved through the given context.
        val listOption = arrayListOf(
            ObjectPopup(
                code = ELeaveApplicationStatus.NOT_SEND.code,
                display = context.getString(ELeaveApplicationStatus.NOT_SEND.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                display = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.APPROVED.code,
                display = context.getString(ELeaveApplicationStatus.APPROVED.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.REJECTED.code,
                display = context.getString(ELeaveApplicationStatus.REJECTED.title)
            )
        )

        // When isMisa is true, the All option goes in at index 0, so the list grows to five
        // entries and All comes first.
        if (MISACommon.isMisa()) {
            listOption.add(
                0,
                ObjectPopup(code = ELeaveApplicationStatus.ALL.code, display = context.getString(ELeaveApplicationStatus.ALL.title))
            )
        }
        return listOption
    }

    /**
     * Hàm lấy ra danh sách năm tạo đơn
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        // The year is read from the device calendar in its default time zone each time this method
        // is called.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        // If the calendar reports year N, the options are N-1, N and N+1, with each code equal to
        // its displayed year.
        return arrayListOf(
            ObjectPopup(code = currentYear - 1, display = (currentYear - 1).toString()),
            ObjectPopup(code = currentYear, display = currentYear.toString()),
            ObjectPopup(code = currentYear + 1, display = (currentYear + 1).toString())
        )
    }

    /**
     * Hàm gửi yêu cầu bổ sung chấm công
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?) {
        try {
            if (model != null) {
                (model as BaseModel).async(this, tsApiService.addNewUpdateTimeKeeper(updateTimeKeeperParam), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                    // Apart from success and general failure, the callback handles two more
                    // outcomes: over limit and invalid approver. Each one hides the dialog before
                    // notifying the view.
                    override fun onStart() {
                        view?.showDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                        view?.hideDialogLoading()
                        view?.sendUpdateTimeKeeperSuccess()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.onFail(error)
                    }

                    override fun onOverLimitSend(limit: Any?) {
                        view?.hideDialogLoading()
                        // The limit value is passed to the view untouched, as an untyped object.
                        view?.onLimitSend(limit)
                    }

                    override fun onInvalidApproverRequest() {
                        view?.hideDialogLoading()
                        view?.onInvalidApproverRequest()
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
