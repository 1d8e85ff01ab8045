package com.cyretro.c.amis.data.entities.newsfeed.notification

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon

class BirthDayItemHRNotify(
    var EmployeeID: String? = null,
    var JournalID: Int? = null,
    var JournalBirthDayID: Int? = null,
    var PostID: Any? = null,
    var UserCommentInNotify: Any? = null,
    var MisaId: String? = null,
    var FullName: String? = null,
    var BirthDate: String? = null,
    var Gender: Int? = null,
    var OrganizationUnitMapPath: String? = null,
    var JobTitle: String? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionName: String? = null,
    var Age: String? = null
) {
    fun getBirthdayString(context: Context): String {
        // Arguments fill post_auto_birthday in order: gender name, full name, job position, unit,
        // then birth date with the dd/MM pattern. Null text fields become empty strings, so the
        // resource placeholders must keep this order.
        return String.format(
            context.getString(R.string.post_auto_birthday),
            MISACommon.getGenderNameForNewFeedUser(context, Gender),
            FullName ?: "",
            JobPositionName ?: "",
            OrganizationUnitName ?: "",

            DateTimeUtil.convertDateTime(BirthDate ?: "", "dd/MM")
        )
    }
}
