/*
 * Lets the user edit revenue-sale dashboard settings: year, reporting period, role-based report
 * type, organization unit, time range and from/to dates. All of them live in one CacheRevenueSale
 * object. initView reads that object from AppPreferences under "CACHE_REVENUE_SALE", fills the
 * labels, sets row visibility from the report role, and then wires the click listeners. Each
 * popup, dialog or chip handler writes into the shared cache and refreshes its label; role changes
 * rerun initRcv, initViewSelectOrganization and initViewWithSaleReportByChildOffice. The
 * organization list is loaded lazily through the presenter and arrives in getOrganizationSuccess,
 * and nothing is persisted until Save posts the cache on EventBus, stores it as JSON and finishes
 * the activity.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.c.amis.customview.recycleviews.HorizSpaceLayoutDecorationForFileList
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionAdapter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.SelectYearDialog
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.EReportTypeByRole
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar

class SettingRevenueSaleFragment:
    BaseFragment<ISettingRevenueSaleContract.ISettingRevenueSalePresenter>(),
    ISettingRevenueSaleContract.ISettingRevenueSaleView{

    //region property
    private val listAllOrganization = arrayListOf<OrganizationEntity>()

    /**
     * Assigned only in initView, before any listener is attached. Every handler reads and writes
     * this one instance, and this instance is what Save posts and serializes. If initView throws
     * before assigning it, the catch also skips initListener, so no click handler can reach the
     * unassigned property.
     */
    lateinit var cache : CacheRevenueSale
    //endregion

    //region method
    private fun initListener(decor: HorizSpaceLayoutDecorationForFileList){
        // Back leaves without posting or storing, so the preference keeps the previously saved
        // JSON and edits made on this screen are not kept.
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
        requireView().findViewById<LinearLayout>(R.id.lnYear).setOnClickListener {
            MISACommon.disableView(it)
            showSelectYear()
        }

        requireView().findViewById<LinearLayout>(R.id.lnReportPeriod).setOnClickListener {
            MISACommon.disableView(it)
            showPeriodPopup()
        }

        requireView().findViewById<LinearLayout>(R.id.lnReportRole).setOnClickListener {
            MISACommon.disableView(it)
            showRolePopup(decor)
        }

        requireView().findViewById<LinearLayout>(R.id.lnUnit).setOnClickListener {
            MISACommon.disableView(it)
            showUnit()
        }

        requireView().findViewById<LinearLayout>(R.id.lnTimeRangeReport).setOnClickListener {
            MISACommon.disableView(it)
            showPopupTimeRangeReport()
        }

        requireView().findViewById<LinearLayout>(R.id.lnFromDate).setOnClickListener {
            MISACommon.disableView(it)
            showDialogChooseDate()
        }

        requireView().findViewById<LinearLayout>(R.id.lnToDate).setOnClickListener {
            MISACommon.disableView(it)
            showDialogChooseDate(false)
        }

        // The in-memory cache is posted first, then written under the key initView reads, and only
        // then is the activity finished.
        requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
            MISACommon.disableView(it)
            EventBus.getDefault().post(cache)
            AppPreferences.setString("CACHE_REVENUE_SALE", MISACommon.convertObjectToJson(cache))
            navigator.finishActivity()
        }
    }

    /**
     * Builds the horizontal chip row for roles that come in pairs. CENTER_DIRECTOR hides the row.
     * The BOD pair and the OFFICE_DIRECTOR pair each get two chips, and isSelected is set on the
     * chip whose code equals the current role. Any other role gets an adapter with no data.
     * Example: BOD_FINANCE_REPORT gives [sale revenue, financial report] with the second flagged,
     * so indexOfFirst yields 1 and mItemSelected becomes 1.
     */
    private fun initRcv(role : EReportTypeByRole, decor : RecyclerView.ItemDecoration){
        try{
            if (role == EReportTypeByRole.CENTER_DIRECTOR){
                requireView().findViewById<RecyclerView>(R.id.rcv).visibility = View.GONE
            }else{
                requireView().findViewById<RecyclerView>(R.id.rcv).apply {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)

                    val listRole = when(role){
                        EReportTypeByRole.BOD_SALE_REVENUE, EReportTypeByRole.BOD_FINANCE_REPORT -> {
                            listOf(
                                ObjectPopup(code = EReportTypeByRole.BOD_SALE_REVENUE.code, isSelected = role.code == EReportTypeByRole.BOD_SALE_REVENUE.code, display = mActivity.getString(R.string.sale_revenue)),
                                ObjectPopup(code = EReportTypeByRole.BOD_FINANCE_REPORT.code, isSelected = role.code == EReportTypeByRole.BOD_FINANCE_REPORT.code, display = mActivity.getString(R.string.financial_report)),
                                )
                        }
                        EReportTypeByRole.OFFICE_DIRECTOR_ALL, EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD ->{
                            listOf(
                                ObjectPopup(code = EReportTypeByRole.OFFICE_DIRECTOR_ALL.code, isSelected = role.code == EReportTypeByRole.OFFICE_DIRECTOR_ALL.code, display = mActivity.getString(R.string.sale_office)),
                                ObjectPopup(code = EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD.code, isSelected = role.code == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD.code, display = mActivity.getString(R.string.sale_child_unit)),
                                )
                        }
                        else -> null
                    }
                    // A chip tap only switches between the two members of one pair, and both
                    // members get the same lnUnit visibility. So only the year/period rows are
                    // recomputed here, and tvReportRole is left as it is.
                    val adapter = FilterOptionAdapter(mActivity){
                        cache.reportRole = EReportTypeByRole.enumOf(it.code)
                        initViewWithSaleReportByChildOffice(cache.reportRole)
                    }
                    // other roles leave the adapter without data
                    if (listRole != null) {
                        adapter.setNewData(arrayListOf<ObjectPopup>().apply { addAll(listRole) })
                        // Here role is always one of the two listed codes, so indexOfFirst finds a
                        // flagged chip rather than returning -1.
                        val indexSelected = adapter.data?.indexOfFirst { it.isSelected }
                        adapter.mItemSelected = indexSelected
                    }
                    this.adapter = adapter
                    // initRcv runs again after every role popup choice. removeItemDecoration
                    // removes this exact object, so reusing the one shared decor keeps the spacing
                    // from being added twice.
                    if (this.itemDecorationCount > 0) {
                        removeItemDecoration(decor)
                    }
                    addItemDecoration(decor)
                }
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * The unit row is hidden for both BOD report types and shown for every other role, including
     * CENTER_DIRECTOR and both office-director variants.
     */
    private fun initViewSelectOrganization(reportRole : EReportTypeByRole) {
        try{
            when(reportRole){
                EReportTypeByRole.BOD_FINANCE_REPORT, EReportTypeByRole.BOD_SALE_REVENUE ->{
                    requireView().findViewById<LinearLayout>(R.id.lnUnit).visibility = View.GONE
                }
                else ->{
                    requireView().findViewById<LinearLayout>(R.id.lnUnit).visibility = View.VISIBLE
                }
            }

        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Only OFFICE_DIRECTOR_BY_CHILD swaps the year and period rows for lnChildOfficeReporting.
     * Every other role shows year and period and hides that row, so switching back restores them.
     */
    private fun initViewWithSaleReportByChildOffice(reportRole: EReportTypeByRole){
        if (reportRole == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD){
            requireView().findViewById<LinearLayout>(R.id.lnYear).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnReportPeriod).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnChildOfficeReporting).visibility = View.VISIBLE
        }else {
            requireView().findViewById<LinearLayout>(R.id.lnYear).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnReportPeriod).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnChildOfficeReporting).visibility = View.GONE
        }
    }
    /**
     * Permissions are checked in a fixed order, giving at most three entries: BOD_SALE_REVENUE,
     * OFFICE_DIRECTOR_ALL, CENTER_DIRECTOR. Only the first role of each pair is offered; the
     * second is reachable only through the chips built in initRcv. With no permission, or if
     * reading them throws, the list is empty and the role popup shows no items.
     */
    private fun getListReportRole(): List<EReportTypeByRole>{
        val listTmp = arrayListOf<EReportTypeByRole>()
        try {
            val userNewFeedPermission = AMISApplication.mInstance.userNewFeedPermission
            if (userNewFeedPermission.canViewRevenueSaleBoardOfDirectors) {
                listTmp.add(EReportTypeByRole.BOD_SALE_REVENUE)
            }
            if (userNewFeedPermission.canViewRevenueSaleOfficeDirector){
                listTmp.add(EReportTypeByRole.OFFICE_DIRECTOR_ALL)
            }
            if(userNewFeedPermission.canViewRevenueSaleCenterDirector){
                listTmp.add(EReportTypeByRole.CENTER_DIRECTOR)
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
        return listTmp
    }

    /**
     * Twenty fixed entries in display order: three relative ranges, the twelve months, the four
     * quarters, then CUSTOM. No entry is flagged as selected. Codes are mapped back with
     * TimeFilterEnum.enumOf in showPopupTimeRangeReport.
     */
    private fun getTimeRangeReportList(): List<ObjectPopup>{
        return listOf(
            ObjectPopup(code = TimeFilterEnum.THIS_MONTH.code, display = mActivity.getString(TimeFilterEnum.THIS_MONTH.title)),
            ObjectPopup(code = TimeFilterEnum.THIS_QUARTER.code, display = mActivity.getString(TimeFilterEnum.THIS_QUARTER.title)),
            ObjectPopup(code = TimeFilterEnum.THIS_YEAR.code, display = mActivity.getString(TimeFilterEnum.THIS_YEAR.title)),
            ObjectPopup(code = TimeFilterEnum.JAN.code, display = mActivity.getString(TimeFilterEnum.JAN.title)),
            ObjectPopup(code = TimeFilterEnum.FEB.code, display = mActivity.getString(TimeFilterEnum.FEB.title)),
            ObjectPopup(code = TimeFilterEnum.MAR.code, display = mActivity.getString(TimeFilterEnum.MAR.title)),
            ObjectPopup(code = TimeFilterEnum.APR.code, display = mActivity.getString(TimeFilterEnum.APR.title)),
            ObjectPopup(code = TimeFilterEnum.MAY.code, display = mActivity.getString(TimeFilterEnum.MAY.title)),
            ObjectPopup(code = TimeFilterEnum.JUN.code, display = mActivity.getString(TimeFilterEnum.JUN.title)),
            ObjectPopup(code = TimeFilterEnum.JUL.code, display = mActivity.getString(TimeFilterEnum.JUL.title)),
            ObjectPopup(code = TimeFilterEnum.AUG.code, display = mActivity.getString(TimeFilterEnum.AUG.title)),
            ObjectPopup(code = TimeFilterEnum.SEP.code, display = mActivity.getString(TimeFilterEnum.SEP.title)),
            ObjectPopup(code = TimeFilterEnum.OCT.code, display = mActivity.getString(TimeFilterEnum.OCT.title)),
            ObjectPopup(code = TimeFilterEnum.NOV.code, display = mActivity.getString(TimeFilterEnum.NOV.title)),
            ObjectPopup(code = TimeFilterEnum.DEC.code, display = mActivity.getString(TimeFilterEnum.DEC.title)),
            ObjectPopup(code = TimeFilterEnum.QUARTER_1.code, display = mActivity.getString(TimeFilterEnum.QUARTER_1.title)),
            ObjectPopup(code = TimeFilterEnum.QUARTER_2.code, display = mActivity.getString(TimeFilterEnum.QUARTER_2.title)),
            ObjectPopup(code = TimeFilterEnum.QUARTER_3.code, display = mActivity.getString(TimeFilterEnum.QUARTER_3.title)),
            ObjectPopup(code = TimeFilterEnum.QUARTER_4.code, display = mActivity.getString(TimeFilterEnum.QUARTER_4.title)),
            ObjectPopup(code = TimeFilterEnum.CUSTOM.code, display = mActivity.getString(TimeFilterEnum.CUSTOM.title)),
        )
    }

    /**
     * Returns false as soon as any loaded organization has the same organizationUnitID as
     * cache.currentUnit, and true otherwise, including when the list is empty. Example: with IDs
     * [A, B], a current unit A gives false; a current unit C gives true, which makes
     * getOrganizationSuccess fall back to the first entry.
     */
    private fun currentOrganizationNotAvailable(): Boolean{
        listAllOrganization.forEach {
            if (it.organizationUnitID == cache.currentUnit?.organizationUnitID){
                return false
            }
        }
        return true
    }

    /**
     * The dialog starts at the cached year. A picked item with a null code falls back to the
     * device's current calendar year, and the label is then set from cache, so it shows the stored
     * value.
     */
    private fun showSelectYear(){
        try{
            SelectYearDialog(cache.year, {
                cache.year = it.code ?: Calendar.getInstance().get(Calendar.YEAR)
                requireView().findViewById<TextView>(R.id.tvYear).text = cache.year.toString()
            }).show(mActivity.supportFragmentManager)
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Three periods are offered: month, quarter and year. The chosen code goes through
     * EReportingPeriod.enumOf into cache.viewBy, while the label takes the item's display text
     * directly. The popup drops below tvReportPeriod, shifted down by the _6sdp dimension.
     */
    private fun showPeriodPopup(){
        try{
            FilterOptionPopup(mActivity).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                onClickItem = (object : FilterOptionPopup.OnClickItem{
                    override fun onClickItem(entity: ObjectPopup) {
                        cache.viewBy = EReportingPeriod.enumOf(entity.code)
                        requireView().findViewById<TextView>(R.id.tvReportPeriod).text = entity.display
                    }
                })
                setData(arrayListOf<ObjectPopup>().apply {
                    addAll(listOf(
                        ObjectPopup(code = EReportingPeriod.MONTH.code, display = mActivity.getString(EReportingPeriod.MONTH.title)),
                        ObjectPopup(code = EReportingPeriod.QUARTER.code, display = mActivity.getString(EReportingPeriod.QUARTER.title)),
                        ObjectPopup(code = EReportingPeriod.YEAR.code, display = mActivity.getString(EReportingPeriod.YEAR.title))
                    ))
                }
                )
                showAsDropDown(
                    requireView().findViewById(R.id.tvReportPeriod),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM or Gravity.END)
                MISACommon.dimBehind(this)
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * A preset writes both dates through DateTimeUtil.getTimeFilterByEnum and records the preset
     * as timeRangeReport. CUSTOM instead opens the range dialog seeded with the cached dates.
     * There, the dates, the label and timeRangeReport change only when the dialog invokes the
     * consumer.
     */
    private fun showPopupTimeRangeReport() {
        try{
            FilterOptionPopup(mActivity).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                onClickItem = (object : FilterOptionPopup.OnClickItem{
                    override fun onClickItem(entity: ObjectPopup) {
                        //convert sang time để load dữ liệu
                        if (entity.code != TimeFilterEnum.CUSTOM.code){
                            DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)){
                                fromDate, toDate ->
                                cache.fromDate = fromDate
                                cache.toDate = toDate
                            }
                            // Both date labels are refreshed from cache after the preset's dates
                            // are stored.
                            setTextFromDateToDateFromCache()
                            requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text = mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                            cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)
                        }else {
                            //convert sang time để hiện dialog
                            DialogChooseFromAndEndDate().setChooseFromDate(true).setFromDate(cache.fromDate).setToDate(cache.toDate)
                                .setConsumer { fromDate, toDate ->
                                    cache.fromDate = fromDate
                                    cache.toDate = toDate
                                    setTextFromDateToDateFromCache()
                                    requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text = mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                                    cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)
                                }.show(fragmentManager!!)
                        }
                    }
                })

                setData(arrayListOf<ObjectPopup>().apply { addAll(getTimeRangeReportList()) })

                showAsDropDown(
                    requireView().findViewById(R.id.tvTimeRangeReport),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM or Gravity.END)
                MISACommon.dimBehind(this)
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Inside the handler, cache.reportRole is set first because the three init calls after it all
     * work from the new role. The popup offers only the first role of each pair. So choosing BOD
     * resets the chips with sale revenue selected and hides the unit row. Choosing
     * OFFICE_DIRECTOR_ALL shows the chips, the unit row, and the year and period rows.
     */
    private fun showRolePopup(decor: RecyclerView.ItemDecoration){
        try{
            FilterOptionPopup(mActivity).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                onClickItem = (object : FilterOptionPopup.OnClickItem{
                    override fun onClickItem(entity: ObjectPopup) {
                        cache.reportRole = EReportTypeByRole.enumOf(entity.code)
                        requireView().findViewById<TextView>(R.id.tvReportRole).text = entity.display

                        initRcv(cache.reportRole, decor)
                        initViewSelectOrganization(EReportTypeByRole.enumOf(entity.code))
                        initViewWithSaleReportByChildOffice(cache.reportRole)
                    }
                })

                // Each permitted role becomes an item labelled with its parentName string, the
                // same resource initView uses for tvReportRole.
                setData(getListReportRole().map {
                    ObjectPopup(code = it.code, display = mActivity.getString(it.parentName))
                }.toCollection(ArrayList()))

                showAsDropDown(
                    requireView().findViewById(R.id.tvReportRole),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM or Gravity.END)
                MISACommon.dimBehind(this)
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Formats both cached dates with the day/month/year pattern. It is called after every change
     * to either date, so the two labels always come from cache.
     */
    private fun setTextFromDateToDateFromCache(){
        requireView().findViewById<TextView>(R.id.tvFromDate).text = DateTimeUtil.convertDateToString(cache.fromDate?.time, "dd/MM/yyyy")
        requireView().findViewById<TextView>(R.id.tvToDate).text = DateTimeUtil.convertDateToString(cache.toDate?.time, "dd/MM/yyyy")
    }

    /**
     * The from-date row calls this with the default true and the to-date row with false. The consumer
     * replaces both dates together but leaves timeRangeReport as it was.
     */
    private fun showDialogChooseDate(isChooseFromDate: Boolean = true) {
        try{
            DialogChooseFromAndEndDate().setChooseFromDate(isChooseFromDate).setFromDate(cache.fromDate).setToDate(cache.toDate).setConsumer { fromDate, toDate ->
                cache.fromDate = fromDate
                cache.toDate = toDate
                setTextFromDateToDateFromCache()
            }.show(fragmentManager!!)
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }




    /**
     * An empty listAllOrganization means the list is not loaded yet. The tap then requests it,
     * passing true, instead of opening a picker, and isMisa chooses between getOrganization and
     * getOrganizationHaveBusiness. Once data is present, the organization fragment is added over
     * R.id.flRoot with the full list and the current unit. Its callback stores the chosen unit in
     * cache and updates tvUnit.
     */
    private fun showUnit(){
        try{
            if (listAllOrganization.isEmpty()){
                if (!MISACommon.isMisa()) {
                    mPresenter.getOrganization(true)
                } else {
                    mPresenter.getOrganizationHaveBusiness(true)
                }
            }else {
                navigator.addFragment(
                    R.id.flRoot,
                    FullLevelOrganizationFragment(
                        listAllOrganization,
                        cache.currentUnit,
                        { unit ->
                            cache.currentUnit = unit
                            requireView().findViewById<TextView>(R.id.tvUnit).text = cache.currentUnit?.organizationUnitName
                        }),
                    true,
                    0
                )
            }

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
    //endregion


    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            val decor = HorizSpaceLayoutDecorationForFileList(requireContext())
            // Reads the same preference key that Save writes, so the screen opens with the last
            // saved settings. cache must be assigned here, before any label or listener below
            // touches it.
            cache = MISACommon.convertJsonToObject(AppPreferences.getString("CACHE_REVENUE_SALE") ?: "", CacheRevenueSale::class.java)

            // Labels are filled from cache before visibility is set; enum fields are shown through
            // their string resources, title or parentName.
            requireView().findViewById<TextView>(R.id.tvYear).text = cache.year.toString()
            requireView().findViewById<TextView>(R.id.tvReportPeriod).text = mActivity.getString(cache.viewBy.title)
            requireView().findViewById<TextView>(R.id.tvReportRole).text = mActivity.getString(cache.reportRole.parentName)
            requireView().findViewById<TextView>(R.id.tvUnit).text = cache.currentUnit?.organizationUnitName
            requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text = mActivity.getString(cache.timeRangeReport.title)

            setTextFromDateToDateFromCache()

            // These are the same three calls, in the same order, that the role popup handler
            // makes, so the first layout matches what that handler builds for the cached role.
            initRcv(cache.reportRole, decor)
            initViewSelectOrganization(cache.reportRole)
            initViewWithSaleReportByChildOffice(cache.reportRole)
            // Listeners are attached last, so no tap reaches a handler before cache and the layout
            // are set up.
            initListener(decor)

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }



    /**
     * Each call builds a new presenter bound to this view with its own CompositeDisposable.
     */
    override fun getPresenter(): ISettingRevenueSaleContract.ISettingRevenueSalePresenter {
        return SettingRevenueSalePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_revenue_sale
    }

    /**
     * Null or empty data changes nothing, so listAllOrganization stays empty and the next unit tap
     * requests again. Otherwise the list is replaced. If no unit is cached, or the cached one is
     * not in the new list, the first organization becomes current and tvUnit is updated. When
     * isShowDialog is true, showUnit runs again and, with the list now filled, opens the picker.
     */
    override fun getOrganizationSuccess(
        listData: ArrayList<OrganizationEntity>?,
        isShowDialog: Boolean
    ) {
        try{
            listData?.let {
                if (it.isNotEmpty()){
                    listAllOrganization.apply {
                        clear(); addAll(listData)
                    }

                    if (cache.currentUnit == null || currentOrganizationNotAvailable()){
                        cache.currentUnit = listAllOrganization[0]
                        requireView().findViewById<TextView>(R.id.tvUnit).text = cache.currentUnit?.organizationUnitName
                    }

                    if (isShowDialog) showUnit()
                }
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

}
