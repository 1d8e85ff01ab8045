/*
 * Shows the startup screen, then picks the next screen from stored session data. All four checks
 * (decrypted cookie, cached id, cached password and the login-success flag) must pass to go to
 * MainActivity; otherwise it goes to LoginActivity. Either way the move happens after a 1000 ms
 * delay through the shared handler, and the splash finishes itself. onDestroy clears that handler,
 * so a screen destroyed within the delay never navigates.
 */
package com.cyretro.c.amis.screen.splash

import android.content.Intent
import android.os.Handler
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.login.LoginActivity
import com.cyretro.c.amis.screen.main.MainActivity
import io.reactivex.disposables.CompositeDisposable

class SplashActivity : BaseActivity<SplashPresenter>(), ISplashContract.ISplashView {
    override fun getLayoutID(): Int = R.layout.activity_splash

    /**
     * The no-argument Handler uses the constructing thread's looper, so the delayed callbacks run
     * on that thread.
     */
    private val handler = Handler()

    override fun initView() {
        MISACommon.setFullStatusBar(this)
        findViewById<TextView>(R.id.tvCopyRight).text =HtmlCompat.fromHtml(
            String.format(
                getString(R.string.copyright2),
                "2012",
                "2022"
            ), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        // A single empty or missing value, or a false flag, sends the user to login.
        if (!AppPreferences.getStringDecrypt("COOKIE").equals("")
            && MISACommon.getStringData(AppPreferences.getStringDecrypt("CACHE_MISA_ID")).isNotEmpty()
            && MISACommon.getStringData(AppPreferences.getStringDecrypt("CACHE_PASSWORD")).isNotEmpty()
            && AppPreferences.getBoolean("LOGIN_SUCCESS",false)
        ) {
            startMainActivity()
        } else {
            startLoginActivity()
        }

    }

    override fun getPresenter(): SplashPresenter {
        return SplashPresenter(this, CompositeDisposable())
    }

    private fun startMainActivity() {
        try {
            val intent = Intent(
                this,
                MainActivity::class.java
            )

            // this.intent is the launching intent; the local intent is the new MainActivity one.
            // Both push extras are copied only if the flag is true and the data is non-empty.
            this.intent?.let { openIntent ->
                if (openIntent.getBooleanExtra("FROM_PUSH", false)) {
                    val pushStringData =
                        openIntent.getStringExtra("PUSH_DATA_FROM_PUSH")
                    if (!pushStringData.isNullOrEmpty()) {
                        intent.putExtra("FROM_PUSH", true)
                        intent.putExtra("PUSH_DATA_FROM_PUSH", pushStringData)
                    }
                }
            }
            // A non-null deep-link result is sent on as JSON under KEY_DEEP_LINK.
            val needOpenPostEntity = MISACommon.checkDeepLink(this.intent,this)
            if (needOpenPostEntity != null) {
                intent.putExtra("KEY_DEEP_LINK",
                    MISACommon.convertObjectToJson(
                        needOpenPostEntity
                    )
                )
            }

            handler.postDelayed({
                navigator.startActivity(intent)
                // Finishing right after the start keeps the splash out of the back stack.
                finish()
            }, 1000)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        // The null token removes every pending callback, which cancels a navigation still waiting
        // on its delay.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startLoginActivity() {
        try {
            handler.postDelayed({
                navigator.startActivity(LoginActivity::class.java)
                finish()
            }, 1000)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
