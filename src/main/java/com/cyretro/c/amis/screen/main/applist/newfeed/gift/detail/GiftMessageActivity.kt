/*
 * Opens the gift message screen. It reads the receiver flag and a JSON list of BirthdayCardEntity
 * from the launching intent, then places a GiftMessageDetailContainFragment built from that list
 * into R.id.container.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.BirthdayCardEntity
import io.reactivex.disposables.CompositeDisposable

class GiftMessageActivity : BaseActivity<IBasePresenter>() {

    /**
     * Tells the hosted pages whether the cards are shown to their receiver; it is passed on
     * unchanged to the fragment.
     */
    private var forReceiver: Boolean = false
    var listData: ArrayList<BirthdayCardEntity>? = ArrayList()

    /**
     * Override get presenter
     * @return
     */
    override fun getPresenter(): IBasePresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    /**
     * Override init view
     */
    override fun initView() {
        try {
            MISACommon.setFullStatusBar(this)
            // An intent without the FOR_RECEIVER extra is treated as the receiver view, because
            // the default here is true.
            forReceiver = intent.getBooleanExtra("FOR_RECEIVER", true)
            // A missing card extra is passed on as an empty string rather than null.
            val listBirthdayCard =
                intent.getStringExtra("LIST_BIRTHDAY_CARD_ENTITY")
                    ?: ""
            listData = MISACommon.convertJsonToList(listBirthdayCard,
                object : TypeToken<ArrayList<BirthdayCardEntity>>() {}.type)
            // The fragment is only added when the conversion yields a non-null list, so a failed
            // conversion leaves the container empty.
            listData?.let {
                val birthdayCardFragment =
                    GiftMessageDetailContainFragment.newInstance(listData = listData!!, forReceiver = forReceiver)
                // The transaction uses commitAllowingStateLoss, so it does not throw if the
                // activity state was already saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, birthdayCardFragment)
                    .commitAllowingStateLoss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Override get layout
     * @return
     */
    override fun getLayoutID(): Int {
        return R.layout.activity_gift_message
    }

}
