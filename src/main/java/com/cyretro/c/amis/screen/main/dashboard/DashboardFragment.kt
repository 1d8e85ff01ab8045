/*
 * Builds the report dashboard as one RecyclerView fed by a MultiTypeAdapter, where each card is a
 * setting item followed by a chart item and each item class has its own binder. Start-up runs
 * start, then getOrganizationSuccess, which calls initCaches and the presenter's app check, and
 * finally showCards, which fills items and starts every card's load. Each load reads a filter from
 * a cache field or from AppPreferences, updates binder state and calls the presenter. The
 * presenter's callbacks put results on binders or chart items, and notifyItem redraws only that
 * row. EventBus handlers take new filters from the settings screens and reload the matching card.
 */
package com.cyretro.c.amis.screen.main.dashboard

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ItemChartInitiative
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.c.amis.data.entities.report.HumanReportItem
import com.cyretro.c.amis.data.entities.report.RevenueReportItem
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.MainActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventExcellentStaffFilter
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventHumanResourceFilter
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventRevenueFilter
import com.cyretro.c.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.c.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.c.amis.screen.main.dashboard.accountant.chart.AccountantBinder
import com.cyretro.c.amis.screen.main.dashboard.accountant.chart.ItemAccountant
import com.cyretro.c.amis.screen.main.dashboard.accountant.setting.AccountantSettingBinder
import com.cyretro.c.amis.screen.main.dashboard.accountant.setting.ItemAccountantSetting
import com.cyretro.c.amis.screen.main.dashboard.accountant.setting.SettingAccountantFragment
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.ExcellentStaffReportBinder
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.SettingExcellentStaffFragment
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.humanresource.HumanReportChartBinderForCustomer
import com.cyretro.c.amis.screen.main.dashboard.humanresource.HumanReportChartBinderForMisa
import com.cyretro.c.amis.screen.main.dashboard.humanresource.HumanReportSettingBinder
import com.cyretro.c.amis.screen.main.dashboard.humanresource.ItemHumanReportSetting
import com.cyretro.c.amis.screen.main.dashboard.humanresource.SettingHumanResourceFragment
import com.cyretro.c.amis.screen.main.dashboard.initiative.chart.InitiativeChartBinder
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiativeChangeEvent
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.InitiativeChart
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.InitiativeSetting
import com.cyretro.c.amis.screen.main.dashboard.initiative.setting.InitiativeSettingBinder
import com.cyretro.c.amis.screen.main.dashboard.initiative.setting.InitiativeSettingFragment
import com.cyretro.c.amis.screen.main.dashboard.revenue.ItemRevenueReportSetting
import com.cyretro.c.amis.screen.main.dashboard.revenue.RevenueReportChartBinder
import com.cyretro.c.amis.screen.main.dashboard.revenue.RevenueSettingBinder
import com.cyretro.c.amis.screen.main.dashboard.revenue.SettingRevenueFragment
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.chart.ItemRevenueAnalysis
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.chart.RevenueAnalysisViewBinder
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting.ItemRevenueAnalysisSetting
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting.RevenueAnalyticSettingBinder
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting.SettingRevenueAnalysisFragment
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.chart.ItemRevenueSaleChart
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.chart.RevenueSaleBinder
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting.ItemRevenueSaleSetting
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting.RevenueSaleSettingBinder
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting.SettingRevenueSaleFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_dashboard.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

/**
 * Report tab when the dashboard permission is on: one card a report (human resources, revenue,
 * revenue by sale and by analysis, best sellers, accountant, initiatives), each a setting row
 * above its chart. The settings screens save their filter and post it on EventBus; the card
 * reloads from the posted filter. The host hands in what opens the chat.
 */
