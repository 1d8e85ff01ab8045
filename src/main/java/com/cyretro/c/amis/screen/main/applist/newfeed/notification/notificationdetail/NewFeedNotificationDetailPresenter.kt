/*
 * Presenter for the HR notification detail screen: it loads HR notification lists from the API,
 * groups them under date headers for wider time filters, splits one notification into a display
 * item per employee, and sends comments to the matching post. Two pieces of state are shared
 * across calls. listEmotionGroupEntity holds the sticker groups. A JSON list under
 * "CACHE_COMMENT_HR_NOTIFY" holds (employee ID, HRNotifyID) pairs that sendMessage writes after a
 * successful comment and buildListItemDisplayFromHRMNotify reads back. sendComment chooses the
 * path: some types send at once with the entity's own postID, while the others first look up a
 * post ID and then call sendMessage.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail

import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeBirthdayFilterEnum
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.HRNotifyCache
import com.cyretro.c.amis.data.entities.newsfeed.PostAutoParam
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.CommentParam
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.c.amis.data.entities.newsfeed.notification.ENotificationDetailType
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyBusiness
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.model.CommentModel
import io.reactivex.disposables.CompositeDisposable
import java.lang.reflect.Type
import java.util.Calendar

class NewFeedNotificationDetailPresenter(
    view :INewFeedNotificationDetailContract.INewFeedNotificationDetailView,
    disposable: CompositeDisposable
) : BasePresenter<INewFeedNotificationDetailContract.INewFeedNotificationDetailView, BaseModel>(
    view,
    disposable
), INewFeedNotificationDetailContract.INewFeedNotificationDetailPresenter {
    /**
     * Sticker groups kept across calls; getEmotionGroup fills this from the "STICKERS" preference
     * or the network, and once it holds items, later calls only run the callback.
     */
    var listEmotionGroupEntity: ArrayList<EmotionGroupEntity>? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Appends the pair (first origin employee's ID, that employee's first business HRNotifyID) to
     * the stored list and rewrites the whole list as JSON. Pairs are not checked for duplicates.
     * An empty employee or business list makes get(0) throw, which is caught, so nothing is
     * stored.
     */
    private fun cacheComment(notifyItem: HRNotifyItem){
        try{
            val listBefore = getListCommentBefore()
            listBefore.add(HRNotifyCache(notifyItem.listOriginEmployee?.get(0)?._EmployeeID,notifyItem.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.HRNotifyID))
            AppPreferences.setString("CACHE_COMMENT_HR_NOTIFY",
                MISACommon.convertObjectToJson(listBefore))
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns a fresh mutable list so callers can add to it. The result is empty when the
     * preference is null or empty, when the conversion returns null, or when any exception occurs.
     */
    private fun getListCommentBefore(): ArrayList<HRNotifyCache> {
        try {
            //get list hr notify đã comment trước đó
            val cache = AppPreferences.getString("CACHE_COMMENT_HR_NOTIFY")
            // The TypeToken subclass keeps the full generic type at runtime, so Gson can build
            // ArrayList<HRNotifyCache> rather than a list of raw maps.
            val type: Type = object : TypeToken<ArrayList<HRNotifyCache?>?>() {}.type
            return if (!cache.isNullOrEmpty()) {
                MISACommon.convertJsonToList(cache, type) ?: ArrayList()
            } else {
                ArrayList()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return ArrayList()
    }

    /**
     * Overwrites each item's time with its birthDate shown as "dd/MM", or today's date when
     * birthDate is null. It then sorts by that string, groups equal strings, and sends the view a
     * flat list with a HEADER item before each group. For example, dates 05/03, 02/03, 05/03 give
     * [HEADER 02/03, item, HEADER 05/03, item, item]. Sorting compares the strings, so the day is
     * compared before the month: "01/04" comes before "02/03".
     */
    private fun groupItemsByDate(list: ArrayList<HRNotifyItem>){
        try {
            list.forEach {
                val date = it?.birthDate ?: DateTimeUtil.convertServerTime(Calendar.getInstance().time)
                val displayDate = DateTimeUtil.convertDateTime(date, "dd/MM")
                it?.time = displayDate
            }
            // A null item or a null time on the left side counts as equal, so that item keeps its
            // relative place. A null time on the right side is compared as "".
            list.sortWith(Comparator { m1: HRNotifyItem?, m2: HRNotifyItem? ->
                if (m1?.time?.compareTo(m2?.time ?: "") == null) 0 else {
                    m1.time?.compareTo(m2?.time
                        ?: "")!!
                }
            })
            // LinkedHashMap keeps keys in insertion order, which is the sorted order from above,
            // so the headers come out sorted.
            val map = LinkedHashMap<String, ArrayList<HRNotifyItem>>()

            list.forEach {
                if(it == null) return@forEach
                if (map.containsKey(it.time)){
                    val listHRNotify = map[it.time] ?: return@forEach
                    listHRNotify.add(it)
                } else {
                    // An item whose time is null is grouped under the empty-string key.
                    map[it.time ?: ""] = arrayListOf(it)
                }
            }
            val listResponse = ArrayList<HRNotifyItem>()
            map.forEach {
                listResponse.add(HRNotifyItem(HRNotifyType = ENotificationDetailType.HEADER.code,
                    time = it.key))
                listResponse.addAll(it.value)
            }
            // Both view calls are inside the try, so if an exception occurs here, the view gets no
            // list.
            view.getListNotificationSuccess(listResponse)
            view.setShimmerLoading(false)
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getListNotificationDetail(isShowShimmer: Boolean, timeFilter: TimeFilterEnum) {
        view.setShimmerLoading(isShowShimmer)
        var timeFrom = ""
        var timeTo = ""
        DateTimeUtil.getTimeFilterByEnumTimezoneVn(timeFilter) { fromDate, toDate ->
            timeFrom = DateTimeUtil.convertDateToString(
                fromDate?.time,
                "yyyy-MM-dd'T'HH:mm:ss"
            ) ?: ""
            timeTo = DateTimeUtil.convertDateToString(
                toDate?.time,
                "yyyy-MM-dd'T'HH:mm:ss"
            ) ?: ""
        }
        // Maps the screen filter to the code that loadBirthDay expects; any other filter value
        // falls back to TODAY's code.
        val timeCode = when (timeFilter) {
            TimeFilterEnum.TODAY -> {
                TimeBirthdayFilterEnum.TODAY.code
            }
            TimeFilterEnum.TOMORROW -> {
                TimeBirthdayFilterEnum.TOMORROW.code
            }
            TimeFilterEnum.THIS_WEEK -> {
                TimeBirthdayFilterEnum.THIS_WEEK.code
            }
            TimeFilterEnum.THIS_MONTH -> {
                TimeBirthdayFilterEnum.THIS_MONTH.code
            }
            else -> TimeBirthdayFilterEnum.TODAY.code
        }
        // Without the new-feed app flag, no request is made and the view gets a null list at once.
        if(AMISApplication.mInstance.isHasNewFeedApp){
            model?.async(
                this, apiService.loadBirthDay(timeCode),
                object : ICallbackResponse<ArrayList<HRNotifyItem>?> {
                    override fun onFail(error: String?) {
                        view.setShimmerLoading(false)
                        view.getListNotificationSuccess(null)
                    }

                    override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
                        // A null or empty response both reach the view as null. TODAY and TOMORROW
                        // results are shown flat, while every other filter is grouped under date
                        // headers.
                        if(response.isNullOrEmpty()){
                            view.getListNotificationSuccess(null)
                        } else {
                            when(timeFilter){
                                TimeFilterEnum.TODAY -> view.getListNotificationSuccess(response)
                                TimeFilterEnum.TOMORROW -> view.getListNotificationSuccess(response)
                                else -> groupItemsByDate(response)
                            }
                        }
                        // Runs after every success branch. It repeats the shimmer-off that
                        // groupItemsByDate already did.
                        view.setShimmerLoading(false)
                    }
                })
        } else {
            view.setShimmerLoading(false)
            view.getListNotificationSuccess(null)
        }
    }


    /**
     * hàm xử lý check xem đã comment chưa?
     */
    private fun isAlreadyCommentNotifyFromHRM(notifyItem: HRNotifyItem): Boolean {
        try {
            val listCache = getListCommentBefore()
            if(listCache.isEmpty()) return false
            listCache.forEach {
                if(it.hrNotifyID != null){
                    val id = it.hrNotifyID
                    if(id == notifyItem.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.HRNotifyID){
                        if(it.employeeID == notifyItem.listOriginEmployee?.get(0)?._EmployeeID){
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }

    /**
     * Builds one display item per origin employee, each carrying only that employee and the
     * notification's HRNotifyType. A null input gives an empty list. An exception partway through
     * returns the items built so far.
     */
    override fun buildListItemDisplayFromHRMNotify(notifyHRItem: HRNotifyItem?): ArrayList<HRNotifyItem> {
        val listReturn = ArrayList<HRNotifyItem>()
        try {

            val userInfo = AppPreferences.getCacheUser()
            if(notifyHRItem == null) return listReturn
            notifyHRItem.listOriginEmployee?.forEach {
                val item = HRNotifyItem()
                // Picks the business whose HRNotifyID matches the employee's _HRNotifyID, or an
                // empty HRNotifyBusiness when none matches, so _ListHRNotifyBusiness always has
                // one element.
                val business = notifyHRItem.listHRNotifyBusiness?.firstOrNull { b -> b.HRNotifyID == it._HRNotifyID }
                    ?: HRNotifyBusiness()
                // This assigns to the input notification's own employee objects. It must run
                // before isAlreadyCommentNotifyFromHRM, which reads _ListHRNotifyBusiness[0] to
                // match the cache.
                it._ListHRNotifyBusiness = arrayListOf(business)
                it.listOrganizationUnitNameAccomplishment = business.listOrganizationUnitNameAccomplishment
                item.HRNotifyType = notifyHRItem.HRNotifyType
                item.listOriginEmployee = arrayListOf(it)
                //check xem đã comment chưa?
                if(isAlreadyCommentNotifyFromHRM(item)){
                    // Marking userCommentInNotify with the current user's ID is how an item is
                    // flagged as already commented by this user.
                    item.userCommentInNotify = userInfo.userID
                }
                listReturn.add(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listReturn
    }

    /**
     * Hàm xử lý sự kiện load sticker
     */
    override fun getEmotionGroup(
        activity: BaseActivity<*>,
        callback: (() -> Unit)?
    ) {
        try {
            val listEmotion = AppPreferences.getString("STICKERS")
            if(listEmotionGroupEntity.isNullOrEmpty()){
                if (listEmotion.isNullOrEmptyOrBlankValue()) {
                    CommentModel().getEmotionGroup(activity, compositeDisposable) { list ->
                        listEmotionGroupEntity = list
                        callback?.invoke()
                    }
                } else {
                    val type: Type = object : TypeToken<ArrayList<EmotionGroupEntity?>?>() {}.type
                    // A null conversion result leaves the list null, so the next call tries to
                    // load again.
                    listEmotionGroupEntity = MISACommon.convertJsonToList(listEmotion ?: "", type)
                    callback?.invoke()
                }
            } else {
                callback?.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý validate các mentionUser
     */
    private fun validateList(
        listMentionUser: ArrayList<MentionUser>?,
        listTemp: ArrayList<MentionUser>?
    ): ArrayList<MentionUser>? {
        val listTempCurrent = ArrayList<MentionUser>()
        if (!listMentionUser.isNullOrEmpty() &&  !listTemp.isNullOrEmpty())  {
            listMentionUser.forEach { it1 ->
                if (listTemp.none { it.userID == it1.userID }) {
                    listTempCurrent.add(it1)
                }
            }
            return listTempCurrent
        }
        return listMentionUser
    }

    /**
     * Hàm xử lý sự kiện get mention user
     */
    override fun getMentionUsers(
        keyWord: String,
        itemLoaded: Int,
        userID: String,
        isRefresh: Boolean,
        listTemp: ArrayList<MentionUser>?
    ) {
        try {
            val mentionUsersBodyRequest = MentionUserBodyRequest()
            val quickSearch = QuickSearchMention()
            quickSearch.searchValue = keyWord
            mentionUsersBodyRequest.quickSearch = quickSearch
            val filter = "[[\"UserID\",\"<>\",\"$userID\"]]"
            // Base64.DEFAULT inserts line breaks into long output, so the next line strips them
            // before the value is sent as the filter.
            val decodeFilter = Base64.encodeToString(filter.toByteArray(), Base64.DEFAULT)
            val strFilterBase64 = decodeFilter.replace("\n", "")
            mentionUsersBodyRequest.filter = strFilterBase64
            // The next page comes from integer division. With a page size of 20, 40 loaded items
            // gives page 3, and 45 also gives page 3, so a partly loaded page is requested again.
            // A refresh always starts at page 1.
            val pageIndex: Int = if (!isRefresh) {
                itemLoaded / mentionUsersBodyRequest.pageSize + 1
            } else {
                1
            }
            mentionUsersBodyRequest.pageIndex = pageIndex
            CommentModel().getMentionUsers(compositeDisposable, mentionUsersBodyRequest){ response ->
                view.getMentionUsersDone(validateList (response, listTemp), isRefresh)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy bài đăng khác để gửi comment
     */
    fun getPostOthers(entity: HRNotifyItem, consumer: (idPost: Int) -> Unit){
        try {
            val paramAuto = PostAutoParam(entity.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.HRNotifyID ?: "")
            model?.async(this, apiService.getPostOthers(paramAuto), object : ICallbackResponse<ArrayList<PostEntity>?> {
                override fun onFail(error: String?) {
                }

                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    if (!response.isNullOrEmpty()) {
                        // postID is converted with toInt because the consumer takes an Int.
                        response.firstOrNull { it.authorID == entity.listOriginEmployee?.get(0)?._EmployeeID }?.postID?.let { consumer.invoke(it.toInt()) }
                    }
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lấy bài đăng thành tích cá nhân để gửi comment
     */
    fun getPostPersonalAccomplishment(entity: HRNotifyItem, consumer: (idPost: Int) -> Unit){
        try {
            model?.async(this, apiService.getPostPersonalAccomplishment(entity.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.HRNotifyID ?: ""), object : ICallbackResponse<ArrayList<PostEntity>?> {
                override fun onFail(error: String?) {
                }

                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    if (!response.isNullOrEmpty()) {
                        response.firstOrNull { it.authorID == entity.listOriginEmployee?.get(0)?._EmployeeID }?.postID?.let { consumer.invoke(it.toInt()) }
                    }
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý sự kiện gửi comment thường
     */
    internal fun sendMessage(entity: HRNotifyItem) {
        try {
            // Appends the current user's ID with a ";" separator. A null value with user "u1"
            // becomes ";u1", and "x" becomes "x;u1". The change stays on the entity even if the
            // request fails.
            entity.userCommentInNotify =
                "${entity.userCommentInNotify ?: ""};${AppPreferences.getCacheUser().userID ?: ""}"
            var sticker: String? = null
            // The sticker id is the part of bodyImage before the first "."; for example, "s12.png"
            // gives st="s12".
            if (!entity.bodyImage.isNullOrEmptyOrBlankValue()) {
                val content = entity.bodyImage ?: ""
                sticker = "<i class=\"img-sticker sticker\" st=\"" + content.split(".")[0] + "\">"
            }
            view.showDialogLoading()
            val paramSend = CommentParam(
                "<p>" + entity.textContent + "</p>",
                sticker,
                null,
                null,
                null,
                entity.postID,
                entity.listTagUsers,
                entity.userCommentInNotify
            )
                model?.async(compositeDisposable, apiService.insertComment(paramSend), object : ICallbackResponse<CommentItemEntity?>{
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.sendBirthdayMessageDone(null)
                    }
                    override fun onSuccess(response: CommentItemEntity?) {
                        view.hideDialogLoading()
                        // Only a non-null response counts as sent. The view is told first, and
                        // then the pair is cached so that later lists mark this notification as
                        // commented.
                        if (response != null) {
                            view.sendBirthdayMessageDone(entity)
                            //cache lại comment vô rồi
                            cacheComment(entity)
                        } else {
                            view.sendBirthdayMessageDone(null)
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Looks up the matching post first and only then sends. If no post is found, nothing is sent.
     */
    private fun sendMessageOther(entity: HRNotifyItem){
        try {
            getPostOthers(entity){
                entity.postID = it
                sendMessage(entity)
            }
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * Same order as sendMessageOther, using the personal-accomplishment post lookup.
     */
    private fun sendMessagePersonalAccomplishment(entity: HRNotifyItem){
        try {
            getPostPersonalAccomplishment(entity){
                entity.postID = it
                sendMessage(entity)
            }
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * On success, the response is passed through unchanged and the shimmer is left as it is. On
     * failure, the shimmer stops and the view gets null.
     */
    override fun loadNotificationHrNotify(hrNotifyID: String) {
        try {
            model?.async(this, apiService.loadNotificationHrNotify(hrNotifyID),
                object : ICallbackResponse<ArrayList<HRNotifyItem>?>{
                    override fun onFail(error: String?) {
                        view.setShimmerLoading(false)
                        view.loadNotificationHrNotifySuccess(null)
                    }
                    override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
                        view.loadNotificationHrNotifySuccess(response)
                    }

                })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * BIRTHDAY sends at once to the postID already on the entity. The other two types first look
     * up the post ID, and any other type does nothing.
     */
    override fun sendComment(entity: HRNotifyItem, type: ETypeSendPost) {
        try {
            when(type){
                ETypeSendPost.BIRTHDAY -> sendMessage(entity)
                ETypeSendPost.PERSONAL_ACCOMPLISHMENT -> sendMessagePersonalAccomplishment(entity)
                ETypeSendPost.OTHERS -> sendMessageOther(entity)
                else -> {}
            }
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
