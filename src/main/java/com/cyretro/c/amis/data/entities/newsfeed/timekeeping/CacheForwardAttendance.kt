/*
 * Caches one forwarding approver per attendance type as a JSON list stored under the
 * "FORWARD_ATTENDANCE" preference key. The getter reads and parses the whole list on each call,
 * then returns the first entry whose attendanceTypeID matches, or null. The setter reads the same
 * list, updates the matching entry or appends a new one, then writes the whole list back. A parse
 * failure counts as an empty list, so a corrupt cache is replaced on the next write.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

object CacheForwardAttendance {
    fun getForwardUserByAttendanceTypeID(attendanceTypeID : Int) : AttendanceApprover?{

        var listTemp : ArrayList<AttendanceApprover>? = null
        try{
            val type = object : TypeToken<ArrayList<AttendanceApprover>>() {}.type

            listTemp = MISACommon.convertJsonToList(AppPreferences.getString("FORWARD_ATTENDANCE",""
            ) ?: "", type)

            // A null parse result becomes an empty list, so the lookup below finds nothing and
            // returns null.
            if(listTemp == null) listTemp = ArrayList()
        }catch (e :Exception){
            listTemp = null
        }
        if(!listTemp.isNullOrEmpty()){
            listTemp.forEach{
                // Entries with a null type ID never match here; if IDs repeat, the first match
                // wins.
                if(it.attendanceTypeID != null && it.attendanceTypeID == attendanceTypeID ){
                    return  it
                }
            }
        }
        return null;
    }
    fun setCacheForwardAttendance(forwardAttendance: AttendanceApprover){
        var listTemp : ArrayList<AttendanceApprover>? = null
        try{
            val type = object : TypeToken<ArrayList<AttendanceApprover>>() {}.type

            listTemp = MISACommon.convertJsonToList(
                AppPreferences.getString("FORWARD_ATTENDANCE",""
                ) ?: "", type)

            if(listTemp == null) listTemp = ArrayList()
        }catch (e :Exception){
            listTemp = null
        }
        try {
            if(!listTemp.isNullOrEmpty()){
                var isExists = false
                for (approver in listTemp) {
                    // Example: with stored IDs [1, 3], saving type 3 updates the second entry in
                    // place, while saving type 5 appends it, giving three entries.
                    if(approver.attendanceTypeID == forwardAttendance.attendanceTypeID){
                        approver.approvalName = forwardAttendance.approvalName
                        approver.approvalToID = forwardAttendance.approvalToID
                        isExists = true
                        break
                    }
                }
                if(isExists.not()){
                    listTemp.add(forwardAttendance)
                }
            } else {
                // Reached for a missing, empty or unparsable cache; starting a new list discards
                // any unreadable stored text.
                listTemp = ArrayList()
                listTemp.add(forwardAttendance)
            }
            AppPreferences.setString("FORWARD_ATTENDANCE",
                MISACommon.convertObjectToJson(
                    listTemp
                )
            )
        } catch (e : Exception){
            MISACommon.handleException(e)
        }
    }
}
