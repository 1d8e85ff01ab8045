/*
 * A screen with no behaviour of its own. It shows empty_activity through BaseActivity, uses a
 * BaseEmptyPresenter, and its initView does nothing.
 */
package com.cyretro.c.amis

import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity

class EmptyActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.empty_activity
    }

    override fun initView() {

    }
}
