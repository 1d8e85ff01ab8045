/*
 * Renders a form whose rows are ItemWelfare values of two kinds: ItemTouch rows that can be tapped
 * and ItemEdit rows with a text field. getItemViewType maps each subtype to a view type,
 * onCreateViewHolder inflates the matching layout, and Holder.bindData dispatches to the binder
 * for that subtype. isWelfare and the EAddEmployeeWelfare state code decide title colour, the red
 * star, and whether rows react to taps or accept edits. Typed text is written back into the
 * ItemEdit objects, so adapterData also holds the form's current values. isEditName and state are
 * mutable and are read again on each bind.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.EAddEmployeeWelfare
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.ItemWelfare

import kotlinx.android.synthetic.main.item_edit.view.*
import kotlinx.android.synthetic.main.item_touch.view.*

class AddEmployeeWelfareAdapter(
    val context: Context,
    private val isWelfare: Boolean = true,
    var isEditName: Int?,
    var state: Int,
    private val adapterData: List<ItemWelfare>,
    private val onClick: (ItemWelfare) -> Unit,
) :
    RecyclerView.Adapter<AddEmployeeWelfareAdapter.Holder>() {

    // These view type codes come from getItemViewType and are turned back into layouts in
    // onCreateViewHolder.
    companion object {
        private const val ITEM_EDIT = 1
        private const val ITEM_TOUCH = 0
    }

    override fun getItemCount(): Int = adapterData.size

    // The when needs no else because ItemWelfare's subtypes are checked exhaustively.
    override fun getItemViewType(position: Int): Int {
        return when (adapterData[position]) {
            is ItemWelfare.ItemTouch -> ITEM_TOUCH
            is ItemWelfare.ItemEdit -> ITEM_EDIT
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindData(context, isWelfare, isEditName, state, adapterData[position])
    }

    // An unknown view type falls back to the touch layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = when (viewType) {
            ITEM_TOUCH -> R.layout.item_touch
            ITEM_EDIT -> R.layout.item_edit
            else -> R.layout.item_touch
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // Every holder gets the adapter's single onClick callback when it is created.
        return Holder(view, onClick)
    }

    class Holder(itemView: View, private val onClick: (ItemWelfare) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the watcher currently attached to etContentEdit, so a later bind can detach it
         * before reusing the holder.
         */
        private var textWatcher: TextWatcher? = null

        /**
         * Inside this method, itemView names the ItemWelfare parameter, not the holder's view.
         */
        fun bindData(context: Context, isWelfare: Boolean, isEditName: Int?, state: Int, itemView: ItemWelfare) {
            when (itemView) {
                is ItemWelfare.ItemTouch -> bindDataTouch(context, isWelfare, state, itemView)
                is ItemWelfare.ItemEdit -> bindDataEdit(context, isWelfare, isEditName, state, itemView)
            }
        }

        private fun bindDataTouch(
            context: Context,
            isWelfare: Boolean,
            state: Int,
            item: ItemWelfare.ItemTouch
        ) {
            // In welfare mode the row is read-only: grey title, no star or arrow, and the view is
            // disabled. Otherwise the state code decides.
            with(itemView) {
                tvTitleMainTouch.text = item.titleMain
                tvRedStarTouch.text = item.tvRedStar
                tvContentTouch.text = item.titleContent
                item.image?.let { ivNavForwardTouch.setImageResource(it) }
                if (isWelfare) {
                    tvTitleMainTouch.setTextColor(ContextCompat.getColor(context, R.color.textTitleMini))
                    tvRedStarTouch.visibility = View.GONE
                    ivNavForwardTouch.visibility = View.GONE
                    itemView.isEnabled = false
                } else {
                    tvTitleMainTouch.setTextColor(ContextCompat.getColor(context, R.color.blue_button))
                    tvRedStarTouch.visibility = View.VISIBLE
                    ivNavForwardTouch.visibility = View.VISIBLE
                    // ADD and EDIT make the row tappable and report the item through onClick. SEE
                    // disables it.
                    when (state) {
                        EAddEmployeeWelfare.ADD.code,
                        EAddEmployeeWelfare.EDIT.code,
                        -> {
                            itemView.setOnClickListener {
                                onClick(item)
                            }
                            itemView.isEnabled = true
                        }
                        EAddEmployeeWelfare.SEE.code, -> {
                            itemView.isEnabled = false
                        }
                    }
                }

            }
        }

        private fun bindDataEdit(
            context: Context,
            isWelfare: Boolean,
            isEditName: Int?,
            state: Int,
            item: ItemWelfare.ItemEdit,
        ) {
            with(itemView) {
                tvTitleMainEdit.text = item.titleMain
                tvRedStarEdit.text = item.tvRedStarEdit
                // The old watcher must be removed before setText. Otherwise setText would fire the
                // previous item's watcher and overwrite that item's titleContent with this item's
                // text. Watchers would also pile up on recycled holders.
                textWatcher?.let { etContentEdit.removeTextChangedListener(it) }
                etContentEdit.setText(item.titleContent)
                // tvContentEdit gets a static copy of the text; the watcher updates only the item,
                // not this view.
                tvContentEdit.text = item.titleContent
                textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    // Saving into the item keeps typed text across recycling and lets the caller
                    // read it from adapterData.
                    override fun afterTextChanged(s: Editable?) {
                        item.titleContent = s.toString()
                    }
                }.also { etContentEdit.addTextChangedListener(it) }
                // Welfare mode only restyles the row and hides the star; it does not change the
                // field's enabled state.
                if (isWelfare) {
                    tvTitleMainEdit.setTextColor(ContextCompat.getColor(context, R.color.textTitleMini))
                    tvRedStarEdit.visibility = View.GONE
                } else {
                    tvTitleMainEdit.setTextColor(ContextCompat.getColor(context, R.color.blue_button))
                    tvRedStarEdit.visibility = View.VISIBLE
                    Log.e("TestIsEditName", isEditName.toString())
                    when (state) {
                        EAddEmployeeWelfare.ADD.code, EAddEmployeeWelfare.EDIT.code -> {
                            // The true set here is overridden below. The final value comes from
                            // item.isEnable, so null or false gives a disabled field.
                            etContentEdit.isEnabled = true
                            // The background is applied only when the item supplies one.
                            item.backgroundResource?.let {
                                llItemEdit.setBackgroundResource(it)
                            }
                            etContentEdit.isEnabled = item.isEnable == true
                        }
                        EAddEmployeeWelfare.SEE.code -> {
                            // SEE mode always makes the field read-only.
                            etContentEdit.isEnabled = false
                        }
                    }
                }
            }
        }
    }
}
