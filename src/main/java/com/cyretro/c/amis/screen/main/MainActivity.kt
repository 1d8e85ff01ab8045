package com.cyretro.c.amis.screen.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.bottomnavigation.CustomBottomNavigation
import com.cyretro.c.amis.customview.bottomnavigation.NavigationObject
import com.cyretro.c.amis.customview.dialogs.DialogWarning
import com.cyretro.c.amis.data.entities.gift.BirthdayCardEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.ENewFeedTypeNavigateNotification
import com.cyretro.c.amis.data.entities.newsfeed.notification.EventDetailTemp
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationRawData
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.EventReselectTab
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.chat.ChatActivity
import com.cyretro.c.amis.screen.chat.MilatroNotifyEnum
import com.cyretro.c.amis.screen.chat.UpdateChatEvent
import com.cyretro.c.amis.screen.chat.service.MISAService
import com.cyretro.c.amis.screen.chat.util.ChatUtil
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ContactFragment
import com.cyretro.c.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.c.amis.screen.main.applist.group.GroupActivity
import com.cyretro.c.amis.screen.main.applist.innovation.InnovationActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.NewsFeedFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventDownloadStickerDone
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventInCreateNotificationCount
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventUpdateNotifyAsViewed
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail.GiftMessageActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.news.NewsContainerFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.NewFeedNotificationFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.ProfileMainActivity
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.WelfareMainActivity
import com.cyretro.c.amis.screen.main.applist.savedpost.SavedPostActivity
import com.cyretro.c.amis.screen.main.dashboard.DashboardFragment
import com.cyretro.c.amis.screen.main.dashboard.humanreport.HumanReportActivity
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.PayRollReportFragment
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.TimeSheetReportFragment
import com.cyretro.c.amis.screen.main.personal.PersonalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.main.personal.uniform.UniformActivity
import com.cyretro.c.amis.screen.process.OverviewProcessActivity
import com.milatro.exception.MilatroError
import com.milatro.messaging.Conversation
import com.milatro.messaging.listeners.CallbackListener

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Màn hình chính của ứng dụng
 */

class MainActivity : BaseActivity<MainPresenter>(), IMainContract.IMainView {

    override fun getLayoutID(): Int = R.layout.activity_main

    /**
     * Read once when the activity object is created, so the permission checks in this class use
     * the application list as it was at that moment. getListAppSuccess reads
     * AppPreferences.cacheUser again to compare old and new access.
     */
    private val user = AppPreferences.cacheUser

    /**
     * Tab fragments are null until initViewpager assigns them. getChatList reaches them through
     * safe calls, so a count that arrives earlier is dropped rather than failing.
     */
    private var newsFeedFragment: NewsFeedFragment? = null
    private var contactFragment: ContactFragment? = null
    private var dashboardFragment: DashboardFragment? = null
    private var newFeedNotificationFragment: NewFeedNotificationFragment? = null
    private var personalFragment: PersonalFragment? = null
    /**
     * Set when the user asks to open chat. processGotoChat clears it right after ChatActivity
     * starts, so a later connection broadcast does not open chat a second time without a new tap.
     */
    var isClickChat = false
    /**
     * The conversation to open in ChatActivity, taken from CHAT_CONVERSATION_ID of the launching
     * intent. It stays null for an ordinary launch and is passed on as it is.
     */
    private var conversationID: String? = null
    /**
     * Counts conversations that have at least one unread message, not the unread messages
     * themselves. getChatList resets it to zero before each recount.
     */
    private var totalUnread: Int = 0
    var goToChat: Boolean = false

    /**
     * Assigned in initViewpager. As with any lateinit property, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPagerBaseAdapter: ViewPagerBaseAdapterV2
    /**
     * Holds the pages in display order: news feed, contact, one report page, notification and
     * personal, each present only when its condition holds. getDataTab adds the bottom bar tabs
     * under the same conditions and in the same order, so a tab index selects the fragment at the
     * same index here.
     */
    val fragmentList = ArrayList<BaseFragment<*>>()

    /**
     * Request code passed to startActivityForResult when requestPermission opens the overlay
     * settings screen.
     */
    private val ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1563

