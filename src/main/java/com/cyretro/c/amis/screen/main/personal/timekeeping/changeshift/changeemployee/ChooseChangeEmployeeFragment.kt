/*
 * Shows a searchable, paged list of attendance employees for one date and working shift, and hands
 * the employee the user picks back to the caller. initView sets up the back button, the list and
 * the search box, then shows the shimmer and loads page 1. getData asks the presenter for a page
 * using the search query, pageIndex, fromDate and workingShiftId. Its callback replaces or appends
 * the adapter rows, marks rows already in selectedList, and sets canLoadMore. Near-end scrolling,
 * pull-to-refresh and debounced typing all call getData again.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.changeemployee

import android.os.Bundle
import android.os.Handler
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
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters.PreviewEmployeeAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ChooseChangeEmployeeFragment : BaseFragment<ChangeEmployeePresenter>() {

    /**
     * Gates scroll-triggered paging. It is cleared whenever a page comes back empty, and is
     * otherwise recomputed from the size of listEmployee.
     */
    private var canLoadMore = false
    /**
     * Set after a scroll-triggered request is sent and cleared in the result callback, so only one
     * load-more request is outstanding at a time.
     */
    private var isProcessingLoadMore = false
    lateinit var selectConsumer: (list: ArrayList<AttendanceEmployee>) -> Unit
    /**
     * 1-based page number of the last request. getData advances or resets it before each call.
     */
    private var pageIndex = 1
    lateinit var adapter: ChooseEmployeeActivity.EmployeeAdapter
    lateinit var preViewAdapter: PreviewEmployeeAdapter
    /**
     * Employees picked so far. Each incoming page is checked against it by employeeID, and the
     * preview list mirrors it.
     */
    val selectedList = arrayListOf<AttendanceEmployee>()
    /**
     * Backing list handed to the adapter as its initial data.
     */
    val listEmployee = arrayListOf<AttendanceEmployee>()
    var fromDate = ""
    var title = ""
    var workingShiftId = 0


    companion object {
        /**
         * Copies the date, shift id, title and callback straight onto the new fragment's
         * properties. The arguments Bundle is left empty.
         */
        fun newInstance(
            fromDate: String,
            workingShiftId: Int,
            title: String,
            selectConsumer: ((list: ArrayList<AttendanceEmployee>) -> Unit)
        ): ChooseChangeEmployeeFragment {
            val args = Bundle()
            val fragment = ChooseChangeEmployeeFragment()
            fragment.arguments = args
            fragment.selectConsumer = selectConsumer
            fragment.fromDate = fromDate
            fragment.workingShiftId = workingShiftId
            fragment.title = title
            return fragment
        }
    }

    private fun getData(isLoadMore: Boolean) {
        try {
            // A load-more call advances the page, for example from 2 to 3. Any other call restarts
            // at page 1.
            pageIndex = if (isLoadMore) {
                pageIndex + 1
            } else {
                1
            }
            mPresenter.getEmployeePaging(
                requireView().findViewById<SearchView>(R.id.searchView).query,
                pageIndex, fromDate, workingShiftId
            ) { list ->
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                    View.GONE
                // Runs before the empty check, so the next near-end scroll can trigger a load once
                // canLoadMore is true again.
                isProcessingLoadMore = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
                if (list.isNullOrEmpty()) {
                    canLoadMore = false
                    // Only an empty first page switches to the empty-state view. An empty later
                    // page just stops further paging.
                    if (pageIndex == 1) {
                        requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                            View.VISIBLE
                        // The empty-state picture and text depend on the search box: no query
                        // means there is no data at all, and a query means nothing matched.
                        if (MISACommon.isNullOrEmpty(
                                requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()
                            )
                        ) {
                            requireView().findViewById<AppCompatImageView>(R.id.ivNoData)
                                .setImageResource(R.drawable.ic_empty_contact)
                            requireView().findViewById<TextView>(R.id.tvNoData)
                                .text = getString(R.string.no_data)
                        } else {
                            requireView().findViewById<AppCompatImageView>(R.id.ivNoData)
                                .setImageResource(R.drawable.ic_empty_search)
                            requireView().findViewById<TextView>(R.id.tvNoData)
                                .text = getString(R.string.no_data_search)
                        }
                        adapter.list.clear()
                        adapter.notifyDataSetChanged()
                    }
                } else {

                    // Carries earlier selections into newly loaded rows, so a row stays ticked
                    // after a refresh or a new search.
                    if (selectedList.isNotEmpty() && list.isNotEmpty()) {
                        list.forEach { employee ->
                            selectedList.forEach {
                                if (it.employeeID == employee.employeeID) {
                                    employee.isSelected = true
                                }
                            }
                        }
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                    // Page 1 replaces everything with a full refresh. Later pages are appended and
                    // announced as an inserted range.
                    if (pageIndex == 1) {
                        adapter.list.clear()
                        adapter.list.addAll(list)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.list.addAll(list)
                        // The range starts where the new rows begin. If itemCount counts
                        // adapter.list, then 20 existing rows plus 20 new ones gives start 40 − 20
                        // = 20 and count 20.
                        adapter.notifyItemRangeInserted(
                            adapter.itemCount - list.size,
                            list.size
                        )
                    }
                    // Paging continues only while listEmployee holds at least 20 entries.
                    canLoadMore =
                        listEmployee.size >= 20
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initEvents() {
        // The touch listener returns false, so it never consumes the event and normal touch
        // handling on the clear icon goes on.
        requireView().findViewById<SearchView>(R.id.searchView).ivClear.setOnTouchListener { view, motionEvent -> false }
        requireView().findViewById<SearchView>(R.id.searchView).etSearch.requestFocus()
        // The keyboard opens 300 ms later. It uses view?, because the fragment's view may already
        // be destroyed when this runs.
        Handler().postDelayed({
            view?.findViewById<SearchView>(R.id.searchView)?.etSearch?.let {
                MISACommon.showKeyboardWithEditText(it)
            }
        }, 300)
    }

    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(
                mActivity,
                RecyclerView.VERTICAL,
                false
            )
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            // Single mode is on, so one pick goes to selectConsumer, closes the keyboard and pops
            // this fragment. The multi-select callback copies selectedList into the preview strip
            // and shows the strip only when that list is non-empty.
            adapter =
                ChooseEmployeeActivity.EmployeeAdapter(
                    listSelected = selectedList,
                    singleMode = true,
                    list = listEmployee,
                    singleSelectconsumer = {
                        selectConsumer(it as ArrayList<AttendanceEmployee>)
                        MISACommon.hideKeyBoard(mActivity)
                        navigator.popFragment()
                    },
                    mutilSelectconsumer = {
                        preViewAdapter.listItem.clear()
                        preViewAdapter.listItem.addAll(selectedList)
                        preViewAdapter.notifyDataSetChanged()
                        if (selectedList.isNotEmpty()) {
                            requireView().findViewById<RecyclerView>(R.id.rvSelected).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rvSelected).visibility =
                                View.GONE
                        }
                    }
                )
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The network check runs first, so nothing loads while it returns false,
                        // whatever the scroll position.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            val totalItemCount = layoutManager.itemCount
                            // Load the next page once the last visible item is within 25 of the end
                            if (!isProcessingLoadMore &&
                                totalItemCount <= layoutManager.findLastVisibleItemPosition() + 25 &&
                                canLoadMore
                            ) {
                                getData(true)
                                // Set right after the request is sent, which blocks further scroll
                                // events from starting a second load until the callback clears it.
                                isProcessingLoadMore = true
                            }
                        }
                    }
                })
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
                // Pull-to-refresh reloads from page 1 with the current query. The callback stops
                // the spinner.
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView)
                .setHint(R.string.search)
            requireView().findViewById<SearchView>(R.id.searchView)
                .setClearConsumer {
                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.requestFocus()
                    MISACommon.showKeyboardWithEditText(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                }
            // The subscription is added to compositeDisposable, which the presenter also receives
            // through getPresenter.
            compositeDisposable
                .add(
                    RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                        .map { s -> s.toString() }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .distinctUntilChanged()
                        .skip(1)
                        .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<String>() {
                            override fun onNext(t: String) {
                                getData(false)
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })
                )
            // Posting to the edit text's queue delays the keyboard and focus until the view has
            // been laid out.
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.post(Runnable {

                MISACommon.showKeyboardWithEditText(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                requireView().findViewById<SearchView>(R.id.searchView).etSearch.requestFocus()
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            requireView().findViewById<RecyclerView>(R.id.rvSelected).visibility = View.GONE
            // initRcv must run before getData and before the search subscription can fire, because
            // the result callback uses the lateinit adapter.
            initEvents()
            initRcv()
            initSearchView()
            // The shimmer stays visible until the first result callback hides it.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ChangeEmployeePresenter {
        // The presenter shares this fragment's compositeDisposable, so its subscriptions sit in
        // the same container as the search subscription.
        return ChangeEmployeePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_employee
    }
}
