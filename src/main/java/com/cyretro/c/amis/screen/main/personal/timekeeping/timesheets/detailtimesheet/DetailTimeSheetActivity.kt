/*
 * Opens the personal timesheet detail screen and only sets its layout. initView does nothing, and
 * the presenter is an empty one sharing the activity's compositeDisposable.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity

/**
 * Màn hình chi tiết bảng công cá nhân
 */
class DetailTimeSheetActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun getLayoutID(): Int = R.layout.activity_detail_time_sheet

    override fun initView() {
    }

}
