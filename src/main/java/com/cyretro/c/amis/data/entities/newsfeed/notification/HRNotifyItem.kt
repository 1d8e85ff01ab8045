/*
 * A Gson-mapped model for one HR notification entry that also serves as a list entity through
 * BaseEntity. JSON keys reach fields either through @SerializedName or, for unannotated
 * properties, by the property name itself, so the capitalised names must match the incoming keys
 * exactly. Every JSON-backed field is nullable, so absent keys leave null. The class-body fields
 * hold extra display state, and getIconID maps the notification's type code to a drawable through
 * EHRNotifyType.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

import android.graphics.Bitmap

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser

import org.joda.time.DateTime

/**
 * Only the type value present at construction is handed to BaseEntity's constructor, which
 * defaults to ENotificationDetailType.ITEM.code; assigning type later does not re-run that
 * constructor call.
 */
class HRNotifyItem(var HRNotifyType: Int? = null,
                   @SerializedName("PostType") var postType: Int? = null,
                   @SerializedName("NotificationContent") var notificationContent: String? = null,
                   @SerializedName("ListOriginEmployee") var listOriginEmployee: ArrayList<OriginEmployee>? = null,
                   @SerializedName("ListHRNotifyBusiness") var listHRNotifyBusiness: ArrayList<HRNotifyBusiness>? = null,
                   @SerializedName("EmployeeID") var employeeID: String? = null,
                   @SerializedName("FullName") var fullName: String? = null,
                   @SerializedName("BirthDate") var birthDate: String? = null,
                   @SerializedName("Gender") var gender: Int? = null,
                   var OrganizationUnitMapPath: String? = null,
                   var JobTitle: String? = null,
                   @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
                   var JournalID: String? = null,
                   @SerializedName("Age") var age: Int? = null,
                   @SerializedName("JobPositionName") var jobPositionName: String? = null,
                   var MisaId: String? = null,
                   var MISAEntityState: Int? = null,
                   @SerializedName("PostID") var postID: Int? = null,
                   @SerializedName("UserCommentInNotify") var userCommentInNotify: String? = null,
                   var TemporaryAddress: String? = null,
                   var NativeAddress: String? = null,
                   @SerializedName("Mobile") var mobile: String? = null,
                   @SerializedName("Email") var email: String? = null,
                   @SerializedName("OfficeEmail") var officeEmail: String? = null,
                   @SerializedName("Message") var message: String? = null,
                   var time: String? = null,
                   var dateTime: DateTime? = null,
                   var type: Int = ENotificationDetailType.ITEM.code,
                   @SerializedName("OrganizationUnitFullPath") var organizationUnitFullPath: String? = null,
                   @SerializedName("IncidentTypeName") var incidentTypeName: String? = null,
                   @SerializedName("Reason") var reason: String? = null,
                   var DisplayNameFirst: String? = null,
                   var NameFirst: String? = null,
                   var DisplayNameSecond: String? = null,
                   var NameSecond: String? = null,
                   var GroupNameFirst: String? = null,
                   var GroupNameSecond: String? = null,
                   @SerializedName("NumberEmployee") var numberEmployee: Int? = null,
                   var HRNotifyID: String? = null
) : BaseEntity(type) {
    // Starts as an empty string rather than null, so readers can use it without a null check even
    // when nothing fills it.
    var textContent = ""
    // These body properties are not constructor parameters, so they are left out of the
    // constructor's parameter list and must be set after construction or by Gson.
    @SerializedName("CreateDate") var createDate: String? = null
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null
    var bodyImage: String? = null
    // Both flags start false on every new instance, and no method in this class reads or changes
    // them.
    var isSelected: Boolean = false
    var isCheckState: Boolean = false
    // Like textContent, this starts empty rather than null.
    var templateMsg = ""
    var bitmap: Bitmap? = null
    var phoneNumber: String? = null
    // Works out the icon in two steps: EHRNotifyType.enumOf converts the raw, possibly null
    // HRNotifyType code, and the when block then picks a resource for the resulting constant.
    fun getIconID(): Int {
        when (EHRNotifyType.enumOf(HRNotifyType)) {
            EHRNotifyType.Married -> {
                return R.drawable.ic_kethon56
            }
            // Several branches group two constants under one icon, so those notification types
            // look the same in the list.
            EHRNotifyType.EmployeeTrial, EHRNotifyType.EmployeeHired -> {
                return R.drawable.ic_tiepnhan562
            }
            EHRNotifyType.Transfer -> {
                return R.drawable.ic_thuyenchuyen562
            }
            EHRNotifyType.EmployeeBoredNews -> {
                return R.drawable.ic_rip_56
            }
            EHRNotifyType.AccomplishmentDepartment, EHRNotifyType.Accomplishment -> {
                return R.drawable.ic_khenthuong562
            }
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
                return R.drawable.ic_tab_personal
            }
        }
    }

}
