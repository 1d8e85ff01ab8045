/*
 * Runs the login, OTP login, tenant login and silent re-login flows against the server. It saves
 * the resulting session (encrypted credentials, token, session cookie, tenant and user data) to
 * preferences, then loads a chain of feature permissions before reporting back to the screen
 * through callbacks. Every request is an RxJava observable subscribed on the io scheduler, with
 * results delivered on the Android main thread. An HTTP 401 is handled by queueing the failed call
 * in the application-wide backup list and starting one re-login; the application's needReLogin
 * flag is the shared state that keeps a second re-login from starting, and a successful re-login
 * replays the queue. The class also registers and unregisters the Firebase device token with the
 * server.
 */
package com.cyretro.c.amis.data.model

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.BackupServiceEntity
import com.cyretro.c.amis.data.entities.NewfeedPermission
import com.cyretro.c.amis.data.entities.UserNewFeedPermission
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.humanreportsetting.HumanResourcePermission
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.entities.login.OTPEntity
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.entities.login.TernantResponse
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.events.OnSuccessRelogin
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.push.DeviceParamEntity
import com.cyretro.c.amis.screen.chat.entity.UserChatEntity
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.login.ILoginCallback
import com.cyretro.c.amis.screen.login.LoginActivity
import com.cyretro.c.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.c.amis.services.ServiceRetrofit
import com.cyretro.c.amis.services.payroll.PayRollServiceRetrofit
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import retrofit2.Response

/**
 * Holds no fields of its own; all state lives in preferences, caches and the application instance,
 * and the context used for strings, network checks and starting activities comes from BaseModel.
 */
class LoginModel : BaseModel() {

    /**
     * Hàm dùng để chuyển về màn hình login. Và reset các giá trị
     *  - clear data cache endpoint
     *  - set login success -> false
     *  - clear cache api
     * */

