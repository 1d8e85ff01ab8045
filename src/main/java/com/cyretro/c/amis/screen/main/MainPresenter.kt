/*
 * Starts background requests through the model's async helper and writes each successful result
 * into AppPreferences, MISACache or the application instance, where other screens can read it
 * later. The requests do not depend on each other, so they can be called in any order. Each
 * failure callback is empty, so a failed request leaves whatever was stored before. Exceptions
 * thrown while setting up a request are passed to MISACommon.handleException. Only getListApp
 * reports back to the view.
 */
package com.cyretro.c.amis.screen.main

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.PermissionPropose
import com.cyretro.c.amis.data.entities.applist.LauncherAppResponseEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.contact.UserInfoLoginContactApp
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter hoạt động màn hình main activity
 */
class MainPresenter(view: IMainContract.IMainView,disposable: CompositeDisposable) : BasePresenter<IMainContract.IMainView, BaseModel>(view, disposable) , IMainContract.IMainPresenter {

    /**
     * Hàm khởi tạo model
     */
    override fun createModel(): BaseModel {
        // Returns a plain BaseModel. Every request below goes through model?.async, so while model
        // is null no request is sent and no callback runs.
        return BaseModel()
    }

    /**
     * Hàm lấy danh sách Organization
     */
    override fun getAllOU() {
        model?.async(this, apiService.getAllOU(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
            override fun onSuccess(result: ArrayList<OrganizationEntity>?) {
                if (result != null && result.size > 0){
                    // Picks the root unit, meaning the first entry whose parentID is null, empty
                    // or the all-zero id. If there is none, it falls back to the first element.
                    // For [A(parent=X), B(parent="")], B is chosen. An empty or null list stores
                    // nothing.
                    val defaultUnit = result.firstOrNull {
                        it.parentID == null || it.parentID.isEmpty() || it.parentID == "00000000-0000-0000-0000-000000000000"
                    }
                    val unitInfo = defaultUnit?:result[0]
                    // Stored as JSON under DEFAULT_UNIT_INITIATIVE, which is a separate key from
                    // the DEFAULT_UNIT written by getOrganization.
                    AppPreferences.setString("DEFAULT_UNIT_INITIATIVE", MISACommon.convertObjectToJson(unitInfo))
                }
            }
            override fun onFail(error: String?) {
            }
        })

    }

