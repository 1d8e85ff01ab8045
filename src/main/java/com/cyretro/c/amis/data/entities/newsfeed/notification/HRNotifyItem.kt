package com.cyretro.c.amis.data.entities.newsfeed.notification

import android.graphics.Bitmap

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser

import org.joda.time.DateTime

/**
 * BaseEntity receives the value of type at construction; assigning type later does not pass it to
 * BaseEntity again.
 */
class HRNotifyItem(var HRNotifyType: Int? = null,
                   var PostType: Int? = null,
                   var NotificationContent: String? = null,
                   var ListOriginEmployee: ArrayList<OriginEmployee>? = null,
                   var ListHRNotifyBusiness: ArrayList<HRNotifyBusiness>? = null,
                   var EmployeeID: String? = null,
                   var FullName: String? = null,
                   var BirthDate: String? = null,
                   var Gender: Int? = null,
                   var OrganizationUnitMapPath: String? = null,
                   var JobTitle: String? = null,
                   var OrganizationUnitName: String? = null,
                   var JournalID: String? = null,
                   var Age: Int? = null,
                   var JobPositionName: String? = null,
                   var MisaId: String? = null,
                   var MISAEntityState: Int? = null,
                   var PostID: Int? = null,
                   var UserCommentInNotify: String? = null,
                   var TemporaryAddress: String? = null,
                   var NativeAddress: String? = null,
                   var Mobile: String? = null,
                   var Email: String? = null,
                   var OfficeEmail: String? = null,
                   var Message: String? = null,
                   var time: String? = null,
                   var dateTime: DateTime? = null,
                   var type: Int = ENotificationDetailType.ITEM.code,
                   var OrganizationUnitFullPath: String? = null,
                   var IncidentTypeName: String? = null,
                   var Reason: String? = null,
                   var DisplayNameFirst: String? = null,
                   var NameFirst: String? = null,
                   var DisplayNameSecond: String? = null,
                   var NameSecond: String? = null,
                   var GroupNameFirst: String? = null,
                   var GroupNameSecond: String? = null,
                   var NumberEmployee: Int? = null,
                   var HRNotifyID: String? = null
) : BaseEntity(type) {
    override var textContent = ""
    var CreateDate: String? = null
    var ListTagUsers: ArrayList<TagUser>? = null
    var bodyImage: String? = null
    var isSelected: Boolean = false
    var isCheckState: Boolean = false
    var templateMsg = ""
    var bitmap: Bitmap? = null
    var phoneNumber: String? = null
    // Maps HRNotifyType to a drawable resource; any result of enumOf without its own case below,
    // including null, gets the fallback icon.
    fun getIconID(): Int {
        when (EHRNotifyType.enumOf(HRNotifyType)) {
            EHRNotifyType.Married -> {
                return R.drawable.ic_kethon56
            }
            // Trial and hired employees share one icon.
            EHRNotifyType.EmployeeTrial, EHRNotifyType.EmployeeHired -> {
                return R.drawable.ic_tiepnhan562
            }
            EHRNotifyType.Transfer -> {
                return R.drawable.ic_thuyenchuyen562
            }
            EHRNotifyType.EmployeeBoredNews -> {
                return R.drawable.ic_rip_56
            }
            // Department and individual accomplishments share one icon.
            EHRNotifyType.AccomplishmentDepartment, EHRNotifyType.Accomplishment -> {
                return R.drawable.ic_khenthuong562
            }
            // Promotion and Empower share one icon.
            EHRNotifyType.Promotion, EHRNotifyType.Empower -> {
                return R.drawable.ic_thangchuc562
            }
            EHRNotifyType.EmployeeHasChild -> {
                return R.drawable.ic_sinhcon562
            }
            EHRNotifyType.EmployeeTermination -> {
                return R.drawable.ic_nghiviec562
            }
            EHRNotifyType.RewardInitiative -> {
                return R.drawable.ic_reward_initiative
            }
            EHRNotifyType.IncidentDiscipline -> {
                return R.drawable.ic_vi_pham_ky_luat
            }
            else -> {
                // Fallback, so this method always returns a drawable and never fails on an unknown
                // type.
                return R.drawable.ic_tab_personal
            }
        }
    }

}
