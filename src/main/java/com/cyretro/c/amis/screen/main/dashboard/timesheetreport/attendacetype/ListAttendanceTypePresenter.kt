/*
 * Loads every attendance type from the timesheet service and hands the result to the view. The
 * request is built from AttendanceTypeParam, with a fixed filter added in one case, and run
 * through the model's async helper. Both outcomes end in the view's single getAllAttendanceSuccess
 * callback, so the screen cannot tell a failure from an empty result.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.attendacetype

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ListAttendanceTypePresenter(
    view: IListAttendanceType.IListAttendanceTypeView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IListAttendanceType.IListAttendanceTypeView, BaseModel>(
    view,
    compositeDisposable
), IListAttendanceType.IListAttendanceTypePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllAttendance() {
        try {
            val params = AttendanceTypeParam()
            // When isMisa returns false, a fixed encoded filter is sent. Otherwise the params keep
            // their default values.
            if (!MISACommon.isMisa()) {
                params.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
            }
            val api = TimeSheetServiceRetrofit.newInstance()
            // If model is null, nothing is sent and the view never gets a callback.
            model?.async(
                this,
                api.getAttendanceType(params),
                object : ICallbackResponse<BaseListResponse<AttendanceType>?> {
                    override fun onFail(error: String?) {
                        // A failure is reported as an empty list and the error text is dropped.
                        view.getAllAttendanceSuccess(ArrayList())
                    }

                    override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                        // pageData may be null; the fragment turns null into an empty list.
                        view.getAllAttendanceSuccess(response?.pageData)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
