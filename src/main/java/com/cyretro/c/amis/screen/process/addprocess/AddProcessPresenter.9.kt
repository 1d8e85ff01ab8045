package com.cyretro.c.amis.screen.process.addprocess

import android.content.Context
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep

class AddProcessPresenter:
    BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {
    private var data: DataLayoutAddProcessEntity? = null

    override fun validateSend(listFormLayout: ArrayList<InputConfig>?, context: Context): Boolean {
        val temParamInputValue = arrayListOf<InputConfig>()
        listFormLayout?.apply {
            // Inputs without an inputCode are left out of the request, but validate below still
            // checks the full listFormLayout.
            this.filter {
                it.inputCode != null
            }.forEach {
                // Only name, code, data type and value are copied into the request entry.
                val inputValue = InputConfig(
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    dataType = it.dataType,
                    inputValue = it.inputValue,
                )
                if (it.dataType == EDataTypeProcess.Document.value) {
                    inputValue.inputValue = InputValue(
                        document = it.dataTypeSetting?.document
                    )
                }
                // When an option is checked, this replaces any document value set above. The
                // checked options are the same objects as in listFormLayout, so setting state to 2
                // also changes the form's own options.
                if (it.dataTypeSetting?.listOption?.any { item ->
                        item.isChecked
                    } == true) {
                    inputValue.inputValue = InputValue(
                        document = it.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }?.onEach { it.state = 2 },
                    )
                }
                temParamInputValue.add(inputValue)
            }
        }
        if (this.validate(listFormLayout, context)) {
            try {
                val integer = ActionExecutionEnum.CreateProcess.value
                val integer1 = 100
                val processStepVersionID =
                    this.data?.listStepVersion?.firstOrNull { it.sortOrder == 100 }?.processStepVersionID
                val processVersionID = this.data?.processVersionID
                getNextStep(
                    ParamGetNextStep(
                        actionExecution = integer,
                        sortID = integer1,
                        processStepVersionID = processStepVersionID,
                        processVersionID = processVersionID,
                        listInputValue = temParamInputValue
                    )
                )
            } catch (ex: Exception) {
                // Errors from the request are handled here and not rethrown.
                MISACommon.handleException(ex)
            }
        }
        return true
    }


}
