/*
 * Holds a member's name, area and location plus a nullable checked flag, all optional, on top of
 * BaseEntity.
 */
package com.cyretro.c.amis.data.entities.member

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

class MemberEntity(
    var name: String? = null,
    var area: String? = null,
    var location: String? = null,
    var isChecked: Boolean? = null,
) : BaseEntity() {
}
