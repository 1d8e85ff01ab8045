package com.cyretro.c.amis.screen.process

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

// This excerpt of ProcessCommon holds the routine that merges recent form data
// into the input configs of a process form, per data type.
class ProcessCommon {

    /**
     * Map exist
     */
    fun mapDataRecent(listFormLayout: ArrayList<InputConfig>?, isScreenAdd: Boolean) {

        // Configs with neither a server value nor a local value are skipped, as are locked configs
        // (isAllowChange false) outside the add screen, so locked values on an existing record are
        // left as they are.
        listFormLayout?.forEach { inputConfig ->
            if ((inputConfig.inputValue == null && inputConfig.inputValueLocal == null) || (inputConfig.isAllowChange == false && !isScreenAdd)) return@forEach

            when (inputConfig.dataType) {
                // Single
                EDataTypeProcess.ValueSelect.value -> {

                    // The JSON round-trip turns whatever listData holds into typed Option objects,
                    // so each option can be matched by optionID.
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {
                            val listValueInputRootRecent =
                                MISACommon.convertJsonToList<Option>(
                                    jsonListRootData,
                                    object : TypeToken<ArrayList<Option>>() {}.type
                                )
                            if (!listValueInputRootRecent.isNullOrEmpty()) {
                                // An option ends up checked only when its optionID appears in the
                                // recent list; every other option is unchecked. An empty or
                                // unparsable list leaves all flags unchanged.
                                inputConfig.dataTypeSetting?.listOption?.forEach { item ->
                                    item.isChecked = (listValueInputRootRecent.find { it.optionID == item.optionID } != null)
                                }
                            }
                        }
                    }
                }
                // Local table rows are used only when the server value has no listData. Otherwise
                // the server rows are kept untouched.
                EDataTypeProcess.Table.value -> {
                    // List view object
                    val listTableData = ArrayList<JsonObject>()
                    //Local Record Table:
                    if (inputConfig.inputValueLocal?.listData != null && inputConfig.inputValueLocal?.listData is ArrayList<*> && inputConfig.inputValue?.listData == null) {
                        val listTableDataLocal =
                            inputConfig.inputValueLocal?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList<JsonObject>(
                                    json,
                                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                                )
                            }

                        // Each local row is rebuilt so that it has one "Header/<optionID>" key for
                        // every option with a non-null controlType.
                        listTableDataLocal?.forEach {
                            val item = JsonObject()
                            var haveValue = false
                            // For example, with options A (recent), B (auto-increment) and C
                            // (plain), a row becomes {"Header/A": its A value, "Header/B": its B
                            // value, "Header/C": null}.
                            inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                option.controlType != null
                            }?.forEach { option ->
                                if (option.isRecentData == true || (option.controlType == EDataTypeProcess.AutoIncrement.value)) {
                                    // Auto-increment columns are copied but do not count as a recent value
                                    if (option.controlType != EDataTypeProcess.AutoIncrement.value) {
                                        // haveValue depends on the option flags, not on the row's
                                        // contents. With only auto-increment and plain columns,
                                        // every row is dropped, even when it holds values.
                                        haveValue = true
                                    }
                                    item.add("Header/" + option.optionID, it.get("Header/" + option.optionID))
                                } else {
                                    item.add("Header/" + option.optionID, null)
                                }
                            }

                            // A row that carries only auto-increment or nulled columns is not kept
                            // as recent data.
                            if (haveValue) {
                                listTableData.add(item)
                            }
                        }

                        //Fetch inputValue
                        if (inputConfig.inputValue == null) {
                            // The rebuilt rows are stored only when no inputValue object existed
                            // yet.
                            inputConfig.inputValue = InputValue()
                            inputConfig.inputValue?.listData = listTableData
                        }
                    }
                }
                // Job position values are parsed into typed entities and deduplicated by
                // jobPositionID. The first occurrence wins and list order is kept.
                EDataTypeProcess.JobPosition.value -> {
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListObjRecent = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListObjRecent.isNullOrEmpty()) {
                            val listValueInputObjRecent =
                                MISACommon.convertJsonToList<JobPositionEntity>(jsonListObjRecent, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)

                            // Parsed entries go in first; entries from the second parse are added
                            // only when their ID is not already present.
                            val listValueInputObjDBAll = ArrayList<JobPositionEntity>()
                            if (listValueInputObjRecent != null) {
                                listValueInputObjDBAll.addAll(listValueInputObjRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValue?.listData != null) {
                                val json = inputConfig.inputValue?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<JobPositionEntity>(json, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)?.forEach {
                                        if (listValueInputObjDBAll.find { itemFind -> itemFind.jobPositionID == it.jobPositionID } == null) {
                                            listValueInputObjDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            // listData is replaced by the typed list, so later readers see entity
                            // objects rather than raw JSON maps.
                            inputConfig.inputValue?.listData = listValueInputObjDBAll
                        }
                    }
                }
                // Parse data organization
                EDataTypeProcess.Organization.value -> {
                    // This is the same merge as job positions, keyed by organizationUnitID.
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListObjRecent = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListObjRecent.isNullOrEmpty()) {
                            val listValueInputObjRecent =
                                MISACommon.convertJsonToList<OrganizationEntity>(jsonListObjRecent, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)

                            // Earlier entries win on a duplicate organizationUnitID, and order is
                            // kept.
                            val listValueInputObjDBAll = ArrayList<OrganizationEntity>()
                            if (listValueInputObjRecent != null) {
                                listValueInputObjDBAll.addAll(listValueInputObjRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValue?.listData != null) {
                                val json = inputConfig.inputValue?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<OrganizationEntity>(json, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)?.forEach {
                                        if (listValueInputObjDBAll.find { itemFind -> itemFind.organizationUnitID == it.organizationUnitID } == null) {
                                            listValueInputObjDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            // listData now holds typed OrganizationEntity objects.
                            inputConfig.inputValue?.listData = listValueInputObjDBAll
                        }
                    }
                }
                // Parse data option
                EDataTypeProcess.Email.value -> {

                    // Email values are stored as Option objects and deduplicated by optionID.
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {
                            val listValueInputRootRecent =
                                MISACommon.convertJsonToList<Option>(jsonListRootData, object : TypeToken<ArrayList<Option>>() {}.type)

                            // Entries from the first parse come first; later entries are appended
                            // only for unseen optionIDs.
                            val listValueInputRootDBAll = ArrayList<Option>()

                            if (listValueInputRootRecent != null) {
                                listValueInputRootDBAll.addAll(listValueInputRootRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValue?.listData != null) {
                                val json = inputConfig.inputValue?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<Option>(json, object : TypeToken<ArrayList<Option>>() {}.type)?.forEach {
                                        if (listValueInputRootDBAll.find { itemFind -> itemFind.optionID == it.optionID } == null) {
                                            listValueInputRootDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            // listData now holds typed Option objects.
                            inputConfig.inputValue?.listData = listValueInputRootDBAll
                        }
                    }
                }
                // Employee values are deduplicated by userID, keeping the first occurrence.
                EDataTypeProcess.Employee.value -> {

                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {
                            val listValueInputRootRecent =
                                MISACommon.convertJsonToList<ProcessEmployee>(jsonListRootData, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)

                            // Parsed employees go in first, in their original order.
                            val listValueInputRootDBAll = ArrayList<ProcessEmployee>()
                            if (listValueInputRootRecent != null) {
                                listValueInputRootDBAll.addAll(listValueInputRootRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValue?.listData != null) {
                                val json = inputConfig.inputValue?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)?.forEach {
                                        if (listValueInputRootDBAll.find { itemFind -> itemFind.userID == it.userID } == null) {
                                            listValueInputRootDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            // listData now holds typed ProcessEmployee objects.
                            inputConfig.inputValue?.listData = listValueInputRootDBAll
                        }
                    }
                }

                // Both file data types share one handling path, and entries are deduplicated by
                // fileID.
                EDataTypeProcess.UploadFile.value, EDataTypeProcess.LoadFile.value -> {

                    if (inputConfig.inputValue?.listData != null) {

                        //Lấy list object của DB trước
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {

                            val listValueInputObjDB =
                                MISACommon.convertJsonToList<UploadFileChatEntity>(jsonListRootData, object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)

                            // The list parsed from the stored value fills the result first, so on
                            // a duplicate fileID its entry is the one kept.
                            val listValueInputObjAll = ArrayList<UploadFileChatEntity>()

                            if (listValueInputObjDB != null) {
                                listValueInputObjAll.addAll(listValueInputObjDB)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValue?.listData != null) {
                                val json = inputConfig.inputValue?.listData?.toJson()
                                if (json != null) {
                                    val listValueInputRootRecent =
                                        MISACommon.convertJsonToList<UploadFileChatEntity>(json, object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)
                                    listValueInputRootRecent?.forEach { item ->
                                        if (listValueInputObjAll.find { obj -> obj.fileID == item.fileID } == null) {
                                            listValueInputObjAll.add(item)
                                        }
                                    }
                                }
                            }

                            // listData now holds typed UploadFileChatEntity objects.
                            inputConfig.inputValue?.listData = listValueInputObjAll
                        }
                    }
                }
                else -> {

                    // Add recent
                    if (inputConfig.inputValue?.listData != null) {
                        // This runs only inside a non-null listData check, so inputValue is
                        // already set here.
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }

                        if (inputConfig.inputValue?.listData is ArrayList<*>) {
                            if (isScreenAdd) {
                                (inputConfig.inputValue?.listData as ArrayList<Any>).addAll(inputConfig.inputValue?.listData as ArrayList<Any>)
                            }
                        } else {
                            inputConfig.inputValue?.listData = inputConfig.inputValue?.listData
                        }
                    }

                    // Has value
                    if (inputConfig.inputValue?.valueInput != null) {
                        // A non-null valueInput means inputValue is already set here as well.
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }

                        // This step runs after the listData handling above, so a non-null
                        // valueInput always replaces whatever listData held.
                        inputConfig.inputValue?.listData = inputConfig.inputValue?.valueInput
                    }

                }
            }
        }
    }

}
