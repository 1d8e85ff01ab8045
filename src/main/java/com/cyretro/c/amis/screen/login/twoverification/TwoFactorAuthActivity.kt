/*
 * Runs the second login step, where the user enters a verification code sent by email or phone or
 * shown in an authenticator app, and submits it with the login credentials. initView builds the
 * login object from intent extras or decrypted cached credentials and reads the earlier login
 * response from preferences. It then asks the presenter for the other delivery details, and the
 * presenter answers through the view callbacks below. The UseAppAuthenticator flag is set at start
 * and again by the channel dialog, and it drives both the title text and the submitted OTP
 * request. After the code is accepted, the flow either goes from the login screen to tenant
 * selection or the main screen, or logs into the tenant that was passed in.
 */
package com.cyretro.c.amis.screen.login.twoverification

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.text.HtmlCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import com.cyretro.c.amis.data.entities.login.LoginData
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.c.amis.data.entities.login.OTPEntity
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.entities.login.ResendOTPEntity
import com.cyretro.c.amis.data.entities.login.TokenEntity
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.introduce.IntroduceActivity
import com.cyretro.c.amis.screen.login.LoginActivity
import com.cyretro.c.amis.screen.login.selectternant.TenantActivity
import com.cyretro.c.amis.screen.main.MainActivity

import kotlinx.android.synthetic.main.activity_two_factor_auth.*

