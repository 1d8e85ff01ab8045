/*
 * Hosts the settings screen. It sizes the status bar spacer, switches to the light full status bar
 * and places SettingFragment in flSettingRoot, which the fragment then reuses for its sub-screens.
 */
package com.cyretro.c.amis.screen.main.personal.setting

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import io.reactivex.disposables.CompositeDisposable

class SettingActivity : BaseActivity<SettingPresenter>(), IBaseView {
    override fun getLayoutID(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
            MISACommon.setFullStatusBarLight(this)
            navigator.addFragment(R.id.flSettingRoot, SettingFragment(), false, 0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): SettingPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return SettingPresenter(this, CompositeDisposable())
    }

}
