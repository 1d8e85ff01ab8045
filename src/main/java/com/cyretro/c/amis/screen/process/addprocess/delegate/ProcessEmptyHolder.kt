/*
 * Placeholder holder for InputConfig rows: the inflated layout shows unchanged, because binding
 * does nothing.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

class ProcessEmptyHolder(itemView: View) : BaseViewHolder<InputConfig>(itemView) {
    override fun bindData(entity: InputConfig, position: Int) {

    }
}
