/*
 * Copies a new execution title into the presenter's data and the config's data, skipping either
 * one that is null, then redraws the list.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

class ProcessTitleUpdater(
    private val fragment: AddProcessFragment,
    private val config: InputConfig,
) {
    fun updateTitle(value: String) {
        fragment.mPresenter.data?.processExecutionTitle = value
        config.data?.processExecutionTitle = value
        fragment.adapter?.notifyDataSetChanged()
    }
}
