package com.cyretro.c.amis.screen.process.addprocess

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.io.File

/**
 * Screen for adding a process; the delegate in adapter holds the form rows that condition handling
 * edits.
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    companion object {
        /**
         * Either argument may be null; the bundle stores it under PROCESS_ID or TYPE_ADD as given.
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle {
            return bundleOf(PROCESS_ID to processID, TYPE_ADD to typeAdd)
        }

        const val PROCESS_ID: String = "PROCESS_ID"
        const val TYPE_ADD: String = "TYPE_ADD"
    }

    var adapter: FormAddProcessDelegate? = null
    private var captureImageFile: File? = null
    private var currentItem: InputConfig? = null
    private var processID: String? = null
    private var typeAdd: Int? = null

    private val listActionData = arrayListOf<ListActionData>()
    /**
     * Read once from the preference cache when the fragment is built, so a later change to the
     * cached user is not seen here.
     */
    private val user: User = AppPreferences.cacheUser
    private var listFormLayout = arrayListOf<InputConfig>()

    var listFile = arrayListOf<FileModel>()

    /**
     * Activity result launchers must be registered before the fragment reaches STARTED; doing it
     * in a property initializer meets that rule.
     */
    private val startForResultFile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            startForResultFileResult(result)
        }

    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            startForResultResult(result)
        }

    /**
     * Applies one display condition to a source input: depending on the operator it adds the
     * condition's selected people to the last form row, or removes them. Only the last row of
     * adapter.data is ever touched; with no rows nothing changes.
     */
    private fun actionAddPeopleRelate(
        cd: DisplayFieldSettingEntity?,
        inputConfig: InputConfig
    ) {
        try {
            // The condition applies only to the input it names. If cd is null and inputCode is
            // null this still passes, but no operator then matches and only the refresh runs.
            if (cd?.inputCode == inputConfig.inputCode) {
                // The three operator checks are separate ifs, but one condition has one operator,
                // so at most one branch runs.
                if (cd?.operator == "=") {
                    // Đếm số giá trị của điều kiện có trong dữ liệu của input nguồn
                    var count = 0
                    cd.value?.listData?.forEach { item ->
                        if (item.optionID != null) {
                            // Only options the user has checked count as present in the source
                            // input.
                            val option = inputConfig.dataTypeSetting?.listOption?.filter { i ->
                                i.isChecked
                            }?.firstOrNull { t -> t.optionID == item.optionID }
                            if (option != null) {
                                count++
                            }
                        }
                        if (item.organizationUnitID != null) {
                            // The untyped listData is written to JSON and read back as
                            // OrganizationEntity so its IDs can be compared; the same round trip
                            // is used for job positions and employees below.
                            val list: List<OrganizationEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.organizationUnitID == itemAddPro.organizationUnitID
                                }
                                if (itemFind != null) {
                                    count++
                                }
                            }
                        }
                        if (item.jobPositionID != null) {
                            val list: List<JobPositionEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.jobPositionID == itemAddPro.jobPositionID
                                }
                                if (itemFind != null) {
                                    count++
                                }
                            }
                        }
                        if (item.userID != null) {
                            val list: List<ProcessEmployee>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.userID == itemAddPro.userID
                                }
                                if (itemFind != null) {
                                    count++
                                }
                            }
                        }
                    }
                    // nếu thỏa mãn điều kiện thì tạo dữ liệu
                    if (count == cd.value?.listData?.size && count > 0) {
                        // Entries for which addEmployee returns null are dropped; a null selection
                        // list gives an empty list, so nothing is added.
                        val listMemberItem = cd.listDataValueSelectItem?.mapNotNull {
                            addEmployee(it)
                        } ?: arrayListOf()
                        // listMember is created first because the safe call in the addAll below
                        // would silently skip a null list.
                        if(adapter?.data?.lastOrNull()?.listMember == null) {
                            adapter?.data?.lastOrNull()?.listMember = ArrayList()
                        }
                        adapter?.data?.lastOrNull()?.listMember?.addAll(listMemberItem)
                    }
                        // Nếu không thỏa mãn điều kiện thì xóa bỏ các nhân sự đó
                    else {
                            // An employee is removed when any one of name, organization unit or
                            // position matches the selected item, not only when all of them do.
                            cd.listDataValueSelectItem?.forEach { item ->
                                adapter?.data?.lastOrNull()?.listMember?.removeIf { employee ->
                                    employee.name == item.value
                                            || employee.organizationUnitID == item.organizationUnitID
                                            || employee.positionID == item.jobPositionID
                                }
                            }
                        }

                    }
                // For "<>", the same all-values rule applies as for "=", but each value is counted
                // when it is absent from the source input.
                if (cd?.operator == "<>") {
                    // Đếm số giá trị của điều kiện không có trong dữ liệu của input nguồn
                    var count = 0
                    cd.value?.listData?.forEach { item ->
                        val option = inputConfig.dataTypeSetting?.listOption?.filter { i ->
                            i.isChecked
                        }?.firstOrNull { t -> t.optionID == item.optionID }
                        if (option == null) {
                            count++
                        }
                        if (item.organizationUnitID != null) {
                            val list: List<OrganizationEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.organizationUnitID == itemAddPro.organizationUnitID
                                }
                                if (itemFind == null) {
                                    count++
                                }
                            }
                        }
                        if (item.jobPositionID != null) {
                            val list: List<JobPositionEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.jobPositionID == itemAddPro.jobPositionID
                                }
                                if (itemFind == null) {
                                    count++
                                }
                            }
                        }
                        if (item.userID != null) {
                            val list: List<ProcessEmployee>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.userID == itemAddPro.userID
                                }
                                if (itemFind == null) {
                                    count++
                                }
                            }
                        }
                    }
                    // nếu thỏa mãn điều kiện thì tạo dữ liệu
                    if (count == cd.value?.listData?.size && count > 0) {
                        val listMemberItem = cd.listDataValueSelectItem?.mapNotNull {
                            addEmployee(it)
                        } ?: arrayListOf()
                        if(adapter?.data?.lastOrNull()?.listMember == null) {
                            adapter?.data?.lastOrNull()?.listMember = ArrayList()
                        }
                        adapter?.data?.lastOrNull()?.listMember?.addAll(listMemberItem)
                    }
                        // Nếu không thỏa mãn điều kiện thì xóa bỏ các nhân sự đó
                    else {
                        cd.listDataValueSelectItem?.forEach { item ->
                            adapter?.data?.lastOrNull()?.listMember?.removeIf { employee ->
                                employee.name == item.value
                                        || employee.organizationUnitID == item.organizationUnitID
                                        || employee.positionID == item.jobPositionID
                            }
                        }
                    }
                }

                // For "contains", a single counted value is enough, so there is no comparison with
                // the size of the condition list.
                if (cd?.operator == "contains") {
                    var count = 0
                    cd.value?.listData?.forEach { item ->
                        val option = inputConfig.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }?.firstOrNull { itemDataType -> itemDataType.optionID == item.optionID }
                        if (option == null) {
                            count++
                        }
                        if (item.organizationUnitID != null) {
                            val list: List<OrganizationEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.organizationUnitID == itemAddPro.organizationUnitID
                                }
                                if (itemFind != null) {
                                    count++
                                }
                            }
                        }

                        if (item.jobPositionID != null) {
                            val list: List<JobPositionEntity>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.jobPositionID == itemAddPro.jobPositionID
                                }
                                if (itemFind != null) {
                                    count++
                                }
                            }
                        }

                        if (item.userID != null) {
                            val list: List<ProcessEmployee>? = inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            }
                            list?.forEach { itemAddPro ->
                                val itemFind = list.firstOrNull { addProcessModel ->
                                    addProcessModel.userID == itemAddPro.userID
                                }
                                if (itemFind != null) {
                                    count++
                                }
                            }
                        }
                    }
                    // nếu thỏa mãn điều kiện thì tạo dữ liệu
                    if (count > 0) {
                        val listMemberItem = cd.listDataValueSelectItem?.mapNotNull {
                            addEmployee(it)
                        } ?: arrayListOf()
                        if(adapter?.data?.lastOrNull()?.listMember == null) {
                            adapter?.data?.lastOrNull()?.listMember = ArrayList()
                        }
                        adapter?.data?.lastOrNull()?.listMember?.addAll(listMemberItem)
                    }
                        // Nếu không thỏa mãn điều kiện thì xóa bỏ các nhân sự đó
                    else {
                        cd.listDataValueSelectItem?.forEach { item ->
                            adapter?.data?.lastOrNull()?.listMember?.removeIf { employee ->
                                employee.name == item.value
                                        || employee.organizationUnitID == item.organizationUnitID
                                        || employee.positionID == item.jobPositionID
                            }
                        }
                    }
                }

                // Runs whenever the input matches, even if no branch changed anything; it rebinds
                // every row.
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // Any exception is passed to handleException and not rethrown. Changes already made to
            // listMember stay, and the refresh above is skipped.
            MISACommon.handleException(e)
        }
    }
}
