package com.cyretro.c.amis.data.entities.contact

import android.graphics.Bitmap
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A contact (employee) of the contact app: lists, favourites, recents, tags and the contact
 * detail. The JSON names are the server's; bitmap and isSelected live only in memory.
 */
class EmployeeEntity(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("ContactID") var contactID: Int? = null,
    @SerializedName("ConvertID") var convertID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("AvatarUrl") var avatarUrl: String? = null,
    @SerializedName("AvatarID") var avatarID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("OrganizationPath") var organizationPath: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("OtherMobile") var otherMobile: String? = null,
    @SerializedName("OfficeTel") var officeTel: String? = null,
    @SerializedName("HomeTel") var homeTel: String? = null,
    @SerializedName("ContactName") var contactName: String? = null,
    @SerializedName("ContactMobile") var contactMobile: String? = null,
    @SerializedName("ContactTel") var contactTel: String? = null,
    @SerializedName("RelationshipName") var relationshipName: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("OtherEmail") var otherEmail: String? = null,
    @SerializedName("Address") var address: String? = null,
    @SerializedName("CurrentAddress") var currentAddress: String? = null,
    @SerializedName("BirthDay") var birthDay: String? = null,
    @SerializedName("BirthPlace") var birthPlace: String? = null,
    @SerializedName("Gender") var gender: String? = null,
    @SerializedName("Height") var height: String? = null,
    @SerializedName("Weight") var weight: String? = null,
    @SerializedName("BloodTypeName") var bloodTypeName: String? = null,
    @SerializedName("MaritalStatusName") var maritalStatusName: String? = null,
    @SerializedName("HireDate") var hireDate: String? = null,
    @SerializedName("ReceiveDate") var receiveDate: String? = null,
    @SerializedName("Skype") var skype: String? = null,
    @SerializedName("Facebook") var facebook: String? = null,
    @SerializedName("Zalo") var zalo: String? = null
) {
    /** The server's row this contact was read from, as the lists keep it. */
    var originalData: JsonObject? = null

    /** Ticked in a selection list. */
    @Transient
    var isSelected: Boolean = false

    /** The avatar already drawn for this contact, kept to reuse it. */
    @Transient
    var bitmap: Bitmap? = null
}
