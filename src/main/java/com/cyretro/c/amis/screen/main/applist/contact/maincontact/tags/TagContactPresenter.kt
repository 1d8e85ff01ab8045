/*
 * Fetches the tag list and hands it to the view. createModel supplies a plain BaseModel, and
 * getTagList passes apiService.getTag() to that model's async with a callback. Success and failure
 * both end in view.getTagSuccess, with null standing for failure. Exceptions thrown while starting
 * the request go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

/**
 * Interactors: Presenter Interact và quản lý MVP của Tag
 * TagContactPresenter
 * @package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags
 */
class TagContactPresenter(view: ITagContactContract.ITagContactContactView, disposable: CompositeDisposable) : BasePresenter<ITagContactContract.ITagContactContactView, BaseModel>
    (view, disposable), ITagContactContract.ITagContactPresenter {
    /**
     * createModel: function create Model
     *
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
    /**
     * getTagList: Hàm lấy danh sách tag
     */
    override fun getTagList() {
        try {
            // If model is null, no request is made and the view is never notified.
            model?.async(
                    this@TagContactPresenter,
                    apiService.getTag(),
                    object : ICallbackResponse<ArrayList<TagEntity>?>{
                        override fun onSuccess(response: ArrayList<TagEntity>?) {
                            view?.getTagSuccess(response)
                        }

                        override fun onFail(error: String?) {
                            // Failure reuses the success method with null, so the view must treat
                            // null as an error rather than an empty list.
                            view?.getTagSuccess(null)
                        }
                    }
            )
        }
        catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }
}
