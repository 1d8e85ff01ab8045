/*
 * Hosts the payslip screen: it reads the month, year, record ID, period and a feedback flag from
 * the launching intent and places a PaySlipFragment in flPaySlip. It has no logic of its own
 * beyond that and uses an empty presenter. Any exception during setup goes to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.payslip

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import io.reactivex.disposables.CompositeDisposable

class PaySlipActivity :
    BaseActivity<BaseEmptyPresenter>(),
    IBaseView {
    var mMonth: String? = null
    var mYear: String? = null
    var mRecordID: String? = null
    var mPeriod: String? = null

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            mMonth = intent.getStringExtra(MISAConstant.month)
            mYear = intent.getStringExtra(MISAConstant.year)
            mRecordID = intent.getStringExtra(MISAConstant.Record_ID)
            mPeriod = intent.getStringExtra(MISAConstant.period)

            // The period string becomes the fragment's title argument.
            val title = mPeriod
            val month = mMonth
            // Defaults to false when the extra is absent. When both the month and year extras are
            // missing, the record ID and period are dropped too, so the fragment gets four nulls.
            // If either one is present, all four values pass through as read.
            val toFeedBack = intent.getBooleanExtra(MISAConstant.TO_FEED_BACK, false)
            //Gọi fragment PaySlip
            val paySlipFragment =
                if (month == null && mYear == null) PaySlipFragment.newInstance(
                    null,
                    null,
                    null,
                    null,
                    toFeedBack
                ) else PaySlipFragment.newInstance(
                    mMonth,
                    mYear,
                    mRecordID,
                    title,
                    toFeedBack
                )
            navigator.addFragment(
                R.id.flPaySlip,
                paySlipFragment,
                false,
                0
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_pay_slip
    }

}
