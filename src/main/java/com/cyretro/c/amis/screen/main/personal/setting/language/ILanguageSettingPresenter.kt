/*
 * Presenter contract for the language screen; getData only defers to IBasePresenter's default.
 */
package com.cyretro.c.amis.screen.main.personal.setting.language

import com.cyretro.c.amis.base.IBasePresenter

interface ILanguageSettingPresenter : IBasePresenter {
    override fun getData() {
         super.getData()
    }
}
