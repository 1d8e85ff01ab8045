/*
 * Fetches personal-screen counts, app lists, settings and user details from remote services, then
 * passes each result to the view, to a callback supplied by the caller, or to AppPreferences.
 * Every request goes through model?.async with this presenter and an ICallbackResponse whose
 * onSuccess/onFail decide what to show. Calls use either the inherited apiService or tsApiService,
 * which is built here. Several requests read the cached employee ID from
 * AppPreferences.cacheUserCAndB. checkEmployeeMisa and getUserInfoCAndB form a chain: when the
 * cached CAndB user info is missing, it is fetched and stored, and then the check runs again.
 */
package com.cyretro.c.amis.screen.main.personal

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.applist.LauncherAppResponseEntity
import com.cyretro.c.amis.data.entities.contact.UserInfoLoginContactApp
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.propose.amount.RequestAmountEntity
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.uniform.UniformProcess
import com.cyretro.c.amis.data.param.uniform.UniformProcessParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toBase64
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.CustomParamWelfare
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PageData
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PagingRequest
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.QuickSearch
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.StatusWelfareEnum
import com.cyretro.c.amis.services.ServiceRetrofit
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

/**
 * The view and CompositeDisposable go straight to BasePresenter. Every request uses a safe call on
 * model, so when model is null no request is sent and no callback runs.
 */
