/*
 * Lets the user page through and search hashtags, and either pick several to hand back or open one
 * tag's detail screen, depending on addMode. A load starts in getData, which shows a shimmer and
 * asks the presenter for a page matching the search text. handleResponse then swaps the shimmer
 * for the list or the empty view, re-marks tags already in selectedList, and fills the list the
 * adapter shows. pageIndex, canLoadMore and isProcessingLoadMore are shared by the first load, the
 * search, scroll paging and tag creation. initRcv must run before any load, because handleResponse
 * uses adapter.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.hashtag

import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * addMode decides whether tapping a row toggles its selection or opens HashtagDetailFragment.
 * listSelectedConsumer gets the selectedList instance itself when tvTagHashtag is tapped.
 */
class AddHashtagFragment(val addMode: Boolean, val listSelectedConsumer: (ArrayList<NewfeedHashtag>) -> Unit) :
    BaseFragment<AddHashtagPresenter>() {
    /**
     * Assigned in initRcv, which initView calls before it starts the delayed first load.
     */
    lateinit var adapter: HashtagAdapter
    /**
     * Set when scrolling starts a next-page load and cleared in handleResponse, so only one
     * scroll-driven load runs at a time.
     */
    var isProcessingLoadMore: Boolean = false
    // A hashtag: '#' followed by Latin/Vietnamese letters, then letters, digits or underscores
    val hashtagPattern = Pattern.compile("\\B(#([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0]{1,})([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0-9_]{0,})+\\b)(?!;)")
    val match = hashtagPattern.toRegex()
    /**
     * Backing list handed to the adapter; handleResponse is the only place that clears or appends
     * to it, and it notifies the adapter after each change.
     */
    val list = arrayListOf<NewfeedHashtag>()

    /**
     * Tags picked on this screen; toggling matches entries by hashTagId, while a newly created tag
     * is checked against them by hashTagName.
     */
    val selectedList = arrayListOf<NewfeedHashtag>()
    /**
     * The selection count fills the tag_hashtag format. The names are joined with ", " and the
     * last two characters are dropped, e.g. #a and #b give "#a, #b, " and then "#a, #b". When
     * nothing is selected, the label is hidden but keeps its old text.
     */
    private fun bindTagTextAndButton() {
        try {
            requireView().findViewById<TextView>(R.id.tvTagHashtag).text =
                String.format(getString(R.string.tag_hashtag), selectedList.size)
            requireView().findViewById<FrameLayout>(R.id.frAddHashtag).visibility =
                if (selectedList.size > 0) View.VISIBLE
                else View.GONE
            requireView().findViewById<TextView>(R.id.tvHashtag).visibility =
                if (selectedList.size > 0) View.VISIBLE else View.GONE
            if (selectedList.size > 0) {
                var text = ""
                selectedList.forEach { d ->
                    text += d.hashTagName + ", "
                }
                requireView().findViewById<TextView>(R.id.tvHashtag).text = text.dropLast(2)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * 1-based page number, advanced by getData for load-more and reset to 1 for the other loads.
     */
    var pageIndex = 1
    var canLoadMore: Boolean = true
    /**
     * Hides the list and starts the shimmer before each request. The query is read from the
     * SearchView at call time, so paging keeps the current filter. Every caller passes
     * handleResponse as the consumer.
     */
    private fun getData(
        isLoadMore: Boolean,
        consumer: (ArrayList<NewfeedHashtag>?) -> Unit
    ) {
        try {
            this.requireView().findViewById<RecyclerView>(R.id.rvData)
                .setVisibility(View.GONE)
            this.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)
                .setVisibility(View.VISIBLE)
            this.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
            if (isLoadMore) pageIndex++ else pageIndex = 1
            mPresenter.getHashtagPaging(
                this.requireView().findViewById<SearchView>(R.id.searchView).query,
                pageIndex,

                ) { list ->
                consumer(list)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun handleResponse(it: ArrayList<NewfeedHashtag>?) {
        try {
            this.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
            this.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)
                .setVisibility(View.GONE)
            this.requireView().findViewById<RecyclerView>(R.id.rvData).setVisibility(View.VISIBLE)
            isProcessingLoadMore = false

            // A null or empty page stops paging. The no-data view appears only when this was the
            // first page, so rows loaded earlier stay visible.
            if (it.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {

                    this.requireView().findViewById<RecyclerView>(R.id.rvData)
                        .setVisibility(View.GONE)
                    this.requireView().findViewById<RelativeLayout>(R.id.rlNodata)
                        .setVisibility(View.VISIBLE)
                }
            } else {
                // Freshly loaded objects carry the selection mark of tags in selectedList, so
                // checked rows stay checked after a search or a new page; tags missing from this
                // page are skipped.
                for (newfeedHashtag in selectedList) {
                    val newElement = it.firstOrNull { s ->
                        s.hashTagId == newfeedHashtag.hashTagId
                    } ?: continue
                    newElement.isSelected = true

                }

                this.requireView().findViewById<RecyclerView>(R.id.rvData)
                    .setVisibility(View.VISIBLE)
                this.requireView().findViewById<RelativeLayout>(R.id.rlNodata)
                    .setVisibility(View.GONE)
                // Only a full page of 20 leaves paging on; a page of, say, 13 turns it off.
                canLoadMore = it.size == 20
                // The first page replaces the old contents, so the adapter is told of the clear
                // before the new rows are inserted.
                if (pageIndex == 1) {
                    list.clear()
                    adapter.notifyDataSetChanged()
                }
                list.addAll(it)
                // itemCount is read after addAll, so subtracting the page size gives the first new
                // row when itemCount tracks list, e.g. 60 - 20 = 40.
                adapter.notifyItemRangeInserted(adapter.itemCount - it.size, it.size)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initRcv() {
        try {
            // In add mode, the clicked tag's isSelected flag decides between adding and removing.
            // Removal looks the tag up by hashTagId because, after a reload, the clicked object
            // can be a different instance from the one held in selectedList.
            adapter = HashtagAdapter(addMode, list) { tagClick ->
                if (addMode) {
                    if (tagClick.isSelected) {
                        selectedList.add(tagClick)
                    } else selectedList.remove(selectedList.first { it.hashTagId == tagClick.hashTagId })
                    bindTagTextAndButton()
                } else navigator.addFragment(
                    R.id.frRootLayout, HashtagDetailFragment(tagClick)
                )
            }

            val linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                linearLayoutManager
            this.requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            this.requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val totalItemCount = linearLayoutManager.itemCount
                        // Start loading the next page 20 items before reaching the end
                        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition() + 20
                        if (isProcessingLoadMore) return
                        if (totalItemCount <= (lastVisibleItem) && canLoadMore) {
                            // When offline it returns before setting the flag, so a later scroll
                            // can try again.
                            if (!MISACommon.checkNetworkWithToast(mActivity)) return
                            isProcessingLoadMore = true
                            getData(true) {
                                handleResponse(it)

                            }
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearch() {
        try {
            this.requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            // distinctUntilChanged and then skip(1) drop the current text that is emitted on
            // subscription. debounce waits until typing pauses for one second before reloading
            // page one. The subscription is held in compositeDisposable, which the presenter also
            // receives.
            compositeDisposable.add(RxTextView.textChanges(this.requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                .map {  return@map it.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .skip(1)
                .debounce(
                    1000,
                    TimeUnit.MILLISECONDS,
                    AndroidSchedulers.mainThread()
                )
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onNext(t: String) {
                        pageIndex = 1
                        getData(false){
                            handleResponse(it)
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {

                    }
                }))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            initRcv()
            initSearch()
            bindTagTextAndButton()
            // The first load runs 300 ms later on the looper of the thread that created the
            // Handler, after the recycler and the search box are set up.
            Handler().postDelayed({ getData(false){
                handleResponse(it)

            } },300)
            requireView().findViewById<TextView>(R.id.tvTagHashtag).setOnClickListener {
                MISACommon.disableView(it)
                // Hands back the live selection and closes the screen.
                listSelectedConsumer(selectedList)
                navigator.popFragment()
            }
            requireView().findViewById<EditText>(R.id.edtAddHashtag).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The user types the name without '#', so it is prepended before matching. If
                    // the pattern does not match the whole text, it is rejected and the action is
                    // consumed so the keyboard stays.
                    val hashtagText = "#" + requireView().findViewById<EditText>(R.id.edtAddHashtag).text
                    // find returns only the first match, so comparing it to the whole text
                    // requires the pattern to cover all of it: "#abc" passes, while "#abc def"
                    // matches only "#abc" and is rejected.
                    if(match.find(hashtagText)?.value != hashtagText){
                        MISACommon.showToastError(mActivity,getString(R.string.hashtag_format_invalid))
                        return@setOnEditorActionListener true
                    }
                    MISACommon.hideSoftKeyboard(mActivity)
                    // On reply the input is cleared, and a returned tag is marked selected and
                    // added unless one with that name is already picked. Then page one is reloaded
                    // so the new tag appears with its mark, and the summary is refreshed.
                    mPresenter.insertHashtag("#" +requireView().findViewById<EditText>(R.id.edtAddHashtag).text) {
                        requireView().findViewById<EditText>(R.id.edtAddHashtag).setText("")
                        if (it != null) {
                            if (selectedList.firstOrNull { item -> item.hashTagName == it.hashTagName } == null) {

                                it.isSelected = true
                                selectedList.add(it)

                            }
                        }
                        pageIndex = 1
                        getData(false){
                            handleResponse(it)

                        }
                        bindTagTextAndButton()
                    }
                    return@setOnEditorActionListener true
                }
                // Actions other than Done return false, which leaves them to the EditText's
                // default handling.
                return@setOnEditorActionListener false
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The presenter gets the fragment's compositeDisposable, so its subscriptions are held
     * together with the search subscription.
     */
    override fun getPresenter(): AddHashtagPresenter = AddHashtagPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_hashtag
}
