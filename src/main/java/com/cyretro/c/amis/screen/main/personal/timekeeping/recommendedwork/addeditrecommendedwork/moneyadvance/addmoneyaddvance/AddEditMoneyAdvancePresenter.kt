/*
 * Presenter for adding or editing a money advance: it builds a plain BaseModel and works out a
 * total as amount times price, less an optional value.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class AddEditMoneyAdvancePresenter(view: IAddEditMoneyAdvanceContact.IAddEditMoneyAdvanceView,
                                   disposable: CompositeDisposable) :
    BasePresenter<IAddEditMoneyAdvanceContact.IAddEditMoneyAdvanceView,BaseModel>(view, disposable),
    IAddEditMoneyAdvanceContact.IAddEditMoneyAdvancePresenter {
    override fun  createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Int times Long gives a Long product. A null maxValue leaves the product as is. For example,
     * amount 3, price 1000 and maxValue 500 give 2500. Callers that omit maxValue get the
     * interface default of 0.
     */
    override fun calculateTotal(amount: Int, price: Long, maxValue: Long?): Long {
        return maxValue?.let {
            amount * price - it
        } ?: amount * price
    }
}
