/*
 * Shows the user's notification feed in a pull-to-refresh, load-more list and opens the screen
 * that fits the kind of notification tapped. Requests go out from refreshData or loadMoreData to
 * the presenter, which calls back getDataSuccess to fill the list, updateNewNotifyCount for the
 * badge and markAllAsDone after mark-all-read. A tap reaches the adapter callback set in
 * initRvData, which picks one navigation route and then marks the item read. initView must run
 * first, because it builds the list and adapter that later methods read and registers for
 * tab-reselect events that onDestroy unregisters.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import android.content.Intent
import android.view.View
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.c.amis.customview.dialogs.DialogWarning
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.gift.BirthdayCardEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.c.amis.data.entities.newsfeed.notification.ENewFeedTypeNavigateNotification
import com.cyretro.c.amis.data.entities.newsfeed.notification.EventDetailTemp
import com.cyretro.c.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationRawData
import com.cyretro.c.amis.data.entities.newsfeed.notification.RawDataProcess
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.EventReselectTab
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.main.MainActivity
import com.cyretro.c.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail.GiftMessageActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.ProfileMainActivity
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.welfare.WelfareMainActivity
import com.cyretro.c.amis.screen.main.assistant.AssistantManagerActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.uniform.UniformActivity
import com.cyretro.c.amis.screen.process.OverviewProcessActivity
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_newfeed_notification.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Fragment and view side of the notification contract; the optional consumerChat callback is what
 * the chat button runs.
 */
