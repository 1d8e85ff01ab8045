/*
 * Shows a list of payment advances in a RecyclerView, one row per PaymentAdvanceEntity with its
 * name and its total grouped by thousands. The caller owns mList and the click callback, and
 * tapping a row hands back the entity and its position. Rows in the DELETE state stay in the list
 * but are collapsed to GONE.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.c.amis.data.enums.EntityState

import java.text.DecimalFormat

class MoneyAdvanceAdapter(
    var mList: ArrayList<PaymentAdvanceEntity>,
    var clicked: (PaymentAdvanceEntity, position: Int) -> Unit
) :
    RecyclerView.Adapter<MoneyAdvanceAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val paymentAdvance = mList[position]
            holder.tvName.text = paymentAdvance.paymentName ?: ""
            // The pattern groups digits in threes and drops decimals, so 1234567.8 becomes
            // "1,234,568" in a locale that uses commas; the separator follows the default locale.
            holder.tvValue.text = DecimalFormat("#,###").format(paymentAdvance.totalPrice)
            holder.itemView.setOnClickListener {
                // The position is the one captured when the row was bound, so it can be stale if
                // the list changes without a rebind.
                clicked.invoke(paymentAdvance, position)
            }
            // Deleted entries stay in the list but are hidden
            holder.itemView.findViewById<LinearLayout>(R.id.llItem).visibility =
                when (paymentAdvance.state) {
                    EntityState.DELETE -> View.GONE
                    else -> View.VISIBLE
                }

        } catch (e: Exception) {
            // Any failure while binding goes to the shared handler, which can leave the row partly
            // filled.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_money_advance, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvTittle)
        val tvValue: TextView = itemView.findViewById(R.id.tvValue)
    }

}
