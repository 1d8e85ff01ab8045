/*
 * Shows a popup list of four time filters (today, tomorrow, this week, this month) and reports the
 * one the user picks. initView sets up the list and its adapter, then fills it through getOption,
 * which marks the entry whose code matches currentFilter. setCurrentItem rebuilds the options to
 * highlight a different entry. Tapping an entry passes it to onClickItem and closes the popup.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter.NotificationDetailFilterAdapter
import java.util.ArrayList

/**
 * Cau hinh Loc du lieu trong popup
 */
class NotificationDetailFilterPopup(
    context: Context,
    private var currentFilter: ObjectPopup,
    private var onClickItem: ((item: ObjectPopup) -> Unit)? = null
) : BasePopupWindow(context) {

    lateinit var adapter: NotificationDetailFilterAdapter

    /**
     * Builds new option objects on each call, so selection flags never carry over from an earlier
     * call. On any exception it reports through handleException and returns an empty list, which
     * leaves the popup with no options.
     */
    private fun getOption(): ArrayList<ObjectPopup> {
        try {
            val options = listOf(
                TimeFilterEnum.TODAY,
                TimeFilterEnum.TOMORROW,
                TimeFilterEnum.THIS_WEEK,
                TimeFilterEnum.THIS_MONTH
            ).map { i ->
                ObjectPopup(
                    code = i.code,
                    display = context.getString(i.title) ?: ""
                )
            } as ArrayList<ObjectPopup>
            // Only the first entry with a matching code is marked. If currentFilter's code matches
            // none of the four, no entry is selected.
            options.firstOrNull { it.code == currentFilter.code }?.isSelected = true
            return options
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return arrayListOf()
        }
    }

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvPopupList)
                .layoutManager = LinearLayoutManager(rootView.context)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).setHasFixedSize(true)
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).overScrollMode =
                View.OVER_SCROLL_NEVER
            adapter =
                NotificationDetailFilterAdapter(rootView.context) { item: ObjectPopup? ->
                    item?.let { onClickItem?.invoke(it) }
                    // The popup closes on every tap, even when the item is null and onClickItem is
                    // skipped.
                    dismiss()
                }
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).adapter = adapter
            setData(getOption())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setCurrentItem(currentItem: ObjectPopup): NotificationDetailFilterPopup {
        // Options arrive with currentFilter already marked, so each entry is reset to match
        // currentItem only.
        val options = getOption()
        options.forEach {
            it.isSelected = it.code == currentItem.code
        }
        setData(options)
        // Returns the popup itself so the call can be chained.
        return this
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<ObjectPopup>) {
        try {
            // adapter is lateinit, so a call made before initView throws here, and the catch below
            // reports it instead.
            adapter.setData(data)
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_notification_detail_filter
    }
}
