/*
 * Holds one employee's birthday record, filled by Gson, and turns it into a localized sentence.
 * Annotated fields come from their listed JSON keys. The unannotated ones follow Gson's field
 * naming, which by default is the property name. getBirthdayString reads gender, name, position,
 * unit and birth date.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon

class BirthDayItemHRNotify(
    @SerializedName("EmployeeID") var employeeID: String? = null,
    var JournalID: Int? = null,
    var JournalBirthDayID: Int? = null,
    @SerializedName("PostID") var postID: Any? = null,
    @SerializedName("UserCommentInNotify") var userCommentInNotify: Any? = null,
    var MisaId: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("BirthDate") var birthDate: String? = null,
    @SerializedName("Gender") var gender: Int? = null,
    var OrganizationUnitMapPath: String? = null,
    var JobTitle: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Age") var age: String? = null
) {
    /**
     * Fills the post_auto_birthday resource's placeholders in order: gender label, name, position,
     * unit, then birth date reformatted as day/month. Null text fields become empty strings first,
     * so format never receives null there.
     */
    fun getBirthdayString(context: Context): String {
        return String.format(
            context.getString(R.string.post_auto_birthday),
            MISACommon.getGenderNameForNewFeedUser(context, gender),
            fullName ?: "",
            jobPositionName ?: "",
            organizationUnitName ?: "",

            DateTimeUtil.convertDateTime(birthDate ?: "", "dd/MM")
        )
    }
}
