/*
 * Lets the user pick one or several employees from a paged, searchable list and returns the picks
 * to the calling screen. The picks go back as a JSON string under
 * MISAConstant.LIST_SELECTED_EMPLOYEE, together with the CHOOSE_EMPLOYEE_TYPE the screen was
 * opened with. initView reads the intent extras, seeds selectedList from earlier picks, wires the
 * views and asks the presenter for page 1; the presenter answers through onGetEmployeeSuccess,
 * which replaces or extends the rows. selectedList is one ArrayList that EmployeeAdapter edits in
 * place on taps, while the horizontal preview strip shows a copy rebuilt after each multi-select
 * change. In single mode a row tap ends the screen at once; in multi mode the Done button returns
 * the whole selection.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters.PreviewEmployeeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_choose_employee.*
import kotlinx.android.synthetic.main.item_contact.view.*
import java.util.concurrent.TimeUnit

class ChooseEmployeeActivity : BaseActivity<ChooseEmployeePresenter>(), IChooseEmployeeContract.IChooseEmployeeView {
    /**
     * Its list is the same ArrayList object as listEmployee, so both names see the same loaded
     * rows.
     */
    lateinit var adapter: EmployeeAdapter
    /**
     * Horizontal strip of chosen employees, shown only in multi mode; it holds its own copy of
     * selectedList.
     */
    lateinit var preViewAdapter: PreviewEmployeeAdapter
    /**
     * Current picks, shared by reference with EmployeeAdapter.listSelected and serialised as the
     * result; seeded from the LIST_SELECTED_EMPLOYEE extra.
     */
    val selectedList = arrayListOf<AttendanceEmployee>()
    /**
     * Grows page by page and is cleared and refilled whenever page 1 arrives.
     */
    val listEmployee = arrayListOf<AttendanceEmployee>()
    /**
     * Page requested last; getData moves it before the call and onGetEmployeeSuccess reads it to
     * choose between replacing and appending rows.
     */
    private var pageIndex = 1
    /**
     * When true, a row tap returns the single pick immediately and the preview strip stays hidden;
     * read from SINGLE_CHOOSE_MODE with a default of true.
     */
    var singleMode = true

    /**
     * Read from CAN_CHOOSE_NONE; lets Done return an empty selection instead of showing the
     * confirm prompt.
     */
    var canChooseNone: Boolean = false

    /**
     * A refresh (false) resets to page 1 and a load-more (true) asks for the next page, sending
     * the current search text either way. Example: after pages 1 and 2, a load-more requests page
     * 3, while a pull-to-refresh or a new search requests page 1.
     */
    private fun getData(isLoadMore: Boolean) {
        try {
            if (isLoadMore) {
                pageIndex++
            } else {
                pageIndex = 1
            }
            mPresenter.getEmployeePaging(searchView.getQuery(), pageIndex)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Set after a load-more request and cleared in onGetEmployeeSuccess, so further scroll events
     * do not request the same page again.
     */
    private var isProcessingLoadMore = false
    /**
     * Starts false and becomes true only after a non-empty page leaves at least 20 loaded rows.
     */
    private var canLoadMore = false
    override fun getPresenter(): ChooseEmployeePresenter = ChooseEmployeePresenter(this, CompositeDisposable())
    override fun getLayoutID(): Int = R.layout.activity_choose_employee

    override fun initView() {
        try {
            canChooseNone =
                intent.getBooleanExtra(
                    MISAConstant.CAN_CHOOSE_NONE,
                    false
                )
            MISACommon.setHeightStatusBar(this, stt)
            MISACommon.setFullStatusBarLight(this)
            // Done is made visible only for these four CHOOSE_EMPLOYEE_TYPE values; for any other
            // value it keeps the visibility set by the layout.
            if (intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                ) == EChooseEmployee.RELATER ||
                intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                ) == EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP || intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                ) == EChooseEmployee.HELPER ||
                intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                ) == EChooseEmployee.OT_EMPLOYEE
            ) {
                tvDone.visibility = View.VISIBLE
            }
            singleMode = intent.getBooleanExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)

            ivBack.setOnClickListener {
                finish()
            }
            tvTitle.text = intent.getStringExtra(MISAConstant.SCREEN_TITLE)
            tvDone.setOnClickListener {
                // An empty selection passes straight through to the normal return below for
                // OT_EMPLOYEE and EMPLOYEES_ON_BUSINESS_TRIP, where Gson writes it as "[]". For
                // other types it is either returned as an empty string when canChooseNone is set,
                // or blocked with a prompt.
                if (selectedList.isEmpty() && intent.getIntExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        0
                    ) != EChooseEmployee.OT_EMPLOYEE && intent.getIntExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        0
                    ) != EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP
                ) {
                    if (canChooseNone) {
                        // selectedList is empty in this branch, so the extra is always the empty
                        // string rather than "[]".
                        val returnIntent = Intent()
                        returnIntent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            if (selectedList.isEmpty()) "" else Gson().toJson(selectedList)
                        )
                        returnIntent.putExtra(
                            "CHOOSE_EMPLOYEE_TYPE",
                            intent.getIntExtra(
                                "CHOOSE_EMPLOYEE_TYPE",
                                0
                            )
                        )
                        setResult(RESULT_OK, returnIntent)
                        finish()
                        temp(selectedList)
                        return@setOnClickListener
                    }
                    showMessage(getString(R.string.confirm_select_employee))
                    return@setOnClickListener
                }
                // The result carries the selection as JSON plus the same CHOOSE_EMPLOYEE_TYPE the
                // screen was opened with.
                val returnIntent = Intent()
                returnIntent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(selectedList))
                returnIntent.putExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    intent.getIntExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        0
                    )
                )
                setResult(RESULT_OK, returnIntent)
                temp(selectedList)
                Log.e("----", selectedList.toJson())
                finish()
            }

            // Both modes restore earlier picks from the LIST_SELECTED_EMPLOYEE extra. A missing
            // extra is parsed as an empty string, and a null or empty parse result leaves
            // selectedList empty; only multi mode shows the restored picks in the preview strip.
            if (!singleMode) {
                val list = MISACommon.convertJsonToList<AttendanceEmployee>(
                    intent.getStringExtra(
                        MISAConstant.LIST_SELECTED_EMPLOYEE
                    ) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                if (!list.isNullOrEmpty())
                    selectedList.addAll(list)
                initRcvPreview()
            } else {
                val list = MISACommon.convertJsonToList<AttendanceEmployee>(
                    intent.getStringExtra(
                        MISAConstant.LIST_SELECTED_EMPLOYEE
                    ) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                if (!list.isNullOrEmpty())
                    selectedList.addAll(list)
                rvSelected.visibility = View.GONE

            }
            initRcvPreview()
            initEvents()
            initRcv()
            initSearchView()
            // The shimmer stays visible until the first response hides it in onGetEmployeeSuccess.
            sflShimmer.visibility = View.VISIBLE
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun temp(selectedList: java.util.ArrayList<AttendanceEmployee>) {
        Log.e("asd", "asd")
    }

    private fun initEvents() {
        touchOutSideToHideKeyBroad()
        searchView.ivClear.setOnTouchListener { _, _ ->
            false
        }
        // Focuses the search field at once and opens the keyboard after a 300 ms delay posted on
        // this thread's looper.
        searchView.etSearch.requestFocus()
        Handler().postDelayed({
            MISACommon.showKeyboardWithEditText(searchView.etSearch)
        }, 300)

    }


    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
            rvData.layoutManager = layoutManager
            // Takes two callbacks. The first, used in single mode, returns the tapped pick as JSON
            // and closes the screen with the keyboard hidden. The second, used in multi mode,
            // copies selectedList into the preview strip, hides the strip when it is empty and
            // scrolls it to the newest pick.
            adapter = EmployeeAdapter(selectedList, singleMode, listEmployee, {
                val returnIntent = Intent()
                returnIntent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(it))
                returnIntent.putExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    intent.getIntExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        0
                    )
                )
                setResult(RESULT_OK, returnIntent)
                MISACommon.hideKeyBoard(this)
                finish()
            }, {
                preViewAdapter.listItem.clear()
                preViewAdapter.listItem.addAll(selectedList)
                preViewAdapter.notifyDataSetChanged()
                if (selectedList.isEmpty()) {
                    rvSelected.visibility = View.GONE
                } else {
                    rvSelected.visibility = View.VISIBLE
                }
                // The scroll is posted so it runs after the strip has handled the new items.
                rvSelected.post {
                    rvSelected.scrollToPosition(preViewAdapter.itemCount - 1)
                }
            })
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(this@ChooseEmployeeActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
                        // Fires when fewer than 25 rows remain past the last visible one. Example:
                        // with 40 rows loaded and row 15 last visible, 40 <= 40 holds and the next
                        // page is requested; with row 14 last visible, 40 <= 39 fails and nothing
                        // is requested.
                        if (!isProcessingLoadMore && (totalItemCount <= lastVisible + 25) && canLoadMore) {
                            getData(true)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
            // Pull-to-refresh reloads from page 1 with the current query.
            swipeMain.setOnRefreshListener { getData(false) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvPreview() {
        try {
            // The strip is visible only in multi mode and only while at least one employee is
            // picked.
            if (!singleMode) {
                if (selectedList.isNotEmpty()) {
                    rvSelected.visibility = View.VISIBLE
                } else {
                    rvSelected.visibility = View.GONE
                }
            } else {
                rvSelected.visibility = View.GONE
            }

            rvSelected.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
            // The preview gets a copy of the picks; the remove callback below edits selectedList
            // itself.
            val list = arrayListOf<AttendanceEmployee>()
            list.addAll(selectedList)
            preViewAdapter = PreviewEmployeeAdapter(this, list, {
                // When the removed pick is among the loaded rows, its flag is cleared and that row
                // is redrawn. The removeIf after the loop still drops picks that were never
                // loaded, such as ones restored from the intent.
                for (item in adapter.list.withIndex()) {
                    if (item.value.employeeID == it.employeeID) {
                        selectedList.removeIf { ite -> ite.employeeID == item.value.employeeID }
                        item.value.isSelected = false
                        adapter.notifyItemChanged(item.index)
                        break
                    }
                }
                selectedList.removeIf { ite -> ite.employeeID == it.employeeID }
            })

            rvSelected.adapter = preViewAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setClearConsumer {
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            val disposable = compositeDisposable
            // Each search change reloads page 1. skip(1) drops the value emitted on subscription
            // with the current text, distinctUntilChanged drops repeats, and debounce waits for
            // 300 ms without changes, so typing "abc" quickly sends one request.
            disposable.add(
                RxTextView.textChanges(searchView.etSearch).map { text ->
                    text.toString()
                }.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<String>() {
                        override fun onComplete() {

                        }

                        override fun onNext(text: String) {
                            getData(false)
                        }

                        override fun onError(e: Throwable) {

                        }
                    })
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the loaded employees with a check icon per row. Selection is kept both in listSelected
     * and in each employee's isSelected flag.
     */
    class EmployeeAdapter(
        val listSelected: ArrayList<AttendanceEmployee>,
        val singleMode: Boolean = true,
        val list: ArrayList<AttendanceEmployee> = arrayListOf(),
        val singleSelectconsumer: (List<AttendanceEmployee>) -> Unit,
        val mutilSelectconsumer: () -> Unit
    ) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {
        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {

                val employee = list[position]
                with(holder.itemView) {
                    this.ivCall.visibility = View.GONE
                    tvName.text = employee.employeeName?.trim()
                    tvOrganization.text = employee.jobPositionName ?: ""
                    ivAvatar.setTextAvatar(
                        employee.employeeName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    ).setAvatarCAndBFromId(employee.employeeID)


                    // Marks a row selected when its ID is in listSelected. It also copies the
                    // row's name onto a stored pick whose name is blank, so picks restored from
                    // the intent carry a name in the result.
                    for (item: AttendanceEmployee in listSelected) {
                        if (item.employeeID == employee.employeeID) {
                            employee.isSelected = true
                            if (item.employeeName.isNullOrEmptyOrBlankValue())
                                item.employeeName = employee.employeeName
                            break
                        }
                    }
                    ivSelected.visibility = View.VISIBLE
                    if (employee.isSelected) {
                        ivSelected.setImageResource(R.drawable.ic_checked)
                    } else {
                        ivSelected.setImageResource(R.drawable.ic_uncheck)
                    }
                    setOnClickListener {
                        // Tapping an already selected employee clears the list; tapping any other
                        // employee replaces the list with that one. Either way the consumer
                        // receives listSelected, and the consumer in initRcv returns it and closes
                        // the screen.
                        if (singleMode) {
                            if (employee.isSelected) {
                                listSelected.clear()
                            } else {
                                listSelected.clear()
                                listSelected.add(employee)
                                employee.isSelected = true
                            }
                            singleSelectconsumer(listSelected)
                        } else {
                            // Toggles membership by employeeID, removing the stored entry with the
                            // matching ID, which may be a different object from this row's
                            // employee.
                            if (employee.isSelected) {
                                val item: AttendanceEmployee =
                                    listSelected.first { it.employeeID == employee.employeeID }
                                listSelected.remove(item)
                                employee.isSelected = false
                            } else {
                                listSelected.add(employee)
                                employee.isSelected = true
                            }
                            mutilSelectconsumer()
                        }
                        // Redraws this row using the position captured when it was bound.
                        notifyItemChanged(position)
                    }
                }

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_contact,
                    parent,
                    false
                )
            )

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Presenter callback for one page. An empty page stops load-more; on page 1 it also clears the
     * rows and shows an empty state whose image and text depend on whether the search box has
     * text, while on later pages the current rows stay. A non-empty page flags rows already
     * picked, then replaces the rows on page 1 or appends them otherwise.
     */
    override fun onGetEmployeeSuccess(listEmployeeNew: ArrayList<AttendanceEmployee>?) {
        try {
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            if (listEmployeeNew.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_leave)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    adapter.list.clear()
                    adapter.notifyDataSetChanged()
                    return
                }

            } else {

                if (selectedList.isNotEmpty()) {
                    for (empl:AttendanceEmployee in listEmployeeNew) {
                        for (em:AttendanceEmployee in selectedList) {
                            if (em.employeeID == empl.employeeID) {
                                empl.isSelected = true
                            }
                        }
                    }
                }
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    adapter.list.clear()
                    adapter.list.addAll(listEmployeeNew)
                    adapter.notifyDataSetChanged()
                    scrollToPositionSeleced()
                } else {
                    adapter.list.addAll(listEmployeeNew)
                    // The insert starts at the old size. Example: 20 rows plus a new page of 20
                    // gives itemCount 40, so rows 20 to 39 are announced.
                    adapter.notifyItemRangeInserted(
                        adapter.itemCount - listEmployeeNew.size,
                        listEmployeeNew.size
                    )
                }

                // listEmployee is the adapter's list, so this counts every loaded row, not just
                // the new page. A first page of 20 enables load-more; a first page of 12 does not.
                canLoadMore = listEmployee.size >= 20
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Single mode only: after page 1 loads, brings the current pick into view when it sits past
     * index 5. It aims three rows beyond the pick when at least three rows follow it. Example:
     * with 30 rows and the pick at index 10, 30-1-10 = 19, so it scrolls to 13; with the pick at
     * 28 only 1 row follows, so it scrolls to 28; a pick at index 4 causes no scroll.
     */
    private fun scrollToPositionSeleced() {
        try {
            if (selectedList.size > 0 && singleMode) {
                val itemIndexSelected =
                    listEmployee.firstOrNull { it.employeeID == selectedList[0].employeeID }
                itemIndexSelected?.let {
                    val indexOf = listEmployee.indexOf(it)
                    if (indexOf > 5) {
                        if (listEmployee.size
                            - 1 - indexOf >= 3
                        ) rvData.scrollToPosition(indexOf + 3)
                        else rvData.scrollToPosition(indexOf)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
