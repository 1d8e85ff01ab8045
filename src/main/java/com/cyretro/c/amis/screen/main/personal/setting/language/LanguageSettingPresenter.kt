/*
 * Presenter for the language screen that gives BasePresenter a plain BaseModel; language switching
 * is done entirely in LanguageSettingFragment.
 */
package com.cyretro.c.amis.screen.main.personal.setting.language

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class LanguageSettingPresenter(
        view: IBaseView,
        disposable: CompositeDisposable
) :
        BasePresenter<IBaseView, BaseModel>(view, disposable) {

    override fun createModel() = BaseModel()


}
