/*
 * MultiType binder for one section of process search results: a "title_process" header above a
 * nested RecyclerView that lists listProcess through ItemTitleAdapter. It shows the first
 * previewItemQuantity entries, and a "view more" link adds five more per tap until all are shown.
 * listProcess, listProcessPreview, previewItemQuantity, isExpand and adapterSearch belong to the
 * binder, not the holder, so every holder it creates shares them. listProcess must be filled
 * before a bind; bind then runs initRv (initDummyData, then setUpItems) and initEvent.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.LinearLayoutManagerDisableScroll
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByTitle
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible

import java.util.ArrayList

class ItemTitleSearchBinder(
    val keySearch: String,
    val consumer: ItemTitleSearchCallBack? = null
) :
    ItemViewBinder<SearchProcessEntityByTitle, ItemTitleSearchBinder.ViewHolder>() {
    /**
     * Replaced with a fresh adapter every time initRv runs.
     */
    var adapterSearch: ItemTitleAdapter? = null
    /**
     * Copied from the bound item in bind, only when listProcess is non-empty.
     */
    var isExpand = false
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_id_process, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: SearchProcessEntityByTitle) {
        try {
            holder.bind(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Grows by 5 per "view more" tap. initDummyData reads the current value, so a rebind keeps the
     * count already reached.
     */
    private var previewItemQuantity = 5
    var listProcess: ArrayList<SearchProcessEntityByTitle> = arrayListOf()
    var listProcessPreview: ArrayList<SearchProcessEntityByTitle> = arrayListOf()

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private fun initRv() {
            itemView.apply {
                val rvData = findViewById<RecyclerView>(R.id.rvData).apply {
                    layoutManager = LinearLayoutManagerDisableScroll(itemView.context).apply {
                        setScrollEnabled(false)
                    }
                }
                // Taps on nested rows go to consumer.viewUserInfo. With a null consumer they are
                // dropped.
                adapterSearch =
                    ItemTitleAdapter(
                        context,
                        keySearch,
                        listener = {
                            consumer?.viewUserInfo(it)
                        }
                    )
                rvData.adapter = adapterSearch
                // The preview must be rebuilt before setUpItems, because the collapsed branch
                // hands listProcessPreview to the adapter.
                initDummyData()
                setUpItems()
            }
        }

        private fun initDummyData() {
            listProcessPreview.clear()
            // Copies the first previewItemQuantity items. With 12 items and quantity 5, indices
            // 0–4 are kept. return@forEachIndexed only skips the add, and the loop still walks the
            // rest.
            listProcess.forEachIndexed { index, staff ->
                if (index >= previewItemQuantity) {
                    return@forEachIndexed
                }
                listProcessPreview.add(staff)
            }

            // The link hides when everything fits: 5 items with quantity 5 hides it, while 6 items
            // shows it.
            itemView.findViewById<TextView>(R.id.tvViewMore).visibility =
                if (listProcess.size <= previewItemQuantity) View.GONE else View.VISIBLE
        }

        private fun initEvent() {
            itemView.apply {
                // Example with 12 items: the first tap raises the quantity to 10, the preview
                // holds 10 and the link stays. The second tap raises it to 15, the preview holds
                // all 12 (equal to the list size) and the link is hidden.
                findViewById<TextView>(R.id.tvViewMore).setOnClickListener {
                    MISACommon.disableView(it)
                    findViewById<TextView>(R.id.tvViewMore).isClickable = false
                    previewItemQuantity += 5
                    loadMoreList()
                    val viewMore = findViewById<TextView>(R.id.tvViewMore)
                    viewMore.apply {
                        if (listProcessPreview.size == listProcess.size) {
                            gone()
                        } else {
                            visible()
                        }
                    }
                }

            }
        }

        // Same slicing as initDummyData, but the result is also pushed to the adapter so the
        // nested list grows in place.
        private fun loadMoreList() {
            try {
                listProcessPreview.clear()
                listProcess.forEachIndexed { index, staff ->
                    if (index >= previewItemQuantity) {
                        return@forEachIndexed
                    }
                    listProcessPreview.add(staff)
                }
                adapterSearch?.setNewData(listProcessPreview)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        private fun setUpItems() {
            itemView.apply {
                try {
                    // Expanded shows the full list and hides the link. Collapsed keeps the
                    // visibility chosen by initDummyData. Either way the link text is reset to
                    // view_more.
                    if (isExpand) {
                        adapterSearch?.setNewData(listProcess)
                        findViewById<TextView>(R.id.tvViewMore).gone()


                    } else {
                        adapterSearch?.setNewData(listProcessPreview)
                    }
                    findViewById<TextView>(R.id.tvViewMore).text =
                        context.getString(R.string.view_more)

                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

        }

        fun bind(item: SearchProcessEntityByTitle) {
            try {
                itemView.apply {
                    // With an empty listProcess, no adapter is attached and isExpand keeps its old
                    // value. Only the click handler and header are set.
                    if (listProcess.isNotEmpty()) {
                        isExpand = item.isExpand
                        initRv()
                    }

                    // Runs on every bind and replaces the previous click listener on the link.
                    initEvent()
                    findViewById<TextView>(R.id.tvTitleHeader).text =
                        context.getString(R.string.title_process)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    /**
     * Of these callbacks, this binder only calls viewUserInfo, for a tap on a nested row.
     */
    interface ItemTitleSearchCallBack {
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(item: SearchProcessEntityByTitle)
        fun refresh()
    }

}
