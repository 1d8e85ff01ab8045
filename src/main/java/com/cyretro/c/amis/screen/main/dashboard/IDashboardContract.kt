/*
 * Declares the dashboard's presenter and view roles. The presenter has one load request per
 * report, mostly taking that report's cached filter, and the view has one method per report to
 * receive its data. Three presenter requests take a lambda for their result and have no matching
 * view method.
 */
package com.cyretro.c.amis.screen.main.dashboard

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ItemChartInitiative
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.c.amis.data.entities.report.HumanReportItem
import com.cyretro.c.amis.data.entities.report.RevenueReportItem
import com.cyretro.c.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.c.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport

interface IDashboardContract {
    interface IDashboardPresenter : IBasePresenter {
        fun getOrganization()
        fun getHumanReport(reportCacheHumanResource: ReportCacheHumanResource?)
        fun getRevenueSaleReport(cacheRevenueSale: CacheRevenueSale)
        fun getAllOU(consumer: (ArrayList<OrganizationEntity>?) -> Unit)
        /**
         * The consumer has the type ChartInitiativeResponseCallback accepts, so it can be wrapped
         * there, where a failure arrives as null.
         */
        fun getChartInitiative(cacheInitiative: CacheInitiative, successConsumer: (ArrayList<ItemChartInitiative>?) -> Unit)
        /**
         * The two flags match CheckHrmAppVersionCallback's order: HRM version present first, CRM
         * installed second.
         */
        fun checkHrmAppVersion(consumer : (Boolean,Boolean) -> Unit)
        fun getBestSeller(filterBestSeller: ReportCacheExcellentStaff?)
        fun getAccountantReport(cacheAccountant: CacheAccountant)
        fun getRevenueReport(reportCacheRevenue: ReportCacheRevenue?)
        fun getRevenueAnalysisReport(cacheRevenueAnalysis: CacheRevenueAnalysis)

    }

    interface IDashboardView : IBaseView {
        fun onLoadHumanReportSuccess(listItem : ArrayList<HumanReportItem>?)
        fun onLoadRevenueSaleSuccess(listItem : ArrayList<ItemRevenueSaleReport>?)
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?)
        /**
         * Unlike the other view results, this list is non-null, so a caller with no data has to
         * pass an empty list.
         */
        fun getBestSellerSuccess(listData: ArrayList<BestSellerInfo>)
        fun onLoadAccountantReportSuccess(data : AccountantReportData?)
        /**
         * The only view method here that carries no data.
         */
        fun hideAccountantReport()
        fun onLoadRevenueReportSuccess(listItem : ArrayList<RevenueReportItem>?)
        fun onloadRevenueAnalysis(listItem : ArrayList<ItemRevenueSaleReport>?)

    }
}
