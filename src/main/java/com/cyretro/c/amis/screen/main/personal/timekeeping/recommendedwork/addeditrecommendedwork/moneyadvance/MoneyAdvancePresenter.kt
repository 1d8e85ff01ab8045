/*
 * Counts and sums the payment advances that are not marked DELETE and hands both numbers to the
 * view. It uses a plain BaseModel; any exception in the loop goes to MISACommon.handleException
 * instead of reaching the view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.c.amis.data.enums.EntityState
import io.reactivex.disposables.CompositeDisposable

class MoneyAdvancePresenter (view: IMoneyAdvanceContact.IMoneyAdvanceView, disposable: CompositeDisposable) :
    BasePresenter<IMoneyAdvanceContact.IMoneyAdvanceView, BaseModel>(view, disposable), IMoneyAdvanceContact.IMoneyAdvancePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun sumTotalPrice(list: ArrayList<PaymentAdvanceEntity>) {
        try {
            var amount = 0
            var totalPrice = 0L
            for (item in list) {
                if (item.state != EntityState.DELETE) {
                    // An entry with a null totalPrice is skipped entirely, not counted; for
                    // example prices 500, null and a deleted 300 give amount 1 and total 500.
                    totalPrice += item.totalPrice?.toLong() ?: continue
                    amount += 1
                }
            }
            view.viewTotalPrice(amount, totalPrice)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
