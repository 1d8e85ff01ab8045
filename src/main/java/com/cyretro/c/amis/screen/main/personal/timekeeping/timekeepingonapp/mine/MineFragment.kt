/*
 * Drives a paged list screen whose filters all funnel into getData. initView picks the starting
 * filters, then wires the RecyclerView, the time popup, the status popup and swipe-to-refresh, and
 * finally requests the first page. getData turns the chosen TimeFilterEnum into a start and end
 * time through DateTimeUtil and asks the presenter for one page. The reply either replaces or
 * extends listData, which the adapter shares. pageIndex, loadGeneration, isProcessingLoadMore and
 * canLoadMore are shared between the scroll listener, the filter handlers and the reply callback.
 * MISACommon.isMisa() switches the time filter to whole years and adds status 0 to the status
 * choices.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.AdapterTimeKeepingRemote
import kotlinx.android.synthetic.main.fragment_my_time_keep.*
import java.util.Calendar

/**
 * Shows the user's own remote timekeeping entries, paged and filtered by a time range and an
 * approval status. Item taps go to onItemClickConsumer, which may receive null. A page that the
 * system re-creates through the no-argument constructor, after a rotation or a restored process,
 * lists the entries again, but its taps go nowhere, as the consumer can't be kept.
 */
class MineFragment(val onItemClickConsumer: (entity: TimeKeepRemoteEntity?) -> Unit = {}) :
    BaseFragment<MyTimeKeepPresenter>() {

    // The presenter is built with this fragment and the base class's compositeDisposable, and is
    // reached afterwards through mPresenter.
    override fun getPresenter(): MyTimeKeepPresenter {
        return MyTimeKeepPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_time_keep
    }

    var isLoadMore: Boolean = false
    // Blocks the scroll listener from starting another load. It is set when a fresh load starts or
    // a load-more fires, and cleared only when a reply of the current generation arrives.
    private var isProcessingLoadMore: Boolean = false
    // This is the same list instance handed to the adapter, so getData changes rows by mutating it
    // in place and then notifying the adapter.
    val listData = arrayListOf<TimeKeepRemoteEntity>()
    // Becomes false once a page comes back empty or with fewer than 20 entries. A fresh load
    // leaves it unchanged until its reply is handled.
    var canLoadMore = true
    private val startIndex = 1
    private var pageIndex = startIndex
    // Incremented on every fresh load, and each request captures the current value. A reply whose
    // captured value no longer matches is dropped. For example, a page-2 request sent under
    // generation 3 is ignored if a filter change has since moved the generation to 4.
    private var loadGeneration = 0
    // Status codes are 0 (recently saved, offered only when isMisa), 1 waiting approval, 2
    // approved and 3 rejected. Any other value is labelled and loaded as given, but shown as
    // waiting approval.
    var status = 1

    // When isMisa this holds a calendar year such as the current one; otherwise it holds a
    // TimeFilterEnum code.
    var timeEnumCode = TimeFilterEnum.TODAY.code

    lateinit var adapter: AdapterTimeKeepingRemote
    override fun initView(view: View) {
        try {
            if (MISACommon.isMisa()) {
                // The saved status is read before initRcv, because the adapter is built with the
                // current status.
                status = AppPreferences.getInt("MINE_FILTER_STATUS", 0)
                timeEnumCode = Calendar.getInstance().get(Calendar.YEAR)
            }
            initRcv()
            initTimeFilter()
            initStatusFilter()
            initSwipeToRefresh()
            // getData must come after initRcv, since its reply writes to the lateinit adapter.
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initRcv() {
        try {
            adapter = AdapterTimeKeepingRemote(
                status,
                false,
                { _, _ -> },
                false,
                listData,
                {
                    // Taps on rows go to the constructor's consumer; the adapter's other callbacks
                    // are left empty here.
                    onItemClickConsumer(it)
                },
                { }
            )
            rvData.adapter = adapter
            val manager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = manager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Worked example: with 40 items loaded, a last visible position of 19 gives 40
                    // <= 39, so nothing loads; at position 20, 40 <= 40 fires page 3. Right after
                    // a first page of exactly 20, any scroll qualifies, because 20 <= position +
                    // 20 always holds.
                    val total: Int = manager.itemCount
                    val loadMore: Int = manager.findLastVisibleItemPosition()
                    if (!isProcessingLoadMore) {
                        // Load the next page once the last visible item is within 20 of the end
                        if (total <= (loadMore + 20) && canLoadMore) {
                            getData(true)
                            // The flag is raised after getData has already bumped pageIndex, so
                            // later scroll events cannot request the same page twice.
                            isProcessingLoadMore = true
                        }
                    }

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // In year mode, the year is compared with the clock's current year Y: Y maps to THIS_YEAR, Y-1
    // to LAST_YEAR and Y+1 to NEXT_YEAR. Any other year falls back to TODAY, and so does any
    // unknown code in the other mode.
    private fun getTimeEnum(): TimeFilterEnum {
        return if (MISACommon.isMisa()) {
            val year = Calendar.getInstance().get(Calendar.YEAR)
            when {
                timeEnumCode == year -> TimeFilterEnum.THIS_YEAR
                timeEnumCode == (year - 1) -> TimeFilterEnum.LAST_YEAR
                timeEnumCode == (year + 1) -> TimeFilterEnum.NEXT_YEAR
                else -> TimeFilterEnum.TODAY
            }
        } else {
            when (timeEnumCode) {
                TimeFilterEnum.TODAY.code -> TimeFilterEnum.TODAY
                TimeFilterEnum.THIS_WEEK.code -> TimeFilterEnum.THIS_WEEK
                TimeFilterEnum.THIS_MONTH.code -> TimeFilterEnum.THIS_MONTH
                TimeFilterEnum.LAST_WEEK.code -> TimeFilterEnum.LAST_WEEK
                TimeFilterEnum.LAST_MONTH.code -> TimeFilterEnum.LAST_MONTH
                TimeFilterEnum.LAST_DAY.code -> TimeFilterEnum.LAST_DAY
                else -> TimeFilterEnum.TODAY
            }
        }
    }

    private fun initTimeFilter() {
        try {
            if (MISACommon.isMisa())
                // In year mode the label is simply the stored year number.
                tvTime.text = timeEnumCode.toString()
            else
                tvTime.text = when (timeEnumCode) {
                    TimeFilterEnum.TODAY.code -> getString(R.string.today)
                    TimeFilterEnum.LAST_DAY.code -> getString(R.string.last_day)
                    TimeFilterEnum.THIS_WEEK.code -> getString(R.string.this_week)
                    TimeFilterEnum.LAST_WEEK.code -> getString(R.string.last_week)
                    TimeFilterEnum.THIS_MONTH.code -> getString(R.string.this_month)
                    TimeFilterEnum.LAST_MONTH.code -> getString(R.string.last_month)
                    else -> getString(R.string.today)
                }

            tvTime.setOnClickListener {
                MISACommon.disableView(it)
                val popup = FilterOptionPopup(mActivity)
                popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        if (timeEnumCode != entity.code) {
                            // A null code from the popup falls back to the TODAY code. The label
                            // takes the option's display text, not the mapping above.
                            timeEnumCode = entity.code ?: TimeFilterEnum.TODAY.code
                            tvTime.text = entity.display
                            // Changing the range starts a fresh load from page 1, which also makes
                            // any reply still in flight stale.
                            getData(false)
                        }
                    }
                }
                if (MISACommon.isMisa()) {
                    // Year choices come from the presenter; the fixed list below is used only
                    // outside year mode.
                    popup.setData(mPresenter.getYearOptions())
                } else {
                    popup.setData(
                        arrayListOf(
                            ObjectPopup(
                                code = TimeFilterEnum.TODAY.code,
                                display = getString(R.string.today)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_DAY.code,
                                display = getString(R.string.last_day)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.THIS_WEEK.code,
                                display = getString(R.string.this_week)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_WEEK.code,
                                display = getString(R.string.last_week)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.THIS_MONTH.code,
                                display = getString(R.string.this_month)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_MONTH.code,
                                display = getString(R.string.last_month)
                            ),
                        )
                    )
                }
                // The popup opens under the label, offset down by the 6sdp dimension, and
                // MISACommon.dimBehind is applied after it is shown.
                popup.showAsDropDown(
                    tvTime,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initStatusFilter() {
        try {
            tvStatus.text = when (status) {
                0 -> if (MISACommon.isMisa()) getString(R.string.recent_saved) else getString(
                    R.string.waiting_approve
                )
                1 -> getString(R.string.waiting_approve)
                2 -> getString(R.string.approved)
                3 -> getString(R.string.rejected)
                else -> getString(R.string.waiting_approve)
            }
            tvStatus.setOnClickListener {
                MISACommon.disableView(it)
                val left = FilterPopupLeft(mActivity)
                left.width = ViewGroup.LayoutParams.WRAP_CONTENT
                left.height = ViewGroup.LayoutParams.WRAP_CONTENT
                left.onClickItem = object : FilterPopupLeft.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        if (status != entity.code) {
                            // A null code falls back to status 1, waiting approval.
                            status = entity.code ?: 1
                            tvStatus.text = entity.display
                            getData(false)
                            // The adapter receives the new status after the reload has been
                            // requested. The status is also persisted under MINE_FILTER_STATUS,
                            // which initView reads back only in year mode.
                            adapter.filterStatus = status
                            AppPreferences.setInt("MINE_FILTER_STATUS", status)
                        }
                    }
                }
                if (MISACommon.isMisa()) {
                    left.setData(
                        arrayListOf(
                            ObjectPopup(code = 0, display = getString(R.string.recent_saved)),
                            ObjectPopup(code = 1, display = getString(R.string.waiting_approve)),
                            ObjectPopup(code = 2, display = getString(R.string.approved)),
                            ObjectPopup(code = 3, display = getString(R.string.rejected)),
                        )
                    )
                } else {
                    left.setData(
                        arrayListOf(
                            ObjectPopup(
                                code = 1,
                                display = getString(R.string.waiting_approve)
                            ),
                            ObjectPopup(code = 2, display = getString(R.string.approved)),
                            ObjectPopup(code = 3, display = getString(R.string.rejected)),
                        )
                    )
                }
                left.showAsDropDown(
                    tvStatus,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(left)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initSwipeToRefresh() {
        try {
            swipeRefreshLayout.setOnRefreshListener {
                // The refresh spinner is hidden right away; the shimmer shown by getData signals
                // the load instead.
                swipeRefreshLayout.isRefreshing = false
                getData(isLoadMore = false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // A fresh load resets to page 1 and starts a new generation; a load-more only advances the
    // page. Both request pageIndex, status and the range bounds for the chosen period. The reply
    // callback then clears the shimmer and the load-more gate and updates the rows. Finally it
    // rewrites the status label with the total count.
    fun getData(isLoadMore: Boolean) {
        try {
            showShimmer()
            lnNoData.visibility = View.GONE
            if (!isLoadMore) {
                pageIndex = startIndex
                isProcessingLoadMore = true
                loadGeneration += 1
            } else
                pageIndex++
            val requestGeneration = loadGeneration
            // startTime and endTime are force-unwrapped, so a null bound throws inside this
            // callback rather than sending a request.
            DateTimeUtil.getTimeFilterByEnum(getTimeEnum()) { startTime, endTime ->
                mPresenter.getListTimeKeepRemote(
                    pageIndex,
                    status,
                    startTime!!.time,
                    endTime!!.time
                ) { list, total ->
                    if (requestGeneration != loadGeneration) return@getListTimeKeepRemote
                    hideShimmer()
                    isProcessingLoadMore = false
                    // When a later page comes back empty, the rows already shown stay in place and
                    // only further paging stops.
                    if (list.isEmpty()) {
                        canLoadMore = false
                        // pageIndex is read when the reply arrives, and page 1 means replace
                        // rather than append.
                        if (pageIndex == startIndex) {
                            lnNoData.visibility = View.VISIBLE
                            listData.clear()
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        lnNoData.visibility = View.GONE
                        if (pageIndex == startIndex) {
                            listData.clear()
                            listData.addAll(list)
                            adapter.notifyDataSetChanged()
                        } else {
                            listData.addAll(list)
                            // itemCount is read after addAll, so subtracting list.size gives the
                            // first new position, assuming the adapter counts the shared listData.
                            // For example, 20 old rows plus 20 new rows give start 20 and count
                            // 20.
                            adapter.notifyItemRangeInserted(
                                adapter.itemCount - list.size,
                                list.size
                            )
                        }
                        // A full page of 20 or more allows another load-more; a page of, say, 13
                        // is taken as the last one.
                        canLoadMore = list.size >= 20
                    }
                    // The label becomes the status name followed by the total in parentheses. A
                    // null or non-positive total shows as 0, for example "Approved (0)".
                    tvStatus.text =
                        String.format(
                            "%s (%s)", when (this.status) {
                                0 -> if (MISACommon.isMisa()) getString(R.string.recent_saved) else getString(
                                    R.string.waiting_approve
                                )
                                1 -> getString(R.string.waiting_approve)
                                2 -> getString(R.string.approved)
                                3 -> getString(R.string.rejected)
                                else -> getString(R.string.waiting_approve)
                            }, if ((total ?: 0) <= 0) 0 else total
                        )
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun showShimmer() {
        try {
            // Posting to the main looper lets this be called from any thread, but the shimmer
            // becomes visible only after the current main-thread work finishes.
            Handler(Looper.getMainLooper()).post {
                shimmer.visibility = View.VISIBLE
                shimmer.startShimmer()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    fun hideShimmer() {
        // Unlike showShimmer, this sets visibility directly without posting, so it has to be
        // called on the main thread.
        shimmer.visibility = View.GONE
    }
}
