/*
 * Lets the user pick English or Vietnamese. The stored CACHE_LANGUAGE value decides which check
 * icon shows, and a tap on the other row stores the new code and hands it to the host activity's
 * setLanguage. Any stored value containing "en" counts as English; anything else, including no
 * value, counts as Vietnamese.
 */
package com.cyretro.c.amis.screen.main.personal.setting.language

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.CacheLanguage
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.screen.splash.SplashActivity

class LanguageSettingFragment : BaseFragment<LanguageSettingPresenter>() {
    /**
     * Example: a stored "en" shows icCheckEn and hides icCheckvi; a null value makes the ?. call
     * yield null, which is not equal to true, so Vietnamese is marked.
     */
    private fun initSelectedLanguage() {
        if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true) {
            view!!.findViewById<AppCompatImageView>(R.id.icCheckEn).visibility = View.VISIBLE
            view!!.findViewById<AppCompatImageView>(R.id.icCheckvi).visibility = View.GONE
        } else {
            view!!.findViewById<AppCompatImageView>(R.id.icCheckEn).visibility = View.GONE
            view!!.findViewById<AppCompatImageView>(R.id.icCheckvi).visibility = View.VISIBLE
        }
    }

    /**
     * Starts SplashActivity as the root of a fresh task, with CLEAR_TASK dropping every existing
     * activity in it, then finishes the current activity.
     */
    private fun resetApp() {
        val intent = Intent(mActivity, SplashActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(intent)
        mActivity.finish()
    }

    override fun initView(view: View) {
        try {
            this.view!!.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            initSelectedLanguage()
            this.view!!.findViewById<RelativeLayout>(R.id.rlEn).setOnClickListener {
                // Returns early when English is already stored, so a repeat tap does not reapply
                // the language.
                if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true) return@setOnClickListener
                MISACommon.disableView(it)
                CacheLanguage.setString(MISAConstant.CACHE_LANGUAGE, "en")
                mActivity.setLanguage(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE))
            }
            this.view!!.findViewById<RelativeLayout>(R.id.rlVi).setOnClickListener {
                // Mirror of the English check: acts only when the stored value contains "en", so
                // with no stored value a tap here does nothing.
                if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") != true) return@setOnClickListener
                MISACommon.disableView(it)
                CacheLanguage.setString(MISAConstant.CACHE_LANGUAGE, "vi")
                mActivity.setLanguage(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): LanguageSettingPresenter = LanguageSettingPresenter(
        view = this,
        disposable = compositeDisposable
    )

    override fun getLayoutId(): Int = R.layout.fragment_language_setting
}
