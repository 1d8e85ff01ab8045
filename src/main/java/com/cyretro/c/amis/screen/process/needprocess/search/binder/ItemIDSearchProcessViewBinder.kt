/*
 * Shows the process-ID section of a search result list as a header with a nested list that first
 * previews a few matches and can grow in steps. The binder's fields are the shared state:
 * listProcess holds all matches, listProcessPreview holds the slice now shown, and
 * previewItemQuantity caps that slice. Binding a row copies the entity's expand flag, builds a
 * fresh ItemAllAdapter, fills the preview, then sends either the full or the preview list to the
 * adapter. A "view more" click raises the cap by five and rebuilds the preview, and row clicks in
 * the nested list go out through the callback's viewUserInfo.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.c.amis.customview.recycleviews.LinearLayoutManagerDisableScroll
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_id_process.view.*

class ItemIDSearchProcessViewBinder(
    val keySearch: String,
    val consumer: ItemIDSearchProcessCallBack? = null
) :
    ItemViewBinder<ProcessEntity, ItemIDSearchProcessViewBinder.ViewHolder>() {
    // Replaced on every bind that runs initRv, so it points at the adapter of the row bound most
    // recently.
    var adapterSearch: ItemAllAdapter? = null
    var isExpand = false
    // Lives on the binder, not the holder, so a raised cap carries over to later binds and to
    // every holder.
    private var previewItemQuantity = 5
    var listProcess = arrayListOf<ProcessEntity>()

    var listProcessPreview = arrayListOf<ProcessEntity>()

    interface ItemIDSearchProcessCallBack {
        fun refresh()
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(item: ProcessEntity)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            holder.bind(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_id_process, parent, false)
        return ViewHolder(view)
    }

    // Inner so it can read and change the binder's lists, cap and callback directly.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entity: ProcessEntity) {
            try {
                Log.e("ListProcess", "${listProcess.size}")
                // With no matches the nested list is not set up, and adapterSearch keeps whatever
                // it held before, possibly null, so later loadMoreList calls update nothing or an
                // older adapter.
                if (listProcess.isNotEmpty()) {
                    // Taken from the entity so setUpItems can decide between the full list and the
                    // preview.
                    isExpand = entity.isExpand
                    initRv()
                }
                initEvent()
                itemView.tvTitleHeader.text = itemView.context.getString(R.string.id_process)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        private fun initRv() {
            val layoutManager =
                LinearLayoutManagerDisableScroll(itemView.context)
            layoutManager.setScrollEnabled(false)
            itemView.rvData.layoutManager = layoutManager
            adapterSearch = ItemAllAdapter(
                itemView.context, keySearch
            ) {
                consumer?.viewUserInfo(it)
            }
            itemView.rvData.adapter = adapterSearch
            // Must run before setUpItems, which reads listProcessPreview when not expanded.
            initDummyData()
            setUpItems()
        }

        private fun initDummyData() {
            listProcessPreview.clear()
            // Copies at most the first previewItemQuantity items, for example 3 of 3 or 5 of 12 at
            // the default cap.
            for (i in listProcess.indices) {
                if (i >= previewItemQuantity) break
                listProcessPreview.add(listProcess[i])
            }
            // With the default cap, 5 matches hide the button and 6 show it; setUpItems hides it
            // again when expanded.
            itemView.tvViewMore.visibility =
                if (listProcess.size <= previewItemQuantity) View.GONE else View.VISIBLE

        }

        private fun initEvent() {
            itemView.tvViewMore.setOnClickListener {
                MISACommon.disableView(it)
                itemView.tvViewMore.isClickable = false
                // Trace with 12 matches: the first click shows 10 and keeps the button, the second
                // sets the cap to 15, shows all 12, and the size check hides it.
                previewItemQuantity += 5
                loadMoreList()
                if (listProcessPreview.size == listProcess.size) {
                    itemView.tvViewMore.gone()
                } else {
                    itemView.tvViewMore.visible()
                }
            }
        }

        private fun loadMoreList() {
            try {
                listProcessPreview.clear()
                listProcess.forEachIndexed { index, it ->
                        if (index < previewItemQuantity) {
                            listProcessPreview.add(it)
                        } else {
                            // This only ends the current lambda call, so every index is still
                            // visited and items past the cap are simply not added.
                            return@forEachIndexed
                        }

                }
                adapterSearch?.setNewData(listProcessPreview)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

        private fun setUpItems() {
            try {
                if (isExpand) {
                    // Expanded rows show every match and no button, whatever the cap is.
                    adapterSearch?.setNewData(listProcess)
                    itemView.tvViewMore.gone()
                } else {
                    adapterSearch?.setNewData(listProcessPreview)
                }
                itemView.tvViewMore.text = itemView.context.getString(R.string.view_more)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }
    }
}
