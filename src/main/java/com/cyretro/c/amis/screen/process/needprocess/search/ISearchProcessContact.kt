/*
 * Defines the process search contracts: the view reports failure and toggles a refresh indicator,
 * while the presenter adds nothing.
 */
package com.cyretro.c.amis.screen.process.needprocess.search

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ISearchProcessContact {
    interface ISearchProcessView : IBaseView {
        fun onFail()
        fun showRefresh(isShow: Boolean)
    }
    interface ISearchProcessPresenter : IBasePresenter {

    }
}
