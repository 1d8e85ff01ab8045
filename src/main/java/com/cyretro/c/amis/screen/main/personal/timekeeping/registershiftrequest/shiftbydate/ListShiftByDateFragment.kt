/*
 * Shows the working shifts for one day of a register shift's date range, and lets the user step
 * between days, search the list and keep their selections. initView builds the list of days from
 * fromDate to toDate, wires the buttons, list and debounced search, then calls refreshData to load
 * the current date through the presenter. Before the date changes or the user accepts, saveCache
 * stores that day's selected shifts in CacheRegisterShift. When a day's shifts arrive,
 * compareWithCache applies the stored selection again. newInstance must set date, mRegisterShift
 * and onAcceptConsumer before the view is created, because initView reads them as lateinit fields.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache.ItemCache
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registeredmember.RegisterMemberListFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class ListShiftByDateFragment : BaseFragment<ListShiftByDatePresenter>() {
    companion object {
        fun newInstance(
            date: Date, registerShift: RegisterShift, onAcceptConsumer: () -> Unit
        ) = ListShiftByDateFragment().apply {
            // The Bundle stays empty: the date, register shift and callback are held only in plain
            // fields, not written into the arguments.
            arguments = Bundle()
            this.date = date
            this.mRegisterShift = registerShift
            this.onAcceptConsumer = onAcceptConsumer
        }
    }

    /**
     * Holds the last search text that passed the debounce; both day arrows reset it to empty.
     */
    var textSearch: String = ""
    lateinit var date: Date
    lateinit var mRegisterShift: RegisterShift
    lateinit var onAcceptConsumer: () -> Unit
    /**
     * Set once in initView; date must equal one of these entries to the millisecond, or
     * getIndexOfCurrentDate throws.
     */
    lateinit var listDayInRange: ArrayList<Date>
    /**
     * Assigned only in the getData callback; saveCache and the search observer read it, so they
     * depend on a load having finished.
     */
    lateinit var mListWorkingShiftRemote: ArrayList<WorkingShift>
    /**
     * Backing list shared with adapter; every change to it is followed by notifyDataSetChanged.
     */
    val items = ArrayList<Any>()
    val adapter = MultiTypeAdapter(items)
    private var searchDisposable: Disposable? = null

    /**
     * The heading and the arrow visibility are updated at once from date, while the rows come in
     * later through the presenter callback.
     */
    private fun refreshData() {
        setTextDate()
        showDialogLoading()
        // The list is cleared now, but getData refills it later in the presenter callback. Until
        // then the adapter shows no rows.
        items.clear()
        adapter.notifyDataSetChanged()
        getData()
        validateButtonNextBackDay()
    }

    private fun getData() {
        mPresenter.getWorkingShift(date, "${mRegisterShift.registerShiftID}") {
            mListWorkingShiftRemote = it
            if (mListWorkingShiftRemote.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                // Selection flags are restored before sorting so that cached choices decide the
                // order; with a nullable Boolean, descending order puts true, then false, then
                // null.
                compareWithCache(mListWorkingShiftRemote)
                // Selected shifts first
                mListWorkingShiftRemote.sortByDescending { shift -> shift.isSelected }
                items.clear()
                items.addAll(mListWorkingShiftRemote)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_shift_by_date

    /**
     * listDayInRange must be built before refreshData, because validateButtonNextBackDay looks up
     * the current date's index in it.
     */
    override fun initView(view: View) {
        try {
            // The accept button appears only when acceptRegister equals 1.
            if (mRegisterShift.acceptRegister == 1) {
                requireView().findViewById<TextView>(R.id.tvAccept).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvAccept).visibility = View.GONE
            }
            listDayInRange = getListDateInGivenRange()
            initListener()
            initRvData()
            initSearch()
            refreshData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ListShiftByDatePresenter {
        return ListShiftByDatePresenter(this, compositeDisposable)
    }

    override fun onDestroyView() {
        searchDisposable?.dispose()
        super.onDestroyView()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
        requireView().findViewById<ImageView>(R.id.arrowBack).setOnClickListener {
            // saveCache must run while date still holds the old day, since the cache entry is
            // keyed by it. Clearing the field emits a text change, which the debounced search
            // handles a second later.
            if (canBack(getIndexOfCurrentDate())) {
                MISACommon.disableView(it)
                textSearch = ""
                requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                saveCache()
                // Steps one day back in the range; canBack has already made sure the index is
                // above 0.
                date = listDayInRange[getIndexOfCurrentDate() - 1]
                refreshData()
            }
        }
        requireView().findViewById<ImageView>(R.id.arrowNext).setOnClickListener {
            if (canNext(getIndexOfCurrentDate())) {
                textSearch = ""
                requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                MISACommon.disableView(it)
                saveCache()
                date = listDayInRange[getIndexOfCurrentDate() + 1]
                refreshData()
            }
        }
        requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            MISACommon.disableView(it)
            saveCache()
            navigator.popFragment()
            // The callback runs after this fragment is popped, and after the selection has been
            // saved.
            onAcceptConsumer()
        }
    }

    private fun canBack(index: Int): Boolean {
        return index > 0
    }

    private fun canNext(index: Int): Boolean {
        // True except on the last day, so a range of one day disables both arrows.
        return index < listDayInRange.size - 1
    }

    private fun getIndexOfCurrentDate(): Int {
        // first throws NoSuchElementException when no day matches date's time, and
        // validateButtonNextBackDay catches it. Example: with days D, D+1 and D+2 and date at D+1,
        // the index is 1 and both arrows are shown.
        return listDayInRange.indexOf(listDayInRange.first {
            it.time == date.time
        })
    }

    private fun validateButtonNextBackDay() {
        try {
            val index = getIndexOfCurrentDate()
            if (canNext(index)) {
                requireView().findViewById<ImageView>(R.id.arrowNext).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.arrowNext).visibility = View.INVISIBLE
            }
            if (canBack(index)) {
                requireView().findViewById<ImageView>(R.id.arrowBack).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.arrowBack).visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Every day from the register shift's fromDate to its toDate, inclusive
    private fun getListDateInGivenRange(): ArrayList<Date> {
        val start: Calendar = Calendar.getInstance()
        val end: Calendar = Calendar.getInstance()
        // A null or unparseable fromDate or toDate falls back to the current moment. Each entry
        // keeps fromDate's time of day. Example: fromDate at D 08:00 and toDate at D+2 07:00 give
        // D and D+1 only, because D+2 08:00 is after end.
        start.time = DateTimeUtil.convertStringToDate(
            mRegisterShift.fromDate ?: "",
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        ) ?: Date()
        end.time = DateTimeUtil.convertStringToDate(
            mRegisterShift.toDate ?: "",
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        ) ?: Date()
        val dates = ArrayList<Date>()
        while (!start.after(end)) {
            // Calendar.getTime returns a new Date each time, so later calls to add do not change
            // the stored entries.
            dates.add(start.time)
            start.add(Calendar.DATE, 1)
        }
        return dates
    }

    private fun initRvData() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // The binder's first callback redraws the whole list; the second opens the member list
            // for a shift only when that shift has employees.
            adapter.register(
                WorkingShift::class.java, ListShiftByDateBinder(
                    mRegisterShift,
                    { adapter.notifyDataSetChanged() },
                    {
                        if (it.employees.isNotEmpty()) {
                            navigator.addFragment(
                                R.id.parent, RegisterMemberListFragment.newInstance(date, it)
                            )
                        }
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun saveCache() {
        try {
            val listSelected = ArrayList<WorkingShift>()
            mListWorkingShiftRemote.forEach {
                // A null isSelected counts as not selected.
                if (it.isSelected == true) {
                    listSelected.add(it)
                }
            }
            CacheRegisterShift.addCache(
                ItemCache(
                    date = date, listSelectedWorkingShift = listSelected
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun initSearch() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search_shift)
            requireView().findViewById<SearchView>(R.id.searchView).setClearConsumer {}
            // RxBinding emits the current text when subscribed; distinctUntilChanged and skip(1)
            // drop that first value, so only edits run the filter, and only after 1000 ms without
            // typing.
            searchDisposable = RxTextView.textChanges(
                requireView().findViewById<SearchView>(R.id.searchView).etSearch
            )
                .map { text -> text.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged().skip(1)
                .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<String>() {
                    override fun onNext(string: String) {
                        textSearch = string
                        items.clear()
                        adapter.notifyDataSetChanged()
                        if (textSearch.isEmpty()) {
                            // Empty text shows the full list for the day again, in its sorted
                            // order.
                            items.addAll(mListWorkingShiftRemote)
                        } else {
                            // Case-insensitive substring match on the code or the name; a null
                            // field never matches.
                            val tempListGroup = mListWorkingShiftRemote.filter {
                                it.workingShiftCode?.toLowerCase()?.contains(string.toLowerCase()) == true
                                        || it.workingShiftName?.toLowerCase()
                                    ?.contains(string.toLowerCase()) == true
                            }
                            items.addAll(tempListGroup)
                        }
                        adapter.notifyDataSetChanged()
                        // Only the no-data panel is toggled here, and rvData's visibility is left
                        // as it was.
                        if (items.size > 0) {
                            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                        }
                    }

                    // Errors from the text stream are ignored, so no further search results arrive
                    // after one.
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday; the else branch only keeps
     * the when exhaustive.
     */
    private fun getDayInWeek(calendar: Calendar) = when (calendar.get(Calendar.DAY_OF_WEEK)) {
        1 -> getString(R.string.sunday_str)
        2 -> getString(R.string.monday_str)
        3 -> getString(R.string.tuesday_str)
        4 -> getString(R.string.wednesday_str)
        5 -> getString(R.string.thursday_str)
        6 -> getString(R.string.friday_str)
        7 -> getString(R.string.saturday_str)
        else -> getString(R.string.sunday_str)
    }

    private fun setTextDate() {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        // The heading reads as the weekday name, a comma, then the date in dd/MM/yyyy form.
        requireView().findViewById<TextView>(R.id.tvDate).text = String.format(
            "%s, %s", getDayInWeek(calendar), DateTimeUtil.convertDateToString(date, "dd/MM/yyyy")
        )
    }

    // Restores the selection saved in the cache for the current date
    private fun compareWithCache(listWorkingShiftRemote: ArrayList<WorkingShift>) {
        val cacheList = CacheRegisterShift.getCache()
        // With no cache at all, the flags are left as the presenter returned them.
        if (cacheList.isNullOrEmpty()) return
        // Date equality compares exact milliseconds; this works because both sides come from
        // listDayInRange entries.
        val tempCache = cacheList.find { it.date == date }
        if (tempCache != null) {
            // Every flag is reset first, so shifts not in the cached list end up unselected, even
            // if the server marked them selected.
            listWorkingShiftRemote.forEach { it.isSelected = false }
            listWorkingShiftRemote.forEach { root ->
                tempCache.listSelectedWorkingShift.forEach { child ->
                    if (root.workingShiftID == child.workingShiftID) {
                        root.isSelected = true
                    }
                }
            }
        }
    }
}