    /**
     * Listens for CONNECTION_CONNECTED on the local broadcast manager. This is how a pending chat
     * tap (isClickChat) finishes after connectMilatro, and how the unread count is refreshed once
     * the client is connected.
     */
    private val connectReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                //Nếu màn hình đang ở chưa vào chat
                if (AMISApplication.chatActivity == null) {
                    // Acts only while AMISApplication.chatActivity is null. processGotoChat does
                    // nothing unless a tap set isClickChat, and getChatList now takes its
                    // connected branch and fetches the counts.
                    processGotoChat()
                    getChatList()
                }
            } catch (e: java.lang.Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * The order of steps matters. Fresco is initialized before the pages are created. The pager
     * and bottom bar are built before checkHideOrVisibleItemPopupChart and getChatList touch them.
     * isHasNewFeedApp, which initViewpager sets, is read further down to decide whether
     * getSmsTemplate runs. An exception at any step skips all the steps after it and goes to
     * MISACommon.handleException.
     */
    override fun initView() {
        try {
            // MISACommon.getStringDecrypt("COOKIE") is called inside intercept. The x-sessionid
            // header therefore carries whatever value is stored when each image request is sent,
            // not the value that was stored at startup.
            val client: OkHttpClient = OkHttpClient.Builder()
                    .addInterceptor(object : Interceptor {
                        @Throws(IOException::class)
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val original = chain.request()
                            val requestBuilder: Request.Builder = original.newBuilder()
                                .addHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
                            val request: Request = requestBuilder.build()
                            return chain.proceed(request)
                        }
                    })
                    .build()
            // Fresco loads images through this client, so image requests carry the session header
            // as well.
            Fresco.initialize(this,
                OkHttpImagePipelineConfigFactory.newBuilder(this, client)
                    .build())
            // Registration is needed for the @Subscribe methods below. None of them sets a thread
            // mode, so each one runs on the thread that posted its event.
            EventBus.getDefault().register(this)
            // Device registration waits two seconds after setup and then runs only if the Firebase
            // token is available.
            Handler().postDelayed({
                checkRegisterDevice()
            }, 2000)
            MISACommon.setHeightStatusBar(this, heightStatusBar)
            MISACommon.setFullStatusBarLight(this)
            // Paired with the unregister call in onDestroy. This receiver is what completes a chat
            // open, or refreshes the badges, once connectMilatro has connected.
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(connectReceiver, IntentFilter(MilatroNotifyEnum.CONNECTION_CONNECTED.value))
            // A launch with GO_TO_CHAT=true opens chat at once through processOpenChat. It skips
            // the overlay permission prompt that checkPermissionOpenChat shows for taps inside the
            // app.
            goToChat = intent.getBooleanExtra("GO_TO_CHAT", false)
            conversationID = intent.getStringExtra("CHAT_CONVERSATION_ID")
            if (goToChat) {
                isClickChat = true
                processOpenChat()
            }
            AMISApplication.mInstance.setAppLifeCycleObserver()
            mPresenter.getOrganization()
            mPresenter.getAllOU()
            mPresenter.getContactUserInfo()
            logFirebase()
            AppPreferences.setBoolean("LOGIN_SUCCESS", true)
            callServiceGetListMisaSticker()
            // initViewpager must run before initBottomBar. Both read the same four cached report
            // flags, so the pages and the tabs stay aligned index for index.
            initViewpager()
            initBottomBar()
            initListener()
            //Load lại quyền khi có quyền mới
            val canViewDashboard = AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
            val canViewHumanResource = AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
            val canViewTimesheetReport = AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
            val canViewPayrollReport = AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")
            val key = AMISApplication.mInstance.getString(R.string.key_news_feed)
            // The four flags were read just above and are passed, together with this activity,
            // into the step objects. With news feed access the refresh goes through
            // getAllNewfeedPermission. Otherwise CAN_VIEW_DASH_BROAD is first written false and
            // only getViewPermissionHumanResource runs. The pages and tabs built above already
            // used the values read before this write.
            if (MISACommon.haveAppPermission(key, user.applications.orEmpty())) {
                val model = LoginModel()
                model.getAllNewfeedPermission(HumanResourceStep(
                    canViewDashboard,
                    canViewHumanResource,
                    canViewTimesheetReport,
                    canViewPayrollReport, this
                ))
            }
            else {
                AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                val model = LoginModel()
                model.getViewPermissionHumanResource(HumanResourceStepAlt(
                    canViewDashboard,
                    canViewHumanResource,
                    canViewTimesheetReport,
                    canViewPayrollReport, this
                ))
            }
            // The result arrives in getListAppSuccess, which restarts this activity if news feed
            // or contact access has changed.
            mPresenter.getListApp()
            // Both handlers are posted with the same 1500 ms delay on this thread's Looper, push
            // first, so push handling runs before deep link handling.
            Handler().postDelayed({
                //Đẩy đến màn hình newfeed
                processIntentFromPush()
            }, 1500)

            Handler().postDelayed({
                //Đẩy đến màn hình newfeed
                processIntentFromDeepLink(intent)
            }, 1500)
            mPresenter.getOrganizationOU()
            // Reads the flags cached at this moment, including the CAN_VIEW_DASH_BROAD reset made
            // above for users without news feed access.
            checkHideOrVisibleItemPopupChart()
            //Cập nhật danh sách chat gần nhất
            getChatList()
            mPresenter.getCnBUserOption()

            // isHasNewFeedApp was written by initViewpager a few steps earlier, so this check
            // depends on that call coming first.
            if (AMISApplication.mInstance.isHasNewFeedApp) {
                mPresenter.getSmsTemplate()
            }

            mPresenter.getUserDetail()
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Fetches the sticker list with StickerListCallback. An exception while starting the request
     * goes to the chat package's own MISACommon.handleException, which is a different class from
     * the MISACommon imported here.
     */
    private fun callServiceGetListMisaSticker() {
        try {
            MISAService.getListSticker(StickerListCallback())
        } catch (e: Exception) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(e)
        }
    }

    /**
     * Kiểm tra token thiết bị và đăng ký thiết bị nếu cần
     */
    private fun checkRegisterDevice() {
        try {
            // The listener is tied to this activity. Under the Play Services Task rules it is
            // removed when the activity stops, and a token result that arrives after that is
            // ignored.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { instanceIdResult ->
                val token = instanceIdResult.token
                // An empty token skips registration. Each flag defaults to true when it was never
                // stored, so a first run with a token calls checkRegisterDevice. The call is
                // skipped only when all four flags are stored as false.
                if (!MISACommon.isNullOrEmpty(token)) {
                    if (AppPreferences.getBoolean("NEED_REGISTER_DEVICE_NEWFEED_CnB", true)
                        || AppPreferences.getBoolean("NEED_REGISTER_DEVICE_REQUEST", true)
                        || AppPreferences.getBoolean("NEED_REGISTER_DEVICE_NEWFEED", true)
                        || AppPreferences.getBoolean("NEED_REGISTER_DEVICE_PROCESS", true)
                    ) {
                        LoginModel().checkRegisterDevice()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Check ẩn hiện các option của dash bao gồm:
     * Nhân sự
     * Chấm công
     * Tiền lương
     */
    private fun checkHideOrVisibleItemPopupChart() {

        try {

            // Lấy danh sách cache
            val canViewDashboard = AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
            val canViewHumanResource = AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
            val canViewTimesheetReport = AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
            val canViewPayrollReport = AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")

            // Each branch matches one exact combination of the flags, in the order dashboard,
            // human resource, timesheet, payroll. The human-report item is shown only in branches
            // where both dashboard and human resource are true. Combinations with no branch leave
            // the three items as the layout or an earlier call set them; these are all four false,
            // or exactly one flag true. Example: true, false, true, false matches the branch that
            // hides the human-report and payroll items and shows timesheet.
            if (canViewDashboard && canViewHumanResource && canViewTimesheetReport && canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.VISIBLE
                tvTimeSheetReport.visibility = View.VISIBLE
                tvPayrollReport.visibility = View.VISIBLE
            }

            else if (!canViewDashboard && canViewHumanResource && canViewTimesheetReport && canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.GONE
                tvTimeSheetReport.visibility = View.VISIBLE
                tvPayrollReport.visibility = View.VISIBLE
            }

            else if (canViewDashboard && !canViewHumanResource && canViewTimesheetReport && canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.GONE
                tvTimeSheetReport.visibility = View.VISIBLE
                tvPayrollReport.visibility = View.VISIBLE
            }

            else if (!canViewDashboard && !canViewHumanResource && canViewTimesheetReport && canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.GONE
                tvTimeSheetReport.visibility = View.GONE
                tvPayrollReport.visibility = View.VISIBLE
            }

            else if (!canViewDashboard && canViewHumanResource && !canViewTimesheetReport && canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.GONE
                tvTimeSheetReport.visibility = View.GONE
                tvPayrollReport.visibility = View.VISIBLE
            }

            else if (!canViewDashboard && canViewHumanResource && canViewTimesheetReport && !canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.GONE
                tvTimeSheetReport.visibility = View.VISIBLE
                tvPayrollReport.visibility = View.GONE
            }

            else if (canViewDashboard && !canViewHumanResource && !canViewTimesheetReport && canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.GONE
                tvTimeSheetReport.visibility = View.GONE
                tvPayrollReport.visibility = View.VISIBLE
            }

            else if (canViewDashboard && !canViewHumanResource && canViewTimesheetReport && !canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.GONE
                tvTimeSheetReport.visibility = View.VISIBLE
                tvPayrollReport.visibility = View.GONE
            }

            else if (canViewDashboard && canViewHumanResource && !canViewTimesheetReport && !canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.VISIBLE
                tvTimeSheetReport.visibility = View.GONE
                tvPayrollReport.visibility = View.GONE
            }

            else if (canViewDashboard && canViewHumanResource && !canViewTimesheetReport && canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.VISIBLE
                tvTimeSheetReport.visibility = View.GONE
                tvPayrollReport.visibility = View.VISIBLE
            }

            else if (canViewDashboard && canViewHumanResource && canViewTimesheetReport && !canViewPayrollReport) {
                tvOptionChartHuman.visibility = View.VISIBLE
                tvTimeSheetReport.visibility = View.VISIBLE
                tvPayrollReport.visibility = View.GONE
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The single entry point for opening chat from the tabs; every tab fragment receives it in
     * initViewpager. From Android 10 (Build.VERSION_CODES.Q) on, the app must first be allowed to
     * draw over other apps. Without that permission, a DialogConfirm asks for it, its consumer
     * opens the system setting, and chat is not opened in that pass. Otherwise isClickChat is set
     * before processOpenChat, so processGotoChat acts on it whether it runs now or after the
     * connection broadcast.
     */
    private fun checkPermissionOpenChat() {

        try {

            // Nếu android 10 trở lên
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // Kiểm tra xem đã cấp quyền hay chưa
                val permission = Settings.canDrawOverlays(this)
                if (!permission) {

                    // Hiển thị popup xin quyền
                    val dialogConfirm = DialogConfirm.newInstance(
                        getString(R.string.app_name),
                        getString(R.string.permission_chat),
                        consumer = { requestPermission() }
                    )
                    dialogConfirm.show(supportFragmentManager)
                }
                else {
                    isClickChat = true
                    processOpenChat()
                }
            }
            else {
                isClickChat = true
                processOpenChat()
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens the overlay permission screen for this app through a package: URI, with
     * ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE as the request code.
     */
    private fun requestPermission() {
        startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
    }

    /**
     * Decides how chat is reached, using KEY_TIME_MILATRO_REGISTER as the time chat registration
     * was last stamped. Within 12 hours of the stamp, a connected client opens chat at once, and
     * an offline one calls connectMilatro and leaves the rest to connectReceiver. A stamp older
     * than 12 hours, or later than the current time, is renewed and chat opens with no connection
     * check. With no stamp (-1 or less), the stamp is written first, then getUserInfoChat runs.
     */
    private fun processOpenChat() {
        try {
            // get time current
            val currentTimeMilis = Calendar.getInstance().timeInMillis
            val preTimeMilis = MISACache.getInstance().getLong("KEY_TIME_MILATRO_REGISTER")
            if (preTimeMilis > -1) {
                // khoang thoi gian 12h truoc -> hien tai
                if (currentTimeMilis >= preTimeMilis && currentTimeMilis - preTimeMilis <= 43200000) { // 12h
                    if (ChatUtil.getInstance().isConnected) {
                        // Gotochat
                        processGotoChat()
                    } else {
                        // The access token is read from MISACache under MILATRO_ACCESS_TOKEN, with
                        // an empty default. Chat then opens from connectReceiver once
                        // CONNECTION_CONNECTED arrives.
                        ChatUtil.getInstance().connectMilatro(this@MainActivity, MISACache.getInstance().getString(
                                "MILATRO_ACCESS_TOKEN", ""))
                    }
                } else {
                    MISACache.getInstance().putLong("KEY_TIME_MILATRO_REGISTER", Calendar.getInstance().timeInMillis)
                    processGotoChat()
                }
            } else {
                // check dang ky
                MISACache.getInstance().putLong("KEY_TIME_MILATRO_REGISTER", Calendar.getInstance().timeInMillis)
                // The stamp is written just above, before this request. When a true result
                // re-enters processOpenChat, it therefore falls inside the 12-hour window instead
                // of coming back here. A false or null result ends the attempt.
                val model = LoginModel()
                model.getUserInfoChat()
                {
                    if (it == true) processOpenChat()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens ChatActivity only while isClickChat is set, and clears the flag afterwards. Repeated
     * CONNECTION_CONNECTED broadcasts therefore do not reopen chat without a new tap.
     */
    private fun processGotoChat() {
        try {
            if (isClickChat) {
                val i = Intent(this, ChatActivity::class.java)
                i.putExtra("GO_TO_CONVERSATION", conversationID)
                startActivity(i)
                isClickChat = false
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy số lượng cuộc trò chuyện có tin nhắn chưa đọc
     */
    private fun getChatList() {
        try {
            // Only users with news feed access get chat counts. onResume, UpdateChatEvent and
            // connectReceiver all call this method, so a count is refreshed on each of those
            // triggers.
            if (MISACommon.haveAppPermission(getString(R.string.key_news_feed), user.applications.orEmpty())) {
                // If the client is connected, the last conversations are requested with a limit
                // argument of 100. If it is offline, connectMilatro is called instead, and
                // connectReceiver calls getChatList again once the connection is up.
                if (ChatUtil.getInstance().isConnected) {

                    //Lấy danh sách tin nhắn gần nhất
                    ChatUtil.getInstance().client.getLastConversations(100, object : CallbackListener<List<Conversation>>() {
                        override fun onSuccess(conversations: List<Conversation>) {
                            try {

                                //Reset biến đếm
                                totalUnread = 0

                                // Counts conversations, not messages. Example: unread values of 3,
                                // 0 and 1 give a totalUnread of 2. A null conversation or a null
                                // unread value counts as zero.
                                for (conversation in conversations) {
                                    if ((conversation?.totalUnread ?: 0) > 0) {
                                        totalUnread++
                                    }
                                }
                                // Every tab fragment receives the same number. Fragments that have
                                // not been created yet are skipped by the safe call.
                                newsFeedFragment?.bindCount(totalUnread)
                                newFeedNotificationFragment?.bindCount(totalUnread)
                                dashboardFragment?.bindCount(totalUnread)
                                personalFragment?.bindCount(totalUnread)
                                contactFragment?.bindCount(totalUnread)
                            } catch (ex: java.lang.Exception) {
                                MISACommon.handleException(ex)
                            }
                        }

                        // A failed fetch leaves the previous badge counts in place.
                        override fun onError(err: MilatroError) {}
                    })
                } else {
                    ChatUtil.getInstance().connectMilatro(this@MainActivity, MISACache.getInstance().getString("MILATRO_ACCESS_TOKEN", ""))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Ghi log lên firebase
     */
    private fun logFirebase() {

        // Sets analytics user properties from the cached company preferences and the cached user
        // ID. This runs on every initView.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setUserProperty("COMPANY_NAME", AppPreferences.getString("COMPANY_NAME"))
        firebaseAnalytics.setUserProperty("COMPANY_CODE", AppPreferences.getString("COMPANY_CODE"))
        firebaseAnalytics.setUserProperty("COMPANY_TAX_CODE", AppPreferences.getString("COMPANY_TAX_CODE"))
        firebaseAnalytics.setUserProperty("UserID", AppPreferences.cacheUser.userID)
    }

    /**
     * Init viewpage
     */
    private fun initViewpager() {

        try {

            // Each tab fragment gets checkPermissionOpenChat as its chat callback, so every tab
            // opens chat through the same permission and connection checks.
            newsFeedFragment = NewsFeedFragment({
                checkPermissionOpenChat()
            })
            dashboardFragment = DashboardFragment({
                checkPermissionOpenChat()
            })
            newFeedNotificationFragment = NewFeedNotificationFragment({
                checkPermissionOpenChat()
            })
            personalFragment = PersonalFragment.newInstance({
                checkPermissionOpenChat()
            })
            contactFragment = ContactFragment({
                checkPermissionOpenChat()
            })

            // Cleared first so that a rebuild does not keep pages from an earlier build.
            fragmentList.clear()

            // Nếu là hệ NewFeed thì hiển thị NewsFeed
            if (MISACommon.haveAppPermission(getString(R.string.key_news_feed), user.applications.orEmpty())) {
                // isHasNewFeedApp and isHasContactApp are written on the application object on
                // every build, so they reflect the latest check. The list receives whatever value
                // setTypeTabToScroll returns.
                AMISApplication.mInstance.isHasNewFeedApp = true
                newsFeedFragment?.setTypeTabToScroll(ETabSelect.NEWFEEDS)?.let { fragmentList.add(it) }
            }
            else {
                AMISApplication.mInstance.isHasNewFeedApp = false
            }

            // Nếu có quyền danh bạ thì hiển thị Contact
            if (MISACommon.haveAppPermission(getString(R.string.key_contact), user.applications.orEmpty())) {
                AMISApplication.mInstance.isHasContactApp = true
                contactFragment?.setTypeTabToScroll(ETabSelect.CONTACT)?.let { fragmentList.add(it) }
            }
            else {
                AMISApplication.mInstance.isHasContactApp = false
            }

            // Nếu có quyền xem chấm công
            if (MISACommon.haveAppPermission(getString(R.string.key_time_sheet), user.applications.orEmpty())) {
                // getUserInfoCAndB is requested only for users who have the timesheet app.
                mPresenter.getUserInfoCAndB()
            }

            //Gán quyền Profile
            AMISApplication.mInstance.isHasProfile = MISACommon.haveAppPermission(getString(R.string.key_time_sheet), user.applications.orEmpty())

            //Gán quyền Tin nhắn công việc
            AMISApplication.mInstance.isHasMessenger = MISACommon.haveAppPermission("Messenger", user.applications.orEmpty())

            // These are the same preference keys that getDataTab reads when it decides whether a
            // report tab exists.
            val canViewDashboard = AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
            val canViewHumanResource = AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
            val canViewTimesheetReport = AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
            val canViewPayrollReport = AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")

            // Chọn màn hình của tab báo cáo theo quyền
            when {

                // Exactly one report page is added whenever any flag is true, following a priority
                // the branches spell out case by case. DashboardFragment is added whenever the
                // dashboard flag is true. Otherwise HumanReportActivity is added if human resource
                // is true, then TimeSheetReportFragment for timesheet, then PayRollReportFragment.
                // Example: false, false, true, true selects TimeSheetReportFragment. When all four
                // are false nothing is added, and getDataTab then adds no report tab either.
                canViewDashboard && canViewHumanResource && canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                !canViewDashboard && canViewHumanResource && canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(HumanReportActivity())
                }

                canViewDashboard && !canViewHumanResource && canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                canViewDashboard && canViewHumanResource && !canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                canViewDashboard && canViewHumanResource && canViewTimesheetReport && !canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                !canViewDashboard && !canViewHumanResource && canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(TimeSheetReportFragment())
                }

                !canViewDashboard && canViewHumanResource && !canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(HumanReportActivity())
                }

                !canViewDashboard && canViewHumanResource && canViewTimesheetReport && !canViewPayrollReport -> {
                    fragmentList.add(HumanReportActivity())
                }

                canViewDashboard && !canViewHumanResource && !canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                canViewDashboard && !canViewHumanResource && canViewTimesheetReport && !canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                canViewDashboard && canViewHumanResource && !canViewTimesheetReport && !canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                canViewDashboard && !canViewHumanResource && !canViewTimesheetReport && !canViewPayrollReport -> {
                    fragmentList.add(DashboardFragment())
                }

                !canViewDashboard && canViewHumanResource && !canViewTimesheetReport && !canViewPayrollReport -> {
                    fragmentList.add(HumanReportActivity())
                }

                !canViewDashboard && !canViewHumanResource && canViewTimesheetReport && !canViewPayrollReport -> {
                    fragmentList.add(TimeSheetReportFragment())
                }

                !canViewDashboard && !canViewHumanResource && !canViewTimesheetReport && canViewPayrollReport -> {
                    fragmentList.add(PayRollReportFragment())
                }

            }

            // Notification and personal pages close the list. This puts the notification page at
            // size minus 2 and the personal page at size minus 1, which onResume and the badge
            // methods rely on.
            newFeedNotificationFragment?.setTypeTabToScroll(ETabSelect.NOTIFICATION)?.let { fragmentList.add(it) }
            personalFragment?.setTypeTabToScroll(ETabSelect.INFO)?.let { fragmentList.add(it) }

            viewPagerBaseAdapter = ViewPagerBaseAdapterV2(supportFragmentManager, this)
            viewPagerBaseAdapter.addListFragment(fragmentList)

            viewpager.adapter = viewPagerBaseAdapter
            // Setting offscreenPageLimit to the page count keeps every page created, so switching
            // tabs does not recreate fragments.
            viewpager.offscreenPageLimit = fragmentList.size

            viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // The newly selected page gets setUserVisibleHint(true). The previously shown
                    // page is not set back to false here.
                    val fragment = fragmentList[position]
                    fragment.setUserVisibleHint(true)
                }
            })
        }
        catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Khởi tạo listener cho menu item popup của tab menu
     */
    private fun initListener() {
        // For the news-feed popup items, a tap closes layoutChoosePopup and opens a screen. For
        // the report popup items, a tap closes layoutChoosePopupChart and adds a report fragment
        // into R.id.frmHumanResource. Each tapped view is passed to MISACommon.disableView first.
        try {
            tvOptionNews.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopup.visibility = View.GONE
                val bundle = Bundle()
                // NewsContainerFragment is hosted by AloneFragmentActivity, with an empty Bundle
                // as its parameters.
                AloneFragmentActivity
                    .with(this)
                    .parameters(bundle)
                    .start(NewsContainerFragment::class.java)
            }
            tvOptionInnovation.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopup.visibility = View.GONE
                navigator.startActivity(InnovationActivity::class.java)
            }
            // Opens InnovationActivity like the item above, but with SCREEN_TYPE set to
            // PostType.TYPE_VOTE.
            tvOptionVote.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopup.visibility = View.GONE
                val intent = Intent(this, InnovationActivity::class.java)
                intent.putExtra("SCREEN_TYPE", PostType.TYPE_VOTE)
                navigator.startActivity(intent)
            }
            tvSavedPost.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopup.visibility = View.GONE
                navigator.startActivity(SavedPostActivity::class.java)
            }
            tvGroup.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopup.visibility = View.GONE
                navigator.startActivity(GroupActivity::class.java)
            }
            // Tapping the area under the news-feed popup only closes the popup.
            viewBelow.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopup.visibility = View.GONE
            }
            // vBottomChart closes the report popup the same way, but without calling disableView.
            vBottomChart.setOnClickListener {
                layoutChoosePopupChart.visibility = View.GONE
            }
            tvOptionChartHuman.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopupChart.visibility = View.GONE
                // Each tap adds a new report fragment into frmHumanResource, above the pager.
                // checkHideOrVisibleItemPopupChart decides which of these three items are visible.
                navigator.addFragment(
                    R.id.frmHumanResource,
                    HumanReportActivity()
                )
            }
            tvTimeSheetReport.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopupChart.visibility = View.GONE
                navigator.addFragment(
                    R.id.frmHumanResource,
                    TimeSheetReportFragment()
                )
            }
            tvPayrollReport.setOnClickListener {
                MISACommon.disableView(it)
                layoutChoosePopupChart.visibility = View.GONE
                navigator.addFragment(
                    R.id.frmHumanResource,
                    PayRollReportFragment()
                )
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo bottom bar
     */
    private fun initBottomBar() {
        try {
            bottomBar.setData(getDataTab())
            // A tapped tab is matched to its position by comparing its text with each entry. The
            // first entry with equal text wins, and return leaves onClickBottomBar after that
            // match. Because both lists share one build order, the position is also the
            // fragmentList index.
            bottomBar.setClickBottomBar(object : CustomBottomNavigation.ClickBottomBar {
                override fun onClickBottomBar(
                    tab: NavigationObject,
                    tabs: List<NavigationObject>?
                ) {
                    try {
                        tabs?.forEachIndexed { index, t ->
                            if (tab.text == t.text) {
                                setCurrentTabSelect(index)
                                return
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy dữ liệu của tab item với theo phân quyền
     */
    private fun getDataTab(): MutableList<NavigationObject> {

        // Tabs are added under the same conditions and in the same order as the pages in
        // initViewpager, giving 2 to 5 entries, with notification second to last and More last.
        // Example: news feed and contact access with only the timesheet flag set gives news feed,
        // contact, report, notification, More.
        val list = mutableListOf<NavigationObject>()
        try {
            // Nếu là hệ NewFeed thì hiển thị NewsFeed
            if (MISACommon.haveAppPermission(getString(R.string.key_news_feed), user.applications.orEmpty())) {
                val newFeedTab = NavigationObject(
                    getString(R.string.app_news_feed),
                    R.drawable.ic_newsfeed,
                    R.drawable.ic_newsfeed_active,
                    0,
                    true
                )
                list.add(newFeedTab)
            }
            // Nếu có quyền danh bạ thì hiển thị tab danh bạ
            if (MISACommon.haveAppPermission(getString(R.string.key_contact), user.applications.orEmpty())) {
                // The last argument here is true only when the news feed tab is absent, that is
                // when contact comes first.
                val contactTab = NavigationObject(
                    getString(R.string.contact),
                    R.drawable.ic_contact,
                    R.drawable.ic_contact_active,
                    0,
                    !MISACommon.haveAppPermission(getString(R.string.key_news_feed), user.applications.orEmpty())
                )
                list.add(contactTab)
            }

            // A report tab appears when any of the four flags is true. initViewpager adds a report
            // page for every such combination, so the two lists keep the same length.
            if (AppPreferences.getBoolean(
                    "CAN_VIEW_DASH_BROAD"
                )
                || AppPreferences.getBoolean(
                    "CAN_VIEW_HUMAN_RESOURCE"
                )
                || AppPreferences.getBoolean(
                    "CAN_VIEW_REPORT_TIME_SHEET"
                )
                || AppPreferences.getBoolean(
                    "CAN_VIEW_REPORT_PAYROLL"
                )
            ) {
                // Báo cáo
                val report = NavigationObject(
                    getString(R.string.menu_report),
                    R.drawable.ic_chart,
                    R.drawable.ic_chart_active,
                    0,
                    false
                )
                list.add(report)
            }

            // Thông báo
            val alert = NavigationObject(
                getString(R.string.intro_title_4),
                R.drawable.ic_bell,
                R.drawable.ic_bell_active,
                0,
                false
            )
            list.add(alert)
            // Menu khác
            list.add(
                NavigationObject(
                    getString(R.string.more),
                    R.drawable.ic_7,
                    R.drawable.ic_7_blue,
                    0,
                    false
                )
            )
        } catch (e: Exception) {
            // If an exception occurs, the tabs added so far are still returned.
            MISACommon.handleException(e)
        }

        // The first entry is flagged as selected whatever the constructors were given, matching
        // pager page 0, which is shown first.
        list.firstOrNull()?.isSelect = true
        return list
    }

    /**
     * Làm mới tab thông báo khi có push notify
     */
    private fun insertNotification(notifyItem: NewFeedNotificationEntity) {
        try {
            // Nếu có tab notify
            if ((bottomBar.getAdapter()?.itemCount ?: 0) > 0) {
                // Bottom bar item count minus 2 is the notification tab. The same index in
                // fragmentList holds NewFeedNotificationFragment because both lists are built
                // alike; for example, five tabs give index 3. The ?: 2 fallback only applies if
                // the adapter becomes null between the two reads, and the type check below still
                // guards the refresh.
                val tabChildEntity = fragmentList[(bottomBar.getAdapter()?.itemCount ?: 2) - 2]
                // Nếu là tab thông báo
                if (tabChildEntity is NewFeedNotificationFragment) {
                    (tabChildEntity as? NewFeedNotificationFragment)?.refreshData()
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Reselecting the current tab posts EventReselectTab carrying that page's tabToScroll. Any
     * selection then updates the bar and moves the pager without animation. Only
     * NullPointerException is caught, so other exceptions, such as a position outside
     * fragmentList, reach the caller.
     */
    fun setCurrentTabSelect(position: Int) {
        try {
            if (bottomBar.adapter != null) {
                // Nếu chọn lại tab hiện tại
                if (viewpager.currentItem == position) {
                    // Bắn sự kiện scroll
                    EventBus.getDefault().post(EventReselectTab(fragmentList[position].tabToScroll))
                }
                bottomBar.getAdapter()?.setSelectedTab(position)
                viewpager.setCurrentItem(position, false)
            }
        } catch (e: NullPointerException) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Ẩn/hiện thanh tab
     *
     * @param isVisible
     */
    fun setVisibleTabBar(isVisible: Boolean) {
        // Shows or hides the whole lnTabBar container. GONE also frees the space it takes in the
        // layout.
        try {
            lnTabBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Ẩn/hiện popup chọn loại báo cáo
     *
     * @param isHidden bắt buộc ẩn
     */
    fun onChooseDashboardType(isHidden: Boolean = false) {
        try {
            // Toggles the report popup: visible becomes gone and any other state becomes visible.
            // isHidden=true forces gone whatever the current state.
            layoutChoosePopupChart.visibility =
                if (layoutChoosePopupChart.visibility == View.VISIBLE || isHidden) View.GONE else View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Ẩn/hiện popup chọn loại newfeed
     *
     * @param isHidden bắt buộc ẩn
     */
    fun onChooseNewfeedType(isHidden: Boolean = false) {
        try {
            // Same toggle rule for the news-feed popup, layoutChoosePopup.
            layoutChoosePopup.visibility =
                if (layoutChoosePopup.visibility == View.VISIBLE || isHidden) View.GONE else View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy danh sách ứng dụng thành công
     * Nếu quyền newfeed hoặc danh bạ thay đổi thì khởi tạo lại màn hình
     *
     * @param listAppOld
     */
    override fun getListAppSuccess(listAppOld: String) {

        // Only news feed and contact access change which tabs exist, so only a change in either
        // one restarts the screen. Example: gaining contact access while news feed is unchanged
        // makes the second comparison differ. CACHE_ORGANIZATION is then cleared and MainActivity
        // is started at the root through navigator. The delayed processGetInstallApp call is
        // posted before the check, so it runs in both cases.
        try {
            val listAppNew = AppPreferences.cacheUser.applications ?: ""
            Handler().postDelayed({
                personalFragment?.processGetInstallApp()
            }, 2500)
            if (MISACommon.haveAppPermission(getString(R.string.key_news_feed), listAppNew) == MISACommon.haveAppPermission(getString(R.string.key_news_feed), listAppOld) &&
                MISACommon.haveAppPermission(getString(R.string.key_contact), listAppNew) == MISACommon.haveAppPermission(getString(R.string.key_contact), listAppOld)
            ) {
                // không khởi tạo lại ứng dụng
                return
            }
            // Quyền thay đổi thì khởi tạo lại để load lại danh sách
            AppPreferences.setString("CACHE_ORGANIZATION", "")
            navigator.startActivityAtRoot(MainActivity::class.java)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tăng số lượng thông báo và làm mới tab thông báo khi có push notify
     *
     * @param event
     */
    @Subscribe
    fun onInCreateNotificationCount(event: EventInCreateNotificationCount) {
        // The two steps are in separate try blocks, so a failure while raising the badge still
        // lets the notification page refresh.
        try {
            increaseNotificationCount()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
        try {
            insertNotification(event.notify)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tăng số lượng notification cho tab thông báo
     */
    private fun increaseNotificationCount() {
        // Raises the notification tab's badge by one and redraws only that item with
        // notifyItemChanged. Example: a badge of 4 becomes 5.
        try {
            // Nếu có tab notify
            if ((bottomBar.getAdapter()?.itemCount ?: 0) > 0) {
                val tabIndex = (bottomBar.getAdapter()?.itemCount ?: 2) - 2
                val count = bottomBar.getAdapter()?.getItem(tabIndex)?.count ?: 0
                bottomBar.getAdapter()?.getItem(tabIndex)?.count = count.plus(1)
                bottomBar.getAdapter()?.notifyItemChanged(tabIndex)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị số lượng notification cho tab thông báo
     */
    fun displayNotificationCount(count: Int) {
        // Sets the badge to the given count instead of adjusting it. The tab index rule is the
        // same as in increaseNotificationCount.
        try {

            // Nếu có tab notify
            if ((bottomBar.getAdapter()?.itemCount ?: 0) > 0) {
                val tabIndex = (bottomBar.getAdapter()?.itemCount ?: 2) - 2
                bottomBar.getAdapter()?.getItem(tabIndex)?.count = count
                bottomBar.getAdapter()?.notifyItemChanged(tabIndex)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Giảm số lượng notification cho tab thông báo
     */
    fun decreaseNotificationCount() {
        try {

            // Nếu có tab notify
            if ((bottomBar.getAdapter()?.itemCount ?: 0) > 0) {
                // Lowers the badge by one but never below zero from a non-negative start. Example:
                // 3 becomes 2, and 0 stays 0.
                val tabIndex = (bottomBar.getAdapter()?.itemCount ?: 2) - 2
                val count = bottomBar.getAdapter()?.getItem(tabIndex)?.count ?: 0
                bottomBar.getAdapter()?.getItem(tabIndex)?.count = if (count >= 1) count.minus(1) else count
                bottomBar.getAdapter()?.notifyItemChanged(tabIndex)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Mở chi tiết bài viết khi intent từ deep link
     *
     * @param intent
     */
    private fun processIntentFromDeepLink(intent: Intent?) {
        // Reads a PostEntity as JSON from KEY_DEEP_LINK and opens PostDetailActivity with it under
        // POST_ITEM. An absent or empty extra does nothing. initView calls this 1500 ms after
        // setup, and onNewIntent calls it at once with the new intent.
        try {
            val jsonString = intent?.getStringExtra("KEY_DEEP_LINK")
            if (!jsonString.isNullOrEmpty()) {
                val postItem = MISACommon.convertJsonToObject(jsonString, PostEntity::class.java)
                // Khởi tạo intent
                val intentPostDetail = Intent(this, PostDetailActivity::class.java)
                // Truyền đối tượng sang màn hình chi tiết bài viết
                intentPostDetail.putExtra("POST_ITEM", postItem)

                navigator.startActivity(intentPostDetail)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Bắn sự kiện to detail notification khi intent từ push
     */
    private fun processIntentFromPush() {
        // Acts only when the launching intent has FROM_PUSH=true and non-empty PUSH_DATA_FROM_PUSH
        // JSON. It reads getIntent, and onNewIntent neither calls it nor replaces that intent, so
        // only the launch intent's push data is handled.
        try {
            if (intent != null) {
                val isIntentFromPush = intent.getBooleanExtra("FROM_PUSH", false)
                // Nếu mở app từ push notify
                if (isIntentFromPush) {
                    val pushData = intent.getStringExtra("PUSH_DATA_FROM_PUSH")
                    if (!pushData.isNullOrEmpty()) {
                        // A null conversion result fails the !! check, and the outer catch ends
                        // the handling before any navigation.
                        val notifyItem = MISACommon.convertJsonToObject(pushData, NewFeedNotificationEntity::class.java)!!
                        // Để bắn thẳng sang màn hình detail thì truyền object NewFeedNotificationEntity đi
                        navigateNotification(notifyItem)
                        // Navigation happens first. The notification is then marked viewed and the
                        // badge lowered only when it has a non-empty id. This runs inside an inner
                        // try, so a failure here does not affect the screen already started.
                        try {
                            if (!MISACommon.isNullOrEmpty(notifyItem.id?.toString())) {
                                mPresenter.updateViewNotify(notifyItem)
                                // Giảm số lượng notification của tab thông báo
                                decreaseNotificationCount()
                            }
                        } catch (ex: java.lang.Exception) {
                            MISACommon.handleException(ex)
                        }

                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Wraps getIntentWhenAppOnForceGround in its own catch, so processIntentFromPush goes on to
     * the viewed-marking step even if dispatch throws.
     */
    private fun navigateNotification(notify: NewFeedNotificationEntity) {
        try {
            getIntentWhenAppOnForceGround(notify)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Mở hồ sơ: chi tiết theo nhóm cấu hình nếu có, nếu không thì màn hình hồ sơ chính
     */
    private fun processNavigateProfile(rawDataEntity: NewFeedNotificationRawData?) {
        try {
            // A non-empty groupConfigIDs opens ProfileDetailActivity with the value parsed as an
            // Int; for example, "12" is passed as 12. Text that is not a whole number throws
            // NumberFormatException into the catch, and nothing opens. An empty or missing value
            // opens ProfileMainActivity instead. Both paths call startActivity directly rather
            // than going through navigator.
            if (!rawDataEntity?.groupConfigIDs.isNullOrEmpty()) {
                val intent = Intent(this, ProfileDetailActivity::class.java).putExtra("IS_NOTIFICATION_PROFILE", true)
                startActivity(intent.putExtra("GROUP_CONFIG_IDS", (rawDataEntity?.groupConfigIDs ?: "0").toInt()))
            } else {
                startActivity(Intent(this, ProfileMainActivity::class.java))
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Điều hướng theo action của thông báo
     */
    //region Intent when App on forceground
    private fun getIntentWhenAppOnForceGround(notifyItem: NewFeedNotificationEntity) {
        try {

            // Dispatches on the action string from rawDataEntity using exact, case-sensitive
            // matches. Each branch builds and starts one screen, and any action not listed falls
            // through to postDetailBlock. A null rawDataEntity gives a null action and takes the
            // first branch.
            when (notifyItem.rawDataEntity?.action) {
                null -> {
                    // With no action, only a notification that carries processExecutionID leads
                    // anywhere: it opens OverviewProcessActivity with ID_DETAIL_REQUEST set to 1.
                    // Otherwise nothing opens.
                    try {
                        // process intent process here
                        if (notifyItem.rawDataEntity?.processExecutionID != null) {
                            val intent = Intent(this@MainActivity, OverviewProcessActivity::class.java)
                            intent.putExtra("ID_DETAIL_REQUEST", 1)
                            intent.putExtra("Process_Id", notifyItem.rawDataEntity?.processExecutionID ?: 0)
                            Log.e("notify.rawDataEntity?.ProcessExecutionID=", notifyItem.rawDataEntity?.processExecutionID.toString())
                            navigator.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    return
                }
                "CancelBooking", "InsertService", "UpdateBooking", "CancelService", "RequestApprove", "DeteleBooking",
                "RefuseApprove", "RemindEvent", "UpdateEvent", "Approved", "InsertEvent", "ChangeService" ->
                {
                    // Đặt phòng họp: cần quyền phòng họp
                    try {
                        // Room booking actions reach toDetailCnB only when some entry of the
                        // semicolon-separated app list contains the room booking key as a
                        // substring. Otherwise an error toast is shown. An empty or null app list
                        // does neither.
                        val listApp = AppPreferences.cacheUser.applications
                        if (!listApp.isNullOrEmpty()) {
                            val listAppID = listApp.split(";")
                            if (listAppID.any { it.contains(getString(R.string.key_room_booking)) }) {
                                toDetailCnB(notifyItem)
                            } else {
                                MISACommon.showToastError(applicationContext, getString(R.string.no_key_room_booking_permission))
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    return
                }
                "Aprrover_ChangeShift_Update_Employee",  //PheDuyet_DoiCa_CapNhat_NhanVien

                "Aprrover_ChangeShift_Update_Other",

                "Aprrover_LateInEarlyOut_Update_Employee",  //PheDuyet_PheDuyetVaoMuonRaSom_CapNhat_NhanVien

                "Aprrover_LateInEarlyOut_Update_Other",  //PheDuyet_PheDuyetVaoMuonRaSom_CapNhat_Khac

                "Aprrover_MissionAllowance_Update_Employee",  //PheDuyet_PhePhuCapCong_CapNhat_NhanVien

                "Aprrover_MissionAllowance_Update_Other",  //PheDuyet_PhePhuCapCong_CapNhat_Khac

                "Aprrover_OverTime_Update_Employee",  //PheDuyet_DangKyLamThem_CapNhat_NhanVien

                "Aprrover_OverTime_Update_Other",  //PheDuyet_DangKyLamThem_CapNhat_Khac

                "Aprrover_Attendance_Update_Employee",  //PheDuyet_DiNghiVeSom_CapNhat_NhanVien

                "Aprrover_Attendance_Update_Other",  //PheDuyet_DiNghiVeSom_CapNhat_Khac

                "Aprrover_UpdateTimeKeeper_Update_Employee",  //PheDuyet_BoSungChamCong_CapNhat_NhanVien

                "Aprrover_UpdateTimeKeeper_Update_Other",

                "Timesheet_ChangeShift_Update_Employee",  //ChamCong_PheDuyetDoiCa_CapNhat_NhanVien

                "Timesheet_ChangeShift_Update",  //ChamCong_PheDuyetDoiCa_CapNhat

                "Timesheet_ChangeShift_Created_Approver",  //ChamCong_PheDuyetDoiCa_DuocTao_NguoiPheDuyet

                "Timesheet_ChangeShift_Created",  //ChamCong_PheDuyetDoiCa_DuocTao

                "Timesheet_ChangeShift_ShiftChanger",

                "Timesheet_LateInEarlyOut_Update_Employee",  //ChamCong_PheDuyetVaoMuonRaSom_CapNhat_NhanVien

                "Timesheet_LateInEarlyOut_Update",  //ChamCong_PheDuyetVaoMuonRaSom_CapNhat

                "Timesheet_LateInEarlyOut_Relation",  //ChamCong_PheDuyetVaoMuonRaSom_DuocTao_LienQuan

                "Timesheet_LateInEarlyOut_Created_Approver",  //ChamCong_PheDuyetVaoMuonRaSom_DuocTao_NguoiPheDuyet

                "Timesheet_MissionAllowance_Update_Employee",  //ChamCong_PheDuyetPhuCapCong_CapNhat_NhanVien

                "Timesheet_MissionAllowance_Update",  //ChamCong_PheDuyetPhuCapCong_CapNhat

                "Timesheet_MissionAllowance_EmployeeMission",  //ChamCong_PheDuyetPhuCapCong_DuocTao_NhanVienCong

                "Timesheet_MissionAllowance_Relation",  //ChamCong_PheDuyetPhuCapCong_DuocTao_LienQuan

                "Timesheet_MissionAllowance_Supporter",  //ChamCong_PheDuyetPhuCapCong_DuocTao_NguoiHoTro

                "Timesheet_MissionAllowance_Created_Approver",  //ChamCong_PheDuyetPhuCapCong_DuocTao_NguoiPheDuyet

                "Timesheet_OverTime_Update_Employee",  //ChamCong_PheDuyetDangKyLamThem_CapNhat_NhanVien

                "Timesheet_OverTime_Update",  //ChamCong_PheDuyetDangKyLamThem_CapNhat

                "Timesheet_OverTime_Created_Approver",  //ChamCong_PheDuyetDangKyLamThem_DuocTao_NguoiPheDuyet

                "Timesheet_Attendance_Update_Employee",  //ChamCong_PheDuyetDiNghiVeSom_CapNhat_NhanVien

                "Timesheet_Attendance_Update",  //ChamCong_PheDuyetDiNghiVeSom_CapNhat

                "Timesheet_Attendance_Relation",  //ChamCong_PheDuyetDiNghiVeSom_DuocTao_LienQuan

                "Timesheet_Attendance_Substitute",  //ChamCong_PheDuyetDiNghiVeSom_DuocTao_NguoiThayThe

                "Timesheet_Attendance_Created_Approver",  //ChamCong_PheDuyetDiNghiVeSom_DuocTao_NguoiPheDuyet

                "Timesheet_UpdateTimeKeeper_Update_Employee",  //ChamCong_PheDuyetBoSungChamCong_CapNhat_NhanVien

                "Timesheet_UpdateTimeKeeper_Update",  //ChamCong_PheDuyetBoSungChamCong_CapNhat

                "Timesheet_UpdateTimeKeeper_Created",  //ChamCong_PheDuyetBoSungChamCong_DuocTao

                "Timesheet_TimeKeeperSummary_Created",

                "Employee_ChangeShift_Update",  //NhanVien_PheDuyetDoiCa_CapNhat

                "Employee_LateInEarlyOut_Update",  //NhanVien_PheDuyetVaoMuonRaSom_CapNhat

                "Employee_MissionAllowance_Update",  //NhanVien_PheDuyetPhuCapCong_CapNhat

                "Employee_OverTime_Update",  //NhanVien_PheDuyetDangKyLamThem_CapNhat

                "Employee_Attendance_Update",  //NhanVien_PheDuyetDiNghiVeSom_CapNhat

                "Employee_UpdateTimeKeeper_Update",  //NhanVien_PheDuyetBoSungChamCong_CapNhat

                "Employee_ChangeShift_Created_HR",  //NhanVien_PheDuyetDoiCa_DuocTao_HR

                "Employee_ChangeShift_Approved_Orther", "Employee_ChangeShift_Approved_EmployeeSelf",
                "Employee_ChangeShift_ChangeApprover_EmployeeSelf", "Employee_ChangeShift_Reject_EmployeeSelf",
                "Employee_ChangeShift_Reject_Orther", "Employee_ChangeShift_Approved_HR",
                "Employee_ChangeShift_Approved_ShiftChanger", "Employee_ChangeShift_Reject_ShiftChanger",
                "Employee_ChangeShift_Reject_HR",

                "Employee_LateInEarlyOut_Approved_Orther",  //NhanVien_PheDuyetVaoMuonRaSom_DuocDuyet_Khac

                "Employee_LateInEarlyOut_Approved_EmployeeSelf",  //NhanVien_PheDuyetVaoMuonRaSom_DuocDuyet

                "Employee_LateInEarlyOut_Reject_Orther", "Employee_LateInEarlyOut_Reject_EmployeeSelf",
                "Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf",

                "Employee_MissionAllowance_ChangeApprover_EmployeeSelf",  //NhanVien_PheDuyetPhuCapCong_DoiNguoiDuyet

                "Employee_MissionAllowance_Reject_Orther",  //NhanVien_PheDuyetPhuCapCong_DuocTuChoi_Khac

                "Employee_MissionAllowance_Reject_EmployeeSelf",  //NhanVien_PheDuyetPhuCapCong_DuocTuChoi

                "Employee_MissionAllowance_Created_HR",  //NhanVien_PheDuyetPhuCapCong_DuocTao_HR

                "Employee_MissionAllowance_Approved_Orther",  //NhanVien_PheDuyetPhuCapCong_DuocDuyet_Khac

                "Employee_MissionAllowance_Approved_EmployeeSelf",  //NhanVien_PheDuyetPhuCapCong_DuocDuyet

                "Employee_OverTime_ChangeApprover_EmployeeSelf",  //NhanVien_PheDuyetDangKyLamThem_DoiNguoiDuyet

                "Employee_OverTime_Reject_Orther",  //NhanVien_PheDuyetDangKyLamThem_DuocTuChoi_Khac

                "Employee_OverTime_Reject_EmployeeSelf",  //NhanVien_PheDuyetDangKyLamThem_DuocTuChoi

                "Employee_OverTime_Approved_Orther",  //NhanVien_PheDuyetDangKyLamThem_DuocDuyet_Khac

                "Employee_OverTime_Approved_EmployeeSelf",  //NhanVien_PheDuyetDangKyLamThem_DuocDuyet

                "Employee_OverTime_Created_Together",

                "Employee_Attendance_ChangeApprover_EmployeeSelf",  //NhanVien_PheDuyetDiNghiVeSom_DoiNguoiDuyet

                "Employee_Attendance_Reject_Orther",  //NhanVien_PheDuyetDiNghiVeSom_DuocTuChoi_Khac

                "Employee_Attendance_Approved_Orther",  //NhanVien_PheDuyetDiNghiVeSom_DuocDuyet_Khac

                "Employee_Attendance_Reject_EmployeeSelf",  //NhanVien_PheDuyetDiNghiVeSom_DuocTuChoi

                "Employee_Attendance_Approved_EmployeeSelf",  //NhanVien_PheDuyetDiNghiVeSom_DuocDuyet

                "Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf",  //NhanVien_PheDuyetBoSungChamCong_DoiNguoiDuyet

                "Employee_UpdateTimeKeeper_Reject_HR",  //NhanVien_PheDuyetBoSungChamCong_DuocTuChoi_HR

                "Employee_UpdateTimeKeeper_Reject_EmployeeSelf",  //NhanVien_PheDuyetBoSungChamCong_DuocTuChoi

                "Employee_UpdateTimeKeeper_Created_HR",  //NhanVien_PheDuyetBoSungChamCong_DuocTao_HR

                "Employee_UpdateTimeKeeper_Approved_HR",  //NhanVien_PheDuyetBoSungChamCong_DuocDuyet_HR

                "Employee_UpdateTimeKeeper_Approved_EmployeeSelf",  //NhanVien_PheDuyetBoSungChamCong_DuocDuyet

                "Employee_Time_Keeping_Remote_Reject",  //NhanVien_ChamCongTuXa_DuocTuChoi

                "Employee_Time_Keeping_Remote_Approved",

                "Employee_Question_Salary",  //NhanVien_CauHoiCongTacVienGioLuong

                "Employee_TimeKeeperSummary_Confirm",  //NhanVien_NhanVienXacNhanCham

                "Manager_Create_RegisterShift", "Manager_Edit_RegisterShift",

                "HR_Feedback_Promissory_Salary", "HR_Update_Promissory_Salary", "Confirm_Promissory_Salary",
                "Salary_Has_Been_Paid", "HR_Move_TimesheetSummary_ToPayroll",

                "HR_LateInEarlyOut_Reject_EmployeeSelf", "HR_LateInEarlyOut_Approved_Orther", "HR_LateInEarlyOut_Reject_Orther", "HR_LateInEarlyOut_Approved_EmployeeSelf",
                "HR_MissionAllowance_Reject_EmployeeSelf", "HR_MissionAllowance_Approved_Orther", "HR_Created_Attendance_Substitute", "HR_Created_LateInEarlyOut_Approver", "HR_MissionAllowance_Reject_Orther", "HR_Attendance_Approved_EmployeeSelf", "HR_Created_OverTime_Together", "HR_Created_MissionAllowance_Approver", "HR_UpdateTimeKeeper_Approved_EmployeeSelf", "HR_Created_UpdateTimeKeeper", "HR_ChangeShift_Reject_EmployeeSelf", "HR_Created_Attendance_Approver", "HR_Attendance_Reject_EmployeeSelf", "HR_Created_Attendance_Relation", "HR_OverTime_Approved_Orther", "HR_OverTime_Approved_EmployeeSelf", "HR_MissionAllowance_Approved_EmployeeSelf", "HR_UpdateTimeKeeper_Reject_EmployeeSelf", "HR_ChangeShift_Approved_Orther", "HR_Created_ChangeShift", "HR_Attendance_Approved_Orther", "HR_Created_MissionAllowance_EmployeeMission", "HR_OverTime_Reject_EmployeeSelf", "HR_ChangeShift_Reject_Orther", "HR_OverTime_Reject_Orther", "HR_Created_OverTime_Approver", "HR_ChangeShift_Approved_EmployeeSelf", "HR_Created_ChangeShift_ShiftChanger", "HR_Created_MissionAllowance_Relation", "HR_Created_MissionAllowance_Supporter",
                "HR_Created_LateInEarlyOut_Relation", "HR_Attendance_Reject_Orther"
                    -> {

                    // Điều hướng đến màn hình detail
                    toDetailCnB(notifyItem)
                    // All timesheet, approval, employee, shift, salary and HR actions listed above
                    // share toDetailCnB, which forwards typeNavigateScreen, the raw ids, month,
                    // year and the action to DetailCnBActivity.
                    // Employee_Time_Keeping_Remote_Reject and _Approved land here, while the bare
                    // Employee_Time_Keeping_Remote has its own branch below.
                    return
                }
                "HR_Create_TakeLeavePlanSummary" ->
                {
                    Intent()
                    return
                }
                "Employee_Time_Keeping_Remote" ->
                {
                    // Only this exact action opens TimeKeepingActivity, and it passes no extras.
                    navigator.startActivity(Intent(this@MainActivity, TimeKeepingActivity::class.java))
                    return
                }
                "Newsfeed_Delete_Adminstrator_Group", "Newsfeed_Request_Join_Group", "Newsfeed_Reject_Join_Group", "Newsfeed_Invite_Me_Join_Group", "Newsfeed_Change_Config_Group", "Newsfeed_Merge_Request_Join_Group", "Newsfeed_Approval_Join_Group", "Newsfeed_Add_Adminstrator_Group", "Newsfeed_People_Join_Group", "Newsfeed_Merge_People_Join_Group", "Newsfeed_Delete_People_Group", "Newsfeed_Add_People_Group" ->  //NewFeed
                {
                    // Group-related news feed actions open EmptyGroupActivity. emptyGroupBlock
                    // adds extra data only for the invitation action.
                    emptyGroupBlock(notifyItem)
                    return
                }
                "Process_MovePreviousInvolved", "Process_Reassigned", "Process_CommentPersonWaiting", "Process_CommentTag", "Process_CancelInvolved", "Process_RejectedAndFinish", "Process_RejectedAndFinishInvoled", "Process_SendExecution", "Process_Remind_Process", "Process_Approved", "Process_AddPeopleInvolved", "Process_Reassigned_WaitingExecutor", "Process_CompleteApprovalCreated", "Process_CancelSign", "Process_ApprovedCreated", "RunScheduleProcess", "Process_CompleteInvolved", "Process_RemovePeopleInvolved", "Process_CompleteCreated", "Process_CommentPersonWaiting_Group", "Process_CancelApprove", "Process_CommentCreator_Group", "Process_MoveNextInvolved", "Process_CompleteSignAndDone", "Process_CompleteSignAndNext", "Process_ApprovedInvolved", "Process_CommentCreator", "Process_CompleteApprovalInvolved", "Process_RejectedAndFinishCreated", "Process_CommentTag_Group", "Process_RejectedInvoled", "Process_MoveNextCreated", "Process_MovePrevious", "Process_MoveNext", "Process_CancelCreated", "Process_RejectedCreated", "Process_RejectSign", "Process_Rejected", "Process_MovePreviousCreated" ->  //Process
                {
                    // Opens the same screen as the null-action branch, except that a missing
                    // processExecutionID is sent as 0 instead of skipping navigation.
                    try {
                        // process intent process here
                        val intent = Intent(this@MainActivity, OverviewProcessActivity::class.java)
                        intent.putExtra("ID_DETAIL_REQUEST", 1)
                        intent.putExtra("Process_Id", notifyItem.rawDataEntity?.processExecutionID ?: 0)
                        Log.e("notify.rawDataEntity?.ProcessExecutionID=", notifyItem.rawDataEntity?.processExecutionID.toString())
                        navigator.startActivity(intent)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    return
                }
                "Newsfeed_Notify_Birthday_Second", "Newsfeed_Notify_Birthday", "Newsfeed_Notify_Birthday_Multiple" ->  //NewFeed
                {
                    // Birthday notifications open the notification detail screen with no extras;
                    // the method it calls does not read notifyItem.
                    toDetailNewFeedNotificationDetailActivityTypeBirthday(notifyItem)
                    return
                }
                "Newsfeed_Notify_EmployeeHired", "Newsfeed_Notify_EmployeeHired_Second", "Newsfeed_Notify_EmployeeHired_Multiple",
                "Newsfeed_Notify_EmployeeTrial", "Newsfeed_Notify_EmployeeTrial_Second", "Newsfeed_Notify_EmployeeTrial_Multiple",
                "Newsfeed_Notify_Accomplishment", "Newsfeed_Notify_Accomplishment_Second", "Newsfeed_Notify_Accomplishment_Multiple",
                "Newsfeed_Notify_AccomplishmentDepartment", "Newsfeed_Notify_AccomplishmentDepartment_Second", "Newsfeed_Notify_AccomplishmentDepartment_Multiple",
                "Newsfeed_Notify_Transfer", "Newsfeed_Notify_Transfer_Second", "Newsfeed_Notify_Transfer_Multiple",
                "Newsfeed_Notify_EmployeeBoredNews", "Newsfeed_Notify_EmployeeBoredNews_Second", "Newsfeed_Notify_EmployeeBoredNews_Multiple",
                "Newsfeed_Notify_EmployeeIncident", "Newsfeed_Notify_EmployeeIncident_Second", "Newsfeed_Notify_EmployeeIncident_Multiple",
                "Newsfeed_Notify_EmployeeHasChild", "Newsfeed_Notify_EmployeeHasChild_Second", "Newsfeed_Notify_EmployeeHasChild_Multiple",
                "Newsfeed_Notify_Promotion", "Newsfeed_Notify_Promotion_Second", "Newsfeed_Notify_Promotion_Multiple",
                "Newsfeed_Notify_Married", "Newsfeed_Notify_Married_Second", "Newsfeed_Notify_Married_Multiple",
                "Newsfeed_Notify_EmployeeTermination", "Newsfeed_Notify_EmployeeTermination_Second", "Newsfeed_Notify_EmployeeTermination_Multiple",
                "Newsfeed_Notify_RewardInitiative", "Newsfeed_Notify_RewardInitiative_Second", "Newsfeed_Notify_RewardInitiative_Multiple",
                "Newsfeed_Notify_Authorization ", "Newsfeed_Notify_Authorization_Second", "Newsfeed_Notify_Authorization_Multiple" ->  //NewFeed
                {
                    // The _Second and _Multiple variants of each news event share this branch with
                    // the base action, and all of them open the same detail screen.
                    toDetailNewFeedNotificationDetailActivity(notifyItem)
                    return
                }
                "Newsfeed_Reply_GreetingCard", "Newsfeed_Send_GreetingCard" ->  //NewFeed
                {
                    giftBlock(notifyItem)
                    return
                }
                "Newsfeed_Notify_Approve_Post", "Newsfeed_Notify_Approve_Multiple_Post" ->  //NewFeed
                {
                    // Post approval notifications only show a warning dialog built from the
                    // please_use_web_version text.
                    webVersionWarning()
                    return
                }

                "PushEmployeeSendRequest",
                "PushEmployeeStopGetRequest" ->
                {
                    welfareBlock(notifyItem)
                    return
                }

                "PushEmployeeSendRequestUniform",
                "PushEmployeeStopGetRequestUniform" ->
                {
                    uniformBlock(notifyItem)
                    return
                }

                "Newsfeed_Request_Me_Approve_Initiative" ->
                {
                    // Shows a warning dialog with InitiativeWebVersionWarningListener. This branch
                    // and the profile branch below have no return, which changes nothing because
                    // the when is the last statement in the try.
                    val dialog = DialogWarning.newInstance(null, getString(R.string.please_use_web_version_initiative))
                    dialog.onClickAccept = InitiativeWebVersionWarningListener()
                    dialog.show(supportFragmentManager)
                }
                "EmployeeUpdateProfile",
                "RejectEmployeeSelfService",
                "RejectAllEmployeeSelfService",
                "EditEmployeeSelfService",
                "RejectAllEmployeeSelfServiceWithReason",
                "RejectEmployeeSelfServiceWithReason",
                "ApprovalAllEmployeeSelfService",
                "ApprovalEmployeeSelfService",
                "PushToEmployeeUpdateProfile" ->
                {
                    // Employee self-service and profile actions go to processNavigateProfile,
                    // which chooses the detail or the main profile screen based on groupConfigIDs.
                    processNavigateProfile(notifyItem.rawDataEntity)
                }
                else ->
                {
                    // Any action not listed above opens PostDetailActivity, built from the raw
                    // post fields.
                    postDetailBlock(notifyItem)
                    return
                }
            }
        }
        catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Mở màn hình đồng phục
     */
    private fun uniformBlock(notifyItem: NewFeedNotificationEntity) {
        // UNIFORM_ID takes uniformID and falls back to uniformPeriodID when uniformID is null.
        // Unlike welfareBlock, this method has no catch of its own, so an exception reaches the
        // catch in getIntentWhenAppOnForceGround.
        val roomBookingFilterIntent = Intent(this, UniformActivity::class.java)
        roomBookingFilterIntent.putExtra("UNIFORM_ID", notifyItem.rawDataEntity?.uniformID ?: notifyItem.rawDataEntity?.uniformPeriodID)
        navigator.startActivity(roomBookingFilterIntent)
    }

    /**
     * Mở màn hình phúc lợi
     */
    private fun welfareBlock(notifyItem: NewFeedNotificationEntity) {
        try {
            // Khởi tạo intent
            val intentNotifyDetailActivity = Intent(this, WelfareMainActivity::class.java)
            // Welfare_Id carries benefitID, which may be null. The welfare screen opens either
            // way.
            intentNotifyDetailActivity.putExtra(
                "Welfare_Id",
                notifyItem.rawDataEntity?.benefitID
            )

            navigator.startActivity(intentNotifyDetailActivity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Mở màn hình nhóm
     */
    private fun emptyGroupBlock(notifyItem: NewFeedNotificationEntity) {
        // The intent is created outside the try, so if filling in extras fails, the group screen
        // still opens with the extras already set. Only Newsfeed_Invite_Me_Join_Group adds
        // IS_INVITED and SENDER_NAME.
        val emptyGroupIntent = Intent(this, EmptyGroupActivity::class.java)
        try {
            emptyGroupIntent.putExtra(
                MISAConstant.GROUP_ID,
                notifyItem.rawDataEntity?.groupID
            )
            if (notifyItem.rawDataEntity?.action.orEmpty() == "Newsfeed_Invite_Me_Join_Group") {
                emptyGroupIntent.putExtra(
                    MISAConstant.IS_INVITED,
                    true
                )
                emptyGroupIntent.putExtra(
                    MISAConstant.SENDER_NAME,
                    notifyItem.senderName
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        navigator.startActivity(emptyGroupIntent)
    }

    /**
     * Mở người nhận/gửi/tất cả thiệp
     */
    private fun giftBlock(notifyItem: NewFeedNotificationEntity) {
        try {
            val intent = Intent(this, GiftMessageActivity::class.java)
            // Sends a one-item list of BirthdayCardEntity, made from the notification's stringId
            // and sender name, as Gson JSON under LIST_BIRTHDAY_CARD_ENTITY. FOR_RECEIVER is true
            // for Newsfeed_Send_GreetingCard and false for Newsfeed_Reply_GreetingCard. Both
            // checks read notifyItem.action rather than the rawDataEntity action the dispatcher
            // matched, and when neither matches the extra is left out.
            val birthdayList = arrayListOf(BirthdayCardEntity(id = notifyItem.stringId, Sender = notifyItem.senderName))
            val birthdayCardEntitys = Gson().toJson(birthdayList)
            val isForReceiver = notifyItem.action == "Newsfeed_Send_GreetingCard"
            //Gửi lời cảm ơn
            if (isForReceiver) {
                intent.putExtra("FOR_RECEIVER", true)
            } else if (notifyItem.action.orEmpty() == "Newsfeed_Reply_GreetingCard") {
                intent.putExtra("FOR_RECEIVER", false)
            }
            intent.putExtra("LIST_BIRTHDAY_CARD_ENTITY", birthdayCardEntitys)
            navigator.startActivity(intent)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Mở chi tiết bài viết
     */
    private fun postDetailBlock(notifyItem: NewFeedNotificationEntity) {
        // Khởi tạo đối tượng post
        val postItem = PostEntity()
        // Only postID, authorID and authorName are filled in, so PostDetailActivity receives a
        // PostEntity with just these three fields set.
        postItem.postID = notifyItem.rawDataEntity?.postID
        postItem.authorID = notifyItem.rawDataEntity?.authorID
        postItem.authorName = notifyItem.rawDataEntity?.authorName

        // Khởi tạo intent
        val intentNotifyDetailActivity = Intent(this, PostDetailActivity::class.java)
        // NEED_SCROLL_BOTTOM is true only when typeNavigateScreen is NAVIGATE_DETAIL_POST_COMMENT.
        // IS_SHOW_KEY_BROAD is sent as false in every case.
        val needScrollBottom = notifyItem.typeNavigateScreen == ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST_COMMENT
        intentNotifyDetailActivity.putExtra("IS_SHOW_KEY_BROAD", false)
        // Truyền đối tượng sang màn hình chi tiết bài viết
        intentNotifyDetailActivity.putExtra("POST_ITEM", postItem)
        intentNotifyDetailActivity.putExtra("NEED_SCROLL_BOTTOM", needScrollBottom)
        navigator.startActivity(intentNotifyDetailActivity)
    }

    /**
     * Cảnh báo cần dùng bản web
     */
    private fun webVersionWarning() {
        // The dialog is shown through supportFragmentManager, and WebVersionWarningListener
        // handles the accept button.
        val notificationPopup = DialogWarning.newInstance(null, getString(R.string.please_use_web_version))
        notificationPopup.onClickAccept = WebVersionWarningListener()
        notificationPopup.show(supportFragmentManager)
    }

    /**
     * Vào detail nhật ký chấm công, xin nghỉ phép, timesheet... của hệ C&B
     *
     * @param notifyItem
     */
    private fun toDetailCnB(notifyItem: NewFeedNotificationEntity) {
        try {
            val intent = Intent(this@MainActivity, DetailCnBActivity::class.java)
            val rawDataEntity = notifyItem.rawDataEntity
            //Mã loại không thể thiếu
            intent.putExtra(MISAConstant.ENUM_C_B, notifyItem.typeNavigateScreen)
            // The record id, id, month, year and action are passed as they are, nulls included.
            intent.putExtra(MISAConstant.Record_ID, rawDataEntity?.recordID)
            intent.putExtra(MISAConstant.ID, rawDataEntity?.id)
            intent.putExtra(MISAConstant.month, rawDataEntity?.month)
            intent.putExtra(MISAConstant.year, rawDataEntity?.year)
            intent.putExtra(MISAConstant.OVERTIME_ACTION, rawDataEntity?.action)
            // eventDetail is read as a JSON array of EventDetailTemp, and only the first element's
            // id is forwarded, as ROOM_BOOKING_id.
            val temp = MISACommon.convertJsonToList<EventDetailTemp>(rawDataEntity?.eventDetail ?: "", object : com.google.common.reflect.TypeToken<ArrayList<EventDetailTemp>>() {}.type)?.get(0)
            //Luồng push đặt phòng họp thông tin lấy về trong eventDetail
            intent.putExtra(MISAConstant.ROOM_BOOKING_id, temp?.id)
            intent.putExtra(MISAConstant.ROOM_BOOKING_EventId, rawDataEntity?.eventID)
            intent.putExtra(MISAConstant.ROOM_BOOKING_isRepeat, rawDataEntity?.isRepeat)
            try {
                // from_date and to_date are parsed from the day and hour joined by a space, in the
                // form dd/MM/yyyy HH:mm, and put as Date extras. A null part becomes the text null
                // and the parse throws; the inner catch then lets the intent open without these
                // two extras.
                intent.putExtra(MISAConstant.from_date, SimpleDateFormat("dd/MM/yyyy HH:mm").parse(String.format("%s %s", rawDataEntity?.fromDay, rawDataEntity?.fromHour)))
                intent.putExtra(MISAConstant.to_date, SimpleDateFormat("dd/MM/yyyy HH:mm").parse(String.format("%s %s", rawDataEntity?.toDay, rawDataEntity?.toHour)))
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            // Đăng ký ca: ngày lấy từ fromDate/toDate
            if (notifyItem.action == "Manager_Edit_RegisterShift" || notifyItem.action == "Manager_Create_RegisterShift") {
                // Shift registration actions replace both dates with fromDate and toDate in
                // dd/MM/yyyy form. A value that fails to parse here goes to the outer catch, and
                // no screen opens.
                intent.putExtra(MISAConstant.from_date, SimpleDateFormat("dd/MM/yyyy").parse(rawDataEntity?.fromDate))
                intent.putExtra(MISAConstant.to_date, SimpleDateFormat("dd/MM/yyyy").parse(rawDataEntity?.toDate))
            }
            navigator.startActivity(intent)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Mở chi tiết thông báo newfeed
     */
    private fun toDetailNewFeedNotificationDetailActivity(notifyItem: NewFeedNotificationEntity) {
        try {
            val intent = Intent(this, NewFeedNotificationDetailActivity::class.java)
            // LIST_ITEM carries the JSON of a newly created, empty NewFeedNotificationEntity, not
            // notifyItem. The notification itself is identified by HR_NOTIFY_ID and ACTION_NOTIFY.
            intent.putExtra(
                "LIST_ITEM",
                MISACommon.convertObjectToJson(NewFeedNotificationEntity())
            )
            intent.putExtra("HR_NOTIFY_ID", notifyItem.hrNotifyID)
            intent.putExtra("ACTION_NOTIFY", notifyItem.action)
            navigator.startActivity(intent)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Mở chi tiết thông báo sinh nhật
     */
    private fun toDetailNewFeedNotificationDetailActivityTypeBirthday(notifyItem: NewFeedNotificationEntity) {
        try {
            val intent = Intent(this, NewFeedNotificationDetailActivity::class.java)
            navigator.startActivity(intent)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
    //endregion

    /**
     * Update chat list
     *
     * @param updateChatEvent
     */
    @Subscribe
    fun onEvent(updateChatEvent: UpdateChatEvent?) {
        try {
            // Recounts unread conversations and pushes the new count to every tab fragment.
            getChatList()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Cập nhật thông báo đã xem
     * @param event
     */
    @Subscribe
    fun updateNotifyAsViewed(event: EventUpdateNotifyAsViewed) {
        try {
            // Passes the event's notification to the presenter to mark it viewed. The badge is not
            // changed here.
            mPresenter.updateViewNotify(event.notify)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Đánh dấu nhóm sticker đã tải trong cache
     */
    @Subscribe
    fun saveCacheEmotion(event: EventDownloadStickerDone) {
        // Loads the cached STICKERS JSON with Gson's TypeToken, sets isDownloaded on every group
        // whose stickerGroupName equals the downloaded group's name, and writes the whole list
        // back. A blank cache, or a list that parses as empty, leaves STICKERS untouched.
        try {

            //save cache
            var emotionGroupEntities: ArrayList<EmotionGroupEntity> =
                arrayListOf()
            val emotion = AppPreferences.getString("STICKERS")
            if (!emotion.isNullOrEmptyOrBlankValue()) {
                emotionGroupEntities =
                    MISACommon.convertJsonToList<EmotionGroupEntity>(
                        emotion ?: "",
                        object : TypeToken<ArrayList<EmotionGroupEntity>>() {}.type
                    ) ?: arrayListOf()
                if (!emotionGroupEntities.isNullOrEmpty()) {
                    for (emotionGroup in emotionGroupEntities) {
                        if (emotionGroup.stickerGroupName == event.stickerGroupEntity.stickerGroupName) {
                            emotionGroup.isDownloaded = true
                        }
                    }
                    AppPreferences.setString(
                        "STICKERS",
                        MISACommon.convertObjectToJson(
                            emotionGroupEntities
                        )
                    )
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching its registration in
        // initView. isBackground is set true here and set false again in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectReceiver)
        super.onDestroy()
        AMISApplication.isBackground = true
    }

    override fun getPresenter(): MainPresenter {
        // Each call builds a new MainPresenter with its own CompositeDisposable.
        return MainPresenter(this, CompositeDisposable())
    }

    override fun onNewIntent(intent: Intent?) {
        // Only the deep link extra of the new intent is processed. Push extras are read from
        // getIntent in processIntentFromPush, which is neither called here nor given this intent.
        super.onNewIntent(intent)
        //Đẩy đến màn hình newfeed
        processIntentFromDeepLink(intent)
    }

    override fun onResume() {
        super.onResume()
        // Each resume marks the app as being in the foreground and recounts chat. When the last
        // page, the personal tab, is showing, it also refreshes that tab's approval count.
        AMISApplication.isBackground = false
        getChatList()

        try {
            // Nếu đang mở tab info
            if (viewpager.currentItem == fragmentList.size - 1) {
                personalFragment?.getCnBCountApproval()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Fixed tab codes from 0 to 4. Actual pager positions come from initViewpager and shift when
     * tabs are left out; for example, without contact access the notification page is never at
     * position 3.
     */
    companion object {
        const val TYPE_NEWS = 0
        const val TYPE_CONTACT = 1
        const val TYPE_CHAT = 2
        const val TYPE_NOTIFY = 3
        const val TYPE_MORE = 4

        const val ACTION_TAB = "ACTION_TAB"
    }
}