class DashboardFragment(var consumerChat: (() -> Unit)? = null) : BaseFragment<DashboardPresenter>(),
    IDashboardContract.IDashboardView {

    /**
     * The adapter's list; showCards rebuilds it, and notifyItem finds rows in it with indexOf,
     * which compares by equals.
     */
    val items = arrayListOf<Any>()
    val adapter = MultiTypeAdapter()
    /**
     * The cache object is also the chart row of its card, so replacing it must also replace its
     * slot in items, as the filter handlers do.
     */
    var cacheHumanResource: ReportCacheHumanResource? = null
    var cacheRevenue: ReportCacheRevenue? = null
    private var cacheExcellentStaff: ReportCacheExcellentStaff? = null
    private var cacheInitiative: CacheInitiative? = null

    /**
     * Both human chart binders receive every result, but initAdapter registers only one of them,
     * chosen by MISACommon.isMisa.
     */
    private val humanChartMisa = HumanReportChartBinderForMisa(arrayListOf(), true)
    private val humanChartCustomer = HumanReportChartBinderForCustomer(arrayListOf())
    /**
     * Built in initAdapter, which initView runs before start, so every load finds it set.
     */
    private lateinit var humanSettingBinder: HumanReportSettingBinder
    lateinit var revenueSettingBinder: RevenueSettingBinder
    private val revenueChartBinder = RevenueReportChartBinder(arrayListOf())
    private val excellentStaffBinder = ExcellentStaffReportBinder(ExcellentStaffCallback())
    private val accountantSettingBinder = AccountantSettingBinder({ loadAccountant() }, { openSetting(SettingAccountantFragment::class.java) })
    private val accountantBinder = AccountantBinder()

    /**
     * These chart items are single instances kept across refreshes, so notifyItem finds the same
     * object in items after showCards rebuilds the list.
     */
    private val bestSellerHeader = BestSellerInfo()
    private val revenueSaleChart = ItemRevenueSaleChart()
    private val revenueAnalysisChart = ItemRevenueAnalysis()
    private val accountantChart = ItemAccountant()
    private val initiativeChart = InitiativeChart()

    override fun getPresenter() = DashboardPresenter(this, CompositeDisposable())

    override fun getLayoutId() = R.layout.fragment_dashboard

    override fun initView(view: View) {
        try {
            // Registered only once even if initView runs again; onDestroy unregisters it.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            initAdapter()
            ivChat.setOnClickListener {
                MISACommon.disableView(it)
                consumerChat?.invoke()
            }
            llToolbar.setOnClickListener {
                (mActivity as? MainActivity)?.onChooseDashboardType()
            }
            swpRefresh.setOnRefreshListener {
                // The swipe spinner is stopped at once, and the whole start sequence runs again
                // and rebuilds every card.
                swpRefresh.isRefreshing = false
                start()
            }
            start()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The cards' default filters name the unit stored under DEFAULT_UNIT, so that unit is fetched
     * first when it is not stored yet.
     */
    private fun start() {
        // When a unit is already stored, getOrganizationSuccess is called directly with null and
        // no request is made.
        if (AppPreferences.getString("DEFAULT_UNIT").isNullOrEmpty()) {
            mPresenter.getAllOU(OrganizationListCallback(this))
        } else {
            getOrganizationSuccess(null)
        }
    }

    private fun initAdapter() {
        // The trailing lambda handles a year picked on the card: it sets the cache's year, saves
        // the cache under HUMAN_RESOURCE so the choice is kept, and reloads.
        humanSettingBinder = HumanReportSettingBinder({ loadHumanReport() }, Calendar.getInstance().get(Calendar.YEAR),
            { showTimeRange(it, HumanReportSettingClickListener(this)) },
            { openSetting(SettingHumanResourceFragment::class.java) }) { year ->
            cacheHumanResource?.currentYearFilter = year
            AppPreferences.setString("HUMAN_RESOURCE", cacheHumanResource?.let { MISACommon.convertObjectToJson(it) })
            loadHumanReport()
        }
        // Same pattern for revenue, saved under REPORT_REVENUE.
        revenueSettingBinder = RevenueSettingBinder({ loadRevenue() }, Calendar.getInstance().get(Calendar.YEAR),
            { showTimeRange(it, RevenueReportSettingClickListener(this)) },
            { openSetting(SettingRevenueFragment::class.java) }) { year ->
            cacheRevenue?.currentYearFilter = year
            AppPreferences.setString("REPORT_REVENUE", cacheRevenue?.let { MISACommon.convertObjectToJson(it) })
            loadRevenue()
        }
        adapter.register(ItemHumanReportSetting::class.java, humanSettingBinder)
        // Only one human chart binder can be registered for ReportCacheHumanResource, so the
        // choice is made here, once.
        adapter.register(ReportCacheHumanResource::class.java, if (MISACommon.isMisa()) humanChartMisa else humanChartCustomer)
        adapter.register(ItemRevenueReportSetting::class.java, revenueSettingBinder)
        adapter.register(ReportCacheRevenue::class.java, revenueChartBinder)
        adapter.register(ItemRevenueSaleSetting::class.java, RevenueSaleSettingBinder({ loadRevenueSale() }, { openSetting(SettingRevenueSaleFragment::class.java) }))
        adapter.register(ItemRevenueSaleChart::class.java, RevenueSaleBinder())
        adapter.register(ItemRevenueAnalysisSetting::class.java, RevenueAnalyticSettingBinder({ loadRevenueAnalysis() }, { openSetting(SettingRevenueAnalysisFragment::class.java) }))
        adapter.register(ItemRevenueAnalysis::class.java, RevenueAnalysisViewBinder())
        adapter.register(BestSellerInfo::class.java, excellentStaffBinder)
        adapter.register(ItemAccountantSetting::class.java, accountantSettingBinder)
        adapter.register(ItemAccountant::class.java, accountantBinder)
        adapter.register(InitiativeSetting::class.java, InitiativeSettingBinder({ loadInitiative() }, { openSetting(InitiativeSettingFragment::class.java) }))
        adapter.register(InitiativeChart::class.java, InitiativeChartBinder())
        // items is shared by reference, so later changes need only notify calls and never a
        // reassignment of adapter.items.
        adapter.items = items
        rcvDashboard.layoutManager = LinearLayoutManager(mActivity)
        rcvDashboard.adapter = adapter
    }

    /**
     * Reads each card's filter as its settings screen stored it, or stores the default one, which
     * the setting rows read back from preferences.
     */
    private fun initCaches() {
        // The bounds of the current month seed every default filter below.
        val (fromDate, toDate) = thisMonth()
        // A missing or empty stored string falls back to the type's default; the human and revenue
        // defaults are not saved here, while the best seller and initiative defaults are.
        cacheHumanResource = AppPreferences.getString("HUMAN_RESOURCE")?.takeIf { it.isNotEmpty() }
            ?.let { MISACommon.convertJsonToObject(it, ReportCacheHumanResource::class.java) }
            ?: ReportCacheHumanResource.getDefault(mActivity)
        cacheRevenue = AppPreferences.getString("REPORT_REVENUE")?.takeIf { it.isNotEmpty() }
            ?.let { MISACommon.convertJsonToObject(it, ReportCacheRevenue::class.java) }
            ?: ReportCacheRevenue.getDefault(mActivity)
        // The best seller default is narrowed to this month and saved at once, so its settings
        // screen finds it stored.
        cacheExcellentStaff = AppPreferences.getString("EXCELLENT_STAFF")?.takeIf { it.isNotEmpty() }
            ?.let { MISACommon.convertJsonToObject(it, ReportCacheExcellentStaff::class.java) }
            ?: ReportCacheExcellentStaff.getDefault(mActivity).apply {
                this.fromDate = fromDate
                this.toDate = toDate
                AppPreferences.setString("EXCELLENT_STAFF", MISACommon.convertObjectToJson(this))
            }
        cacheInitiative = AppPreferences.getString("REPORT_INITIATIVE")?.takeIf { it.isNotEmpty() }
            ?.let { MISACommon.convertJsonToObject(it, CacheInitiative::class.java) }
            ?: CacheInitiative.getDefault(mActivity).also {
                AppPreferences.setString("REPORT_INITIATIVE", MISACommon.convertObjectToJson(it))
            }
        // Read after start has made sure DEFAULT_UNIT is normally stored; an empty string is
        // passed when it is null.
        val unit = MISACommon.convertJsonToObject(AppPreferences.getString("DEFAULT_UNIT") ?: "", OrganizationEntity::class.java)
        // These three filters live only in preferences; each is written once when absent and read
        // back by its load method.
        if (AppPreferences.getString("CACHE_REVENUE_SALE").isNullOrEmpty()) {
            AppPreferences.setString("CACHE_REVENUE_SALE", MISACommon.convertObjectToJson(
                CacheRevenueSale(year = Calendar.getInstance().get(Calendar.YEAR), currentUnit = unit, fromDate = fromDate, toDate = toDate)))
        }
        if (AppPreferences.getString("CACHE_REVENUE_ANALYSIS").isNullOrEmpty()) {
            AppPreferences.setString("CACHE_REVENUE_ANALYSIS", MISACommon.convertObjectToJson(
                CacheRevenueAnalysis(fromDate = fromDate, toDate = toDate, currentUnit = unit)))
        }
        if (AppPreferences.getString("CACHE_ACCOUNTANT").isNullOrEmpty()) {
            AppPreferences.setString("CACHE_ACCOUNTANT", MISACommon.convertObjectToJson(
                CacheAccountant(fromDate = fromDate, toDate = toDate, currentUnit = unit)))
        }
    }

    /**
     * The range is returned only as set inside the callback; if the callback has not run by the
     * time this returns, both ends are null.
     */
    private fun thisMonth(): Pair<Calendar?, Calendar?> {
        var range: Pair<Calendar?, Calendar?> = Pair(null, null)
        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.THIS_MONTH) { from, to -> range = Pair(from, to) }
        return range
    }

    /**
     * The human resource card shows when the HRM app is in use, the revenue, sale and best seller
     * cards when CRM is installed; accountant and initiative cards always.
     */
    private fun showCards(hasHrm: Boolean, hasCrm: Boolean) {
        // Rows are rebuilt from scratch: with both flags true and both caches present there are 13
        // rows, and with both false only the 4 accountant and initiative rows.
        items.clear()
        if (hasHrm) {
            items.add(ItemHumanReportSetting())
            cacheHumanResource?.let { items.add(it) }
        }
        if (hasCrm) {
            items.add(ItemRevenueReportSetting())
            cacheRevenue?.let { items.add(it) }
            items.add(ItemRevenueSaleSetting())
            items.add(revenueSaleChart)
            items.add(ItemRevenueAnalysisSetting())
            items.add(revenueAnalysisChart)
            items.add(bestSellerHeader)
        }
        items.add(ItemAccountantSetting())
        items.add(accountantChart)
        items.add(InitiativeSetting())
        items.add(initiativeChart)
        // The rows are drawn before the loads start, so each load's notifyItem finds its row.
        adapter.notifyDataSetChanged()
        if (hasHrm) loadHumanReport()
        if (hasCrm) {
            loadRevenue()
            loadRevenueSale()
            loadRevenueAnalysis()
            loadBestSeller()
        }
        loadAccountant()
        loadInitiative()
    }

    /**
     * Settings screens open in their own activity; their new filters come back over EventBus, not
     * as an activity result.
     */
    private fun <T : androidx.fragment.app.Fragment> openSetting(fragment: Class<T>) {
        AloneFragmentActivity.with(mActivity).start(fragment)
    }

    /**
     * The popup lists the presenter's time options, and the listener passed in decides which
     * card's filter receives the choice.
     */
    private fun showTimeRange(anchor: View?, listener: FilterOptionPopup.OnClickItem) {
        try {
            FilterOptionPopup(mActivity).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                onClickItem = listener
                setData(mPresenter.getTimeOptions(mActivity))
                showAsDropDown(anchor)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Redraws only the row holding item; an item not in items, such as a card that showCards left
     * out, is skipped without error.
     */
    private fun notifyItem(item: Any) {
        val index = items.indexOf(item)
        if (index >= 0) adapter.notifyItemChanged(index)
    }

    private fun loadHumanReport() {
        // Copies the cached filter into the setting binder before the request, so the card shows
        // what is being loaded; null codes show as 0 and a missing year as the current one.
        val cache = cacheHumanResource ?: return
        humanSettingBinder.OrganizationUnitName = cache.currentUnit?.organizationUnitName ?: ""
        humanSettingBinder.currentTimeRangeFilter = cache.currentTimeRangeFilter
        humanSettingBinder.currentViewReportByCode = cache.currentViewReportBy?.code ?: 0
        humanSettingBinder.currentReportTypeCode = cache.currentReportType?.code ?: 0
        humanSettingBinder.currentReportingPeriod = cache.currentReportingPeriod?.code ?: 0
        humanSettingBinder.yearSelected = cache.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)
        // Only humanChartMisa has a loading flag; onLoadHumanReportSuccess clears it.
        humanChartMisa.isLoading = true
        notifyItem(cache)
        mPresenter.getHumanReport(cache)
    }

    private fun loadRevenue() {
        // Same as the human card, but without a loading state and without redrawing the row before
        // the request.
        val cache = cacheRevenue ?: return
        revenueSettingBinder.organizationUnitName = cache.currentUnit?.organizationUnitName ?: ""
        revenueSettingBinder.currentTimeRangeFilter = cache.currentTimeRangeFilter
        revenueSettingBinder.currentViewReportByCode = cache.currentViewReportBy?.code ?: 0
        revenueSettingBinder.currentViewRevenueByCode = cache.currentViewRevenueBy?.code ?: 0
        revenueSettingBinder.yearSelected = cache.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)
        mPresenter.getRevenueReport(cache)
    }

    private fun loadRevenueSale() {
        // Nothing is requested when no filter is stored.
        AppPreferences.getString("CACHE_REVENUE_SALE")?.takeIf { it.isNotEmpty() }?.let {
            mPresenter.getRevenueSaleReport(MISACommon.convertJsonToObject(it, CacheRevenueSale::class.java))
        }
    }

    private fun loadRevenueAnalysis() {
        AppPreferences.getString("CACHE_REVENUE_ANALYSIS")?.takeIf { it.isNotEmpty() }?.let {
            mPresenter.getRevenueAnalysisReport(MISACommon.convertJsonToObject(it, CacheRevenueAnalysis::class.java))
        }
    }

    private fun loadBestSeller() {
        excellentStaffBinder.setOrganizationUnitName(cacheExcellentStaff?.currentUnit?.organizationUnitName)
        // The shimmer runs until getBestSellerSuccess clears it.
        excellentStaffBinder.isShowShimmer = true
        notifyItem(bestSellerHeader)
        mPresenter.getBestSeller(cacheExcellentStaff)
    }

    private fun loadAccountant() {
        // Both accountant rows are shown again before each load, since hideAccountantReport may
        // have hidden them earlier.
        AppPreferences.getString("CACHE_ACCOUNTANT")?.takeIf { it.isNotEmpty() }?.let {
            accountantBinder.isShowReport = true
            accountantSettingBinder.isShowReport = true
            accountantBinder.isShowLoading = true
            notifyItem(accountantChart)
            mPresenter.getAccountantReport(MISACommon.convertJsonToObject(it, CacheAccountant::class.java))
        }
    }

    private fun loadInitiative() {
        val cache = cacheInitiative ?: return
        initiativeChart.isShowLoading = true
        notifyItem(initiativeChart)
        mPresenter.getChartInitiative(cache, ChartInitiativeCallback(this))
    }

    /**
     * Ends the initiative loading state and stores the list as given, null included, then redraws
     * the chart row.
     */
    fun handleChartInitiativeResponse(data: ArrayList<ItemChartInitiative>?) {
        initiativeChart.isShowLoading = false
        initiativeChart.list = data
        notifyItem(initiativeChart)
    }

    /**
     * Called once the default unit is known (a null list when it was stored before).
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?) {
        try {
            // The caches must exist before showCards adds them as rows.
            initCaches()
            // Which cards appear depends on the two flags the presenter reports.
            mPresenter.checkHrmAppVersion { hasHrm, hasCrm -> showCards(hasHrm, hasCrm) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onLoadHumanReportSuccess(listItem: ArrayList<HumanReportItem>?) {
        // Both human binders receive the list, whichever one is registered.
        humanChartMisa.listItem = listItem ?: arrayListOf()
        humanChartMisa.isLoading = false
        humanChartCustomer.listItem = listItem ?: arrayListOf()
        cacheHumanResource?.let { notifyItem(it) }
        // The setting row is redrawn too; if it is not in items, the method returns here.
        notifyItem(items.firstOrNull { it is ItemHumanReportSetting } ?: return)
    }

    override fun onLoadRevenueReportSuccess(listItem: ArrayList<RevenueReportItem>?) {
        revenueChartBinder.listItem = listItem ?: arrayListOf()
        cacheRevenue?.let { notifyItem(it) }
        notifyItem(items.firstOrNull { it is ItemRevenueReportSetting } ?: return)
    }

    override fun onLoadRevenueSaleSuccess(listItem: ArrayList<ItemRevenueSaleReport>?) {
        revenueSaleChart.list = listItem ?: arrayListOf()
        notifyItem(revenueSaleChart)
    }

    override fun onloadRevenueAnalysis(listItem: ArrayList<ItemRevenueSaleReport>?) {
        revenueAnalysisChart.list = listItem ?: arrayListOf()
        notifyItem(revenueAnalysisChart)
    }

    override fun getBestSellerSuccess(listData: ArrayList<BestSellerInfo>) {
        excellentStaffBinder.listItem = listData
        excellentStaffBinder.isShowShimmer = false
        notifyItem(bestSellerHeader)
    }

    override fun onLoadAccountantReportSuccess(data: AccountantReportData?) {
        accountantBinder.isShowLoading = false
        accountantChart.data = data
        notifyItem(accountantChart)
    }

    /**
     * Hides both rows of the accountant card; the next loadAccountant shows them again.
     */
    override fun hideAccountantReport() {
        accountantBinder.isShowReport = false
        accountantSettingBinder.isShowReport = false
        notifyItem(accountantChart)
        notifyItem(items.firstOrNull { it is ItemAccountantSetting } ?: return)
    }

    @Subscribe
    fun onHumanResourceFilter(event: EventHumanResourceFilter) {
        // The old cache object sits in items as the chart row, so its slot is swapped for the
        // event's object before the field changes; otherwise notifyItem could no longer find the
        // row.
        cacheHumanResource?.let { items.indexOf(it).takeIf { i -> i >= 0 }?.let { i -> items[i] = event.reportCacheHumanResource } }
        cacheHumanResource = event.reportCacheHumanResource
        loadHumanReport()
    }

    @Subscribe
    fun onRevenueFilter(event: EventRevenueFilter) {
        // Same slot swap as for human resources, so the revenue chart row stays findable.
        cacheRevenue?.let { items.indexOf(it).takeIf { i -> i >= 0 }?.let { i -> items[i] = event.reportCacheRevenue } }
        cacheRevenue = event.reportCacheRevenue
        loadRevenue()
    }

    @Subscribe
    fun onExcellentStaffFilter(event: EventExcellentStaffFilter) {
        // The best seller header is a fixed object, so only the filter field needs to change.
        cacheExcellentStaff = event.cacheExcellentStaff
        loadBestSeller()
    }

    @Subscribe
    fun onRevenueSaleFilter(cache: CacheRevenueSale) {
        notifyItem(items.firstOrNull { it is ItemRevenueSaleSetting } ?: return)
        mPresenter.getRevenueSaleReport(cache)
    }

    @Subscribe
    fun onRevenueAnalysisFilter(cache: CacheRevenueAnalysis) {
        notifyItem(items.firstOrNull { it is ItemRevenueAnalysisSetting } ?: return)
        mPresenter.getRevenueAnalysisReport(cache)
    }

    @Subscribe
    fun onAccountantFilter(cache: CacheAccountant) {
        notifyItem(items.firstOrNull { it is ItemAccountantSetting } ?: return)
        // The loading flag is set after the row is redrawn, so it shows on the chart's next
        // rebind.
        accountantBinder.isShowLoading = true
        mPresenter.getAccountantReport(cache)
    }

    @Subscribe
    fun onInitiativeFilter(event: CacheInitiativeChangeEvent) {
        // This event carries no filter; it is read back from REPORT_INITIATIVE, where the settings
        // screen stored it.
        cacheInitiative = AppPreferences.getString("REPORT_INITIATIVE")?.let { MISACommon.convertJsonToObject(it, CacheInitiative::class.java) }
        notifyItem(items.firstOrNull { it is InitiativeSetting } ?: return)
        loadInitiative()
    }

    /**
     * Sets the chat badge and hides it at 0 or below; it returns quietly when the view no longer
     * exists.
     */
    fun bindCount(count: Int) {
        try {
            val badge = tvCount ?: return
            badge.text = count.toString()
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Routes the best seller card's actions back into this fragment.
     */
    private inner class ExcellentStaffCallback : ExcellentStaffReportBinder.IExcellentStaffCallback {
        override fun showFilterSetting() = openSetting(SettingExcellentStaffFragment::class.java)

        override fun refresh() = loadBestSeller()

        override fun viewMore(isExpand: Boolean) {
            // The expand state is kept on the shared header item, so it persists when the row is
            // rebound.
            bestSellerHeader.isExpand = isExpand
            notifyItem(bestSellerHeader)
        }

        override fun viewUserInfo(user: BestSellerInfo) {
            // The profile screen receives the user as JSON that carries only the user ID and full
            // name.
            startActivity(Intent(mActivity, AuthorProfileActivity::class.java).putExtra(
                AuthorProfileActivity.USER_OBJECT,
                Gson().toJson(UserInfoNewFeed(userID = user._UserID, fullName = user._FullName))))
        }
    }
}
