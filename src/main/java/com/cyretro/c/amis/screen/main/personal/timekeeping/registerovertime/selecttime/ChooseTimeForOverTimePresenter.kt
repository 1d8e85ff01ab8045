/*
 * Presenter that pairs the overtime time-selection view contract with a plain BaseModel. All
 * lifecycle and disposal handling comes from BasePresenter, using the view and CompositeDisposable
 * passed in.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.selecttime

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ChooseTimeForOverTimePresenter(view: IChooseTimeForOverTime.IIChooseTimeForOverTimeView, disposable: CompositeDisposable)
    : BasePresenter<IChooseTimeForOverTime.IIChooseTimeForOverTimeView, BaseModel>(view, disposable),
    IChooseTimeForOverTime.IChooseTimeForOverTimePresenter {
    /**
     * Builds a fresh BaseModel each time it is called and keeps no reference to it here.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