class TwoFactorAuthActivity : BaseActivity<TwoFactorAuthPresenter>(), ITwoFactorAuthContact.ITwoFactorAuthView,
    View.OnClickListener {
    //kiểu xác thực bằng app hay không?
    private var UseAppAuthenticator: Boolean = false
    // Parsed from the ITEM_TENANT_COMPANY extra only when the screen was not opened from the login
    // screen, and read only in that branch of onSuccessLogin.
    private var itemTenant: ListTenantItem? = null
    // Assigned in initView before any click handler can read it; reading it earlier throws because
    // it is lateinit.
    lateinit var login: LoginObject
    // Parsed from the cached RESPONSE_LOGIN string in initView; onSuccessLoginWithOTPAnotherWay
    // reads its flags to choose the title.
    lateinit var loginResponse: LoginResponse
    // Stays null until onSuccessLoginWithOTPAnotherWay stores the presenter's reply; the channel
    // dialog and the resend request read it through safe calls.
    private var loginWithOTPAnotherWay: LoginWithOTPAnotherWay? = null
    // Defaults to true when the extra is absent, and selects which branch onSuccessLogin takes.
    private var isFromLoginScreen = true

    companion object {
        /**
         * Intent extra keys that initView reads.
         */
        const val IS_FROM_LOGIN_SCREEN: String = "IS_FROM_LOGIN_SCREEN"
        const val ITEM_TENANT_COMPANY: String = "ITEM_TENANT_COMPANY"
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_two_factor_auth
    }

    override fun onFail(error: String?) {

    }

    override fun initView() {
        try {
            // A missing extra counts as coming from the login screen.
            isFromLoginScreen = intent.getBooleanExtra(IS_FROM_LOGIN_SCREEN, true)
            if (!isFromLoginScreen) {
                // If the extra is missing, itemTenant stays null and onSuccessLogin later skips
                // the tenant login.
                itemTenant = intent.getStringExtra(ITEM_TENANT_COMPANY)?.let {
                    MISACommon.convertJsonToObject(it, ListTenantItem::class.java)
                }
            }
            // The button starts dimmed and disabled, and the text watcher enables it only at a
            // full code length.
            btnLogin.setAlpha(0.6f)
            btnLogin.setEnabled(false)
            MISACommon.setFullStatusBarLight(this, viewStatusBar)

            //show bàn phím
            Handler().postDelayed({
                // Posted 200 ms later on the main thread, so the keyboard request runs after
                // initView has returned.
                MISACommon.showKeyboardWithEditText(edtVerificationCode)
            }, 200)
            // Without BUNDLE_LOGIN, the credentials are rebuilt from the decrypted cached id and
            // password; otherwise the JSON is parsed, and a null result makes !! throw, so the
            // catch below ends setup before the listeners are attached.
            login = if (intent.getStringExtra("BUNDLE_LOGIN") == null) {
                LoginObject(
                    AppPreferences.getStringDecrypt("CACHE_MISA_ID"),
                    AppPreferences.getStringDecrypt("CACHE_PASSWORD")
                )
            } else {
                MISACommon.convertJsonToObject(
                    intent.getStringExtra("BUNDLE_LOGIN")!!,
                    LoginObject::class.java
                )!!
            }
            // A missing RESPONSE_LOGIN becomes an empty string; if conversion yields null, !!
            // throws and the rest of initView is skipped.
            loginResponse = MISACommon.convertJsonToObject(
                AppPreferences.getString("RESPONSE_LOGIN") ?: "",
                LoginResponse::class.java
            )!!
            // Sets the starting channel; onSuccessLoginWithOTPAnotherWay later leaves the title
            // alone when this flag is true.
            if (loginResponse.data?.useAppAuthenticator == true) {
                UseAppAuthenticator = true
                tvTitle.setText(
                    HtmlCompat.fromHtml(
                        getString(R.string.two_layer_auth_desc_app),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                )
            }
            //gọi api lấy mã cho loại còn lại
            var tokenEntity = TokenEntity()
            // The reply to this request arrives in onSuccessLoginWithOTPAnotherWay.
            tokenEntity.token = AppPreferences.getString("CACHE_TOKEN")
            mPresenter.loginWithOTPAnotherWay(tokenEntity)



            edtVerificationCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                }

                override fun afterTextChanged(s: Editable?) {
                    // The button is enabled only at exactly six characters: five or seven leave it
                    // disabled.
                    if (s!!.length > 0 && s.length == 6) {
                        btnLogin.setAlpha(1f)
                        btnLogin.setEnabled(true)
                    } else {
                        btnLogin.setAlpha(0.6f)
                        btnLogin.setEnabled(false)
                    }
                    // Every edit resets the border to blue, which clears the red border that
                    // onErrorTwoFactorAuth sets.
                    lnVerificationCode.setBackgroundResource(R.drawable.style_edittext_border_blue)
                    // The clear button is shown only while there is text to clear.
                    if (s.length > 0) {
                        lnClearText.visibility = View.VISIBLE
                    } else {
                        lnClearText.visibility = View.GONE
                    }

                }

            })
            // Runs after the watcher is attached, so every listener is in place once initView
            // finishes without an exception.
            initFocusEdittext()
            initEvent()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    /**
     * hàm khởi tạo màn edittext
     */
    private fun initFocusEdittext() {
        try {
            // Losing focus returns the field to the neutral border; gaining focus changes nothing
            // until the user types.
            edtVerificationCode.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    lnVerificationCode.setBackgroundResource(R.drawable.style_edittext_border)
                }
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //khoi tao su kien
    private fun initEvent() {
        // Every one of these views uses the single onClick below, which dispatches on the view id.
        btnLogin.setOnClickListener(this)
        tvBackToLogin.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvAnotherWay.setOnClickListener(this)
        lnClearText.setOnClickListener(this)

    }

    /**
     * hàm bắt sự kiện click
     */
    override fun onClick(v: View?) {
        try {
            v?.let {
                MISACommon.disableView(it)
                when (it.id) {
                    R.id.tvAnotherWay -> {
                       // The dialog gets the current delivery details, which may still be null,
                       // and calls back with the chosen send type.
                       var dialogTwoStep = DialogTwoStepVerification.newInstance(loginWithOTPAnotherWay,object : DialogTwoStepVerification.ResendOTPListener{
                           override fun resendOTPListener(type: Int) {
                               // Only type 2 means the authenticator app: type 0 shows the email
                               // title, 2 shows the app title, and any other value shows the phone
                               // title.
                               UseAppAuthenticator = type == 2
                               Handler().postDelayed({
                                   MISACommon.showKeyboardWithEditText(edtVerificationCode)
                               }, 200)
                               when (type) {
                                   0 -> {
                                       tvTitle.setText(
                                           HtmlCompat.fromHtml(
                                               getString(R.string.two_layer_auth_desc_email,loginWithOTPAnotherWay?.email),
                                               HtmlCompat.FROM_HTML_MODE_COMPACT
                                           )
                                       )

                                   }
                                   2 -> {
                                       tvTitle.setText(
                                           HtmlCompat.fromHtml(
                                               getString(R.string.two_layer_auth_desc_app),
                                               HtmlCompat.FROM_HTML_MODE_COMPACT
                                           )
                                       )
                                   }
                                   else -> {
                                       tvTitle.setText(
                                           HtmlCompat.fromHtml(
                                               getString(R.string.receive_verification_phone,loginWithOTPAnotherWay?.phoneNumber),
                                               HtmlCompat.FROM_HTML_MODE_COMPACT
                                           )
                                       )
                                   }
                               }
                               // Clearing the field fires afterTextChanged, which disables the
                               // button and resets the border. The lines below run after that and
                               // keep the button disabled.
                               edtVerificationCode.setText(null)
                               var resendOTPEntity = ResendOTPEntity()
                               resendOTPEntity.sendType = type
                               // The resend token comes from the delivery details rather than
                               // CACHE_TOKEN, so it is null if those details have not arrived yet.
                               resendOTPEntity.token = loginWithOTPAnotherWay?.accessToken?.token
                               btnLogin.setAlpha(0.6f)
                               btnLogin.setEnabled(false)
                               // Hides any earlier error, because a new code is on its way.
                               tvError.visibility = View.GONE
                               mPresenter.resendOTP(resendOTPEntity)



                           }

                       } )
                        dialogTwoStep.show(supportFragmentManager)
                    }

                    R.id.ivBack -> {
                        // For a relogin, the introduce screen is opened and this activity is not
                        // finished; otherwise the activity simply closes.
                        if (intent.getBooleanExtra("IS_RELOGIN", false)) {
                            navigator.startActivity(IntroduceActivity::class.java)
                        } else {
                            finish()
                        }
                    }

                    R.id.tvBackToLogin -> {
                        // Same rule as the back icon, except that a relogin opens the login
                        // screen.
                        if (intent.getBooleanExtra("IS_RELOGIN", false)) {
                            navigator.startActivity(LoginActivity::class.java)
                        } else {
                            finish()
                        }
                    }

                    R.id.btnLogin -> {

                        // Combines the typed code, the current channel flag, the checkbox state
                        // and the cached token, which defaults to an empty string.
                        var otpEntity = OTPEntity(
                            edtVerificationCode.text.toString(),
                            UseAppAuthenticator,
                            cbCheck.isChecked,
                            AppPreferences.getString("CACHE_TOKEN","")
                            )
                        // onSuccessLoginWithOTPAnotherWay is the only callback shown here that
                        // hides the loading dialog.
                        this.showDialogLoading()
                        // The outcome comes back through onSuccessLogin or onErrorTwoFactorAuth.
                        mPresenter.onLoginWithOTP(login, otpEntity)
                    }

                    R.id.lnClearText -> {
                        // Clearing fires the text watcher, which disables the button and hides the
                        // clear button; focus then returns to the field.
                        edtVerificationCode.setText(null)
                        edtVerificationCode.requestFocus()
                    }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessLogin(hasTenant: Boolean, login: LoginResponse) {
        try {
            // From the login screen: if there are tenants, the response JSON goes to
            // TenantActivity and this screen finishes; otherwise the user is cached, the
            // organization is blanked and MainActivity starts at the root.
            if (isFromLoginScreen) {
                if (hasTenant) {
                    val intent = Intent(this, TenantActivity::class.java)
                    intent.putExtra("RESPONSE_LOGIN", MISACommon.convertObjectToJsonString(login))
                    startActivity(intent)
                    finish()
                } else {
                    login.data?.user?.let { AppPreferences.setCacheUser(it) }
                    AppPreferences.setString("CACHE_ORGANIZATION", "")
                    navigator.startActivityAtRoot(MainActivity::class.java)
                }
                // Runs after the navigation call in both branches, so the new response is stored
                // for whichever screen opens next.
                AppPreferences.setString("RESPONSE_LOGIN", MISACommon.convertObjectToJsonString(login))
            } else {
                // Used only for its MISAID and as a fallback token source when CACHE_TOKEN is
                // missing.
                val loginData: LoginData? = MISACommon.convertJsonToObject(
                    AppPreferences.getString("LOGIN_DATA") ?: "", LoginData::class.java)
                // A local copy lets the null check smart-cast the mutable field.
                val itemTenant = this.itemTenant
                if (itemTenant != null) {
                    // The token falls back step by step: CACHE_TOKEN, then the stored access
                    // token, then an empty string. If the tenant login fails, the activity returns
                    // result code 0 and finishes.
                    mPresenter.loginWithTenant(
                        RequestTenantLogin(
                            AppPreferences.getString("CACHE_TOKEN") ?: loginData?.accessToken?.token ?: "",
                            loginData?.MISAID ?: "",
                            itemTenant.tenantID ?: "",
                        ), itemTenant,
                        callBackFail = {
                            setResult(0, Intent())
                            finish()
                        }
                    )
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun loginTernantSuccess() {
        try {
            // Navigation happens only inside the unRegisterDevice callback, so MainActivity opens
            // only when that callback is invoked.
            LoginModel().unRegisterDevice { response ->
                AppPreferences.setString("CACHE_ORGANIZATION", "")
                navigator.startActivityAtRoot(MainActivity::class.java)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessLoginWithOTPAnotherWay(response: LoginWithOTPAnotherWay?) {
        try {
            // Closes the loading dialog, whichever path showed it.
            this.hideDialogLoading()
            this.loginWithOTPAnotherWay = response
            // The title changes only if the app channel is not already in use. The priority is
            // app, then email, then phone: for example, useAppAuthenticator false and useEmail
            // true gives the email title with response.email.
            if (!UseAppAuthenticator) {
                if (loginResponse.data?.useAppAuthenticator == true) {
                    tvTitle.setText(
                        HtmlCompat.fromHtml(
                            getString(R.string.two_layer_auth_desc_app),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    )
                } else if (loginResponse.data?.useEmail == true) {
                    tvTitle.setText(
                        HtmlCompat.fromHtml(
                            getString(R.string.two_layer_auth_desc_email,response?.email),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    )
                } else {
                    tvTitle.setText(
                        HtmlCompat.fromHtml(
                            getString(R.string.receive_verification_phone,response?.phoneNumber),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    )
                }
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, a relogin also opens the introduce screen.
        if (intent.getBooleanExtra("IS_RELOGIN", false)) {
            startActivity(Intent(this, IntroduceActivity::class.java))
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already in place for anything the base class
        // does while creating the activity.
        isHideKeyBroadWhenTouchOutSiteEditText = false
        super.onCreate(savedInstanceState)
    }

    override fun getPresenter(): TwoFactorAuthPresenter {
        // The presenter shares the activity's compositeDisposable.
        return TwoFactorAuthPresenter(this, compositeDisposable)
    }

    override fun onErrorTwoFactorAuth(subCode: String?, errorCode: Int?) {
        try {
            tvError.visibility = View.VISIBLE
            // Code 145 also disables the button, 111 shows a fixed message, and any other code
            // shows the server subCode as the error text.
            when (errorCode) {
                145 -> {
                    btnLogin.setAlpha(0.6f)
                    btnLogin.setEnabled(false)
                    tvError.text = getString(R.string.error_145)
                }
                111 -> {
                    tvError.text = getString(R.string.error_111)
                }
                else -> {
                    tvError.text = subCode
                }
            }
            // The red border is applied for every error; the next keystroke turns it blue again
            // through the text watcher.
            lnVerificationCode.setBackgroundResource(R.drawable.style_edittext_border_red)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
