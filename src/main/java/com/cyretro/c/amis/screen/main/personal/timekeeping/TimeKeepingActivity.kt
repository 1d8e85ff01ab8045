/*
 * Runs the timekeeping screen: a four-page ViewPager (overview, list, time sheets, more) paired
 * with a five-slot bottom bar whose middle slot is an empty placeholder, so the click listener and
 * the page-change listener convert between tab and page indexes in both directions. initView reads
 * cached preferences and builds the two fragments held in fields before initVp and initBottomBar
 * run, because both use them. New-application forms are pushed onto flRoot from a bottom sheet.
 * When the back stack empties on the first page, the overview fragment is refreshed. The activity
 * also passes activity results down to its fragments and keeps the count on the applications tab
 * through setBadge and EventBus events.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.bottomnavigation.CustomBottomNavigation
import com.cyretro.c.amis.customview.bottomnavigation.NavigationObject
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.UpdateNumberFormEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseTimeKeeping
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.listtimekeeping.ListTimeKeepingFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.more.TimekeepingMoreFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.TimeSheetsFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_time_keeping.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TimeKeepingActivity : BaseActivity<BaseEmptyPresenter>(), IBaseView {

    lateinit var mTimekeepingOverviewFragment: TimekeepingOverviewFragment
    lateinit var mListTimeKeepingFragment: ListTimeKeepingFragment
    /**
     * Read from the "IS_EMPLOYEE_MISA" preference in initView and passed to every page fragment.
     * When false, the add button does nothing and setBadge returns at once.
     */
    var isHasTimeShhet = false
    /**
     * Parsed only when MISACommon.isMisa() is false. Otherwise it stays null, and that null is
     * passed to the bottom sheet.
     */
    var mTimeSheetConfigList: ArrayList<TimeSheetConfig>? = null
    /**
     * One-shot flag for the back stack listener. After the overview's now block has been rebuilt
     * once, the listener resets it to false.
     */
    var needRefreshTimekeepingHistory = false
    /**
     * When true, the back stack listener skips setUpNewTimenowParam on the overview fragment but
     * still reloads toMeFragment.
     */
    var preventSetUpNewTimeNowParamBeforeTimekeeping = false
    var timeKeepRemoteList: ArrayList<TimeKeepRemoteEntity?>? = null
    var listData = arrayListOf<HistoryTimeKeepRemoteData>()

    var isManagerConfirmTimekeeping = true
    var mIsTimekeepingRemote = true

    override fun getLayoutID(): Int {
        return R.layout.activity_time_keeping
    }

    override fun initView() {
        try {
            if (!MISACommon.isMisa()){
                // The anonymous TypeToken subclass keeps the generic ArrayList<TimeSheetConfig>
                // type at runtime for the JSON conversion. orEmpty guards against a null
                // preference value.
                mTimeSheetConfigList =
                    MISACommon.convertJsonToList<TimeSheetConfig>(AppPreferences.getString("TIMESHEET_CONFIG","").orEmpty(),object : TypeToken<ArrayList<TimeSheetConfig>>(){}.type)
            }

            // Registration lets onEvent receive UpdateNumberFormEvent for the bottom bar badge.
            EventBus.getDefault().register(this)
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            MISACommon.setFullStatusBarLight(this)
            isHasTimeShhet = AppPreferences.getBoolean("IS_EMPLOYEE_MISA")

            // Both lateinit fragments must exist before initVp adds them to the adapter. Reading
            // them earlier would throw UninitializedPropertyAccessException.
            mListTimeKeepingFragment = ListTimeKeepingFragment(isHasTimeShhet)

            mTimekeepingOverviewFragment = TimekeepingOverviewFragment(isHasTimeShhet)

            initVp()
            initBottomBar()

            // The user info is fetched only when the cached copy lacks an organization unit ID or
            // a usable name. A non-null success overwrites the cache. Failure is ignored, so the
            // check runs again on the next initView.
            if ((AppPreferences.getCacheUserCAndB()?.userInfo?.organizationUnitID == null
                        || AppPreferences.getCacheUserCAndB()?.userInfo?.organizationUnitName.isNullOrEmptyOrBlankValue())
            ) {
                val service: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
                BaseModel().async(compositeDisposable, service.getUserInfoCANDB(), object : ICallbackResponse<UserInfoCAndBResponse?> {
                    override fun onSuccess(apiResponse: UserInfoCAndBResponse?) {
                        apiResponse?.let {
                            AppPreferences.setCacheUserCAndB(apiResponse)
                        }
                    }

                    override fun onFail(errorMessage: String?) {
                    }

                })
            }

            // Runs on every back stack change but acts only once all pushed fragments are gone and
            // the pager shows the overview page.
            supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    if (supportFragmentManager.backStackEntryCount == 0 && vp.currentItem == 0) {
                        if (!preventSetUpNewTimeNowParamBeforeTimekeeping)
                            mTimekeepingOverviewFragment.setUpNewTimenowParam()
                        mTimekeepingOverviewFragment.toMeFragment?.getData()
                        // Resetting the flag right after the rebuild makes the history refresh run
                        // at most once per request.
                        if (needRefreshTimekeepingHistory) {
                            mTimekeepingOverviewFragment.initTimekeepingNowBlock(false)
                            needRefreshTimekeepingHistory = false
                        }
                    }
                }
            })

        } catch (ex: Exception) {
            // Any exception here skips the remaining setup steps. For example, if initVp throws,
            // the back stack listener is never added.
            MISACommon.handleException(ex)
        }
    }


    private fun initBottomBar() {
        try {
            // Index 2 has no text and no icons; it is the gap beside ivAddTimeKeeper. Only the
            // first item is created with its last argument set to true.
            bottomBar.setData(arrayListOf(
                NavigationObject(getString(R.string.overview), R.drawable.ic_home_gray, R.drawable.ic_home_active, 0, true),
                NavigationObject(getString(R.string.applications), R.drawable.ic_documents_gray, R.drawable.ic_documents_active, 0, false),
                NavigationObject("", 0, 0, 0, false),
                NavigationObject(getString(R.string.work_board), R.drawable.ic_check_square_gray, R.drawable.ic_check_square_active, 0, false),
                NavigationObject(getString(R.string.more), R.drawable.ic_menu_gray, R.drawable.ic_menu_active, 0, false)
            ))

            bottomBar.setClickBottomBar(object : CustomBottomNavigation.ClickBottomBar {
                override fun onClickBottomBar(navigationObject: NavigationObject, navigationObjects: List<NavigationObject>?) {
                    // The clicked item is found by comparing text, so the first item with equal
                    // text sets the index. Tabs 3 and 4 map to pages 2 and 3 because slot 2 has no
                    // page. For example, tapping the "more" item at index 4 shows page 3. Index 2
                    // falls through the when and only becomes the selected tab.
                    bottomBar.adapter?.let { _ ->
                        navigationObjects?.forEachIndexed { index, it ->
                            if (it.text == navigationObject.text) {
                                bottomBar.adapter?.setSelectedTab(index)
                                when (index) {
                                    0 -> {
                                        // Tapping the overview tab while page 0 is already shown
                                        // pops the top pushed fragment instead of changing page.
                                        if (vp.currentItem == 0)
                                            navigator.popFragment()
                                        else
                                            vp.setCurrentItem(0, false)

                                    }
                                    1 -> {
                                        vp.setCurrentItem(1, false)
                                    }
                                    3 -> {
                                        vp.setCurrentItem(2, false)
                                    }
                                    4 -> {
                                        vp.setCurrentItem(3, false)
                                    }
                                }
                                // Because forEachIndexed is inline, this return leaves
                                // onClickBottomBar itself, so the loop stops at the first match.
                                return
                            }
                        }
                    }
                }
            })

            ivAddTimeKeeper.setOnClickListener {
                if (isHasTimeShhet) {
                    showBottomSheetTimekeeper()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initVp() {
        try {
            // Page order here fixes the index mapping used by both bottom bar listeners: 0
            // overview, 1 list, 2 time sheets, 3 more.
            val mAdapter = ViewPagerBaseAdapterV2(supportFragmentManager, this)
            mAdapter.addFragment(mTimekeepingOverviewFragment)
            mAdapter.addFragment(mListTimeKeepingFragment)

            mAdapter.addFragment(
                TimeSheetsFragment(
                    isHasTimeShhet = isHasTimeShhet
                )
            )
            mAdapter.addFragment(
                TimekeepingMoreFragment(
                    isHasTimeShhet
                )
            )

            vp.adapter = mAdapter
            // Setting the limit to the adapter count (four) keeps every page's view alive when
            // swiping, so no page is rebuilt on return.
            vp.offscreenPageLimit = mAdapter.count
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Reverse of the click mapping, skipping the placeholder slot. Page 2 selects tab
                // 3 and page 3 selects tab 4.
                override fun onPageSelected(position: Int) {
                    try {
                        when (position) {
                            0 -> {
                                bottomBar.adapter?.setSelectedTab(0)
                            }
                            1 -> {
                                bottomBar.adapter?.setSelectedTab(1)
                            }
                            2 -> {
                                bottomBar.adapter?.setSelectedTab(3)
                            }
                            3 -> {
                                bottomBar.adapter?.setSelectedTab(4)
                            }
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show màn đăng ký đi trễ / về sớm
     */
    fun navigateToLateInEarlyOut(){
        // Called from the late-in/early-out form's callback after it finishes, and may also be
        // called directly.
        navigator.addFragment(R.id.flRoot, RegisterLateInEarlyOutFragment(), true, 1)
    }

    /**
     * show màn cập nhật chấm công
     */
    fun navigateToUpdateTimekeeper(){
        navigator.addFragment(R.id.flRoot, UpdateTimekeeperFragment(), true, 1)
    }

    private fun showBottomSheetTimekeeper() {
        try {
            // The config list may be null here when MISACommon.isMisa() was true.
            val bottomSheetTimekeeper = BottomSheetChooseTimeKeeping.newInstance(mTimeSheetConfigList)
            bottomSheetTimekeeper.mOnChooseTimeKeeping = object : BottomSheetChooseTimeKeeping.IChooseTimeKeeping {
                override fun onChooseLeaveApplication() {
                    // Every choice pushes an add form onto flRoot with EntityState.ADD and a new
                    // or null entity. The absent and overtime forms get empty callbacks.
                    navigator.addFragment(
                        R.id.flRoot, AddEditAbsentFragment
                            .newInstance(false, EntityState.ADD, LeaveApplicationEntity(), {})
                    )
                }

                override fun onChangeShift() {
                    navigator.addFragment(
                        R.id.flRoot, AddEditChangeShiftFragment
                            .newInstance(EntityState.ADD, null, true, null, null)
                    )
                }

                override fun onChooseRecommendedWork() {
                    navigator.addFragment(
                        R.id.flRoot, AddEditRecommendedWorkFragment
                            .newInstance(EntityState.ADD, ofMe = true)
                    )
                }

                override fun onChooseRegisterOverTime() {
                    navigator.addFragment(
                        R.id.flRoot, AddEditOvertime
                            .newInstance(null, EntityState.ADD, null, {})
                    )
                }

                override fun onChooseRegisterLateInEarlyOut() {
                    navigator.addFragment(
                        R.id.flRoot, AddEditLateInEarlyOutFragment
                            .newInstance(false, EntityState.ADD, LateInEarlyOut(), 1, {
                                navigateToLateInEarlyOut()
                                MISACommon.hideKeyBoard(this@TimeKeepingActivity)
                            })
                    )
                }

                override fun onChooseUpdateTimeKeeper() {
                    navigator.addFragment(
                        R.id.flRoot, AddUpdateTimeKeeperFragment
                            .newInstance(false, EntityState.ADD, UpdateTimekeeper(), 1, {
                                navigateToUpdateTimekeeper()
                                MISACommon.hideKeyBoard(this@TimeKeepingActivity)
                            })
                    )
                }

            }

            bottomSheetTimekeeper.show(supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * cho phép chấm công khuôn mặt
     */
    fun setHasFaceData() {
        // Uses the lateinit overview fragment, so it must not be called before initView has
        // created it.
        mTimekeepingOverviewFragment.hasFaceData = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each fragment attached directly to supportFragmentManager gets the result, including
        // those pushed onto flRoot. Child fragments of those are not reached by this loop.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    @Suppress("UNUSED")
    @Subscribe
    fun onEvent(event: UpdateNumberFormEvent) {
        // Only events whose isTypeOfMe is false lower the applications tab count, and it never
        // goes below zero. For example, a count of 1 becomes 0, and later events leave it at 0.
        // The item is redrawn on every such event.
        if (!event.isTypeOfMe) {
            if (((bottomBar.adapter?.getItem(1) as? NavigationObject)?.count ?: 0) > 0)
                ((bottomBar.adapter?.getItem(1) as? NavigationObject))?.count = (bottomBar.adapter?.getItem(1) as? NavigationObject)?.count!! - 1
            bottomBar.adapter?.notifyItemChanged(1)
        }
    }

    /**
     * update số trên tab đơn từ
     */
    fun setBadge(number: Int) {
        try {
            if (!isHasTimeShhet) {
                return
            }
            (bottomBar.adapter?.getItem(1) as? NavigationObject)?.count = number
            bottomBar.adapter?.notifyItemChanged(1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
