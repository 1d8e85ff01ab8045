/*
 * Shows a screen of three human-resource charts: quantity, vary and structure. Each chart is drawn
 * by its own MultiTypeAdapter binder at a fixed list position (0, 1 and 2). On start, initView
 * loads the saved chart settings from AppPreferences and builds one request per chart from them,
 * falling back to the cached default organization unit and the current year, then asks the
 * presenter for the data. The presenter's success callbacks hand each returned list to the
 * matching binder and refresh only that position. The saved setting object is shared state: the
 * year pickers write it back to preferences, the three setting-screen listeners replace it, and
 * permission flags decide whether the back arrow and the dashboard switcher are shown.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil.Companion.convertDateToString
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISACommon.convertJsonToObject
import com.cyretro.c.amis.common.MISACommon.convertObjectToJson
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.c.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.c.amis.data.enums.EnumHumanResourceReportType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.MainActivity
import com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityBinder
import com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.setting.HumanResourceSettingFragment
import com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureBinder
import com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryBinder
import com.cyretro.c.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_human_report.*
import java.util.Calendar
import java.util.Date

/**
 * Fragment-based view for the report screen; the presenter comes from getPresenter and calls back
 * into the get…Success, getHumanResourceStructure and onFailed overrides below.
 */
class HumanReportActivity : BaseFragment<IHumanReport.IHumanReportPresenter>(), IHumanReport.IHumanReportView {
    /**
     * Khai báo
     */
    private var mAdapter: MultiTypeAdapter? = null

    /**
     * Shared chart settings read from preferences; the year listeners change it in place and the
     * nested setting listeners replace it, so every later request uses whatever object is held
     * here.
     */
    var reportCacheHumanResource: CacheHumanResourceSetting? = null

    /**
     * Default organization unit decoded from the "CACHE_GET_ALL_ORGANIZATION_OU" preference; it
     * supplies the unit id and name when a chart's saved setting has no current unit.
     */
    private var mCacheDefault: OrganizationEntity? = null

    /**
     * The three binders are created in initRecycleView and are null before it runs; the nested
     * setting listeners reach them through the fragment reference.
     */
    var mHumanResourceQuantityBinder: HumanResourceQuantityBinder? = null
    var mHumanResourceVaryBinder: HumanResourceVaryBinder? = null
    var mHumanResourceStructureBinder: HumanResourceStructureBinder? = null

    /**
     * Adapter items; the order (quantity, vary, structure) must match the indices 0, 1 and 2 used
     * in every notifyItemChanged call.
     */
    private val mListData = arrayListOf<Any>()

