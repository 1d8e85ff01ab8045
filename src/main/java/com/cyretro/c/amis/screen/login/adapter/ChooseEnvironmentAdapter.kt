/*
 * Shows ObjectPopup entries as environment rows and lets the user pick one. onCreateViewHolder
 * inflates item_environment, and onBindViewHolder binds each row and hides the vertical divider on
 * the last one. A tap clears isSelected on every entry, marks the tapped one, reports it through
 * onClickItem and redraws all rows. A selected row shows blue text and its underline, and the
 * others show gray text with no underline. Errors thrown while binding go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.login.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.item_environment.view.*

class ChooseEnvironmentAdapter(context: Context) :
    BaseListAdapter<ObjectPopup, ChooseEnvironmentAdapter.ChooseEnvironmentViewHolder>(context) {
    class ChooseEnvironmentViewHolder(itemView: View) :
        BaseViewHolder<ObjectPopup>(itemView) {
        /**
         * The text color and the underline both come only from entity.isSelected, so a row's look
         * always matches its flag after each refresh.
         */
        override fun bindData(entity: ObjectPopup, position: Int) {
            itemView.apply {
                tvContent.apply {
                    text = entity.display
                    this.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (entity.isSelected) R.color.textBlue else R.color.textGray
                        )
                    )
                }
                // GONE rather than INVISIBLE, so unselected rows keep no space for the underline.
                line.visibility = if (entity.isSelected) View.VISIBLE else View.GONE
            }
        }

    }

    interface OnClickItem {
        fun onClickItem(entity: ObjectPopup)
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    // Must be assigned before the first tap, because the click listener reads it and is not
    // wrapped by the try in onBindViewHolder.
    lateinit var onClickItem: OnClickItem

    override fun onBindViewHolder(k: ChooseEnvironmentViewHolder, i: Int) {
        try {
            val model = mData[i]
            k.bindData(model, i)
            // With 5 items, only index 4 hides lineVertical. Both branches set visibility because
            // a recycled view keeps the value from its earlier binding.
            if (i == mData.size - 1) {
                k.itemView.lineVertical.visibility = View.GONE
            } else
                k.itemView.lineVertical.visibility = View.VISIBLE
            k.itemView.setOnClickListener {
                // Clearing every flag first leaves exactly one selected entry after the tap, even
                // if the data arrived with several marked.
                for (item in mData) {
                    item.isSelected = false
                }
                model.isSelected = true
                onClickItem.onClickItem(model)
                // A full refresh is needed because the previously selected row may be anywhere in
                // the list and must lose its highlight.
                notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ChooseEnvironmentViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_environment, viewGroup, false)
        return ChooseEnvironmentViewHolder(v)
    }
}
