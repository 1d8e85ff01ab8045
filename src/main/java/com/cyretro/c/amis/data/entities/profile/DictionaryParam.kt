package com.cyretro.c.amis.data.entities.profile

import com.cyretro.c.amis.common.MISACommon

/**
 * PageSize defaults to 20 and PageIndex to null. Culture is set to "en" only when not isMisa() and
 * the cached language is "en"; otherwise it stays null.
 */
data class DictionaryParam(
        /**
         * Danh sách các cột cần lấy
         */
        var Columns: String? = null,
        var PageSize:Int ? =20,
        var PageIndex: Int? = null,
        /**
         * Điều kiện lọc
         */
        var Filterby: String? = null,
        /**
         * Danh sách lọc và nhóm lọc
         */
        var GroupFieldConfig: GroupFieldConfig? = null,
        /**
         * Danh sách lọc và nhóm lọc
         */
        var GroupFieldConfigs: ArrayList<GroupFieldConfig>? = null,
        /**
         * Ngôn ngữ
         */
        var Culture: String? = if(!MISACommon.isMisa() && MISACommon.cacheLanguage == "en") "en" else null
        )
