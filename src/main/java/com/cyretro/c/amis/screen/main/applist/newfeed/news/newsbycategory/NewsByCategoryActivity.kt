/*
 * Shows the posts of one news category in a paged list with search and pull-to-refresh. initView
 * reads the category from a JSON intent extra, wires the listeners and requests page 1. Scrolling,
 * debounced search text and refresh each call getNewsByCategory with pageIndex. The result arrives
 * in onGetNewsSuccess, which replaces the list when pageIndex is 1 and appends to it otherwise.
 * pageIndex, canLoadMore and isProcessingLoadMore are shared between the scroll listener and that
 * callback.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.news.NewsCategoryObject
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_news_by_category.*
import java.util.concurrent.TimeUnit

class NewsByCategoryActivity :
    BaseActivity<NewsByCategoryPresenter>(), INewsByCategoryContract.INewsByCategoryView {

    /**
     * Assigned in initRcvData, which must run before setShimmerLoading or onGetNewsSuccess read
     * adapter.itemCount.
     */
    lateinit var adapter: NewsByCategoryAdapter
    lateinit var layoutManager: LinearLayoutManager
    var newsCategoryObject: NewsCategoryObject? = null
    /**
     * Passed to the adapter, and every change to it here is followed by a notify call.
     */
    var list = ArrayList<PostEntity>()
    /**
     * Page numbers start at 1. Search and refresh reset it to 1, and load-more increments it.
     */
    private var pageIndex = 1
    /**
     * Starts false, so no load-more happens until a full page of 10 has arrived.
     */
    private var canLoadMore = false
    /**
     * Set after a load-more request is sent and cleared in onGetNewsSuccess, so only one load-more
     * request is in flight at a time.
     */
    private var isProcessingLoadMore = false
    override fun getLayoutID(): Int = R.layout.activity_news_by_category
    override fun getPresenter(): NewsByCategoryPresenter = NewsByCategoryPresenter(this, CompositeDisposable())

    /**
     * Clearing the text can fire the debounced search with "", which reloads page 1 unfiltered
     * when the text was not already empty.
     */
    private fun hideKeyBroad() {
        try {
            searchView.etSearch.setText("")
            MISACommon.hideSoftKeyboard(this)
            rlSearch.visibility = View.INVISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvData() {
        try {
            // Tapping a post opens PostDetailActivity with the post under "POST_ITEM".
            adapter = NewsByCategoryAdapter(list, consumer = {
                navigator.startActivity(Intent(this, PostDetailActivity::class.java).apply {
                    putExtra("POST_ITEM", it)
                })
            })
            layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                    if ((isProcessingLoadMore)) return
                    // Load the next page once the last visible item is within 10 of the end
                    if (totalItemCount <= (lastVisibleItemPos + 10) && canLoadMore) {
                        // pageIndex only advances when the network check passes, so a failed check
                        // does not skip a page.
                        if (MISACommon.checkNetworkWithToast(this@NewsByCategoryActivity)) {
                            pageIndex++
                            mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex, searchView.query)
                            // The flag is set right after sending, so later scroll events return
                            // early at the guard above.
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun initSearchView() {
        searchView.setVisibleCancelButton(true)
        searchView.setHint(R.string.search)
        searchView.setOnCancelConsumer {
            hideKeyBroad()
        }
        searchView.setClearConsumer {
            MISACommon.showKeyboardWithEditText(searchView.etSearch)
        }
        // textChanges emits the current text on subscribe, and skip(1) drops it. debounce then
        // sends only text left unchanged for 500 ms, so quickly typing "abc" gives one request,
        // for "abc".
        compositeDisposable.add(
            RxTextView.textChanges(searchView.etSearch)
                .map { t -> t.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : DisposableObserver<String>() {
                        override fun onComplete() {

                        }

                        override fun onNext(t: String) {
                            // Resetting to page 1 makes the result replace the list instead of
                            // appending to it.
                            pageIndex = 1
                            mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex, t)
                        }

                        override fun onError(e: Throwable) {

                        }
                    }
                )
        )
    }

    /**
     * The shimmer replaces the list only when loading is requested and the adapter is empty. The
     * hide branch acts only while the shimmer is showing.
     */
    private fun setShimmerLoading(isVisible: Boolean) {
        try {
            if (isVisible && adapter.itemCount <= 0) {
                rvData.visibility = RecyclerView.INVISIBLE
                sflShimmer.apply {
                    visibility = ShimmerFrameLayout.VISIBLE
                    startShimmer()
                }
            } else {
                if (sflShimmer.visibility == ShimmerFrameLayout.VISIBLE) {
                    sflShimmer.stopShimmer()
                    sflShimmer.visibility = ShimmerFrameLayout.INVISIBLE
                    rvData.visibility = RecyclerView.VISIBLE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, heightStatusBar)
            MISACommon.setFullStatusBarLight(this)
            icBack.setOnClickListener {
                finish()
            }
            ivSearchCategory.setOnClickListener {
                rlSearch.visibility = View.VISIBLE
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            swSwipeRefreshLayout.setOnRefreshListener {
                // The spinner is cleared at once instead of waiting for the response. The reload
                // keeps the current search query.
                swSwipeRefreshLayout.isRefreshing = false
                pageIndex = 1
                mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex, searchView.query)
            }
            // A missing extra gives null from Gson, and every request then falls back to a default
            // NewsCategoryObject().
            newsCategoryObject = Gson().fromJson(
                intent.getStringExtra(NewsCategoryObject::class.java.simpleName),
                NewsCategoryObject::class.java
            )
            tvTitle.text = newsCategoryObject?.Name
            initSearchView()
            initRcvData()
            // The shimmer is started after the request, while the adapter is still empty.
            mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex, "")
            setShimmerLoading(true)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onGetNewsSuccess(pageData: ArrayList<PostEntity>?) {
        try {
            setShimmerLoading(false)
            isProcessingLoadMore = false
            // An empty later page only stops load-more and keeps the loaded items. An empty first
            // page shows the no-data view instead.
            if (pageData.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    // An empty search box picks the "no data" image and text. Any search text
                    // picks the "no search results" variant.
                    if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    list.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    list.clear()
                    list.addAll(pageData)
                    adapter.notifyDataSetChanged()
                } else {
                    list.addAll(pageData)
                    // Example: 20 items plus 10 new gives itemCount 30, so 10 items are inserted
                    // starting at 20.
                    adapter.notifyItemRangeInserted(adapter.itemCount - pageData.size, pageData.size)
                }
                // A page shorter than 10, such as 7 items, is taken as the last page.
                canLoadMore = pageData.size == 10
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
