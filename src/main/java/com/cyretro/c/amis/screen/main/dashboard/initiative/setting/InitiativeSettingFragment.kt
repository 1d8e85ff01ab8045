/*
 * Lets the user edit initiative report settings, held in memory as a CacheInitiative that initView
 * reads from AppPreferences under "REPORT_INITIATIVE". The stored values fill the labels and two
 * horizontal option lists, validateView toggles sections by view mode, and click listeners open
 * the unit, year and time range pickers, each of which writes straight into cacheInitiative.
 * Nothing is persisted until Save, which writes the JSON back, posts CacheInitiativeChangeEvent
 * and finishes the activity, while the back icon finishes without saving. The organization list is
 * fetched lazily through the presenter the first time the unit row is tapped.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.SelectYearDialog
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiativeChangeEvent
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import kotlinx.android.synthetic.main.fragment_setting_initiative.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar

class InitiativeSettingFragment : BaseFragment<IInitiativeSettingPresenter>() {
    /**
     * Null when nothing is stored under the preference key; every edit uses safe calls, so with a
     * null cache the pickers change only the labels, or nothing at all.
     */
    var cacheInitiative: CacheInitiative? = null
    /**
     * Filled only by the presenter's organization callback; showUnit uses its emptiness to choose
     * between fetching and opening the picker.
     */
    private var listAllOrganization = ArrayList<OrganizationEntity>()
    /**
     * Returns false as soon as any loaded organization has the cached unit's ID, otherwise true,
     * including when the list is empty; for example, a cached unit whose ID is not in the fetched
     * list yields true.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        listAllOrganization.forEach {
            if (it.organizationUnitID == cacheInitiative?.currentUnit?.organizationUnitID) {
                return false
            }
        }
        return true
    }

    /**
     * Builds eight fixed options from the time filter enum with localized titles; none is marked
     * selected here.
     */
    private fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(code = TimeFilterEnum.THIS_WEEK.code,
                display = context.getString(TimeFilterEnum.THIS_WEEK.title)),
            ObjectPopup(code = TimeFilterEnum.LAST_WEEK.code,
                display = context.getString(TimeFilterEnum.LAST_WEEK.title)),
            ObjectPopup(code = TimeFilterEnum.THIS_MONTH.code,
                display = context.getString(TimeFilterEnum.THIS_MONTH.title)),
            ObjectPopup(code = TimeFilterEnum.LAST_MONTH.code,
                display = context.getString(TimeFilterEnum.LAST_MONTH.title)),
            ObjectPopup(code = TimeFilterEnum.THIS_QUARTER.code,
                display = context.getString(TimeFilterEnum.THIS_QUARTER.title)),
            ObjectPopup(code = TimeFilterEnum.LAST_QUARTER.code,
                display = context.getString(TimeFilterEnum.LAST_QUARTER.title)),
            ObjectPopup(code = TimeFilterEnum.THIS_YEAR.code,
                display = context.getString(TimeFilterEnum.THIS_YEAR.title)),
            ObjectPopup(code = TimeFilterEnum.LAST_YEAR.code,
                display = context.getString(TimeFilterEnum.LAST_YEAR.title)))
    }

    /**
     * Each option is marked selected when the stored reporting period code converts to that enum's
     * code; choosing an option stores the whole ObjectPopup as the new period.
     */
    private fun initRVReportingPeriod() {
        try {
            val reportingPeriods = arrayListOf(
                ObjectPopup(code = EReportingPeriod.MONTH.code,
                    display = context?.getString(EReportingPeriod.MONTH.title),
                    isSelected = cacheInitiative?.currentReportingPeriod?.code?.toInt() == EReportingPeriod.MONTH.code),
                ObjectPopup(code = EReportingPeriod.QUARTER.code,
                    display = context?.getString(EReportingPeriod.QUARTER.title),
                    isSelected = cacheInitiative?.currentReportingPeriod?.code?.toInt() == EReportingPeriod.QUARTER.code),
                ObjectPopup(code = EReportingPeriod.YEAR.code,
                    display = context?.getString(EReportingPeriod.YEAR.title),
                    isSelected = cacheInitiative?.currentReportingPeriod?.code?.toInt() == EReportingPeriod.YEAR.code)
            )
            rvReportingPeriod.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            rvReportingPeriod.adapter = OptionAdapter(reportingPeriods) {
                cacheInitiative?.currentReportingPeriod = it
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Unlike the reporting period list, choosing an option here also calls validateView, so the
     * visible sections switch at once.
     */
    private fun initRVViewReportBy() {
        try {
            rvViewReportBy.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)

            val reporting = arrayListOf(ObjectPopup(code = EViewReportInitiativeBy.TIME.code,
                display = context?.getString(EViewReportInitiativeBy.TIME.title),
                isSelected = cacheInitiative?.currentViewReportBy?.code?.toInt() == EViewReportInitiativeBy.TIME.code),
                ObjectPopup(code = EViewReportInitiativeBy.UNIT.code,
                    display = context?.getString(EViewReportInitiativeBy.UNIT.title),
                    isSelected = cacheInitiative?.currentViewReportBy?.code?.toInt() == EViewReportInitiativeBy.UNIT.code))
            rvViewReportBy.adapter = OptionAdapter(reporting) {
                cacheInitiative?.currentViewReportBy = it
                validateView()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): IInitiativeSettingPresenter =
        InitiativeSettingPresenter(this, compositeDisposable)
    override fun getLayoutId(): Int =
        R.layout.fragment_setting_initiative

    /**
     * Works in two passes: with an empty list it only fetches and returns, and the callback calls
     * showUnit again, which now finds data and opens the picker.
     */
    private fun showUnit() {
        try {
            if (listAllOrganization.isNullOrEmpty()) {
                mPresenter.getOrganization(true) { data, isFirst ->
                    try {
                        // An empty or null result leaves the list empty, so no picker opens and
                        // the next tap fetches again.
                        if (!data.isNullOrEmpty()) {
                            listAllOrganization.clear()
                            listAllOrganization.addAll(data)
                            // Defaults to the first organization when no unit is stored or the
                            // stored one is not among the fetched IDs, and updates the label right
                            // away.
                            if (cacheInitiative?.currentUnit == null || currentOrganizationNotAvailable()) {
                                cacheInitiative?.currentUnit = listAllOrganization[0]
                                tvUnit.text = cacheInitiative?.currentUnit?.organizationUnitName
                            }
                            // When isFirst is false the callback only refreshes the list and the
                            // default unit without reopening the picker.
                            if (isFirst) {
                                showUnit()
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
                return
            }

            // Adds the organization picker into the R.id.frm container, seeded with the full list
            // and the current unit; its callback replaces the cached unit and its label.
            navigator.addFragment(R.id.frm,
                FullLevelOrganizationFragment(listAllOrganization,
                    cacheInitiative?.currentUnit,
                ) {
                    cacheInitiative?.currentUnit = it
                    tvUnit.text = cacheInitiative?.currentUnit?.organizationUnitName
                }, true, 0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateView() {
        // Viewing by time shows reporting period and year; otherwise the time range picker is shown
        if (cacheInitiative?.currentViewReportBy?.code?.toInt() == EViewReportInitiativeBy.TIME.code) {
            lnTimeRange.visibility = View.GONE
            lnReportingPeriod.visibility = View.VISIBLE
            lnYear.visibility = View.VISIBLE
            rvReportingPeriod.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
        } else {
            lnTimeRange.visibility = View.VISIBLE
            lnReportingPeriod.visibility = View.GONE
            lnYear.visibility = View.GONE
            rvReportingPeriod.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }

    /**
     * The cache must be loaded before the option lists are built so their selected states match,
     * and validateView runs after so visibility matches the stored mode.
     */
    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            // When no string is stored, let is skipped and the cache stays null.
            cacheInitiative = AppPreferences.getString("REPORT_INITIATIVE")?.let {
                MISACommon.convertJsonToObject(it, CacheInitiative::class.java)
            }
            tvUnit.text = cacheInitiative?.currentUnit?.organizationUnitName
            // Falls back to the device's current calendar year when no year filter is stored.
            tvYear.text = (cacheInitiative?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
            initRVReportingPeriod()
            initRVViewReportBy()
            tvTimeRange.text = cacheInitiative?.currentTimeRangeFilter?.display
            validateView()
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.finishActivity()
            }
            lnUnit.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }

            lnYear.setOnClickListener {
                MISACommon.disableView(it)
                // The dialog opens on the stored year or the current year; the chosen entry's code
                // becomes the new year filter.
                SelectYearDialog(cacheInitiative?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)) {
                    cacheInitiative?.currentYearFilter = it.code
                    tvYear.text = (cacheInitiative?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
                }.show(mActivity.supportFragmentManager)
            }
            // The cache is written only when non-null, but the change event is posted and the
            // activity finishes in either case.
            tvSave.setOnClickListener {
                MISACommon.disableView(it)
                cacheInitiative?.let { cache ->
                    AppPreferences.setString("REPORT_INITIATIVE", MISACommon.convertObjectToJson(cache))
                }
                EventBus.getDefault().post(CacheInitiativeChangeEvent())
                navigator.finishActivity()
            }
            // Chosen time ranges are stored as the whole ObjectPopup, and its display text becomes
            // the label.
            lnTimeRange.setOnClickListener {
                MISACommon.disableView(it)
                val filterOptionPopup = FilterOptionPopup(mActivity)
                filterOptionPopup.apply {
                    width = WRAP_CONTENT
                    height = WRAP_CONTENT
                    onClickItem = (object : FilterOptionPopup.OnClickItem {
                        override fun onClickItem(entity: ObjectPopup) {
                            cacheInitiative?.currentTimeRangeFilter = entity
                            tvTimeRange.text = cacheInitiative?.currentTimeRangeFilter?.display
                        }
                    })
                    setData(getTimeOptions(mActivity))
                    // Anchors the popup below ivTimeRange, pushed down by the _6sdp dimension,
                    // then dims the content behind it.
                    showAsDropDown(ivTimeRange, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
                    MISACommon.dimBehind(this)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
