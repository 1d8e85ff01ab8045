/*
 * Backs the revenue dashboard screen: it loads the organization units from the server and builds
 * the option lists for that screen's filter popups. getOrganization sends its request through the
 * base model's async helper and reports the result back to the view. Each list builder creates
 * fresh ObjectPopup entries from an enum's code and string resource on every call. All but
 * getTimeOptions take the current choice and flag the entry whose code matches it. These flags
 * exist only on the returned objects, so callers must pass the current choice in again each time
 * they rebuild a list.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenue

import android.content.Context

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EAnalyticBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class RevenuePresenter(
    view: IRevenueContract.IRevenueView,
    disposable: CompositeDisposable
) : BasePresenter<IRevenueContract.IRevenueView, BaseModel>(view, disposable),
    IRevenueContract.IRevenuePresenter {

    /**
     * Supplies a plain BaseModel; its only use in this class is the async helper reached through
     * the nullable model property in getOrganization.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Requests every organization unit through apiService.getAllOU() and model.async, passing this
     * presenter as the first argument. On success the list and isShowDialog go straight to the
     * view. If model is null, no request is sent and no callback runs. The catch only sees
     * exceptions thrown while the call is being set up.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(this, apiService.getAllOU(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.getOrganizationSuccess(response, isShowDialog)
                }

                // A failure still goes to getOrganizationSuccess, with a null list and without
                // isShowDialog or the error text, so the view must treat null as "no data".
                override fun onFail(error: String?) {
                    view.getOrganizationSuccess(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns eight fixed entries, with the current week, month, quarter and year followed by the
     * previous ones. None is flagged as selected. This method has no try/catch, so an exception
     * from getString reaches the caller.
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

    /**
     * Builds the "view revenue by" choices and flags the entry whose code matches currentItem. If
     * an exception is thrown, it is passed to MISACommon.handleException and an empty list is
     * returned instead.
     */
    override fun getViewRevenueBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup> {
        try {
            val revenueList = arrayListOf(
                ObjectPopup(
                    code = EViewRevenueBy.OPPORTUNITY.code,
                    display = context.getString(EViewRevenueBy.OPPORTUNITY.title)
                ),
                ObjectPopup(
                    code = EViewRevenueBy.ORDER.code,
                    display = context.getString(EViewRevenueBy.ORDER.title)
                ),
                ObjectPopup(
                    code = EViewRevenueBy.PARENT_ORDER.code,
                    display = context.getString(EViewRevenueBy.PARENT_ORDER.title)
                )
            )
            // The REVENUE option is appended as a fourth, last entry only when MISACommon.isMisa()
            // returns true. Otherwise a currentItem holding REVENUE's code matches nothing and no
            // entry is flagged.
            if (MISACommon.isMisa()) {
                revenueList.add(
                    ObjectPopup(
                        code = EViewRevenueBy.REVENUE.code,
                        display = context.getString(EViewRevenueBy.REVENUE.title)
                    )
                )
            }
            // Matching is by code alone. For example, a currentItem with ORDER's code flags the
            // second entry. A null currentItem, or a code that is not in the list, leaves every
            // entry unselected. The break stops at the first match, so at most one entry is
            // flagged.
            if (currentItem != null) {
                for (item in revenueList) {
                    if (item.code == currentItem.code) {
                        item.isSelected = true
                        break
                    }
                }
            }
            return revenueList
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Offers two choices, ORDER and ORDER_NOTE, and flags the one whose code matches currentItem,
     * using the same matching and the same empty-list fallback as getViewRevenueBy.
     */
    override fun getAnalyticBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup> {
        try {
            val analyticList = arrayListOf(
                ObjectPopup(
                    code = EAnalyticBy.ORDER.code,
                    display = context.getString(EAnalyticBy.ORDER.title)
                ),
                ObjectPopup(
                    code = EAnalyticBy.ORDER_NOTE.code,
                    display = context.getString(EAnalyticBy.ORDER_NOTE.title)
                )
            )
            if (currentItem != null) {
                for (item in analyticList) {
                    if (item.code == currentItem.code) {
                        item.isSelected = true
                        break
                    }
                }
            }
            return analyticList
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Offers BILLION before MILLION as the unit for displayed amounts. currentItem picks the
     * flagged entry by code.
     */
    override fun getUnitOfAccount(
        context: Context,
        currentItem: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val unitOfAccountList = arrayListOf(
                ObjectPopup(
                    code = EUnitOfCount.BILLION.code,
                    display = context.getString(EUnitOfCount.BILLION.title)
                ),
                ObjectPopup(
                    code = EUnitOfCount.MILLION.code,
                    display = context.getString(EUnitOfCount.MILLION.title)
                )
            )
            if (currentItem != null) {
                for (item in unitOfAccountList) {
                    if (item.code == currentItem.code) {
                        item.isSelected = true
                        break
                    }
                }
            }
            return unitOfAccountList
        } catch (e: Exception) {
            // On any exception the caller gets an empty list, so the popup would show no options
            // rather than crash.
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Offers MONTH and QUARTER as the reporting period. Unlike getTimeOptions, this list marks the
     * current choice.
     */
    override fun getReportingPeriod(
        context: Context,
        currentItem: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val reportingPeriodList = arrayListOf(
                ObjectPopup(
                    code = EReportingPeriod.MONTH.code,
                    display = context.getString(EReportingPeriod.MONTH.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.QUARTER.code,
                    display = context.getString(EReportingPeriod.QUARTER.title)
                )
            )
            if (currentItem != null) {
                for (item in reportingPeriodList) {
                    if (item.code == currentItem.code) {
                        item.isSelected = true
                        break
                    }
                }
            }
            return reportingPeriodList
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Offers three groupings, by TIME, UNIT or ITEM, in that order. The entry whose code equals
     * currentItem's is flagged.
     */
    override fun getReportBy(
        context: Context,
        currentItem: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val reportingViewBy = arrayListOf(
                ObjectPopup(
                    code = EViewReportRevenueBy.TIME.code,
                    display = context.getString(EViewReportRevenueBy.TIME.title)
                ),
                ObjectPopup(
                    code = EViewReportRevenueBy.UNIT.code,
                    display = context.getString(EViewReportRevenueBy.UNIT.title)
                ),
                ObjectPopup(
                    code = EViewReportRevenueBy.ITEM.code,
                    display = context.getString(EViewReportRevenueBy.ITEM.title)
                )
            )
            if (currentItem != null) {
                for (item in reportingViewBy) {
                    if (item.code == currentItem.code) {
                        item.isSelected = true
                        break
                    }
                }
            }
            return reportingViewBy
        } catch (e: Exception) {
            // The failure is handed to MISACommon.handleException, and the caller then receives an
            // empty list.
            MISACommon.handleException(e)
            return ArrayList()
        }
    }
}
