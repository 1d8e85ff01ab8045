/*
 * Loads the notification feed for the news-feed screen into one shared list, and hands the view a
 * version sorted newest first and split into a today section and an earlier one. A refresh clears
 * listNotify and, guarded by isDelayRefresh, starts getBirthdayList. That step either hands off to
 * BirthdayListCallback or moves on to getHRNotification, which, after checkHrmAppVersion, either
 * hands off to HRNotificationCallback or falls back to the non-refresh branch of getNotifications.
 * The server answer there ends in buildListValid and getDataSuccess. mergeNotify,
 * incidentDisciplineList and buildContentDisplay turn HR items into grouped entries with ready
 * text, and mergeList appends them to listNotify as viewed entries. markAllAsRead sends one
 * mark-as-read call per permitted module, and countReadAll tracks how many are still unanswered so
 * that success is reported when the last one succeeds.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeBirthdayFilterEnum
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.c.amis.data.entities.newsfeed.notification.ENewFeedNotificationType
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.c.amis.data.entities.newsfeed.notification.OriginEmployee
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Random

/**
 * Receives its view and a CompositeDisposable, and passes both to BasePresenter. Every server call
 * goes through model?.async with this presenter, so when model is null no request is made and no
 * callback runs. Results reach the view through getDataSuccess, updateNewNotifyCount and
 * markAllAsDone.
 */