    /**
     * check permission
     */
    private fun checkPermission() {
        // The three true branches have the same effect, so the switcher shows only when the
        // dashboard flag is false, the human-resource flag is true and at least one of the
        // timesheet and payroll flags is true; for example false, true, false, false hides it.
        try {
            val isPermissionDashBoard = AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
            val isPermissionHumanResource =
                AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
            val isPermissionReportTimeSheet =
                AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
            val isPermissionReportPayRoll =
                AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")
            if (!isPermissionDashBoard && isPermissionHumanResource && isPermissionReportTimeSheet && isPermissionReportPayRoll) {
                ivShowPopupHuman.visibility = View.VISIBLE
                llToolbar.isEnabled = true
            } else if (!isPermissionDashBoard && isPermissionHumanResource && isPermissionReportTimeSheet && !isPermissionReportPayRoll) {
                ivShowPopupHuman.visibility = View.VISIBLE
                llToolbar.isEnabled = true
            } else if (!isPermissionDashBoard && isPermissionHumanResource && !isPermissionReportTimeSheet && isPermissionReportPayRoll) {
                ivShowPopupHuman.visibility = View.VISIBLE
                llToolbar.isEnabled = true
            } else {
                // Disabling llToolbar also blocks the onChooseDashboardType click set in
                // initEvents.
                ivShowPopupHuman.visibility = View.GONE
                llToolbar.isEnabled = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * check permission
     */
    private fun checkUserPermission() {
        // Shows the back arrow only when both the dashboard and human-resource flags are true.
        // When the human-resource flag is false, neither branch runs and the arrow keeps its
        // layout visibility.
        try {
            val isPermissionDashBoard = AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
            val isPermissionHumanResource =
                AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
            if (isPermissionDashBoard && isPermissionHumanResource) {
                ivHumanBack.visibility = View.VISIBLE
            } else if (isPermissionHumanResource && !isPermissionDashBoard) {
                ivHumanBack.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm load report từ cache
     */
    private fun getCacheReport() {
        try {
            // Starts from an empty setting so the null-safe chains in getDataFromCache and the
            // binders get an object even when nothing has been saved yet.
            reportCacheHumanResource = CacheHumanResourceSetting()

            // Lấy data từ AppPreferences
            val cacheReport =
                AppPreferences.getString("CACHE_HUMAN_RESOURCE_SETTING")
            if (!cacheReport.isNullOrEmpty()) {
                // Replaces the empty setting only when a non-empty JSON string is stored; a decode
                // exception is caught below, and in that case getDataFromCache is skipped.
                reportCacheHumanResource = convertJsonToObject(AppPreferences.getString(
                    "CACHE_HUMAN_RESOURCE_SETTING"
                ), CacheHumanResourceSetting::class.java)
            }
            // Runs after the setting is loaded, so all three requests read the stored values.
            getDataFromCache()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy data từ cache và load lại api
     */
    private fun getDataFromCache() {
        // Sends all three chart requests from the in-memory setting; swipe-to-refresh also uses
        // this method, so it does not re-read preferences.
        try {
            //Load Cache Default
            val organizationCache =
                AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")
            // A null preference string leaves mCacheDefault null, and then unit ids and names fall
            // back to null.
            mCacheDefault = organizationCache?.let { convertJsonToObject(it, OrganizationEntity::class.java) }

            //Gọi API biểu đồ người lao động
            val organizationUnitIdQuantity =
                reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitID
                    ?: mCacheDefault?.organizationUnitID
            // The unit id above and this name fall back separately, so a saved unit with a null
            // name pairs the saved id with the default name.
            val organizationUnitNameQuantity =
                reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitName
                    ?: mCacheDefault?.organizationUnitName
            // A missing statistic type is sent as 1.
            val statisticTypeQuantity =
                reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType ?: 1
            // Type 3 sends the literal "3", types 1 and 2 send the saved year filter, and anything
            // else, including a missing type, sends the current year. For example, a saved type 2
            // with filter 2022 sends "2022", and a missing type sends type 1 with the current
            // year.
            val statisticValueQuantity =
                when (reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType) {
                    3 -> "3"
                    1, 2 -> reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter.toString()
                    else -> Calendar.getInstance().get(Calendar.YEAR).toString()
                }
            initHumanResourceQuantity(
                organizationUnitIdQuantity,
                organizationUnitNameQuantity,
                statisticTypeQuantity,
                statisticValueQuantity
            )

            //Gọi API biểu đồ biên động
            val organizationUnitIdVaryData =
                reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitID
                    ?: mCacheDefault?.organizationUnitID
            // Same unit fallback as the quantity chart, read from the vary part of the setting.
            val organizationUnitNameVaryData =
                reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitName
                    ?: mCacheDefault?.organizationUnitName
            val statisticTypeVaryData =
                reportCacheHumanResource?.cacheHumanResourceVary?.statisticType ?: 1
            // Same value rule as the quantity chart: 3 gives "3", 1 or 2 give the vary year
            // filter, and anything else gives the current year.
            val statisticValueVary =
                when (reportCacheHumanResource?.cacheHumanResourceVary?.statisticType) {
                    3 -> "3"
                    1, 2 -> reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter.toString()
                    else -> Calendar.getInstance().get(Calendar.YEAR).toString()
                }
            initHumanResourceVary(
                organizationUnitIdVaryData,
                organizationUnitNameVaryData,
                statisticTypeVaryData,
                statisticValueVary
            )

            // Gọi API biểu đồ cơ cấu
            val organizationUnitIdStructure =
                reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitID
                    ?: mCacheDefault?.organizationUnitID
            // Same unit fallback as above, read from the structure part of the setting.
            val organizationUnitNameStructure =
                reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitName
                    ?: mCacheDefault?.organizationUnitName
            val statisticTypeStructure =
                reportCacheHumanResource?.cacheHumanResourceStructure?.statisticType ?: 1
            // The structure chart is keyed by a date rather than a year; without a saved date it
            // uses the current moment.
            val toDate =
                reportCacheHumanResource?.cacheHumanResourceStructure?.toDate ?: Calendar.getInstance().time
            initHumanResourceStructure(
                organizationUnitIdStructure,
                organizationUnitNameStructure,
                statisticTypeStructure,
                toDate
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm Khởi tạo sự kiện
     */
    private fun initEvents() {
        try {
            // disableView is applied to the clicked view before popping back.
            ivHumanBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            // Sends new requests and stops the spinner at once, without waiting for the
            // presenter's responses.
            swpRefreshData.setOnRefreshListener {
                getDataFromCache()
                swpRefreshData.isRefreshing = false
            }
            // Only reacts when the hosting activity is a MainActivity; the click also depends on
            // checkPermission having enabled the toolbar.
            llToolbar.setOnClickListener {
                (mActivity as? MainActivity)?.onChooseDashboardType()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm gọi api lấy danh sách nguồn nhân sự biểu đồ người lao động
     * @param organizationUnitId: Id đơn vị
     * @param organizationUnitName: Tên đơn vị
     * @param statisticType: loại thống kê
     * @param statisticValue: Mốc thống kê
     */
    fun initHumanResourceQuantity(
        organizationUnitId: String?,
        organizationUnitName: String?,
        statisticType: Int?,
        statisticValue: String?,
    ) {
        try {
            // Empties the chart and redraws position 0 before the request, so old data is not
            // shown while new data loads. On the first call from initView the binder and adapter
            // are still null, so these two steps are skipped.
            mHumanResourceQuantityBinder?.listItem?.clear()
            mAdapter?.notifyItemChanged(0)
            // The parameters are only packed here; the presenter makes the call and replies
            // through getHumanResourceQuantitySuccess or onFailed.
            val humanResourceParam = HumanResourceParam(
                organizationUnitID = organizationUnitId,
                organizationUnitName = organizationUnitName,
                statisticType = statisticType,
                StatisticValue = statisticValue
            )
            // Depending on the shared helper's check, sets IsRefresh to true or IsReload to false;
            // the other flag keeps the value it has in HumanResourceParam.
            if (MISACommon.isMisa()) {
                humanResourceParam.IsRefresh = true
            } else {
                humanResourceParam.IsReload = false
            }
            mPresenter.getHumanResourceQuantity(humanResourceParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm gọi api lấy danh sách nguồn nhân sự biểu đồ cơ cấu
     * @param organizationUnitID: Id đơn vị
     * @param organizationUnitName: Tên đơn vị
     * @param statisticType: loại thống kê
     * @param toDate: Mốc thống kê
     */
    fun initHumanResourceStructure(
        organizationUnitID: String?,
        organizationUnitName: String?,
        statisticType: Int?,
        toDate: Date,
    ) {
        try {
            // Clears and redraws position 2, the structure chart, before the new request is sent.
            mHumanResourceStructureBinder?.mListItem?.clear()
            mAdapter?.notifyItemChanged(2)
            // The date is sent as a formatted string in StatisticValue, not as a year.
            val toDateString =
                convertDateToString(toDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")

            // Besides the unit and type, this request fixes inActive to false, DisplayType to 1
            // and DisplayValue to 100, and passes one more positional argument of 3.
            val humanResourceParam = HumanResourceParam(
                inActive = false,
                organizationUnitID = organizationUnitID,
                organizationUnitName = organizationUnitName,
                statisticType = statisticType,
                StatisticValue = toDateString,
                DisplayType = 1,
                DisplayValue = 100,
                3
            )
            // Unlike the quantity and vary requests, the branch here sets IsReload to true.
            if (MISACommon.isMisa()) {
                humanResourceParam.IsRefresh = true
            } else {
                humanResourceParam.IsReload = true
            }
            mPresenter.getHumanResourceStructure(humanResourceParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm gọi api lấy danh sách nguồn nhân sự biểu đồ biên động
     * @param organizationUnitID: Id đơn vị
     * @param organizationUnitName: Tên đơn vị
     * @param statisticType: loại thống kê
     * @param statisticValue: Mốc thống kê
     */
    fun initHumanResourceVary(
        organizationUnitID: String?,
        organizationUnitName: String?,
        statisticType: Int?,
        statisticValue: String?,
    ) {
        try {
            // Clears and redraws position 1, the vary chart, before requesting new data.
            mHumanResourceVaryBinder?.listItem?.clear()
            mAdapter?.notifyItemChanged(1)
            // Same parameter shape as the quantity request; the reply arrives through
            // getHumanResourceVarySuccess.
            val humanResourceParam = HumanResourceParam(
                organizationUnitID = organizationUnitID,
                organizationUnitName = organizationUnitName,
                statisticType = statisticType,
                StatisticValue = statisticValue
            )
            // Same flag rule as the quantity request: IsRefresh true in one branch, IsReload false
            // in the other.
            if (MISACommon.isMisa()) {
                humanResourceParam.IsRefresh = true
            } else {
                humanResourceParam.IsReload = false
            }
            mPresenter.getHumanResourceVary(humanResourceParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm Khởi tạo recycleview
     */
    private fun initRecycleView() {
        try {
            // Clearing first keeps positions 0, 1 and 2 correct if this method runs again.
            mListData.clear()
            // A new adapter is built each time, so register calls from an earlier run are not
            // carried over.
            mAdapter = MultiTypeAdapter()
            mAdapter?.items = mListData

            // A vertical list, not reversed, so the charts appear top to bottom in insertion
            // order.
            rcvHumanReport.layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rcvHumanReport.adapter = mAdapter

            //Human Quantity
            mHumanResourceQuantityBinder =
                HumanResourceQuantityBinder(
                    mActivity,
                    arrayListOf(),
                    reportCacheHumanResource,
                    reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter
                        ?: Calendar.getInstance().get(Calendar.YEAR)
                ) {
                    // Mở màn cài đặt biểu đồ nhân sự
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        HumanResourceSettingFragment.newInstance(
                            EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type,
                            QuantitySettingListener(this)
                        )
                    )
                }
            // Handles a year picked inside the quantity chart.
            mHumanResourceQuantityBinder?.listener = (object :
                HumanResourceQuantityBinder.ISelectedYear {
                override fun onProcessSelectedYear(year: Int) {
                    // Updates the binder's year and the saved setting. The new setting is written
                    // to preferences before the request, so a restart restores the chosen year.
                    mHumanResourceQuantityBinder?.yearSelected = year
                    // If the setting has no quantity part, the year is not stored, and the request
                    // below sends the text of a null year.
                    reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter = year
                    AppPreferences.setString(
                        "CACHE_HUMAN_RESOURCE_SETTING",
                        convertObjectToJson(reportCacheHumanResource)
                    )

                    // Unit and type use the same fallbacks as getDataFromCache.
                    val organizationUnitId =
                        reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitID
                            ?: mCacheDefault?.organizationUnitID
                    val organizationUnitName =
                        reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitName
                            ?: mCacheDefault?.organizationUnitName
                    val statisticType =
                        reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType ?: 1
                    // Always sends the year as the statistic value, even when the saved type is 3;
                    // for example, picking 2021 sends "2021".
                    initHumanResourceQuantity(
                        organizationUnitId,
                        organizationUnitName,
                        statisticType,
                        reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter.toString()
                    )
                }
            })

            //Human Vary
            mHumanResourceVaryBinder =
                HumanResourceVaryBinder(
                    mActivity,
                    arrayListOf(),
                    reportCacheHumanResource,
                    reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter
                        ?: Calendar.getInstance().get(Calendar.YEAR)
                ) {
                    // Mở màn cài đặt biểu đồ biên động
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        HumanResourceSettingFragment.newInstance(
                            EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type,
                            VarySettingListener(this)
                        )
                    )
                }
            // Vary chart's year listener; it follows the same steps as the quantity listener but
            // uses the vary part of the setting.
            mHumanResourceVaryBinder?.listener = (object :
                HumanResourceVaryBinder.ISelectedYearHumanVary {
                override fun onProcessSelectedYear(year: Int) {
                    mHumanResourceVaryBinder?.yearSelected = year
                    // Saves the chosen year into the vary part and stores the whole setting as
                    // JSON under the shared key.
                    reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter = year
                    AppPreferences.setString(
                        "CACHE_HUMAN_RESOURCE_SETTING",
                        convertObjectToJson(reportCacheHumanResource)
                    )

                    val organizationUnitId =
                        reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitID
                            ?: mCacheDefault?.organizationUnitID
                    val organizationUnitName =
                        reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitName
                            ?: mCacheDefault?.organizationUnitName
                    val statisticType =
                        reportCacheHumanResource?.cacheHumanResourceVary?.statisticType ?: 1
                    // Re-requests only the vary chart, using the chosen year as its value.
                    initHumanResourceVary(
                        organizationUnitId,
                        organizationUnitName,
                        statisticType,
                        reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter.toString()
                    )
                }
            })

            //Human Structure
            mHumanResourceStructureBinder =
                HumanResourceStructureBinder(
                    mActivity,
                    arrayListOf(),
                    reportCacheHumanResource
                ) {
                    // Mở màn cài đặt biểu đồ cơ cấu
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        HumanResourceSettingFragment.newInstance(
                            EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type,
                            StructureSettingListener(this)
                        )
                    )
                }

            // Each data object class is tied to its binder, so the adapter picks the binder by the
            // class of each item in mListData.
            mHumanResourceQuantityBinder?.let {
                mAdapter?.register(HumanResourceQuantityObject::class.java, it)
            }
            mHumanResourceVaryBinder?.let {
                mAdapter?.register(HumanResourceVaryObject::class.java, it)
            }
            mHumanResourceStructureBinder?.let {
                mAdapter?.register(HumanResourceStructureObject::class.java, it)
            }

            // ADD Object Model
            mListData.add(HumanResourceQuantityObject())
            // The insertion order fixes the positions: quantity at 0, vary at 1 and structure at
            // 2.
            mListData.add(HumanResourceVaryObject())
            mListData.add(HumanResourceStructureObject())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy danh sách biểu đồ người lao động thành công
     * @param listQuantity: Danh sách người lao động
     */
    override fun getHumanResourceQuantitySuccess(listQuantity: ArrayList<HumanResourceQuantityObject>?) {
        try {
            // A null result becomes an empty list, so the chart is cleared instead of keeping old
            // data.
            mHumanResourceQuantityBinder?.listItem = listQuantity ?: arrayListOf()
            // Redraws only the quantity row.
            mAdapter?.notifyItemChanged(0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy danh sách biểu đồ cơ cấu thành công
     * @param listStructure : Danh sách biểu đồ cơ cấu
     */
    override fun getHumanResourceStructure(listStructure: ArrayList<HumanResourceStructureObject>?) {
        try {
            // A null structure list also becomes empty before position 2 is redrawn.
            mHumanResourceStructureBinder?.mListItem = listStructure ?: arrayListOf()
            mAdapter?.notifyItemChanged(2)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy danh sách biểu đồ biên động thành công
     * @param listVary : Danh sách biểu đồ biên động
     */
    override fun getHumanResourceVarySuccess(listVary: ArrayList<HumanResourceVaryObject>?) {
        try {
            // Vary results go to position 1, after a null list is replaced with an empty one.
            mHumanResourceVaryBinder?.listItem = listVary ?: arrayListOf()
            mAdapter?.notifyItemChanged(1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm chạy khi gọi api thất bại
     */
    override fun onFailed() {
        // Only shows an error toast; charts emptied before the request stay empty until the next
        // success.
        MISACommon.showToastError(
            mActivity,
            getString(R.string.ApplicationError)
        )
    }

    /**
     * Hàm lấy thông tin Presenter
     */
    override fun getPresenter(): IHumanReport.IHumanReportPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return HumanReportPresenter(
            this,
            CompositeDisposable()
        )
    }

    /**
     * Hàm lấy được id của layout xml
     * @return id layout xml
     */
    override fun getLayoutId(): Int {
        // Layout that holds rcvHumanReport, swpRefreshData, llToolbar and the two icons used here.
        return R.layout.activity_human_report
    }

    /**
     * Hàm chạy ban đầu của màn tổng quan nhân sự
     */
    override fun initView(view: View) {
        // The order matters: the setting must be loaded before initRecycleView, because the
        // binders get the setting and the starting years when they are built. Events and
        // permission checks come after the views are set up.
        try {
            getCacheReport()
            initRecycleView()
            initEvents()
            //check user
            checkUserPermission()
            // Runs after checkUserPermission, and the two checks touch different views.
            checkPermission()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Implements the function type so it can be passed as the callback to
     * HumanResourceSettingFragment.newInstance; invoke only forwards to onSettingChanged.
     */
    private class QuantitySettingListener(private val activity: HumanReportActivity) :
        Function1<CacheHumanResourceSetting?, Unit> {
        override fun invoke(settingChange: CacheHumanResourceSetting?) {
            return onSettingChanged(settingChange)
        }

        /**
         * Applies a setting returned from the settings screen to the quantity chart only.
         */
        fun onSettingChanged(settingChange: CacheHumanResourceSetting?) {
            // Replaces the shared setting for the whole screen, so the other charts' later
            // requests also use it; a null result leaves every chart without a saved setting.
            activity.reportCacheHumanResource = settingChange
            // The binder keeps its own reference to the setting, so it is updated here along with
            // the fragment's.
            activity.mHumanResourceQuantityBinder?.reportCacheHumanResource = (
                activity.reportCacheHumanResource
            )
            // Falls back to the current year when the new setting has no year filter.
            activity.mHumanResourceQuantityBinder?.yearSelected = (
                activity.reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter
                    ?: Calendar.getInstance().get(Calendar.YEAR)
            )

            // Unlike getDataFromCache, there is no fallback to the default unit or to type 1 here,
            // so null values go into the request unchanged.
            val statisticType = activity.reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType
            val organizationUnitId =
                activity.reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitID
            val organizationUnitName =
                activity.reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitName
            // Type 3 sends "3", and any other type sends the year filter; for example, type 1 with
            // filter 2023 sends "2023".
            if (statisticType == 3) {
                activity.initHumanResourceQuantity(
                    organizationUnitId,
                    organizationUnitName,
                    statisticType,
                    "3"
                )
            } else {
                activity.initHumanResourceQuantity(
                    organizationUnitId,
                    organizationUnitName,
                    statisticType,
                    activity.reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter.toString()
                )
            }
        }
    }

    /**
     * Vary counterpart of QuantitySettingListener, passed to the settings screen as a function.
     */
    private class VarySettingListener(private val activity: HumanReportActivity) :
        Function1<CacheHumanResourceSetting?, Unit> {
        override fun invoke(settingChange: CacheHumanResourceSetting?) {
            return onSettingChanged(settingChange)
        }

        /**
         * Replaces the shared setting and points the vary binder's cache at it, then re-requests
         * only the vary chart.
         */
        fun onSettingChanged(settingChange: CacheHumanResourceSetting?) {
            activity.reportCacheHumanResource = settingChange
            activity.mHumanResourceVaryBinder?.cache = activity.reportCacheHumanResource
            activity.mHumanResourceVaryBinder?.yearSelected = (
                activity.reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter
                    ?: Calendar.getInstance().get(Calendar.YEAR)
            )

            // No default-unit or default-type fallback, as in the quantity listener.
            val statisticType = activity.reportCacheHumanResource?.cacheHumanResourceVary?.statisticType
            val organizationUnitId =
                activity.reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitID
            val organizationUnitName =
                activity.reportCacheHumanResource?.cacheHumanResourceVary?.currentUnit?.organizationUnitName
            // Same rule: 3 sends "3", and any other type sends the vary year filter as text.
            if (statisticType == 3) {
                activity.initHumanResourceVary(
                    organizationUnitId,
                    organizationUnitName,
                    statisticType,
                    "3"
                )
            } else {
                activity.initHumanResourceVary(
                    organizationUnitId,
                    organizationUnitName,
                    statisticType,
                    activity.reportCacheHumanResource?.cacheHumanResourceVary?.currentYearFilter.toString()
                )
            }
        }
    }

    /**
     * Structure counterpart, passed to the settings screen as a function callback.
     */
    private class StructureSettingListener(private val activity: HumanReportActivity) :
        Function1<CacheHumanResourceSetting?, Unit> {
        override fun invoke(settingChange: CacheHumanResourceSetting?) {
            return onSettingChanged(settingChange)
        }

        /**
         * Updates the shared setting and the structure binder's copy, then re-requests only the
         * structure chart.
         */
        fun onSettingChanged(settingChange: CacheHumanResourceSetting?) {
            // The structure binder has no year to reset; its request is keyed by a date.
            activity.reportCacheHumanResource = settingChange
            activity.mHumanResourceStructureBinder?.mReportCacheHumanResource = (
                activity.reportCacheHumanResource
            )
            val organizationUnitId =
                activity.reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitID
            val organizationUnitName =
                activity.reportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitName
            val statisticType =
                activity.reportCacheHumanResource?.cacheHumanResourceStructure?.statisticType
            // With no saved date, the request uses the current moment; unit and type are passed
            // without the default-unit fallback.
            val toDate = activity.reportCacheHumanResource?.cacheHumanResourceStructure?.toDate
                ?: Calendar.getInstance().time
            activity.initHumanResourceStructure(
                organizationUnitId,
                organizationUnitName,
                statisticType,
                toDate
            )
        }
    }
}
