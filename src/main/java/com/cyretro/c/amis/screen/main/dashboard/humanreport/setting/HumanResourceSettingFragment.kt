/*
 * Lets the user set and save the filter for one of three human resource reports. Every choice is
 * kept in one CacheHumanResourceSetting, which is read from and written back to AppPreferences as
 * JSON under CACHE_HUMAN_RESOURCE_SETTING. initView loads that object first, asks the presenter
 * for organizations, shows only the rows that fit mHumanReportType, builds the reporting-period
 * list and then wires the click handlers. The year, date, unit and department pickers write
 * straight into the shared object, and getOrganizationSuccess checks the stored unit against the
 * fetched list. Only the Save button stores the object and passes it to the consumer given to
 * newInstance.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.setting

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogChooseJustSingleDate
import com.cyretro.c.amis.customview.dialogs.SelectYearDialogV1
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.enums.EnumHumanResourceReportType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.dashboard.humanreport.setting.adapter.SelectReportingHumanAdapter
import com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.statisticstructure.StatisticStructureFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_human_resource_setting.*
import java.util.Calendar

class HumanResourceSettingFragment :
    BaseFragment<IHumanResourceReportSetting.IHumanResourceReportSettingPresenter>(),
    IHumanResourceReportSetting.IHumanResourceReportSettingView {
    private var viewAdapter: MultiTypeAdapter? = null

    /**
     * Working copy of the filters for all three report types. Every picker changes it in memory.
     * It reaches preferences only through saveFilterReport, so leaving with the back button drops
     * the edits.
     */
    private var reportCacheHumanResource: CacheHumanResourceSetting? = null
    /**
     * Filled in place by getOrganizationSuccess. The same list instance is handed to
     * FullLevelOrganizationFragment through processDataForView, so clear and addAll are used here
     * instead of assigning a new list.
     */
    private var listAllOrganization = arrayListOf<OrganizationEntity>()
    /**
     * Set by newInstance and called only on Save, with the object that was just stored.
     */
    private var mConsumer: ((CacheHumanResourceSetting?) -> Unit)? = null
    /**
     * Compared against EnumHumanResourceReportType values to choose which sub-setting every method
     * reads and writes. A value matching none of them makes most branches do nothing.
     */
    private var mHumanReportType = 1
    /**
     * Assigned in initReportPeroidData. Any read before that call throws, since the property is
     * lateinit.
     */
    private lateinit var mListReportPeroid: ArrayList<ObjectPopup>
    private var mReportPeroidAdapter: SelectReportingHumanAdapter? = null

    override fun initView(view: View) {
        try {
            // The cache must load before the steps below. Visibility, the period adapter's first
            // selection and the date picker's starting date all read it.
            getCacheHumanResourceSetting()
            // The reply arrives in getOrganizationSuccess, which sets the current unit and its
            // label.
            mPresenter.getOrganization(true)
            setVisibilityOrGoneByType()
            initReportPeroidData()
            initEvents()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * kiểm tra tổ chức hiện tại có hợp lệ ko
     * @return true: không hợp lệ
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
            for (itemDepartment in listAllOrganization) {
                if (itemDepartment.organizationUnitID == reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitID) {
                    return false
                }
            }
        } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
            for (itemDepartment in listAllOrganization) {
                if (itemDepartment.organizationUnitID == reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitID) {
                    return false
                }
            }
        } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
            for (itemDepartment in listAllOrganization) {
                if (itemDepartment.organizationUnitID == reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitID) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * lấy ra CACHE_HUMAN_RESOURCE_SETTING
     */
    private fun getCacheHumanResourceSetting() {
        try {
            reportCacheHumanResource = CacheHumanResourceSetting()
            if (!AppPreferences.getString(CACHE_HUMAN_RESOURCE_SETTING).isNullOrEmpty()) {
                val result: CacheHumanResourceSetting? = AppPreferences.getString(
                    CACHE_HUMAN_RESOURCE_SETTING
                )?.let {
                    MISACommon.convertJsonToObject(it, CacheHumanResourceSetting::class.java)
                }
                reportCacheHumanResource = result
                setDataFromCache()
            } else {
                // No cache yet: the year filters get the current year, and every statisticType
                // gets 1. That makes the period adapter start at index 0 and keeps the year row
                // visible. currentUnit is left unset here for getOrganizationSuccess to fill.
                tvYearSetting.text = Calendar.getInstance().get(Calendar.YEAR).toString()
                reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter = Calendar.getInstance()
                    .get(Calendar.YEAR)
                reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter = Calendar.getInstance()
                    .get(Calendar.YEAR)
                reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType = 1
                reportCacheHumanResource?.cacheHumanResourceVary?.statisticType = 1
                reportCacheHumanResource?.cacheHumanResourceStructure?.statisticType = 1
                tvDepartmentSetting.text = getString(R.string.statistic_organization_unit)
                tvToDate.text = DateTimeUtil.convertDateToString(Calendar.getInstance().time, "dd/MM/yyyy")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý các sự kiện view
     */
    private fun initEvents() {
        try {
            // Built once when the handlers are wired, from the structure toDate or from now. The
            // same Calendar instance is passed to the dialog on every click.
            val calendar = Calendar.getInstance()
            calendar.time = reportCacheHumanResource?.cacheHumanResourceStructure?.toDate ?: Calendar.getInstance().time
            lnToDate.setOnClickListener {
                MISACommon.disableView(it)
                val dialogChooseDate =
                    DialogChooseJustSingleDate()
                dialogChooseDate.setCurrentDate(calendar)
                dialogChooseDate.setConsumer {
                    // Only the structure sub-setting holds a to-date. The row is shown only for
                    // that report type.
                    reportCacheHumanResource?.cacheHumanResourceStructure?.toDate = it.time
                    tvToDate.text =
                        DateTimeUtil.convertDateToString(reportCacheHumanResource?.cacheHumanResourceStructure?.toDate,
                            "dd/MM/yyyy")
                }
                dialogChooseDate.show(parentFragmentManager)
            }
            lnUnitSetting.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
            ivBackHumanSetting.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            lnYearSetting.setOnClickListener {
                MISACommon.disableView(it)
                showSelectYear()
            }

            lnDepartmentSetting.setOnClickListener {
                MISACommon.disableView(it)
                // The department screen starts from the stored statisticType, or 1. Its callback
                // writes back both the chosen id and the name, so setDataFromCache can restore the
                // label later.
                navigator
                    .addFragment(R.id.frmHumanResource,
                        StatisticStructureFragment.newInstance(reportCacheHumanResource?.cacheHumanResourceStructure?.statisticType
                            ?: 1) { id, name ->
                            tvDepartmentSetting.text = name
                            reportCacheHumanResource?.cacheHumanResourceStructure?.statisticType = id
                            reportCacheHumanResource?.cacheHumanResourceStructure?.currentDepartmentName =
                                name
                        })
            }
            tvSaveReport.setOnClickListener {
                MISACommon.disableView(it)
                // Store first, then hand the same object to the caller, then close. The consumer
                // therefore sees exactly what was saved.
                saveFilterReport()
                mConsumer?.invoke(reportCacheHumanResource)
                navigator.popFragment()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo data kì báo cáo
     */
    private fun initReportPeroidData() {
        try {
            mListReportPeroid = arrayListOf(
                ObjectPopup(
                    code = EReportingPeriod.MONTH.code,
                    display = getString(EReportingPeriod.MONTH.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.QUARTER.code,
                    display = getString(EReportingPeriod.QUARTER.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.YEAR.code,
                    display = getString(EReportingPeriod.YEAR.title)
                )
            )
            rcvReportPeriod.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // Built only while the fragment has a context. Without one, the adapter stays null and
            // the list gets no adapter.
            mReportPeroidAdapter = context?.let {
                SelectReportingHumanAdapter(
                    context = it,
                    listFilter = mListReportPeroid,
                    mItemSelected = if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType?.minus(
                        1) ?: 0 else reportCacheHumanResource?.cacheHumanResourceVary?.statisticType?.minus(1) ?: 0,
                    consumer = {
                        if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                            reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType = it
                        } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                            reportCacheHumanResource?.cacheHumanResourceVary?.statisticType = it
                        }
                        lnYearSetting.visibility = if (it == 3) View.GONE else View.VISIBLE
                    }
                )
            }
            // Replaces the starting index with the position of the first entry whose isSelected
            // flag is set. Kotlin's indexOfFirst yields -1 when no entry has it set.
            mReportPeroidAdapter?.mItemSelected = mReportPeroidAdapter?.listFilter?.indexOfFirst { it.isSelected }
            rcvReportPeriod.adapter = mReportPeroidAdapter
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *  Xử lý data cho view
     */
    private fun processDataForView(): ArrayList<OrganizationEntity> {
        for (itemDepartmentParent in listAllOrganization) {
            for (itemDepartment in listAllOrganization) {
                // Skips self-comparison, so an entry whose parentID equals its own id is not
                // marked as a parent.
                if (itemDepartmentParent.organizationUnitID != itemDepartment.organizationUnitID) {
                    if (itemDepartmentParent.organizationUnitID == itemDepartment.parentID) {
                        itemDepartmentParent.isParent = true
                        break
                    }
                }

            }
        }
        return listAllOrganization
    }

    /**
     * Lưu bộ lọc hiện tại vào cache
     */
    private fun saveFilterReport() {
        try {
            AppPreferences.setString(CACHE_HUMAN_RESOURCE_SETTING,
                reportCacheHumanResource?.let { MISACommon.convertObjectToJson(it) })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Set data khi lấy ra được giá trị từ Cache thành công
     */
    private fun setDataFromCache() {
        try {
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                tvYearSetting.text =
                    (reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter
                        ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
                if (reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter == null) {
                    reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter =
                        Calendar.getInstance().get(Calendar.YEAR)
                }
                if (reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType == null) {
                    reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType = 1
                }
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                tvYearSetting.text =
                    (reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter
                        ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
                if (reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter == null) {
                    reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter =
                        Calendar.getInstance().get(Calendar.YEAR)
                }
                if (reportCacheHumanResource?.cacheHumanResourceVary?.statisticType == null) {
                    reportCacheHumanResource?.cacheHumanResourceVary?.statisticType = 1
                }
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                tvDepartmentSetting.text =
                    reportCacheHumanResource?.cacheHumanResourceStructure?.currentDepartmentName ?: getString(
                        R.string.statistic_organization_unit)
                // A missing statisticType also resets the label to the default text, even when a
                // department name was stored.
                if (reportCacheHumanResource?.cacheHumanResourceStructure?.statisticType == null) {
                    reportCacheHumanResource?.cacheHumanResourceStructure?.statisticType = 1
                    tvDepartmentSetting.text = getString(R.string.statistic_organization_unit)
                }
                // Without a stored date, the label shows today, but toDate itself stays null until
                // the user picks a date.
                if (reportCacheHumanResource?.cacheHumanResourceStructure?.toDate != null) {
                    tvToDate.text = DateTimeUtil.convertDateToString(
                        reportCacheHumanResource?.cacheHumanResourceStructure?.toDate,
                        "dd/MM/yyyy"
                    )
                } else {
                    tvToDate.text =
                        DateTimeUtil.convertDateToString(Calendar.getInstance().time,
                            "dd/MM/yyyy")
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Set visbility cho view tùy thuộc vào loại báo cáo
     */
    private fun setVisibilityOrGoneByType() {
        try {
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type || mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                lnToDate.visibility = View.GONE
                lnUnitSetting.visibility = View.VISIBLE
                tvReportPeroid.visibility = View.VISIBLE
                rcvReportPeriod.visibility = View.VISIBLE
                if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                    lnYearSetting.visibility =
                        if (reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType == 3) View.GONE else View.VISIBLE
                } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                    lnYearSetting.visibility =
                        if (reportCacheHumanResource?.cacheHumanResourceVary?.statisticType == 3) View.GONE else View.VISIBLE
                }
                lnDepartmentSetting.visibility = View.GONE
                vLine1.visibility = View.GONE
                vLine2.visibility = View.VISIBLE
                tvReportTypeName.text = getString(R.string.human_resource_quantity)
                // This second assignment decides the title: quantity gets its own text, and vary
                // gets the other.
                tvReportTypeName.text =
                    if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) getString(R.string.human_resource_quantity) else getString(
                        R.string.human_resource_vary)
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                lnToDate.visibility = View.VISIBLE
                lnUnitSetting.visibility = View.VISIBLE
                tvReportPeroid.visibility = View.GONE
                rcvReportPeriod.visibility = View.GONE
                lnYearSetting.visibility = View.GONE
                lnDepartmentSetting.visibility = View.VISIBLE
                vLine1.visibility = View.VISIBLE
                vLine2.visibility = View.GONE
                tvReportTypeName.text = getString(R.string.human_resource_structure)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị chọn năm
     */
    private fun showSelectYear() {
        try {
            var selectYearDialogV1: SelectYearDialogV1? = null
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                selectYearDialogV1 = SelectYearDialogV1(
                    selectedYear = reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter
                        ?: Calendar.getInstance().get(Calendar.YEAR)
                ) {
                    // A null code is stored as null, while the label falls back to the current
                    // year.
                    reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter = it.code
                    tvYearSetting.text = (it.code ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
                }
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                selectYearDialogV1 = SelectYearDialogV1(
                    selectedYear = reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter
                        ?: Calendar.getInstance().get(Calendar.YEAR)
                ) {
                    reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter = it.code
                    tvYearSetting.text = (it.code ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
                }
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {

            }
            selectYearDialogV1?.show(mActivity.supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị chọn đơn vị
     */
    private fun showUnit() {
        try {
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                navigator.addFragment(R.id.frmHumanResource,
                    FullLevelOrganizationFragment(listDataOriginal = processDataForView(),
                        currentOrganization = reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit,
                        consumer = {
                            reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit = it
                            tvUnitSetting.text = it?.organizationUnitName
                        }), true, 0)
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                navigator.addFragment(R.id.frmHumanResource,
                    FullLevelOrganizationFragment(listDataOriginal = processDataForView(),
                        currentOrganization = reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit,
                        consumer = {
                            reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit = it
                            tvUnitSetting.text = it?.organizationUnitName
                        }), true, 0)
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                navigator.addFragment(R.id.frmHumanResource,
                    FullLevelOrganizationFragment(listDataOriginal = processDataForView(),
                        currentOrganization = reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit,
                        consumer = {
                            reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit = it
                            tvUnitSetting.text = it?.organizationUnitName
                        }), true, 0)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_human_resource_setting
    }

    override fun getPresenter(): IHumanResourceReportSetting.IHumanResourceReportSettingPresenter {
        // Each presenter gets this fragment as its view and a new CompositeDisposable.
        return HumanResourceSettingPresenter(this, CompositeDisposable())
    }

    /**
     * A null or empty reply is ignored, so the old list and label stay. Otherwise the list is
     * replaced. The active type keeps its stored unit only when that unit is set and found in the
     * new list. If not, it takes the first organization whose MISACode is "/000/", or an empty
     * OrganizationEntity when none matches.
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            if (!listData.isNullOrEmpty()) {
                listAllOrganization.clear()
                listAllOrganization.addAll(listData)
                if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                    // Same unit check for the quantity setting.
                    if (reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit == null || currentOrganizationNotAvailable()) {
                        reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit =
                            listAllOrganization.find { it.MISACode == "/000/" } ?: OrganizationEntity()
                        tvUnitSetting.text =
                            reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitName
                    } else {
                        tvUnitSetting.text =
                            reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitName
                    }
                } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                    // Same unit check for the vary setting.
                    if (reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit == null || currentOrganizationNotAvailable()) {
                        reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit =
                            listAllOrganization.find { it.MISACode == "/000/" } ?: OrganizationEntity()
                        tvUnitSetting.text =
                            reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitName
                    } else {
                        tvUnitSetting.text =
                            reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitName
                    }

                } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                    // Same unit check for the structure setting.
                    if (reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit == null || currentOrganizationNotAvailable()) {
                        reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit =
                            listAllOrganization.find { it.MISACode == "/000/" } ?: OrganizationEntity()
                        tvUnitSetting.text =
                            reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitName
                    } else {
                        tvUnitSetting.text =
                            reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitName
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * Preference key for the JSON of the whole setting object. The same key is used for
         * reading and writing.
         */
        const val CACHE_HUMAN_RESOURCE_SETTING = "CACHE_HUMAN_RESOURCE_SETTING"
        /**
         * Sets the report type and the save callback on the new instance. initView and the
         * handlers read them once the fragment's view is created.
         */
        fun newInstance(
            humanResourceReportType: Int,
            consumer: (CacheHumanResourceSetting?) -> Unit
        ): HumanResourceSettingFragment {
            val fragment = HumanResourceSettingFragment()
            fragment.mHumanReportType = humanResourceReportType
            fragment.mConsumer = consumer
            return fragment
        }
    }
}
