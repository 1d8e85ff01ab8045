/*
 * Holds a user record plus a span. Setting startPosition or lenght recomputes EndPosition as start
 * + length - 1, so the two can be assigned in either order.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

import java.io.Serializable

class MentionUser(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Avatar") var avatar: String? = null,
    var AvatarColor: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null
) : BaseEntity(), Serializable {
    /**
     * For example, startPosition 5 with lenght 4 gives EndPosition 8. While lenght is still 0,
     * EndPosition is startPosition - 1.
     */
    @SerializedName("StartPosition") var startPosition: Int = 0
        set(value) {
            field = value
            EndPosition = value + lenght - 1
        }

    /**
     * Gson fills fields without calling setters, so a deserialized object takes EndPosition from
     * its "EndPosition" key rather than recomputing it.
     */
    var EndPosition: Int = 0
        get() = field
        private set

    @SerializedName("Lenght") var lenght: Int = 0
        set(value) {
            field = value
            EndPosition = startPosition + value - 1
        }

    var isSelect: Boolean = false
}
