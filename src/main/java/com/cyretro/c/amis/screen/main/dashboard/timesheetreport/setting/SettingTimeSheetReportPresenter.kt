/*
 * Presenter for the timesheet report settings screen. getTimeOptions builds a fixed list of
 * time-filter choices from TimeFilterEnum codes and localized titles. getOrganizationUnit shows a
 * loading dialog, requests organization units through BaseModel.async, then passes the result (or
 * an empty list on failure) to the view and hides the dialog. Every view call uses a safe call, so
 * nothing happens when the view is null.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.setting

import android.content.Context
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class SettingTimeSheetReportPresenter(
    view: ISettingTimeSheetReport.ISettingTimeSheetReportView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<ISettingTimeSheetReport.ISettingTimeSheetReportView, BaseModel>(
    view,
    compositeDisposable
), ISettingTimeSheetReport.ISettingTimeSheetReportPresenter {

    /**
     * A plain BaseModel is enough here, because only its async helper is used.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Returns eleven entries in fixed order, with CUSTOM last. Each display text comes from
     * context.getString, so if any lookup throws, the caller gets an empty list instead of a
     * partial one.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return try {
            arrayListOf(
                ObjectPopup(code = TimeFilterEnum.TODAY.code, display = context.getString(TimeFilterEnum.TODAY.title)),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_WEEK.code,
                    display = context.getString(TimeFilterEnum.THIS_WEEK.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_MONTH.code,
                    display = context.getString(TimeFilterEnum.THIS_MONTH.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_QUARTER.code,
                    display = context.getString(TimeFilterEnum.THIS_QUARTER.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_YEAR.code,
                    display = context.getString(TimeFilterEnum.THIS_YEAR.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_DAY.code,
                    display = context.getString(TimeFilterEnum.LAST_DAY.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_WEEK.code,
                    display = context.getString(TimeFilterEnum.LAST_WEEK.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_MONTH.code,
                    display = context.getString(TimeFilterEnum.LAST_MONTH.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_QUARTER.code,
                    display = context.getString(TimeFilterEnum.LAST_QUARTER.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_YEAR.code,
                    display = context.getString(TimeFilterEnum.LAST_YEAR.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.CUSTOM.code,
                    display = context.getString(TimeFilterEnum.CUSTOM.title)
                ),
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            arrayListOf()
        }
    }

    override fun getOrganizationUnit() {
        try {
            // The dialog is shown before the request starts, and each completion path below hides
            // it again.
            view?.showDialogLoading()
            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(
                this,
                api.getTimeSheetOrganizationUnit(),
                object : ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
                    // The response may be null and is passed to the view unchanged.
                    override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
                        view?.getOrganizationUnitSuccess(response)
                        view?.hideDialogLoading()
                    }

                    // The error text is dropped. Sending an empty list lets the view handle a
                    // failure the same way as having no units.
                    override fun onFail(error: String?) {
                        view?.getOrganizationUnitSuccess(arrayListOf())
                        view?.hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            // Building the service or starting the call failed, so the dialog shown above is
            // hidden here; otherwise it would stay on screen.
            view?.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }
}
