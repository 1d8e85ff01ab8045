/*
 * Presenter for the human resource dashboard. It loads the organization list asynchronously and
 * builds the option lists for the report-by, report-type, reporting-period and time popups.
 * Organization loading goes through model.async with a callback. On success the view receives the
 * list, and on failure it receives null, both through getOrganizationSuccess. Each list builder
 * creates fresh ObjectPopup entries with display text resolved from the Context. All builders
 * except getTimeOptions mark the entry matching the current selection and, on an exception, report
 * it through MISACommon.handleException and return an empty list.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanresource

import android.content.Context
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportByHumanResource
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class HumanResourcePresenter(
    view: IHumanResourceContract.IHumanResourceView,
    disposable: CompositeDisposable
) : BasePresenter<IHumanResourceContract.IHumanResourceView, BaseModel>(view, disposable),
    IHumanResourceContract.IHumanResourcePresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun getOrganization(isShowDialog: Boolean) {
        try {
            // Because of the safe call, a null model means no request is made and the view gets no
            // callback at all. The endpoint is chosen before the call: getOrganizationNewsFeed
            // when MISACommon.isMisa() is true, otherwise getAllOU.
            model?.async(
                this,
                if (MISACommon.isMisa()) apiService.getOrganizationNewsFeed() else apiService.getAllOU(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        // The response may be null here, and isShowDialog is passed through so the
                        // view can decide whether to show a dialog for this result.
                        view.getOrganizationSuccess(response, isShowDialog)
                    }

                    override fun onFail(error: String?) {
                        // The error text is discarded, and isShowDialog falls back to the contract
                        // default of false whatever the caller asked for.
                        view.getOrganizationSuccess(null)
                    }

                })
        } catch (e: Exception) {
            // This catches only exceptions thrown while starting the request; failures reported
            // later arrive through onFail instead.
            MISACommon.handleException(e)
        }
    }

    override fun getReportBy(
        context: Context,
        currentReportBy: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val listReportBy = arrayListOf(
                ObjectPopup(
                    display = context.getString(EViewReportByHumanResource.TIME.title),
                    code = EViewReportByHumanResource.TIME.code
                ),
                ObjectPopup(
                    display = context.getString(EViewReportByHumanResource.UNIT.title),
                    code = EViewReportByHumanResource.UNIT.code
                )
            )
            // Entries are matched by code, not by instance, so a popup object from an earlier call
            // still selects its fresh counterpart. For example, a current item whose code equals
            // UNIT.code sets isSelected on the second entry only. A null current item, or one
            // whose code matches nothing, leaves every entry as constructed.
            currentReportBy?.let { report ->
                listReportBy.forEach {
                    if (it.code == report.code) {
                        it.isSelected = true
                        // return@let leaves the whole let block rather than just this forEach
                        // iteration, so the search stops at the first match.
                        return@let
                    }
                }
            }
            return listReportBy

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // This is reached only when an exception was thrown, for example by getString, so the
        // caller gets an empty list rather than a partial one.
        return arrayListOf()
    }

    override fun getReportType(
        context: Context,
        currentReportType: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val listReportType = arrayListOf(
                ObjectPopup(
                    display = context.getString(EReportTypeHumanResource.QUANTITY.title),
                    code = EReportTypeHumanResource.QUANTITY.code
                ),
                ObjectPopup(
                    display = context.getString(EReportTypeHumanResource.VARY.title),
                    code = EReportTypeHumanResource.VARY.code
                )
            )
            // This uses the same code-matching rule as getReportBy: the first entry with an equal
            // code is selected and the search stops.
            currentReportType?.let { report ->
                listReportType.forEach {
                    if (it.code == report.code) {
                        it.isSelected = true
                        return@let
                    }
                }
            }
            return listReportType

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return arrayListOf()
    }

    override fun getReportingPeriod(
        context: Context,
        currentPeriod: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            // The periods are listed in the order month, quarter, year, and that is the order the
            // popup receives.
            val listReportingPeriod = arrayListOf(
                ObjectPopup(
                    display = context.getString(EReportingPeriod.MONTH.title),
                    code = EReportingPeriod.MONTH.code
                ),
                ObjectPopup(
                    display = context.getString(EReportingPeriod.QUARTER.title),
                    code = EReportingPeriod.QUARTER.code
                ),
                ObjectPopup(
                    display = context.getString(EReportingPeriod.YEAR.title),
                    code = EReportingPeriod.YEAR.code
                )
            )
            // A null currentPeriod leaves all three periods as constructed.
            currentPeriod?.let { period ->
                listReportingPeriod.forEach {
                    if (it.code == period.code) {
                        it.isSelected = true
                        return@let
                    }
                }
            }
            return listReportingPeriod

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return arrayListOf()
    }

    /**
     * Unlike the other builders, this has no try/catch and no selection marking, so an exception
     * from getString propagates to the caller. It returns eight options, the four current periods
     * first and then the four previous ones.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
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
            )
        )
    }
}
