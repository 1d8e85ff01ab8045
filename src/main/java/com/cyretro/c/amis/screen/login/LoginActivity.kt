/*
 * Drives the login screen, which collects an environment domain, an ID and a password, checks them
 * and passes a LoginObject to LoginPresenter. initView fills the fields from cache and
 * ServiceRetrofit.baseUrl, sets isLoginWithDomain to true and attaches the keyboard, focus and
 * language listeners. Submitting through the button or the keyboard's DONE action runs onLogin.
 * onLogin clears the cached API services, validates the fields and stores the environment URL
 * before it calls the presenter. The presenter then answers through loginSuccess,
 * navigateToTwoFactorScreen or onSelectTernantWorking, and each of these moves to another screen.
 */
package com.cyretro.c.amis.screen.login

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.CacheLanguage
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.popup.LanguagePopup
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.login.selectternant.TenantActivity
import com.cyretro.c.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.c.amis.screen.main.MainActivity
import com.cyretro.c.amis.services.ServiceRetrofit
import com.cyretro.c.amis.services.payroll.PayRollServiceRetrofit
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_login.*
import java.util.Locale

class LoginActivity : BaseActivity<LoginPresenter>(), ILoginContract.ILoginView, View.OnClickListener {
    /**
     * Set in initView from the launching intent's extra, and stays false when that extra is
     * missing.
     */
    private var isFromIntroduceScreen : Boolean = false
    override fun getLayoutID(): Int = R.layout.activity_login

    /**
     * While true, validateData requires a non-empty environment field and onLogin saves that field
     * as the environment URL; initView sets it to true before any login can start.
     */
    var isLoginWithDomain = false

