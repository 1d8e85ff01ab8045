/*
 * Holds one mutable profile detail row, by default an editable item with empty text.
 */
package com.cyretro.c.amis.data.entities.profile

data class ProfileItemDetailEntity(
    var type: Int = TYPE_ITEM,
    var title: String = "",
    var content: String = "",
    var isUseEditText: Boolean = false,
    var canEdit: Boolean = true
) {
    companion object {
        /**
         * Values stored in type.
         */
        const val TYPE_HEADER = -1
        const val TYPE_ITEM = 1
    }
}
