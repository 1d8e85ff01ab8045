/*
 * Groups the presenter and view interfaces of the search screen: the presenter takes a search
 * type, keyword and page index, and reports a page of process entities back through the view.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.ProcessEntity

class ISearchProcessByContact {
    interface ISearchProcessByPresenter : IBasePresenter {
        fun searchProcessBy(type: Int,keySearch:String,pageIndex:Int)
    }

    interface ISearchProcessByView : IBaseView {
        fun searchProcessBySuccess(processList:ArrayList<ProcessEntity>?)
    }

}
