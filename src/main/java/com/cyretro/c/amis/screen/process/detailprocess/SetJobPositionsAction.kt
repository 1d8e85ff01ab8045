/*
 * Applies picked job positions to one field by storing the list in its input value, then has the
 * fragment redraw the field, update titles and automation checks, and refresh its list.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

class SetJobPositionsAction(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (ArrayList<JobPositionEntity>) -> Unit {
    override fun invoke(jobPositions: ArrayList<JobPositionEntity>) {
        // The input value is created first so that the safe-call write of listData is not skipped.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        fragment.inputForm = true
        config.inputValue?.listData = jobPositions
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
    }
}
