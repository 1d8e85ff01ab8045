/*
 * Shows a scrollable list of day groups of remote timekeeping records and opens an attachment
 * detail screen when a record is tapped. initView wires the back button and the list, then
 * schedules the presenter's getTimeKeepingRemote about 300 ms later. The presenter fetches the
 * records, groups them by day and calls back viewDetailWorkingShift, which copies the presenter's
 * list into the adapter. The pending load is cancelled in onDestroyView so it cannot fire after
 * the view is gone.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.viewholder.HistoryTimeSheetTitleViewHolder
import kotlinx.android.synthetic.main.fragment_history_time_sheet.*
import java.io.File

class HistoryTimeSheetFragment : BaseFragment<HistoryTimeSheetPresenter>(), IHistoryTimeSheetContact.IHistoryTimeSheetView {
    var isManagerConfirmTimekeeping: Boolean = false
    /**
     * Set by newInstance but replaced by the presenter's list each time viewDetailWorkingShift
     * runs, so the list actually displayed comes from the presenter.
     */
    var listData: List<HistoryTimeKeepRemoteData>? = null

    companion object {
        fun newInstance(isManagerConfirmTimekeeping: Boolean, listData: List<HistoryTimeKeepRemoteData>? = null): HistoryTimeSheetFragment {
            val historyTimeSheetFragment = HistoryTimeSheetFragment()
            historyTimeSheetFragment.listData = listData
            historyTimeSheetFragment.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
            return historyTimeSheetFragment
        }
    }

    override fun getPresenter(): HistoryTimeSheetPresenter = HistoryTimeSheetPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_history_time_sheet
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    var captureImageFile: File? = null
    private var loadHandler: Handler? = null
    /**
     * Kept as a single instance so that onDestroyView can remove exactly this pending callback
     * from loadHandler.
     */
    private val loadRunnable = Runnable { mPresenter.getTimeKeepingRemote() }

    private fun initListener() {
        try {
            ivBack.setOnClickListener { fragmentManager?.popBackStack() }

            // An empty listener still makes the header clickable, so taps on it are consumed
            // instead of reaching views behind it.
            rlTop.setOnClickListener { }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            rcvData.layoutManager = LinearLayoutManager(context)
            rcvData.setHasFixedSize(true)
            val historyTimeSheetTitleViewHolder = HistoryTimeSheetTitleViewHolder()
            // Tapping a record inside a day group hands that record's entity to
            // openDetailAttachment.
            historyTimeSheetTitleViewHolder.consumer = { openDetailAttachment(it) }
            adapter.register(HistoryTimeKeepRemoteData::class.java, historyTimeSheetTitleViewHolder)
            rcvData.adapter = adapter
            // Delays the first fetch by 300 ms after the list is set up; the no-argument Handler
            // binds to the calling thread's looper.
            loadHandler = Handler().apply { postDelayed(loadRunnable, 300) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun openDetailAttachment(data: TimeKeepRemoteEntity) {
        try {
            // Remembers the selected record in the presenter before navigating away.
            mPresenter.timeKeepRemoteEntity = data
            val fragment = DetailAttachmentFragment.newInstance(toMe = false, showSender = false, timeKeepRemoteEntity = data, fromHistoryTimeSheet = true)
            navigator.addFragment(R.id.flRoot, fragment = fragment, dismissCurrentFragment = true, animationType = 1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        loadHandler?.removeCallbacks(loadRunnable)
        loadHandler = null
        super.onDestroyView()
    }

    override fun initView(view: View) {
        try {
            initListener()
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun viewDetailWorkingShift(workShift: WorkingShift?) {
        try {
            listData = mPresenter.listData
            // The cast holds because the presenter declares its listData as an ArrayList; the
            // workShift argument is not used here.
            adapter.items = listData as ArrayList<HistoryTimeKeepRemoteData>
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
