/*
 * On click, unchecks the one option fixed at construction and tells the holder that a removal
 * happened.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.c.amis.data.entities.process.addprocess.Option

internal class OptionRemoveClickListener(
    private val option: Option,
    private val holder: ProcessItemListHolder,
) : (View) -> Unit {
    override fun invoke(view: View) {
        option.isChecked = false
        holder.removeConsumer?.invoke()
    }

}
