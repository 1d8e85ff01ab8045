package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.ValueDataAny
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    var adapter: FormAddProcessDelegate? = null
    private var data: FormInputDataTypeObject? = null

    /**
     * Xử lý set giá trị cho các trường thông tin dạng người liên quan
     */
    private fun processConditionPeopleRelate() {
        //xử lý Điều kiện hiển thị người liên quan lấy data từ full
        try {
            val listConditionPeopleRelateWithInputCodeUseFull: MutableList<DisplayFieldSettingEntity> =
                mPresenter.mData?.processVersion?.displayFieldSetting?.filter {
                    // Only rules whose inputCode equals this fixed code are handled here; if any
                    // step in the chain is null, the list is empty and nothing changes.
                    it.inputCode == "00000000-0000-0000-0000-000000000000"
                }?.toMutableList() ?: mutableListOf()


            listConditionPeopleRelateWithInputCodeUseFull.forEach {
                // Operators are compared as exact strings, so a rule with any operator other than
                // "=" or "<>" is skipped.
                if (it.operator == "=") {
                    val value: ValueDataAny? = it.value?.listData?.firstOrNull { value ->
                        value.userID == AppPreferences.cacheUser.userID
                    }

                    // For "=", the rule applies only when the cached user's userID is in the
                    // rule's value list; a null list counts as no match.
                    val isHasCondition = value != null

                    if (isHasCondition) {

                        it.listDataValueSelectItem?.let { dataValueSelectItem ->

                            dataValueSelectItem.forEach { selectItem ->
                                if (it.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {

                                    val employee = ProcessCommon.addEmployee(
                                        selectItem,
                                        listEmployee,
                                    )
                                    // An employee is added only when addEmployee returns one.
                                    employee?.let { emp ->
                                        listEmployee.add(emp)
                                    }
                                } else if (it.resultActionType == EResultActionType.SHOW.value) {
                                    // Rules run in list order, so a later SHOW or HIDE rule for
                                    // the same field overrides an earlier one.
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig = adapter?.data?.firstOrNull { conf ->
                                                conf.inputCode == itShow.inputCode
                                            }
                                            // Only the first config with a matching inputCode is
                                            // changed; display fields with no config are skipped.
                                            inputConfig?.isShow = true
                                        }
                                    }
                                } else if (it.resultActionType == EResultActionType.HIDE.value) {
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig = adapter?.data?.firstOrNull { conf ->
                                                conf.inputCode == itShow.inputCode
                                            }
                                            inputConfig?.isShow = false
                                        }
                                    }
                                } //thay đổi giá trị lựa chọn
                                else if (it.resultActionType == EResultActionType.CHANGE_VALUE.value) {
                                    // This runs once for each select item and walks the whole
                                    // select list every time. All options of the field are
                                    // rewritten on each pass, so the option of the last select
                                    // item stays checked. If it matches no option, every option
                                    // ends up unchecked.
                                    it.listDataValueSelectItem?.let { optChoiceSelect ->
                                        optChoiceSelect.forEach { optionChoiceSelect ->
                                            adapter?.data?.let { listFieldDisplayRef ->
                                                val itChoiceSelectValue =
                                                    listFieldDisplayRef.firstOrNull { item ->
                                                        item.inputCode == it.inputCodeSelect
                                                    }
                                                // Exactly one option stays checked at most, because
                                                // every other option is set to false.
                                                itChoiceSelectValue?.dataTypeSetting?.listOption?.forEach { choice ->
                                                    choice.checkBox =
                                                        choice.optionID == optionChoiceSelect.optionID

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                //TH điều kiện với <> mà k là full
                if (it.operator == "<>") {

                    val listData = it.value?.listData

                    val hasMeInListCondition = listData?.firstOrNull { value ->
                        value.userID == AppPreferences.cacheUser.userID
                    }

                    // For "<>", a null value list also counts as "user not present", so the rule
                    // applies.
                    if (hasMeInListCondition == null) {
                        //nếu không có cần thêm full vào

                        it.listDataValueSelectItem?.let { dataValueSelectItem ->

                            dataValueSelectItem.forEach { selectItem ->
                                if (it.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                    val employee = ProcessCommon.addEmployee(
                                        selectItem,
                                        listEmployee,
                                    )
                                    employee?.let { emp ->
                                        listEmployee.add(emp)
                                    }
                                } else if (it.resultActionType == EResultActionType.SHOW.value) {
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig =
                                                adapter?.data?.firstOrNull { conf ->
                                                    conf.inputCode == itShow.inputCode
                                                }
                                            inputConfig?.isShow = true
                                        }
                                    }
                                } else if (it.resultActionType == EResultActionType.HIDE.value) {
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig =
                                                adapter?.data?.firstOrNull { conf ->
                                                    conf.inputCode == itShow.inputCode
                                                }
                                            inputConfig?.isShow = false
                                        }
                                    }
                                } //thay đổi giá trị lựa chọn
                                else if (it.resultActionType == EResultActionType.CHANGE_VALUE.value) {
                                    it.listDataValueSelectItem?.let { optChoiceSelect ->
                                        optChoiceSelect.forEach { optionChoiceSelect ->
                                            adapter?.data?.let { listFieldDisplayRef ->
                                                val itChoiceSelectValue =
                                                    listFieldDisplayRef.firstOrNull { item ->
                                                        item.inputCode == it.inputCodeSelect
                                                    }
                                                itChoiceSelectValue?.dataTypeSetting?.listOption?.forEach { choice ->
                                                    choice.checkBox =
                                                        choice.optionID == optionChoiceSelect.optionID

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception stops every remaining rule. Changes already made to listEmployee and to
            // the adapter configs are kept.
            MISACommon.handleException(e)
        }
    }
}
