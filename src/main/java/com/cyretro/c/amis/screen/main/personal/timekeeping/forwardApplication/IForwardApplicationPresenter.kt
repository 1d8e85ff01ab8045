/*
 * Presenter contract for paging forwarded applications, delivering rows and a total count through
 * a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication

import com.cyretro.c.amis.base.IBasePresenter

interface IForwardApplicationPresenter:IBasePresenter {
    fun getForwardApplication(subSystemCode:String, pageIndex:Int, year:Int,
                              status:Int, consumer:(data:ArrayList<Any>?, totalNims:Int)->Unit)
}
