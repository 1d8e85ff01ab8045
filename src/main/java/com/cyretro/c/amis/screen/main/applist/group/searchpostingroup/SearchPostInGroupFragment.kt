/*
 * Runs a keyword search over the posts of one group and shows the results in a paged list. Typing,
 * pull-to-refresh and scrolling near the end all go through search(). search() asks the presenter
 * for a page, and processData() merges the returned page into the shared items list. Three fields
 * coordinate this: isProcessingLoadMore, canLoadMore and lastModifiedDate. They decide whether a
 * call starts a fresh search or fetches the next page after the last loaded post. Tapping a result
 * opens PostDetailActivity with the post and in-group flags.
 */
package com.cyretro.c.amis.screen.main.applist.group.searchpostingroup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.ItemLoading
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.LoadingBinder
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_search_post_in_group.*
import java.util.concurrent.TimeUnit

class SearchPostInGroupFragment : BaseFragment<SearchPostInGroupPresenter>(), IBaseView {
  /**
   * Backing list handed to the adapter by reference, so it is cleared and appended in place rather
   * than replaced.
   */
  var items = ArrayList<Any>()
  lateinit var adapter: MultiTypeAdapter
  private fun initRcv() {
    try {
      adapter = MultiTypeAdapter()
      adapter.register(
        PostEntity::class.java,
        SearchBinderForPostInGroup(context!!) {
          val intent = Intent(activity, PostDetailActivity::class.java)
          intent.putExtra("IS_SHOW_KEY_BROAD", false)
          intent.putExtra("POST_ITEM", it)
          intent.putExtra("INSIDE_GROUP", true)
          activity?.startActivity(
            intent
          )
        })
      adapter.register(ItemLoading::class.java, LoadingBinder())
      adapter.items = items
      rvData.adapter = adapter
      val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
      rvData.layoutManager = layoutManager
      rvData.addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
          override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Every scroll event is gated on network availability before any paging check runs.
            if (MISACommon.checkNetworkWithToast(mActivity)) {
              val totalItem = layoutManager.itemCount
              // Start loading the next page 10 items before the end of the list
              val lastVisibleItem =
                layoutManager.findLastVisibleItemPosition() + 10
              // Because isProcessingLoadMore is set before calling search(), search() skips its
              // reset and requests the page after lastModifiedDate. For example, with 30 items and
              // last visible index 20, the check 30 <= 30 triggers the fetch.
              if (!isProcessingLoadMore) {
                if (totalItem <= lastVisibleItem) {
                  if (canLoadMore) {
                    isProcessingLoadMore = true
                    search(searchView.etSearch.text.toString())
                  }
                }
              }
            }
          }
        })
    } catch (e: Exception) {
      MISACommon.handleException(e)
    }
  }

  private fun initSearch() {
    val handler = Handler()
    // The keyboard is opened one second later rather than immediately in initView.
    handler.postDelayed({
      MISACommon.showKeyboardWithEditText(searchView.etSearch)
    }, 1000)
    searchView.setHint(R.string.search3)
    searchView.setClearConsumer {
      rvData.visibility = View.GONE
      lnNodata.visibility = View.GONE
      searchView.etSearch.requestFocus()
      MISACommon.showKeyboardWithEditText(searchView.etSearch)
    }
    searchView.etSearch.requestFocus()
    val compositeDisposable = CompositeDisposable()
    // Emits the field text on the main thread. Repeats are dropped, and skip(1) discards the value
    // RxTextView emits on subscribe. The remaining values are debounced 300 ms, so only a pause in
    // typing starts a search.
    compositeDisposable.add(
      RxTextView.textChanges(this.searchView.etSearch).map {
        it.toString()
      }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        .distinctUntilChanged().skip(1)
        .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<String>() {
          override fun onNext(t: String) {
            // Blank input runs no request and hides both the list and the no-data view.
            if (!t.isNullOrEmptyOrBlankValue()) {
              search(t)
            } else {
              rvData.visibility = View.GONE
              lnNodata.visibility = View.GONE
            }
          }

          override fun onError(e: Throwable) {
          }

          override fun onComplete() {
          }

        })
    )
  }

  private fun processData(list: ArrayList<PostEntity>?) {
    // Clearing the flag here lets the next scroll-triggered load or new search proceed.
    isProcessingLoadMore = false
    val listEmpty = list.isNullOrEmpty()
    if (!listEmpty) {
      lnNodata.visibility = View.GONE
      rvData.visibility = View.VISIBLE
      // An empty cursor marks a first page, so earlier results are replaced rather than extended.
      if (lastModifiedDate == "") {
        items.clear()
        items.addAll(list!!)
        adapter.notifyDataSetChanged()
      } else {
        items.addAll(list!!)
        // The start index is the item count before this page was added, e.g. 10 existing plus 10
        // new gives 10.
        adapter.notifyItemRangeInserted(
          adapter.itemCount - list.size,
          adapter.itemCount
        )
      }
      // The last post's modifiedDate becomes the cursor for the next page. A null date resets it
      // to empty, so the following page is treated as a first page.
      lastModifiedDate = list[list.size - 1].modifiedDate ?: ""
      // Only a full page of 10 allows more loading; a page of 7 ends paging.
      canLoadMore = list.size == 10
    } else {
      canLoadMore = false
      // An empty page after earlier results keeps the list; only an empty first page shows the
      // no-data view.
      if (lastModifiedDate == "") {
        lnNodata.visibility = View.VISIBLE
        rvData.visibility = View.GONE
      }
    }
    adapter.notifyDataSetChanged()
  }

  private var isProcessingLoadMore = false
  private var canLoadMore = false
  private fun search(keySearch: String) {
    try {
      // When not paging, this is a new search: the cursor and items are reset and paging is
      // re-enabled before the first page is requested.
      if (!isProcessingLoadMore) {
        isProcessingLoadMore = false
        canLoadMore = true
        lastModifiedDate = ""
        items.clear()
      }
      mPresenter.getListNewsFeed(keySearch, groupId, lastModifiedDate) {
        processData(it)
      }
    } catch (e: Exception) {
      MISACommon.handleException(e)
    }
  }

  /**
   * Paging cursor sent to the server; empty means first page.
   */
  private var lastModifiedDate = ""
  private var groupId: Int? = null

  companion object {
    /**
     * @param groupId: id nhóm cần tìm kiếm
     */
    fun newInstance(groupId: Int?): SearchPostInGroupFragment {
      val args = Bundle()
      val fragment = SearchPostInGroupFragment()
      fragment.arguments = args
      // The group id is set on the instance field, not stored in the arguments bundle.
      fragment.groupId = groupId
      return fragment
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_search_post_in_group
  }

  override fun getPresenter(): SearchPostInGroupPresenter {
    return SearchPostInGroupPresenter(this, CompositeDisposable())
  }

  override fun initView(view: View) {
    try {
      initRcv()
      icBack.setOnClickListener {
        MISACommon.disableView(it)
        navigator.popFragment()
      }
      initSearch()
      swipeRefreshLayout.setOnRefreshListener {
        // The spinner is stopped at once; the dialog loading from the presenter shows progress
        // instead.
        swipeRefreshLayout.isRefreshing = false
        search(searchView.etSearch.text.toString())
      }
    } catch (e: Exception) {
      MISACommon.handleException(e)
    }
  }
}
