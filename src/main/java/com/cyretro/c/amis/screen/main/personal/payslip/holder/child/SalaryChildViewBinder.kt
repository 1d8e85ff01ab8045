/*
 * Binds SalaryChildObject rows into item_salary_child views. onBindViewHolder sets clickability
 * from the row flag and the binder-wide canClick, then formats the value by valueType. It picks
 * the background and divider by looking at the row's neighbours in the items list. Any exception
 * during binding goes to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.child

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import com.cyretro.c.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderObject
import kotlinx.android.synthetic.main.item_salary_child.view.*

import java.text.DecimalFormat

/**
 * items must hold the adapter's objects in display order, since the row's position is found with
 * indexOf.
 */
class SalaryChildViewBinder(
    var items: ArrayList<Any> = arrayListOf(),
    var consumer: ((SalaryChildObject) -> Unit)? = null,
    var canClick: Boolean = true
) : ItemViewBinder<SalaryChildObject, SalaryChildViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SalaryChildObject) {
        try {
            // A new formatter is made on each bind because some branches raise
            // maximumFractionDigits. The default 0 rounds to whole numbers with grouping, so
            // 1234567.6 becomes "1,234,568".
            val decimalFormat = DecimalFormat("#,###,###.##")
            decimalFormat.maximumFractionDigits = 0
            holder.itemView.apply {
                // If either flag is false, the arrow is hidden and the view is disabled, so a
                // listener left from an earlier bind cannot fire.
                if(item.canClickDetail && canClick){
                    isEnabled = true
                    setOnClickListener {
                        consumer?.invoke(item)
                    }
                    ivForward.visibility = View.VISIBLE
                }else{
                    ivForward.visibility = View.GONE
                    isEnabled = false
                }
                tvName.text = item.name
                //tùy valueType để gắn text cho textview value
                when(item.valueType){
                    1 ->{
                        // Up to two decimals are kept, so 1234.567 shows as "1,234.57", with an
                        // empty second template argument.
                        decimalFormat.maximumFractionDigits = 2
                        tvValue.text = Html.fromHtml(
                            String.format(
                                context.getString(R.string.text_with_sub_text),
                                decimalFormat.format(
                                    item.value
                                ), ""
                            )
                        )
                    }
                    // Rounds to whole numbers and passes a fixed suffix as the template's second
                    // argument.
                    2 ->{
                        tvValue.text = Html.fromHtml(
                            String.format(
                                context.getString(R.string.text_with_sub_text),
                                decimalFormat.format(
                                    item.value
                                ), "\u0111"
                            )
                        )
                    }
                    3->{
                        decimalFormat.maximumFractionDigits = 2
                        // Percentage with up to two decimals, so 12.5 shows as "12.5%".
                        tvValue.text = String.format("%s%s",decimalFormat.format(item.value), "%")
                    }
                    4->{
                        tvValue.text = item.value.toString()
                    }
                    6->{
                        tvValue.text =
                            DateTimeUtil.convertDateTime(item.value.toString(), "dd/MM/yyyy")
                    }
                    else ->{
                        // Null or unknown types print the raw value without a trailing ".0", so
                        // 5.0 shows as "5" while 5.05 is unchanged.
                        tvValue.text = item.value.toString().removeSuffix(".0")
                    }
                }
                //không gán subtext khi subtext rỗng
                if(item.subText.isNullOrEmptyOrBlankValue()){
                    tvSubText.visibility = View.GONE
                }else{
                    tvSubText.visibility = View.VISIBLE
                    tvSubText.text = item.subText
                }

                //nếu là item cuối cùng của danh sách -> vẽ border-bottom cho view
                //nếu item cuối cùng là 1 header
                //vẽ thêm line
                val index = items.indexOf(item)
                // The last-row check comes first, so items[index+1] is only read when a next
                // element exists. A row that is both first under a header and followed by a header
                // gets the bottom border, because that branch wins.
                if(index == items.size -1){
                    llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                    vLine.gone()
                }else if(items[index+1] is SalaryHeaderObject){
                    llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                    vLine.gone()
                }else if(index > 0 && items[index-1]  is SalaryHeaderObject){
                    llContainer.setBackgroundResource(R.drawable.border_top_white_8dp)
                    vLine.visible()
                }else if(items[index+1] is SalarySubHeaderObject){
                    llContainer.setBackgroundResource(R.drawable.selector_white)
                    vLine.gone()
                } else{
                    llContainer.setBackgroundResource(R.drawable.selector_white)
                    vLine.visible()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The view is inflated without being attached, and the RecyclerView adds it later.
        return ViewHolder(inflater.inflate(R.layout.item_salary_child, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