class PersonalPresenter(view: IPersonalContract.IPersonalView, disposable: CompositeDisposable) :
    BasePresenter<IPersonalContract.IPersonalView, BaseModel>(
        view,
        disposable
    ), IPersonalContract.IPersonalPresenter {

    /**
     * Created once per presenter and used for the approval, count-request, remote-timekeeping,
     * timesheet-config, CAndB user-info and employee-check endpoints.
     */
    val tsApiService: ITimesheetAPI =
        TimeSheetServiceRetrofit.newInstance()

    /**
     * Returns a fresh BaseModel; its async helper carries every request in this class.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Both parameter objects use page 1 and page size -1, an empty quick-search text, a fixed
     * encoded sort string and true. Only one of them is sent, chosen by MISACommon.isMisa().
     */
    override fun getAllUniformProcess() {
        try {
            val employeeId = AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            // Searches on DistributionUniformName and is sent to getUniformProcess when isMisa()
            // is false.
            val distributionParam = UniformProcessParam(
                employeeId,
                PagingRequest(
                    1,
                    -1,
                    QuickSearch(
                        arrayListOf("DistributionUniformName"),
                        ""
                    ),
                    "W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IkRpc3RyaWJ1dGlvblVuaWZvcm1OYW1lIiwiZGVzYyI6ImZhbHNlIn1d",
                    true
                )
            )
            // Searches on UniformPeriodName and is sent to getUniformProcessMisa when isMisa() is
            // true.
            val periodParam = UniformProcessParam(
                employeeId,
                PagingRequest(
                    1,
                    -1,
                    QuickSearch(
                        arrayListOf("UniformPeriodName"),
                        ""
                    ),
                    "W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IlVuaWZvcm1QZXJpb2ROYW1lIiwiZGVzYyI6ImZhbHNlIn1d",
                    true
                )
            )

            // isMisa() is read here to pick the request and read again in onSuccess to pick the
            // filter. The filter matches the request only while that flag stays the same between
            // sending and the response.
            model?.async(
                this,
                if (MISACommon.isMisa()) apiService.getUniformProcessMisa(periodParam) else apiService.getUniformProcess(
                    distributionParam
                ),
                object : ICallbackResponse<BaseListResponse<UniformProcess>> {
                    override fun onSuccess(data: BaseListResponse<UniformProcess>?) {
                        // Example for this branch: three items where two have isExpired 0 and
                        // registerStatus 1 bind 2. Null data or null pageData binds 0.
                        if (MISACommon.isMisa()) {
                            view.bindCountNeedToDoUniform(
                                data?.pageData?.filter {
                                    it.isExpired == 0 && it.registerStatus == 1
                                }?.size ?: 0
                            )
                        } else {
                            // The other branch counts items with sendRequest 1 and
                            // statusRegisterID 1, using the same null-to-zero fallback.
                            view.bindCountNeedToDoUniform(
                                data?.pageData?.filter {
                                    it.sendRequest == 1 && it.statusRegisterID == 1
                                }?.size ?: 0
                            )
                        }
                    }

                    override fun onFail(message: String?) {
                        // On failure the view gets 0, so an older count does not stay on screen.
                        view.bindCountNeedToDoUniform(0)
                    }
                }
            )
        } catch (e: Exception) {
            // An exception while building the parameters or sending the request lands here, and
            // the view count is not updated.
            MISACommon.handleException(e)
        }
    }

    /**
     * isTypeOfMe is passed unchanged to the service. The consumer is called once per response,
     * with the data on success or with null on failure.
     */
    override fun getApprovalRequest(
        isTypeOfMe: Boolean,
        successConsumer: (OverApproval?) -> Unit
    ) {
        model?.async(
            this,
            tsApiService.getApprovalRequest(isTypeOfMe),
            object : ICallbackResponse<OverApproval> {
                override fun onFail(message: String?) {
                    successConsumer.invoke(null)
                }

                override fun onSuccess(data: OverApproval?) {
                    successConsumer.invoke(data)
                }
            })
    }

    /**
     * The consumer's second argument asks for a toast. It is true only when the request fails in
     * onFail, and false on success or when an exception is caught here. Each path passes a
     * non-null list.
     */
    override fun getCountRequest(consumer: (ArrayList<CountRequest>, pIsShowToast: Boolean) -> Unit) {
        try {
            model?.async(this, tsApiService.getCountRequest(),
                object : ICallbackResponse<ArrayList<CountRequest>> {
                    override fun onSuccess(data: ArrayList<CountRequest>?) {
                        // A null body becomes an empty list, so the consumer never receives null.
                        consumer(data ?: arrayListOf(), false)
                    }

                    override fun onFail(message: String?) {
                        consumer(arrayListOf(), true)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(arrayListOf(), false)
        }
    }

    /**
     * When isRetry is true, a failure retries once with false, so at most two attempts are made.
     * Example: true, the first call fails, it retries with false, the second call fails, the flags
     * are cleared and the consumer runs.
     */
    override fun getInstallApp(isRetry: Boolean?, successConsumer: () -> Unit) {
        try {
            model?.async(this, apiService.getInstallApp(),
                object : ICallbackResponse<ArrayList<String>> {
                    override fun onSuccess(data: ArrayList<String>?) {
                        // A null or empty list changes neither the flags nor the cache, but the
                        // consumer still runs after this block.
                        if (!data.isNullOrEmpty()) {
                            // Flags come from exact string membership. Example:
                            // ["Timesheet","Payroll"] sets timesheet true, profile false and
                            // payroll true. The list is then stored as JSON under
                            // CACHE_INSTALL_APP_LIST.
                            AMISApplication.mInstance.isHasTimeSheet =
                                data.contains("Timesheet")
                            AMISApplication.mInstance.isHasProfile =
                                data.contains("EmployeesProfile")
                            AMISApplication.mInstance.isPayroll =
                                data.contains("Payroll")

                            AppPreferences.setString(
                                "CACHE_INSTALL_APP_LIST",
                                Gson().toJson(data)
                            )
                        }
                        successConsumer.invoke()
                    }

                    override fun onFail(message: String?) {
                        // The recursive call passes the same successConsumer, so the caller is
                        // notified exactly once, whichever attempt ends the chain.
                        if (isRetry == true) {
                            getInstallApp(false, successConsumer)
                        } else {
                            AMISApplication.mInstance.isHasTimeSheet = false
                            AMISApplication.mInstance.isHasProfile = false
                            AMISApplication.mInstance.isPayroll = false
                            successConsumer.invoke()
                        }
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Replaces the cached application codes with the codes from the server and gives the view the
     * previous value. When the list is null or empty, neither the cache nor the view is touched.
     */
    override fun getListApp() {
        try {
            model?.async(this, apiService.getListApp(),
                object : ICallbackResponse<LauncherAppResponseEntity> {
                    override fun onSuccess(data: LauncherAppResponseEntity?) {
                        if (data != null && !data.applications.isNullOrEmpty()) {
                            var listAppCode = StringBuilder()
                            // Codes are joined with ";". Example: codes A and B give "A;B". A null
                            // code becomes the text "null" through the string template.
                            listAppCode = listAppCode.append(
                                data.applications?.joinToString(";") {
                                    "${it.applicationCode}"
                                }
                            )

                            // Read before the write below, so the view receives the old codes, or
                            // an empty string when none were cached.
                            val cacheApp =
                                AppPreferences.cacheUser.applications ?: ""
                            AppPreferences.cacheUser =
                                AppPreferences.cacheUser.apply { applications = listAppCode.toString() }
                            view.getListAppSuccess(cacheApp)
                        }
                    }

                    override fun onFail(message: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Counts welfare entries that wait for confirmation and are not expired, using page 1, size -1
     * and a fixed encoded sort. The filter uses the cached employee ID.
     */
    override fun getListWelFare() {
        try {
            model?.async(this, apiService.getEmployeeWelfare(
                CustomParamWelfare(AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                    PagingRequest(
                        1,
                        -1,
                        QuickSearch(
                            arrayListOf(
                                "BenefitName",
                                "BenefitGroupName",
                                "StartDate",
                                "EnDate",
                                "EmployeeCount",
                                "StatusName"
                            ), ""
                        ),
                        "W3sic2VsZWN0b3IiOiJDcmVhdGVkRGF0ZSIsImRlc2MiOiJ0cnVlIn1d", true)
                )
            ), object :
                ICallbackResponse<BaseListResponse<PageData>> {
                override fun onStart() {
                    super.onStart()
                    // The badge is reset to 0 when the request starts, so the count shown while
                    // loading is never stale.
                    view.bindCountNeedToDo(0)
                }

                override fun onSuccess(data: BaseListResponse<PageData>?) {
                    // isExpired == false excludes entries whose flag is null as well as true.
                    // Example: statuses WaitForConfirm/false, WaitForConfirm/null and another
                    // status/false give 1.
                    view.bindCountNeedToDo(data?.pageData?.filter {
                        it.employeeStatusID == StatusWelfareEnum.WaitForConfirm.code
                                && it.isExpired == false
                    }?.size ?: 0)
                }

                override fun onFail(message: String?) {
                    view.bindCountNeedToDo(0)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The consumer runs only on success and receives customData.workingShift, which may be null.
     * On failure it is not called.
     */
    override fun getTimeKeepingRemote(consumer: (WorkingShift?) -> Unit) {
        try {
            // The employee ID is concatenated unquoted into a JSON-like filter. Example: ID 42
            // gives [["EmployeeID","=",42]], which is then Base64-encoded and requested with page
            // size 1.
            val json = "[[\"EmployeeID\",\"=\"," + AppPreferences.cacheUserCAndB?.userInfo?.employeeID + "]]"
            val jPram = BaseParamCAB(filter = json.toBase64(), pageSize = 1, pageIndex = 1)
            model?.async(this, tsApiService.getTimeKeepingRemote(jPram), object :
                ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                // A loading dialog is shown when the request starts and hidden in onFinish.
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(data: BaseListResponse<TimeKeepRemoteEntity>?) {
                    consumer.invoke(data?.customData?.workingShift)
                }

                override fun onFail(message: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests config group 4. A non-empty result is stored as JSON under TIMESHEET_CONFIG. A null
     * or empty result, or a failure, leaves the earlier stored value as it is.
     */
    override fun getTimeSheetConfig() {
        try {
            val jsonObject =  JsonObject()
            jsonObject.addProperty("GroupConfig", 4)

            model?.async(this, tsApiService.getTimeSheetConfig(jsonObject), object :
                ICallbackResponse<ArrayList<TimeSheetConfig>> {
                override fun onSuccess(data: ArrayList<TimeSheetConfig>?) {
                    data?.let {
                        if (it.isNotEmpty()) {
                            AppPreferences.setString(
                                    "TIMESHEET_CONFIG", Gson().toJson(it))
                        }
                    }
                }

                override fun onFail(message: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the contact-app user info and caches the organization unit name under
     * ORGANIZATION_UNIT_NAME.
     */
    override fun getUserContactInfo() {
        try {
            model?.async(this, apiService.getContactUserInfo(),
                    object : ICallbackResponse<UserInfoLoginContactApp> {
                        override fun onSuccess(data: UserInfoLoginContactApp?) {
                            if (data != null) {
                                // The email is used only when employeeCode is null, not when it is
                                // an empty string.
                                view.setUserInfo(data.employeeCode
                                        ?: data.email, data.jobPositionName, data.organizationUnitName)
                                AppPreferences.setString("ORGANIZATION_UNIT_NAME", data.organizationUnitName)
                            }
                        }

                        override fun onFail(message: String?) {

                        }
                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uses the cached USER_INFO_DETAIL JSON when present. userID is only used when that cache is
     * null or empty and the server must be asked.
     */
    override fun getUserNewFeedInfo(userID: String) {
        try {
            val localUserInfoString = AppPreferences.getString("USER_INFO_DETAIL")
            if (!localUserInfoString.isNullOrEmpty()) {
                // The parsed result is handled as nullable. If it is null, the view and the stored
                // organization unit name receive nulls.
                val data = MISACommon.convertJsonToObject(localUserInfoString, UserInfoNewFeed::class.java)
                view.setUserInfo(data?.employeeCode
                        ?: data?.email, data?.jobPositionName, data?.organizationUnitName)
                AppPreferences.setString("ORGANIZATION_UNIT_NAME", data?.organizationUnitName)
            } else {
                model?.async(this, apiService.getUserInfo(userID),
                        object : ICallbackResponse<UserInfoNewFeed> {
                            override fun onSuccess(data: UserInfoNewFeed?) {
                                if (data != null) {
                                    view.setUserInfo(data.employeeCode
                                            ?: data.email, data.jobPositionName, data.organizationUnitName)
                                    AppPreferences.setString("ORGANIZATION_UNIT_NAME", data.organizationUnitName)
                                }
                            }

                            override fun onFail(message: String?) {

                            }
                        })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getProcessAmount(successConsumer: (RequestAmountEntity) -> Unit) {
    }

    override fun getRequestAmount(successConsumer: (RequestAmountEntity) -> Unit) {
    }

    /**
     * A non-null response is stored as cacheUserCAndB, and checkEmployeeMisa then runs again so it
     * reads the newly cached value. A null response or a failure ends the chain without calling
     * the consumer.
     */
    private fun getUserInfoCAndB(consumer: (pIsEmployeeMisa: Boolean?) -> Unit) {
        try {
            model?.async(this, tsApiService.getUserInfoCANDB(),
                object : ICallbackResponse<UserInfoCAndBResponse> {
                    override fun onSuccess(data: UserInfoCAndBResponse?) {
                        data?.let {
                            AppPreferences.cacheUserCAndB = (it)
                            checkEmployeeMisa(consumer)
                        }
                    }

                    override fun onFail(message: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Needs cached CAndB user info before anything else and fetches it first when it is absent.
     * After that, the result depends on baseUrl and on the stored IS_EMPLOYEE_MISA flag.
     */
    override fun checkEmployeeMisa(consumer: (pIsEmployeeMisa: Boolean?) -> Unit) {
        try {
            val user = AppPreferences.cacheUser
            val useCAndB = AppPreferences.cacheUserCAndB
            if (useCAndB?.userInfo == null){
                getUserInfoCAndB(consumer)
                return
            }

            // Only the "misajsc" environment asks the server; elsewhere the flag is simply set
            if (!ServiceRetrofit.baseUrl.contains("misajsc", true)) {
                AppPreferences.setBoolean("IS_EMPLOYEE_MISA", true)
            } else {
                // Once the stored flag is true, no further request is made in this environment.
                val isEmployeeStore = AppPreferences.getBoolean("IS_EMPLOYEE_MISA")
                if (!isEmployeeStore) {
                    // The tenant ID comes from the CAndB cache and the organization unit ID comes
                    // from cacheUser.
                    model?.async(
                        this,
                        tsApiService.getCheckEmployeeMisaTimeKeepRemote(
                            tenantID = useCAndB.userInfo?.tenantID,
                            organizationUnitID = user.organizationUnitID
                        ),
                        object : ICallbackResponse<Boolean> {
                            override fun onSuccess(data: Boolean?) {
                                // A null answer is stored as false, but the consumer receives the
                                // raw value, null included.
                                AppPreferences.setBoolean("IS_EMPLOYEE_MISA", data ?: false)
                                consumer.invoke(data)

                            }

                            override fun onFail(message: String?) {
                            }
                        }
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
