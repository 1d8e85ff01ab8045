/*
 * Implements the settings presenter. getOrganizationUnit requests organization units from the
 * payroll Retrofit service through model.async and reports the outcome to the view. getTimeOptions
 * builds a fixed list of time-filter popup entries from TimeFilterEnum. BasePresenter keeps the
 * view and CompositeDisposable, and createModel supplies the model. A failed request reaches the
 * view as an empty list rather than as an error.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting

import android.content.Context
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.payroll.IPayrollAPI
import com.cyretro.c.amis.services.payroll.PayRollServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class SettingPayrollReportPresenter(
    view: ISettingPayrollReport.ISettingPayrollReportView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<ISettingPayrollReport.ISettingPayrollReportView, BaseModel>(view, compositeDisposable),
    ISettingPayrollReport.ISettingPayrollReportPresenter {
    /**
     * Returns a plain BaseModel, whose async method getOrganizationUnit uses to run the request.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganizationUnit() {
        try {
            // Each call builds its own service instance, and the presenter caches none.
            val service: IPayrollAPI = PayRollServiceRetrofit.newInstance()
            // model is nullable. When it is null, no request is made and the view gets no
            // callback. The presenter itself is passed as the first argument to async.
            model?.async(this, service.getPayRollOrganizationUnit(), object :
                ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
                    // The response is forwarded unchanged, null included, so the view must handle
                    // null as well as an empty list.
                    view?.getOrganizationUnitSuccess(response)
                }

                override fun onFail(error: String?) {
                    // A failure is reported through the success method with an empty list, so the
                    // view cannot tell an error from having no units. The error text is dropped.
                    view?.getOrganizationUnitSuccess(ArrayList())
                }
            })
        } catch (e: Exception) {
            // An exception thrown while setting up the request, for example while creating the
            // service, is logged here, and the view is not notified.
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns 11 entries in a fixed order: the current periods from today to this year, then the
     * previous periods from last day to last year, then CUSTOM. Each code comes from the enum, and
     * each display text is resolved from its string resource through context.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return try {
            // This inner return exits the function directly, so the value of the try expression is
            // used only on the catch path.
            return arrayListOf(
                ObjectPopup(
                    code = TimeFilterEnum.TODAY.code, display = context.getString(
                        TimeFilterEnum.TODAY.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_WEEK.code, display = context.getString(
                        TimeFilterEnum.THIS_WEEK.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_MONTH.code, display = context.getString(
                        TimeFilterEnum.THIS_MONTH.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_QUARTER.code, display = context.getString(
                        TimeFilterEnum.THIS_QUARTER.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_YEAR.code, display = context.getString(
                        TimeFilterEnum.THIS_YEAR.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_DAY.code, display = context.getString(
                        TimeFilterEnum.LAST_DAY.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_WEEK.code, display = context.getString(
                        TimeFilterEnum.LAST_WEEK.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_MONTH.code, display = context.getString(
                        TimeFilterEnum.LAST_MONTH.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_QUARTER.code, display = context.getString(
                        TimeFilterEnum.LAST_QUARTER.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_YEAR.code, display = context.getString(
                        TimeFilterEnum.LAST_YEAR.title
                    )
                ),
                ObjectPopup(
                    code = TimeFilterEnum.CUSTOM.code, display = context.getString(
                        TimeFilterEnum.CUSTOM.title
                    )
                )
            )
        } catch (e: Exception) {
            // If any string lookup throws, no partial list is returned, and the caller gets an
            // empty list.
            MISACommon.handleException(e)
            arrayListOf()
        }
    }
}
