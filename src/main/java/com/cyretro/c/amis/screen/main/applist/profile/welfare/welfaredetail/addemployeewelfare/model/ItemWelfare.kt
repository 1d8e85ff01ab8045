/*
 * Models two kinds of form row as a sealed hierarchy, so a when over ItemWelfare can cover both
 * cases exhaustively.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model

sealed class ItemWelfare {
    data class ItemTouch(
        var titleMain: String,
        var tvRedStar: String? = null,
        var titleContent: String? = null,
        var image: Int? = null
    ) : ItemWelfare() {
        /**
         * Reads titleContent trimmed but stores the given text untrimmed, so reading back after a
         * set can differ, e.g. " a " returns "a".
         */
        var titleName1: String?
            get() = titleContent?.trim()
            set(string) {
                this.titleContent = string
            }
    }

    data class ItemEdit(
        var titleMain: String,
        var tvRedStarEdit: String? = null,
        var titleContent: String? = null,
        var backgroundResource: Int? = null,
        var isEnable: Boolean? = null
    ) : ItemWelfare() {
        /**
         * Unlike ItemTouch, this alias passes titleContent through unchanged in both directions.
         */
        var titleEdit1: String?
            get() = titleContent
            set(string) {
                titleContent = string
            }
    }
}
