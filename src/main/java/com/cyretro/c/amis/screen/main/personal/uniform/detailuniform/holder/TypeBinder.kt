/*
 * Binds a TypeBinderEntity to a row with an editable content field. Its enabled state, input type
 * and hint depend on the entity, and every text change is written back into item.content before
 * consumer is called. Holder keeps the watcher that is currently attached, so a recycled view can
 * remove the previous row's watcher before new text is set. Holder also keeps the layout's
 * original background so it can be put back.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.holder

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.TypeBinderEntity
import kotlinx.android.synthetic.main.item_uniform_type.view.*

class TypeBinder(var canEdit: Boolean? = true, var consumer: (TypeBinderEntity) -> Unit) :
    ItemViewBinder<TypeBinderEntity, TypeBinder.Holder>() {
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, item: TypeBinderEntity) {
        try {
            with(holder.itemView) {
                tvTitleMainTouch.text = item.tittle
                // The old watcher must go before setText, or setText would call the previous
                // item's callback with this item's text.
                holder.watcher?.let { tvContentTouch.removeTextChangedListener(it) }
                tvContentTouch.setText(item.content)
                // A null isRegisterQuantity counts as editable, but a null canEdit does not.
                tvContentTouch.isEnabled = (canEdit == true) && (item.isRegisterQuantity ?: true)
                if (tvContentTouch.text.toString().isEmpty()) {
                    tvContentTouch.hint = "--"
                } else {
                    tvContentTouch.hint = ""
                }
                // This clears the zero-clearing listener a recycled row may still have from an
                // earlier bind.
                tvContentTouch.setOnTouchListener(null)
                if (item.type == 2) {
                    tvContentTouch.inputType = InputType.TYPE_CLASS_NUMBER
                    // If the content is exactly "0", each touch empties the field. The attached
                    // watcher then sets item.content to "" and calls consumer. Returning false
                    // still lets the field take focus.
                    if(tvContentTouch.text.toString() == "0") {
                        tvContentTouch.setOnTouchListener { _, _ ->
                            tvContentTouch.setText("")
                            false
                        }
                    }
                } else {
                    tvContentTouch.inputType = InputType.TYPE_CLASS_TEXT
                }
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        item.content = s.toString()
                        consumer.invoke(item)
                    }
                }
                // The watcher is attached only after setText, so binding alone never calls
                // consumer.
                holder.watcher = watcher
                tvContentTouch.addTextChangedListener(watcher)
                // Only false gives the flat colour. True or null gets a fresh copy of the original
                // background.
                if (item.isRegisterQuantity == false) {
                    rlContainer.setBackgroundColor(context.getColor(R.color.background))
                } else {
                    rlContainer.background = holder.defaultBackground?.newDrawable(resources)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_uniform_type, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var watcher: TextWatcher? = null
        /**
         * This is read once, at creation and before any bind changes the background, so it holds
         * the inflated layout's original background.
         */
        val defaultBackground: Drawable.ConstantState? = itemView.rlContainer.background?.constantState
    }
}
