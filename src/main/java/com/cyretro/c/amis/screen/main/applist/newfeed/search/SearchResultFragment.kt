/*
 * Shows paged search results for either posts or groups, chosen by postType, with pull-to-refresh
 * and infinite scroll. getData sends the keyword and page to the presenter. The results come back
 * through onSearchSuccess or onSearchGroupSuccessNoAll. On page 0 these replace items, and on
 * later pages they swap the trailing loading row for the new page. pageIndex, canLoadMore and
 * isProcessingLoadMore are shared between the scroll listener, getData and those callbacks.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.QuickSearch
import com.cyretro.c.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupDetailFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.ItemLoading
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.LoadingBinder
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.search.searchgroup.SearchGroupResultBinder

class SearchResultFragment :
    BaseFragment<SearchResultPresenter>(),
    ISearchResultContract.ISearchResultView {
    /**
     * Read only once, in initRcv, to pick the row binder, so it must be set before the view is
     * created, as newInstance does.
     */
    var postType = PostType.TYPE_ALL
    /**
     * This same list object is given to the adapter, so every change to it must be followed by a
     * matching notify call.
     */
    var items: ArrayList<Any> = arrayListOf()
    /**
     * Zero-based here. The request body sends pageIndex + 1.
     */
    private var pageIndex = 0
    /**
     * Becomes true only when the last page returned exactly 10 items.
     */
    private var canLoadMore = false
    /**
     * Stops further scroll events from requesting another page until a results callback clears the
     * flag.
     */
    private var isProcessingLoadMore = false
    /**
     * Kept so that refresh and load-more repeat the last search term.
     */
    var mKeyWord = ""
    var listItem: ArrayList<PostEntity>? = null;

    lateinit var adapter: MultiTypeAdapter;


    companion object {
        fun newInstance(postType: Int): SearchResultFragment {
            return SearchResultFragment()
                .apply { this.postType = postType }
        }
    }

    override fun initView(view: View) {
        try {
            initEvent()
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvent() {
        try {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout)
                .setOnRefreshListener {
                    // The spinner is hidden at once instead of waiting for the response.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swSwipeRefreshLayout)
                        .isRefreshing = false
                    // Resetting to 0 makes the callback replace the list rather than append to it.
                    pageIndex = 0
                    getData(mKeyWord)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            adapter = MultiTypeAdapter()
            // Only one content row type is registered, so items must hold either Group or
            // PostEntity objects, matching postType.
            if (postType == PostType.TYPE_GROUP) {
                adapter.register(Group::class.java, SearchGroupResultBinder(requireContext(), {
                    // Tapping a group opens its detail inside containerSearch and hides the
                    // keyboard.
                    navigator.addFragment(
                        R.id.containerSearch, GroupDetailFragment.newInstance(
                            groupId = it,
                            pinGroupSuccessConsumer = {}
                        )
                    )
                    MISACommon.hideKeyBoard(mActivity)
                }))
            } else {
                adapter.register(PostEntity::class.java, SearchResultBinder(requireContext(), {
                    viewDetail(it)
                }))
            }
            // Registered in both modes for the placeholder row that is appended while the next
            // page loads.
            adapter.register(ItemLoading::class.java, LoadingBinder())
            adapter.items = items
            view!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            view!!.findViewById<RecyclerView>(R.id.rvData).itemAnimator = null
            val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = manager
            view!!.findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = manager.itemCount
                    val lastVisibleItem = manager.findLastVisibleItemPosition()

                    if (!isProcessingLoadMore) {
                        // Loading starts within 10 rows of the end. For example, with 30 rows and
                        // the last visible index at 20, 30 <= 30 triggers it.
                        if (totalItemCount <= (lastVisibleItem + 10)) {
                            if (canLoadMore) {
                                // Incremented before getData, which keeps the current pageIndex
                                // because no _pageIndex is passed.
                                pageIndex++
                                items.add(ItemLoading())
                                adapter.notifyItemInserted(adapter.itemCount - 1)
                                getData(mKeyWord)
                                // Set after the request is issued, so later scroll events skip
                                // this branch until a callback resets it.
                                isProcessingLoadMore = true
                            }
                        }
                    }

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun viewDetail(item: PostEntity) {
        try {
            val intent = Intent(activity, PostDetailActivity::class.java)
            intent.putExtra("IS_SHOW_KEY_BROAD", false)
            intent.putExtra("POST_ITEM", item)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * When _pageIndex is null, the current pageIndex is kept. For example, pageIndex 0 is passed
     * as-is and also sent as pageIndex 1 inside SearchPostGroupParam.
     */
    fun getData(keyWord: String, _pageIndex: Int? = null) {
        try {
            mKeyWord = keyWord
            if (_pageIndex != null) pageIndex = _pageIndex
            mPresenter.searchNewsFeed(
                postType, mKeyWord, pageIndex, SearchPostGroupParam(
                    quickSearch = QuickSearch(
                        searchValue = mKeyWord
                    ), pageIndex = pageIndex + 1)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): SearchResultPresenter {
        return SearchResultPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_result


    override fun onSearchSuccess(listItem: ArrayList<PostEntity>?) {
        try {
            this.isProcessingLoadMore = false
            // A null list and an empty list both take the else branch.
            if (listItem.isNullOrEmpty().not()) {
                view!!.findViewById<LinearLayout>(R.id.lnNodata).visibility = View.GONE
                if (pageIndex == 0) {
                    items.clear()
                    items.addAll(listItem!!)
                    adapter.notifyDataSetChanged()
                } else {
                    // Removes the loading row, which is the last item. Calling notifyItemRemoved
                    // with the new itemCount names its old position. For example, with 10 posts
                    // plus the loader, the count drops to 10 and position 10 is removed.
                    items.removeAt(adapter.itemCount - 1)
                    adapter.notifyItemRemoved(adapter.itemCount)
                    items.addAll(listItem!!)
                    // With 10 old posts, the loader removed and 10 added, itemCount is 20, so this
                    // passes start 10 and count 10.
                    adapter.notifyItemRangeInserted(adapter.itemCount - listItem.size, listItem.size)
                }
                // Only a full page of 10 allows another load, so a shorter page ends paging.
                canLoadMore = listItem!!.size == 10

            } else {
                // An empty result always stops paging.
                canLoadMore = false
                if (pageIndex == 0) {
                    // On the first page, the no-data view is shown and any earlier results are
                    // cleared.
                    view!!.findViewById<LinearLayout>(R.id.lnNodata).visibility = View.VISIBLE
                    items.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    // On a later page, only the loading row is removed, and the results already
                    // shown stay.
                    items.removeAt(adapter.itemCount - 1)
                    adapter.notifyItemRemoved(adapter.itemCount)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same flow as onSearchSuccess, but for group rows. The loader removal and range insert work
     * with the same index arithmetic.
     */
    override fun onSearchGroupSuccessNoAll(listItem: ArrayList<Group>?) {
        try {
            this.isProcessingLoadMore = false
            if (listItem.isNullOrEmpty().not()) {
                view!!.findViewById<LinearLayout>(R.id.lnNodata).visibility = View.GONE
                if (pageIndex == 0) {
                    items.clear()
                    items.addAll(listItem!!)
                    adapter.notifyDataSetChanged()
                } else {
                    items.removeAt(adapter.itemCount - 1)
                    adapter.notifyItemRemoved(adapter.itemCount)
                    items.addAll(listItem!!)
                    adapter.notifyItemRangeInserted(adapter.itemCount - listItem.size, listItem.size)
                }
                canLoadMore = listItem!!.size == 10

            } else {
                canLoadMore = false
                if (pageIndex == 0) {
                    view!!.findViewById<LinearLayout>(R.id.lnNodata).visibility = View.VISIBLE
                    items.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    items.removeAt(adapter.itemCount - 1)
                    adapter.notifyItemRemoved(adapter.itemCount)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Leaves items, the loading row and the paging flags untouched.
     */
    override fun onSearchGroupSuccess(listGroupSearch: ArrayList<Group>?) {
        // Do nothing
    }
}
