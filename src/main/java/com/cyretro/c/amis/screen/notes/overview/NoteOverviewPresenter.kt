/*
 * Asks the API for the folder list under a parent and reports one category ID back through the
 * caller's callback. The callback gets either an ID with true or (null, false). Nothing is
 * reported when model is null, and exceptions thrown here go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.notes.overview

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class NoteOverviewPresenter(view: INoteOverview.INoteOverviewView, disposable: CompositeDisposable) :
    BasePresenter<INoteOverview.INoteOverviewView, BaseModel>(view, disposable),
    INoteOverview.INoteOverviewPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllFolderLever2(
        parentID: Int?,
        consumer: (documentCategoryIDLv2: Int?, isSuccess: Boolean) -> Unit
    ) {
        try {
            model?.let {
                it.async(this, apiService.getAllFolderLever2(parentID, true),
                    object : ICallbackResponse<ArrayList<NoteFolderObject>> {
                        override fun onSuccess(response: ArrayList<NoteFolderObject>?) {
                            // Only the last folder in the response is used. For folders with IDs
                            // 5, 8 and 12, the consumer gets (12, true). An empty or null list
                            // gives (null, false).
                            if (response?.isNotEmpty() == true) {
                                consumer(response.last().documentCategoryID, true)
                            } else {
                                consumer(null, false)
                            }
                        }

                        override fun onFail(error: String?) {
                            consumer(null, false)
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
