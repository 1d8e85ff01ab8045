package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.common.MISACommon

/**
 * PageSize defaults to 20 and PageIndex to null. Culture is set to "en" only when not isMisa() and
 * the cached language is "en"; otherwise it stays null.
 */
data class DictionaryParam(
        /**
         * Danh sách các cột cần lấy
         */
        @SerializedName("Columns") var columns: String? = null,
        @SerializedName("PageSize") var pageSize:Int ? =20,
        @SerializedName("PageIndex") var pageIndex: Int? = null,
        /**
         * Điều kiện lọc
         */
        @SerializedName("Filterby") var filterby: String? = null,
        /**
         * Danh sách lọc và nhóm lọc
         */
        @SerializedName("GroupFieldConfig") var groupFieldConfig: GroupFieldConfig? = null,
        /**
         * Danh sách lọc và nhóm lọc
         */
        var GroupFieldConfigs: ArrayList<GroupFieldConfig>? = null,
        /**
         * Ngôn ngữ
         */
        var Culture: String? = if(!MISACommon.isMisa() && MISACommon.cacheLanguage == "en") "en" else null
        )
