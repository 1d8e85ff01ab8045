/*
 * Presenter for the dashboard screen that turns cached filter objects (unit, date range, period,
 * role) into request parameters, sends them through the model's async call with an
 * ICallbackResponse, and hands the results to the view or to a caller-supplied lambda.
 * getOrganization stores the first returned unit as JSON under the "DEFAULT_UNIT" preference key,
 * and the revenue-sale and revenue-analysis reports read that key back for certain roles, so those
 * branches depend on getOrganization having succeeded earlier. Several reports build their date
 * windows by hand with Calendar, while others take the range from
 * DateTimeUtil.getTimeFilterByEnum. Most methods catch any exception while building the request
 * and pass it to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.dashboard

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ItemChartInitiative
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerForCustomerParam
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerSettingValue
import com.cyretro.c.amis.data.entities.newsfeed.report.DateData
import com.cyretro.c.amis.data.entities.newsfeed.report.EAnalyticBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EFilterQuantity
import com.cyretro.c.amis.data.entities.newsfeed.report.EFilterRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.c.amis.data.entities.report.HumanReportItem
import com.cyretro.c.amis.data.entities.report.HumanReportParam
import com.cyretro.c.amis.data.entities.report.RevenueReportItem
import com.cyretro.c.amis.data.entities.report.RevenueReportParam
import com.cyretro.c.amis.data.param.GetChartInitiativeParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.c.amis.screen.main.dashboard.accountant.AccountantReportParam
import com.cyretro.c.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.EReportRole
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.RevenueAnalysisParam
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.SettingValue
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.EReportTypeByRole
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.RevenueSaleParam
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import kotlin.collections.hashMapOf
import kotlin.text.toIntOrNull

/**
 * Every request goes through model?.async, so if createModel's instance is not available no
 * request is sent and none of the callbacks run.
 */
