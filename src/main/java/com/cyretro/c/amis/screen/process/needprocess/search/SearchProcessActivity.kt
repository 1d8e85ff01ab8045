package com.cyretro.c.amis.screen.process.needprocess.search

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon

/**
 * Hosts the process search screen, opened from the overview and from the list of processes to
 * handle.
 */
class SearchProcessActivity : BaseActivity<BaseEmptyPresenter>(), IBaseView {

    override fun getLayoutID(): Int = R.layout.activity_alone

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            // After a re-creation the fragment manager restores the search screen itself.
            if (supportFragmentManager.findFragmentById(R.id.flRoot) == null) {
                navigator.addFragment(R.id.flRoot, SearchProcessFragment.newInstance(), true)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, this.compositeDisposable)
    }

    override fun onBackPressed() {
        // With one entry left, popping would leave flRoot empty, so the activity closes instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
