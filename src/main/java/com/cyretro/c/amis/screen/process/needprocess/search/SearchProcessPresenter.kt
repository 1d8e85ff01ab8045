/*
 * Presenter for process search that holds result lists for each search category and a total as
 * public nullable state for other code to fill and read. It builds a plain BaseModel and declares
 * no methods of its own.
 */
package com.cyretro.c.amis.screen.process.needprocess.search

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import io.reactivex.disposables.CompositeDisposable

class SearchProcessPresenter(
    view: ISearchProcessContact.ISearchProcessView,
    disposable: CompositeDisposable
) : BasePresenter<ISearchProcessContact.ISearchProcessView, BaseModel>(view, disposable),
    ISearchProcessContact.ISearchProcessPresenter {

    var listSearchProcessByID: ArrayList<ProcessEntity>? = null
    var listSearchProcessByTitle: ArrayList<ProcessEntity>? = null
    var listSearchProcessByExecutor: ArrayList<ProcessEntity>? = null
    var listSearchProcessByProcess: ArrayList<ProcessEntity>? = null
    /**
     * Stays null until something outside this class assigns it.
     */
    var total: Int? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
