/*
 * Shows a warning dialog over an otherwise empty activity and finishes the activity on either
 * dialog button. The IS_INITIATIVE extra, false when absent, chooses which of two messages is
 * shown.
 */
package com.cyretro.c.amis.customview

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.dialogs.DialogWarning

class FullyTransparentActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun initView() {
        val isInitiative = intent.getBooleanExtra(MISAConstant.IS_INITIATIVE, false)
        try {
            // The dialog is given no title, only the chosen message.
            val warning = DialogWarning.newInstance(null, if (isInitiative) getString(R.string.please_use_web_version_initiative) else getString(R.string.please_use_web_version))
            warning.setOnClickAccept(object : DialogWarning.OnClickAccept {
                override fun onClickAccept() {
                    finish()
                }

                override fun onClickCancel() {
                    finish()
                }
            })
            warning.show(supportFragmentManager)
        } catch (e: Exception) {
            // If building or showing the dialog fails, the exception is logged and the activity
            // stays open, because finish is only reached from the dialog callbacks.
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds a new presenter on every call.
     */
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    /**
     * Supplies the layout that BaseActivity sets as this screen's content.
     */
    override fun getLayoutID(): Int = R.layout.activity_fully_transparent
}
