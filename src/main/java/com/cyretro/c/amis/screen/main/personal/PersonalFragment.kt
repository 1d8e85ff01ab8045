/*
 * Shows the personal tab: the user header, shortcut tiles, badge counts and a four-column grid of
 * app shortcuts, all fed by PersonalPresenter callbacks. When the view is set up, initView
 * registers for EventBus and fills the header. onResume refreshes the time-keeping badge, then
 * calls checkUpdateAppList. That leads to processGetInstallApp, which sets the application-wide
 * isHasTimeSheet, isHasProfile and isPayroll flags. initData then reads those flags to show tiles,
 * wires the click handlers, creates the adapter and builds the grid. The cached user and the flags
 * on AMISApplication.mInstance are read and written by several methods, so they must be set before
 * initData and initAppList run.
 */
package com.cyretro.c.amis.screen.main.personal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.applist.AppListEntity
import com.cyretro.c.amis.data.entities.login.LoginData
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.propose.amount.RequestAmountEntity
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheFree
import com.cyretro.c.amis.events.EventReselectTab
import com.cyretro.c.amis.events.EventUniform
import com.cyretro.c.amis.events.OnSuccessRelogin
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.util.ChatUtil
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.login.LoginActivity
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.AppListAdapter
import com.cyretro.c.amis.screen.main.applist.innovation.InnovationActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventUpdateNeedToDo
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.ProfileMainActivity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.WelfareMainActivity
import com.cyretro.c.amis.screen.main.assistant.AssistantManagerActivity
import com.cyretro.c.amis.screen.main.personal.companies.ListCompanyActivity
import com.cyretro.c.amis.screen.main.personal.payslip.PaySlipActivity
import com.cyretro.c.amis.screen.main.personal.point.PointActivity
import com.cyretro.c.amis.screen.main.personal.productinfo.ProductInfoActivity
import com.cyretro.c.amis.screen.main.personal.roombooking.RoomBookingActivity
import com.cyretro.c.amis.screen.main.personal.setting.SettingActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.uniform.UniformActivity
import com.cyretro.c.amis.screen.notes.NoteActivity
import com.cyretro.c.amis.screen.process.OverviewProcessActivity
import com.cyretro.c.amis.services.ServiceRetrofit

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonalFragment : BaseFragment<PersonalPresenter>(), IPersonalContract.IPersonalView {
    private lateinit var adapter: AppListAdapter
    private val listApps = arrayListOf<AppListEntity>()
    lateinit var appListAdapterConsumer: (AppListEntity) -> Unit
    var consumerChat: (() -> Unit)? = null
    /**
     * Set to true only when the count request comes back as a null object. While it is true, the
     * time-keeping grid item opens its screen even though no counts are cached.
     */
    var onFailAPIGetCountRequest: Boolean? = false
    /**
     * Read from the preference cache when the fragment is constructed, and read again at the start
     * of processGetInstallApp. initData and initAppList therefore check permissions against the
     * user as of the last install-app pass.
     */
    var user: User = AppPreferences.cacheUser


    companion object {
        /**
         * consumerChat is stored on the field, not in the Bundle. A fragment recreated by the
         * system from its arguments therefore has it null, and the chat tile click then invokes
         * nothing.
         */
        fun newInstance(consumerChat: (() -> Unit)?): PersonalFragment {
            val args = Bundle()
            val fragment = PersonalFragment()
            fragment.arguments = args
            fragment.consumerChat = consumerChat
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        try {
        // A non-null cache means the counts were fetched earlier, so no request is made. For
        // example, cached waitApprovedRequest values of 40, 70 and null add up to 110, and the
        // badge shows "99+".
        if (AMISApplication.listTimeKeepingCountRequest != null) {
            if (!AMISApplication.listTimeKeepingCountRequest.isNullOrEmpty()) {
                var countWaitApprove = 0
                AMISApplication.listTimeKeepingCountRequest?.forEach {
                    if (it?.waitApprovedRequest != null) {
                        countWaitApprove += (it?.waitApprovedRequest ?: 0)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvCount).visibility =
                    if (countWaitApprove > 0) View.VISIBLE else View.GONE
                // The badge holds at most two digits; any total from 100 up is shown as "99+".
                if (countWaitApprove > 99) {
                    requireView().findViewById<TextView>(R.id.tvCount).text = "99+"
                } else {
                    requireView().findViewById<TextView>(R.id.tvCount).text =
                        countWaitApprove.toString()
                }
            } else
                requireView().findViewById<TextView>(R.id.tvCount).visibility =
                    View.GONE
        } else {
            // An empty result is cached as well, so the time-keeping tile can open. When
            // isNullObject is true the failure flag is set, and that flag still lets the
            // time-keeping tile open its screen.
            mPresenter.getCountRequest { completion, isNullObject ->
                if (completion.isNotEmpty()) {
                    onFailAPIGetCountRequest = false
                    AMISApplication.listTimeKeepingCountRequest = completion
                    // Null entries and null waitApprovedRequest values count as 0. For example, 3
                    // and 5 give a badge of "8", while a total of 0 hides the badge.
                    val count = completion.sumBy { it?.waitApprovedRequest ?: 0 }
                    requireView().findViewById<TextView>(R.id.tvCount).visibility =
                        if (count > 0) View.VISIBLE else View.GONE
                    if (count > 99)
                        requireView().findViewById<TextView>(R.id.tvCount).text = "99+"
                    else
                        requireView().findViewById<TextView>(R.id.tvCount).text =
                            count.toString()

                } else {
                    if (isNullObject) {
                        onFailAPIGetCountRequest = true
                    } else {
                        onFailAPIGetCountRequest = false
                        AMISApplication.listTimeKeepingCountRequest = completion
                        requireView().findViewById<TextView>(R.id.tvCount).visibility =
                            View.GONE
                    }
                }
            }
        }
        // Runs whether the counts came from the cache or a request was only started. The grid
        // refresh does not wait for the count callback.
        checkUpdateAppList()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * isRefresh is passed on only when the four-hour window has not passed. A full app-list fetch
     * ends in getListAppSuccess, which calls processGetInstallApp with its default of false.
     */
    private fun checkUpdateAppList(isRefresh:Boolean?=false) {
        try {
        val cTime = CacheFree.getLong("CACHE_CHECK_LIST_APP",0)
        val currentTime = Calendar.getInstance().timeInMillis
        // The window is 4 × 60 × 60 × 1000 = 14,400,000 ms. On the first run the stored value
        // defaults to 0, so the list is always fetched. For a check stored at 10:00, a call at
        // 13:00 differs by 10,800,000 ms and uses the cache, while a call at 14:30 fetches again.
        if (currentTime - cTime > (4 * 60 * 60 * 1000))
        {
            // The timestamp is saved before the request. A failed fetch is therefore not retried
            // until another four hours have passed.
            CacheFree.setLong("CACHE_CHECK_LIST_APP",currentTime)
            mPresenter.getListApp()
        }
        else {
            processGetInstallApp(isRefresh)
        }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * The presenter's callback after getListApp; the old list string it passes is not used here.
     */
    override fun getListAppSuccess(listAppOld: String) {
        processGetInstallApp()
    }

    override fun initView(view: View) {
        try {
        // Paired with unregister in onDestroy. The instance registers only once, even when its
        // view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
         // The uniform count is requested here for every user. It is requested again below when
         // the profile and uniform flags allow it.
         mPresenter.getAllUniformProcess()
        // isHasProfile is read as it stands when the view is created. Welfare and uniform tiles
        // keep their layout default visibility when it is false.
        if (AMISApplication.mInstance.isHasProfile) {
            if(DomainConfig.allowViewWelfare) {
                mPresenter.getListWelFare()
                requireView().findViewById<RelativeLayout>(R.id.lnWelfare).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.lnWelfare).visibility = View.GONE
            }
            if(DomainConfig.allowViewUniform) {
                mPresenter.getAllUniformProcess()
                requireView().findViewById<RelativeLayout>(R.id.lnUniform).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.lnUniform).visibility = View.GONE
            }
        }

        requireView().findViewById<AvatarView>(R.id.avAvatar)
            .setTextAvatar(
                user.fullName ?: "", ContextCompat.getColor(
                    mActivity, R.color.textBlue
                )
            )
            .setAvatarFromId(user.userID)
        requireView().findViewById<TextView>(R.id.tvUserName).text = user.fullName ?: ""
        // setUserInfo ignores its first argument, and the empty job position hides tvCode. Only
        // the organization text, which is set empty, changes here.
        setUserInfo(user.email, "", "")
        val companyName = AppPreferences.getString("COMPANY_NAME")
        if (!MISACommon.isNullOrEmpty(companyName)) {
            requireView().findViewById<TextView>(R.id.tvCompanyName).text = companyName
            val loginData = AppPreferences.getString("LOGIN_DATA")
            // A missing LOGIN_DATA string is turned into an empty JSON input. A null result, or a
            // null isMultiTenants, hides both the company name and its separator line.
            val data = MISACommon.convertJsonToObject(loginData ?: "", LoginData::class.java)
            requireView().findViewById<TextView>(R.id.tvCompanyName).isVisible =
                data?.isMultiTenants ?: false
            requireView().findViewById<View>(R.id.lineCompany).isVisible =
                data?.isMultiTenants ?: false

        }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, to pair with the one-time registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    @Subscribe
    fun onEvent(event: EventUpdateNeedToDo) {
        try {
        // Welfare counts are refreshed on this event only when MISACommon.isMisa() is false.
        if (!MISACommon.isMisa()) {
            mPresenter.getListWelFare()
        }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onEvent(event: EventUniform) {
        try {
            mPresenter.getAllUniformProcess()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal
    }


    /**
     * Ends by calling initData on every path that does not throw. On the paths that fetch the
     * install list, initData runs again inside the fetch callback.
     */
    fun processGetInstallApp(isRefresh: Boolean? = false) {
        try {
            // Reloads the cached user so that a relogin or a list refresh sees the current
            // application permissions.
            user = AppPreferences.cacheUser
        if (MISACommon.haveAppPermission(
                getString(R.string.key_time_sheet),
                user.applications ?: ""
            )
        ) {
            // This check is case-sensitive, unlike the domain check in initData. When the base URL
            // contains the substring, all three flags are forced on without reading any install
            // list.
            if (!ServiceRetrofit.baseUrl.contains("misajsc")) {
                if (isRefresh == true) {
                    mPresenter.getInstallApp(true) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                            false
                        initData()
                    }
                } else {
                    // The cache holds a JSON array of installed module names. Gson returns null
                    // for an empty string, so a missing cache also goes to the fetch branch.
                    val listCacheString = AppPreferences.getString("CACHE_INSTALL_APP_LIST", "")
                    val listCache: ArrayList<String>? =
                        Gson().fromJson<ArrayList<String>>(listCacheString, object : TypeToken<ArrayList<String>>() {}.type)
                    if (!listCache.isNullOrEmpty()) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                            false
                        // Each flag is set from an exact, case-sensitive name match in the cached
                        // list. For example, ["Timesheet","Payroll"] sets time sheet and payroll
                        // on and profile off.
                        AMISApplication.mInstance.isHasTimeSheet =
                            listCache.contains("Timesheet")
                        AMISApplication.mInstance.isHasProfile =
                            listCache.contains("EmployeesProfile")
                        AMISApplication.mInstance.isPayroll =
                            listCache.contains("Payroll")
                        initData()
                    } else {
                        mPresenter.getInstallApp(true) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                                false
                            initData()

                        }
                    }
                }

            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                    false
                AMISApplication.mInstance.isHasTimeSheet = true
                AMISApplication.mInstance.isPayroll = true
                AMISApplication.mInstance.isHasProfile = true

        }
    } else {
            // Without the time-sheet permission, all three module flags are cleared. The
            // time-keeping, payslip and profile entries then stay hidden.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                false
            AMISApplication.mInstance.isHasTimeSheet = false
            AMISApplication.mInstance.isPayroll = false
            AMISApplication.mInstance.isHasProfile = false
    }
    initData()
        } catch (e: Exception) {
            // Stops the refresh spinner on failure too, so a pull-to-refresh never stays spinning
            // after an error.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                false
            MISACommon.handleException(e)
        }
    }

    override fun setUserInfo(
        userCode: String?,
        jobPositionName: String?,
        organizationName: String?
    ) {
        try {
        // userCode is not used. tvCode shows the job position and is hidden when that position is
        // null or empty.
        requireView().findViewById<TextView>(R.id.tvCode).text = jobPositionName
        requireView().findViewById<TextView>(R.id.tvOrganization).text = organizationName
        requireView().findViewById<TextView>(R.id.tvCode).isVisible =
            !jobPositionName.isNullOrEmpty()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm khởi tạo các thông tin
     */
    private fun initData() {
        // News-feed permission takes priority: contact info is requested only when the user lacks
        // it. The points tile is shown only for the news-feed case and only when isMisa() is
        // false.
        if (MISACommon.haveAppPermission(
                getString(R.string.key_news_feed),
                user.applications ?: ""
            )
        ) {
            mPresenter.getUserNewFeedInfo(user.userID ?: "")
            if(!MISACommon.isMisa()) {
                requireView().findViewById<RelativeLayout>(R.id.rlPoint).visibility = View.VISIBLE
            }
        } else {
            if (MISACommon.haveAppPermission(
                    getString(R.string.key_contact),
                    user.applications ?: ""
                )
            ) {
                mPresenter.getUserContactInfo()
            }
        }
        // The time-keeping tile is always hidden here, and the separator below copies its
        // visibility. Time keeping is reached through the grid entry instead.
        requireView().findViewById<RelativeLayout>(R.id.lnTimeKeeping).visibility = View.GONE
        // These read the flags that processGetInstallApp has just set, so initData must run after
        // it.
        requireView().findViewById<RelativeLayout>(R.id.rlPaySlip).visibility =
            if (AMISApplication.mInstance.isPayroll) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.lnProfile).visibility =
            if (AMISApplication.mInstance.isHasProfile) View.VISIBLE else View.GONE

        requireView().findViewById<View>(R.id.vLineSeparateTimeSheet).visibility =
            requireView().findViewById<RelativeLayout>(R.id.lnTimeKeeping).visibility

        requireView().findViewById<RelativeLayout>(R.id.lnBirthDay).visibility =
            if (MISACommon.haveAppPermission(
                    getString(R.string.key_news_feed),
                    user.applications ?: ""
                )
            ) View.VISIBLE else View.GONE
            // This domain check ignores case. For that domain, the employee check can override the
            // payslip and profile tiles after the flags above have been applied.
            if (ServiceRetrofit.baseUrl.contains("misajsc", true)) {
                mPresenter.checkEmployeeMisa {
                    if (it == true) {
                        requireView().findViewById<RelativeLayout>(R.id.rlPaySlip).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.lnProfile).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlPaySlip).gone()
                        requireView().findViewById<RelativeLayout>(R.id.lnProfile).gone()
                        // For a user who is not an employee, the profile flag is cleared. The
                        // time-sheet flag is then recomputed from the remote config: it is true if
                        // either isTimekeepingRemote or isRequireFaceIdentifi is true, and a null
                        // config gives false.
                        AMISApplication.mInstance.isHasProfile = false
                        mPresenter.getTimeKeepingRemote {
                            AMISApplication.mInstance.isHasTimeSheet =
                                it?.isTimekeepingRemote ?: false || it?.isRequireFaceIdentifi ?: false
                            // The grid is rebuilt when the remote config arrives, because
                            // isHasTimeSheet may have changed and that decides the time-keeping
                            // entry.
                            initAppList()
                        }
                    }
                    initAppList()
                }
            } else {
                AppPreferences.setBoolean("IS_EMPLOYEE_MISA", true)
            }
        // initRvData must run before initAppList, because initAppList writes to the lateinit
        // adapter created there. In the reverse order, initAppList would throw, and its catch
        // would leave the grid empty.
        initEvents()
        initRvData()
        initAppList()
    }

    /**
     * Các sự kiện ấn click
     */
    private fun initEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setOnRefreshListener {
                // Called with isRefresh left at false. A pull reuses the cached install list
                // unless the four-hour window has passed, and the spinner is reset inside
                // processGetInstallApp.
                checkUpdateAppList()
            }
        requireView().findViewById<RelativeLayout>(R.id.rlChat).visibility =
            if (AMISApplication.mInstance.isHasMessenger) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.ivVoice).visibility =
            if (AMISApplication.mInstance.enableMISAAssistant) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.ivVoice)
            .setOnClickListener {
                MISACommon.disableView(it)
                // The assistant screen opens only through requestPermissionMicro's callback, after
                // the microphone permission step.
                mActivity.requestPermissionMicro { navigator.startActivity(Intent(mActivity, AssistantManagerActivity::class.java)) }
            }
        requireView().findViewById<RelativeLayout>(R.id.rlChat).setOnClickListener {
            consumerChat?.invoke()
        }
        requireView().findViewById<RelativeLayout>(R.id.lnBirthDay).setOnClickListener {
            MISACommon.disableView(it)
            navigator.startActivity(NewFeedNotificationDetailActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.lnTimeKeeping).setOnClickListener {
            MISACommon.disableView(it)
            navigator.startActivity(Intent(requireContext(), TimeKeepingActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvCompanyName).setOnClickListener {
            mActivity.navigator.startActivity(ListCompanyActivity::class.java)
            MISACommon.disableView(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.lnRate).setOnClickListener {
            MISACommon.disableView(it)
            rateApp()
        }
        requireView().findViewById<RelativeLayout>(R.id.lnAppInfo).setOnClickListener {
            MISACommon.disableView(it)
            mActivity.navigator.startActivity(ProductInfoActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlSetting).setOnClickListener {
            MISACommon.disableView(it)
            mActivity.navigator.startActivity(SettingActivity::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.lnLogout).setOnClickListener {
            showLogoutConfirm()
            MISACommon.disableView(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlPaySlip).setOnClickListener {
            MISACommon.disableView(it)
            mActivity.navigator.startActivity(PaySlipActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.topHeader).setOnClickListener {
            MISACommon.disableView(it)
            // When DomainConfig.allowViewProfile is false, a tap on the header does nothing.
            // Otherwise the user is sent as JSON of UserInfoNewFeed with the ID and full name and
            // a null second field.
            if (DomainConfig.allowViewProfile) {
                val intent = Intent(mActivity, AuthorProfileActivity::class.java)
                intent.putExtra(
                    AuthorProfileActivity.USER_OBJECT,
                    MISACommon.convertObjectToJson(
                        UserInfoNewFeed(
                            user.userID, null, user.fullName
                        )
                    )
                )
                navigator.startActivity(intent)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlShareForFriend).setOnClickListener {
            MISACommon.disableView(it)
            // A plain-text send intent with the app name as subject and the share text as body;
            // the receiving app is chosen by the system.
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                putExtra(Intent.EXTRA_TEXT, getString(R.string.share_your_friend_text))
            }
            startActivity(sendIntent)
        }
         requireView().findViewById<RelativeLayout>(R.id.lnProfile).onClick {
             mActivity.navigator.startActivity(ProfileMainActivity::class.java)
         }
        requireView().findViewById<RelativeLayout>(R.id.lnWelfare).onClick {
            mActivity.navigator.startActivity(WelfareMainActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.lnUniform).setOnClickListener {
            mActivity.navigator.startActivity(UniformActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlPoint).setOnClickListener {
            mActivity.navigator.startActivity(PointActivity::class.java)
        }

    }

    /**
     * init recyclerview danh sach ung dung
     */
    private fun initRvData() {
        try {
        // Four columns per row; the order of the entries comes from initAppList.
        requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager =
            GridLayoutManager(mActivity, 4)
        // Dispatches on the entry's app key, compared against string resources and literals. The
        // first matching branch wins, and a key with no branch does nothing.
        appListAdapterConsumer = {
            when (it.app) {
                getString(R.string.TNELearning) -> {
                    try {
                        // If the e-learning package is installed, its launcher intent is started,
                        // and a null launch intent does nothing. Otherwise the e-learning web page
                        // opens in a browser.
                        if (MISACommon.isPackageInstalled(
                                "com.viettel.elearning",
                                requireActivity().packageManager
                            )
                        ) {
                            val launchIntent: Intent? =
                                requireActivity().packageManager.getLaunchIntentForPackage("com.viettel.elearning")
                            if (launchIntent != null) {
                                requireActivity().startActivity(launchIntent)
                            }
                        } else {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://elearning.example/")
                                )
                            )
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
                "Accounting" -> {
                    MISACommon.checkApp(
                        mActivity, "vn.com.cyretro.smecloud", getString(R.string.app_accounting),
                        R.drawable.ic_amisketoan, getString(R.string.app_accounting_desc)
                    )
                }
                getString(R.string.key_task) -> {
                    MISACommon.checkApp(
                        mActivity,
                        getString(R.string.key_task_pkg),
                        getString(R.string.app_task),
                        R.drawable.ic_task_48px,
                        getString(R.string.app_task_desc)
                    )
                }
                getString(R.string.key_room_booking) -> {
                    mActivity.navigator.startActivity(RoomBookingActivity::class.java)
                }
                getString(R.string.key_recruitment) -> {
                    MISACommon.checkApp(
                        mActivity,
                        getString(R.string.key_recruitment_pkg),
                        getString(R.string.app_recruitment),
                        R.drawable.ic_app_recruit,
                        getString(R.string.app_recruitment_desc)
                    )

                }
                getString(R.string.key_ams) -> {
                    MISACommon.checkApp(
                        mActivity,
                        getString(R.string.key_ams_pkg),
                        getString(R.string.app_ams),
                        R.drawable.ic_app_ams,
                        ""
                    )

                }
                getString(R.string.key_timeKeeping) -> {
                    // Opens only after the counts are cached or the count request has been marked
                    // as failed. Before onResume's request returns, a tap does nothing.
                    if (AMISApplication.listTimeKeepingCountRequest != null || onFailAPIGetCountRequest == true) {
                        mActivity.navigator.startActivity(TimeKeepingActivity::class.java)
                    }
                }
                getString(R.string.key_profile) -> {
                    mActivity.navigator.startActivity(ProfileMainActivity::class.java)
                }
                getString(R.string.key_innovation) -> {
                    mActivity.navigator.startActivity(InnovationActivity::class.java)
                }
                getString(R.string.key_note) -> {
                    mActivity.navigator.startActivity(NoteActivity::class.java)
                }
                getString(R.string.key_process) -> {
                    mActivity.navigator.startActivity(OverviewProcessActivity::class.java)
                }
            }
        }
        adapter = AppListAdapter(true, mActivity, true, appListAdapterConsumer)
        requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the count on every entry whose key matches; a null response sets the counts to null.
     * The whole grid is then redrawn.
     */
    private fun onSuccessProcessAmount(response: RequestAmountEntity?) {
        adapter.data?.forEach {
            if (it.app == getString(R.string.key_process)) {
                it.count = response?.totalMyNeedToDo
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Same as onSuccessProcessAmount but for the request key. If no entry has that key, only the
     * redraw happens.
     */
    private fun onSuccessRequestAmount(response: RequestAmountEntity?) {
        adapter.data?.forEach {
            if (it.app == getString(R.string.key_request)) {
                it.count = response?.totalMyNeedToDo
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun bindCountNeedToDo(count: Int?) {
        try {
            // A null count shows the text "null", but the card is then hidden because null counts
            // as 0. For example, 3 shows the badge, while 0 or null hides it.
            requireView().findViewById<AppCompatTextView>(R.id.tvQuantityWelfare).text = count.toString()
            requireView().findViewById<CardView>(R.id.cvQuantityWelfare).visibility = if((count ?: 0)<=0) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uniform version of bindCountNeedToDo with the same rules: only a count above 0 shows the
     * card.
     */
    override fun bindCountNeedToDoUniform(count: Int?) {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvQuantityUniform).text = count.toString()
            requireView().findViewById<CardView>(R.id.cvQuantityUniform).visibility = if((count ?: 0)<=0) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Đánh giá app trên cửa hàng
     */
    private fun rateApp() {
        try {
        val uri: Uri = Uri.parse("market://details?id=vn.com.cyretro.c.amis")
        // Tries the store app's market scheme first. If no activity handles it, the catch opens
        // the store's web page instead.
        var goToMarket: Intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=vn.com.cyretro.c.amis")
                )
            )
        }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm xoá device sau đó đi đăng xuất và về màn login
     */
    private fun removeDevice() {
        try {
        // The unregister result is ignored. Logout goes on after a fixed delay whether or not it
        // has finished.
        LoginModel().unRegisterDevice {

        }
        Handler().postDelayed({
            val intent = Intent(mActivity, LoginActivity::class.java)
            // The ID is read before clear() wipes all preferences, then stored again encrypted. It
            // is the one value kept across logout, and it is also passed to the login screen.
            val misaId = AppPreferences.getStringDecrypt("CACHE_MISA_ID")
            intent.putExtra("CACHE_MISA_ID", misaId)
            intent.putExtra("DONT_SHOW_ACCOUNT_SUGGEST", true)
            AppPreferences.clear()
            AppPreferences.setString("CACHE_MISA_ID", MISACommon.encrypt(misaId))
            // Starting the login screen at the root replaces the current back stack.
            mActivity.navigator.startActivityAtRoot(intent)
        }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * show dialog xac nhan dang xuat
     */
    private fun showLogoutConfirm() {
        try {
        val dialogBase = DialogMessage.newInstance("", getString(R.string.are_you_sure_log_out))
        dialogBase.message = getString(R.string.are_you_sure_log_out)
        dialogBase.onClickAccept = object : DialogMessage.OnClickAccept {
            override fun onClickAccept() {
                // On accept, chat is logged out and the cache is cleared before removeDevice
                // starts the delayed redirect. Cancel adds nothing to the default behavior.
                ChatUtil.getInstance().logout()
                MISACache.getInstance().clearAll()
                removeDevice()
            }

            override fun onClickCancel() {
                super.onClickCancel()
            }
        }
        dialogBase.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * show ra số tin nhắn chưa đọc
     */
    fun bindCount(count: Int) {
        try {
        if (requireView().findViewById<AppCompatTextView>(R.id.tvCountChat) != null) {
            // Any non-zero value, including a negative one, is shown as it stands; only 0 hides
            // the badge.
            if (count != 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tvCountChat).text =
                    count.toString()
                requireView().findViewById<AppCompatTextView>(R.id.tvCountChat).visible()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvCountChat).gone()
            }
        }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): PersonalPresenter {
        return PersonalPresenter(this, compositeDisposable)
    }


    @Subscribe()
    fun onEventReselect(event: EventReselectTab) {
        try {
        // Scrolling is posted to the view's queue so that fullScroll runs after pending layout
        // work and lands at the top.
        requireView().findViewById<NestedScrollView>(R.id.cdLayout).post {
            requireView().findViewById<NestedScrollView>(R.id.cdLayout).fullScroll(View.FOCUS_UP)
        }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo danh sách ứng dụng
     */
    internal fun initAppList() {
        try {
            val applications = AppPreferences.cacheUser.applications
            // With no application string, the grid is emptied and listApps is left as it was.
            // lnDataApp keeps its current visibility.
            if (applications.isNullOrEmpty()) {
                adapter.setNewData(arrayListOf())
                requireView().findViewById<RecyclerView>(R.id.rcvData).scrollBy(0, 0);
            } else {
                listApps.clear()

                // The time-keeping entry always comes first. Its approval count and, when isMisa()
                // is false, the time-sheet config are requested only when it is added.
                if (AMISApplication.mInstance.isHasTimeSheet) {
                    listApps.add(
                        AppListEntity(
                            getString(R.string.key_timeKeeping),
                            getString(R.string.timeKeeping)
                        )
                    )
                    getCnBCountApproval()
                    if (!MISACommon.isMisa()) {
                        mPresenter.getTimeSheetConfig()
                    }
                }

                // applications is a semicolon-separated list. Only the four keys checked here
                // become entries, in the order they appear, and a repeated key adds a repeated
                // entry.
                applications.split(";").forEach {
                    if (it == "Accounting")
                        listApps.add(AppListEntity(it, getString(R.string.accounting)))
                    else if (it == getString(R.string.key_task))
                        listApps.add(AppListEntity(it, getString(R.string.app_task)))
                    else if (it == getString(R.string.key_room_booking))
                        listApps.add(AppListEntity(it, getString(R.string.app_roombooking)))
                     else if (it == getString(R.string.key_recruitment))
                        listApps.add(AppListEntity(it, getString(R.string.app_recruitment)))

                }
                // The AMS entry is added for every user with a non-empty application string, after
                // the split entries.
                listApps.add(AppListEntity(getString(R.string.key_ams), getString(R.string.app_ams)))
                if (MISACommon.haveAppPermission(
                        getString(R.string.key_news_feed),
                        user.applications ?: ""
                    )
                ) {
                    listApps.add(
                        AppListEntity(
                            getString(R.string.key_innovation),
                            getString(R.string.ideal)
                        )
                    )
                }
                if (MISACommon.haveAppPermission(
                        "Document",
                        user.applications ?: ""
                    )
                ) {
                    listApps.add(
                        AppListEntity(
                            getString(R.string.key_note),
                            getString(R.string.module_note)
                        )
                    )
                }
                if (MISACommon.haveAppPermission(
                        getString(R.string.key_process),
                        user.applications ?: ""
                    )
                ) {
                    listApps.add(
                        AppListEntity(
                            getString(R.string.key_process),
                            getString(R.string.Process)
                        )
                    )
                }
                // The e-learning entry requires both MISACommon.isMisa() and the matching
                // permission.
                if(MISACommon.isMisa()) {
                if (MISACommon.haveAppPermission(
                        getString(R.string.TNELearning),
                        user.applications ?: ""
                    )
                ) {
                    listApps.add(
                        AppListEntity(
                            getString(R.string.TNELearning),
                            "E-Learning"
                        )
                    )
                }
            }
            // The adapter gets the same listApps instance, which getCnBCountApproval later looks
            // up and updates by index.
            adapter.setNewData(listApps)
            requireView().findViewById<RecyclerView>(R.id.rcvData).scrollBy(0, 0);
            requireView().findViewById<LinearLayout>(R.id.lnDataApp).visibility =
                if (listApps.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Does nothing when there is no time-keeping entry. When the count arrives, the entry is found
     * again in the current listApps, and only that row is notified.
     */
    fun getCnBCountApproval() {
        listApps.find { it.app == getString(R.string.key_timeKeeping) }?.let { app ->
            mPresenter.getApprovalRequest(true) { number ->
                listApps.find { it.app == getString(R.string.key_timeKeeping) }?.count =
                    number?.count
                adapter.notifyItemChanged(
                    listApps.indexOf(listApps.find { it.app == getString(R.string.key_timeKeeping) })
                )
            }
        }
    }

    @Subscribe
    fun onEvent(event: OnSuccessRelogin) {
        // After a relogin, the install-app pass rereads the cached user and rebuilds the flags,
        // tiles and grid.
        processGetInstallApp()
    }
}
