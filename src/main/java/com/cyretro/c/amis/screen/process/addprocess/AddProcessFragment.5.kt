package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.ValueDataAny
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    // Delegate to handle input adapter operations
    private var adapter: FormAddProcessDelegate? = null

    /**
     * Applies people-relate rules: depending on whether the cached user is in a rule's value list,
     * it adds employees to bottomInputType or changes fields in the adapter's data.
     */
    private fun processConditionPeopleRelate(data: DataLayoutAddProcessEntity?, bottomInputType: InputConfig) {
        try {
            data?.displayFieldSetting?.let {

                // Lọc ds : Mối quan hệ nhân viên trên quy trình
                val listProcessEmployee =
                    it.filter { processEmployee -> processEmployee.inputCode == "00000000-0000-0000-0000-000000000000" }
                listProcessEmployee.forEach { processEmployee ->
                    if (processEmployee.operator == "=") {
                        // Nếu người dùng trong ds chọn của process employee
                        if (processEmployee.value?.listData?.firstOrNull { userModel -> (userModel as ValueDataAny).userID == AppPreferences.cacheUser.userID } != null) {

                            // A rule with no selected items has no effect, even when its user
                            // condition matches.
                            if (processEmployee.listDataValueSelectItem!=null && processEmployee.listDataValueSelectItem!!.isNotEmpty()){
                                for (it in processEmployee.listDataValueSelectItem!!) {

                                    // This constant is compared on the rule, not on the item, so
                                    // every item of one rule takes the same branch.
                                    if (processEmployee.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                        // Nếu đang chọn option thì auto add employee

                                        if (bottomInputType.listMember == null) {
                                            // The member list is created only when an employee is
                                            // about to be added.
                                            bottomInputType.listMember = arrayListOf()
                                        }

                                        // This local shadows the outer processEmployee, so from
                                        // here to the end of this branch the name refers to the
                                        // added employee. A null result skips only this item.
                                        val processEmployee = addEmployee(it)
                                        if (processEmployee == null) {
                                            continue
                                        } else {
                                            bottomInputType.listMember?.add(processEmployee)
                                        }

                                    } else {
                                        // A resultActionType that matches none of these values is
                                        // ignored.
                                        when (processEmployee.resultActionType) {

                                            EResultActionType.SHOW.value -> { // Hiện

                                                // Fields whose inputCode is not in the adapter data
                                                // are skipped.
                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    getAdapter()?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = true
                                                    }
                                                }

                                            }

                                            EResultActionType.HIDE.value -> { // Ẩn

                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    getAdapter()?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = false
                                                    }
                                                }

                                            }

                                            // Each pass marks only the option equal to the current
                                            // item and clears the rest, so the last item wins.
                                            // With items [A, B], only B ends up checked.
                                            EResultActionType.CHANGE_VALUE.value -> { // Update dữ liệu

                                                //Update lại giai trị
                                                processEmployee.listDataValueSelectItem?.forEach { option ->
                                                    getAdapter()?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == processEmployee.inputCodeSelect }?.let {
                                                        it.dataTypeSetting?.let {
                                                            it.listOption?.onEach {
                                                                it.checkBox =
                                                                    option.optionID == it.optionID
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
                    }

                    // Unlike "=", this branch also runs when value or listData is null, because
                    // firstOrNull then yields null and the check passes.
                    if (processEmployee.operator == "<>") {

                        // Nếu người dùng Khác trong ds chọn của process employee
                        if (processEmployee.value?.listData?.firstOrNull { userModel -> (userModel as ValueDataAny).userID == AppPreferences.cacheUser.userID } == null) {

                            if (processEmployee.listDataValueSelectItem!=null && processEmployee.listDataValueSelectItem!!.isNotEmpty()){
                                for (it in processEmployee.listDataValueSelectItem!!) {
                                    if (processEmployee.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                        // Nếu đang chọn option thì auto add employee

                                        if (bottomInputType.listMember == null) {
                                            bottomInputType.listMember = arrayListOf()
                                        }

                                        val processEmployee = addEmployee(it)
                                        if (processEmployee == null) {
                                            continue
                                        } else {
                                            bottomInputType.listMember?.add(processEmployee)
                                        }

                                    } else {
                                        when (processEmployee.resultActionType) {

                                            EResultActionType.SHOW.value -> { // Hiện

                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    getAdapter()?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = true
                                                    }
                                                }

                                            }

                                            EResultActionType.HIDE.value -> { // Ẩn

                                                processEmployee.listFieldDisplay?.forEach { fieldDisplay ->
                                                    getAdapter()?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == fieldDisplay.inputCode }?.let {
                                                        it.isShow = false
                                                    }
                                                }

                                            }

                                            EResultActionType.CHANGE_VALUE.value -> { // Update dữ liệu
                                                //Update lại giai trị
                                                processEmployee.listDataValueSelectItem?.forEach { option ->
                                                    getAdapter()?.data?.firstOrNull { inputConfig -> inputConfig.inputCode == processEmployee.inputCodeSelect }?.let {
                                                        it.dataTypeSetting?.let {
                                                            it.listOption?.onEach {
                                                                it.checkBox =
                                                                    option.optionID == it.optionID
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
                    }
                }
            }

            // Update list MemberEmployee if empty
            if (bottomInputType.listMember == null || bottomInputType.listMember!!.isEmpty()) {
                // Replacing an empty list changes nothing visible; a null list becomes empty so
                // the addAll below can run.
                bottomInputType.listMember = arrayListOf()
            }

            // peopleRelateList is appended as-is after any employees added above, so an employee
            // present in both sources appears twice.
            data?.peopleRelateList?.let { bottomInputType.listMember?.addAll(it) }

        } catch (e: Exception) {
            // Any exception stops the remaining rules, but member lists and visibility flags
            // already changed keep their new values.
            MISACommon.handleException(e)
        }
    }

}
