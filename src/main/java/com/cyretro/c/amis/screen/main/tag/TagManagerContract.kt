/*
 * Declares the view and presenter interfaces that pair up the tag manager screen.
 */
package com.cyretro.c.amis.screen.main.tag

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

class TagManagerContract {
    interface ITagManagerView:IBaseView
    interface ITagManagerPresenter:IBasePresenter
}
