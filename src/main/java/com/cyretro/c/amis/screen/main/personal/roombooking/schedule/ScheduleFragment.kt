/*
 * Loads room booking events for the chosen event type and time range, and shows them in a list
 * with a shimmer placeholder while loading. initView sets up the listeners, the type filter row
 * and the event list, then loads. Every reload goes through getData: it asks SchedulePresenter for
 * events matching the selected type and currentTimeFilterEnum, and after a one-second delay
 * refills listData and scrolls to the event happening now. The fragment is registered with
 * EventBus from initView until onDestroy, so an AddRoomBookingEvent posted in that window triggers
 * a reload.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.events.AddRoomBookingEvent
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import kotlinx.android.synthetic.main.fragment_schedule.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Date

class ScheduleFragment : BaseFragment<SchedulePresenter>() {

    lateinit var layoutManager: LinearLayoutManager
    lateinit var scheduleAdapter: ScheduleAdapter
    /**
     * Starts at TODAY and changes only through the time filter bottom sheet; each getData call
     * reads it.
     */
    var currentTimeFilterEnum = TimeFilterEnum.TODAY
    /**
     * The same list instance is given to ScheduleAdapter, and getData clears and refills it in
     * place, so the adapter sees new rows after notifyDataSetChanged.
     */
    var listData = arrayListOf<Event>()
    /**
     * getData reads the selected filter's type from this adapter's list.
     */
    lateinit var typeAdapter: TypeAdapter
    override fun getPresenter(): SchedulePresenter {
        return SchedulePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule
    }

    override fun initView(view: View) {
        try {
            layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // Pairs with unregister in onDestroy, so events delivered to onAddRoomBookingEvent
            // stop once the fragment is destroyed.
            EventBus.getDefault().register(this)
            tvNodata.text = getString(R.string.no_schedule_3)
            // Order matters here. initRvType must set typeAdapter before getData reads it, and
            // initRvData must create scheduleAdapter before the load callback uses it.
            initListener()
            initRvType()
            initRvData()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onAddRoomBookingEvent(event: AddRoomBookingEvent) {
        try {
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initRvType() {
        try {
            // There are four filter entries with types 6, 3, 2 and 4, and only the first starts
            // selected, so the first load uses type 6. The callback reloads with whichever entry
            // is selected at that point.
            typeAdapter = TypeAdapter(
                arrayListOf(
                    FilterTypeObject(6, true),
                    FilterTypeObject(3, false),
                    FilterTypeObject(2, false),
                    FilterTypeObject(4, false)
                )
            ) {
                getData()
            }
            rvType.adapter = typeAdapter
            rvType.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // Tapping an event opens its detail screen in frBookingRoot. The detail screen's
            // callback turns off the refresh spinner and reloads the list.
            scheduleAdapter = ScheduleAdapter(listData) {
                navigator.addFragment(R.id.frBookingRoot, ScheduleDetailFragment(it) {
                    swipe_layout.isRefreshing = false
                    getData()
                })
            }
            rvData.layoutManager = layoutManager
            rvData.adapter = scheduleAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            rlSearch.setOnClickListener {
                MISACommon.showToastError(mActivity, "Show searchview")
            }
            tvTimeFilter.setOnClickListener {
                // The sheet opens on the current filter. The picked filter is stored, its label is
                // shown, and the list is reloaded with it.
                TimeFilterBottomSheet(currentTimeFilterEnum) {
                    currentTimeFilterEnum = it
                    displayTimeFilter()
                    getData()
                }.show(parentFragmentManager)
            }
            swipe_layout.setOnRefreshListener {
                // The pull-to-refresh spinner is cleared at once because showShimmerLoad provides
                // the loading indicator instead.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing =
                    false
                getData()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getData() {
        try {
            showShimmerLoad()
            // The type comes from the first selected filter entry, or 0 if that entry's type is
            // null. If no entry is selected, first throws, and the catch hands the exception to
            // handleException.
            mPresenter.getEvent(
                typeAdapter.list.first { it.isSelect }.type ?: 0,
                currentTimeFilterEnum
            ) {
                // The presenter's result is applied one second later. The null-view check drops
                // the result if the fragment's view has been destroyed in the meantime.
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    hideShimmerLoad()
                    listData.clear()
                    listData.addAll(it)
                    scheduleAdapter.notifyDataSetChanged()
                    // The empty view is shown only when the refilled adapter has no rows.
                    if (requireView().findViewById<View>(R.id.viewEmpty) != null) {
                        viewEmpty.visibility =
                            if (scheduleAdapter.itemCount > 0) View.GONE else View.VISIBLE
                    }
                    if (scheduleAdapter.itemCount > 0 && (requireView().findViewById<RecyclerView>(
                            R.id.rvData
                        ) != null)
                    ) {
                        // Posting the scroll makes it run after the RecyclerView has laid out the
                        // new rows.
                        rvData.post {
                            scrollToCurrentHour()
                        }
                    }
                }, 1000)
            }
            val stringCreator = LayoutInflater.from(context)
                .inflate(R.layout.item_schedule, LinearLayout(context), false)
            val tvDay = stringCreator.findViewById<TextView>(R.id.tvDay)
            val itemHeight = measure(tvDay, MISACommon.getScreenWidth(requireContext())).measuredHeight
            measure(stringCreator, MISACommon.getScreenWidth(requireContext())).measuredHeight
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun measure(view: View, width: Int): View {
        val measureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val matchParentWidthMeasureSpec = if (view.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT || view.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.makeMeasureSpec(view.layoutParams.height, View.MeasureSpec.UNSPECIFIED)
        } else {
            View.MeasureSpec.makeMeasureSpec(view.layoutParams.height, View.MeasureSpec.EXACTLY)
        }
        view.measure(measureSpec, matchParentWidthMeasureSpec)
        return view
    }

    /**
     * Finds the last event in listData whose start formats to today's ddMMyyyy, that started
     * before now and that ends after now. Example: at 10:30, with today's events 09:00–11:00 and
     * then 10:00–12:00 in that list order, the 10:00 event is chosen. It is scrolled to 50 pixels
     * below the top, and nothing scrolls if no event matches.
     */
    private fun scrollToCurrentHour() {
        val formattedDay = DateTimeUtil.convertDateToString(Date(), "ddMMyyyy")
        val currentHourEvent = listData.lastOrNull {
            val day = DateTimeUtil.convertDateTime(it.startDate ?: "", "ddMMyyyy")
            return@lastOrNull Date().after(DateTimeUtil.convertStringToDate(it.startDate ?: ""))
                    && formattedDay == day
                    && Date().before(DateTimeUtil.convertStringToDate(it.endDate ?: ""))
        }
        if (currentHourEvent != null) {
            layoutManager.scrollToPositionWithOffset(listData.indexOf(currentHourEvent), 50)
        }
    }

    /**
     * Hides both the list and the empty view while loading. Afterwards, hideShimmerLoad shows the
     * list again, and getData's callback decides whether the empty view is shown.
     */
    private fun showShimmerLoad() {
        swipe_layout.isRefreshing = false
        viewEmpty.visibility = View.GONE
        rvData.visibility = View.GONE
        shimmer.visibility = View.VISIBLE
        shimmer.startShimmer()
    }

    private fun hideShimmerLoad() {
        // Returns early if either view is not present in the current layout.
        if (requireView().findViewById<View>(R.id.shimmer) == null) return
        if (requireView().findViewById<View>(R.id.rvData) == null) return
        shimmer.visibility = View.GONE
        rvData.visibility = View.VISIBLE
    }

    private fun getDayText(event: Event): String {
        return DateTimeUtil.convertDateTime(event.startDate ?: "", "dd/MM/yyyy")
    }

    private fun displayTimeFilter() {
        // Maps the filter to its label, and any other enum value gives empty text. If the fragment
        // has no context, the label is set to null.
        try {
            tvTimeFilter.text = when (currentTimeFilterEnum) {
                TimeFilterEnum.NEXT_MONTH -> context?.getString(R.string.next_month)
                TimeFilterEnum.THIS_MONTH -> context?.getString(R.string.this_month)
                TimeFilterEnum.TODAY -> context?.getString(R.string.today)
                TimeFilterEnum.TOMORROW -> context?.getString(R.string.tomorrow)
                TimeFilterEnum.THIS_WEEK -> context?.getString(R.string.this_week)
                else -> ""
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
