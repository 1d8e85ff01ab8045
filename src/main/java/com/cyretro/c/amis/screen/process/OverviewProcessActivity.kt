/*
 * Hosts either the process overview or one process's detail in a single-container layout, choosing
 * by the ID_DETAIL_REQUEST extra when the view is initialised. Activity results are passed on to
 * every attached fragment, and back navigation closes the activity once only one back-stack entry
 * remains.
 */
package com.cyretro.c.amis.screen.process

import android.content.Intent

import androidx.fragment.app.Fragment

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.process.detailprocess.ProcessDetailFragment

class OverviewProcessActivity : BaseActivity<BaseEmptyPresenter>(), IBaseView {

    private val PROCESS_DETAIL_ID = "Process_Id"

    override fun getLayoutID(): Int = R.layout.activity_alone

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            // A missing extra reads as -1 and opens the overview, 1 opens the detail, and any
            // other value adds no fragment.
            when {
                intent.getIntExtra("ID_DETAIL_REQUEST", -1) == -1 -> {
                    navigator.addFragment(R.id.flRoot, OverviewProcessFragment.newInstance(), true)
                }
                intent.getIntExtra("ID_DETAIL_REQUEST", -1) == 1 -> {
                    // The id is parsed from a string extra; a missing or non-numeric value makes
                    // toInt throw, and the catch below routes that to handleException.
                    navigator.addFragment(R.id.flRoot, ProcessDetailFragment.newInstance((intent.getStringExtra(PROCESS_DETAIL_ID) ?: "").toInt(), {}))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, this.compositeDisposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (this.supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
