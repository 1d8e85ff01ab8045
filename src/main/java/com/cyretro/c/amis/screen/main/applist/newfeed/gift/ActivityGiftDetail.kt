/*
 * Shows a gift detail screen by hosting one DialogGiftDetail fragment. On view setup it reads a
 * gift type, a birthday user list string and an SMS template string from the launch intent, then
 * puts a fragment built from those three values into R.id.container.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.cardpreview.DialogGiftDetail
import io.reactivex.disposables.CompositeDisposable

class ActivityGiftDetail :BaseActivity<IBasePresenter>() {
    var giftType = 0
    private var mListUserBirthday: String? = null
    private var mSmsTemplateString: String? = null
    override fun getPresenter(): IBasePresenter {
        return BaseEmptyPresenter(this,CompositeDisposable())
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBar(this)
            // A missing GIFT_TYPE extra falls back to 0, and missing string extras stay null and
            // are passed on as null.
            giftType = intent.getIntExtra("GIFT_TYPE",0)
            mListUserBirthday = intent.getStringExtra("LIST_USER_BIRTHDAY_STRING")
            mSmsTemplateString = intent.getStringExtra("SMS_TEMPLATE")
            // commitAllowingStateLoss lets the change go through even after the activity state was
            // saved, at the cost of losing it on restore.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DialogGiftDetail.newInstance(giftType,mListUserBirthday,mSmsTemplateString))
                .commitAllowingStateLoss()
        }catch (e:Exception){
            // Any failure while reading extras or adding the fragment goes here instead of
            // crashing the screen.
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_gift_detail
    }
}
