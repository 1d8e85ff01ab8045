/*
 * Runs post and group searches for a search-results screen and passes the results to the view.
 * searchNewsFeed chooses a request from postType. TYPE_ALL fetches every matching post, TYPE_GROUP
 * fetches groups, and any other type fetches a per-type result and takes the list that matches.
 * Post lists go through setUpPostEntity before the view sees them. An onFail callback sends the
 * view an empty list instead of an error.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostByTypeResult
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostParam
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

/**
 * The view and the disposable are passed on to BasePresenter. createModel supplies the BaseModel
 * whose async runs every request here.
 */
class SearchResultPresenter(view: ISearchResultContract.ISearchResultView, disposable: CompositeDisposable) :
        BasePresenter<ISearchResultContract.ISearchResultView, BaseModel>(view, disposable), ISearchResultContract.ISearchResultPresenter {
    /**
     * Prepares each entity in place and returns the same list instance, so a null input comes back
     * as null. If one entity throws, the loop stops and the entities after it stay unprepared. The
     * list is still returned.
     */
    fun setUpPostEntity(postEntities: ArrayList<PostEntity>?): ArrayList<PostEntity>? {
        try {
            postEntities?.let { list ->
                list.forEach {
                    it.setImages()
                    it.setFeatureImage()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return postEntities
    }


    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun searchNewsFeed(postType: Int, keySearch: String, pageIndex: Int, paramGroup: SearchPostGroupParam?) {
        try {

            // Carries only the keyword and page for the post requests. The group requests use
            // paramGroup exactly as the caller passed it.
            val param = SearchPostParam().apply {
                searchValue = keySearch
                this.pageIndex = pageIndex
            }
            if (postType == PostType.TYPE_ALL) {
                // Both TYPE_ALL requests start independently, and nothing orders their completion.
                model?.async(this, apiService.searchNewsFeed(param, postType), object : ICallbackResponse<ArrayList<PostEntity>?> {

                    override fun onSuccess(response: ArrayList<PostEntity>?) {
                        view?.onSearchSuccess(setUpPostEntity(response))
                    }

                    override fun onFail(error: String?) {
                        view?.onSearchSuccess(ArrayList())
                    }

                })
                // Group results are requested here but not shown in the "all" view
                model?.async(this, apiService.searchNewsFeedGroup(paramGroup), object : ICallbackResponse<BaseListResponse<Group>?> {
                    override fun onSuccess(response: BaseListResponse<Group>?) {
                    }

                    override fun onFail(error: String?) {

                    }

                })
            } else if (postType == PostType.TYPE_GROUP) {
                // Group results go to a separate view callback. A null response passes null
                // pageData on to the view.
                model?.async(this, apiService.searchNewsFeedGroup(paramGroup), object : ICallbackResponse<BaseListResponse<Group>?> {
                    override fun onSuccess(response: BaseListResponse<Group>?) {
                        view?.onSearchGroupSuccessNoAll(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        view?.onSearchGroupSuccessNoAll(ArrayList())
                    }

                })
            } else {
                // The per-type response holds one list per post type. For example, TYPE_STATUS
                // reads postStatus and TYPE_VOTE reads postPoll.
                model?.async(this, apiService.searchNewsFeedByType(param, postType),
                        object : ICallbackResponse<SearchPostByTypeResult?> {

                            override fun onSuccess(response: SearchPostByTypeResult?) {
                                // A postType other than the four listed here matches no branch. In
                                // that case a successful response produces no view callback.
                                when (postType) {
                                    PostType.TYPE_NEWS -> {
                                        view?.onSearchSuccess(setUpPostEntity(response?.postNews))
                                    }
                                    PostType.TYPE_STATUS -> {
                                        view?.onSearchSuccess(setUpPostEntity(response?.postStatus))
                                    }
                                    PostType.TYPE_INNOVATION -> {
                                        view?.onSearchSuccess(setUpPostEntity(response?.postInnovation))

                                    }
                                    PostType.TYPE_VOTE -> {
                                        view?.onSearchSuccess(setUpPostEntity(response?.postPoll))

                                    }
                                }
                            }

                            // Runs the inherited error handling first. Only then does it show an
                            // empty result, so the view is not left waiting.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view?.onSearchSuccess(ArrayList())

                            }

                            override fun onFail(error: String?) {
                                view?.onSearchSuccess(ArrayList())

                            }

                        })
            }
        } catch (e: Exception) {
            // Exceptions thrown inside this method are handed to handleException and are not
            // rethrown to the caller.
            MISACommon.handleException(e)

        }

    }

}
