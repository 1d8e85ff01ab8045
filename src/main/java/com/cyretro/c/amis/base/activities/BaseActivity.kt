/*
 * Gives the app's screens a shared base activity. onCreate sets up the locale delegate, inflates
 * the layout, records the activity globally, builds the navigator, RxPermissions and presenter,
 * and only then calls initView. Permission requests run through requestPermissions, which defers
 * them with subscribeWithDelay into compositeDisposable, and onDestroy disposes that. The loading
 * dialog is created once and reused. On onResume, screens outside the login flow forward a pending
 * post extra to PostDetailActivity. The locale is applied through attachBaseContext, getResources
 * and getApplicationContext.
 */
package com.cyretro.c.amis.base.activities

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.CacheLanguage
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.introduce.IntroduceActivity
import com.cyretro.c.amis.screen.login.LoginActivity
import com.cyretro.c.amis.screen.login.selectternant.TenantActivity
import com.cyretro.c.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.splash.SplashActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Base Activity dùng cho các Activity khác
 * template dùng chung
 */
abstract class BaseActivity<P : IBasePresenter> : AppCompatActivity(), IBaseView {
    /**
     * Assigned in onCreate from getPresenter(). Being lateinit, reading it before then throws, and
     * it also stays unset if an earlier step in onCreate fails.
     */
    lateinit var mPresenter: P
    lateinit var rxPermissions: RxPermissions
    lateinit var navigator: Navigator
    /**
     * Cached lookup of the status bar view. It is only filled for AloneFragmentActivity, by
     * getViewStatusBar.
     */
    private var viewAloneStatusBar: View? = null
    /**
     * Created on the first showDialogLoading call and kept for the activity's lifetime, so later
     * calls reuse the same dialog.
     */
    private var mDialog: CustomProgressDialog? = null
    /**
     * Built during construction so it already exists when attachBaseContext runs, which happens
     * before onCreate.
     */
    private val localizationDelegate = LocalizationActivityDelegate(this)

    abstract fun getLayoutID(): Int

    abstract fun initView()

    abstract fun getPresenter(): P

    /**
     * Hook run after touchOutSideToHideKeyBroad has hidden the keyboard. By default it does
     * nothing.
     */
    open fun keyBroadHideConsumer() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both callbacks are empty, so a locale change triggers no extra work here.
        localizationDelegate.addOnLocaleChangedListener(object : OnLocaleChangedListener{
            override fun onBeforeLocaleChanged() {
            }

            override fun onAfterLocaleChanged() {
            }

        })
        localizationDelegate.onCreate()