class DashboardPresenter(view: IDashboardContract.IDashboardView, disposable: CompositeDisposable) : BasePresenter<IDashboardContract.IDashboardView, BaseModel>(view, disposable), IDashboardContract.IDashboardPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Fetches the list of organization units behind a loading dialog; the consumer receives the
     * response only on success, and gets nothing on failure or on an exception.
     */
    override fun getAllOU(consumer: (ArrayList<OrganizationEntity>?) -> Unit) {
        try {
            // The dialog is hidden again in onSuccess, onFail, onFinish and the catch block, so
            // each exit path closes it even if hideDialogLoading runs more than once.
            view.showDialogLoading()
            model?.async<ArrayList<OrganizationEntity>>(this, apiService.getAllOU(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.hideDialogLoading()
                    consumer.invoke(response)
                }

                // The consumer is not invoked here, so a caller waiting for a list sees no
                // callback at all when the request fails.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            // The request may have failed before reaching the network, so the dialog shown above
            // is closed here as well.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    /**
     * hàm lấy ra cấp họ trong app
     */
    override fun getOrganization() {
        // Unlike getAllOU, this method never shows the loading dialog, but it still hides it on
        // each outcome.
        try {
            model?.async<ArrayList<OrganizationEntity>>(this, apiService.getOrganizationNewsFeed(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                // Records whether onSuccess or onFail has already reported to the view, so
                // onFinish sends a fallback null only when neither of them ran.
                private var delivered = false

                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.hideDialogLoading()
                    // Only the first unit of a non-empty list is saved; an empty or null response
                    // leaves any previously stored "DEFAULT_UNIT" value in place.
                    if (response?.isNotEmpty() == true) {
                        AppPreferences.setString(
                            "DEFAULT_UNIT",
                            MISACommon.convertObjectToJson(response[0])
                        )
                    }
                    delivered = true
                    // The view gets the raw response, which may be null or empty.
                    view.getOrganizationSuccess(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    delivered = true
                    view.getOrganizationSuccess(null)
                }

                // If the callback finishes without onSuccess or onFail having run, the view is
                // still told the load ended, with null.
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                    if (!delivered) view.getOrganizationSuccess(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // A failure while building the call is reported to the view as null, so the screen
            // does not wait for a result that will not come.
            view.getOrganizationSuccess(null)
        }
    }

    /**
     * Returns eight popup options in a fixed order (this week, month, quarter, year, then last
     * week, month, quarter, year), each showing the localized title resource and carrying the
     * enum's code.
     */
    fun getTimeOptions(context: Context) = arrayListOf(ObjectPopup(display = context.getString(TimeFilterEnum.THIS_WEEK.title), code = TimeFilterEnum.THIS_WEEK.code),
            ObjectPopup(display = context.getString(TimeFilterEnum.THIS_MONTH.title), code = TimeFilterEnum.THIS_MONTH.code),
            ObjectPopup(display = context.getString(TimeFilterEnum.THIS_QUARTER.title), code = TimeFilterEnum.THIS_QUARTER.code),
            ObjectPopup(display = context.getString(TimeFilterEnum.THIS_YEAR.title), code = TimeFilterEnum.THIS_YEAR.code),
            ObjectPopup(display = context.getString(TimeFilterEnum.LAST_WEEK.title), code = TimeFilterEnum.LAST_WEEK.code),
            ObjectPopup(display = context.getString(TimeFilterEnum.LAST_MONTH.title), code = TimeFilterEnum.LAST_MONTH.code),
            ObjectPopup(display = context.getString(TimeFilterEnum.LAST_QUARTER.title), code = TimeFilterEnum.LAST_QUARTER.code),
            ObjectPopup(display = context.getString(TimeFilterEnum.LAST_YEAR.title), code = TimeFilterEnum.LAST_YEAR.code)
    )

    /**
     * Hàm get báo cáo doanh thu
     */
    override fun getRevenueSaleReport(cacheRevenueSale: CacheRevenueSale) {
        // Builds the revenue-sale request from the cache. The organization and date window depend
        // on the report role, and then the watch, year and period fields are added. The view gets
        // the list on success and null on failure. An exception only goes to handleException and
        // does not call the view.
        try {
            val param = RevenueSaleParam()
            val settingValue = com.cyretro.c.amis.screen.main.dashboard.revenuesale.SettingValue()
            settingValue.reportType = cacheRevenueSale.reportRole.code
            // Four roles use a whole-year window. The two BOD roles take the organization from the
            // stored default unit, and the two office-director roles take it from the unit chosen
            // in the cache.
            if (cacheRevenueSale.reportRole == EReportTypeByRole.BOD_FINANCE_REPORT || cacheRevenueSale.reportRole == EReportTypeByRole.BOD_SALE_REVENUE || cacheRevenueSale.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_ALL || cacheRevenueSale.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD) {
                // Reads back the unit that getOrganization saved; the result is used without a
                // null check.
                val org = MISACommon.convertJsonToObject(AppPreferences.getString("DEFAULT_UNIT") ?: "", OrganizationEntity::class.java)
                if (cacheRevenueSale.reportRole == EReportTypeByRole.BOD_FINANCE_REPORT || cacheRevenueSale.reportRole == EReportTypeByRole.BOD_SALE_REVENUE) {
                    settingValue.organizationID = org.organizationUnitID
                    settingValue.organizationName = org.organizationUnitName
                } else {
                    settingValue.organizationID = cacheRevenueSale.currentUnit?.organizationUnitID
                    settingValue.organizationName = cacheRevenueSale.currentUnit?.organizationUnitName
                }

                // The window ends at 16:59:59.000 on the last day of the cached year and starts at
                // 17:00:00.000 on the last day of the year before. For year Y, the strings are
                // "(Y-1)-12-31T17:00:00.000Z" and "Y-12-31T16:59:59.000Z". DAY_OF_YEAR is set
                // after YEAR, so getActualMaximum gives 365 or 366 for the year that was set.
                val fromDateCalendar = Calendar.getInstance()
                val toDateCalendar = Calendar.getInstance()
                fromDateCalendar.set(Calendar.YEAR, cacheRevenueSale.year - 1)
                fromDateCalendar.set(Calendar.DAY_OF_YEAR, fromDateCalendar.getActualMaximum(Calendar.DAY_OF_YEAR))
                fromDateCalendar.set(Calendar.HOUR_OF_DAY, 17)
                fromDateCalendar.set(Calendar.MINUTE, fromDateCalendar.getActualMinimum(Calendar.MINUTE))
                fromDateCalendar.set(Calendar.SECOND, fromDateCalendar.getActualMinimum(Calendar.SECOND))
                fromDateCalendar.set(Calendar.MILLISECOND, fromDateCalendar.getActualMinimum(Calendar.MILLISECOND))

                toDateCalendar.set(Calendar.YEAR, cacheRevenueSale.year)
                toDateCalendar.set(Calendar.DAY_OF_YEAR, toDateCalendar.getActualMaximum(Calendar.DAY_OF_YEAR))
                toDateCalendar.set(Calendar.HOUR_OF_DAY, 16)
                toDateCalendar.set(Calendar.MINUTE, toDateCalendar.getActualMaximum(Calendar.MINUTE))
                toDateCalendar.set(Calendar.SECOND, toDateCalendar.getActualMaximum(Calendar.SECOND))
                toDateCalendar.set(Calendar.MILLISECOND, toDateCalendar.getActualMinimum(Calendar.MILLISECOND))
                settingValue.fromDate = DateTimeUtil.convertDateToString(fromDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                settingValue.toDate = DateTimeUtil.convertDateToString(toDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                // For this role the year window computed above is discarded, and the cached
                // from/to dates are used as they are.
                if (cacheRevenueSale.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD) {
                    settingValue.fromDate = DateTimeUtil.convertDateToString(cacheRevenueSale.fromDate?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    settingValue.toDate = DateTimeUtil.convertDateToString(cacheRevenueSale.toDate?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                }
            } else {
                // Only a center director viewing by YEAR gets the same whole-year window. Every
                // other role in this branch sends the cached from/to dates unchanged.
                if (cacheRevenueSale.reportRole == EReportTypeByRole.CENTER_DIRECTOR && cacheRevenueSale.viewBy == EReportingPeriod.YEAR) {
                    val fromDateCalendar = Calendar.getInstance()
                    val toDateCalendar = Calendar.getInstance()
                    fromDateCalendar.set(Calendar.YEAR, cacheRevenueSale.year - 1)
                    fromDateCalendar.set(Calendar.DAY_OF_YEAR, fromDateCalendar.getActualMaximum(Calendar.DAY_OF_YEAR))
                    fromDateCalendar.set(Calendar.HOUR_OF_DAY, 17)
                    fromDateCalendar.set(Calendar.MINUTE, fromDateCalendar.getActualMinimum(Calendar.MINUTE))
                    fromDateCalendar.set(Calendar.SECOND, fromDateCalendar.getActualMinimum(Calendar.SECOND))
                    fromDateCalendar.set(Calendar.MILLISECOND, fromDateCalendar.getActualMinimum(Calendar.MILLISECOND))

                    toDateCalendar.set(Calendar.YEAR, cacheRevenueSale.year)
                    toDateCalendar.set(Calendar.DAY_OF_YEAR, toDateCalendar.getActualMaximum(Calendar.DAY_OF_YEAR))
                    toDateCalendar.set(Calendar.HOUR_OF_DAY, 16)
                    toDateCalendar.set(Calendar.MINUTE, toDateCalendar.getActualMaximum(Calendar.MINUTE))
                    toDateCalendar.set(Calendar.SECOND, toDateCalendar.getActualMaximum(Calendar.SECOND))
                    toDateCalendar.set(Calendar.MILLISECOND, toDateCalendar.getActualMinimum(Calendar.MILLISECOND))

                    settingValue.fromDate = DateTimeUtil.convertDateToString(fromDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    settingValue.toDate = DateTimeUtil.convertDateToString(toDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                } else {
                    settingValue.fromDate = DateTimeUtil.convertDateToString(cacheRevenueSale.fromDate?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    settingValue.toDate = DateTimeUtil.convertDateToString(cacheRevenueSale.toDate?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                }
                // All roles outside the first branch take the organization from the unit chosen in
                // the cache.
                settingValue.organizationID = cacheRevenueSale.currentUnit?.organizationUnitID
                settingValue.organizationName = cacheRevenueSale.currentUnit?.organizationUnitName
            }
            // The request's watch value is the viewBy code minus one; for example, a viewBy code
            // of 1 is sent as 0.
            settingValue.watch = cacheRevenueSale.viewBy.code - 1
            settingValue.year = cacheRevenueSale.year
            // The period string from TimeFilterEnum is sent as an Int when it parses as one, for
            // example "3" becomes 3, and as the original String otherwise, so the setting's period
            // field holds either type.
            val period = TimeFilterEnum.getStringPeriod(cacheRevenueSale.timeRangeReport.code)
            if (period.toIntOrNull() != null) {
                settingValue.period = period.toInt()
            } else {
                settingValue.period = period
            }

            // Both bounds are parsed back with the literal-'Z' pattern used above and re-formatted
            // with a pattern that ends in a zone-offset field instead of a literal Z. This step
            // runs for every role, so both date strings take that second format.
            val fromDate = settingValue.fromDate ?: ""
            settingValue.fromDate =
                DateTimeUtil.convertDateToString(
                    DateTimeUtil.convertStringToDate(
                        fromDate,
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    ), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            val toDate = settingValue.toDate ?: ""
            settingValue.toDate =
                DateTimeUtil.convertDateToString(
                    DateTimeUtil.convertStringToDate(
                        toDate,
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    ), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )

            param.settingValue = settingValue
            model?.async<ArrayList<ItemRevenueSaleReport>>(this, apiService.getRevenueSaleReport(param), object : ICallbackResponse<ArrayList<ItemRevenueSaleReport>> {
                override fun onSuccess(response: ArrayList<ItemRevenueSaleReport>?) {
                    view.onLoadRevenueSaleSuccess(response)
                }

                override fun onFail(error: String?) {
                    view.onLoadRevenueSaleSuccess(null)

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy danh sách nhân viên xuất sắc
     */
    override fun getBestSeller(filterBestSeller: ReportCacheExcellentStaff?) {
        // Builds a best-seller request from the filter. Missing values fall back to ORDER revenue,
        // a count of TEN, and the all-zero organization ID with an empty name. The company code is
        // fixed in the code. On failure, or on a null response, the view receives an empty list
        // rather than null.
        try {
            val bestSellerFilterParam = BestSellerBodyRequest()
            val settingValue = BestSellerSettingValue()
            settingValue.revenueOf = filterBestSeller?.currentRevenueBy?.code ?: EFilterRevenueBy.ORDER.code
            // These two bounds use a pattern without milliseconds or a zone, and only the request
            // in the isMisa() branch sends them.
            settingValue.fromDate = DateTimeUtil.convertDateToString(filterBestSeller?.fromDate?.time, "yyyy-MM-dd'T'HH:mm:ss")
            settingValue.endDate = DateTimeUtil.convertDateToString(filterBestSeller?.toDate?.time, "yyyy-MM-dd'T'HH:mm:ss")
            settingValue.quantityCRM2 = filterBestSeller?.currentQuantity?.code ?: EFilterQuantity.TEN.code
            settingValue.organizationID = filterBestSeller?.currentUnit?.organizationUnitID ?: "00000000-0000-0000-0000-000000000000"
            settingValue.organizationName = filterBestSeller?.currentUnit?.organizationUnitName ?: ""
            settingValue.companyCode = "examplecorp"
            bestSellerFilterParam.settingValue = settingValue
            // The isMisa() check picks the request body. When it is true, the settingValue request
            // goes out as built. Otherwise the same values are copied into a
            // BestSellerForCustomerParam, which carries its own date strings.
            if (MISACommon.isMisa()) {
                model?.async<ArrayList<BestSellerInfo>>(this, apiService.getBestSeller(bestSellerFilterParam), object : ICallbackResponse<ArrayList<BestSellerInfo>> {
                    override fun onSuccess(response: ArrayList<BestSellerInfo>?) {
                        view.getBestSellerSuccess(response ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        view.getBestSellerSuccess(arrayListOf())
                    }
                })
            } else {
                // shift both bounds back by 7 hours
                val fromDateTimeRequestGMT = (filterBestSeller?.fromDate?.time?.time ?: 0L) - 25_200_000L
                val toDateTimeRequestGMT = (filterBestSeller?.toDate?.time?.time ?: 0L) - 25_200_000L

                val fromCalendar = Calendar.getInstance()
                val toCalendar = Calendar.getInstance()

                fromCalendar.timeInMillis = fromDateTimeRequestGMT
                toCalendar.timeInMillis = toDateTimeRequestGMT
                val fromDateString = DateTimeUtil.convertDateToString(fromCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val toDateString = DateTimeUtil.convertDateToString(toCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val param = BestSellerForCustomerParam()
                param.unitID = bestSellerFilterParam.settingValue?.organizationID
                param.displayCount = bestSellerFilterParam.settingValue?.quantityCRM2
                param.dateData = DateData(fromDate = fromDateString, toDate = toDateString)

                param.revenueOf = bestSellerFilterParam.settingValue?.revenueOf
                // revenueOf selects the statistical and report types. A value of 1 gives null and
                // 1, 2 gives 1 and 2, and 3 gives 2 and 3. Any other code leaves both fields at
                // the param's defaults.
                if (param.revenueOf == 1) {
                    param.statisticalType = null
                    param.reportType = 1
                } else if (param.revenueOf == 2) {
                    param.statisticalType = 1
                    param.reportType = 2
                } else if (param.revenueOf == 3) {
                    param.statisticalType = 2
                    param.reportType = 3
                }
                model?.async<ArrayList<BestSellerInfo>>(this, apiService.getBestSeller(param), object : ICallbackResponse<ArrayList<BestSellerInfo>> {
                    override fun onSuccess(response: ArrayList<BestSellerInfo>?) {
                        view.getBestSellerSuccess(response ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        view.getBestSellerSuccess(arrayListOf())
                    }
                })
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm get báo cáo phòng nhân sự
     */
    override fun getHumanReport(reportCacheHumanResource: ReportCacheHumanResource?) {
        // The human-resources request falls back to report type 0, the all-zero organization ID,
        // view mode 0, session 1 and the current calendar year when the cache or its fields are
        // null.
        try {
            val param = HumanReportParam(reportType = reportCacheHumanResource?.currentReportType?.code
                    ?: 0,
                    organizationID = reportCacheHumanResource?.currentUnit?.organizationUnitID ?: "00000000-0000-0000-0000-000000000000",
                    viewReportAs = reportCacheHumanResource?.currentViewReportBy?.code ?: 0,
                    sessionReport = reportCacheHumanResource?.currentReportingPeriod?.code ?: 1,
                    year = reportCacheHumanResource?.currentYearFilter
                            ?: Calendar.getInstance().get(Calendar.YEAR),
                    period = TimeFilterEnum.getStringPeriod(reportCacheHumanResource?.currentTimeRangeFilter?.code)
            )
            // The param is sent wrapped in a map under the key "Filter". Failures are ignored, so
            // the view receives no callback and keeps whatever it showed before.
            model?.async<ArrayList<HumanReportItem>>(this, apiService.getHumanReport(hashMapOf("Filter" to param)), object : ICallbackResponse<ArrayList<HumanReportItem>> {
                override fun onSuccess(response: ArrayList<HumanReportItem>?) {
                    view.onLoadHumanReportSuccess(response)
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm get báo cáo doanh thu
     */
    override fun getRevenueReport(reportCacheRevenue: ReportCacheRevenue?) {
        // Builds the revenue report parameters. Each missing cache field falls back to an enum
        // default: ORDER for the view and analytic mode, TIME for the report view, MONTH for the
        // session, MILLION for the unit, the current year, and the all-zero organization ID. A
        // failed request is ignored without notifying the view.
        try {
            val param = RevenueReportParam(includeDraft = reportCacheRevenue?.isIncludeDraftContract
                    ?: false,
                    RevenueAs = reportCacheRevenue?.currentViewRevenueBy?.code
                            ?: EViewRevenueBy.ORDER.code,
                    AnalysisOrderAs = reportCacheRevenue?.currentAnalyticBy?.code ?: EAnalyticBy.ORDER.code,
                    organizationID = reportCacheRevenue?.currentUnit?.organizationUnitID ?: "00000000-0000-0000-0000-000000000000",
                    organizationName = reportCacheRevenue?.currentUnit?.organizationUnitName,
                    viewReportAs = reportCacheRevenue?.currentViewReportBy?.code
                            ?: EViewReportRevenueBy.TIME.code,
                    period = TimeFilterEnum.getStringPeriod(reportCacheRevenue?.currentTimeRangeFilter?.code),
                    sessionReport = reportCacheRevenue?.currentReportingPeriod?.code
                            ?: EReportingPeriod.MONTH.code,
                    year = reportCacheRevenue?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR),
                    Units = reportCacheRevenue?.currentUnitOfAccount?.code
                            ?: EUnitOfCount.MILLION.code
            )
            // When isMisa() is false, drafts are always excluded, whatever the cache says. The
            // range for the chosen time filter is passed to RevenueDateRangeSetter bound to this
            // param, but only when both bounds come back non-null.
            if (!MISACommon.isMisa()) {
                param.includeDraft = false
                DateTimeUtil.getTimeFilterByEnum(
                        TimeFilterEnum.enumOf(
                                reportCacheRevenue?.currentTimeRangeFilter?.code
                        )
                ) { fromDate, toDate ->
                    if (fromDate != null && toDate != null) RevenueDateRangeSetter(param).applyDateRange(fromDate, toDate)
                }
            }
            // As in getHumanReport, the request body is a map holding the param under "Filter".
            val paramMisa = HashMap<String, RevenueReportParam>()
            paramMisa["Filter"] = param

            model?.async<ArrayList<RevenueReportItem>>(this, apiService.getRevenueReport(paramMisa), object : ICallbackResponse<ArrayList<RevenueReportItem>> {
                override fun onSuccess(response: ArrayList<RevenueReportItem>?) {
                    view.onLoadRevenueReportSuccess(response)
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm get báo cáo doanh thu
     */
    override fun getRevenueAnalysisReport(cacheRevenueAnalysis: CacheRevenueAnalysis) {
        // Builds the revenue-analysis request: a localized period label, the role code, an
        // organization picked by role, a date window, the period and the market code. The view
        // receives the list on success and null on failure.
        try {
            val param = RevenueAnalysisParam()
            val settingValue = SettingValue()
            // The label is read from the application instance's resources, so it follows the app
            // locale rather than that of any Activity.
            settingValue.periodText = AMISApplication.mInstance.getString(TimeFilterEnum.enumOf(cacheRevenueAnalysis.timeRangeReport.code).title)
            settingValue.reportType = cacheRevenueAnalysis.role.code

            // These two roles use the unit stored by getOrganization; every other role uses the
            // unit picked in the cache.
            if (cacheRevenueAnalysis.role == EReportRole.AdministrativeCouncil || cacheRevenueAnalysis.role == EReportRole.RevenueAsMarket) {
                val org = MISACommon.convertJsonToObject(AppPreferences.getString("DEFAULT_UNIT") ?: "", OrganizationEntity::class.java)
                settingValue.organizationID = org.organizationUnitID
                settingValue.organizationName = org.organizationUnitName

            } else {
                //3. Những role khác chọn từ dropdown lên
                settingValue.organizationID = cacheRevenueAnalysis.currentUnit?.organizationUnitID
                settingValue.organizationName = cacheRevenueAnalysis.currentUnit?.organizationUnitName
            }

            // The window starts at 17:00:00.000 on the day before the cached from date and ends at
            // 16:59:59.000 on the cached to date. If either date is null, the current moment is
            // used instead. For example, a from date on day D and a to date on day E give D-1
            // 17:00:00.000 and E 16:59:59.000.
            val fromDateCalendar = Calendar.getInstance()
            val toDateCalendar = Calendar.getInstance()
            fromDateCalendar.time = cacheRevenueAnalysis.fromDate?.time ?: Calendar.getInstance().time
            fromDateCalendar.add(Calendar.DAY_OF_MONTH, -1)
            fromDateCalendar.set(Calendar.HOUR_OF_DAY, 17)
            fromDateCalendar.set(Calendar.MINUTE, fromDateCalendar.getActualMinimum(Calendar.MINUTE))
            fromDateCalendar.set(Calendar.SECOND, fromDateCalendar.getActualMinimum(Calendar.SECOND))
            fromDateCalendar.set(Calendar.MILLISECOND, fromDateCalendar.getActualMinimum(Calendar.MILLISECOND))

            toDateCalendar.time = cacheRevenueAnalysis.toDate?.time ?: Calendar.getInstance().time
            toDateCalendar.set(Calendar.HOUR_OF_DAY, 16)
            toDateCalendar.set(Calendar.MINUTE, toDateCalendar.getActualMaximum(Calendar.MINUTE))
            toDateCalendar.set(Calendar.SECOND, toDateCalendar.getActualMaximum(Calendar.SECOND))
            toDateCalendar.set(Calendar.MILLISECOND, toDateCalendar.getActualMinimum(Calendar.MILLISECOND))

            settingValue.fromDate = DateTimeUtil.convertDateToString(fromDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            settingValue.toDate = DateTimeUtil.convertDateToString(toDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The same Int-or-String rule as in getRevenueSaleReport decides the type of the
            // period field.
            val period = TimeFilterEnum.getStringPeriod(cacheRevenueAnalysis.timeRangeReport.code)
            if (period.toIntOrNull() != null) {
                settingValue.period = period.toInt()
            } else {
                settingValue.period = period
            }

            settingValue.market = cacheRevenueAnalysis.market.code
            param.settingValue = settingValue
            model?.async<ArrayList<ItemRevenueSaleReport>>(this, apiService.getRevenueAnalysisReport(param), object : ICallbackResponse<ArrayList<ItemRevenueSaleReport>> {
                override fun onSuccess(response: ArrayList<ItemRevenueSaleReport>?) {
                    view.onloadRevenueAnalysis(response)
                }

                override fun onFail(error: String?) {
                    view.onloadRevenueAnalysis(null)

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Asks for the user data and lets CheckHrmAppVersionCallback report the two flags to the
     * consumer. If building the call throws, the consumer is told false for both.
     */
    override fun checkHrmAppVersion(consumer: (hasHrm: Boolean, hasInstallCRM: Boolean) -> Unit) {
        try {
            model?.async<JsonObject>(this, apiService.getUserData(), CheckHrmAppVersionCallback(consumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer.invoke(false, false)
        }
    }

    override fun getChartInitiative(cacheInitiative: CacheInitiative, successConsumer: (response: ArrayList<ItemChartInitiative>?) -> Unit) {
        // Builds the initiative chart request. With the TIME view, whole calendar years are
        // computed here; otherwise the range comes from the time filter. The result goes to
        // successConsumer through ChartInitiativeResponseCallback, and an exception reports null
        // to that consumer.
        try {
            val param = GetChartInitiativeParam()
            param.organizationName = cacheInitiative.currentUnit?.organizationUnitName
            param.organizationUnitID = cacheInitiative.currentUnit?.organizationUnitID
            // A missing view mode and a missing session both default to code 1.
            param.viewReportAs = cacheInitiative.currentViewReportBy?.code ?: 1
            param.sessionReport = cacheInitiative.currentReportingPeriod?.code ?: 1
            param.period = TimeFilterEnum.getStringPeriod(cacheInitiative.currentTimeRangeFilter?.code)
            // The TIME check compares codes, so a null view mode is not treated as TIME and falls
            // through to the time-filter branch.
            val isTime = cacheInitiative.currentViewReportBy?.code == EViewReportInitiativeBy.TIME.code
            if (isTime) {
                param.year = cacheInitiative.currentYearFilter
                val dateFrom = Calendar.getInstance() // to get current date
                dateFrom[Calendar.YEAR] = param.year ?: Calendar.getInstance().get(Calendar.YEAR)
                // session report 3 starts two years earlier
                if (param.sessionReport == 3) {
                    dateFrom[Calendar.YEAR] = (param.year
                            ?: Calendar.getInstance().get(Calendar.YEAR)) - 2
                }
                // From is the first day of the chosen year at 00:00:00. For year Y with session 3
                // it starts on "(Y-2)/01/01 00:00:00", otherwise on "Y/01/01 00:00:00".
                // Milliseconds are not reset, but the output pattern drops them.
                dateFrom.set(Calendar.DAY_OF_YEAR, dateFrom.getActualMinimum(Calendar.DAY_OF_YEAR)) // set date to first date

                dateFrom.set(Calendar.HOUR_OF_DAY, 0)
                dateFrom.set(Calendar.MINUTE, 0)
                dateFrom.set(Calendar.SECOND, 0)

                // To is always the last day of the chosen year at 23:59:59, even when session 3
                // moves the start back, so that window covers three calendar years.
                val dateTo = Calendar.getInstance() // to get current date
                dateTo[Calendar.YEAR] = param.year ?: Calendar.getInstance().get(Calendar.YEAR)
                dateTo.set(Calendar.DAY_OF_YEAR, dateTo.getActualMaximum(Calendar.DAY_OF_YEAR)) // set date to last date

                dateTo.set(Calendar.HOUR_OF_DAY, 23)
                dateTo.set(Calendar.MINUTE, 59)
                dateTo.set(Calendar.SECOND, 59)

                param.fromDate = DateTimeUtil.convertDateToString(dateFrom.time, "yyyy/MM/dd HH:mm:ss")
                param.toDate = DateTimeUtil.convertDateToString(dateTo.time, "yyyy/MM/dd HH:mm:ss")
            } else {
                // The range setter is applied only when both bounds are non-null; otherwise the
                // request keeps whatever dates the param had by default.
                DateTimeUtil.getTimeFilterByEnum(
                        TimeFilterEnum.enumOf(cacheInitiative.currentTimeRangeFilter?.code)
                ) { fromDate, toDate ->
                    if (fromDate != null && toDate != null) InitiativeDateRangeSetter(param).applyDateRange(fromDate, toDate)
                }
            }
            model?.async<ArrayList<ItemChartInitiative>>(this, apiService.getChartInitiative(param), ChartInitiativeResponseCallback(successConsumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(null)
        }
    }

    override fun getAccountantReport(cacheAccountant: CacheAccountant) {
        // Builds the accountant report request from the cache: whether to include revenue, the
        // unit, the period, and the same 17:00-to-16:59:59 window as the revenue analysis. A
        // failure hides the report section instead of passing null to the view.
        try {
            val param = AccountantReportParam()
            param.isIncludeRevenue = cacheAccountant.includeRevenue
            param.organizationName = cacheAccountant.currentUnit?.organizationUnitName
            param.organizationID = cacheAccountant.currentUnit?.organizationUnitID
            val period = TimeFilterEnum.getStringPeriod(cacheAccountant.timeRangeReport.code)
            param.period = period

            //từ ngày đến ngày:
            val fromDateCalendar = Calendar.getInstance()
            val toDateCalendar = Calendar.getInstance()
            // A null from or to date falls back to the current moment before the day and hour
            // adjustments are made.
            fromDateCalendar.time = cacheAccountant.fromDate?.time ?: Calendar.getInstance().time
            fromDateCalendar.add(Calendar.DAY_OF_MONTH, -1)
            fromDateCalendar.set(Calendar.HOUR_OF_DAY, 17)
            fromDateCalendar.set(Calendar.MINUTE, fromDateCalendar.getActualMinimum(Calendar.MINUTE))
            fromDateCalendar.set(Calendar.SECOND, fromDateCalendar.getActualMinimum(Calendar.SECOND))
            fromDateCalendar.set(Calendar.MILLISECOND, fromDateCalendar.getActualMinimum(Calendar.MILLISECOND))

            toDateCalendar.time = cacheAccountant.toDate?.time ?: Calendar.getInstance().time
            toDateCalendar.set(Calendar.HOUR_OF_DAY, 16)
            toDateCalendar.set(Calendar.MINUTE, toDateCalendar.getActualMaximum(Calendar.MINUTE))
            toDateCalendar.set(Calendar.SECOND, toDateCalendar.getActualMaximum(Calendar.SECOND))
            toDateCalendar.set(Calendar.MILLISECOND, toDateCalendar.getActualMinimum(Calendar.MILLISECOND))

            param.toDate = DateTimeUtil.convertDateToString(toDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            param.fromDate = DateTimeUtil.convertDateToString(fromDateCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The isMisa() check picks the endpoint. The alternative endpoint is called with false
            // as its second argument, and both return AccountantReportData.
            val observe = (if (MISACommon.isMisa()) apiService.getAccountantReport(param) else apiService.getAccountantReportV2(param, false))
            model?.async<AccountantReportData>(this, observe, object : ICallbackResponse<AccountantReportData> {
                override fun onSuccess(response: AccountantReportData?) {
                    view.onLoadAccountantReportSuccess(response)

                }

                override fun onFail(error: String?) {
                    view.hideAccountantReport()
                }

                // sub codes are ignored for this report
                override fun onHandleSubCode(subCode: Int) {
                }
            })
        } catch (e: Exception) {
            // A failure while building the request only goes to handleException; the accountant
            // section is neither filled nor hidden.
            MISACommon.handleException(e)
        }
    }

}
