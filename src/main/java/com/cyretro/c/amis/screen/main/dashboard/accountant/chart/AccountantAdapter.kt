/*
 * Shows a vertical list of name and amount rows, each inflated from item_accountant_item. Each
 * amount is formatted with DecimalFormat and coloured by its sign. The list is assigned from
 * outside before the adapter is attached, and any error while binding goes to
 * MISACommon.handleException instead of crashing.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import java.text.DecimalFormat

class AccountantAdapter : RecyclerView.Adapter<AccountantAdapter.ViewHolder>() {
    var list: ArrayList<Item>? = arrayListOf()
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_accountant_item, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Groups thousands and keeps at most two decimals, dropping trailing zeros. With a US
            // default locale, 1234567.891 becomes 1,234,567.89 and 5.0 becomes 5; other locales
            // use their own separators.
            val df = DecimalFormat("#,###,###.##")
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvLeft).text = list?.get(position)?.name
                val valueStr = df.format(list?.get(position)?.value).toString()
                // A negative amount is shown in red inside parentheses with its minus sign
                // stripped, so -1500 becomes (1,500). Zero and positive amounts are shown in black
                // as formatted.
                if (list?.get(position)?.value!! < 0) {
                    findViewById<TextView>(R.id.tvRight)
                        .setTextColor(ContextCompat.getColor(context, R.color.red))
                    findViewById<TextView>(R.id.tvRight).text =
                        String.format("(%s)",
                            valueStr.replace("-", "")
                        )
                } else {
                    findViewById<TextView>(R.id.tvRight)
                        .setTextColor(ContextCompat.getColor(context, R.color.black))
                    findViewById<TextView>(R.id.tvRight).text = valueStr
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
