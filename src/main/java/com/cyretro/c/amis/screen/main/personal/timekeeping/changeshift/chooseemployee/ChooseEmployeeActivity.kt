/*
 * Shows a searchable, paged list of employees so the user can pick one (single mode) or several
 * (multi mode) and return them as JSON to the calling screen. initView reads the mode, the choose
 * type and any preselected employees from the intent, then wires the preview strip, the list and
 * the search box before loading page 1. getData asks the presenter for one page and either
 * replaces or appends rows. selectedList is one shared list: the activity, EmployeeAdapter and the
 * preview callback all mutate it. The result always echoes the incoming CHOOSE_EMPLOYEE_TYPE back
 * to the caller.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee

import android.content.Intent
import android.os.Handler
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
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters.PreviewEmployeeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_choose_employee.*
import kotlinx.android.synthetic.main.item_contact.view.*
import java.util.concurrent.TimeUnit

class ChooseEmployeeActivity : BaseActivity<ChooseEmployeePresenter>() {
    /**
     * Assigned in initRcv; the preview remove callback also reads it, but that callback only runs
     * on a user tap, after initRcv has run.
     */
    lateinit var adapter: EmployeeAdapter
    var singleMode = true
    /**
     * The same instance is handed to EmployeeAdapter as listSelected, so changes made in the
     * adapter are seen here without copying.
     */
    val selectedList: ArrayList<AttendanceEmployee> = arrayListOf()
    /**
     * Passed to EmployeeAdapter as its list, so listEmployee and adapter.list are the same
     * ArrayList and both hold every row loaded so far.
     */
    val listEmployee: ArrayList<AttendanceEmployee> = arrayListOf()
    /**
     * Only initialised in multi mode via initRcvPreview; in single mode the adapter never calls
     * the multi-select callback that uses it.
     */
    lateinit var preViewAdapter: PreviewEmployeeAdapter

    /**
     * @Desc flag check cho phép load thêm hay ko
     */
    private var canLoadMore: Boolean = false

    /**
     * @Desc flag check đang xử lý ngầm load thêm hay không
     */
    private var isProcessingLoadMore: Boolean = false
    /**
     * Page requested from the presenter, 1-based; reset to 1 for a fresh load and incremented for
     * each load-more.
     */
    private var pageIndex: Int = 1

    override fun getPresenter(): ChooseEmployeePresenter {
        return ChooseEmployeePresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_choose_employee
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, stt)
            MISACommon.setFullStatusBarLight(this)
            // The Done button is shown only for these four choose types; for other types a
            // selection is returned by tapping a row.
            if (intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                ) == EChooseEmployee.RELATER
                || intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                ) == EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP
                || intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                ) == EChooseEmployee.HELPER
                || intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) == EChooseEmployee.OT_EMPLOYEE
            ) {
                tvDone.visibility = View.VISIBLE
            }
            // Defaults to single mode when the caller does not pass the flag.
            singleMode = intent.getBooleanExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
            ivBack.setOnClickListener {
                finish()
            }
            tvTitle.setText(intent.getStringExtra(MISAConstant.SCREEN_TITLE))
            tvDone.setOnClickListener {
                // OT_EMPLOYEE and EMPLOYEES_ON_BUSINESS_TRIP may return an empty selection; every
                // other type must pick at least one employee.
                if (selectedList.isEmpty()
                    && intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) != EChooseEmployee.OT_EMPLOYEE
                    && intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) != EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP
                ) {
                    showMessage(
                        getString(
                            R.string.confirm_select_employee,
                        )
                    )
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(selectedList))
                intent.putExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    this@ChooseEmployeeActivity.intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                )
                setResult(RESULT_OK, intent)
                finish()
            }
            // A missing extra becomes an empty string; whether that yields a list depends on
            // convertJsonToList, and the ?.let skips a null result.
            val lisJson = intent?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
            // Both branches load the preselected employees so rows can be marked checked; only
            // multi mode builds the horizontal preview strip.
            if (!singleMode) {
                MISACommon.convertJsonToList<AttendanceEmployee>(lisJson, object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type)?.let {
                    selectedList.addAll(
                        it
                    )
                }
                initRcvPreview()
            } else {
                MISACommon.convertJsonToList<AttendanceEmployee>(lisJson, object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type)?.let {
                    selectedList.addAll(
                        it
                    )
                }
                rvSelected.visibility = View.GONE
            }
            initEvents()
            initRcv()
            initSearchView()
            // The shimmer stays visible until the first page callback hides it.
            this.sflShimmer.visibility = View.VISIBLE
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads one page for the current search text. With isLoadMore false it restarts at page 1 and
     * replaces the rows; with true it asks for the next page and appends.
     */
    private fun getData(isLoadMore: Boolean) {
        try {
            if (isLoadMore) {
                pageIndex++
            } else {
                pageIndex = 1
            }
            mPresenter.getEmployeePaging(
                searchView.query,
                pageIndex,
                { list ->
                    sflShimmer.visibility = View.GONE
                    // Clearing the busy flag here lets the scroll listener request the next page
                    // once this one has arrived.
                    isProcessingLoadMore = false
                    swipeMain.isRefreshing = false
                    // An empty page stops further paging. Only on page 1 is the list cleared and
                    // the empty view shown; an empty later page keeps the rows already loaded.
                    if (list.isNullOrEmpty()) {
                        canLoadMore = false
                        if (pageIndex == 1) {
                            lnNoData.visibility = View.VISIBLE
                            // The empty-state picture depends on whether a search term is typed:
                            // no term means there are no employees at all, a term means nothing
                            // matched.
                            if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                                ivNoData.setImageResource(R.drawable.ic_empty_contact)
                                tvNoData.text = getString(R.string.no_leave)
                            } else {
                                ivNoData.setImageResource(R.drawable.ic_empty_search)
                                tvNoData.text = getString(R.string.no_data_search)
                            }
                            adapter.list.clear()
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        // Marks incoming rows that are already chosen by matching employeeID,
                        // comparing each row with each selected entry.
                        if (selectedList.isNotEmpty() && list.isNotEmpty()) {
                            list.forEach { employee ->
                                selectedList.forEach { it1 ->
                                    if (it1.employeeID == employee.employeeID) {
                                        employee.isSelected = true
                                    }
                                }
                            }
                        }
                        lnNoData.visibility = View.GONE
                        if (pageIndex == 1) {
                            adapter.list.clear()
                            adapter.list.addAll(list)
                            adapter.notifyDataSetChanged()
                            // Only after a fresh page-1 load, so the chosen row is brought into
                            // view.
                            scrollToPositionSeleced()
                        } else {
                            adapter.list.addAll(list)
                            // Start index is the count before appending: 20 rows plus a 20-row
                            // page gives itemCount 40 and inserts from 20 for 20 items.
                            adapter.notifyItemRangeInserted(
                                adapter.itemCount - list.size,
                                list.size,
                            )
                        }

                        // listEmployee is adapter.list, so this compares the total loaded rows
                        // with 20, not the size of this page.
                        canLoadMore = listEmployee.size >= 20
                    }
                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        touchOutSideToHideKeyBroad()
        // Returning false leaves the touch unconsumed, so the clear icon's own handling still
        // runs.
        searchView.ivClear.setOnTouchListener { _, _ ->
            false
        }
        searchView.etSearch.requestFocus()
        // Shows the keyboard after a 300 ms delay instead of immediately.
        Handler().postDelayed(
            {
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            },
            300,
        )
    }

    /**
     * Builds the main list. The single-select callback finishes the screen with the chosen list;
     * the multi-select callback refreshes the preview strip.
     */
    private fun initRcv() {
        try {
            val glm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = glm
            adapter = EmployeeAdapter(
                selectedList,
                singleMode,
                list = listEmployee,
                {
                    val intent = Intent()
                    intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(it))
                    intent.putExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        this@ChooseEmployeeActivity.intent.getIntExtra(
                            "CHOOSE_EMPLOYEE_TYPE",
                            0
                        )
                    )
                    setResult(RESULT_OK, intent)
                    MISACommon.hideKeyBoard(this)
                    finish()
                },
                {
                    // Copies selectedList so the preview keeps its own list rather than sharing
                    // the mutable selection.
                    preViewAdapter.listItem.clear()
                    preViewAdapter.listItem.addAll(ArrayList(selectedList))
                    preViewAdapter.notifyDataSetChanged()
                    if (selectedList.isNotEmpty()) {
                        rvSelected.visibility = View.VISIBLE
                    } else {
                        rvSelected.visibility = View.GONE
                    }
                },
            )
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The network check runs on every scroll event before paging is considered.
                    if (MISACommon.checkNetworkWithToast(this@ChooseEmployeeActivity)) {
                        val totalItemCount: Int = glm.itemCount
                        val lastVisibleItem = glm.findLastVisibleItemPosition()
                        // Loads more when within 25 rows of the end: with 40 rows and the last
                        // visible position at 15, 40 <= 15 + 25 triggers the next page.
                        if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 25
                            && canLoadMore
                        ) {
                            getData(true)
                            // Set right after the request and cleared in the getData callback, so
                            // further scroll events do not start the same page twice.
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
            // Pull-to-refresh reloads from page 1 with the current search text.
            swipeMain.setOnRefreshListener {
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvPreview() {
        try {
            if (!singleMode) {
                if (selectedList.isNotEmpty()) {
                    rvSelected.visibility = View.VISIBLE
                } else {
                    rvSelected.visibility = View.GONE
                }
            } else {
                rvSelected.visibility = View.GONE
            }
            rvSelected.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // Tapping an item in the preview removes that employee from the selection. It acts
            // only when the employee is among the loaded rows; it then drops every entry with that
            // ID and unchecks the row.
            preViewAdapter = PreviewEmployeeAdapter(
                this@ChooseEmployeeActivity,
                ArrayList(selectedList)
            ) { employee ->
                var index = 0
                for (it1 in adapter.list) {
                    if (it1.employeeID == employee.employeeID) {
                        selectedList.removeAll {
                            it.employeeID == it1.employeeID
                        }
                        it1.isSelected = false
                        adapter.notifyItemChanged(index)
                        break
                    }
                    index++
                }
            }
            rvSelected.adapter = preViewAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            // After the clear button is used, focus and the keyboard return to the search field.
            searchView.setClearConsumer {
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            // RxTextView emits the current text on subscribe; skip(1) drops that first value so
            // opening the screen does not load twice. debounce waits 300 ms of no typing, then
            // each term reloads page 1.
            compositeDisposable.add(
                RxTextView.textChanges(searchView.etSearch)
                    .map { it.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(t: String) {
                            getData(false)
                        }

                        // Errors are swallowed and the stream ends, so search stops reloading
                        // after an error.
                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * In single mode, scrolls so the preselected employee is visible, only when it sits past index
     * 5.
     */
    private fun scrollToPositionSeleced() {
        try {
            if (selectedList.size > 0 && singleMode) {
                val selectedIndex =
                    listEmployee.indexOfFirst { it.employeeID == selectedList[0].employeeID }
                if (selectedIndex > 5) {
                    // With 20 rows and the selection at 10, 20 - 1 - 10 = 9 >= 3, so it scrolls to
                    // 13 to show rows below it; at index 18 only 1 row follows, so it scrolls to
                    // 18. A missing ID gives -1 and no scroll.
                    if (listEmployee.size - 1 - selectedIndex >= 3) rvData.scrollToPosition(
                        selectedIndex + 3
                    )
                    else rvData.scrollToPosition(selectedIndex)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Binds employee rows and keeps isSelected on each row in step with listSelected. Single mode
     * reports the selection at once; multi mode toggles and notifies.
     */
    class EmployeeAdapter(
        val listSelected: ArrayList<AttendanceEmployee>,
        val singleMode: Boolean = true,
        val list: ArrayList<AttendanceEmployee> = arrayListOf(),
        val singleSelectconsumer: (List<AttendanceEmployee>) -> Unit,
        val mutilSelectconsumer: () -> Unit,
    ) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val employee = list[position]
                val item = holder.itemView
                item.ivCall.visibility = View.GONE
                // Name falls back from employeeName to fullName to an empty string.
                item.tvName.text = employee.employeeName?.trim() ?: employee.fullName?.trim() ?: ""
                item.tvOrganization.text = employee.jobPositionName ?: ""
                item.ivAvatar
                    .setTextAvatar(
                        employee.employeeName,
                        ContextCompat.getColor(item.context, R.color.default_color_avatar)
                    )
                    .setAvatarCAndBFromId(employee.employeeID)
                // Binding only ever sets isSelected to true; it is set back to false only by a tap
                // in multi mode or by the preview remove callback.
                for (selected in listSelected) {
                    if (selected.employeeID == employee.employeeID) {
                        employee.isSelected = true
                        // Entries restored from the caller's JSON may lack a name; it is filled in
                        // from the loaded row so the result carries one.
                        if (selected.employeeName.isNullOrEmptyOrBlankValue()) {
                            selected.employeeName = employee.employeeName
                        }
                        break
                    }
                }
                item.ivSelected.visibility = View.VISIBLE
                if (employee.isSelected) {
                    item.ivSelected.setImageResource(R.drawable.ic_checked)
                } else
                    item.ivSelected.setImageResource(R.drawable.ic_uncheck)

                item.setOnClickListener {
                    if (singleMode) {

                        // In single mode, tapping the chosen row clears the selection and tapping
                        // another row replaces it with that one employee; either way the callback
                        // returns the list and the screen finishes.
                        if (employee.isSelected)
                            listSelected.clear()
                        else {
                            listSelected.clear()
                            listSelected.add(employee)
                            employee.isSelected = true
                        }
                        singleSelectconsumer.invoke(listSelected)
                    } else {
                        if (employee.isSelected) {
                            // Removes the entry by matching ID rather than by reference, because
                            // preselected entries come from JSON and are separate objects from the
                            // loaded rows.
                            listSelected.remove(
                                listSelected.first { it.employeeID == employee.employeeID }
                            )
                            employee.isSelected = false
                        } else {
                            listSelected.add(employee)
                            employee.isSelected = true
                        }
                        mutilSelectconsumer.invoke()
                    }
                    notifyItemChanged(position)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_contact, parent, false)
            return ViewHolder(view)
        }

        /**
         * Empty holder; rows are reached through the synthetic view accessors on itemView.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }
    }
}
