package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

import java.io.Serializable

class MentionUser(
    var UserID: String? = null,
    var UserName: String? = null,
    var FullName: String? = null,
    var Avatar: String? = null,
    var AvatarColor: String? = null,
    var Email: String? = null,
    var Mobile: String? = null,
    var ModifiedDate: String? = null,
    var TenantID: String? = null
) : BaseEntity(), Serializable {
    /**
     * Both setters recompute the inclusive EndPosition, so StartPosition and Lenght can be set in
     * either order. E.g. start 5 with Lenght 3 gives 7.
     */
    var StartPosition: Int = 0
        set(value) {
            field = value
            EndPosition = value + Lenght - 1
        }

    var EndPosition: Int = 0
        get() = field
        private set

    var Lenght: Int = 0
        set(value) {
            field = value
            EndPosition = StartPosition + value - 1
        }

    var isSelect: Boolean = false
}
