/*
 * Base for popup windows that inflate the subclass layout with no parent, make it the content, and
 * close on an outside touch. The constructor calls getLayout and initView, so both run before the
 * subclass's own fields are initialized.
 */
package com.cyretro.c.amis.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import com.cyretro.c.amis.R

abstract class BasePopupWindow(var context: Context) : PopupWindow(context) {


    var rootView: View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(getLayout(), null, false)

        contentView = rootView
        isOutsideTouchable = true
        isFocusable = true

        // Elevation uses the padding_tiny dimension, converted to pixels and then to a float.
        elevation = context.resources.getDimensionPixelSize(R.dimen.padding_tiny).toFloat()
        setBackgroundDrawable(null)

        initView(rootView)

    }

    @LayoutRes
    abstract fun getLayout(): Int

    abstract fun initView(rootView: View)

}