    /**
     * Init event
     */
    private fun eventListener() {
        // Chains the IME actions: NEXT on the environment field moves to the ID field, NEXT on the
        // ID field moves to the password field, and DONE on the password field logs in. Returning
        // true consumes the action, and false leaves other actions to default handling.
        try {
            edtEnvironment.setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtID.requestFocus()
                    true
                } else {
                    false
                }
            }
            edtPassword.setOnFocusChangeListener { _, isFocus ->
                if (isFocus) {
                    focusView()
                }
            }
            edtID.setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtPassword.requestFocus()
                    true
                } else {
                    false
                }
            }
            edtPassword.setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLogin()
                    true
                } else {
                    false
                }
            }
            // Copies the suggested host text from tvAmisApp into the environment field.
            tvAmisApp.setOnClickListener {
                edtEnvironment.setText(tvAmisApp.text.toString())
            }
            // These three views share onClick, which picks its branch by view ID.
            ivBack.setOnClickListener(this)
            btnLogin.setOnClickListener(this)
            tvForgotPassword.setOnClickListener(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     *  Scroll the form down to the main content
     */
    private fun focusView() {
        // The runnable runs 300 ms later, so it reads lnMainContent.measuredHeight at that moment,
        // not when it was posted. It needs its own try because the caller's try has already ended
        // by then.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                scrollView.smoothScrollBy(0, lnMainContent.measuredHeight)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }, 300)
    }

    /**
     * Login with the entered account
     */
    private fun onLogin() {
        try {
            // The services are cleared before validation, so they end up null even when validation
            // fails and the method returns.
            ServiceRetrofit.setApiService(null)
            TimeSheetServiceRetrofit.setApiService(null)
            PayRollServiceRetrofit.setApiService(null)

            MISACommon.hideSoftKeyboard(this)

            // Returns here when a field is invalid; validateData has already shown the error and
            // focused the field.
            val loginObject = validateData() ?: return

            if (isLoginWithDomain) {
                val url = "https://" + processDomain()
                CacheEnvironment.setString("URL_ENVIRONMENT", url)
                DomainConfig.domain = Uri.parse(url).host?: ""
            }

            mPresenter.login(loginObject)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Process domain
     */
    private fun processDomain(): String {
        // Lowercasing happens before the scheme is stripped, so uppercase schemes are removed too;
        // replace removes every occurrence, not only a leading one.
        return edtEnvironment.text.toString().lowercase(Locale.ROOT)
            .replace("https://", "").replace("http://", "")
    }

    /**
     * Change flag language:
     * isEnFlag is true -> English flag, otherwise Vietnamese flag.
     */
    private fun setCurrentFlag(isEnFlag: Boolean) {
        try {
            // Writes the language code to the cache first and then swaps the flag image, so the
            // cache and the flag stay in step.
            CacheLanguage.setString(
                MISAConstant.CACHE_LANGUAGE,
                if (isEnFlag) "en" else "vi"
            )
            ivNationalFlag.setImageResource(if (isEnFlag) R.drawable.ic_en else R.drawable.ic_vn)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * show popup select language
     */
    private fun showPopupLanguage() {
        try {
            // The popup callback acts only when the chosen option differs from the cached
            // language, so picking the current language does nothing.
            val listLanguage = MISACommon.getDataLanguage(this)
            val languagePopup: LanguagePopup =
                LanguagePopup(this) { optionItem ->
                    if (optionItem.option != CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)) {
                        setCurrentFlag(optionItem.option == "en")
                        setLanguage(optionItem.option)
                    }
                }
            languagePopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            languagePopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // apply changes each item in place, so only the entry that matches the cached language
            // is marked selected.
            listLanguage.map { it.apply { isSelected = it.option == MISACommon.getCacheLanguage() } }
            languagePopup.setLanguageData(listLanguage)
            // Shows the popup below lnSelectLanguage, moved left by _90sdp and down by _5sdp.
            languagePopup.showAsDropDown(lnSelectLanguage, -resources.getDimensionPixelOffset(R.dimen._90sdp),
                resources.getDimensionPixelOffset(R.dimen._5sdp), Gravity.BOTTOM
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function use to check all validate
     */
    private fun validateData(): LoginObject? {
        // Checks run in a fixed order: environment (only when isLoginWithDomain is set), then ID,
        // then password. The first failure shows a toast, focuses that field and opens the
        // keyboard. The environment check uses isEmpty, so a value of only spaces passes it.
        try {
            if (isLoginWithDomain) {
                if (edtEnvironment.text.toString().isEmpty()) {
                    MISACommon.showToastError(this, getString(R.string.validate_password), Toast.LENGTH_SHORT)
                    MISACommon.showKeyboardWithEditText(edtEnvironment)
                    return null
                }
            }

            if (MISACommon.isNullOrEmpty(edtID.text.toString())) {
                MISACommon.showToastError(this, getString(R.string.validate_misa_id))
                edtID.requestFocus()
                MISACommon.showKeyboardWithEditText(edtID)
                return null
            }

            if (MISACommon.isNullOrEmpty(edtPassword.text.toString())) {
                MISACommon.showToastError(this, getString(R.string.validate_password))
                edtPassword.requestFocus()
                MISACommon.showKeyboardWithEditText(edtPassword)
                return null
            }

            return LoginObject(edtID.text.toString(), edtPassword.text.toString()
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // An exception also leads to null, so onLogin stops without logging in.
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            if (intent != null) {
                isFromIntroduceScreen = (intent.getBooleanExtra(EXTRAS_IS_FROM_INTRODUCE_SCREEN, false))
            }
            // Fills in the last cached ID only when its decrypted value is non-empty.
            val cachedMisaId = AppPreferences.getStringDecrypt("CACHE_MISA_ID")
            if (cachedMisaId.isNotEmpty()) {
                edtID.setText(cachedMisaId)
            }

            tvAmisApp.text = "https://app.example".replace("https://", "").replace("http://", "")

            ServiceRetrofit.setApiService(null)
            eventListener()

            isLoginWithDomain = true

            // Shows the current base URL without its scheme as the starting environment value.
            edtEnvironment.setText(
                ServiceRetrofit.baseUrl.replace("https://", "").replace("http://", ""))
            val onFocusChangeListener = edtEnvironment.onFocusChangeListener
            // Wraps the listener that was already set so it still runs. When the field loses
            // focus, a non-empty value with no dot gets ".example" added and the end icon is
            // hidden. For example, "acme" becomes "acme.example", while "acme.example" and an
            // empty field stay as they are.
            edtEnvironment.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                onFocusChangeListener.onFocusChange(view, hasFocus)
                if (!hasFocus) {
                    val environmentValue = edtEnvironment.text?.toString()?:""
                    if (environmentValue.isNotEmpty() && !environmentValue.contains('.')) {
                        edtEnvironment.setText("${environmentValue}.example")
                        tilDomain.isEndIconVisible = false
                    }
                }
            }

            // set event click
            lnMainContent.setOnClickListener {
                MISACommon.hideSoftKeyboard(this)
            }

            // Shift the form up while the keyboard is open
            KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
                if (isOpen) {
                    // While the keyboard is open, a negative top margin moves the scroll view up,
                    // and closing the keyboard sets it back to 0. The safe cast gives null if the
                    // params are not RelativeLayout params, and then no margin is set.
                    val layoutParams = scrollView.layoutParams as? RelativeLayout.LayoutParams
                    layoutParams?.topMargin = resources.getDimensionPixelOffset(R.dimen._minus30sdp)
                    scrollView.layoutParams = layoutParams
                } else {
                    val layoutParams = scrollView.layoutParams as? RelativeLayout.LayoutParams
                    layoutParams?.topMargin = 0
                    scrollView.layoutParams = layoutParams
                }
            }
            lnSelectLanguage.setOnClickListener {
                // The row is disabled before the popup opens.
                MISACommon.disableView(it)
                showPopupLanguage()
            }
            // Shows the English flag when the cached language contains "en"; a null or other value
            // shows the Vietnamese flag.
            setCurrentFlag(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): LoginPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return LoginPresenter(this, CompositeDisposable())
    }

    override fun onClick(v: View?) {
        try {
            // A null view returns here.
            MISACommon.disableView(v?: return)
            when (v.id) {
                R.id.btnLogin -> {
                    MISACommon.disableView(v)
                    onLogin()
                }
                R.id.tvForgotPassword -> {
                    // Forgot password needs an ID. The ID is URL-encoded and added as the username
                    // parameter, so "a b" is sent as "a%20b".
                    val url = "https://id.example/account/forgotpassword?returnUrl=%2Fconnect"

                    // check id null or empty -> cannot access to forgot password screen
                    if (MISACommon.isNullOrEmpty(edtID.text.toString())) {
                        MISACommon.showKeyboardWithEditText(edtID)
                        MISACommon.showToastError(this, getString(R.string.validate_misa_id))
                        return
                    }

                    // open web with forgot password link
                    navigator.openUrl("$url&username=" + Uri.encode(edtID.text.toString()))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // call when login success
    override fun loginSuccess() {
        // Clears the cached organization, then continues only when the user's applications string
        // holds at least one of the listed names. Both sides are lowercased, so case does not
        // matter, and the match is by substring. A null applications value fails the != true
        // check, so a message is shown and the screen stays.
        AppPreferences.setString("CACHE_ORGANIZATION", "")
        if(AppPreferences.cacheUser.applications?.lowercase(Locale.ROOT)?.let {
            when{
                it.contains("Newsfeed".lowercase(Locale.ROOT)) -> true
                it.contains("Contact".lowercase(Locale.ROOT)) -> true
                it.contains("BookingRoom".lowercase(Locale.ROOT)) -> true
                it.contains("Recruitment".lowercase(Locale.ROOT)) -> true
                it.contains("Task".lowercase(Locale.ROOT)) -> true
                it.contains("EmployeesProfile".lowercase(Locale.ROOT)) -> true
                it.contains("EmployeeSelfService".lowercase(Locale.ROOT)) -> true
                it.contains("AMISProcess".lowercase(Locale.ROOT)) -> true
                else -> false
            }
        } != true) {
            showMessage(getString(R.string.no_app_permission))
            return
        }
        // Starts MainActivity as the new root of the task.
        navigator.startActivityAtRoot(MainActivity::class.java)
    }

    // navigate to two-factor verification screen
    override fun navigateToTwoFactorScreen(loginObject: LoginObject) {
        // Passes the credentials as a JSON string under "BUNDLE_LOGIN".
        startActivity(Intent(this, TwoFactorAuthActivity::class.java)
            .putExtra("BUNDLE_LOGIN", MISACommon.convertObjectToJsonString(loginObject)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // set tint status bar
        MISACommon.setWindowFlag(this, false)
        window.statusBarColor = ContextCompat.getColor(this, R.color.gray_dark)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        super.onCreate(savedInstanceState)
    }

    // call when login success -> navigate to tenant screen
    override fun onSelectTernantWorking(responseLogin: LoginResponse) {
        // Passes the login response as a JSON string under "RESPONSE_LOGIN".
        val intent = Intent(this, TenantActivity::class.java)
        intent.putExtra("RESPONSE_LOGIN", MISACommon.convertObjectToJsonString(responseLogin))
        startActivity(intent)
    }

    companion object {
        /**
         * Key that initView reads to set isFromIntroduceScreen.
         */
        const val EXTRAS_IS_FROM_INTRODUCE_SCREEN = "EXTRAS_IS_FROM_INTRODUCE_SCREEN"
        const val EXTRAS_DONT_SHOW_ACCOUNT_SUGGEST = "DONT_SHOW_ACCOUNT_SUGGEST"
    }
}
