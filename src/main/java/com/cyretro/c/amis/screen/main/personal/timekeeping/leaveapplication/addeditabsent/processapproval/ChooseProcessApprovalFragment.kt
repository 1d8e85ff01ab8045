/*
 * Shows a searchable, paged list of employees for one approval step and hands the tapped employee
 * to `clickConsumer` before popping itself. `initView` sets up the list, search box and back
 * button, shows the shimmer and requests page 1. `getData` picks the page number and asks the
 * presenter. The presenter's callback feeds `handleResponse`, which fills or clears the adapter,
 * switches the empty-state views and sets `canLoadMore`. Scrolling near the end, swipe-refresh and
 * debounced typing all re-enter `getData`, with `isProcessingLoadMore` and `canLoadMore` deciding
 * when another page may be fetched.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

class ChooseProcessApprovalFragment : BaseFragment<ChooseProcessApprovalPresenter>() {
    /**
     * Text for `tvTitle`. Set by `newInstance` and read once in `initView`.
     */
    var title = ""
    var selectedEmployee: AttendanceEmployee? = null
    /**
     * Passed unchanged through the presenter to the service call for every page request.
     */
    var prefix = ""
    lateinit var adapter: ApprovalEmployeeAdapter
    var list = ArrayList<AttendanceEmployee>()
    /**
     * Set when a next-page request starts and cleared in `handleResponse`, so the scroll listener
     * does not start overlapping next-page requests.
     */
    private var isProcessingLoadMore = false
    /**
     * True only when the last non-empty response held at least 25 rows. An empty or failed
     * response sets it to false.
     */
    private var canLoadMore = false
    /**
     * One-based page number: reset to 1 for a fresh load and incremented for each load-more.
     */
    private var pageIndex = 1
    /**
     * Kept apart from the base `compositeDisposable` and cleared in `onDestroyView`, so the
     * text-change subscription lives only as long as the view.
     */
    private val searchDisposable = CompositeDisposable()
    /**
     * Sent as `customParam.step` in every request. It stays 2 unless `newInstance` passes another
     * value.
     */
    var step = 2;
    /**
     * When null, `getData` falls back to the cached user's `employeeID`, and to 0 if that is
     * missing too.
     */
    var employeeId: Int? = null;
    override fun getLayoutId(): Int = R.layout.fragment_choose_proocess_approval
    override fun getPresenter(): ChooseProcessApprovalPresenter = ChooseProcessApprovalPresenter(this, compositeDisposable)

    /**
     * Must be assigned before any row is tapped. `newInstance` does this, and an unassigned value
     * throws on first use.
     */
    lateinit var clickConsumer: (AttendanceEmployee) ->
    Unit


    /**
     * Shared entry point for the first load, refresh, search and load-more. Only `isLoadMore`
     * decides whether the page number advances or restarts.
     */
    private fun getData(isLoadMore: Boolean) {
        try {
            // For example, after pages 1 and 2 a scroll gives page 3, while a new search text goes
            // back to page 1.
            if (isLoadMore) pageIndex++ else pageIndex = 1
            // The search text is read from the view at call time rather than passed in, so every
            // path sends the current query.
            mPresenter.getEmployeePaging(

                prefix,

                requireView().findViewById<SearchView>(R.id.searchView).getQuery(),
                pageIndex,
                step,
                employeeId
                    ?: AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID
                    ?: 0
            ) {
                handleResponse(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null result (failed call) and an empty list are handled the same, as no data.
     */
    private fun handleResponse(
        result: ArrayList<AttendanceEmployee>?
    ) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
            isProcessingLoadMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
            if (result.isNullOrEmpty()) {
                canLoadMore = false
                // Empty on page 1 shows the empty state and clears the list. Empty on a later page
                // only stops further loading and keeps the rows already shown.
                if (pageIndex == 1) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                        View.VISIBLE
                    // The picture and message differ depending on whether the empty result came
                    // from a typed search or from no data at all.
                    if (MISACommon.isNullOrEmpty(
                            requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()
                        )
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivNoData)
                            .setImageResource(R.drawable.ic_empty_contact)
                        requireView().findViewById<TextView>(R.id.tvNoData)
                            .setText(getString(R.string.no_data))
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.ivNoData)
                            .setImageResource(R.drawable.ic_empty_search)
                        requireView().findViewById<TextView>(R.id.tvNoData)
                            .setText(getString(R.string.no_data_search))
                    }
                    // Drops rows from the previous query so they do not stay under the empty-state
                    // view.
                    adapter.listData.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                    View.GONE

                // Page 1 replaces the whole list, which covers refresh and new searches. Later
                // pages are appended.
                if (pageIndex == 1) {
                    adapter.listData.clear()
                    adapter.listData.addAll(result)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.listData.addAll(result)
                    // `itemCount` already includes the new rows. For example, 25 old rows plus 25
                    // new gives 50, so the insert starts at 50 − 25 = 25 and covers 25 items.
                    adapter.notifyItemRangeInserted(adapter.itemCount - result.size, result.size)
                }
                // Kiểm tra số item trả về
                canLoadMore = result.size >= 25
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener{
                MISACommon.disableView(it)

                // If hosted by `ChooseProcessApprovalActivity`, back closes the whole activity.
                // Otherwise it pops this fragment from the navigator.
                if(mActivity is ChooseProcessApprovalActivity){
                    mActivity.finish()
                }
                else{
                    navigator.popFragment()
                }
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = title;
            initRcv();
            initSearchView();
            // The shimmer stays visible until the first `handleResponse` hides it.
            requireView().findViewById<ShimmerFrameLayout>(
                R.id.sflShimmer
            ).visibility = View.VISIBLE
            getData(false);

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            // Tapping a row passes the employee to `clickConsumer` first, then pops the fragment.
            adapter = ApprovalEmployeeAdapter(
                list
            ) {
                clickConsumer(it);
                navigator.popFragment();
            }

            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            // Gọi api phân trang
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Without a network connection no next page is requested, and the check
                        // shows its own toast.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            val totalItemCount = layoutManager.itemCount
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            // Fires once the last visible position is within 25 of the end. For
                            // example, with 25 items and the first row visible, 25 <= 0 + 25
                            // holds, so any scroll on a full first page asks for page 2.
                            if (!isProcessingLoadMore && totalItemCount <= (lastVisibleItem + 25)) {
                                if (canLoadMore) {
                                    getData(true)
                                    isProcessingLoadMore = true
                                }
                            }
                        }
                    }
                })

            // Xử lý sự kiện swipe refresh
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
                // A pull-to-refresh reloads from page 1 with the current search text.
                getData(false)
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            // After the search box is cleared, focus and the keyboard return to the box.
            requireView().findViewById<SearchView>(R.id.searchView).setClearConsumer {
                requireView().findViewById<SearchView>(R.id.searchView).etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
            }
            // Lắng nghe sự thay đổi của text trong thanh tìm kiếm và khởi tạo compositeDisposable
            val compositeDisposable = searchDisposable

            compositeDisposable.add(
                RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch) // Lắng nghe sự thay đổi của text
                    .map { text -> text.toString() } // Chuyển đổi CharSequence thành String
                    .subscribeOn(AndroidSchedulers.mainThread()) // Đăng ký trên luồng chính
                    .observeOn(AndroidSchedulers.mainThread()) // Quan sát trên luồng chính
                    .distinctUntilChanged() // Bỏ qua các sự kiện trùng lặp
                    .skip(1) // Bỏ qua lần đầu tiên phát ra, chỉ xử lý khi thực sự có thay đổi
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) // Chờ 0.3s sau khi dừng gõ
                    .subscribeWith(object : DisposableObserver<String>() { // Tạo observer để xử lý sự kiện
                        // The emitted text is ignored because `getData` reads the query from the
                        // view itself.
                        override fun onNext(t: String) {
                            getData(false)
                        }

                        override fun onComplete() {
                            // Không cần thực hiện gì khi hoàn thành
                        }

                        override fun onError(e: Throwable) {
                            // Bỏ qua lỗi
                        }
                    }))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        // `clear` disposes the text-change subscription but leaves the container usable, so
        // `initSearchView` can add a new one if the view is created again.
        searchDisposable.clear()
        super.onDestroyView()
    }

    companion object {
        /**
         * Fields are assigned directly on the instance. The arguments `Bundle` stays empty, and
         * `clickConsumer` is set here so row taps can use it.
         */
        fun newInstance(
            employeeId: Int?,
            prefix: String,
            title: String,
            selectedEmployee: AttendanceEmployee?,
            step: Int,
            clickConsumer: (AttendanceEmployee) -> Unit
        ): ChooseProcessApprovalFragment {
            val args = Bundle()
            val fragment = ChooseProcessApprovalFragment()
            fragment.arguments = args;
            fragment.title = title
            fragment.step = step;
            fragment.prefix = prefix;
            fragment.clickConsumer = clickConsumer;
            fragment.selectedEmployee = selectedEmployee;
            fragment.employeeId = employeeId;
            return fragment
        }
    }
}
