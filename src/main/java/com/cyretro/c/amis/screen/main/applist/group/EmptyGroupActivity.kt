/*
 * Hosts a group detail screen in an otherwise bare activity. initView reads the group id and
 * invitation flags from the launching intent and adds a GroupDetailFragment into flRoot only when
 * a group id is present. The back key pops fragments while more than one back-stack entry exists
 * and otherwise closes the activity.
 */
package com.cyretro.c.amis.screen.main.applist.group

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupDetailFragment

class EmptyGroupActivity : BaseActivity<BaseEmptyPresenter>() {

    override fun initView() {
        // An exception while reading extras or adding the fragment goes to handleException, so the
        // activity stays open without the fragment.
        try {
            MISACommon.setFullStatusBarLight(this)

            // -1 is the default for a missing GROUP_ID extra, so no fragment is added in that
            // case.
            if(intent.getIntExtra(MISAConstant.GROUP_ID, -1) != -1) {
                val isShowRequestJoinGroup: Boolean = intent.getBooleanExtra(MISAConstant.SHOW_REQUEST_JOIN_GROUP, false)
                val inviterName: String? = intent.getStringExtra(MISAConstant.SENDER_NAME)
                val isInvitedToGroup: Boolean = intent.getBooleanExtra(MISAConstant.IS_INVITED, false)
                val entityID: Int = intent.getIntExtra(MISAConstant.GROUP_ID, -1)
                // A missing sender name becomes an empty string, and the pin callback does nothing
                // here.
                navigator.addFragment(
                    R.id.flRoot,
                    GroupDetailFragment.newInstance(
                        isShowRequestJoinGroup,
                        inviterName?: "",
                        isInvitedToGroup,
                        entityID,
                        pinGroupSuccessConsumer = {}
                    )
                )
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun getLayoutID(): Int = R.layout.activity_alone

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun onBackPressed() {
        try {
            // With one or zero entries, finish() closes the activity instead of popping the last
            // entry.
            if(supportFragmentManager.backStackEntryCount > 1) {
                super.onBackPressed()
            } else {
                finish()
            }
        } catch (e: Exception) {
            // After logging the error, it falls back to the default back handling.
            MISACommon.handleException(e)
            super.onBackPressed()
        }
    }
}
