/*
 * Job-position picker callback. It creates the config's InputValue if absent, replaces its
 * listData with the chosen positions and refreshes the fragment's adapter.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

class JobPositionListCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment
) : (ArrayList<JobPositionEntity>) -> Unit {
    override fun invoke(listData: ArrayList<JobPositionEntity>) {
        if (config.inputValue == null) config.inputValue = InputValue()
        // this.listData names the InputValue property, and the bare listData is the callback
        // parameter.
        config.inputValue?.apply { this.listData = listData }
        fragment.adapter?.notifyDataSetChanged()
    }
}
