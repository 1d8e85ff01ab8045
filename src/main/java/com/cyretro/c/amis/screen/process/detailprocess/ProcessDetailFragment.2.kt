package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    //region member
    private var listEmployee: ArrayList<ProcessEmployee> = arrayListOf()
    private var adapter: FormAddProcessDelegate? = null

    //endregion

    //region event


    // Checks the field's condition ("=", "<>", "contains") against the input's selected options,
    // organizations, job positions and users, then adds or removes the related employees.
    private fun actionAddPeopleRelate(cd: DisplayFieldSettingEntity?, inputConfig: InputConfig) {
        try {
            // Only a condition whose inputCode matches the changed input is evaluated; all other
            // conditions leave the employee list and adapter untouched.
            if (cd?.inputCode == inputConfig.inputCode) {
                // "=" fires only when every condition item is matched and there is at least one.
                // For example, with 3 items of which 2 match, checkItem is 2, not 3, so nothing is
                // added.
                if (cd != null && cd.operator == "=") {
                    val listUser =
                        cd.value?.listData?.filter { cd -> cd.optionID != null }?.count {
                            inputConfig.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                                ?.firstOrNull { t -> t.optionID == it.optionID } != null
                        } ?: 0
                    val listOrg =
                        cd.value?.listData?.filter { cd -> cd.organizationUnitID != null }?.count {
                            // The input's listData is serialized to JSON and parsed back as a
                            // typed list so its organizationUnitID can be compared. This happens
                            // again for each condition item.
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<OrganizationEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) }?.firstOrNull { t -> it.organizationUnitID == t.organizationUnitID } != null
                        } ?: 0
                    val listJobPosition =
                        cd.value?.listData?.filter { cd -> cd.jobPositionID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<JobPositionEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.jobPositionID == t.jobPositionID } != null
                        } ?: 0
                    val listEmployee =
                        cd.value?.listData?.filter { cd -> cd.userID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<ProcessEmployee>(
                                    listJson,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.userID == t.userID } != null
                        } ?: 0
                    // Each of the four counts only covers items carrying that kind of ID, so their
                    // sum is compared with the full listData size.
                    val checkItem = listUser + listOrg + listJobPosition + listEmployee
                    val checkAllItem = checkItem == cd.value?.listData?.size
                    if (checkAllItem && checkItem > 0) {
                        val listE = arrayListOf<ProcessEmployee>()
                        cd.listDataValueSelectItem?.forEach { it ->
                            ProcessCommon.addEmployee(
                                it,
                                getListEmployee(),
                            )
                                ?.let { it1 -> listE.add(it1) }
                        }
                        // The local val listEmployee holds a count, so the this. prefix is needed
                        // to reach the member list. Only the non-null results of addEmployee are
                        // appended.
                        this.listEmployee.addAll(listE)
                    } else {
                        // When "=" does not hold, no employee is removed; the member list is only
                        // rebuilt through distinct(), which keeps the first occurrence of each
                        // equal element in order.
                        if (this.listEmployee.isNotEmpty()) {
                            this.listEmployee = ArrayList(this.listEmployee.distinct())   // xoa giong nhau
                        }
                    }
                }
                // "<>" counts items that are absent from the input: unchecked options, or
                // organizations, job positions and users that do not appear in the input's
                // listData.
                if (cd != null && cd.operator == "<>") {
                    val listUser =
                        cd.value?.listData?.count {
                            inputConfig.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                                ?.firstOrNull { t -> t.optionID == it.optionID } == null
                        } ?: 0
                    val listOrg =
                        cd.value?.listData?.filter { cd -> cd.organizationUnitID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<OrganizationEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) }?.none { t -> it.organizationUnitID == t.organizationUnitID } == true
                        } ?: 0
                    val listJobPosition =
                        cd.value?.listData?.filter { cd -> cd.jobPositionID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<JobPositionEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) }
                                ?.none { t -> it.jobPositionID == t.jobPositionID } == true
                        } ?: 0
                    val listEmployee =
                        cd.value?.listData?.filter { cd -> cd.userID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<ProcessEmployee>(
                                    listJson,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) }
                                ?.none { t -> it.userID == t.userID } == true
                        } ?: 0
                    val checkItem = listUser + listOrg + listJobPosition + listEmployee
                    val checkAllItem = checkItem == cd.value?.listData?.size
                    if (checkAllItem && checkItem > 0) {
                        val listE = arrayListOf<ProcessEmployee>()
                        cd.listDataValueSelectItem?.forEach { it ->
                            ProcessCommon.addEmployee(
                                it,
                                getListEmployee(),
                            )
                                ?.let { it1 -> listE.add(it1) }
                        }
                        this.listEmployee.addAll(listE)
                    } else {
                        // When "<>" does not hold, every employee whose userID equals the select
                        // item's id as a string is removed from getListEmployee().
                        cd.listDataValueSelectItem?.forEach { it ->
                            getListEmployee().removeIf { data ->
                                return@removeIf data.userID == it.id.toString()
                            }
                        }
                    }
                }
                // "contains" needs only one matching item (checkItem > 0), unlike "=", which needs
                // all of them.
                if (cd != null && cd.operator == "contains") {
                    val listUser =
                        cd.value?.listData?.count {
                            // This uses the same "no checked option shares the optionID" test as
                            // "<>", so an unchecked option counts as a match here.
                            inputConfig.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                                ?.firstOrNull { t -> t.optionID == it.optionID } == null
                        } ?: 0
                    val listOrg =
                        cd.value?.listData?.filter { cd -> cd.organizationUnitID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<OrganizationEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) }?.firstOrNull { t -> it.organizationUnitID == t.organizationUnitID } != null
                        } ?: 0
                    val listJobPosition =
                        cd.value?.listData?.filter { cd -> cd.jobPositionID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<JobPositionEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.jobPositionID == t.jobPositionID } != null
                        } ?: 0
                    val listEmployee =
                        cd.value?.listData?.filter { cd -> cd.userID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<ProcessEmployee>(
                                    listJson,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.userID == t.userID } != null
                        } ?: 0
                    val checkItem = listUser + listOrg + listJobPosition + listEmployee
                    if (checkItem > 0) {
                        val listE = arrayListOf<ProcessEmployee>()
                        cd.listDataValueSelectItem?.forEach { it ->
                            ProcessCommon.addEmployee(
                                it,
                                getListEmployee(),
                            )
                                ?.let { it1 -> listE.add(it1) }
                        }
                        this.listEmployee.addAll(listE)
                    } else {
                        // When nothing matches, the same userID-based removal as in the "<>"
                        // branch is applied.
                        cd.listDataValueSelectItem?.forEach { it ->
                            getListEmployee().removeIf { data ->
                                return@removeIf data.userID == it.id.toString()
                            }
                        }
                    }
                }
                // Runs once per matching inputCode, whichever operator branch ran, so the form
                // redraws after any add or removal.
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
