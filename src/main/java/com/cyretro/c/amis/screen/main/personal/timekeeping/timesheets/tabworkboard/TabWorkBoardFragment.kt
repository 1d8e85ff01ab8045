/*
 * Shows a calendar of timesheet entries for one period behind a shimmer loading placeholder.
 * initView starts the shimmer, registers the fragment on EventBus and draws the current month with
 * no entries. Later, initData redraws the calendar with the period's bounds and entries. EventBus
 * events hide the shimmer, show or hide the calendar, or open the detail screen with the stored
 * entry list. Registration in initView is undone in onDestroyView, so subscriptions last only
 * while the view exists.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabworkboard

import android.os.Handler
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.customcalendar.CalendarPickerCustomView
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.events.HideShimmerTimeKeeping
import com.cyretro.c.amis.events.ShowCalendarKeeping
import com.cyretro.c.amis.events.TimeSheetCalendarEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet.DetailTimeSheetFragment
import kotlinx.android.synthetic.main.fragment_tab_work_board.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * followWorking is not read here; it is passed unchanged to DetailTimeSheetFragment when an entry
 * is opened.
 */
class TabWorkBoardFragment (var followWorking : Boolean = true) : BaseFragment<TabWorkBoardPresenter>(),
    ITabWorkBoardContact.ITabWorkBoardView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_work_board
    }

    override fun getPresenter(): TabWorkBoardPresenter {
        return TabWorkBoardPresenter(this,compositeDisposable)
    }
    /**
     * This is empty until initData takes its non-empty path, so a detail screen opened before then
     * receives an empty list.
     */
    var detailDataList = arrayListOf<TimeSheetEntity>()


    override fun initView(view: View) {
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            EventBus.getDefault().register(this)
            // A placeholder view of the current month with a count of 0 and no entries, shown
            // until initData supplies the real period.
            calendar
                .init(currentMonthFirstDate.toDate(),currentMonthLastDate.toDate(),SimpleDateFormat("MMMM/yyyy", Locale("vi")), 0)
                .inMode(CalendarPickerCustomView.SelectionMode.SINGLE)
                .setCount(1, null)
        }catch (e: Exception){
            MISACommon.handleException(e)
        }


    }
    fun hideShimmer() {
        try {
                rlShimmer.gone()
            calendar.visible()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * Both bounds are recomputed from now on each read and keep the current time of day. On the
     * 15th of a 31-day month, this gives the 1st.
     */
    val currentMonthFirstDate: DateTime
        get() = DateTime.now().withDayOfMonth(1)

    val currentMonthLastDate: DateTime
        get() = DateTime.now().plusMonths(1).withDayOfMonth(1).minusDays(1)


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: HideShimmerTimeKeeping) {
        try {
            hideShimmer()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * If either the entries or the summary is missing, the calendar is drawn with a count of 0 and
     * the shimmer is hidden at once. Otherwise the shimmer stays up until a HideShimmerTimeKeeping
     * or ShowCalendarKeeping event hides it.
     */
    fun initData(detailData: ArrayList<TimeSheetEntity>?,count:Int,timeSheetEntity: TimeSheetSummaryEntity?,isRefresh :Boolean ){
        try {

            showShimmer()
        if (detailData.isNullOrEmpty() || timeSheetEntity == null){
            calendar
                .init(DateTimeUtil.getDateFromString(timeSheetEntity?.startDate).toDate(),DateTimeUtil.getDateFromString(timeSheetEntity?.endDate).toDate(),SimpleDateFormat("MMMM/yyyy", Locale("vi")),0)
                .inMode(CalendarPickerCustomView.SelectionMode.SINGLE)
                .setCount(0,detailData)
            hideShimmer()

        }else{
            // This stores the caller's list object itself, so the removeIf below also shrinks the
            // list later handed to the detail screen.
            detailDataList = detailData
            val startDate = DateTimeUtil.getDateFromString(timeSheetEntity.startDate).toDate()


            val endDate = DateTimeUtil.getDateFromString(timeSheetEntity.endDate).toDate()

            // Drop entries dated after the end of the period
            detailData.removeIf {

                // Dates that fail to parse are kept. Entries without a timeSheetDate are kept too.
                it.timeSheetDate?.let { date -> DateTimeUtil.convertStringToDate(date)?.after(endDate) }?:false
            }
            calendar
                .init(startDate,endDate,SimpleDateFormat("MMMM/yyyy", Locale("vi")),count)
                .inMode(CalendarPickerCustomView.SelectionMode.SINGLE)
                .setCount(count,detailData)
        }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }
    fun showShimmer() {
        try {
            rlShimmer.visibility = View.VISIBLE
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * Unlike the other view helpers, this is not wrapped in a try block, so a failure here reaches
     * the caller.
     */
    fun showNoData(){
        rlShimmer.gone()
        calendar.gone()
    }

    @Subscribe
    fun onEvent(event: ShowCalendarKeeping){
        try {
            showShimmer()
            // The subscriber uses the default posting thread mode, so Handler() binds to the
            // looper of whichever thread posted the event. The shimmer shows for 300 ms before the
            // calendar's final visibility is set.
            Handler().postDelayed({
                try {
                    hideShimmer()
                    if (event.isShow) {
                        // hideShimmer has just made the calendar visible, so only the false branch
                        // changes anything.
                        calendar.visibility = View.VISIBLE
                    } else {
                        calendar.visibility = View.GONE
                    }
                }catch (e: Exception){
                    MISACommon.handleException(e)
                }
            }, 300)
            }catch (e: Exception){
                MISACommon.handleException(e)
        }
        }
    @Subscribe
    fun onTimeSheetCalendarEvent(event: TimeSheetCalendarEvent) {
        try {
            // The calendar is hidden before DetailTimeSheetFragment is added to flRoot, and it
            // receives detailDataList as last filtered by initData.
            calendar.visibility = View.GONE
            navigator.addFragment(
                R.id.flRoot,
                DetailTimeSheetFragment.newInstance(
                    followWorking,
                    event.contentTimeSheetEntity,
                    event.timeSheetEntity,
                    detailDataList
                )
            )
        }catch (e : Exception){
            MISACommon.handleException(e)
        }

    }
    }