    /**
     * Hàm lấy danh sách app data
     */
    override fun getAppData() {
        try {
            // Clears the entry before the request, so a failed call or a response with no
            // permissions leaves nothing stale in the cache.
            MISACache.getInstance().clear("PROPOSE_PERMISSION")
            model?.async(this, apiService.getAppData(), object : ICallbackResponse<PermissionPropose> {
                override fun onSuccess(response: PermissionPropose?) {
                    val listPermissionDetail = response?.permissions?.request_Permission
                    // Only the permissionDetail of the first request_Permission element is cached.
                    // If that detail is null, null is passed to putString.
                    if ((listPermissionDetail?.size ?: 0) > 0) {
                        MISACache.getInstance().putString(
                            "PROPOSE_PERMISSION",
                            listPermissionDetail?.get(0)?.permissionDetail?.let { MISACommon.convertObjectToJson(it) }
                        )
                    }

                }

                override fun onFail(error: String?) {

                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm gọi api lấy option của người dùng cho C&B
     */
    override fun getCnBUserOption() {
        try {
            model?.async(this, apiService.getCnBUserOption(), object : ICallbackResponse<CnBUserOption> {
                override fun onSuccess(response: CnBUserOption?) {
                    // The response is assigned as it is, including when it is null.
                    AppPreferences.cacheUserOptionCnb = response
                }

                override fun onFail(error: String?) {

                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getContactUserInfo() {
        try {
            model?.async(this, apiService.getContactUserInfo(), object : ICallbackResponse<UserInfoLoginContactApp> {
                override fun onSuccess(response: UserInfoLoginContactApp?) {
                    if (response != null){
                        // The flag is true only when connectAppCode equals "Platform" ignoring
                        // case, so "platform" also counts. A null code sets it to false, and a
                        // null response leaves the flag unchanged.
                        AMISApplication.mInstance.isContactConnectPlatform = response.connectAppCode?.equals("Platform", true)?:false
                    }
                }

                override fun onFail(error: String?) {
                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm lấy danh sách app
     */
    override fun getListApp() {
        try {
            model?.async(
                this,
                apiService.getListApp(),
                object : ICallbackResponse<LauncherAppResponseEntity> {
                    override fun onSuccess(response: LauncherAppResponseEntity?) {
                        response?.let {
                            if (!it.applications.isNullOrEmpty()) {
                                // Joins the application codes with ";" and no trailing separator.
                                // For codes HR, CRM and TS the result is "HR;CRM;TS".
                                val builder = StringBuilder()
                                for ((index, item) in response.applications!!.withIndex()) {
                                    if (index == (response.applications!!.size - 1))
                                        builder.append(item.applicationCode)
                                    else {
                                        builder.append(item.applicationCode)
                                        builder.append(";")
                                    }
                                }

                                val user = AppPreferences.cacheUser
                                // Reads the previous list before overwriting it, so the view
                                // receives the old value while the cached user already holds the
                                // new one. A null old list is sent as "".
                                val oldListApp = user.applications
                                user.applications = builder.toString()
                                AppPreferences.cacheUser = user
                                // Reached only when the response has at least one application. An
                                // empty or null list neither updates the cache nor notifies the
                                // view.
                                view.getListAppSuccess(oldListApp ?: "")
                            }
                        }
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getOrganization() {
        try {
            model?.async(this, apiService.getOrganizationNewsFeed(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    if (response != null && response.isNotEmpty())
                        // Takes the first organization returned, without further selection, as the
                        // default unit.
                        AppPreferences.setString("DEFAULT_UNIT", MISACommon.convertObjectToJson(response[0]))
                }

                override fun onFail(error: String?) {

                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getOrganizationOU(isShowDialog: Boolean) {
        try {
            model?.async(this, apiService.getAllOrganizationByUser(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    if (response != null && response.isNotEmpty()) {
                        // Prefers the entry whose MISACode is "/000/" and otherwise falls back to
                        // the first element. For [X("/001/"), Y("/000/")], Y is cached.
                        val org = response.firstOrNull { it.MISACode == "/000/" }?:response[0]
                        AppPreferences.setString(
                            "CACHE_GET_ALL_ORGANIZATION_OU",
                            MISACommon.convertObjectToJson(org)
                        )
                    }
                }

                override fun onFail(error: String?) {

                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm lấy danh sách mẫu tin nhắn
     */
    override fun getSmsTemplate() {
        try {
            model?.async(this, apiService.getAllSmsTemplate(), object : ICallbackResponse<ArrayList<SmsTemplate>> {
                override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                    // Keeps only templates whose tempateMessageType is 1. When the response is
                    // null, the filtered list is null and Gson writes the text "null". The key is
                    // overwritten in either case.
                    val listBirthdayTempate = response?.filter { it.tempateMessageType == 1 }?.toCollection(ArrayList())
                    AppPreferences.setString("ALL_BIRTHDAY_SMS_TEMPLATE", Gson().toJson(listBirthdayTempate))
                }

                override fun onFail(error: String?) {

                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     *   Hàm lấy thông tin nhân viên
     */
    override fun getUserDetail() {
        try {
            model?.async(this, apiService.getUserDetail(), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    try {
                        // The response is typed Any because Gson turns an untyped JSON object into
                        // a LinkedTreeMap. A response that is not a map throws ClassCastException,
                        // which is handled by the inner catch.
                        val linkedTreeMap = response as LinkedTreeMap<*, *>
                        val gender = linkedTreeMap["Gender"]
                        // Gson decodes untyped JSON numbers as Double, so the value is checked and
                        // then converted: 1.0 becomes 1. A missing or non-numeric Gender leaves
                        // the cached user unchanged.
                        if (gender is Double) {
                            val user = AppPreferences.cacheUser
                            user.gender = gender.toInt()
                            AppPreferences.cacheUser = user
                        }
                    }catch (ex:Exception){
                        MISACommon.handleException(ex)
                    }
                }

                override fun onFail(error: String?) {

                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun getUserInfoCAndB() {
        try {
            // Uses a separate Retrofit service from TimeSheetServiceRetrofit instead of
            // apiService, and a new instance is created on every call.
            val servicesIAPI = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, servicesIAPI.getUserInfoCANDB(), object : ICallbackResponse<UserInfoCAndBResponse> {
                override fun onSuccess(response: UserInfoCAndBResponse?) {
                    if (response != null)
                        AppPreferences.cacheUserCAndB = response
                }

                override fun onFail(error: String?) {

                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }



    override fun updateViewNotify(notifyItem: NewFeedNotificationEntity) {
        try {
            // Marks the notification as viewed on the server, sending an empty string when
            // stringId is null. Both the result and any failure are ignored.
            model?.async(this, apiService.updateViewNotification(notifyItem.stringId?:""), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                }

                override fun onFail(error: String?) {
                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }


}