        super.onCreate(savedInstanceState)
        // Any exception in these steps goes to handleException and the activity stays open half
        // set up. For example, if initView throws, the language is never applied.
        try {
            setContentView(getLayoutID())
            AMISApplication.mActivity = this
            navigator = Navigator(this)
            rxPermissions = RxPermissions(this)
            // The presenter is created after navigator and rxPermissions, and initView runs after
            // it, so subclasses may use all three inside initView.
            mPresenter = getPresenter()
            initView()
            AMISApplication.mInstance.currentActivity = this

            Log.e("ScreenName", javaClass.simpleName)
            // Reads the cached language on every create and falls back to "vi" when nothing is
            // cached.
            setLanguage(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE,"vi"))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels tasks queued through subscribeWithDelay that have not fired yet, such as delayed
        // permission requests. In RxJava, anything added after dispose is disposed at once.
        this.compositeDisposable.dispose()
        hideDialogLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The isInitialized check avoids the lateinit exception when onCreate failed before the
        // presenter was assigned.
        if (this::mPresenter.isInitialized && EventBus.getDefault().isRegistered(mPresenter)) {
            EventBus.getDefault().unregister(mPresenter)
        }
        // Clears the global reference only if it still points here, so a newer activity that
        // already registered itself is kept.
        if (AMISApplication.mActivity === this) {
            AMISApplication.mActivity = null
        }
    }


    /** A file picked through MISACommon.showChooseFileDialog comes back here. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the file-chooser request code are handled. Cancelled picks
        // are ignored.
        if (requestCode == MISAConstant.REQUEST_CODE_CHOOSE_FILE && resultCode == RESULT_OK) {
            MISACommon.onFilePicked(this, data?.data)
        }
    }

    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
        // ko thực hiện cho màn đăng nhập
        if (this is LoginActivity || this is SplashActivity ||
            this is IntroduceActivity || this is TwoFactorAuthActivity
            || this is TenantActivity) {
            // The deep-link extra stays on the intent for these screens and is picked up by the
            // first later screen whose onResume reaches processDeepLink.
            return
        }
        // Chuyển màn hoạt động cho deeplink
        try {
            processDeepLink()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * chuyển màn hình cài đặt quyền cho người dùng
     */
    private fun gotoSettingPermission() {
        // Opens the system details page for this app's own package, where the user can change its
        // permissions.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Open, so subclasses may swap in another instance. onDestroy disposes whichever instance is
     * current at that time.
     */
    open var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Setting this to false turns touchOutSideToHideKeyBroad into a no-op.
     */
    open var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = true

    override fun showDialogLoading() {
        try {
            if (mDialog == null) {
                mDialog = MISACommon.showProgressDialog(this)
                mDialog?.setCancelable(true)
            }
            mDialog?.show()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun doneDialogLoading() {
        try {
            // If showDialogLoading was never called there is no dialog, and nothing happens.
            if (mDialog != null && mDialog != null) {
                mDialog!!.showDoneStatus()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun hideDialogLoading() {
        try {
            if (mDialog != null && mDialog != null) {
                // The dialog is only dismissed, not cleared, so the next showDialogLoading shows
                // the same instance again.
                mDialog!!.dismiss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * A screen whose data could not be loaded: its view is left as it is and the generic error is shown.
     */
    fun setDataUnknownError(view: View) {
        // The view is used only for its context. The toast is the generic error with no message.
        MISACommon.showToastError(view.context)
    }

    /**
     * Hàm thực hiện touch to Hide Keyboard
     */
    fun touchOutSideToHideKeyBroad() {
        try {
            if (isHideKeyBroadWhenTouchOutSiteEditText) {
                // Child 0 of android.R.id.content is the root inflated by setContentView. If that
                // root is not a ViewGroup, the keyboard is left alone.
                val viewGroup = findViewById<View>(android.R.id.content) as ViewGroup
                val content = viewGroup.getChildAt(0)
                val view = content as? ViewGroup
                if (view != null) {
                    MISACommon.hideSoftKeyboard(this, view) {
                        keyBroadHideConsumer()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Đăng kí quyền mạng wifi : danh sách, vị trí
     * @param allowConsumer
     */
    fun requestPermissionWifi(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Gọi các quyền để cho người dùng sử dụng(permission của app)
     * @param allowConsumer
     * @param permissions
     */
    fun requestPermissions(allowConsumer: () -> Unit, vararg permissions: String) {
        // The request starts after subscribeWithDelay's default 100 ms. requestEachCombined emits
        // a single combined result, so allowConsumer runs only when every listed permission is
        // granted. Both denial branches do nothing, and the caller is not told.
        subscribeWithDelay(consumer = {
            rxPermissions.requestEachCombined(*permissions).observeOn(AndroidSchedulers.mainThread()).subscribe { permission ->
                run {
                    if (permission.granted) {
                        // All permissions are granted !
                        allowConsumer()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // At least one denied permission without ask never again
                    } else {
                        // At least one denied permission with ask never again
                    }
                }
            }
        })
    }

    /**
     * đăng kí quyền bộ nhớ
     * @param allowConsumer
     */
    fun requestPermissionStorage(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestPermissionManageStorage(allowConsumer: () -> Unit) {
        // Below API 30 (R) this asks for READ_EXTERNAL_STORAGE, and from 30 on for
        // MANAGE_EXTERNAL_STORAGE.
        requestPermissions(allowConsumer, if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * đăng kí quyền CAMERA
     * @param allowConsumer
     */
    fun requestPermissionCameras(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer, Manifest.permission.CAMERA)
    }

    /**
     * Đăng kí quyền âm thanh
     * @param allowConsumer
     */
    fun requestPermissionMicro(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Đăng kí quyền GPS
     * @param allowConsumer
     */
    fun requestPermissionGPS(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Đăng kí quyền CONTACT
     * @param allowConsumer
     */
    fun requestPermissionContact(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)
    }

    private fun processDeepLink() {
        // The post arrives as a JSON string under "POST_ENTITY" and is parsed into PostEntity.
        val postEntityJson = intent.getStringExtra("POST_ENTITY")
        if (!postEntityJson.isNullOrEmpty()) {
            // The extra is removed before navigating, so returning to this screen, which calls
            // onResume again, does not reopen the same post.
            intent.removeExtra("POST_ENTITY")
            val postEntity = MISACommon.convertJsonToObject(postEntityJson, PostEntity::class.java)
            val intent = Intent(this, PostDetailActivity::class.java)
            // The detail screen reads the parsed post under a different key, "POST_ITEM".
            intent.putExtra("POST_ITEM", postEntity)
            navigator.startActivity(intent)
        }
    }


    /**
     * hàm set màn hình full
     */
    fun setFullStatusBar() {
        // Nothing happens unless this is an AloneFragmentActivity whose layout has a view with id
        // viewAloneStatusBar. The same applies to setFullStatusBarLight.
        getViewStatusBar {
            viewAloneStatusBar?.let { MISACommon.setFullStatusBar(this, it) }
        }
    }

    fun setFullStatusBarLight() {
        getViewStatusBar {
            viewAloneStatusBar?.let { MISACommon.setFullStatusBarLight(this, it) }
        }
    }

    /**
     * get view status để set
     */
    private fun getViewStatusBar(consumer: () -> Unit) {
        if (this is AloneFragmentActivity) {
            if (viewAloneStatusBar == null) {
                // getIdentifier returns 0 when no such id exists. In that case the field stays
                // null and the lookup is repeated on every call.
                val container_status_bar_id = this.resources.getIdentifier("viewAloneStatusBar", "id", this.packageName)
                if (container_status_bar_id > 0)
                    viewAloneStatusBar = this.findViewById(container_status_bar_id)
            }
            // The consumer runs even when the view was not found, which is why callers null-check
            // viewAloneStatusBar.
            consumer()
        }
    }

    /**
     * Lets the user pick a day, starting from date (a server date); onSelect gets the picked day
     * at midnight in DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER.
     */
    fun showDatePicker(date: String, onSelect: (String) -> Unit) {
        // If the server date cannot be converted, the picker opens on today.
        val calendar = DateTimeUtil.convertStringToCalendar(date) ?: Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { set(year, month, day, 0, 0, 0) }
            // If formatting returns null, onSelect receives an empty string.
            onSelect(DateTimeUtil.convertDateToString(picked.time, DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER) ?: "")
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Tạo delay đa luồng cho activities
     * @param timeDelay : thời gian delay lauch
     * @param timeUnit
     * @param consumer
     */
    fun subscribeWithDelay(timeDelay: Long = 100, timeUnit: TimeUnit = TimeUnit.MILLISECONDS, consumer: () -> Unit) {
        // Added to compositeDisposable so onDestroy cancels the work if it has not fired yet. For
        // example, with the defaults it fires after 100 milliseconds.
        compositeDisposable.add(MISACommon.getDisposableFromSubscribeWith(timeDelay,timeUnit,consumer))
    }

    override fun showShimer() {
        super.showShimer()
    }

    override fun hideShimer() {
        super.hideShimer()
    }

    override fun showMessage(message: String) {
        // Every message is shown through the error toast, whatever its content.
        MISACommon.showToastError(this, message)
    }

    /**
     * ngôn ngữ hiện tại ở điện thoại
     */
    val currentLanguage: Locale
        get() = localizationDelegate.getLanguage(this)

    /**
     * chỉnh ngôn ngữ hiện tại
     * @param language
     */
    fun setLanguage(language: String?) {
        // A null language throws here because of the !! operator. onCreate always passes a value,
        // since it supplies the "vi" fallback.
        localizationDelegate.setLanguage(this, language!!)
    }

    /**
     * chỉnh ngôn ngữ hiện tại theo Locale
     * @param locale
     */
    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }

    /**
     * chỉnh ngôn ngữ cho toàn bộ resource hiện có trong ứng dụng
     * @param newBase
     */
    override fun attachBaseContext(newBase: Context) {
        // The stored locale's configuration is applied before the base context is attached, so
        // resources built afterwards use that language.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    override fun getApplicationContext(): Context {
        // Wrapped by the delegate so strings loaded through the application context follow the
        // chosen language too.
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        // Every resource lookup from this activity goes through the delegate, which keeps text in
        // the selected language.
        return localizationDelegate.getResources(super.getResources())
    }


}
