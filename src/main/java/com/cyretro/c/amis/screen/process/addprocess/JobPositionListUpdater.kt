/*
 * Callable as a function on a job-position list: stores the list in the config's input value,
 * creating that value when absent, then has the fragment remap titles, redraw its adapter and
 * rerun the automation step check.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

class JobPositionListUpdater(private val config: InputConfig, private val fragment: AddProcessFragment): (ArrayList<JobPositionEntity>) ->
Unit {
    override fun invoke(jobPositions: ArrayList<JobPositionEntity>) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.listData = jobPositions
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
    }
}
