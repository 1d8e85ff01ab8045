/*
 * Shows one category's posts as a paged vertical list: the first post of page 1 becomes an
 * ItemHeadline row, the remaining posts become PostEntity rows, and an ItemLoading row sits at the
 * end while a further page is fetched. First display, pull to refresh and scrolling near the end
 * all request data through NewsFragmentPresenter.getNewsByCategory with the current pageIndex.
 * Each result comes back through onGetNewsSuccess, which rebuilds or extends items and notifies
 * the adapter. initView must run initRcvData before any fetch, because adapter and layoutManager
 * are lateinit and setShimmerLoading reads adapter. Row clicks open PostDetailActivity or a
 * view-count bottom sheet.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.ItemBinder
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.ItemHeadline
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.ItemHeadlineBinder
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.ItemLoading
import com.cyretro.c.amis.screen.main.applist.newfeed.news.binder.LoadingBinder
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment: BaseFragment<NewsFragmentPresenter>(), INewsFragmentContract.INewsView
{
    var newsCategoryObject: NewsCategoryObject? = null

    // When true, initView fetches data right away and then clears the flag; otherwise nothing is
    // fetched until getData is called.
    var isFirstTab = false

    // Rows for the adapter, mixing ItemHeadline, PostEntity and ItemLoading. The scroll listener
    // and onGetNewsSuccess edit this list and then send the matching notify calls, taking
    // positions from adapter.itemCount.
    var items: ArrayList<Any> = arrayListOf()

    lateinit var layoutManager: LinearLayoutManager
    // Set while a next-page request is pending so the scroll listener does not start another one;
    // any result clears it.
    private var isProcessingLoadMore = false
    // Starts false, so no paging happens until a first page of exactly 10 posts has arrived.
    private var canLoadMore = false //Qua biến để dừng load more khi hết dữ liệu

    // Lets getData fetch only once per fragment instance; pull to refresh does not check it.
    private var isFirstTime = true

    // 1 means a fresh load that replaces all rows; any higher value appends to the existing rows.
    private var pageIndex = 1

    lateinit var adapter: MultiTypeAdapter

    override fun getLayoutId(): Int = R.layout.fragment_news

    override fun getPresenter(): NewsFragmentPresenter = NewsFragmentPresenter(this, compositeDisposable)

    private fun initRcvData() {
        try {
            adapter = MultiTypeAdapter()

            adapter.register(ItemHeadline::class.java, ItemHeadlineBinder(mActivity, HeadlineClickListener()))

            adapter.register(PostEntity::class.java, ItemBinder(mActivity, ViewCountClickListener(), PostClickListener()))

            adapter.register(ItemLoading::class.java, LoadingBinder())

            adapter.items = items

            rvData.adapter = adapter

            rvData.itemAnimator = null

            layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)

            rvData.layoutManager = layoutManager

            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                    // Loads the next page when the last visible row is within 10 rows of the end.
                    // For example, 20 rows with row 10 visible gives 20 <= 10 + 10, which triggers
                    // a load. The pending flag and canLoadMore stop it from firing again on every
                    // later scroll event.
                    if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 10 && canLoadMore) {
                        // Without a network connection nothing changes, so the next scroll event
                        // tries again.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            pageIndex += 1
                            // The loading row is appended before the request is sent;
                            // onGetNewsSuccess removes it as the last row when the page arrives.
                            items.add(ItemLoading())
                            adapter.notifyItemInserted(adapter.itemCount - 1)
                            mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            swSwipeRefreshLayout.setOnRefreshListener {
                // Refresh hides the spinner at once and reloads page 1, whose result replaces all
                // rows.
                swSwipeRefreshLayout.isRefreshing = false
                pageIndex = 1
                mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex)
            }

            initRcvData()

            if (isFirstTab) {
                getData()
                isFirstTab = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setShimmerLoading(isVisible: Boolean) {
        try {
            // The shimmer replaces the list only while no rows exist. Otherwise, and whenever this
            // is called with false, the shimmer is stopped and the list shown again, but only if
            // the shimmer was visible.
            if (isVisible && adapter.itemCount <= 0) {
                rvData.visibility = View.INVISIBLE
                sflShimmer.visibility = View.VISIBLE
                sflShimmer.startShimmer()
            } else {
                if (sflShimmer.visibility == View.VISIBLE) {
                    sflShimmer.stopShimmer()
                    sflShimmer.visibility = View.INVISIBLE
                    rvData.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onGetNewsSuccess(pageData: java.util.ArrayList<PostEntity>?) {
        try {
            setShimmerLoading(false)
            isProcessingLoadMore = false
            if (!pageData.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE

                if (pageIndex == 1) { //Load mới => xóa hết data cũ
                    items.clear()
                    // Page 1 splits its posts: index 0 becomes the headline and the rest follow
                    // it, so a page of 10 posts gives 10 rows.
                    items.add(0, ItemHeadline(pageData[0]))
                    items.addAll(pageData.subList(1, pageData.size))
                    adapter.notifyDataSetChanged()
                } else {
                    items.apply {
                        // The last row is the loading row added by the scroll listener. After it
                        // is removed, itemCount equals its old index: 11 rows gives removeAt(10),
                        // then notifyItemRemoved(10).
                        removeAt(adapter.itemCount - 1)
                        adapter.notifyItemRemoved(adapter.itemCount)
                        addAll(pageData)
                        // New rows start at itemCount minus the page size; for example, 10
                        // existing rows plus 10 posts gives an insertion at position 10 for 10
                        // items.
                        adapter.notifyItemRangeInserted(adapter.itemCount - pageData.size, pageData.size)
                    }
                }
                // A full page of 10 allows another request; any shorter page ends paging.
                canLoadMore = pageData.size == 10 //page size = 10
            } else { //không có data
                // A null or empty page stops paging; the presenter also sends an empty page when a
                // request errors or fails.
                canLoadMore = false
                if (pageIndex == 1) { //Load mới => clear data
                    lnNoData.visibility = View.VISIBLE

                    items.clear()
                    adapter.notifyDataSetChanged()
                } else { //Load page
                    items.apply {
                        removeAt(adapter.itemCount - 1)
                        adapter.notifyItemRemoved(adapter.itemCount)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getData() {
        try {
            // Fetches only on the first call. The shimmer is shown after the request is sent, and
            // only if the adapter is still empty.
            if (isFirstTime) {
                mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex)
                setShimmerLoading(true)
                isFirstTime = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun viewDetail(postEntity: PostEntity) {
        try {
            val intent = Intent(mActivity, PostDetailActivity::class.java).apply {
                // The post is passed to PostDetailActivity under the "POST_ITEM" key.
                putExtra("POST_ITEM", postEntity)
            }
            navigator.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Headline clicks and list-row clicks both go to viewDetail.
    private inner class HeadlineClickListener : (PostEntity) -> Unit {
        override fun invoke(post: PostEntity) {
            onPostClick(post)
        }

        fun onPostClick(post: PostEntity) {
            viewDetail(post)
        }
    }

    private inner class PostClickListener : (PostEntity) -> Unit {
        override fun invoke(post: PostEntity) {
            onPostClick(post)
        }

        fun onPostClick(post: PostEntity) {
            viewDetail(post)
        }
    }

    private inner class ViewCountClickListener : (Int?, Int) -> Unit {
        override fun invoke(refID: Int?, mode: Int) {
            showViewCount(refID, mode)
        }

        fun showViewCount(refID: Int?, mode: Int) {
            // A mode of 0 or less shows nothing; a null refID is sent as 0.
            if (mode > 0) ViewCountDetailBottomSheet.newInstance(refID
                    ?: 0, mode).show(fragmentManager!!)

        }
    }
}
