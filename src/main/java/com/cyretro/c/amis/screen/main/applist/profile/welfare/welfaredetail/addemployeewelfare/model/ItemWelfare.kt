package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model

sealed class ItemWelfare {
    data class ItemTouch(
        var titleMain: String,
        var tvRedStar: String? = null,
        var titleContent: String? = null,
        var image: Int? = null
    ) : ItemWelfare() {
        /**
         * The getter trims surrounding whitespace, but the setter stores the text as given.
         */
        @JvmName("getTitleName1")
        fun getTitleName1(): String? {
            return titleContent?.trim()
        }

        @JvmName("setTitleName1")
        fun setTitleName1(string: String) {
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
         * Unlike ItemTouch, this getter returns titleContent untrimmed.
         */
        @JvmName("getTitleEdit1")
        fun getTitleEdit1(): String? {
            return titleContent
        }

        @JvmName("setTitleEdit1")
        fun setTitleEdit1(string: String) {
            titleContent = string
        }

    }
}
