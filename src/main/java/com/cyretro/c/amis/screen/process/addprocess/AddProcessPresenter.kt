package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import io.reactivex.disposables.CompositeDisposable

class AddProcessPresenter(view: IAddProcessContact.IAddProcessView, disposable: CompositeDisposable) :
    BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(view, disposable),
    IAddProcessContact.IAddProcessPresenter {

    private var data: DataLayoutAddProcessEntity? = null
    private var responseNextStep: ResponseNextStep? = null
    private var responseTriggerSendEmail: TriggerSendMailModel? = null
    private var mListInput = arrayListOf<InputConfig>()
    /**
     * changeShowLayout and changeValueLayout remove any entry with the same inputCode before
     * adding, so they keep one entry per input, the latest instance.
     */
    var mListDisplaySetting = arrayListOf<InputConfig>()
    private var listSuggestExecutor = arrayListOf<StepSuggestExecutor>()
    private val listStepVersionOri = arrayListOf<StepExecution>()
    private var executors = arrayListOf<ProcessEmployee>()

    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // A null setting changes nothing, including mListDisplaySetting.
        displayFieldSettingEntity ?: return
        displayFieldSettingEntity.listFieldDisplay?.forEach { display ->
            listFormLayout?.firstOrNull { it.inputCode == display.inputCode }?.isShow = check
            listFormLayout?.firstOrNull { it.inputCode == display.inputCode }?.isDisplay = check
            // If no input in listFormLayout matches, the old entry is still removed and nothing is
            // added.
            mListDisplaySetting.removeIf { it.inputCode == display.inputCode }
            listFormLayout?.firstOrNull { it.inputCode == display.inputCode }
                ?.let { mListDisplaySetting.add(it) }
        }
    }

    // Resets the selected input's options and value to the items chosen in the display field setting.
    private fun changeValueLayout(
        inputConfig: InputConfig,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // Unchecking leaves options and values as they are; only a check rebuilds them.
        if (!check)return
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.dataTypeSetting?.listOption?.forEach { option ->
                option.checkBox = false
            }
        // Each option ends up checked only when its optionID is in listDataValueSelectItem. A null
        // or empty selection leaves every option unchecked.
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.dataTypeSetting?.listOption?.forEach { option ->
                option.checkBox =
                    displayFieldSettingEntity?.listDataValueSelectItem?.firstOrNull { it.optionID == option.optionID } != null
            }
        // The old list is emptied before it is replaced, so anything still holding it sees no
        // stale items.
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.inputValue?.listDataConfig?.clear()
        // This gives the assignments below an InputValue to write to. If no input matches
        // inputCodeSelect, the form-list steps here change nothing.
        if (listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue == null) {
            listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue =
                InputValue()
        }
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.listDataConfig =
            ArrayList()
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.listData =
            ArrayList()
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.inputConfigSelect =
            listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.dataTypeSetting?.typeSelect
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.typeShowValueSelect =
            listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.dataTypeSetting?.displayValueSelectType
        // listDataConfig ends with the checked options in listOption order. For example, options
        // A, B, C with B and C selected give [B, C].
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.dataTypeSetting?.listOption?.filter { it.checkBox == true }?.forEach { option ->
            listFormLayout.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.listDataConfig?.add(
                option
            )
        }
        mListDisplaySetting.removeIf { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.let { mListDisplaySetting.add(it) }
    }
}