class NewFeedNotificationFragment(consumerChat: (() -> Unit)? = null) :
    BaseFragment<NewFeedNotificationPresenter>(), INewFeedNotificationContract.INewFeedNotificationView {
    /**
     * Mutable so the host can swap the chat handler after construction; when it is null the chat
     * button does nothing.
     */
    var consumerChat: (() -> Unit)? = consumerChat
    /**
     * Intent extra key under which the process execution ID goes to OverviewProcessActivity.
     */
    private val PROCESS_DETAIL_ID = "Process_Id"
    /**
     * Intent extra key under which the benefit ID goes to WelfareMainActivity.
     */
    private var WELFARE_DETAIL_ID = "Welfare_Id"
    override fun initView(view: View) {
        try {
            // Paired with the unregister in onDestroy; without it onEventReselect never receives
            // tab-reselect events.
            EventBus.getDefault().register(this)
            sflShimmer.visibility = View.VISIBLE
            // Must come before refreshData and setShimmerLoading, which both read the lateinit
            // rvNotification set here.
            initRvData()
            swipeMain.setOnRefreshListener {
                // refreshData only sends a request while isRefreshing is false, so the flag is
                // cleared first; otherwise the pull gesture, which sets it to true, would never
                // fetch anything.
                swipeMain.isRefreshing = false
                refreshData()
            }
            initListener()
            refreshData()
            // Called after the request is sent; the shimmer appears only while the list is still
            // empty, so a reload over existing items keeps them on screen.
            setShimmerLoading(true)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Presenter callback after mark-all-read: success reloads the whole list so every row shows as
     * read, and failure only shows the generic error text.
     */
    override fun markAllAsDone(isSuccess: Boolean) {
        try {
            if (isSuccess) {
                refreshData()
            } else showMessage(getString(R.string.ApplicationError))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Opens the notification detail screen for HR-style items, passing the whole item serialized
     * to JSON under LIST_ITEM.
     */
    private fun checkTypeNavigateHRMNotify(item: NewFeedNotificationEntity) {
        try {
            // thông báo HR loại Benefit, Training hoặc không xác định thì không mở màn chi tiết
            val needNavigate = item.notifyHRItem == null ||
                    when (EHRNotifyType.enumOf(item.notifyHRItem?.HRNotifyType)) {
                        null, EHRNotifyType.Benefit, EHRNotifyType.Training -> false
                        else -> true
                    }
            if (needNavigate) {
                val intent = Intent(mActivity, NewFeedNotificationDetailActivity::class.java)
                Log.e("LIST_ITEM", MISACommon.convertObjectToJson(item))
                intent.putExtra("LIST_ITEM", MISACommon.convertObjectToJson(item))
                navigator.startActivity(intent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * khởi tạo rv data
     */
    private fun initRvData() {
        try {
            rvNotification = rvData as ExtRecyclerView<NewFeedNotificationEntity, ExtRecyclerViewHolder>
            // The callback receives the tapped item and a flag that tells whether it still needs
            // to be marked read.
            adapter = NewFeedNotificationAdapter(mActivity, null, { it, update ->
                if (it.action != "HR_Create_TakeLeavePlanSummary") {
                    // Routes are tried in order: parsed raw data first, then gift-card children,
                    // then the greeting-card actions, and finally the HR detail check as the
                    // fallback.
                    if (it.rawDataEntity != null) {
                        navigateNotification(it.rawDataEntity!!, it)
                    } else if (it.notifyChild != null || it.listNotifyChild != null) {
                        navigateGiftMessageDetail(it)
                    } else if (it.action == "Newsfeed_Reply_GreetingCard" || it.action == "Newsfeed_Send_GreetingCard") {
                        // Both greeting-card branches send a one-card list built from the item's
                        // stringId and senderName; they differ only in FOR_RECEIVER, which is true
                        // for a sent card and false for a reply.
                        if (it.action == "Newsfeed_Send_GreetingCard") {
                            navigator.startActivity(Intent(mActivity, GiftMessageActivity::class.java).apply {
                                putExtra(
                                    "LIST_BIRTHDAY_CARD_ENTITY", Gson().toJson(
                                        arrayListOf(
                                            BirthdayCardEntity(
                                                it.stringId,
                                                it.senderName
                                            )
                                        )
                                    )
                                )
                                putExtra("FOR_RECEIVER", true)
                            })
                        } else if (it.action == "Newsfeed_Reply_GreetingCard") {
                            navigator.startActivity(Intent(mActivity, GiftMessageActivity::class.java).apply {
                                putExtra(
                                    "LIST_BIRTHDAY_CARD_ENTITY", Gson().toJson(
                                        arrayListOf(
                                            BirthdayCardEntity(
                                                it.stringId,
                                                it.senderName
                                            )
                                        )
                                    )
                                )
                                putExtra("FOR_RECEIVER", false)
                            })
                        }
                    } else {
                        checkTypeNavigateHRMNotify(it)
                    }
                    // Runs after whichever route was taken, including routes that open nothing, so
                    // the tap still marks the item read.
                    updateViewNotify(it, update)
                }
            })
            // The load-more listener fires when the user scrolls near the end of the list; build()
            // applies the listener and adapter.
            rvNotification.setLoadMoreListener {
                loadMoreData()
            }.setAdapter(adapter).build()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Pages with the last visible item's createdDate as the cursor, passed in lastIDGreetingCard
     * with no appCodeFilter and without the true flag that refreshData sends.
     */
    private fun loadMoreData() {
        // When the last item has no createdDate, no request is sent, so paging stops there.
        if (adapter.getItem(adapter.itemCount - 1)?.createdDate != null) {
            val param = NewFeedNotificationParam(
                lastIDGreetingCard = adapter.getItem(adapter.itemCount - 1)?.createdDate!!
            )
            mPresenter.getNotifications(mActivity, param)
        }
    }

    /**
     * Opens the gift message screen with the birthday cards that this notification groups.
     */
    private fun navigateGiftMessageDetail(item: NewFeedNotificationEntity) {
        try {
            val listBirthdayCardEntity = mutableListOf<BirthdayCardEntity>()
            // A single notifyChild wins: one card is built from the item's own notificationID.
            // Otherwise each entry in listNotifyChild gives one card, so three children open three
            // cards.
            if (item.notifyChild != null) {
                listBirthdayCardEntity.add(BirthdayCardEntity(item.notificationID, item.senderName))
            } else if (item.listNotifyChild != null) {
                item.listNotifyChild!!.forEach {
                    listBirthdayCardEntity.add(BirthdayCardEntity(it.notificationID, it.senderName))
                }
            }
            startActivity(Intent(mActivity, GiftMessageActivity::class.java).apply {
                putExtra("LIST_BIRTHDAY_CARD_ENTITY", Gson().toJson(listBirthdayCardEntity))
                // The receiver view is used only for the two send actions; every other action,
                // such as a reply, opens the sender view.
                putExtra(
                    "FOR_RECEIVER",
                    item.action == "Newsfeed_Group_Send_GreetingCard" || item.action == "Newsfeed_Send_GreetingCard"
                )
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * cập nhật trạng thái view đã đọc cho notify
     * @param notifyItem item cần cập nhật
     * @param needUpdateView có cần cập nhật view hay không, đối với các item đã xem
     *                       coi như đã đọc, không cần update view nữa
     */
    private fun updateViewNotify(notifyItem: NewFeedNotificationEntity, needUpdateView: Boolean) {
        // Items already read come in with the flag false, so the server is not called again and
        // the badge is not lowered twice.
        if (needUpdateView) {
            mPresenter.updateViewNotify(notifyItem)
            // Lowers the badge by one locally instead of reloading the count from the server.
            decreaseNotificationCount()
        }
    }

    /**
     * điều hướng đến màn hình notification
     */
    private fun navigateNotification(
        rawData: NewFeedNotificationRawData,
        it: NewFeedNotificationEntity
    ) {
        try {
            // Each notification kind maps to one screen, and the extras it needs come from the raw
            // data and the item.
            when (it.typeNavigateScreen) {
                // Nothing opens here, but the caller still marks the item read.
                ENewFeedTypeNavigateNotification.NONE -> {

                }
                // This kind and APPROVE_POST cannot be handled in the app: they show a warning
                // pointing to the web version, and its accept button does nothing.
                ENewFeedTypeNavigateNotification.INITIATIVE_APPROVE_REQUEST -> {
                    DialogWarning.newInstance(null, getString(R.string.please_use_web_version_initiative))
                        .apply {
                            setOnClickAccept(object : DialogWarning.OnClickAccept {
                                override fun onClickAccept() {
                                }
                            })
                        }
                        .show(parentFragmentManager)
                }
                ENewFeedTypeNavigateNotification.APPROVE_POST -> {
                    DialogWarning.newInstance(null, getString(R.string.please_use_web_version))
                        .apply {
                            setOnClickAccept(object : DialogWarning.OnClickAccept {
                                override fun onClickAccept() {

                                }
                            })
                        }
                        .show(requireFragmentManager())

                }
                ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST, ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST_COMMENT, ENewFeedTypeNavigateNotification.INNOVATION -> {
                    // The detail screen gets only a minimal post holding the ID and author fields;
                    // it is left to load the rest itself.
                    val postItem =
                        PostEntity().apply {
                            postID = rawData.postID
                            authorID = rawData.authorID
                            authorName = rawData.authorName
                        }
                    val intent = Intent(mActivity, PostDetailActivity::class.java)
                    // Only the comment kind asks the detail screen to scroll to the bottom; the
                    // plain post and innovation kinds open at the top.
                    val needScrollToComment =
                        it.typeNavigateScreen == ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST_COMMENT
                    // Keeps the keyboard closed when the post opens.
                    intent.putExtra("IS_SHOW_KEY_BROAD", false)
                    intent.putExtra("POST_ITEM", postItem)
                    intent.putExtra("NEED_SCROLL_BOTTOM", needScrollToComment)
                    navigator.startActivity(intent)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_PROFILE -> {
                    processNavigateProfile(it, rawData)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TIME_SHEET_REMOTE -> {
                    processNavigateTimeSheetRemote(it, rawData)

                }
                // The detail screen gets the record ID along with the navigation kind, so it can
                // tell which detail view to show.
                ENewFeedTypeNavigateNotification.NAVIGATE_TIME_SHEET_REMOTE_APPROVED_OR_REJECT -> {
                    val intent = Intent(mActivity, DetailCnBActivity::class.java)
                    intent.putExtra(MISAConstant.ID, rawData.id)
                    intent.putExtra(MISAConstant.ENUM_C_B, it.typeNavigateScreen)
                    startActivity(intent)

                }
                ENewFeedTypeNavigateNotification.NAVIGATE_ROOM_BOOKING_DETAIL -> {
                    val intent = Intent(mActivity, DetailCnBActivity::class.java)
                    // eventDetail holds a JSON array of events; only the first entry's id is
                    // passed. An empty array throws at get(0), the outer catch takes it, and no
                    // screen opens.
                    val data = rawData.eventDetail ?: ""
                    val ListEventDetailTemp =
                        MISACommon.convertJsonToList<EventDetailTemp>(data, object :
                            TypeToken<ArrayList<EventDetailTemp>>() {}.type)
                    intent.putExtra(MISAConstant.ENUM_C_B, it.typeNavigateScreen)
                    intent.putExtra(
                        MISAConstant.ROOM_BOOKING_id,
                        ListEventDetailTemp?.get(0)?.id
                    )
                    intent.putExtra(
                        MISAConstant.ROOM_BOOKING_EventId,
                        rawData.eventID
                    )
                    intent.putExtra(
                        MISAConstant.ROOM_BOOKING_isRepeat,
                        rawData.isRepeat
                    )
                    startActivity(intent)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_GROUP, ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_INVITE, ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_REQUEST -> {
                    // Every group kind passes the group ID. Invites also pass IS_INVITED and the
                    // sender's name, and join requests pass SHOW_REQUEST_JOIN_GROUP.
                    val intent = Intent(mActivity, EmptyGroupActivity::class.java).apply {
                        try {
                            putExtra(MISAConstant.GROUP_ID, rawData.groupID)
                            try {
                                if (it.typeNavigateScreen == ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_INVITE) {
                                    putExtra(MISAConstant.IS_INVITED, true)
                                    putExtra(MISAConstant.SENDER_NAME, it.senderName)
                                }
                                if (it.typeNavigateScreen == ENewFeedTypeNavigateNotification.NAVIGATE_GROUP_REQUEST) {
                                    putExtra(MISAConstant.SHOW_REQUEST_JOIN_GROUP, true)
                                }
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    startActivity(intent)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL -> {
                    val intent = Intent(mActivity, OverviewProcessActivity::class.java)
                    // The detail screen is always opened with request type 1 for both process
                    // kinds.
                    intent.putExtra("ID_DETAIL_REQUEST", 1)
                    intent.putExtra(
                        PROCESS_DETAIL_ID, MISACommon.convertJsonToObject(
                            it?.rawData?.toJson() ?: "", RawDataProcess::class.java
                        )?.processExecutionID
                    )
                    navigator.startActivity(intent)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP -> {
                    val intent = Intent(mActivity, OverviewProcessActivity::class.java)
                    intent.putExtra("ID_DETAIL_REQUEST", 1)
                    intent.putExtra(
                        PROCESS_DETAIL_ID, MISACommon.convertJsonToObject(
                            it.listRawDataProcess[0].rawData?.toJson()
                                ?: "", RawDataProcess::class.java
                        )?.processExecutionID
                    )
                    navigator.startActivity(intent)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_WELFARE -> {
                    val intent = Intent(mActivity, WelfareMainActivity::class.java)
                    intent.putExtra(WELFARE_DETAIL_ID, rawData.benefitID)
                    navigator.startActivity(intent)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_UNIFORM -> {
                    val intent = Intent(mActivity, UniformActivity::class.java)
                    // The uniform screen gets uniformID, or uniformPeriodID when uniformID is
                    // null.
                    intent.putExtra(
                        "UNIFORM_ID",
                        rawData.uniformID ?: rawData.uniformPeriodID
                    )
                    navigator.startActivity(intent)
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_NOT_APPROVE -> {
                    val intent = Intent(mActivity, TimeKeepingActivity::class.java)
                    navigator.startActivity(intent)
                    // Stores tab index 1 in the shared cache under KEY_TAB_APPROVE, so that tab
                    // can be picked on the timekeeping screen.
                    MISACache.getInstance().putInt("KEY_TAB_APPROVE", 1)
                }
                // These change-shift, attendance, overtime, late-in/early-out, mission-allowance
                // and timekeeper-update kinds pass only the navigation kind to the detail screen.
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_CHANGESHIFT, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT, ENewFeedTypeNavigateNotification.NAVIGATE_MY_ATTENDANCE, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE, ENewFeedTypeNavigateNotification.NAVIGATE_MY_OVERTIME, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT, ENewFeedTypeNavigateNotification.NAVIGATE_MY_LATEIN_EARLYOUT, ENewFeedTypeNavigateNotification.NAVIGATE_MY_MISSION_ALLOWANCE, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE, ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER, ENewFeedTypeNavigateNotification.NAVIGATE_MY_UPDATE_TIMEKEEPER -> {
                    val intent = Intent(mActivity, DetailCnBActivity::class.java)
                    intent.putExtra(MISAConstant.ENUM_C_B, it.typeNavigateScreen)
                    navigator.startActivity(intent)
                }
                else -> {
                    // Fallback for every other kind: it passes the record, period and action
                    // fields together with parsed start and end times.
                    val intent = Intent(mActivity, DetailCnBActivity::class.java)
                    intent.putExtra(MISAConstant.ENUM_C_B, it.typeNavigateScreen)
                    intent.putExtra(MISAConstant.Record_ID, rawData.recordID)
                    intent.putExtra(MISAConstant.month, rawData.month)
                    intent.putExtra(MISAConstant.year, rawData.year)
                    intent.putExtra(MISAConstant.period, rawData.period)
                    intent.putExtra(MISAConstant.OVERTIME_ACTION, it.action)
                    intent.putExtra(
                        "TypeApplicationEnum",
                        rawData.typeApplicationEnum
                    )
                    // Day and hour are joined and parsed as "dd/MM/yyyy HH:mm", with a missing
                    // hour becoming 00:00, so a day with no hour gives midnight. A missing day
                    // leaves " 00:00", which fails to parse, and because both dates share this
                    // try, a failed from_date also drops to_date. The screen still opens.
                    try {
                        intent.putExtra(
                            MISAConstant.from_date,
                            SimpleDateFormat("dd/MM/yyyy HH:mm").parse(
                                String.format(
                                    "%s %s",
                                    rawData.fromDay ?: "",
                                    rawData.fromHour ?: "00:00"
                                )
                            )
                        )
                        intent.putExtra(
                            MISAConstant.to_date,
                            SimpleDateFormat("dd/MM/yyyy HH:mm").parse(
                                String.format(
                                    "%s %s",
                                    rawData.toDay ?: "",
                                    rawData.toHour ?: "00:00"
                                )
                            )
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    // Shift-register requests overwrite both dates with date-only values from
                    // fromDate and toDate. startActivity is in the same try, so if that parse
                    // fails the screen does not open.
                    try {
                        if (it.typeNavigateScreen == ENewFeedTypeNavigateNotification.REGISTER_SHIFT_REQUEST) {
                            intent.putExtra(
                                MISAConstant.from_date,
                                SimpleDateFormat("dd/MM/yyyy").parse(rawData.fromDate)
                            )
                            intent.putExtra(
                                MISAConstant.to_date,
                                SimpleDateFormat("dd/MM/yyyy").parse(rawData.toDate)
                            )
                        }
                        startActivity(intent)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A non-blank groupConfigIDs opens the profile detail for that config group, parsed to Int. A
     * non-numeric value throws, is caught, and nothing opens. A blank or null value opens the main
     * profile screen.
     */
    private fun processNavigateProfile(
        it: NewFeedNotificationEntity,
        item: NewFeedNotificationRawData
    ) {
        try {
            if (!item.groupConfigIDs.isNullOrBlank()) {
                navigator.startActivity(
                    Intent(context, ProfileDetailActivity::class.java).putExtra(
                        "IS_NOTIFICATION_PROFILE",
                        true
                    ).putExtra("GROUP_CONFIG_IDS", (item.groupConfigIDs ?: "0").toInt())
                )
            } else navigator.startActivity(ProfileMainActivity::class.java)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the timekeeping screen with no extras; the item and raw data are not read.
     */
    private fun processNavigateTimeSheetRemote(
        it: NewFeedNotificationEntity,
        rawData: NewFeedNotificationRawData
    ) {
        try {
            navigator.startActivity(
                Intent(mActivity, TimeKeepingActivity::class.java)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both are set in initRvData; touching them before that throws, which every caught method
     * absorbs.
     */
    private lateinit var rvNotification: ExtRecyclerView<NewFeedNotificationEntity, ExtRecyclerViewHolder>
    private lateinit var adapter: NewFeedNotificationAdapter
    /**
     * Showing needs both a request and an empty list, so data already loaded stays visible. Hiding
     * runs only while the shimmer is visible, so repeat calls do nothing. INVISIBLE keeps each
     * view's layout space.
     */
    private fun setShimmerLoading(isShown: Boolean) {
        try {
            if (isShown && rvNotification.itemCount <= 0) {
                rvNotification.visibility = View.INVISIBLE
                sflShimmer.visibility = View.VISIBLE
                sflShimmer.startShimmer()
            } else if (sflShimmer.visibility == View.VISIBLE) {
                sflShimmer.stopShimmer()
                sflShimmer.visibility = View.INVISIBLE
                rvNotification.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * khởi tạo listener
     */
    private fun initListener() {
        try {
            // The chat row and the voice icon show only when the application instance flags allow
            // them.
            rlChat.visibility = if (AMISApplication.mInstance.isHasMessenger) View.VISIBLE else View.GONE
            ivVoice.visibility = if (AMISApplication.mInstance.enableMISAAssistant) View.VISIBLE else View.GONE
            ivVoice.setOnClickListener {
                MISACommon.disableView(it)
                // The assistant opens only from the permission callback, so the microphone
                // permission is requested before the assistant screen starts.
                mActivity.requestPermissionMicro {
                    navigator.startActivity(
                        Intent(
                            mActivity,
                            AssistantManagerActivity::class.java
                        )
                    )
                }
            }
            rlChat.setOnClickListener {
                consumerChat?.invoke()
            }
            ivAllMarkRead.setOnClickListener {
                MISACommon.disableView(it)
                // The outcome comes back through markAllAsDone.
                mPresenter.markAllAsRead(mActivity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Replaces the whole list with the response. distinct() drops entries that are equal, and a
     * null or empty response gives an empty list and shows the no-data view.
     */
    override fun getDataSuccess(responseNotify: ArrayList<NewFeedNotificationEntity>?) {
        try {
            // Safe call, because the view may already be gone when the response arrives.
            swipeMain?.isRefreshing = false
            var list = ArrayList<NewFeedNotificationEntity>()
            if (!responseNotify.isNullOrEmpty()) {
                list = ArrayList(responseNotify.distinct())
            }
            rvNotification.setItemList(list)
            setShimmerLoading(false)
            if (rvNotification.itemCount == 0) {
                lnNoData.visibility = View.VISIBLE
            } else lnNoData.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_newfeed_notification
    }

    /**
     * Each call builds a new presenter with its own CompositeDisposable for its subscriptions.
     */
    override fun getPresenter(): NewFeedNotificationPresenter = NewFeedNotificationPresenter(this, CompositeDisposable())

    override fun updateNewNotifyCount(responseNotify: ListNotificationDataEntity?) {
        // A null response or count sets the badge to 0.
        updateNotificationCount(responseNotify?.numberDisplay ?: 0)
    }

    /**
     * Public so the host can set the in-screen counter. The null check covers a call made before
     * the view exists, and a count of zero or less hides the counter.
     */
    fun bindCount(count: Int) {
        try {
            if (tvCount != null) {
                if (count > 0) {
                    tvCount.text = count.toString()
                    tvCount.visible()
                } else tvCount.gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Hàm đọc sự kiện khi click thêm lần nữa vào item bottom navigation bar
     * nếu đang ở item đấy => refresh lại dữ liệu nếu đã ở đầu danh sách, ngược lại cuộn lên đầu
     * @param event sự kiện chứa tab được click
     */
    @Subscribe()
    fun onEventReselect(event: EventReselectTab) {
        try {
            // Only a reselect of this fragment's tab counts. If the first visible row sits at the
            // list's top edge, the list is at the top and the data reloads; otherwise it scrolls
            // to the first row and expands the app bar.
            if (tabToScroll == event.typeTab) {
                if (rvData.rvRecyclerView.getChildAt(0).y == rvData.y) {
                    // refreshData must run before isRefreshing is set to true, since it skips the
                    // request while the flag is set; the flag is then set only to show the
                    // spinner.
                    refreshData()
                    swipeMain.isRefreshing = true
                } else {
                    rvData.rvRecyclerView.scrollToPosition(0)
                    abNotification.setExpanded(true)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm giảm số lượng notify count(dành riêng cho các item được xem)
     */
    private fun decreaseNotificationCount() {
        // Does nothing when the fragment is hosted by any activity other than MainActivity, which
        // owns the badge.
        try {
            if (mActivity is MainActivity) {
                (mActivity as MainActivity).decreaseNotificationCount()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm cập nhập số lượng notify count
     *
     * @param countNumber là số lượng cần cập nhập
     */
    private fun updateNotificationCount(countNumber: Int) {
        try {
            // As with decreaseNotificationCount, only MainActivity hosts get the new count.
            if (mActivity is MainActivity) {
                (mActivity as MainActivity).displayNotificationCount(countNumber)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * refresh data
     */
    fun refreshData() {
        // Builds the appCodeFilter from the apps the cached user may access and asks for the first
        // page, passing true as the third argument.
        try {
            // Skips the request while a refresh is showing; the callers clear or set the flag
            // around this check.
            if (!swipeMain!!.isRefreshing) {

                // Codes are added in a fixed order, each followed by ";", and dropLast(1) removes
                // the last one. With only Newsfeed and AMISProcess allowed the filter is
                // "Newsfeed;AMISProcess"; with none it is an empty string.
                val applications = StringBuilder()
                if (MISACommon.haveAppPermission(getString(R.string.key_time_sheet), AppPreferences.cacheUser.applications ?: ""))
                    applications.append(getString(R.string.key_time_sheet)).append(";")
                if (MISACommon.haveAppPermission(getString(R.string.key_request), AppPreferences.cacheUser.applications ?: ""))
                    applications.append(getString(R.string.key_request)).append(";")
                if (MISACommon.haveAppPermission("Newsfeed", AppPreferences.cacheUser.applications ?: ""))
                    applications.append("Newsfeed").append(";")
                if (MISACommon.haveAppPermission(MISAConstant.APP_ROOM_BOOKING_CODE, AppPreferences.cacheUser.applications ?: ""))
                    applications.append(MISAConstant.APP_ROOM_BOOKING_CODE).append(";")
                if (MISACommon.haveAppPermission("AMISProcess", AppPreferences.cacheUser.applications ?: ""))
                    applications.append("AMISProcess").append(";")
                if (MISACommon.haveAppPermission("EmployeeSelfService", AppPreferences.cacheUser.applications ?: ""))
                    applications.append("EmployeeSelfService").append(";")
                mPresenter.getNotifications(
                    mActivity,
                    NewFeedNotificationParam(
                        appCodeFilter = applications.toString().dropLast(1),
                    ),
                    true
                )

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
