/*
 * Shows one row per calendar day between the register shift's from and to dates, each row listing
 * the working shifts recorded for that day. initView rebuilds the shift and its detail from
 * argument JSON, registers the row binder, then calls refreshData. refreshData builds the day
 * list, parses registerShiftData into working shifts, and groups them by day. Cached selections
 * then replace a day's shifts, each day gets a trailing null, and the rows go to the adapter. A
 * date picker opened from a row calls refreshData again when it reports back.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar.CalendarShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate.ListShiftByDateFragment
import kotlinx.android.synthetic.main.fragment_list_shift.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ListShiftFragment : BaseFragment<IListShiftPresenter>() {
    override fun getPresenter(): IListShiftPresenter {
        return ListShiftPresenter(this, compositeDisposable)
    }

    lateinit var binder: ListShiftBinder
    override fun getLayoutId(): Int {
        return R.layout.fragment_list_shift
    }

    /**
     * The adapter keeps a reference to this list, so refreshData clears and refills it in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    val items = ArrayList<Any>()
    val adapter = MultiTypeAdapter(items)
    /**
     * Set only by refreshData; reading it before the first refresh throws.
     */
    private lateinit var listWorkingShift: ArrayList<WorkingShift>
    private val listDateInRange: ArrayList<Date> = ArrayList()
    var mRegisterShift: RegisterShift? = null
    var mRegisterShiftDetail: RegisterShiftDetail? = null
    var refreshConsumer: (() -> Unit)? = null

    companion object {
        fun newInstance(
            mRegisterShift: RegisterShift? = null,
            mRegisterShiftDetail: RegisterShiftDetail?,
            refreshConsumer: () -> Unit,
        ): ListShiftFragment {
            val args = Bundle()
            val fragment = ListShiftFragment()
            // The shift and its detail go in the arguments, which the framework gives back when it
            // re-creates the page after a rotation or a restored process; the consumer is lost then.
            args.putString("mRegisterShift", MISACommon.convertObjectToJson(mRegisterShift))
            args.putString("mRegisterShiftDetail", MISACommon.convertObjectToJson(mRegisterShiftDetail))
            fragment.arguments = args
            fragment.refreshConsumer=refreshConsumer
            return fragment
        }
    }

    /**
     * Order matters: the binder must be registered before refreshData hands rows to the adapter.
     * Any failure goes to handleException, so the page may stay partly set up.
     */
    override fun initView(view: View) {
        try{
            mRegisterShift = MISACommon.convertJsonToObject(arguments?.getString("mRegisterShift"), RegisterShift::class.java)
            mRegisterShiftDetail = MISACommon.convertJsonToObject(arguments?.getString("mRegisterShiftDetail"), RegisterShiftDetail::class.java)
            initRvData()
            refreshData()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * A cached day replaces its parsed shifts with the cached selection. Cache dates must equal a
     * range date exactly, to the millisecond, not just fall on the same day. The first() lookup
     * cannot miss, because mListDateWithShift is built from listDateInRange. The copy into a new
     * ArrayList keeps the later trailing null out of the cached list.
     */
    private fun compareWitchCache(mListDateWithShift: List<DateWithListWorkingShift>) {
        val listCache = CacheRegisterShift.getCache()
        if (!listCache.isNullOrEmpty()) {
            for (item in listDateInRange) {
                val cache = listCache.firstOrNull {
                    it.date==item
                }
                if(cache!=null){
                    mListDateWithShift.first {
                        it.date==cache.date
                    }.listWorkingShift=ArrayList<WorkingShift?>(cache.listSelectedWorkingShift)
                }
            }
        }
    }

    /**
     * Walks day by day from fromDate while the cursor is not after toDate; a date that converts to
     * null becomes the current time. Each date keeps fromDate's time of day: from the 1st 08:00 to
     * the 3rd 09:00 gives the 1st, 2nd and 3rd, but to the 3rd 07:00 gives only the 1st and 2nd. A
     * fromDate after toDate yields an empty list.
     */
    private fun getListDateInGivenRange(): ArrayList<Date> {
        val list: ArrayList<Date> = ArrayList()
        val startDate = Calendar.getInstance()
        val toDate = Calendar.getInstance()
        startDate.time = DateTimeUtil.convertStringToDate(
            mRegisterShift?.fromDate ?: "",
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        ) ?: Date()
        toDate.time = DateTimeUtil.convertStringToDate(
            mRegisterShift?.toDate ?: "",
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        ) ?: Date()
        while (!startDate.after(toDate)) {
            list.add(startDate.time)
            startDate.add(Calendar.DATE, 1)
        }
        return list
    }


    private fun initRvData() {
        try{
            val linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // requireView throws if the view is not created yet; the catch below reports it.
            requireView().rvShift.layoutManager = linearLayoutManager
            // Tapping a date opens its shift picker in frShift. When the picker reports back, this
            // list is rebuilt and the parent is notified; a re-created page, with no consumer,
            // refreshes the calendar page beside it as the parent's consumer does.
            // mRegisterShift must be set by then.
            binder = ListShiftBinder{
                navigator.addFragment(R.id.frShift, ListShiftByDateFragment.newInstance(it,mRegisterShift!!){
                    refreshData()
                    (refreshConsumer ?: { parentFragmentManager.fragments.filterIsInstance<CalendarShiftFragment>().forEach { it.refresh() } })()
                })
            }
            // items only ever holds DateWithListWorkingShift rows, so this one registration covers
            // every item.
            adapter.register(DateWithListWorkingShift::class.java, binder)
            requireView().rvShift.adapter = adapter
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }


    /**
     * Uses the device's default time zone, so two instants match when they fall on the same local
     * year, month and day.
     */
    private fun isSame(d1: Date, d2: Date): Boolean {
        var res = false
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = d1
        c2.time = d2
        // Compare the date to be of the same day.
        res = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DATE) == c2.get(Calendar.DATE)
        return res
    }

    /**
     * Parses in the Asia/Ho_Chi_Minh zone and adds 25,200,000 ms to the parsed instant. A null or
     * empty source gives the current time, not null. Only a parse failure returns null, which is
     * what lets refreshData try its next format.
     */
    fun convertStringToDate(source: String?, format: String?): Date? {
        var cal: Date? = null
        try {
            val dtFormat =
                SimpleDateFormat(format, Locale.getDefault())
            dtFormat.timeZone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh")
            cal = if (!source.isNullOrEmpty()) {
                val calendar =
                    Calendar.getInstance()
                calendar.timeInMillis = (dtFormat.parse(source)?.time ?: 0L) + 25200000L
                calendar.time
            } else {
                Calendar.getInstance().time
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cal = null
        }
        return cal
    }

    /**
     * Runs in three stages. If the date range fails, the refresh stops and the old rows stay. If
     * the shift JSON fails, or its result is null and the !! throws, the shift list falls back to
     * empty and the days still render.
     */
    fun refreshData() {
        try{
            listDateInRange.clear()
            listDateInRange.addAll(getListDateInGivenRange())
        }catch (e:Exception){
            MISACommon.handleException(e)
            return
        }
        try {
            listWorkingShift = MISACommon.convertJsonToList(
                mRegisterShiftDetail?.registerShiftData ?: "",
                object : TypeToken<ArrayList<WorkingShift?>?>() {

                }.type
            )!!
        }catch (e:Exception){
            try{
                MISACommon.handleException(e)
                listWorkingShift= arrayListOf()
            }catch (e:Exception){
                MISACommon.handleException(e)
                return
            }
        }
        try{
            val mListDateWithShift = listDateInRange.map { date->
                val listWorkingShift=listWorkingShift.filter{workingShift->
                    var dateParse=convertStringToDate(workingShift.shiftDay,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    if(dateParse==null)dateParse=convertStringToDate(workingShift.shiftDay,"dd/MM/yyyy hh:mm:ss")
                    if(dateParse==null)dateParse=convertStringToDate(workingShift.shiftDay,"yyyy-MM-dd'T'HH:mm:ss")
                    if(dateParse==null)dateParse=Date()
                    isSame(date,dateParse)
                }
                DateWithListWorkingShift(date,ArrayList(listWorkingShift))
            }
            compareWitchCache(mListDateWithShift)
            // Each day's list ends in one null, the kind of entry ShiftAdapter draws as the
            // select-shift prompt.
            mListDateWithShift.forEach{
                it.listWorkingShift.add(null)
            }
            items.clear()
            items.addAll(mListDateWithShift)
            adapter.notifyDataSetChanged()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

}
