/*
 * Shows the employees registered to one working shift on a given date. A header gives the weekday,
 * the date and the shift's start and end times, and below it is a searchable list. newInstance
 * sets the shift and date directly on the fragment, and initView reads them when it builds the
 * views. initView copies the shift's employees into a working list that the adapter, the search
 * observer and the clear handler all change in place. After each change, validateNoData shows or
 * hides the empty-state panel.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registeredmember

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.searchview.SearchView
import com.cyretro.c.amis.data.entities.shift.Employee
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class RegisterMemberListFragment : BaseFragment<IRegisteredMemberPresenter>() {
    companion object{
        /**
         * The argument Bundle stays empty; the shift and date are assigned as fields and must be
         * set before initView runs.
         */
        fun newInstance(date: Date, workingShift: WorkingShift): RegisterMemberListFragment{
            val args = Bundle()
            val fragment = RegisterMemberListFragment()
            fragment.arguments = args
            fragment.mWorkingShift = workingShift
            fragment.mDate = date
            return fragment
        }
    }
    lateinit var registerMemberAdapter: RegisterMemberAdapter
    lateinit var mWorkingShift: WorkingShift
    lateinit var mDate: Date
    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to a localized
     * name; for example, a Wednesday date gives 4, which gives wednesday_str.
     */
    private fun getDayInWeek(date: Date): String{
        val calendar = Calendar.getInstance()
        calendar.time = date
        return when(calendar.get(Calendar.DAY_OF_WEEK)){
            1 -> getString(R.string.sunday_str)
            2 -> getString(R.string.monday_str)
            3 -> getString(R.string.tuesday_str)
            4 -> getString(R.string.wednesday_str)
            5 -> getString(R.string.thursday_str)
            6 -> getString(R.string.friday_str)
            7 -> getString(R.string.saturday_str)
            else -> getString(R.string.sunday_str)
        }
    }

    /**
     * The no-data panel is visible only when the adapter has zero items; any exception, for
     * example when no view exists yet, goes to handleException.
     */
    internal fun validateNoData() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                (if (registerMemberAdapter.itemCount > 0) View.GONE else View.VISIBLE)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun initView(view: View) {
        try {
            // data is a separate mutable list, so filtering can empty and refill it while
            // mWorkingShift.employees stays the full source.
            val data = ArrayList<Employee>()
            data.addAll(mWorkingShift.employees)

            requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvName).text = mWorkingShift.workingShiftName
            // Shift times stored as "HH:mm:ss" are parsed and shown as HH:mm; for example,
            // "08:30:00" is shown as "08:30".
            requireView().findViewById<TextView>(R.id.tvTime).text = String.format("%s, %s, %s - %s",getDayInWeek(mDate), DateTimeUtil.convertDateToString(mDate, "dd/MM/yyyy"),DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(mWorkingShift.startTime ?: ""), "HH:mm"),DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(mWorkingShift.endTime ?: ""), "HH:mm"))
            // list

            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)

            // The adapter holds this same data list, so every change to data must be followed by
            // notifyDataSetChanged.
            registerMemberAdapter = RegisterMemberAdapter(data)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = registerMemberAdapter

            // Search View
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            val observer = object : DisposableObserver<String>() {
                override fun onComplete() {

                }
                // Rebuilds data from the full employee list. Empty text restores everyone;
                // otherwise it keeps employees whose name, unit or email contains the lowercased
                // text, and a null field counts as no match. For example, "an" keeps an employee
                // named "Lan".
                override fun onNext(t: String) {
                    data.clear()
                    // Tells the adapter about the emptied list before it is refilled, so the
                    // adapter never reads a list that changed without notice.
                    registerMemberAdapter.notifyDataSetChanged()
                    if (t.isEmpty()) data.addAll(mWorkingShift.employees) else{
                        val searchStr = t.toLowerCase()
                        val employee = mutableListOf<Employee>()
                        mWorkingShift.employees.forEach {
                            val isSearch = it.employeeName?.toLowerCase()?.contains(searchStr) ?: false ||
                                    it.organizationUnitName?.toLowerCase()?.contains(searchStr) ?: false ||
                                    it.email?.toLowerCase()?.contains(searchStr) ?: false
                            if(isSearch){
                                employee.add(it)
                            }
                        }
                        data.addAll(employee)
                    }
                    registerMemberAdapter.notifyDataSetChanged()
                    validateNoData()
                }

                override fun onError(e: Throwable) {

                }
            }
            // The pipeline waits until the text has been unchanged for 1000 ms, and repeated
            // identical text is dropped. skip(1) discards, before the debounce, the first value,
            // which holds the text present when subscribing.
            compositeDisposable.add(RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                .map { charSequence -> charSequence.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .skip(1)
                .debounce(1000,TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(observer))
            // The clear action skips the debounce and restores the full list at once.
            requireView().findViewById<SearchView>(R.id.searchView).setClearConsumer {
                data.clear()
                data.addAll(mWorkingShift.employees)
                registerMemberAdapter.notifyDataSetChanged()
                validateNoData()
            }

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Passes this fragment as the view and shares the fragment's compositeDisposable, which also
     * holds the search subscription.
     */
    override fun getPresenter(): IRegisteredMemberPresenter {
        return RegisteredMemberPresenter(this,compositeDisposable)
    }

    /**
     * This layout must contain every view id that initView looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_register_member_list
    }
}
