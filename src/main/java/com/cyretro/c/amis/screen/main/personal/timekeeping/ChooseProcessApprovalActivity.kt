/*
 * Activity that hosts ChooseProcessApprovalFragment in an empty container so the user can pick an
 * approver. The employee id, prefix and step come from the launching intent. When the fragment
 * reports the chosen AttendanceEmployee, the activity wraps it in a one-item list, turns that list
 * into JSON, returns it as an OK result and finishes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment

class ChooseProcessApprovalActivity : BaseActivity<BaseEmptyPresenter>() {

    override fun getLayoutID(): Int {
        return R.layout.empty_layout
    }

    override fun initView() {
        MISACommon.setFullStatusBarLight(this)
        MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
        // Employee id falls back to the cached user's employeeID, then to 0 if no cache exists.
        // Prefix falls back to an empty string and step to 2.
        navigator.addFragment(
            R.id.frRootEmpty, ChooseProcessApprovalFragment.newInstance(
                intent.getIntExtra(
                    "EMPLOYEE_ID",
                    AppPreferences?.cacheUserCAndB?.userInfo?.employeeID ?: 0
                ),
                intent.getStringExtra("prefix") ?: "",
                getString(R.string.approver),
                null,
                intent.getIntExtra("Step", 2)
            ) { it: AttendanceEmployee ->
                val intent = Intent()
                // The result is a JSON array with exactly one element, stored under
                // LIST_SELECTED_EMPLOYEE.
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(arrayListOf(it)))
                setResult(RESULT_OK, intent)
                finish()
            }
        )
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun onBackPressed() {
        // With a single back stack entry, back finishes the activity directly instead of popping
        // that entry.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else
            super.onBackPressed()
    }
}
