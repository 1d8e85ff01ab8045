/*
 * Lets the user edit the revenue-analysis report settings held in one CacheRevenueAnalysis object:
 * report role, time range (a preset or a custom from/to month pair), organization unit and market.
 * initView restores that object from the JSON stored in AppPreferences under
 * "CACHE_REVENUE_ANALYSIS", fills the labels and then wires the click handlers. Each popup or
 * dialog writes its choice straight into the cache and refreshes the matching label. The chosen
 * role also decides whether the unit row, the market row and the office/market toggle list are
 * visible. The unit picker loads organizations through the presenter on first use, and the save
 * button posts the cache on the EventBus, writes it back as JSON and finishes the activity.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.dialogs.DialogChooseDateMisaDashboard
import com.cyretro.c.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.c.amis.customview.recycleviews.HorizSpaceLayoutDecorationForFileList
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionAdapter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.EMarket
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.EReportRole
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_setting_revenue_analysis.*
import org.greenrobot.eventbus.EventBus

class SettingRevenueAnalysisFragment : BaseFragment<ISettingRevenueAnalysisContract.ISettingRevenueAnalysisPresenter>(),
    ISettingRevenueAnalysisContract.ISettingRevenueAnalysisView {

    /**
     * Assigned only in initView and then mutated in place by every handler; the same instance is
     * posted and stored on save. Touching it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cache: CacheRevenueAnalysis

    /**
     * Filled only by getOrganizationSuccess; while it is empty, showUnit treats the organizations
     * as not yet loaded and starts a fetch instead of opening the picker.
     */
    private val listAllOrganization = arrayListOf<OrganizationEntity>()


    /**
     * true when the cached unit is not in the loaded organization list
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        // Matches by organizationUnitID rather than by object equality, so a unit restored from
        // the stored JSON still matches its loaded counterpart. An empty list returns true, and so
        // does a stored unit whose ID appears in no entry.
        for (entity in listAllOrganization) {
            if (entity.organizationUnitID == cache.currentUnit?.organizationUnitID) return false
        }
        return true
    }

    /**
     * report roles the user is allowed to view
     */
    private fun getListReportRole(): List<EReportRole> {
        // Each permission flag adds one role, and the order of the checks is the order of entries
        // in the role popup; with no flags set the popup opens with no entries. RevenueAsMarket is
        // never added here and is reachable only through the office/market toggle built in
        // initRcv.
        val arr = arrayListOf<EReportRole>()
        try {
            val mUserNewFeedPermission = AMISApplication.mInstance.userNewFeedPermission
            if (mUserNewFeedPermission.canViewRevenueAnalysisBoardOfDirectors)
                arr.add(EReportRole.AdministrativeCouncil)

            if (mUserNewFeedPermission.canViewRevenueAnalysisBoardOfCEO)
                arr.add(EReportRole.RevenueAsOffice)

            if (mUserNewFeedPermission.canViewRevenueAnalysisOfficeDirector)
                arr.add(EReportRole.OfficeDirector)

            if (mUserNewFeedPermission.canViewRevenueAnalysisCenterDirector)
                arr.add(EReportRole.CenterDirector)

        } catch (ex: Exception) {
            // On an exception the roles added before the failure are still returned.
            MISACommon.handleException(ex)
        }
        return arr
    }


    /**
     * get Market List from enum Market
     */
    private fun getMarketList(): List<ObjectPopup> {
        // Four fixed entries; showMarket turns the tapped entry's code back into an EMarket with
        // EMarket.enumOf, so each code here has to be one that enumOf recognises.
        val arr = arrayListOf<ObjectPopup>()

        arr.add(
            ObjectPopup(
                code = EMarket.GOVERNMENT.code,
                display = mActivity.getString(EMarket.GOVERNMENT.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = EMarket.COMPANY.code,
                display = mActivity.getString(EMarket.COMPANY.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = EMarket.INDIVIDUAL_HOUSEHOLDS.code,
                display = mActivity.getString(EMarket.INDIVIDUAL_HOUSEHOLDS.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = EMarket.INDIVIDUAL.code,
                display = mActivity.getString(EMarket.INDIVIDUAL.title)
            )
        )
        return arr
    }


    /**
     * get Time Range Report List from enum
     */
    private fun getTimeRangeReportList(): List<ObjectPopup> {
        // Entries appear in this order: the three current-period presets, the twelve months, the
        // four quarters and CUSTOM last. showPopupTimeRangeReport maps each code back with
        // TimeFilterEnum.enumOf, and the CUSTOM code alone opens the from/to dialog.
        val arr = arrayListOf<ObjectPopup>()

        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.THIS_MONTH.code,
                display = mActivity.getString(TimeFilterEnum.THIS_MONTH.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.THIS_QUARTER.code,
                display = mActivity.getString(TimeFilterEnum.THIS_QUARTER.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.THIS_YEAR.code,
                display = mActivity.getString(TimeFilterEnum.THIS_YEAR.title)
            )
        )
        // filter by month
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.JAN.code,
                display = mActivity.getString(TimeFilterEnum.JAN.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.FEB.code,
                display = mActivity.getString(TimeFilterEnum.FEB.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.MAR.code,
                display = mActivity.getString(TimeFilterEnum.MAR.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.APR.code,
                display = mActivity.getString(TimeFilterEnum.APR.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.MAY.code,
                display = mActivity.getString(TimeFilterEnum.MAY.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.JUN.code,
                display = mActivity.getString(TimeFilterEnum.JUN.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.JUL.code,
                display = mActivity.getString(TimeFilterEnum.JUL.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.AUG.code,
                display = mActivity.getString(TimeFilterEnum.AUG.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.SEP.code,
                display = mActivity.getString(TimeFilterEnum.SEP.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.OCT.code,
                display = mActivity.getString(TimeFilterEnum.OCT.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.NOV.code,
                display = mActivity.getString(TimeFilterEnum.NOV.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.DEC.code,
                display = mActivity.getString(TimeFilterEnum.DEC.title)
            )
        )
        // filter by quarter
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.QUARTER_1.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_1.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.QUARTER_2.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_2.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.QUARTER_3.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_3.title)
            )
        )
        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.QUARTER_4.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_4.title)
            )
        )

        arr.add(
            ObjectPopup(
                code = TimeFilterEnum.CUSTOM.code,
                display = mActivity.getString(TimeFilterEnum.CUSTOM.title)
            )
        )
        return arr
    }

    /**
     * init listener
     */
    private fun initListener(decorView: HorizSpaceLayoutDecorationForFileList) {
        // Leaves without persisting anything; only the save button posts or stores the edited
        // cache.
        ivBack.setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }

        // The decoration instance is passed through so initRcv, rerun after a role pick, removes
        // and re-adds that same instance.
        lnReportRole.setOnClickListener {
            MISACommon.disableView(it)
            showRolePopup(decorView)
        }


        lnTimeRangeReport.setOnClickListener {
            MISACommon.disableView(it)
            showPopupTimeRangeReport()
        }

        lnFromDate.setOnClickListener {
            MISACommon.disableView(it)
            showDialogChooseDate(true)
        }

        lnToDate.setOnClickListener {
            MISACommon.disableView(it)
            showDialogChooseDate(false)
        }

        lnUnit.setOnClickListener {
            MISACommon.disableView(it)
            showUnit()
        }

        lnMarket.setOnClickListener {
            MISACommon.disableView(it)
            showMarket()
        }

        // Posts the edited cache first, then stores it as JSON under the key initView reads, then
        // closes the whole activity rather than just this fragment.
        tvSave.setOnClickListener {
            MISACommon.disableView(it)
            EventBus.getDefault().post(cache)
            AppPreferences.setString("CACHE_REVENUE_ANALYSIS", MISACommon.convertObjectToJson(cache))
            navigator.finishActivity()
        }
    }


    /**
     * show the office/market switch only for the office and market roles
     */
    private fun initRcv(myReportRole: EReportRole, horizontalSpaceListFile: RecyclerView.ItemDecoration) {
        try {
            // The toggle list is built only when the role is one of these two. Tapping the other
            // option in the list changes cache.role and the rows, but initRcv is not rerun from
            // that callback, so the list stays visible while switching between office and market.
            if (myReportRole == EReportRole.RevenueAsOffice || myReportRole == EReportRole.RevenueAsMarket) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                val adapter = FilterOptionAdapter(mActivity) {
                    // A null code is passed to EReportRole.enumOf as 0.
                    cache.role = EReportRole.enumOf(it.code ?: 0)

                    // The unit row is visible for the office, office director and center director
                    // roles, and the market row only for the market role; the same rule is written
                    // in showRolePopup and initView, so the three copies must be kept in step.
                    lnUnit.visibility = if (cache.role == EReportRole.RevenueAsOffice
                        || cache.role == EReportRole.OfficeDirector
                        || cache.role == EReportRole.CenterDirector
                    ) View.VISIBLE else View.GONE

                    lnMarket.visibility = if (cache.role == EReportRole.RevenueAsMarket)
                        View.VISIBLE else View.GONE
                }
                val list = arrayOf(
                    ObjectPopup(
                        code = EReportRole.RevenueAsOffice.code,
                        isSelected = myReportRole.code == EReportRole.RevenueAsOffice.code,
                        display = mActivity.getString(R.string.rev_by_office)
                    ),
                    ObjectPopup(
                        code = EReportRole.RevenueAsMarket.code,
                        isSelected = myReportRole.code == EReportRole.RevenueAsMarket.code,
                        display = mActivity.getString(R.string.rev_by_market)
                    )
                )
                adapter.setNewData(ArrayList(list.toMutableList()))
                // Marks the pre-selected option: role RevenueAsMarket gives index 1 and
                // RevenueAsOffice gives index 0. Exactly one item is selected, because this branch
                // only runs for those two roles.
                adapter.mItemSelected = adapter.data?.indexOfFirst { it.isSelected }
                rcv.adapter = adapter
                // Removing before adding keeps the shared decoration from being added a second
                // time when initRcv runs again after a role change, which would double the
                // spacing.
                if (rcv.itemDecorationCount > 0) rcv.removeItemDecoration(horizontalSpaceListFile)
                rcv.addItemDecoration(horizontalSpaceListFile)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * set Text FromDate ToDate From Cache
     */
    fun setTextFromDateToDateFromCache() {
        // Only the month and year are shown, so a date in March displays as 03/ followed by the
        // year; the day part of the Calendar is kept in the cache but not displayed.
        tvFromDate.text = DateTimeUtil.convertDateToString(cache.fromDate?.time, "MM/yyyy")
        tvToDate.text = DateTimeUtil.convertDateToString(cache.toDate?.time, "MM/yyyy")
    }


    /**
     * set Time Range
     */
    private fun setTimeRange() {
        try {
            // Infers which preset the current from/to pair corresponds to after a manual date
            // change. A preset can match only when both dates fall in the current year; otherwise,
            // or when both dates are null (null never equals the current year), the range is
            // CUSTOM.
            if (cache.fromDate?.get(Calendar.YEAR) == cache.toDate?.get(Calendar.YEAR)
                && cache.fromDate?.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
            ) {
                // filter by month
                if (cache.fromDate?.get(Calendar.MONTH) == cache.toDate?.get(Calendar.MONTH)) {
                    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. A month equal to
                    // the current month becomes THIS_MONTH; otherwise month index 4 becomes 5 and
                    // maps to MAY. Only months are compared, never days.
                    val fromMonth = cache.fromDate?.get(Calendar.MONTH)?.plus(1)
                    if (fromMonth == Calendar.getInstance().get(Calendar.MONTH) + 1)
                        cache.timeRangeReport = TimeFilterEnum.THIS_MONTH
                    else {
                        when (fromMonth) {
                            1 -> cache.timeRangeReport = TimeFilterEnum.JAN
                            2 -> cache.timeRangeReport = TimeFilterEnum.FEB
                            3 -> cache.timeRangeReport = TimeFilterEnum.MAR
                            4 -> cache.timeRangeReport = TimeFilterEnum.APR
                            5 -> cache.timeRangeReport = TimeFilterEnum.MAY
                            6 -> cache.timeRangeReport = TimeFilterEnum.JUN
                            7 -> cache.timeRangeReport = TimeFilterEnum.JUL
                            8 -> cache.timeRangeReport = TimeFilterEnum.AUG
                            9 -> cache.timeRangeReport = TimeFilterEnum.SEP
                            10 -> cache.timeRangeReport = TimeFilterEnum.OCT
                            11 -> cache.timeRangeReport = TimeFilterEnum.NOV
                            12 -> cache.timeRangeReport = TimeFilterEnum.DEC
                        }
                    }
                } else {
                    // filter by year or quarter
                    val fromQuarter = cache.fromDate?.get(Calendar.MONTH)?.plus(1)
                    // Despite their names these hold month numbers 1 to 12, not quarter numbers.
                    // Months 1 to 12 give THIS_YEAR, and the four exact quarter spans give
                    // QUARTER_1 to QUARTER_4; a span such as 2 to 5 matches none of them.
                    val toQuarter = cache.toDate?.get(Calendar.MONTH)?.plus(1)
                    if (fromQuarter == 1 && toQuarter == 12)
                        cache.timeRangeReport = TimeFilterEnum.THIS_YEAR
                    else if (fromQuarter == 1 && toQuarter == 3)
                        cache.timeRangeReport = TimeFilterEnum.QUARTER_1
                    else if (fromQuarter == 4 && toQuarter == 6)
                        cache.timeRangeReport = TimeFilterEnum.QUARTER_2
                    else if (fromQuarter == 7 && toQuarter == 9)
                        cache.timeRangeReport = TimeFilterEnum.QUARTER_3
                    else if (fromQuarter == 10 && toQuarter == 12)
                        // Any pair not matched above goes to the final branch, which asks
                        // DateTimeUtil for the THIS_QUARTER bounds and stores THIS_QUARTER only
                        // when both the start month and the end month equal those bounds,
                        // otherwise CUSTOM.
                        cache.timeRangeReport = TimeFilterEnum.QUARTER_4
                    // This Quarter
                    else DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(TimeFilterEnum.THIS_QUARTER.code)) { fromDate, toDate ->
                        cache.timeRangeReport = if (cache.fromDate?.get(Calendar.MONTH) == fromDate?.get(Calendar.MONTH)
                            && cache.toDate?.get(Calendar.MONTH) == toDate?.get(Calendar.MONTH)
                        ) TimeFilterEnum.THIS_QUARTER else TimeFilterEnum.CUSTOM
                    }
                }
            } else cache.timeRangeReport = TimeFilterEnum.CUSTOM
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show Dialog Choose Date
     */
    private fun showDialogChooseDate(isFromDate: Boolean = true) {
        try {
            // The dialog opens at the currently stored date for the side being edited, which may
            // be null.
            val mCalendar: Calendar? = if (isFromDate) cache.fromDate else cache.toDate
            val dialog = DialogChooseDateMisaDashboard.newInstance(
                mCalendar, isFromDate
            ) {
                // The picked date replaces only the edited side; nothing here checks that the from
                // date stays before the to date. The labels are refreshed before setTimeRange, and
                // setTimeRange reads the new dates to pick the preset that the label then shows.
                if (isFromDate) cache.fromDate = it
                else cache.toDate = it

                setTextFromDateToDateFromCache()
                setTimeRange()
                tvTimeRangeReport.text = mActivity.getString(TimeFilterEnum.enumOf(cache.timeRangeReport.code).title)
            }
            dialog.show(fragmentManager!!)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show Market
     */
    private fun showMarket() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // A null code is passed to EMarket.enumOf as 0; the label is rebuilt from the
                    // stored enum's title rather than from the entry's display text.
                    cache.market = EMarket.enumOf(entity.code ?: 0)
                    tvMarket.text = mActivity.getString(cache.market.title)
                }
            })
            // The popup hangs below tvMarket, pushed down by the _6sdp dimension, and dimBehind
            // darkens the screen behind it.
            popup.setData(getMarketList() as ArrayList<ObjectPopup>)
            popup.showAsDropDown(tvMarket, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.END or Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show Popup Time Range Report
     */
    private fun showPopupTimeRangeReport() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // For CUSTOM the cache, labels and preset change only inside the dialog's
                    // consumer, so until it fires the previous range and preset stay in place.
                    if (entity.code == TimeFilterEnum.CUSTOM.code) {
                        val fromAndToDate = DialogChooseFromAndEndDate()
                            .setChooseFromDate(true)
                            .setFromDate(cache.fromDate)
                            .setToDate(cache.toDate)
                            .setConsumer { fromDate, toDate ->
                                cache.fromDate = fromDate
                                cache.toDate = toDate
                                setTextFromDateToDateFromCache()
                                tvTimeRangeReport.text = mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                                cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)
                            }
                        fromAndToDate.show(fragmentManager!!)
                    } else {
                        // For any other entry DateTimeUtil supplies the bounds of that preset
                        // through the callback. The labels and the stored preset are then set from
                        // the tapped entry's code, not re-inferred by setTimeRange.
                        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fromDate, toDate ->
                            cache.fromDate = fromDate
                            cache.toDate = toDate
                        }
                        setTextFromDateToDateFromCache()
                        tvTimeRangeReport.text = mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                        cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)
                    }
                }
            })
            popup.setData(getTimeRangeReportList() as ArrayList<ObjectPopup>)
            popup.showAsDropDown(tvTimeRangeReport, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.END or Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show my Role
     */
    private fun showRolePopup(horizontalSpaceListFile: RecyclerView.ItemDecoration) {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // A null code is passed to EReportRole.enumOf as 0. The label takes the
                    // entry's display text, and initRcv is rerun so the toggle list appears or
                    // hides for the new role.
                    cache.role = EReportRole.enumOf(entity.code ?: 0)

                    tvReportRole.text = entity.display
                    initRcv(cache.role, horizontalSpaceListFile)

                    lnUnit.visibility = if (cache.role == EReportRole.RevenueAsOffice
                        || cache.role == EReportRole.OfficeDirector
                        || cache.role == EReportRole.CenterDirector
                    ) View.VISIBLE else View.GONE

                    lnMarket.visibility = if (cache.role == EReportRole.RevenueAsMarket)
                        View.VISIBLE else View.GONE
                }
            })
            // Each permitted role becomes an entry labelled with its parentName resource, and its
            // code is turned back into a role by EReportRole.enumOf on tap.
            val mutableList = getListReportRole().map {
                ObjectPopup(code = it.code, display = mActivity.getString(it.parentName))
            }
            popup.setData(ArrayList(mutableList))

            popup.showAsDropDown(tvReportRole, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.END or Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show Unit
     */
    private fun showUnit() {
        try {
            // The first tap with no organizations only starts a load with isShowDialog set to true
            // and returns. getOrganizationSuccess opens the picker once data arrives; if the load
            // brings back nothing, no picker opens.
            if (listAllOrganization.isEmpty()) {
                mPresenter.getOrganization(true)
                return
            }
            // The picker receives the full list and the current unit; its callback stores the
            // chosen unit and updates the label, and the fragment is added over the flRoot
            // container.
            val fragment = FullLevelOrganizationFragment(listAllOrganization, cache.currentUnit) { organizationEntity ->
                cache.currentUnit = organizationEntity
                tvUnit.text = cache.currentUnit?.organizationUnitName
            }
            navigator.addFragment(R.id.flRoot, fragment, true, 0)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    // region Event
    /**
     * get Organization Success
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            // A null or empty result leaves both the previous list and the stored unit unchanged.
            if (listData.isNullOrEmpty()) return
            listAllOrganization.clear()
            listAllOrganization.addAll(listData)
            // Falls back to the first organization when no unit is stored, or when the stored
            // unit's ID is not in the new list.
            if (cache.currentUnit == null || currentOrganizationNotAvailable()) {
                cache.currentUnit = listAllOrganization[0]
                tvUnit.text = cache.currentUnit?.organizationUnitName
            }
            // With isShowDialog false the call only refreshes the list. With true it continues to
            // the picker, and because the list is now non-empty, showUnit opens it instead of
            // fetching again.
            if (!isShowDialog) return
            showUnit()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // endregion

    // region override
    override fun getPresenter(): ISettingRevenueAnalysisContract.ISettingRevenueAnalysisPresenter = SettingRevenueAnalysisPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_setting_revenue_analysis


    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            val horizontalSpaceListFile = HorizSpaceLayoutDecorationForFileList(requireContext())
            // Reads the JSON written by the save button under the same key, so the two key strings
            // must stay identical.
            val cacheRevenueAnalysis = AppPreferences.getString("CACHE_REVENUE_ANALYSIS")
            cache = MISACommon.convertJsonToObject(cacheRevenueAnalysis ?: "", CacheRevenueAnalysis::class.java)

            // These labels assume role, timeRangeReport and market are non-null after
            // deserialization; an exception here is caught below and stops the rest of the setup.
            tvReportRole.text = mActivity.getString(cache.role.parentName)

            tvTimeRangeReport.text = mActivity.getString(cache.timeRangeReport.title)

            tvMarket.text = mActivity.getString(cache.market.title)

            // Builds or hides the toggle list from the stored role before the row visibility below
            // is set from that same role.
            initRcv(cache.role, horizontalSpaceListFile)

            tvUnit.text = cache.currentUnit?.organizationUnitName

            lnUnit.visibility = if (cache.role == EReportRole.RevenueAsOffice
                || cache.role == EReportRole.OfficeDirector
                || cache.role == EReportRole.CenterDirector
            ) View.VISIBLE else View.GONE

            lnMarket.visibility = if (cache.role == EReportRole.RevenueAsMarket)
                View.VISIBLE else View.GONE

            setTextFromDateToDateFromCache()
            // Listeners are wired last, so no click can reach the cache before it is assigned; if
            // anything above throws, the listeners are never attached.
            initListener(horizontalSpaceListFile)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    // endregion
}