    internal fun directToLoginScreen() {
        // Any failure while resetting or starting the activity goes to the common exception
        // handler, so callers such as reLogin never receive an exception from here.
        try {
            // Reset url hiện tại.
            CacheEnvironment.clearByKey("URL_ENVIRONMENT")
            // Xóa trạng thái dăng nhập
            AppPreferences.setBoolean("LOGIN_SUCCESS", false)
            // Cleared together with the environment URL, the same pair of resets that login
            // performs on each of its failed paths.
            ServiceRetrofit.setApiService(null)

            val i = Intent(context, LoginActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Cập nhật get permission sau khi login
     * @param  b  callback
     */
    private fun getPermissionsAfterLogin(b: () -> Unit) {
        // Lấy quyền dashBroad ( newFeed=>
        getAllNewfeedPermission {
            // Lấy quyền xem nhân viên
            getViewPermissionHumanResource { success2 ->
                // set Boolean cache
                AppPreferences.setBoolean(
                    "CAN_VIEW_HUMAN_RESOURCE",
                    success2 ?: false
                )
                // Lấy quyền xem bao cáo chấm công
                getViewPermissionReportTimeSheet { success3 ->
                    // set cache data
                    AppPreferences.setBoolean("CAN_VIEW_REPORT_TIME_SHEET", success3 ?: false)
                    // Lấy quyền xem bao cáo lương
                    getOrganizationPayRollPermission { success4 ->
                        // set cache data
                        AppPreferences.setBoolean("CAN_VIEW_REPORT_PAYROLL", success4 ?: false)
                        // Reached only after the four lookups have answered one after another:
                        // news feed, visible organizations, timesheet units, then payroll units. A
                        // null answer is stored as false. Each lookup must call its callback on
                        // every path or b, and with it the login flow, never continues.
                        b()
                    }
                }
            }
        }
    }

    /**
     * Callback khi đăng nhập thành công
     * Bổ sung phần isMultiTenant
     * - Nếu là false => lưu data user vào cache user
     * - Nếu là true => lưu data login vào pref login data
     * @param loginObject thông tin đăng nhập
     * @param data thông tin kết quả đăng nhập
     * @param loginCallBack iloginCallback truyền thông tin về view
     */
    private fun loginSuccess(
        loginObject: LoginObject,
        data: LoginResponse?,
        loginCallBack: ILoginCallback
    ) {
        // The session is written before the branch below is chosen, so the multi-tenant and
        // single-tenant paths both start from the same credentials, token and company fields.
        try {
            // The user name and password go through the encrypt helper into the two credential
            // keys, and reLogin reads these same keys back with getStringDecrypt, so keys and
            // encryption must stay paired; a null name or password is encrypted as empty text.
            AppPreferences.setString(
                "CACHE_MISA_ID",
                MISACommon.encrypt(loginObject.userName ?: "")
            )
            AppPreferences.setString("CACHE_PASSWORD", MISACommon.encrypt(loginObject.password ?: ""))
            // The token is passed through getStringData only when present; a response without a
            // token writes a null value to CACHE_TOKEN.
            AppPreferences.setString(
                "CACHE_TOKEN",
                data?.data?.accessToken?.token?.let { MISACommon.getStringData(it) })
            // COMPANY_CODE and TENANT_CODE both take the user's tenant code, so the two keys
            // always hold the same value after a login.
            AppPreferences.setString("COMPANY_CODE", data?.data?.user?.tenantCode)
            AppPreferences.setString("COMPANY_NAME", data?.data?.user?.tenantName)
            AppPreferences.setString("COMPANY_TAX_CODE", data?.data?.user?.tax)
            AppPreferences.setString("TENANT_CODE", data?.data?.user?.tenantCode)
            // Kiểm tra người dùng có phải là app đa tennant hay không, Nếu talf app thì cần chuyển qua màn hình chọn tenant
            // Còn không thì ngược lại lưu waông chin session vào cache như cũ
            if (data?.data?.isMultiTenants == true && data.data?.listTenant.isNullOrEmpty()
                    .not()
            ) {
                // Case tên user có nhiều tenant thì sẽ lưu thành đối tượng  LoginData
                // vì đối tượng này đã có đủ các field cần thiết để dùng cho các api
                AppPreferences.setString(
                    "LOGIN_DATA",
                    MISACommon.convertObjectToJsonString(data.data!!)
                )
                // Multi-tenant path, taken only when isMultiTenants is true and listTenant has at
                // least one entry: the whole login data is saved as JSON under LOGIN_DATA in place
                // of the cache user, and the view is told hasTenant = true.
                getPermissionsAfterLogin {
                    // chuyển màn hình tenants với isMultitenant = true
                    loginCallBack.loginSuccess(true, data)
                }
                // Returning here keeps the single-tenant steps below from also running, which
                // would overwrite the cache user and call loginSuccess on the view a second time.
                return
            }
            // Còn không thì ngược lại lưu wâông tin session vào cache như cũ
            AppPreferences.setCacheUser(data?.data?.user ?: User())
            // Single-tenant path, also taken when isMultiTenants is true but the tenant list is
            // null or empty: the user is cached, as an empty User when the response has none, and
            // the view receives an empty LoginResponse in place of null.
            getPermissionsAfterLogin {
                // chuyển màn hình tenants với isMultitenant = false.
                loginCallBack.loginSuccess(false, data ?: LoginResponse())
            }
        } catch (e: Exception) {
            // Only throws from the saving steps or from starting the permission chain land here;
            // failures inside the later asynchronous lookups are handled by those lookups.
            loginCallBack.loginError(context.getString(R.string.ApplicationError))
            MISACommon.handleException(e)
        }
    }

    /**
     * An expired session (HTTP 401) logs in again and then repeats the call, as BaseModel.async
     * does; any other error is only logged.
     */
    private fun handleError(error: Throwable, repeat: () -> Unit) {
        // Only an HttpException with status 401 counts as an expired session; network errors and
        // other status codes go to the common exception handler and are not retried.
        if (error is HttpException && error.code() == 401) {
            // The repeat closure is queued even when a re-login is already running, so several
            // 401s that arrive together all wait on the same re-login and are replayed by
            // processCallBackupService.
            AMISApplication.mInstance.listBackupService.add(BackupServiceEntity(repeat))
            // The first 401 sets needReLogin and starts reLogin, and later ones only queue; the
            // flag is cleared by resetReLoginState rather than here, and the empty success
            // callback is fine because reLogin replays the queue on its own success paths.
            if (!AMISApplication.mInstance.needReLogin) {
                AMISApplication.mInstance.needReLogin = true
                reLogin {}
            }
        } else MISACommon.handleException(error)
    }

    /**
     * CallBack các service backup lúc re-login thành công.
     *
     */
    internal fun processCallBackupService() {
        // Replays the calls queued by handleError in insertion order and then empties the list, so
        // each queued call runs once per successful re-login; a replay that hits a 401 again goes
        // back through handleError.
        try {
            if (AMISApplication.mInstance.listBackupService.isNotEmpty()) {
                for (i in AMISApplication.mInstance.listBackupService) {
                    i.callBackService.invoke()
                }
            }
            // chay call back xong thì clear list backup ( reduce memory)
            AMISApplication.mInstance.listBackupService.clear()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     *  Reset ( event + trạng thái relogin)
     * */
    internal fun resetReLoginState() {
        // Posted on every outcome of reLogin, failures included, so subscribers learn that the
        // re-login attempt has ended, not that it succeeded.
        try {
            // gửi event success cho các component nhận và xử lý thông tin.
            EventBus.getDefault().post(OnSuccessRelogin())
            // needReLogin is cleared 2 * 1000L = 2000 ms later on the main looper; during those
            // two seconds a new 401 in handleError only queues its call and does not start another
            // re-login.
            Handler(Looper.getMainLooper()).postDelayed({
                AMISApplication.mInstance.needReLogin = false
            }, 2 * 1000L)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Đăng nhập bằng otp
     * @param login : object đăng nhập OTP
     * @param body:   dữ liệu để check OTP
     * @param loginCallBack : callBack truyền thông tin về view
     */
    fun asyncLoginOTP(login: LoginObject, body: OTPEntity, loginCallBack: ILoginCallback) {
        // Kiem tra ket noi mang
        if (!MISACommon.checkNetworkWithToast(context)) {
            // Without network the view only gets onFinish; no loginError is sent.
            loginCallBack.onFinish()
            return
        }

        try {
            // subscribeOn(Schedulers.io()) runs the request off the main thread, and
            // observeOn(AndroidSchedulers.mainThread()) delivers onNext, onError and onComplete on
            // the main thread, so the callbacks may touch views and start activities; every
            // request in this class uses the same pairing.
            ServiceRetrofit.newInstance().loginWithOTP(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Response<ResponseBody>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    @SuppressLint("CheckResult")
                    override fun onNext(response: Response<ResponseBody>) {
                        try {
                            // The raw body is parsed here rather than by Retrofit so the
                            // Set-Cookie headers of the same response stay available; a null body
                            // becomes the text "null" through Kotlin's nullable toString before
                            // parsing.
                            val data =
                                MISACommon.convertJsonToObject(
                                    response.body()?.string().toString(),
                                    LoginResponse::class.java
                                )
                            // Success, or a failed response whose subCode is 9, is treated as a
                            // login: its session cookie is stored and the flow continues in
                            // loginSuccess. Unlike login, a non-null isMultiTenants alone does not
                            // count here.
                            if (data.success || (data.success.not() && data.subCode == 9)) {
                                // Example: the header "x-sessionid=abc; Path=/; HttpOnly" is split
                                // on ";", its first part "x-sessionid=abc" is trimmed and the
                                // prefix removed, leaving "abc"; headers without the x-sessionid=
                                // text were dropped by the filter.
                                val listCookie = response.headers().values("Set-Cookie")
                                    .filter { it.contains("x-sessionid=") }
                                    .map {
                                        it.split(";")
                                            .firstOrNull()?.trim()
                                            ?.replace(Regex("x-sessionid="), "")
                                    }
                                // Every non-empty value is written to the same COOKIE key, so when
                                // several matching headers arrive, the last one is what remains
                                // stored.
                                for (cookie in listCookie) {
                                    if (!MISACommon.isNullOrEmpty(cookie)) {
                                        AppPreferences.setString("COOKIE", MISACommon.encrypt(cookie!!))
                                    }
                                }
                                loginSuccess(login, data, loginCallBack)
                            } else {
                                // For subCode 2, 111 or 145 the piece after the first "-" of
                                // systemMessage is passed on, so "A-B-C" gives "B"; a message with
                                // no "-" makes get(1) throw, and the catch below reports the
                                // generic error instead, while a null message passes null.
                                if (data.subCode == 2 || data.subCode == 111 || data.subCode == 145) {
                                    loginCallBack.onErrorTwoFactorAuth(
                                        data.systemMessage?.split("-")
                                            ?.get(1), data.subCode
                                    )
                                } else {
                                    // Any other failure shows the server's errorSubCode text, or
                                    // the generic application error string when that text is
                                    // empty.
                                    loginCallBack.loginError(if (data.errorSubCode() == "") context.getString(
                                        R.string.ApplicationError
                                    ) else data.errorSubCode())
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Covers parse failures and throws from the callbacks; the view gets
                            // the generic error, and onFinish still arrives through onComplete
                            // when the stream completes.
                            loginCallBack.loginError(context.getString(R.string.ApplicationError))
                        }
                    }

                    override fun onError(e: Throwable) {
                        // onError only ends the loading state; no error message reaches the view
                        // from this path.
                        loginCallBack.onFinish()
                    }

                    override fun onComplete() {
                        loginCallBack.onFinish()
                    }
                })

        } catch (e: Exception) {
            // Only throws while building or subscribing to the request reach here, and the view is
            // not called back in that case.
            MISACommon.handleException(e)
        }
    }

    fun checkRegisterDevice(registerSuccess: ((Boolean?) -> Unit)? = null) {
        try {
            // The Firebase app is initialised with the application instance before the instance id
            // token is read; when no token is available, nothing is sent and registerSuccess is
            // not called.
            FirebaseApp.initializeApp(AMISApplication.mInstance)
            FirebaseInstanceId.getInstance().token?.let {
                registerDevice(it, registerSuccess)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * lấy thông tin về quyền của chức năng Newfeed
     **/
    @SuppressLint("CheckResult")
    fun getAllNewfeedPermission(permissionSuccessConsumer: () -> Unit) {
        try {
            // Without network the dashboard flag is forced to false and the chain continues at
            // once, so the login flow does not wait on this lookup.
            if (!MISACommon.checkNetworkWithToast(context)) {
                AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                permissionSuccessConsumer.invoke()
                return
            }
            // The cached user's applications text decides both checks below; the messenger check
            // starts getUserInfoChat without waiting for it, and its result has no effect on this
            // method's callback.
            val cacheUser = AppPreferences.getCacheUser()
            if (MISACommon.haveAppPermission(
                    AMISApplication.mInstance.getString(R.string.key_messenger),
                    cacheUser.applications ?: ""
                )
            ) {
                Log.e("jdoe info chat", "info chat")
                getUserInfoChat()
            }

            // Without the news-feed application the dashboard flag is set to false and no
            // permission request is sent.
            if (MISACommon.haveAppPermission(
                    AMISApplication.mInstance.getString(R.string.key_news_feed),
                    cacheUser.applications ?: ""
                ).not()
            ) {
                AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                permissionSuccessConsumer()
                return
            }
            ServiceRetrofit.newInstance().getAllNewfeedPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<NewfeedPermission>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseAppResponse<NewfeedPermission>) {
                        try {
                            // Only a successful response with data stores the permission object
                            // and updates CAN_VIEW_DASH_BROAD; success false or null data leaves
                            // the flag at its stored value and still continues the chain.
                            if (t.success && t.data != null) {
                                UserNewFeedPermission.setUserNewFeedPermission(t.data!!)
                                AppPreferences.setBoolean(
                                    "CAN_VIEW_DASH_BROAD",
                                    AMISApplication.mInstance.userNewFeedPermission.canViewDashBroad()
                                )
                            }
                            permissionSuccessConsumer()
                        } catch (e: Exception) {
                            // If storing the permission throws, the flag is set to false before
                            // continuing, so the chain still resumes on this path.
                            AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                            permissionSuccessConsumer()
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // On a 401 the callback is held back: handleError queues a repeat of this
                        // whole method with the same callback, and the replay after re-login is
                        // what calls it. Any other error continues the chain at once and is then
                        // logged by handleError.
                        if ((e is HttpException && e.code() == 401).not()) permissionSuccessConsumer()
                        handleError(e) {
                            getAllNewfeedPermission(permissionSuccessConsumer)
                        }
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            // A throw before the request is sent also leaves the dashboard hidden and continues
            // the chain.
            AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
            permissionSuccessConsumer()
            MISACommon.handleException(e)

        }
    }

    /**
     * lấy thông tin về quyền của chức năng Cơ Cấu Tổ Chức
     * */
    @SuppressLint("CheckResult")
    fun getHumanResourcePermission(permissionSuccessConsumer: (Boolean?) -> Unit) {
        try {
            if (!MISACommon.checkNetworkWithToast(context)) {
                // Without network the answer is false, not null.
                permissionSuccessConsumer(false)
                return
            }
            ServiceRetrofit.newInstance().getHumanResourceAllPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<HumanResourcePermission?>?> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseAppResponse<HumanResourcePermission?>) {
                        try {
                            if (t.success && t.data != null) {
                                // The answer is whatever canViewHumanResourceReport gives for the
                                // returned data; success false, null data, a throw and any request
                                // error, including a 401, all answer false.
                                permissionSuccessConsumer(t.data?.canViewHumanResourceReport())
                            } else {
                                permissionSuccessConsumer(false)
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            permissionSuccessConsumer(false)
                        }
                    }

                    override fun onError(e: Throwable) {
                        permissionSuccessConsumer(false)
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            permissionSuccessConsumer(false)
        }
    }

    /**
     * get quyền tính lương
     */
    @SuppressLint("CheckResult")
    fun getOrganizationPayRollPermission(permissionSuccessConsumer: (Boolean?) -> Unit) {
        try {
            // The Payroll application must be among the cached user's applications; this check
            // runs before the network check, so a user without it gets false with no network toast
            // and no request.
            if (MISACommon.haveAppPermission(
                    "Payroll",
                    AppPreferences.getCacheUser().applications ?: ""
                ).not()
            ) {
                permissionSuccessConsumer(false)
                return
            }
            if (!MISACommon.checkNetworkWithToast(context)) {
                permissionSuccessConsumer(false)
                return
            }
            PayRollServiceRetrofit.newInstance().getPayRollOrganizationUnit()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object :
                    Observer<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>) {
                        try {
                            if (t.success && t.data != null) {
                                // True only when the payroll organization-unit list has at least
                                // one entry; an empty list, null data, success false or a request
                                // error give false.
                                permissionSuccessConsumer(t.data?.isNotEmpty() == true)
                            } else {
                                permissionSuccessConsumer(false)
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            permissionSuccessConsumer(false)
                        }
                    }

                    override fun onError(e: Throwable) {
                        permissionSuccessConsumer(false)
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            permissionSuccessConsumer(false)
        }
    }

    /**
     * Thông tin cấu hình Milatro để xử lý chức năng nhắn tin
     */
    fun getUserInfoChat(consumer: ((Boolean?) -> Unit)? = null) {
        // consumer is called only with true, after a successful response; no network, success
        // false and request errors never call it, so a caller cannot wait on it to learn of a
        // failure.
        if (MISACommon.checkNetworkWithToast(context)) {
            try {
                ServiceRetrofit.newInstance().getChatUserInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object :
                        Observer<BaseAppResponse<UserChatEntity>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(t: BaseAppResponse<UserChatEntity>) {
                            Log.e("jdoe info chat", "success: ${t.success}")
                            if (t.success) {
                                // check có quyền chat hay không
                                MISACache.getInstance().putString("UserID", t.data?.MilatroUserID)
                                MISACache.getInstance().putString("CompanyCode", t.data?.TenantCode)
                                MISACache.getInstance().putString("MILATRO_ACCESS_TOKEN", t.data?.MessengerToken)
                                MISACache.getInstance().putString("KEY_CACHE_USER_CHAT", t.data?.toJson())
                                consumer?.invoke(true)
                            }
                        }

                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Get quyền xem nhân viên của cây tổ chức
     */
    @SuppressLint("CheckResult")
    fun getViewPermissionHumanResource(permissionSuccessConsumer: (Boolean?) -> Unit) {
        try {
            // Without network the answer is false; the result is saved as CAN_VIEW_HUMAN_RESOURCE
            // by getPermissionsAfterLogin.
            if (!MISACommon.checkNetworkWithToast(context)) {
                permissionSuccessConsumer(false)
                return
            }
            ServiceRetrofit.newInstance().getAllOrganizationByUser()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<ArrayList<OrganizationEntity>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseAppResponse<ArrayList<OrganizationEntity>>) {
                        try {
                            if (t.success && t.data != null) {
                                // The user may view staff when the list of organizations visible
                                // to them has at least one entry; an empty list, null data,
                                // success false or a request error give false.
                                permissionSuccessConsumer(t.data?.isNotEmpty() == true)
                            } else {
                                permissionSuccessConsumer(false)
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            permissionSuccessConsumer(false)
                        }
                    }

                    override fun onError(e: Throwable) {
                        permissionSuccessConsumer(false)
                    }

                    override fun onComplete() {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get quyền báo cáo chấm công
     */
    @SuppressLint("CheckResult")
    fun getViewPermissionReportTimeSheet(permissionSuccessConsumer: (Boolean?) -> Unit) {
        try {
            // Same order as the payroll check: the Timesheet application is checked before the
            // network, so users without it get false without a request.
            if (MISACommon.haveAppPermission(
                    "Timesheet",
                    AppPreferences.getCacheUser().applications ?: ""
                ).not()
            ) {
                permissionSuccessConsumer(false)
                return
            }
            if (!MISACommon.checkNetworkWithToast(context)) {
                permissionSuccessConsumer(false)
                return
            }
            TimeSheetServiceRetrofit.newInstance().getTimeSheetOrganizationUnit()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object :
                    Observer<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>) {
                        try {
                            if (t.success && t.data != null) {
                                // True only for a non-empty list of timesheet units: two units
                                // give true, an empty list gives false.
                                permissionSuccessConsumer(t.data?.isNotEmpty() == true)
                            } else {
                                permissionSuccessConsumer(false)
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            permissionSuccessConsumer(false)
                        }
                    }

                    override fun onError(e: Throwable) {
                        permissionSuccessConsumer(false)
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            permissionSuccessConsumer(false)
        }
    }

    /**
     * Đăng nhập
     * @param loginObject : object đăng nhâp
     * @param loginCallBack : callBack truyền thông tin về view
     */
    fun login(loginObject: LoginObject, loginCallBack: ILoginCallback) {
        // Without network the view only gets onFinish from the else branch below.
        if (MISACommon.checkNetworkWithToast(context)) {
            try {
                // Serves both the login screen and reLogin, which passes its own callback; the
                // result therefore always flows through loginSuccess and the permission chain,
                // re-login included.
                ServiceRetrofit.newInstance().login(loginObject)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<Response<ResponseBody>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        @SuppressLint("CheckResult")
                        override fun onNext(response: Response<ResponseBody>) {
                            try {
                                val data =
                                    MISACommon.convertJsonToObject(
                                        response.body()?.string().toString(),
                                        LoginResponse::class.java
                                    )
                                // Three cases count as a login: success, a failed response with
                                // subCode 9, or any response whose data carries isMultiTenants,
                                // true or false; loginSuccess then picks the tenant or single-user
                                // path.
                                if (data.success || (data.success.not() && data.subCode == 9) || data.data?.isMultiTenants != null) {

                                    val listCookie = response.headers().values("Set-Cookie")
                                        .filter { it.contains("x-sessionid=") }
                                        .map {
                                            it.split(";")
                                                .firstOrNull()?.trim()
                                                ?.replace(Regex("x-sessionid="), "")
                                        }

                                    // As in the OTP flow, each non-empty session value overwrites
                                    // COOKIE, so the last matching header wins.
                                    for (cookie in listCookie) {
                                        if (!MISACommon.isNullOrEmpty(cookie)) {
                                            AppPreferences.setString("COOKIE", MISACommon.encrypt(cookie!!))
                                        }
                                    }
                                    loginSuccess(loginObject, data, loginCallBack)
                                } else {
                                    // subCode 8 starts two-step verification: the token and the
                                    // whole response are cached under CACHE_TOKEN and
                                    // RESPONSE_LOGIN before the view gets onTwoFactorAuth in place
                                    // of an error.
                                    if (data.subCode == 8) {
                                        AppPreferences.setString(
                                            "CACHE_TOKEN",
                                            data.data?.accessToken?.token?.let { MISACommon.getStringData(it) }
                                        )
                                        AppPreferences.setString(
                                            "RESPONSE_LOGIN",
                                            MISACommon.convertObjectToJson(data)
                                        )
                                        loginCallBack.onTwoFactorAuth(loginObject)
                                    } else {
                                        // Any other failure shows errorSubCode, or the generic
                                        // error when it is empty, then resets the environment URL
                                        // and API service as every failed path of this method
                                        // does.
                                        loginCallBack.loginError(if (data.errorSubCode() == "") context.getString(
                                            R.string.ApplicationError
                                        ) else data.errorSubCode())

                                        // Không thành công , reset lại path
                                        CacheEnvironment.clearByKey("URL_ENVIRONMENT")
                                        ServiceRetrofit.setApiService(null)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Không thành công , reset lại path
                                CacheEnvironment.clearByKey("URL_ENVIRONMENT")
                                ServiceRetrofit.setApiService(null)
                                loginCallBack.loginError(context.getString(R.string.ApplicationError))
                            }
                        }

                        override fun onError(e: Throwable) {
                            // On a request error the view gets onFinish before loginError, while
                            // on a parse failure loginError comes first and onFinish follows
                            // through onComplete.
                            loginCallBack.onFinish()
                            // Không thành công , reset lại path
                            CacheEnvironment.clearByKey("URL_ENVIRONMENT")
                            ServiceRetrofit.setApiService(null)
                            loginCallBack.loginError(context.getString(R.string.ApplicationError))
                        }

                        override fun onComplete() {
                            loginCallBack.onFinish()
                        }
                    })

            } catch (e: Exception) {
                // Không thành công , reset lại path
                MISACommon.handleException(e)
                CacheEnvironment.clearByKey("URL_ENVIRONMENT")
                ServiceRetrofit.setApiService(null)
                // A throw while building or subscribing resets the endpoint state and reports the
                // generic error, but sends no onFinish.
                loginCallBack.loginError(context.getString(R.string.ApplicationError))
            }

        } else
            loginCallBack.onFinish()
    }

    /**
     * Đăng nhâp khi api trả về multiTenant
     * @param objectLogin : object đăng nhâp
     * @param iCallbackResponse : callBack truyền thông tin về view
     */
    fun loginWithTenant(
        objectLogin: RequestTenantLogin,
        iCallbackResponse: ICallbackResponse<TernantResponse>
    ) {
        if (MISACommon.checkNetworkWithToast(context)) {
            try {
                // The response is parsed as TernantResponse; its success flag and the session
                // cookie together decide the outcome.
                ServiceRetrofit.newInstance().loginWithTenant(objectLogin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<Response<ResponseBody>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        @SuppressLint("CheckResult")
                        override fun onNext(response: Response<ResponseBody>) {
                            try {
                            val data =
                                MISACommon.convertJsonToObject(
                                    response.body()?.string().toString(),
                                    TernantResponse::class.java
                                )
                            // A success counts only with a non-empty session cookie; a success
                            // without one is reported through onFail with the response's
                            // errorMessage.
                            if (data.success) {
                                val listCookie = response.headers().values("Set-Cookie")
                                    .filter { it.contains("x-sessionid=") }
                                    .map {
                                        // Same extraction as in login but with a plain-text
                                        // replace; "x-sessionid=" has no regex metacharacters, so
                                        // both forms give the same result.
                                        it.split(";").firstOrNull()?.trim()?.replace("x-sessionid=","")
                                    }
                                // The first non-empty cookie is stored, the tenant's user replaces
                                // the cache user, onSuccess runs and the method returns, so later
                                // headers are ignored and onSuccess fires at most once.
                                for (cookie in listCookie) {
                                    if (!MISACommon.isNullOrEmpty(cookie)) {
                                        AppPreferences.setString(
                                            "COOKIE",
                                            MISACommon.encrypt(cookie!!)
                                        )
                                        AppPreferences.setCacheUser(data.ternantData?.user ?: User())
                                        iCallbackResponse.onSuccess(data)
                                        return
                                    }
                                }
                                // Không có cookie phiên hợp lệ
                                iCallbackResponse.onFail(data.errorMessage)
                            } else {
                                iCallbackResponse.onFail(data.errorMessage)
                            }
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                iCallbackResponse.onFail(context.getString(R.string.ApplicationError))
                            }
                        }

                        override fun onError(e: Throwable) {
                            // onFinish comes before the generic onFail on a request error.
                            iCallbackResponse.onFinish()
                            iCallbackResponse.onFail(context.getString(R.string.ApplicationError))
                        }

                        override fun onComplete() {
                            iCallbackResponse.onFinish()
                        }
                    })

            } catch (e: Exception) {
                // A throw while building or subscribing is only logged; neither onFinish nor
                // onFail is called.
                MISACommon.handleException(e)
            }
        } else
            iCallbackResponse.onFinish()
    }

    /**
     * hàm navigate màn hình xác thực 2 bước
     */
    fun navigateToTwoFactorScreen(loginObject: LoginObject) {
        // The login object travels to the two-step screen as JSON under BUNDLE_LOGIN; NEW_TASK is
        // set for the same reason as in directToLoginScreen.
        val i = Intent(context, TwoFactorAuthActivity::class.java).putExtra(
            "BUNDLE_LOGIN",
            MISACommon.convertObjectToJsonString(loginObject)
        )
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    /**
     * Đăng nhập lại bằng thông tin đăng nhập đã lưu
     * */
    fun reLogin(successCallBack: () -> Unit) {
        // Reads back the credentials loginSuccess saved; both must be non-blank to try, otherwise
        // only resetReLoginState runs and the queued calls stay in the list without being
        // replayed.
        val reLoginUser = AppPreferences.getStringDecrypt("CACHE_MISA_ID")
        val rePassword = AppPreferences.getStringDecrypt("CACHE_PASSWORD")
        if (reLoginUser.isNullOrEmptyOrBlankValue().not() &&
            rePassword.isNullOrEmptyOrBlankValue().not()
        ) {
            // Each callback below except onFinish ends in resetReLoginState, so any answer from
            // login clears needReLogin; the no-network path of login answers only onFinish.
            login(
                LoginObject(reLoginUser, rePassword),
                object : ILoginCallback {
                    override fun onFinish() {

                    }

                    override fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse) {
                        // hasTenant is true only for the multi-tenant path of loginSuccess; the
                        // tenant login then uses the new token, the account id from the response
                        // and the TENANT_ID saved earlier, or empty text when none is stored.
                        if (hasTenant)
                        // Login lại với tentant
                            loginWithTenant(
                                RequestTenantLogin(
                                    responseLogin.data?.accessToken?.token!!,
                                    responseLogin.data?.MISAID!!,
                                    AppPreferences.getString("TENANT_ID") ?: ""
                                ),
                                object : ICallbackResponse<TernantResponse> {
                                    override fun onFail(error: String?) {
                                        // Không thành công , chuyển qua màn hình login
                                        resetReLoginState()
                                        // A failed tenant login ends the re-login: the state is
                                        // reset and the user is sent to the login screen, so the
                                        // queued calls are not replayed.
                                        directToLoginScreen()
                                    }

                                    override fun onSuccess(response: TernantResponse?) {
                                        // Reset trạng thái
                                        resetReLoginState()
                                        // The reset runs first, posting OnSuccessRelogin, and only
                                        // then are the queued calls replayed.
                                        processCallBackupService()
                                    }
                                })
                        else {
                            // Không cần get tenant// Reset trạng thái
                            resetReLoginState()
                            // Single-tenant accounts need no tenant step, so the queue is replayed
                            // right after the reset.
                            processCallBackupService()
                        }
                    }

                    override fun onTwoFactorAuth(login: LoginObject) {
                        // Reset trạng thái
                        resetReLoginState()
                        // Two-step verification cannot run silently, so the user is sent to that
                        // screen and the queued calls stay unreplayed.
                        navigateToTwoFactorScreen(login)
                    }

                    override fun loginError(error: String) {
                        // Reset trạng thái
                        resetReLoginState()
                        // Any login error during re-login sends the user to the login screen after
                        // the reset.
                        directToLoginScreen()
                    }
                })
        } else {
            resetReLoginState()
        }
    }

    /**
     * Đẩy token device lên server
     */
    fun registerDevice(token: String, registerSuccess: ((Boolean?) -> Unit)? = null) {
        try {
            // Without network this returns at once and registerSuccess is not called.
            if (!MISACommon.checkNetworkWithToast(AMISApplication.mInstance)) return
            ServiceRetrofit.newInstance()
                .registerDevice(DeviceParamEntity(DeviceToken = token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<Any>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseAppResponse<Any>) {
                        if (t.success) {
                            // The flag is cleared on a successful registration, and
                            // unRegisterDevice sets it true on a successful removal, so it follows
                            // the last successful call of the pair.
                            AppPreferences.setBoolean("NEED_REGISTER_DEVICE_NEWFEED", false)
                        }
                        registerSuccess?.invoke(t.success)
                    }

                    override fun onError(e: Throwable) {
                        // As in the news-feed lookup, a 401 holds back the false answer: the call
                        // is queued for replay after re-login, and the replay reports the result.
                        if ((e is HttpException && e.code() == 401).not()) registerSuccess?.invoke(false)
                        handleError(e) {
                            registerDevice(token, registerSuccess)
                        }
                    }

                    override fun onComplete() {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xóa token device trên server
     */
    fun unRegisterDevice(unregisterSuccess: (Boolean?) -> Unit) {
        try {
            // The no-network, missing-token, response, error and exception paths each call
            // unregisterSuccess.
            if (!MISACommon.checkNetworkWithToast(AMISApplication.mInstance)) {
                unregisterSuccess.invoke(false)
                return
            }
            ServiceRetrofit.newInstance().let { service ->
                val token = FirebaseInstanceId.getInstance().token
                // The token comes from FirebaseInstanceId; a null or empty token answers false
                // without sending a request.
                if (!MISACommon.isNullOrEmpty(token)) {
                    service.unregisterDevice(DeviceParamEntity(DeviceToken = token))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : Observer<BaseAppResponse<Any>> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: BaseAppResponse<Any>) {
                                if (t.success) {
                                    // A successful removal sets the flag so a later registerDevice
                                    // is needed to register the device again.
                                    AppPreferences.setBoolean("NEED_REGISTER_DEVICE_NEWFEED", true)
                                }
                                unregisterSuccess.invoke(t.success)
                            }

                            override fun onError(e: Throwable) {
                                // Unlike registerDevice, a 401 here is not queued for re-login; it
                                // simply answers false.
                                unregisterSuccess.invoke(false)
                            }

                            override fun onComplete() {

                            }
                        })
                } else {
                    // Không có token parse service
                    unregisterSuccess.invoke(false)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            unregisterSuccess.invoke(false)
        }
    }

}
