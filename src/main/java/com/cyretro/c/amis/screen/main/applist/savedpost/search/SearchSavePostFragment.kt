/*
 * Searches the user's saved posts as they type and shows the matches as a paged list. Text from
 * the search box is debounced. Each non-empty query is stored as a recent search and sent to the
 * presenter as page 1. The presenter answers through getListSearchSavePostSuccess, which either
 * replaces the rows or appends them. Scrolling near the end asks for the next page, and two flags
 * stop repeated or pointless requests. Actions from an item's bottom sheet (move, add to another
 * folder, unsave) reload page 1 of the last query, which is kept in mKeySearchStatic.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.search

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.data.param.searchpost.CustomParamEn
import com.cyretro.c.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.search.SearchRecentAdapter
import com.cyretro.c.amis.screen.main.applist.savedpost.Decorator
import com.cyretro.c.amis.screen.main.applist.savedpost.SavedPostActivity
import com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import com.cyretro.c.amis.screen.main.applist.savedpost.search.adapter.SearchSavePostAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_search_save_post.*
import java.util.concurrent.TimeUnit

class SearchSavePostFragment : BaseFragment<SearchSavePostActivityPresenter>(), IBaseView,
    ISearchSavePostActivity.ISearchSavePostActivityView {
    /**
     * Clears the load-more flag first, so a later scroll can ask for more. A result for
     * mStartIndex replaces the rows; a later page is appended and only the new range is notified.
     * For example, with 15 rows shown and a page of 15 added, the notified range starts at 30 - 15
     * = 15 and covers 15 rows.
     */
    override fun getListSearchSavePostSuccess(listItem: ArrayList<ArchivePost>?) {
        try {
            mIsProcessingLoadMore = false
            if (listItem != null && listItem.isNotEmpty()) {
                lnNoDataSearchSavePost.visibility = View.GONE
                if (mPageIndex == mStartIndex) {
                    mSearchSavePostResultAdapter?.setNewData(listItem)
                } else {
                    mSearchSavePostResultAdapter?.addAll(listItem)
                    mSearchSavePostResultAdapter?.let {
                        it.notifyItemRangeInserted(
                            it.itemCount - listItem.size, listItem.size
                        )
                    }
                }
                // A full page of 15 or more rows means another page may exist. A page of 14 rows
                // ends load-more for this query.
                mCanLoadMore = listItem.size >= 15
                llSearchSavePostFragment.setBackgroundColor(resources.getColor(R.color.colorLine))
            } else {
                // A null or empty result always stops load-more. The list is cleared and the
                // no-data view is shown only for the first page; on a later page the rows already
                // shown stay.
                mCanLoadMore = false
                if (mPageIndex == mStartIndex) {
                    lnNoDataSearchSavePost.visibility = View.VISIBLE
                    mSearchSavePostResultAdapter?.setNewData(arrayListOf())
                    llSearchSavePostFragment.setBackgroundColor(resources.getColor(R.color.white))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var archiveFolder: ArchiveFolder? = null

    companion object {
        /**
         * The folder is set on the new instance as a field, and the arguments Bundle stays empty.
         */
        fun newInstance(archiveFolder: ArchiveFolder): SearchSavePostFragment {
            val bundle = Bundle()
            val searchSavePostFragment = SearchSavePostFragment().apply {
                arguments = bundle
            }
            searchSavePostFragment.archiveFolder = archiveFolder
            return searchSavePostFragment
        }
    }

    private var manager: LinearLayoutManager? = null
    /**
     * Pages are numbered from 1. The success callback compares mPageIndex with this value to
     * decide between replacing and appending.
     */
    private val mStartIndex: Int = 1

    // Data
    private var mRecentAdapter: SearchRecentAdapter? = null
    private var mSearchSavePostResultAdapter: SearchSavePostAdapter? = null
    /**
     * This is the page sent by getDataSearch. Every fresh search and every reload after a
     * bottom-sheet action sets it back to mStartIndex.
     */
    var mPageIndex = mStartIndex
    /**
     * This is true from the moment a next-page request is sent until the success callback runs. It
     * keeps the many scroll events from firing duplicate requests.
     */
    private var mIsProcessingLoadMore: Boolean = false
    private var mCanLoadMore = false
    val listArchivePost: ArrayList<ArchivePost>? = arrayListOf()
    /**
     * Holds the last query. Load-more and the reloads after folder or unsave actions reuse it, so
     * they stay on the same search.
     */
    var mKeySearchStatic: String = ""

    /**
     * initEvents runs after the result list is set up, so the scroll listener attaches to a
     * RecyclerView that already has its manager and adapter.
     */
    override fun initView(view: View) {
        initSearchView()
        initRcvRecent()
        initRcvSearchSaveAPostResult()
        initEvents()
    }

    private fun initRcvRecent() {
    }

    private fun initRcvSearchSaveAPostResult() {
        try {
            manager = LinearLayoutManager(
                mActivity,
                RecyclerView.VERTICAL,
                false
            )
            // The first lambda opens the action bottom sheet for the tapped post, and the second
            // opens the post's detail screen.
            mSearchSavePostResultAdapter =
                SearchSavePostAdapter(mActivity!!, { post ->
                    val bottomSheet: DialogFragment
                    bottomSheet = ArchivePostBottomSheet.newInstance(post,
                        object : ArchivePostBottomSheet.ICallback {
                            override fun onAddToOtherFolder() {
                                val navigator = navigator
                                navigator.addFragment(
                                    R.id.container,
                                    SavedFolderFragment.newInstance(
                                        post?.archivePostID ?: 0,
                                        post?.archiveFolderID ?: 0, post?.postID ?: 0, true, {
                                            // After the folder picker reports a change, page 1 of
                                            // the same query is fetched again so that the list
                                            // shows the post's new folder.
                                            mPageIndex = mStartIndex
                                            getDataSearch(mKeySearchStatic)
                                        })
                                )
                            }

                            override fun onMoveFolder() {
                                val navigator = navigator
                                navigator.addFragment(
                                    R.id.container,
                                    SavedFolderFragment.newInstance(
                                        post?.archivePostID ?: 0,
                                        post?.archiveFolderID ?: 0, post?.postID ?: 0, false, {
                                            mPageIndex = mStartIndex
                                            getDataSearch(mKeySearchStatic)
                                        })
                                )
                            }

                            // Unsaving needs a confirmation first. The request goes through the
                            // presenter of the host activity, so the cast requires the fragment to
                            // live inside SavedPostActivity.
                            override fun onUnSavePost() {
                                // Confirm delete
                                DialogMessage.newInstance(
                                    "",
                                    getString(R.string.un_save_post_confirm)
                                ).apply {
                                    setOnClickAccept(object : DialogMessage.OnClickAccept {
                                        override fun onClickAccept() {
                                            (mActivity as SavedPostActivity).mPresenter.unSavePost(
                                                post?.postID ?: 0,
                                                consumer = {
                                                    // Hàm callback sau khi bỏ lưu bài viết
                                                    mPageIndex = 1
                                                    getDataSearch(mKeySearchStatic)
                                                })
                                        }
                                    })
                                }.show(fragmentManager!!)
                            }
                        })
                    bottomSheet.show(fragmentManager!!, ArchivePostBottomSheet::class.java.simpleName)
                },
                    {
                        // The detail screen receives the post under the "POST_ITEM" extra.
                        val intent = Intent(mActivity, PostDetailActivity::class.java)
                        intent.putExtra("POST_ITEM", it)
                        startActivity(intent)
                    })
            rcvSearchSavePostResult.layoutManager = manager
            rcvSearchSavePostResult.adapter = mSearchSavePostResultAdapter
            // The decoration is added each time this method runs.
            rcvSearchSavePostResult.addItemDecoration(Decorator(mActivity!!))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            searchViewSavePost.requestFocus()

            searchViewSavePost.setClearConsumer {
                // khi người dùng xoá hết text trong editText, show bàn phím
                searchViewSavePost.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchViewSavePost.etSearch)
            }
            searchViewSavePost.setHint(R.string.search_activity_save_post)

            searchViewSavePost.etSearch.requestFocus()
            val disposable = CompositeDisposable()
            // textChanges emits the current text as soon as it is subscribed. skip(1) drops that
            // first emission, so opening the screen does not start a search. debounce waits until
            // typing has paused for 300 ms, so typing "abc" quickly gives one search, for "abc".
            // distinctUntilChanged drops an emission that equals the one before it.
            disposable.add(
                RxTextView.textChanges(searchViewSavePost.etSearch)
                    .map { it.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(t: String) {
                            Log.e("......", t)
                            // Non-empty text is saved to recent searches and then searched.
                            // Cleared text hides the results and shows the empty state.
                            if (t.isNotEmpty()) {

                                AppPreferences.addSearchRecents(t)
                                searchContent(t)
                            } else {
                                visibleRecent()
                            }
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                            // do nothing
                        }

                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        // The view is disabled before popping so that a quick second tap does not pop twice.
        ivBackSavePost.setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }

        // Load more data when the list is scrolled near its end
        scrollListenerRecycleView()
    }

    override fun getPresenter(): SearchSavePostActivityPresenter =
        SearchSavePostActivityPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int {
        return R.layout.activity_search_save_post
    }

    /**
     * Callers must set mPageIndex before calling this, because it is read here. The same key fills
     * both the search value and the custom parameter.
     */
    fun getDataSearch(key: String) {
        val data = SearchPostArchiveParam(
            ValueSearch = key,
            pageIndex = mPageIndex,
            customParam = CustomParamEn(key)
        )
        mPresenter.getArchivePost(data)
    }

    private fun searchContent(content: String) {
        try {

            // The query is stored before the request so that load-more later fetches pages of this
            // same text.
            mKeySearchStatic = content
            if (content == "") {
                lnNoDataSearchSavePost.visibility = View.VISIBLE
            } else {
                // A new query always starts again from the first page, so its result replaces the
                // old rows instead of being appended to them.
                mPageIndex = mStartIndex
                getDataSearch(content)
                rcvSearchSavePostResult.visibility = View.VISIBLE

            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun visibleRecent() {
        rcvSearchSavePostResult.visibility = View.GONE
        lnNoDataSearchSavePost.visibility = View.VISIBLE
        llSearchSavePostFragment.setBackgroundColor(resources.getColor(R.color.white))
    }

    /**
     * When isLoadMore is false, page 1 is fetched again. When it is true, the next page is
     * fetched: after page 2, the request is for page 3.
     */
    private fun getListSearchSavePostResult(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            getDataSearch(mKeySearchStatic)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun scrollListenerRecycleView() {
        try {
            rcvSearchSavePostResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The network check runs on every scroll event before any paging logic.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val visibleItemCount = manager?.itemCount
                        val pastVisibleItems = manager?.findLastCompletelyVisibleItemPosition()
                        // This fires when the last fully visible row is within 10 rows of the end.
                        // For example, with 15 rows and the last fully visible row at position 5,
                        // 15 <= 15 loads the next page. A request already in flight, or a last
                        // page that was not full, stops it.
                        if (visibleItemCount != null && pastVisibleItems != null && !mIsProcessingLoadMore && visibleItemCount <= pastVisibleItems + 10 && mCanLoadMore) {
                            getListSearchSavePostResult(true)
                            // The flag is set right after the request is sent and is cleared in
                            // getListSearchSavePostSuccess.
                            mIsProcessingLoadMore = true
                        }
                    }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
