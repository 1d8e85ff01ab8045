package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity as FileChatEntity
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ProcessCommon {

    // Parses an offset timestamp, moves it back 7 hours and formats it with a literal 'Z' suffix
    private fun convertDateTime(valueInput: String): String {
        return try {
            val local = Locale.getDefault()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", local)
            val calendar = Calendar.getInstance()
            // If parse ever yields null, the current time is used instead. The offset is
            // 7*60*60*1000 = 25,200,000 ms, so an instant at 09:00 becomes 02:00 of the same
            // instant scale before formatting.
            calendar.timeInMillis = (simpleDateFormat.parse(valueInput) ?: Date()).time - 7*60*60*1000
            DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: ""
        } catch (e: Exception) {
            // Any failure, such as text that doesn't match the pattern, is passed to
            // handleException and yields an empty string rather than throwing.
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Returns a new entry only when no employee in the list has the same userID. Null means that
     * user is already present. The list is only read, never changed.
     */
    fun addEmployee(it: Option, listEmployee: ArrayList<ProcessEmployee>): ProcessEmployee?{
        val processEmployee =
            listEmployee.firstOrNull { processEmployee -> processEmployee.userID == it.userID }
        if(processEmployee == null){
            return ProcessEmployee(
                userID = it.userID,
                userName = it.userName,
                userGroupID = it.userGroupID,
                fullName = it.fullName,
                firstName = it.firstName,
                lastName = it.lastName,
                email = it.email,
                mobile = it.mobile,
                organizationUnitID = it.organizationUnitID,
                organizationUnitName = it.organizationUnitName,
                listGroupName = it.listGroupName,
                groupName = it.groupName,
                status = it.status,
                roleID = it.roleID,
                roleName = it.roleName,
                birthday = it.birthday,
                address = it.address,
                employeeCode = it.employeeCode,
                jobPositionName = it.jobPositionName,
                jobPositionID = it.jobPositionID,
                employeeStatus = it.employeeStatus,
                officeEmail = it.officeEmail,
                contactEmail = it.contactEmail,
                MISACode = it.MISACode,
                roleDetails = it.roleDetails,
                organizationPath = it.organizationPath,
                reportToName = it.reportToName,
                tenantID = it.tenantID,
                tenantCode = it.tenantCode,
                createdDate = it.createdDate,
                createdBy = it.createdBy,
                modifiedDate = it.modifiedDate,
                modifiedBy = it.modifiedBy,
                processStepID = it.processStepID,
                state = it.state,
                sourceType = it.sourceType,
                isEditInput = false
            )
        }
        // A duplicate userID lands here.
        return null
    }

    private fun getExtensionFile(fileName: String?): String {
        val listSplit: List<String> = arrayListOf()
        val split = fileName?.split(".") ?: listSplit
        // A null name or one without a dot gives "". Only the part after the last dot is kept and
        // lowercased, so "a.tar.GZ" gives "gz", and "file." gives "".
        return if (split.size < 2) "" else split.last().lowercase(Locale.getDefault())
    }

    // Re-parses the input's list data through JSON into the typed list for its data type
    private fun mapDataSend(config: InputConfig) {
        if (config.dataType == EDataTypeProcess.ValueSelect.value && config.inputValue != null && config.inputValue?.listData != null) {
            // The anonymous TypeToken subclass keeps the element type at runtime. A plain
            // ArrayList class would lose it to erasure.
            val type: Type = object : TypeToken<ArrayList<Option>>() {}.type
            val valueSelects =
                MISACommon.convertJsonToList<ArrayList<Option>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            // This replaces listData in place. The result of convertJsonToList is stored even when
            // it is null.
            config.inputValue?.listData = valueSelects
        }
        // Each data type is checked in its own if, so the blocks don't depend on each other's
        // order.
        if (config.dataType == EDataTypeProcess.Employee.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<ArrayList<ProcessEmployee>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listEmployee
        }
        if (config.dataType == EDataTypeProcess.Organization.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<ArrayList<OrganizationEntity>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listEmployee
        }
        if (config.dataType == EDataTypeProcess.JobPosition.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<ArrayList<JobPositionEntity>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listEmployee
        }
        if (config.dataType == EDataTypeProcess.LoadFile.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<FileChatEntity>>() {}.type
            val listFile =
                MISACommon.convertJsonToList<ArrayList<FileChatEntity>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listFile
        }
    }
}
