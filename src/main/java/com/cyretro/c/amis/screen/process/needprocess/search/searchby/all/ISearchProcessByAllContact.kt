/*
 * Declares the presenter and view contract for the all-results search, grouped under one holder
 * class. Each presenter method takes the keyword, a page index and optional prebuilt params for
 * one section. Each has a matching Success method on the view.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.all

import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.ProcessEntity

/**
 * The all-results search: one request per section (ID, title, executor, process), each answered
 * through its own view method.
 */
class ISearchProcessByAllContact {
    interface ISearchProcessByAllPresenter : IBasePresenter {
        fun searchProcessByExecutor(keySearch: String, pageIndex: Int, param: BaseParams?)
        fun searchProcessByID(keySearch: String, pageIndex: Int, param: BaseParams?)
        fun searchProcessByProcess(keySearch: String, pageIndex: Int, param: BaseParams?)
        fun searchProcessByTitle(keySearch: String, pageIndex: Int, param: BaseParams?)
    }

    /**
     * Every Success method takes a nullable ArrayList, so implementations must handle a null list.
     */
    interface ISearchProcessByAllView : IBaseView {
        fun searchProcessByExecutorSuccess(processList: ArrayList<ProcessEntity>?)
        fun searchProcessByIDSuccess(processList: ArrayList<ProcessEntity>?)
        fun searchProcessByProcessSuccess(processList: ArrayList<ProcessEntity>?)
        fun searchProcessByTitleSuccess(processList: ArrayList<ProcessEntity>?)
    }
}
