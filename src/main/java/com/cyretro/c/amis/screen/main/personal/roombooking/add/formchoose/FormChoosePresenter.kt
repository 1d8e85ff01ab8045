/*
 * Supplies the fixed option lists for the remind and repeat pickers. It loads nothing, and its
 * model is a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.c.amis.data.enums.roombooking.ERepeatRoomBooking
import io.reactivex.disposables.CompositeDisposable

class FormChoosePresenter(
    view: IFormChooseContact.IFormChooseView,
    disposable: CompositeDisposable
) :
    BasePresenter<IFormChooseContact.IFormChooseView, BaseModel>(view, disposable),
    IFormChooseContact.IFormChoosePresenter {

    /**
     * This is a getter, so every read builds a new list. NONE comes first, and the order here is
     * the order of the rows on screen.
     */
    override val listRemind: ArrayList<ERemindRoomBooking>
        get() = arrayListOf(
            ERemindRoomBooking.NONE,
            ERemindRoomBooking.FIFTEEN_MINUTES,
            ERemindRoomBooking.THIRTY_MINUTES,
            ERemindRoomBooking.ONE_HOUR
        )
    override val listRepeat: ArrayList<ERepeatRoomBooking>
        get() = arrayListOf(
            ERepeatRoomBooking.NONE,
            ERepeatRoomBooking.EVERY_DAY,
            ERepeatRoomBooking.EVERY_WEEK,
            ERepeatRoomBooking.EVERY_MONTH
        )

    /**
     * BasePresenter requires a model, but nothing in this presenter uses it.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
