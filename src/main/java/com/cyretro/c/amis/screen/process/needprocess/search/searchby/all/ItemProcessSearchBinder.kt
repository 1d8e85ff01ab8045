/*
 * Binds one section row of process search results whose inner list shows a preview of processes
 * and grows on each tap of a view-more link. The lists, the preview count, the expand flag and the
 * adapter are fields of the binder rather than the holder, so every holder it creates shares them.
 * On bind, the holder copies the item's expand flag, builds a new adapter, fills the preview from
 * the start of listProcess and shows either the full list or the preview. Taps on inner rows go to
 * the consumer as viewUserInfo.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.all

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.LinearLayoutManagerDisableScroll
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByProcess
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.needprocess.search.binder.ItemProcessAdapter
import kotlinx.android.synthetic.main.item_id_process.view.*

class ItemProcessSearchBinder(
    val keySearch: String,
    val consumer: ItemProcessSearchCallBack? = null
) :
    ItemViewBinder<SearchProcessEntityByProcess, ItemProcessSearchBinder.ViewHolder>() {
    /**
     * Số lượng dữ liệu mặc định là 5 khi xem trước
     */
    private var previewItemQuantity = 5

    // Full result list; nothing in this class fills it, and bind leaves the inner list untouched
    // while it is empty.
    var listProcess: ArrayList<SearchProcessEntityByProcess> = arrayListOf()
    // Holds the first previewItemQuantity entries of listProcess and is rebuilt from scratch by
    // initDummyData and loadMoreList.
    var listProcessPreview: ArrayList<SearchProcessEntityByProcess> = arrayListOf()

    var adapterSearch: ItemProcessAdapter? = null

    var isExpand: Boolean = false


    override fun onBindViewHolder(holder: ViewHolder, item: SearchProcessEntityByProcess) {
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

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entity: SearchProcessEntityByProcess) {
            try {
                itemView.rvData.setPadding(
                    itemView.resources.getDimensionPixelOffset(R.dimen.padding_16dp),
                    0,
                    0,
                    0
                )
                if (listProcess.isNotEmpty()) {
                    // The expand state comes from the bound item, but it is stored on the binder,
                    // so it is shared by all holders.
                    isExpand = entity.isExpand
                    initRv()
                }

                initEvent()
                itemView.tvTitleHeader.text = itemView.context.getString(R.string.Process)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }


        private fun initEvent() {
            itemView.tvViewMore.setOnClickListener { v ->
                MISACommon.disableView(v)
                itemView.tvViewMore.isClickable = false
                // Each tap grows the window by five. With 12 items, taps move it from 5 to 10 to
                // 15, and at 15 the preview holds all 12, so the link is hidden. The count is
                // never reset, so it carries into later binds.
                previewItemQuantity += 5

                loadMoreList()
                if (listProcessPreview.size == listProcess.size)
                    itemView.tvViewMore.gone()
                else
                    itemView.tvViewMore.visible()
            }
        }

        private fun initRv() {
            // The inner list does not scroll on its own, so its rows scroll with the outer list.
            itemView.rvData.layoutManager = LinearLayoutManagerDisableScroll(itemView.context).apply { setScrollEnabled(false) }
            adapterSearch = ItemProcessAdapter(itemView.context,keySearch) { entity ->
               consumer?.viewUserInfo(entity)
            }
            itemView.rvData.adapter = adapterSearch

            initDummyData()
            // Must run after initDummyData, because the collapsed branch passes the preview list
            // that initDummyData has just filled.
            setUpItems()
        }

        private fun setUpItems() {
            try {
                if (isExpand) {
                    adapterSearch?.setNewData(listProcess)
                    // The expanded state shows every row, so this overrides the visibility that
                    // initDummyData set.
                    itemView.tvViewMore.gone()
                } else {
                    adapterSearch?.setNewData(listProcessPreview)
                }

                itemView.tvViewMore.text = itemView.context.getString(R.string.view_more)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        private fun loadMoreList() {
            try {
                listProcessPreview.clear()
                // Copies the indices below previewItemQuantity; a count larger than the size
                // copies the whole list.
                for (i in listProcess.indices) {
                    if (i < previewItemQuantity) {
                        listProcessPreview.add(listProcess[i])
                    } else {
                        break
                    }
                }

                adapterSearch?.setNewData(listProcessPreview)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        private fun initDummyData() {
            listProcessPreview.clear()
            for (i in listProcess.indices) {
                if (i < previewItemQuantity) {
                    listProcessPreview.add(listProcess[i])
                } else {
                    break
                }
            }

            // Shown only while items remain beyond the preview, so with exactly 5 items and a
            // count of 5 it stays gone.
            itemView.tvViewMore.visibility =
                if (listProcess.size > previewItemQuantity) View.VISIBLE else View.GONE
        }
    }

    interface ItemProcessSearchCallBack {

        fun refresh()
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(item: SearchProcessEntityByProcess)
    }
}
