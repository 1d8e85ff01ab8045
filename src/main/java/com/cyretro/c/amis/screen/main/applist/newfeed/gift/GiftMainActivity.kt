/*
 * Opens the birthday card sending flow. initView first looks for one employee as JSON under
 * EMPLOYEE, and otherwise for a JSON list under LIST_SELECTED_EMPLOYEE. It then puts a
 * SendBirthdayCardFragment for those employees into fragmentContent. If both extras are null or
 * empty, no fragment is shown. addFragment lets other code stack more fragments above it on the
 * back stack.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.sendbirthdaycard.SendBirthdayCardFragment

class GiftMainActivity : BaseActivity<IBasePresenter>() {

    /**
     * Adds rather than replaces, and records the transaction on the back stack so Back removes the
     * added fragment and shows the one below. The tag used is the fragment's current tag, which
     * may be null.
     */
    fun addFragment(baseFragment: BaseFragment<*>) {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContent, baseFragment, baseFragment.tag).addToBackStack(null)
            .commitAllowingStateLoss()
    }


    companion object {
        /**
         * Intent key for a single employee's JSON.
         */
        const val EMPLOYEE = "EMPLOYEE"
    }


    override fun getPresenter(): IBasePresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, findViewById(R.id.heightStatusBar))
            MISACommon.setFullStatusBarLight(this)
            // The single-employee extra wins. The list extra is read only when this one is null or
            // empty.
            var employeeString = intent.getStringExtra(EMPLOYEE)
            if (!employeeString.isNullOrEmpty()) {
                //Lay nhan vien duoc chuc mung sinh nhat:
                var employeeHrNotify = MISACommon.convertJsonToObject(employeeString, HRNotifyItem::class.java)
                //Them fragment:
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContent,
                        SendBirthdayCardFragment.newInstance(
                            arrayListOf(
                                employeeHrNotify)
                        ),SendBirthdayCardFragment::class.java.simpleName
                    )
                    .commitAllowingStateLoss()
            } else {
                var listEmployeeString = intent.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE)
                if (!listEmployeeString.isNullOrEmpty()) {
                    // The anonymous TypeToken keeps the element type ArrayList<HRNotifyItem?> at
                    // runtime, so the JSON list can be turned into typed items.
                    var listHrNotify = MISACommon.convertJsonToList<HRNotifyItem>(
                        listEmployeeString,
                        object : TypeToken<ArrayList<HRNotifyItem?>>() {
                        }.type
                    )
                    //Them fragment :
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragmentContent,
                            SendBirthdayCardFragment.newInstance(
                                listHrNotify
                            ),SendBirthdayCardFragment::class.java.simpleName
                        )
                        .commitAllowingStateLoss()
                }
            }
        } catch (ex: Exception) {
            // A parse or transaction failure leaves the container empty instead of crashing.
            MISACommon.handleException(ex)
        }
    }

    override fun onResume() {
        super.onResume()
        // The light status bar is set again on every resume, not only once in initView.
        MISACommon.setFullStatusBarLight(this)
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_new
    }
}