class NewFeedNotificationPresenter(
    view: INewFeedNotificationContract.INewFeedNotificationView,
    disposable: CompositeDisposable
) : BasePresenter<INewFeedNotificationContract.INewFeedNotificationView, BaseModel>(
    view, disposable
), INewFeedNotificationContract.INewFeedNotificationPresenter {

    /**
     * Section entry that buildListValid places before today's items. Only its type is set, and the
     * same instance is added again on every build instead of a new one being made.
     */
    private val itemToday = NewFeedNotificationEntity().apply {
        type = ENewFeedNotificationType.TODAY.code
    }
    /**
     * Section entry that buildListValid places before older items. It is added only when there is
     * at least one item from today as well as at least one older item.
     */
    private val itemBefore = NewFeedNotificationEntity().apply {
        type = ENewFeedNotificationType.BEFORE.code
    }

    /**
     * Shared store that the loading steps and mergeList append to and that buildListValid reorders
     * in place. buildListValid returns this same object to the view, not a copy.
     */
    internal var listNotify: ArrayList<NewFeedNotificationEntity> = ArrayList()
    /**
     * Number of mark-all-as-read calls started and not yet answered by onSuccess or onFail.
     */
    private var countReadAll: Int = 0

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Guard against overlapping refreshes, where true means no refresh chain is running.
     * getNotifications sets it false when it starts a chain through getBirthdayList. Each end or
     * fallback sets it back to true: the news-feed callbacks, the catch in getBirthdayList, and
     * the false or failing branches of getHRNotification.
     */
    internal var isDelayRefresh: Boolean = true

    /**
     * lên server lấy dang sách thông báo
     */
    override fun getNotifications(
        context: Context,
        param: NewFeedNotificationParam,
        isRefreshData: Boolean
    ) {
        try {
            // Refresh path: the list is emptied at once, but loading starts only when no earlier
            // chain is pending. Example: two refresh requests in a row clear the list twice but
            // start one chain, because the second finds isDelayRefresh already false.
            if (isRefreshData) {
                listNotify.clear()
                if (isDelayRefresh) {
                    isDelayRefresh = false
                    getBirthdayList(context, param)
                }
            } else {
                // Non-refresh path: fetches news-feed notifications and appends them to whatever
                // earlier steps left in listNotify. The list is not cleared here, so each such
                // call appends the response again.
                model?.async(this, apiService.getNotificationNewFeed(param),
                    object : ICallbackResponse<ListNotificationDataEntity> {
                        // The error and fail paths both still show a list. Whatever listNotify
                        // already holds is built into sections, the count is reported as null, and
                        // the guard is released so the next refresh can run.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.updateNewNotifyCount(null)
                            view.getDataSuccess(buildListValid(context))
                            isDelayRefresh = true
                        }

                        // Same handling as onError, without the call to super.onError.
                        override fun onFail(error: String?) {
                            view.updateNewNotifyCount(null)
                            view.getDataSuccess(buildListValid(context))
                            isDelayRefresh = true
                        }

                        override fun onSuccess(response: ListNotificationDataEntity?) {
                            // An empty or null data list adds nothing, yet the view is still
                            // updated with the response's count and the current list.
                            if (!response?.data.isNullOrEmpty()) {
                                // Items whose action is one of the two listed strings are dropped.
                                // A null item passes the filter, because its action reads as null,
                                // which differs from both strings.
                                listNotify.addAll(
                                    (response?.data
                                        ?: ArrayList<NewFeedNotificationEntity>())
                                        .filter { item ->
                                            item?.action != "Newsfeed_Accept_Aprroval" &&
                                                    item?.action != "HR_Create_TakeLeavePlanSummary"
                                        })
                            }

                            // The count goes first, then the sectioned list, and the guard is
                            // released after both. A refresh requested from inside either view
                            // call therefore clears the list but starts no new chain.
                            view.updateNewNotifyCount(response)
                            view.getDataSuccess(buildListValid(context))
                            isDelayRefresh = true
                        }
                    })
            }
        } catch (e: Exception) {
            // An exception while starting either path is only logged, and the view is not
            // notified.
            MISACommon.handleException(e)
        }
    }

    /**
     * lấy danh sách có sinh nhật trong ngày
     */
    private fun getBirthdayList(context: Context, param: NewFeedNotificationParam) {
        // First step of a refresh chain, taken only when AMISApplication.mInstance.isHasNewFeedApp
        // is set. Today's birthdays are then requested, and BirthdayListCallback receives the
        // context, this presenter and the original param. Otherwise the chain moves straight on to
        // getHRNotification.
        try {
            var startDate: String? = ""
            var endDate: String? = ""
            DateTimeUtil.getTimeFilterByEnumTimezoneVn(TimeFilterEnum.TODAY) { fromDate, toDate ->
                startDate = DateTimeUtil.convertDateToString(fromDate?.time)
                endDate = DateTimeUtil.convertDateToString(toDate?.time)
            }
            if (AMISApplication.mInstance.isHasNewFeedApp) {
                // The birthday request carries only TimeBirthdayFilterEnum.TODAY.code. The param
                // is not part of this request; it is passed on to the callback.
                model?.async(this, apiService.loadBirthDay(TimeBirthdayFilterEnum.TODAY.code),
                    BirthdayListCallback(context, this, param))
            } else {
                getHRNotification(context, param)
            }
        } catch (ex: Exception) {
            // A failure while starting the birthday step releases the guard but still continues to
            // the HR step, so the chain goes on.
            MISACommon.handleException(ex)
            isDelayRefresh = true
            getHRNotification(context, param)
        }
    }

    /**
     * lấy danh sách thông báo của hrMobile
     */
    override fun getHRNotification(context: Context, param: NewFeedNotificationParam) {
        // Second step: the user-data check decides whether HR notifications are loaded. When
        // checkHrmAppVersion reports true, loadHRNotify is sent and HRNotificationCallback gets
        // this presenter, the context and param. When it reports false, the guard is released and
        // the non-refresh news-feed fetch runs.
        try {
            checkHrmAppVersion { hrmAppChecked ->
                if (hrmAppChecked) {
                    model?.async(
                        this, apiService.loadHRNotify(),
                        HRNotificationCallback(this, context, param)
                    )
                } else {
                    // The guard is only read on the refresh path, and getNotifications is called
                    // here with isRefreshData false. Releasing it here therefore only frees the
                    // next refresh; it does not affect the fetch that follows.
                    isDelayRefresh = true
                    getNotifications(context, param, false)
                }
            }
        } catch (e: Exception) {
            // An exception while starting the check takes the same route as a false answer: the
            // guard is released and the news-feed fetch runs.
            MISACommon.handleException(e)
            isDelayRefresh = true
            getNotifications(context, param, false)
        }
    }

    /**
     * đánh dấu đọc tất cả thông báo
     */
    override fun markAllAsRead(context: Context) {
        // Each module the user has permission for adds one to countReadAll before its call is
        // started. Every answer, success or failure, takes one off, and a success that brings the
        // count back to 0 sends markAllAsDone(true). Example: time sheet and Newsfeed permitted
        // gives a count of 2, and done is reported after the second success. With no permitted
        // module no call is made and the view is told nothing.
        try {
            // The time sheet and request keys come from string resources, while the Newsfeed and
            // AMISProcess keys are literals. A null applications value is checked as an empty
            // string.
            if (MISACommon.haveAppPermission(
                    context.getString(R.string.key_time_sheet),
                    AppPreferences.cacheUser.applications ?: ""
                )
            )
            { countReadAll += 1; readAllCnBNotify() }
            if (MISACommon.haveAppPermission(
                    "Newsfeed",
                    AppPreferences.cacheUser.applications ?: ""
                )
            )
            { countReadAll += 1; readAllNewfeedNotify() }
            if (MISACommon.haveAppPermission(
                    context.getString(R.string.key_request),
                    AppPreferences.cacheUser.applications ?: ""
                )
            )
            { countReadAll += 1; readAllRequestNotify() }
            // The four checks are independent, so any subset of the calls can start, in this
            // order: time sheet, Newsfeed, request, process.
            if (MISACommon.haveAppPermission(
                    "AMISProcess",
                    AppPreferences.cacheUser.applications ?: ""
                )
            ) { countReadAll += 1; readAllProcessNotify() }
        } catch (e: Exception) {
            // If an exception occurs after some counts were added, the calls already started still
            // answer and count down. The modules after the failing check get no call.
            MISACommon.handleException(e)
        }
    }

    /**
     * Tells the server that one notification was opened. A null id is sent as an empty string, the
     * answer goes to NoOpUpdateViewNotifyCallback, and nothing in listNotify is changed here.
     */
    override fun updateViewNotify(notifyItem: NewFeedNotificationEntity) {
        try {
            model?.async(this, apiService.updateViewNotification(notifyItem.id?.toString() ?: ""),
                NoOpUpdateViewNotifyCallback())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Turns listNotify into what the view shows, in place. It drops entries matched by
     * TodayOrBeforeFilter and sorts newest first. When at least one entry is from today, it
     * rebuilds the list as itemToday, today's entries, then, if any, itemBefore and the rest. When
     * nothing is from today, the list stays flat and sorted with no section entries. The return
     * value is listNotify itself, so it is never null even though the type allows null.
     */
    fun buildListValid(context: Context): ArrayList<NewFeedNotificationEntity>? {
        try {
            // Entries matched by TodayOrBeforeFilter are removed before sorting, since itemToday
            // and itemBefore are added again below on every call that has today's items.
            listNotify.removeAll(TodayOrBeforeFilter)
            // Sorts by creation time, descending, because o2 is compared with o1. A missing
            // createdDate is replaced by the current time, and a null result from
            // convertStringToCalendar becomes a fresh Calendar.getInstance(), so both sort as
            // newest. Example: entries from yesterday, from last week and with no date sort as
            // no-date, yesterday, last week.
            listNotify.sortWith { o1: NewFeedNotificationEntity, o2: NewFeedNotificationEntity ->
                (DateTimeUtil.convertStringToCalendar(o2.createdDate
                    ?: DateTimeUtil.convertDateToString(Calendar.getInstance().time))
                    ?: Calendar.getInstance()).compareTo(
                    DateTimeUtil.convertStringToCalendar(o1.createdDate
                        ?: DateTimeUtil.convertDateToString(Calendar.getInstance().time))
                        ?: Calendar.getInstance())
            }

            // Today is compared as a dd/MM/yyyy string, so time of day is ignored. An entry from
            // early this morning and one from a minute ago both land in today's section.
            val currentDate =
                DateTimeUtil.convertDateToString(Calendar.getInstance().time, "dd/MM/yyyy") ?: ""
            var items: List<NewFeedNotificationEntity> = ArrayList()
            var itemOlds: List<NewFeedNotificationEntity> =
                ArrayList()

            // Each entry is prepared by setUp with the context before it is classified. An entry
            // with no createdDate is given the current time, so it counts as today.
            listNotify.filterNotNull().forEach { item ->
                item.setUp(context)
                if (currentDate == DateTimeUtil.convertDateTime(
                        item.createdDate
                            ?: DateTimeUtil.convertDateToString(Calendar.getInstance().time)!!,
                        "dd/MM/yyyy"
                    )
                ) {
                    // Only today's entries get a new guideID: a random int written as text, drawn
                    // again on every build.
                    item.guideID = Random().nextInt().toString()
                    items = items.plus(item)
                } else {
                    itemOlds = itemOlds.plus(item)
                }
            }

            // When no entry is from today, this block is skipped. listNotify then keeps the flat
            // sorted order from above, older entries included, with no itemBefore entry.
            if (items.isNotEmpty()) {
                // Clearing and refilling keeps the same list object that callers were handed.
                // Every entry cleared here is held in items or itemOlds, so none are lost.
                listNotify.clear()
                listNotify.add(itemToday)
                // Within each section the order comes from CreatedDateDescComparator1 or
                // CreatedDateDescComparator2. The date order set above survives only for ties.
                listNotify.addAll(items.sortedWith(CreatedDateDescComparator1<NewFeedNotificationEntity>()))

                if (itemOlds.isNotEmpty()) {
                    listNotify.add(itemBefore)
                    listNotify.addAll(itemOlds.sortedWith(CreatedDateDescComparator2<NewFeedNotificationEntity>()))
                }
            }
        } catch (e: Exception) {
            // On an exception the list is returned in whatever state it reached, which may be
            // sorted but not yet split into sections.
            MISACommon.handleException(e)
        }

        return listNotify
    }

    /**
     * Asks the server for user data and lets HrmAppVersionCallback decide what to pass to
     * haveHrmApp. If starting the request throws, haveHrmApp(false) is called at once on the
     * calling thread, so getHRNotification falls back to the news-feed fetch.
     */
    override fun checkHrmAppVersion(haveHrmApp: (Boolean) -> Unit) {
        try {
            model?.async(this, apiService.getUserData(), HrmAppVersionCallback(haveHrmApp))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            haveHrmApp(false)
        }
    }

    /**
     * tách các thông báo sự cố, kỷ luật và xây dựng nội dung cho từng thông báo
     */
    internal fun incidentDisciplineList(
        context: Context,
        hrNotifyList: ArrayList<HRNotifyItem>
    ): ArrayList<HRNotifyItem> {
        // Keeps only IncidentDiscipline items and returns one new HRNotifyItem per input item;
        // nothing is merged. Each copy starts with empty lists and gets the input's employees and
        // business entries appended, with missing lists counting as empty. buildContentDisplay
        // then sets its text and createDate. The input items are not changed, though the copies
        // hold the same employee and business objects. Example: three inputs, two of them
        // IncidentDiscipline, give a result of two items.
        val hrNotifyIncident = ArrayList<HRNotifyItem>()
        // An empty input returns an empty list. Otherwise the result keeps input order and is not
        // sorted.
        if (hrNotifyList.isNotEmpty()) {
            hrNotifyList.filter { it.HRNotifyType == EHRNotifyType.IncidentDiscipline.code }
                .forEach {
                    when (EHRNotifyType.enumOf(it.HRNotifyType)) {
                        EHRNotifyType.IncidentDiscipline -> {
                            val hrIncidentDisciplineItem = HRNotifyItem().apply {
                                HRNotifyType = EHRNotifyType.IncidentDiscipline.code
                                listOriginEmployee = ArrayList()
                                listHRNotifyBusiness = ArrayList()
                            }
                            hrIncidentDisciplineItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                            buildContentDisplay(context, hrIncidentDisciplineItem)
                            hrNotifyIncident.add(hrIncidentDisciplineItem)
                        }
                        else -> {
                            buildContentDisplay(context, it)
                            hrNotifyIncident.add(it)
                        }
                    }
                }
        }
        return hrNotifyIncident
    }

    /**
     * chuyển các thông báo trên HR thành thông báo hiển thị
     */
    internal fun mergeList(hrNotifyList: ArrayList<HRNotifyItem>) {
        // Wraps each HR item in a NewFeedNotificationEntity marked as viewed and not new, with the
        // HR createDate as its createdDate, and appends it to listNotify. Nothing is cleared or
        // deduplicated, so calling this twice with the same items adds them twice. buildListValid
        // sorts these by that date like any other entry; a null date there counts as now, which
        // puts the entry in today's section.
        try {
            val currentTime = Calendar.getInstance()
            DateTimeUtil.resetTimeInDayToEnd(currentTime)
            for (notifyItem in hrNotifyList) {
                val notifyViewItem = NewFeedNotificationEntity().apply {
                    isView = true
                    isNew = false
                    notifyHRItem = notifyItem
                    createdDate = notifyItem.createDate
                }
                listNotify.add(notifyViewItem)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * gộp các thông báo có cùng loại thông báo trên HR lại
     */
    internal fun mergeNotify(
        context: Context,
        hrNotifyList: ArrayList<HRNotifyItem>
    ): ArrayList<HRNotifyItem> {
        // Groups HR items by type, so each grouped type becomes one entry that names up to two
        // people plus a count of the rest. Nine accumulators are prepared, and IncidentDiscipline
        // items are filtered out before the loop. Types without an accumulator keep their own
        // entry, get their text at once and are added first, in input order. The grouped entries
        // follow in the fixed order of the checks at the end.
        try {
            val hrNotifyMerger = ArrayList<HRNotifyItem>()
            // An empty input returns a new empty list without building any accumulator.
            if (hrNotifyList.isEmpty()) return ArrayList()
            val hrIncidentDiscipliIItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.IncidentDiscipline.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrTrialItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.EmployeeTrial.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrTerminateItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.EmployeeTermination.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrAccomplishmentItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.Accomplishment.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrAccomplishmentDepartmentItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.AccomplishmentDepartment.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrTransferItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.Transfer.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrPromotionItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.Promotion.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrRewardInitiativeItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.RewardInitiative.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            val hrEmpowerItem = HRNotifyItem().apply {
                HRNotifyType = EHRNotifyType.Empower.code
                listOriginEmployee = ArrayList()
                listHRNotifyBusiness = ArrayList()
            }
            // Each grouped item adds its employees and business entries to the accumulator for its
            // type, and null lists add nothing. Example: two Transfer items with one employee each
            // end as one Transfer entry holding both employees, worded with notify_msg_2_transfer.
            hrNotifyList.filter { it.HRNotifyType != EHRNotifyType.IncidentDiscipline.code }
                .forEach {
                    when (EHRNotifyType.enumOf(it.HRNotifyType)) {
                        EHRNotifyType.RewardInitiative -> {
                            hrRewardInitiativeItem.apply {
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                                listOriginEmployee?.addAll(it.listOriginEmployee ?: ArrayList())
                            }
                        }
                        EHRNotifyType.IncidentDiscipline -> {
                            hrIncidentDiscipliIItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        EHRNotifyType.EmployeeTrial -> {
                            hrTrialItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        // EmployeeHired items join the EmployeeTrial accumulator. Hired and trial
                        // employees therefore share one entry, whose text comes from the
                        // EmployeeTrial branch of buildContentDisplay.
                        EHRNotifyType.EmployeeHired -> {
                            hrTrialItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        EHRNotifyType.EmployeeTermination -> {
                            hrTerminateItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        EHRNotifyType.Accomplishment -> {
                            hrAccomplishmentItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        EHRNotifyType.AccomplishmentDepartment -> {
                            hrAccomplishmentDepartmentItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        EHRNotifyType.Transfer -> {
                            hrTransferItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        EHRNotifyType.Promotion -> {
                            hrPromotionItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        EHRNotifyType.Empower -> {
                            hrEmpowerItem.apply {
                                listOriginEmployee?.addAll(it.listOriginEmployee
                                    ?: ArrayList())
                                listHRNotifyBusiness?.addAll(it.listHRNotifyBusiness
                                    ?: ArrayList())
                            }
                        }
                        else -> {
                            // Any other result of enumOf is added as its own entry. Items such as
                            // EmployeeHasChild, Married or EmployeeBoredNews are therefore never
                            // grouped, and each gets its own text.
                            buildContentDisplay(context, it)
                            hrNotifyMerger.add(it)
                        }
                    }
                }
            // An accumulator is emitted only when it gathered at least one business entry;
            // employees alone are not enough. Example: Promotion items that carry employees but
            // only empty or null business lists produce no Promotion entry.
            if (hrIncidentDiscipliIItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrIncidentDiscipliIItem)
                hrNotifyMerger.add(hrIncidentDiscipliIItem)
            }
            if (hrTrialItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrTrialItem)
                hrNotifyMerger.add(hrTrialItem)
            }
            if (hrTerminateItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrTerminateItem)
                hrNotifyMerger.add(hrTerminateItem)
            }
            if (hrAccomplishmentItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrAccomplishmentItem)
                hrNotifyMerger.add(hrAccomplishmentItem)
            }
            if (hrAccomplishmentDepartmentItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrAccomplishmentDepartmentItem)
                hrNotifyMerger.add(hrAccomplishmentDepartmentItem)
            }
            if (hrRewardInitiativeItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrRewardInitiativeItem)
                hrNotifyMerger.add(hrRewardInitiativeItem)
            }
            if (hrTransferItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrTransferItem)
                hrNotifyMerger.add(hrTransferItem)
            }
            if (hrPromotionItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrPromotionItem)
                hrNotifyMerger.add(hrPromotionItem)
            }
            if (hrEmpowerItem.listHRNotifyBusiness.isNullOrEmpty().not()) {
                buildContentDisplay(context, hrEmpowerItem)
                hrNotifyMerger.add(hrEmpowerItem)
            }
            // The accumulators are created fresh on each call, so nothing carries over from one
            // call to the next.
            return hrNotifyMerger
        } catch (e: Exception) {
            // Any exception drops the whole result: the method falls through to return an empty
            // list, even if some entries were already built.
            MISACommon.handleException(e)
        }
        return ArrayList()
    }

    /**
     * xây dựng nội dung và sắp xếp lại
     */
    private fun buildContentDisplay(context: Context, notifyItem: HRNotifyItem) {
        // Writes notificationContent and createDate for one HR entry from its employees. Grouped
        // types use three string forms chosen by employee count: one name, two names, or two names
        // plus the number of others. Example: five employees give the first two names and 3, which
        // is size minus 2. The names come from the list order at the time of the call; the sort by
        // createDate comes afterwards, so the names shown are not necessarily the newest two.
        try {
            // When the item has a list, this is that same list object. The sort at the end
            // therefore reorders the item's own employees, which the createDate step then reads.
            val listOriginEmployee = notifyItem.listOriginEmployee ?: ArrayList()
            // A null or empty employee list returns at once and leaves notificationContent and
            // createDate unchanged.
            if (listOriginEmployee.isEmpty()) return
            var content = ""
            // Each listed case sets notificationContent itself. Types outside the listed cases get
            // no text, but still go through the sort and the createDate step.
            when (EHRNotifyType.enumOf(notifyItem.HRNotifyType)) {
                // Gender words come from MISACommon.getGenderNameForNewFeedUser. Here full names
                // are passed to getString as they are, even when null, unlike the cases that
                // replace a null name with an empty string.
                EHRNotifyType.Empower -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.empower_individuals,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.two_people_are_empowered,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName
                            )

                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.many_people_are_empowered,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName,
                                listOriginEmployee.size - 2
                            )
                        }
                    }
                    notifyItem.notificationContent = content
                }
                // A null full name becomes an empty string before formatting, here and in the
                // other cases that use the same elvis form.
                EHRNotifyType.Transfer -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.notify_msg_1_transfer,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_2_transfer,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_transfers,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                listOriginEmployee.size - 2
                            )
                        }
                    }
                    notifyItem.notificationContent = content
                }
                EHRNotifyType.Promotion -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            MISACommon.getGenderNameForNewFeedUser(
                                context,
                                listOriginEmployee[0]?._Gender
                            )
                            content = context.getString(
                                R.string.notify_msg_1_promotion,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_2_promotion,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_promotions,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName,
                                listOriginEmployee.size - 2
                            )
                        }
                    }
                    notifyItem.notificationContent = content
                }
                EHRNotifyType.RewardInitiative -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.notify_msg_reward_initiative_1,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_reward_initiative_2,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_reward_initiative_3,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                listOriginEmployee.size - 2
                            )
                        }
                    }
                    notifyItem.notificationContent = content
                }
                // This type names organization units instead of people and passes no gender word.
                // A null unit name becomes an empty string.
                EHRNotifyType.AccomplishmentDepartment -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.notify_msg_accomplishment_department_1,
                                listOriginEmployee[0]?._OrganizationUnitName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_accomplishment_department_2,
                                listOriginEmployee[0]?._OrganizationUnitName ?: "",
                                listOriginEmployee[1]?._OrganizationUnitName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_accomplishment_department_3,
                                listOriginEmployee[0]?._OrganizationUnitName ?: "",
                                listOriginEmployee[1]?._OrganizationUnitName ?: "",
                                listOriginEmployee.size - 2
                            )
                        }

                    }
                    notifyItem.notificationContent = content
                }
                EHRNotifyType.Accomplishment -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.notify_msg_1_employee_accomplishment,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_2_employee_accomplishment,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_employees_accomplishment,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                listOriginEmployee.size - 2
                            )
                        }
                    }
                    notifyItem.notificationContent = content
                }
                EHRNotifyType.EmployeeTermination -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.notify_msg_1_employee_terminate,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_2_employee_terminate,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_employees_terminate,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                listOriginEmployee.size - 2
                            )
                        }
                    }
                    notifyItem.notificationContent = content
                }
                // Uses the same three strings as EmployeeHired, so an entry that merged hired and
                // trial employees reads the same as one with only hired employees.
                EHRNotifyType.EmployeeTrial -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.notify_msg_new_1_employee,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_new_2_employee,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_new_employees,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                listOriginEmployee.size - 2
                            )
                        }

                    }
                    notifyItem.notificationContent = content
                }
                EHRNotifyType.EmployeeHired -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.notify_msg_new_1_employee,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.notify_msg_new_2_employee,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.notify_msg_new_employees,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                listOriginEmployee.size - 2
                            )
                        }

                    }
                    notifyItem.notificationContent = content
                }
                // Besides the names, every form adds the incident type name of the first business
                // entry only, so an entry holding several incidents shows one type. The
                // more-than-two form puts the count of others before that type name.
                EHRNotifyType.IncidentDiscipline -> {
                    when {
                        listOriginEmployee.size == 1 -> {
                            content = context.getString(
                                R.string.detailed_breakdown_notify_v2,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                notifyItem.listHRNotifyBusiness?.get(0)?.incidentTypeName ?: ""
                            )
                        }
                        listOriginEmployee.size == 2 -> {
                            content = context.getString(
                                R.string.detailed_analysis_message_summary,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                notifyItem.listHRNotifyBusiness?.get(0)?.incidentTypeName ?: ""
                            )
                        }
                        listOriginEmployee.size > 2 -> {
                            content = context.getString(
                                R.string.detailed_analysis_message_summary_v2,
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[0]?._Gender
                                ),
                                listOriginEmployee[0]?._FullName ?: "",
                                MISACommon.getGenderNameForNewFeedUser(
                                    context,
                                    listOriginEmployee[1]?._Gender
                                ),
                                listOriginEmployee[1]?._FullName ?: "",
                                listOriginEmployee.size - 2,
                                notifyItem.listHRNotifyBusiness?.get(0)?.incidentTypeName ?: ""
                            )
                        }
                    }
                    notifyItem.notificationContent = content
                }
                // The single-person text picks its string by the first employee's _Gender. A value
                // of 0 selects notify_msg_male_give_birth_1; any other value, null included,
                // selects notify_msg_female_give_birth_1. The relation word and the family
                // member's name come from the first business entry.
                EHRNotifyType.EmployeeHasChild -> {
                    val resId = when (listOriginEmployee[0]?._Gender) {
                        0 -> R.string.notify_msg_male_give_birth_1
                        else -> R.string.notify_msg_female_give_birth_1
                    }
                    var tempContent = context.getString(
                        resId,
                        MISACommon.getGenderNameForNewFeedUser(
                            context,
                            listOriginEmployee[0]?._Gender
                        ),
                        listOriginEmployee[0]?._FullName,
                        MISACommon.getGenderBabyNewFeedUser(
                            context,
                            notifyItem.listHRNotifyBusiness?.get(0)?.relationshipName ?: ""
                        ),
                        notifyItem.listHRNotifyBusiness?.get(0)?.familyMemberFullName
                    )

                    // With more than one employee, the single-person text is discarded and rebuilt
                    // as give_birth_group pieces, one per employee in list order, each preceded by
                    // a space. The wife string is added for every employee whose _Gender is not 1,
                    // and each full name is wrapped in <b> tags in this form only.
                    if (listOriginEmployee.size > 1) {
                        tempContent = ""
                        for (i in listOriginEmployee.indices) {
                            tempContent = "$tempContent ${
                                context.getString(
                                    R.string.give_birth_group,
                                    if (listOriginEmployee[i]?._Gender == 1) "" else context.getString(
                                        R.string.wife
                                    ),
                                    MISACommon.getGenderNameForNewFeedUser(
                                        context,
                                        listOriginEmployee[i]?._Gender
                                    ),
                                    "<b>${listOriginEmployee[i]?._FullName}</b>"
                                )
                            }"
                        }
                        // The last character of the joined pieces is removed and the surrounding
                        // spaces trimmed, then just_give_birth is appended after one space.
                        // Example: pieces P1 and P2 give "P1 P2" minus its final character,
                        // followed by a space and the closing text.
                        tempContent = "${tempContent.dropLast(1).trim()} ${context.getString(R.string.just_give_birth)}"
                    }
                    notifyItem.notificationContent = tempContent
                }
                // Only the first employee and the first business entry are used. The partner's
                // gender word uses the opposite code: a _Gender of 1 passes 0, and any other
                // value, null included, passes 1.
                EHRNotifyType.Married -> {
                    content = context.getString(
                        R.string.notify_msg_marry,
                        MISACommon.getGenderNameForNewFeedUser(
                            context,
                            listOriginEmployee[0]?._Gender
                        ),
                        listOriginEmployee[0]?._FullName,
                        MISACommon.getGenderNameForNewFeedUser(
                            context,
                            if (listOriginEmployee[0]?._Gender == 1) 0 else 1
                        ),
                        notifyItem.listHRNotifyBusiness?.get(0)?.familyMemberFullName
                    )

                    notifyItem.notificationContent = content
                }
                // The first business entry's relationshipName picks the form. When it equals "11",
                // the self form names the employee with job position and unit. Otherwise the text
                // uses getRelationName of that value, the family member's name, the raw value
                // again, and the employee's gender word and name.
                EHRNotifyType.EmployeeBoredNews -> {
                    val relation = notifyItem.listHRNotifyBusiness?.get(0)?.relationshipName
                    if (relation == "11") {
                        notifyItem.notificationContent = context.getString(
                            R.string.notify_msg_pass_away_self,
                            MISACommon.getGenderNameForNewFeedUser(
                                context, listOriginEmployee[0]?._Gender
                            ),
                            listOriginEmployee[0]?._FullName,
                            listOriginEmployee[0]?._JobPositionName,
                            listOriginEmployee[0]?._OrganizationUnitName
                        )
                    } else {
                        notifyItem.notificationContent = context.getString(
                            R.string.notify_msg_pass_away,
                            MISACommon.getRelationName(notifyItem.listHRNotifyBusiness?.get(0)?.relationshipName),
                            notifyItem.listHRNotifyBusiness?.get(0)?.familyMemberFullName,
                            notifyItem.listHRNotifyBusiness?.get(0)?.relationshipName,
                            MISACommon.getGenderNameForNewFeedUser(
                                context, listOriginEmployee[0]?._Gender
                            ),
                            listOriginEmployee[0]?._FullName
                        )
                    }
                }
                else -> {}
            }

            // Sorts employees newest first, with a missing createDate or a null parse result
            // treated as now, the same way the list sort in buildListValid works.
            listOriginEmployee.sortWith { o1: OriginEmployee, o2: OriginEmployee ->
                (DateTimeUtil.convertStringToCalendar(
                    o2.createDate
                        ?: DateTimeUtil.convertDateToString(Calendar.getInstance().time)
                )
                    ?: Calendar.getInstance()).compareTo(
                    DateTimeUtil.convertStringToCalendar(
                        o1.createDate
                            ?: DateTimeUtil.convertDateToString(Calendar.getInstance().time)
                    )
                        ?: Calendar.getInstance()
                )
            }

            // The entry takes the newest employee's createDate, so a grouped entry dates from its
            // latest member. Example: members created two days ago and this morning date the entry
            // this morning, which puts it in today's section once mergeList wraps it. When that
            // date is null, the current time is used.
            notifyItem.createDate =
                notifyItem.listOriginEmployee?.firstOrNull()?.createDate ?: DateTimeUtil.convertDateToString(Calendar.getInstance().time)
        } catch (ex: Exception) {
            // An exception leaves whatever was set before it, for example content that is set
            // while createDate is not updated.
            MISACommon.handleException(ex)
        }
    }

    /**
     * gọi api đánh dấu đọc cho  tất cả các thông báo của newfeed
     */
    private fun readAllNewfeedNotify() {
        // Marks every news-feed notification as read. A success counts down and reports done only
        // when no other module call is still pending. A failure counts down and reports false at
        // once, without waiting. Example: with a count of 2, a failure reports false and leaves 1,
        // then a success reaches 0 and reports true, so the view receives both results.
        model?.async(this, apiService.markAllAsRead(),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    countReadAll -= 1
                    if (countReadAll == 0)
                        view.markAllAsDone(true)
                }

                override fun onFail(error: String?) {
                    countReadAll -= 1
                    view.markAllAsDone(false)
                }
            })
    }

    /**
     *  gọi api đánh dấu đọc cho  tất cả các thông báo của quy trình
     */
    private fun readAllProcessNotify() {
        // Same counting as readAllNewfeedNotify, using markAllAsReadProcess for the process
        // module.
        model?.async(
            this, apiService.markAllAsReadProcess(),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    countReadAll -= 1
                    if (countReadAll == 0)
                        view.markAllAsDone(true)
                }

                override fun onFail(error: String?) {
                    countReadAll -= 1
                    view.markAllAsDone(false)
                }
            })
    }

    /**
     *  gọi api đánh dấu đọc cho  tất cả các thông báo của đơn từ
     */
    private fun readAllRequestNotify() {
        // Same counting as readAllNewfeedNotify, using markAllAsReadRequest for the request
        // module.
        model?.async(this, apiService.markAllAsReadRequest(),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    countReadAll -= 1
                    if (countReadAll == 0)
                        view.markAllAsDone(true)
                }

                override fun onFail(error: String?) {
                    countReadAll -= 1
                    view.markAllAsDone(false)
                }
            })
    }

    /**
     *  gọi api đánh dấu đọc cho  tất cả các thông báo của Công và bảng lương
     */
    private fun readAllCnBNotify() {
        // Same counting as readAllNewfeedNotify, using markAllAsReadCnB for the time sheet module.
        model?.async(this, apiService.markAllAsReadCnB(),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    countReadAll -= 1
                    if (countReadAll == 0)
                        view.markAllAsDone(true)
                }

                override fun onFail(error: String?) {
                    countReadAll -= 1
                    view.markAllAsDone(false)
                }
            })
    }
}
