/*
 * Defines the contract for a money-advance screen: the presenter totals a list of payment advances
 * and reports the item count and summed price back to the view.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity

interface IMoneyAdvanceContact {
    interface IMoneyAdvancePresenter : IBasePresenter {
        fun sumTotalPrice(list: ArrayList<PaymentAdvanceEntity>)
    }

    interface IMoneyAdvanceView : IBaseView {
        fun viewTotalPrice(amount: Int, totalPrice : Long)
    }
}
