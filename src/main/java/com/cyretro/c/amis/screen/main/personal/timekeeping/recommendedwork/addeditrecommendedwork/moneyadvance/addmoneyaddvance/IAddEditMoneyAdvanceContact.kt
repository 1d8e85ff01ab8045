/*
 * Contract between a view with no extra members and a presenter with a total calculation. maxValue
 * defaults to 0, so omitting it returns the plain product.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IAddEditMoneyAdvanceContact {
    interface IAddEditMoneyAdvanceView : IBaseView {

    }
    interface IAddEditMoneyAdvancePresenter : IBasePresenter {
        fun calculateTotal(amount: Int, price: Long, maxValue: Long? = 0):Long
    }
}
