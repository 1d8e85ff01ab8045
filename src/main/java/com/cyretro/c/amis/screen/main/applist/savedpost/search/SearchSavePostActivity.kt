/*
 * Runs a paged search over saved posts. After a typing pause, the field's text resets paging to
 * the first page and asks the presenter for results. Scrolling near the end of the list moves to
 * the next page and asks for it again, using the text in the field at that moment. Returned pages
 * go to getListSearchSavePostSuccess, which replaces the list for a first page and appends later
 * pages, then decides whether more pages may be requested. mPageIndex, mIsProcessingLoadMore and
 * mCanLoadMore are shared between the scroll listener and that callback, so the page index must be
 * set before each request is sent. Tapping a result opens its detail screen, and its option menu
 * offers folder actions and un-saving after confirmation.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost.search

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.savedpost.ArchivePost
import com.cyretro.c.amis.data.param.searchpost.CustomParamEn
import com.cyretro.c.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.search.SearchRecentAdapter
import com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import com.cyretro.c.amis.screen.main.applist.savedpost.search.adapter.SearchSavePostAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_search_save_post.*
import java.util.concurrent.TimeUnit

class SearchSavePostActivity : BaseActivity<SearchSavePostActivityPresenter>(),
        ISearchSavePostActivity.ISearchSavePostActivityView, IBaseView {

    private var mSearchSavePostResultAdapter: SearchSavePostAdapter? = null
    private var manager: LinearLayoutManager? = null
    /**
     * Set when a load-more request is sent and cleared when any result arrives, so further scroll
     * events cannot fire a second request for the same page.
     */
    private var mIsProcessingLoadMore = false
    /**
     * Number of the first page; comparing mPageIndex with it tells a fresh search apart from an
     * appended page.
     */
    private val mStartIndex = 1
    private var mPageIndex = 1
    /**
     * Starts false, so nothing is appended before a first search returns; it becomes true only
     * after a returned page holds at least 15 items.
     */
    private var mCanLoadMore = false
    private var mRecentAdapter: SearchRecentAdapter? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_search_save_post
    }

    /**
     * initRcvSearchSaveAPostResult assigns manager before initEvents attaches the scroll listener
     * that reads it.
     */
    override fun initView() {
        window.statusBarColor = ContextCompat.getColor(this,R.color.blue_primary)
        initSearchView()
        initRcvRecent()
        initRcvSearchSaveAPostResult()
        initEvents()
    }

    override fun getPresenter(): SearchSavePostActivityPresenter {
        return SearchSavePostActivityPresenter(this,CompositeDisposable())
    }

    private fun getDataSearch(key: String) {
        // The same key is sent both as the top-level search value and inside customParam. The page
        // is whatever mPageIndex holds at call time, so callers update it first.
        val searchParam = SearchPostArchiveParam(
            ValueSearch = key,
            pageIndex = mPageIndex,
            customParam = CustomParamEn(
                ValueSearch = key
            )
        )
        mPresenter?.getArchivePost(searchParam)
    }

    /**
     * cập nhật chỉ số trang tìm kiếm
     */
    private fun getListSearchSavePostResult(isLoadMore:Boolean) {
        try{
            // A new search restarts at page 1, while a load-more moves one page on, for example
            // from 2 to 3.
            if (!isLoadMore){
                mPageIndex = mStartIndex
            }else{
                mPageIndex += 1
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initEvents() {
        ivBackSavePost.setOnClickListener {
            MISACommon.disableView(it)
            finish()
        }
        // The paging listener is attached once, during setup, and serves every later search.
        scrollListenerRecycleView()
    }

    private fun initRcvSearchSaveAPostResult() {
        try{
            manager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
            // optionClickConsumer opens the bottom sheet for the tapped post; consumer opens the
            // detail screen and passes the post as the POST_ITEM extra.
            mSearchSavePostResultAdapter = SearchSavePostAdapter(this@SearchSavePostActivity,
                optionClickConsumer = {
                    ArchivePostBottomSheet.newInstance(it, callback = object : ArchivePostBottomSheet.ICallback {
                        override fun onAddToOtherFolder() {
                            // Both folder actions add SavedFolderFragment into R.id.container with
                            // the post's archive, folder and post IDs, each defaulting to 0 when
                            // missing. The boolean flag is true here and false in onMoveFolder.
                            navigator.addFragment(
                                R.id.container,SavedFolderFragment.newInstance(it?.archivePostID ?: 0, it?.archiveFolderID ?: 0, it?.postID ?: 0, true) {}
                            )
                        }

                        override fun onMoveFolder() {
                            navigator.addFragment(
                                R.id.container,SavedFolderFragment.newInstance(it?.archivePostID ?: 0, it?.archiveFolderID ?: 0, it?.postID ?: 0, false) {}
                            )
                        }

                        override fun onUnSavePost() {
                            // The post is un-saved only after the user accepts this dialog; its ID
                            // falls back to 0 when the item is null.
                            val dialogMessage = DialogMessage.newInstance("", this@SearchSavePostActivity.getString(R.string.un_save_post_confirm))
                            dialogMessage.setOnClickAccept(object :DialogMessage.OnClickAccept{
                                override fun onClickAccept() {
                                    mPresenter?.unSavePost(it?.postID ?: 0){

                                    }
                                }
                            })
                            dialogMessage.show(supportFragmentManager)
                       }

                    })
                    .show(supportFragmentManager, ArchivePostBottomSheet::class.java.simpleName)

                },
                consumer = {
                    val intent = Intent(this, PostDetailActivity::class.java)
                    intent.putExtra("POST_ITEM", it)
                    startActivity(intent)
                },
            )
            rcvSearchSavePostResult.adapter = mSearchSavePostResultAdapter
            rcvSearchSavePostResult.layoutManager = manager
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
    * hàm setup cho search view
     */
    private fun initSearchView() {
        try {
            searchViewSavePost.requestFocus()
            searchViewSavePost.setStyleWhite(this@SearchSavePostActivity)
            // Clearing the text puts focus back in the field and shows the keyboard again, so
            // typing can continue.
            searchViewSavePost.setClearConsumer {
                searchViewSavePost.getEtSearch().requestFocus()
                MISACommon.showKeyboardWithEditText(searchViewSavePost.getEtSearch())
            }
            searchViewSavePost.setHint(R.string.search_activity_save_post)
            searchViewSavePost.getEtSearch().requestFocus()

            val compositeDisposable = CompositeDisposable()
            // distinctUntilChanged drops repeated text, and skip(1) drops the first emission,
            // which RxTextView sends on subscribe with the current text. debounce then waits for
            // 300 ms without changes, so typing "abc" quickly triggers one search, for "abc".
            compositeDisposable.add(
                    RxTextView.textChanges(searchViewSavePost.getEtSearch())
                            .map { charSequence: CharSequence -> charSequence.toString() }
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .distinctUntilChanged()
                            .skip(1)
                            .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribeWith(object : DisposableObserver<String>() {
                                override fun onNext(t: String) {
                                    Log.e("......", t)
                                    // Non-empty text is stored as a recent search and then
                                    // searched. Clearing the field hides the results and shows the
                                    // no-data panel instead.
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

                                }
                            }))
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initRcvRecent() {}

    /**
     * cuộn bài viết xuống lấy thêm dữ liệu
     */
    private fun scrollListenerRecycleView(){
        try{
            //cuộn dưới cùng, load thêm dữ liệu
            rcvSearchSavePostResult.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if(MISACommon.checkNetworkWithToast(this@SearchSavePostActivity)){
                        val totalItemCount: Int? = manager?.itemCount
                        val lastVisiableItemPosition: Int? = manager?.findLastCompletelyVisibleItemPosition()

                        // The next page loads only when the last fully visible row is within 10 of
                        // the end, no request is pending and the previous page was full. For
                        // example, with 15 items and row 5 fully visible, 15 <= 5 + 10 triggers
                        // it.
                        if (totalItemCount != null && lastVisiableItemPosition != null
                                && !mIsProcessingLoadMore
                                && totalItemCount <= lastVisiableItemPosition + 10
                                && mCanLoadMore
                        ) {
                            // This advances mPageIndex, then requests that page for the current query.
                            getListSearchSavePostResult(true)
                            // Set before the request goes out, so scroll events that arrive before
                            // the reply do not repeat it.
                            mIsProcessingLoadMore = true
                            // The field's current text is read here, so the next page uses
                            // whatever is typed now.
                            getDataSearch(searchViewSavePost.getEtSearch().text.toString())
                        }
                    }
                }
            })
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
    /**
     * @param content : tìm kiếm
     */
    private fun searchContent(content: String) {
        try {
            // Empty content only shows the no-data panel and sends no request.
            if(content == ""){
                lnNoDataSearchSavePost.visibility = View.VISIBLE
            }else {
                // The page must be reset before getDataSearch, which reads mPageIndex.
                getListSearchSavePostResult(false)
                getDataSearch(content)
                rcvSearchSavePostResult.visibility = View.VISIBLE

            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun visibleRecent() {
        rcvSearchSavePostResult.visibility = View.GONE
        lnNoDataSearchSavePost.visibility = View.VISIBLE
    }

    override fun getListSearchSavePostSuccess(listItem: ArrayList<ArchivePost>?) {
        try {
            // Cleared first, so any reply, empty or not, allows a further load-more.
            mIsProcessingLoadMore = false
            // An empty or null page stops paging. The list is cleared and the no-data panel shown
            // only on the first page, so an empty later page keeps the earlier results.
            if(listItem.isNullOrEmpty()){
                mCanLoadMore = false
                if (mPageIndex == mStartIndex) {
                    lnNoDataSearchSavePost.visibility = View.VISIBLE
                    mSearchSavePostResultAdapter?.setNewData(arrayListOf())
                }
            }else{
                lnNoDataSearchSavePost.visibility = View.GONE
                // A first page replaces the adapter data. A later page is appended, and only the
                // new range is notified, starting at itemCount minus the page size; for example,
                // itemCount 30 and a 15-item page give positions 15 to 29.
                if (mPageIndex == mStartIndex) {
                    mSearchSavePostResultAdapter?.setNewData(listItem)
                } else {
                    mSearchSavePostResultAdapter?.addAll(listItem)
                    mSearchSavePostResultAdapter?.run {
                        notifyItemRangeInserted(this.itemCount - listItem.size, listItem.size)
                    }
                }
                // A page of 15 or more items counts as full, so another may follow; fewer items
                // end paging for this query.
                mCanLoadMore = listItem.size >= 15
            }

        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

}
