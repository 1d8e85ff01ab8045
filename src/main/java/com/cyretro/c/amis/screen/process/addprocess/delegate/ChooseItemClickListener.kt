/*
 * Turns a click on a picker row into a request to the holder's consumer. Employee rows ask to
 * choose employees, and load-file or upload-file rows ask to choose attachments.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

internal class ChooseItemClickListener(
    private val config: InputConfig,
    private val holder: ProcessItemListHolder
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (config.dataType == EDataTypeProcess.Employee.value) {
            holder.consumer?.invoke(EActionAddProcess.CHOOSE_EMPLOYEE, config)
        } else if (config.dataType == EDataTypeProcess.LoadFile.value || config.dataType == EDataTypeProcess.UploadFile.value) {
            holder.consumer?.invoke(EActionAddProcess.CHOOSE_ATTACHMENT, config)
        }
    }
}
