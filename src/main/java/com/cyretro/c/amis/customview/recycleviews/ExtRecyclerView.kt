/*
 * Wraps a RecyclerView in a swipe-refresh layout with an empty-state message panel; chained
 * setters store settings and build() wires them together. Call build() after setAdapter and before
 * addItems, setItems, setItemList, clear, hideLoading or showLoading, because it creates the
 * endless scroll listener those calls use. Paging runs in a loop: the scroll listener's onLoadMore
 * shows a loading row and calls the load-more callback. The caller then passes the page to
 * addItems, which clears loading and marks the last page when a batch is short. Calls that can
 * empty the list go through displayMessage.
 */
package com.cyretro.c.amis.customview.recycleviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.c.amis.R
import java.util.Objects

class ExtRecyclerView<T : BaseEntity, VH : ExtRecyclerViewHolder> : LinearLayout {
    lateinit var rvRecyclerView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Applied to the RecyclerView only inside build().
     */
    private var hasFixedSize = true
    private var mAdapter: ExtRecyclerViewAdapter<T, VH>? = null
    private var loadMoreConsumer: (() -> Unit)? = null
    private var refreshConsumer: (() -> Unit)? = null
    private lateinit var swSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var endlessScrollListener: ExtRecyclerViewEndlessScrollListener
    private lateinit var flMessage: FrameLayout
    private lateinit var tvMessage: TextView
    private var emptyConsumer: ((ExtRecyclerView<T, VH>) -> Unit)? = null
    /**
     * Zero means no page size. Then the size checks below never pass, so only a null or empty
     * batch ends paging.
     */
    private var numberPerPage: Int = 0

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet? = null) {
        val view = inflate(context, R.layout.view_paging_recyclerview, this)
        // Default layout; setLayoutManager can replace it, and it is attached only in build().
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        swSwipeRefreshLayout = view.findViewById(R.id.swSwipeRefreshLayout)
        // Stays off until build() enables it for a non-null refresh callback.
        swSwipeRefreshLayout.isEnabled = false
        rvRecyclerView = view.findViewById(R.id.rvRecyclerView)
        flMessage = view.findViewById(R.id.flMessage)
        flMessage.visibility = View.GONE
        tvMessage = view.findViewById(R.id.tvMessage)
        // Attribute indexes within R.styleable.ExtRecyclerView
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ExtRecyclerView)
        rvRecyclerView.isVerticalScrollBarEnabled = ta.getBoolean(2, false)
        val clipToPadding = ta.getBoolean(1, false)
        // The attribute is inverted: true turns clipping off and adds bottom padding, so items
        // scroll into the padding instead of being cut at it.
        rvRecyclerView.clipToPadding = !clipToPadding
        if (clipToPadding) {
            rvRecyclerView.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.padding_scroll_bottom))
        } else {
            rvRecyclerView.setPadding(0, 0, 0, 0)
        }
        // The default message text is kept unless attribute 0 is set.
        ta.getString(0)?.let {
            tvMessage.text = it
        }
        ta.recycle()
    }

    /**
     * Stored only; nothing changes until build() runs.
     */
    fun setAdapter(adapter: ExtRecyclerViewAdapter<T, VH>): ExtRecyclerView<T, VH> {
        mAdapter = adapter
        return this
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager): ExtRecyclerView<T, VH> {
        this.layoutManager = layoutManager
        return this
    }

    /**
     * Unlike most setters, this one affects the RecyclerView immediately.
     */
    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration): ExtRecyclerView<T, VH> {
        rvRecyclerView.addItemDecoration(itemDecoration)
        return this
    }

    fun hasFixedSize(hasFixedSize: Boolean): ExtRecyclerView<T, VH> {
        this.hasFixedSize = hasFixedSize
        return this
    }

    fun setRefreshListener(refreshConsumer: (() -> Unit)? = null): ExtRecyclerView<T, VH> {
        this.refreshConsumer = refreshConsumer
        return this
    }

    fun setLoadMoreListener(loadMoreConsumer: (() -> Unit)? = null): ExtRecyclerView<T, VH> {
        this.loadMoreConsumer = loadMoreConsumer
        return this
    }

    fun setEmptyListener(emptyConsumer: ((ExtRecyclerView<T, VH>) -> Unit)? = null): ExtRecyclerView<T, VH> {
        this.emptyConsumer = emptyConsumer
        return this
    }

    fun setPageSize(number: Int): ExtRecyclerView<T, VH> {
        // Non-positive values are ignored, which keeps the previous size.
        if (number > 0) this.numberPerPage = number
        return this
    }

    fun setCustomizeViewNoData(view: View): ExtRecyclerView<T, VH> {
        flMessage.removeAllViews()
        flMessage.addView(view)
        return this
    }

    fun build() {
        // Throws NullPointerException when setAdapter was never called.
        Objects.requireNonNull(mAdapter)
        swSwipeRefreshLayout.isEnabled = refreshConsumer != null
        swSwipeRefreshLayout.setOnRefreshListener {
            // Empties the list and resets paging before the callback, and stops the spinner at
            // once, so the callback refills the list through setItems or addItems.
            clear()
            swSwipeRefreshLayout.isRefreshing = false
            refreshConsumer?.let { it() }
        }
        if (numberPerPage != 0) {
            rvRecyclerView.setItemViewCacheSize(numberPerPage)
        }
        rvRecyclerView.layoutManager = layoutManager
        rvRecyclerView.setHasFixedSize(hasFixedSize)
        rvRecyclerView.adapter = mAdapter
        rvRecyclerView.isNestedScrollingEnabled = true
        endlessScrollListener = object : ExtRecyclerViewEndlessScrollListener(rvRecyclerView.layoutManager!!) {
            override fun onLoadMore(page: Int) {
                if (loadMoreConsumer != null) {
                    // With no real items, the loading row is skipped but the callback still runs.
                    if (this@ExtRecyclerView.itemCount > 0)
                        showLoading()
                    loadMoreConsumer?.let { it() }
                }
            }
        }
        rvRecyclerView.addOnScrollListener(endlessScrollListener)
        // Shows the message at once if the adapter starts empty.
        displayMessage()
    }

    fun addItem(item: T?) {
        mAdapter?.addItem(item)
    }

    fun update(index: Int, item: T?) {
        mAdapter?.update(index, item)
    }

    fun addItem(index: Int, item: T?) {
        mAdapter?.addItem(index, item)
    }

    fun removeItem(index: Int) {
        // -1, such as a failed indexOf, skips removal, but the message is still re-evaluated.
        if (index != -1) {
            mAdapter?.removeItem(index)
        }
        displayMessage()
    }

    fun removeItem(item: T?) {
        mAdapter?.removeItem(item)
        displayMessage()
    }

    fun addItems(items: ArrayList<out T?>?) {
        // Example: with page size 20, a batch of 12 marks the last page, while a batch of 20 does
        // not.
        if (items.isNullOrEmpty() || items.size < numberPerPage) {
            endlessScrollListener.isLastPage = true
        }
        hideLoading()
        mAdapter?.addItems(items)
        displayMessage()
    }

    fun getItem(position: Int): T? {
        return mAdapter?.getItem(position)
    }

    /** Null entries (loading rows) are not counted as items. */
    val itemCount: Int
        get() = mAdapter?.items?.count { it != null } ?: 0

    val items: ArrayList<T?>?
        get() = Objects.requireNonNull(mAdapter)?.items

    val adapter: ExtRecyclerViewAdapter<T, VH>
        get() = Objects.requireNonNull(mAdapter)!!

    /**
     * Unlike setItemList, this keeps the listener's paging state and updates the empty message.
     */
    fun setItems(its: ArrayList<out T?>?) {
        Objects.requireNonNull(mAdapter)
        mAdapter!!.setItems(its)
        hideLoading()
        displayMessage()
    }

    fun setItemList(items: ArrayList<out T?>?) {
        // Resets paging first, so a full-size new list can load more pages again.
        endlessScrollListener.resetState()
        if (items.isNullOrEmpty() || items.size < numberPerPage) {
            endlessScrollListener.isLastPage = true
        }
        hideLoading()
        mAdapter?.setItems(items)
    }

    fun clear() {
        Objects.requireNonNull(mAdapter)
        // Hides the message without calling displayMessage, so the empty callback does not fire
        // here.
        flMessage.visibility = View.GONE
        endlessScrollListener.resetState()
        mAdapter?.clear()
    }

    fun hideLoading() {
        mAdapter?.hideLoading()
        endlessScrollListener.isLoading = false
    }

    fun showLoading() {
        // Runs after the current frame and rechecks isLoading, so a hideLoading call in between
        // cancels the loading row. The flag is set below before the posted block runs.
        rvRecyclerView.post { if (endlessScrollListener.isLoading) mAdapter?.showLoading() }
        flMessage.visibility = View.GONE
        endlessScrollListener.isLoading = true
    }

    fun notifyDataSetChanged() {
        mAdapter?.notifyDataSetChanged()
        displayMessage()
    }

    fun displayMessage() {
        // Counts only non-null entries, so a list holding just a loading row counts as empty.
        val itemCount = mAdapter?.items?.count { it != null } ?: 0
        flMessage.visibility = if (itemCount > 0) View.GONE else View.VISIBLE
        if (itemCount <= 0) {
            // Fires on every empty evaluation, so it can run more than once.
            emptyConsumer?.let { it(this) }
        }
    }

    fun scrollToPosition(position: Int) {
        // Bounds use the non-null count. For example, with 5 items only positions 0 to 4 scroll.
        if (position > -1 && position < itemCount) {
            rvRecyclerView.smoothScrollToPosition(position)
        }
    }
}
