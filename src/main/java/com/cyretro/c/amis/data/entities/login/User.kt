/*
 * Models a user record that Gson fills from JSON, each field bound to the key named in its
 * SerializedName, and fields without one (isSelected, RoleCode, AvatarLink, RoleType) bound to
 * their own property names. The MISAIDToken string keeps the token as JSON text: getMisaIdToken
 * parses it on every read and setMisaIdToken serializes a token back into it, while the
 * misaIdToken property routes both directions through these two methods.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.common.MISACommon

/**
 * As a data class, equals, hashCode and copy cover every constructor property, so changing any var
 * changes the hash of an instance already stored in a hash-based collection.
 */
data class User(
    @SerializedName("Gender")
    var gender: Int = 0,
    @SerializedName("TenantName")
    var tenantName: String? = null,
    @SerializedName("Tax")
    var tax: String? = null,
    @SerializedName("MISACode")
    val mISACode: String? = null,
    @SerializedName("UserOptions")
    var userOptions: UserOptions? = null,
    @SerializedName("TenantID")
    var tenantID: String? = null,
    @SerializedName("UserName")
    val userName: String? = null,
    @SerializedName("Email")
    var email: String? = null,
    @SerializedName("ContactEmail")
    var contactEmail: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("Quotations")
    val quotations: Quotations? = null,
    @SerializedName("UserID")
    var userID: String? = null,
    @SerializedName("Applications")
    var applications: String? = null,
    @SerializedName("FullName")
    var fullName: String? = null,
    @SerializedName("TenantCode")
    val tenantCode : String? = null,
    @SerializedName("Mobile")
    val mobile: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("Password") var password: String? = null,
    @SerializedName("LoginName") var loginName: String? = null,
    var isSelected: Boolean = false,
    var RoleCode: String? = null,
    var AvatarLink: String? = null,
    @SerializedName("IsAdmin") var isAdmin: Boolean? = null,
    var RoleType : Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("AvatarColor")
    var avatarColor: String? = null,
    @SerializedName("PassWarningCode")
    val passWarningCode: Any? = null,
    @SerializedName("ProjectName")
    var projectName: String?= null,
    @SerializedName("ProjectUserID")
    var projectUserID : Int? = null,
    @SerializedName("ProjectID")
    var projectID: Int? = null,
    @SerializedName("OldData")
    var oldData : Any? = null,
    @SerializedName("IsInvolved")
    var isInvolved: Boolean? = null,
    @SerializedName("RoleID")
    var roleID : String? = null,
    @SerializedName("Avatar")
    var avatar: String? = null,
    @SerializedName("RoleName")
    var roleName: String? = null,
    @SerializedName("EditVersion")
    var editVersion : String? = null,
    @SerializedName("OldRoleType")
    var oldRoleType: Int? = null,
    @SerializedName("CreatedBy")
    var createdBy: String? = null,
    @SerializedName("CreatedDate")
    var createdDate: String? = null,
    @SerializedName("ModifiedDate")
    var modifiedDate: String? = null,
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null,
    @SerializedName("MISAIDToken")
    var MISAIDToken : String? = null
){

    // MISAIDToken holds the token serialized as JSON
    // Property form of getMisaIdToken/setMisaIdToken, as most callers use it.
    var misaIdToken: MisaIdToken?
        @JvmName("misaIdToken") get() = getMisaIdToken()
        // A null assignment is dropped, so MISAIDToken keeps its previous text rather than being
        // cleared.
        @JvmName("misaIdToken") set(value) { value?.let { setMisaIdToken(it) } }

    fun getMisaIdToken(): MisaIdToken? {
        // Stays null when MISAIDToken is null or when parsing throws.
        var misaIdToken: MisaIdToken? = null
        try {
            // Each call yields a fresh object, so edits to a returned token reach MISAIDToken only
            // after it is passed back to setMisaIdToken.
            misaIdToken = Gson().fromJson(MISAIDToken, MisaIdToken::class.java)
        } catch (e: Exception) {

            // The exception is reported here and the getter returns null instead of throwing.
            MISACommon.handleException(e)
        }

        return misaIdToken
    }

    fun setMisaIdToken( misaIdToken : MisaIdToken){
        try{
            // If conversion throws, the assignment never happens and MISAIDToken keeps its old
            // value.
            MISAIDToken = MISACommon.convertObjectToJson(misaIdToken)
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }
}
