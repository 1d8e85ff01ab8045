/*
 * Shows timesheet days as one scrolling list. initData takes the day entities, drops days after
 * today under the rules below, and flattens each remaining day into a date header string followed
 * by its parsed entry rows. MultiTypeAdapter sends strings to the header holder and
 * ContentTimeSheetEntity items to the content holder, so list order alone decides which rows sit
 * under which header. The check-in switch toggles detail display on the content holder, and
 * tapping a row opens DetailTimeSheetFragment.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter.ContentDetailTimeSheetViewHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter.HeaderDetailTimeSheetViewHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet.DetailTimeSheetFragment
import kotlinx.android.synthetic.main.fragment_tab_public_details.*
import org.joda.time.DateTime

/**
 * followWorking shows or hides the toggle and is passed on to the content holder and to
 * DetailTimeSheetFragment.
 */
class TabPublicDetailsFragment(var followWorking: Boolean = true) : BaseFragment<TabPublicDetailsPresenter>(),
    ITabPublicDetailsContact.ITabPublicDetailsView {
    var contentDetailTimeSheetViewHolder: ContentDetailTimeSheetViewHolder? = null
    var headerDetailTimeSheetViewHolder: HeaderDetailTimeSheetViewHolder? = null
    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    var items: ArrayList<Any> = ArrayList()
    /**
     * Holds the same list object that initData received, so the removeIf below also filters this
     * list, which is later handed to DetailTimeSheetFragment.
     */
    var detailDataList: ArrayList<TimeSheetEntity> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_public_details
    }

    override fun getPresenter(): TabPublicDetailsPresenter {
        return TabPublicDetailsPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            initRecyclerView()
            initListenter()
            // Must follow initRecyclerView, because the holder is null until that call creates it.
            contentDetailTimeSheetViewHolder?.following = followWorking
            toggle.visibility = if (followWorking) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListenter() {
        try {
            swCheckIn.setOnCheckedChangeListener { view, isChecked ->
                contentDetailTimeSheetViewHolder?.isShowDetail = isChecked
                adapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecyclerView() {
        try {
            rvData.layoutManager = LinearLayoutManager(context)
            rvData.setHasFixedSize(true)
            headerDetailTimeSheetViewHolder = HeaderDetailTimeSheetViewHolder()
            contentDetailTimeSheetViewHolder = ContentDetailTimeSheetViewHolder()
            // On a row tap, pushes the detail screen into flRoot with the tapped entry, its parent
            // day and the whole filtered day list.
            contentDetailTimeSheetViewHolder?.consumer = { it: ContentTimeSheetEntity ->
                val isDetailCnB = activity is DetailCnBActivity
                navigator.addFragment(
                    R.id.flRoot, DetailTimeSheetFragment.newInstance(
                        followWorking,
                        it, it.timeSheetEntity, detailDataList
                    )
                )
            }
            // The holders were created just above, so the non-null assertions cannot fail here.
            adapter.register(String::class.java, headerDetailTimeSheetViewHolder!!)
            adapter.register(ContentTimeSheetEntity::class.java, contentDetailTimeSheetViewHolder!!)
            adapter.items = items
            rvData.adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * A null argument keeps the previous detailDataList but still clears the rows, leaving an
     * empty list on screen.
     */
    fun initData(detailData: ArrayList<TimeSheetEntity>?) {
        try {
            detailData?.let {
                detailDataList = it
            }

            items.clear()
            // removeIf exists only from API 24, so on older devices future days are not filtered
            // out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Drop days after today, unless auto check-in applies to them
                detailData?.removeIf {
                    // Dates are compared as yyyyMMdd integers, which sort the same way as the
                    // dates, and a null date becomes 0, so it never counts as future.
                    val isFuture = (it.timeSheetDate?.let { date ->
                        Integer.parseInt(DateTimeUtil.convertDateTime(date, "yyyyMMdd"))
                    } ?: 0) > Integer.parseInt(
                        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "yyyyMMdd")
                    )
                    // Removes a future day whenever isMisa() is true; otherwise it is removed only
                    // if isAutoCheckInFuture is not true, which also covers null.
                    isFuture && it.isAutoCheckInFuture != true && !MISACommon.isMisa()
                            || isFuture && MISACommon.isMisa()
                }
            }
            detailData?.forEach {
                // Days without timeSheetData get neither a header nor rows.
                if (it.timeSheetData != null) {
                    // If the date cannot be formatted, the day's rows are still added but appear
                    // under the previous header.
                    it.timeSheetDate?.let { it1 ->
                        DateTimeUtil.convertDateTime(
                            it1, "EEEE, dd/MM"
                        )?.let { x -> items.add(x) }
                    }
                    val list: ArrayList<ContentTimeSheetEntity>? = MISACommon.convertJsonToList(
                        it.timeSheetData
                            ?: "", object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                    )
                    // Each row gets the summary flag and a link back to its day, which the click
                    // consumer passes on as the parent entity.
                    list?.forEach { item ->
                        item.apply {
                            isTimeSheetSummaryType = it.isTimeSheetSummaryType
                            timeSheetEntity = it
                        }
                        items.add(item)
                    }

                }


            }
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
