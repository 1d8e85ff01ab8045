/*
 * Work board presenter that adds no behaviour of its own; it only supplies a plain BaseModel to
 * BasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabworkboard

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class TabWorkBoardPresenter(view: ITabWorkBoardContact.ITabWorkBoardView, disposable: CompositeDisposable)
    : BasePresenter<ITabWorkBoardContact.ITabWorkBoardView, BaseModel>(view, disposable),
    ITabWorkBoardContact.ITabWorkBoardPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
