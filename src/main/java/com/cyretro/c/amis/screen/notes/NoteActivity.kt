/*
 * Hosts the notes screens in one container: during view setup it applies a light full status bar
 * and adds the note overview fragment to flRoot. On back press with exactly one back-stack entry,
 * the activity finishes instead of popping that entry; otherwise default back handling applies.
 */
package com.cyretro.c.amis.screen.notes

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.notes.overview.NoteOverviewFragment
import io.reactivex.disposables.CompositeDisposable

class NoteActivity : BaseActivity<BaseEmptyPresenter>(), IBaseView {
    override fun getPresenter(): BaseEmptyPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_alone
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            navigator.addFragment(R.id.flRoot, NoteOverviewFragment())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
            return
        }
        super.onBackPressed()
    }
}
