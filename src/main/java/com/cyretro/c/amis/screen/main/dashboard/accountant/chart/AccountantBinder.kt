/*
 * Binds one ItemAccountant into a card of a multitype list. The card is hidden unless isShowReport
 * is set. Otherwise it shows a spinner according to isShowLoading, and then either ten summary
 * rows or a no-data label. Each bind also rereads the cached filter from preferences into
 * cacheAccountant, while onCreateViewHolder gives the inner RecyclerView its vertical layout
 * manager once per holder.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.accountant.CacheAccountant

class AccountantBinder : ItemViewBinder<ItemAccountant, AccountantBinder.ViewHolder>() {
    /**
     * Checked on every bind; when false the whole card is set to GONE and nothing else is touched.
     */
    var isShowReport = true
    /**
     * Controls only the progress spinner; the rows and the no-data label are handled separately.
     */
    var isShowLoading = true
    private lateinit var accountantAdapter: AccountantAdapter

    override fun onBindViewHolder(holder: ViewHolder, item: ItemAccountant) {
        if (isShowReport) {
            holder.itemView.visibility = View.VISIBLE
            val cacheAccountantString =
                AppPreferences.getString("CACHE_ACCOUNTANT")
            // Refreshes cacheAccountant from the stored JSON on each visible bind, before the rows
            // are built.
            cacheAccountant =
                MISACommon.convertJsonToObject(
                    cacheAccountantString ?: "",
                    CacheAccountant::class.java
                )
            // A fresh adapter is built on every bind, and it is attached to the list only when
            // report data is present.
            accountantAdapter = AccountantAdapter()
            holder.itemView.findViewById<ProgressBar>(R.id.progress).visibility =
                if (isShowLoading) View.VISIBLE else View.GONE
            // Builds ten fixed rows in display order, and any missing amount is shown as 0.
            item.data?.let { data ->
                accountantAdapter.list = arrayListOf(
                    Item("Tiền mặt", data.amountCA ?: 0.0),
                    Item("Tiền gửi", data.amountBA ?: 0.0),
                    Item("Tiền gửi tiết kiệm ngân hàng", data.moneySavedInBank ?: 0.0),
                    Item(
                        "Tổng tiền", data.totalAmount ?: 0.0
                    ),
                    Item("Doanh thu", data.amountReceipt ?: 0.0),
                    Item("Chi phí", data.amountPayment?:0.0),
                    Item(
                        "Lợi nhuận trước thuế",
                        data.totalAmountReceiptOnTax ?: 0.0
                    ),
                    Item("Lãi ròng tạm tính", data.totalAmountProfit ?: 0.0),
                    Item("Phải thu", data.receipt ?: 0.0),
                    Item("Phải trả",data.payment ?: 0.0)
                )
                holder.itemView.findViewById<RecyclerView>(R.id.rcv).adapter = accountantAdapter
                holder.itemView.findViewById<RecyclerView>(R.id.rcv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            } ?: run {
                holder.itemView.findViewById<RecyclerView>(R.id.rcv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            }
        } else {
            holder.itemView.visibility = View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        /**
         * The layout manager is set here once per holder; the adapter attached here is replaced on
         * the next bind that has data.
         */
        return ViewHolder(inflater.inflate(R.layout.item_accountant, parent, false)
            .apply {
                findViewById<RecyclerView>(R.id.rcv).layoutManager =
                    LinearLayoutManager(parent.context, RecyclerView.VERTICAL, false)
                accountantAdapter = AccountantAdapter()
                findViewById<RecyclerView>(R.id.rcv).adapter = accountantAdapter

            }
        )
    }

    /**
     * Assigned only on binds where isShowReport is true; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cacheAccountant: CacheAccountant
}
