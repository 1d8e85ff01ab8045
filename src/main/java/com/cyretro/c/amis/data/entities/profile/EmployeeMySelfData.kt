package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a null IsAllowUpdateAvatar is distinct from false.
 */
data class EmployeeMySelfData(

        /**
         * Dữ liệu cấu hình
         */
        @SerializedName("LayoutConfig") var layoutConfig: LayoutConfigEntity? = null,

        /**
         * Có được quyền sửa avatar không
         */
        @SerializedName("IsAllowUpdateAvatar") var isAllowUpdateAvatar: Boolean? = null,

        /**
         * Dữ liệu trường tự phục vụ
         */
        @SerializedName("SelfServiceData") var selfServiceData: ArrayList<SelfServiceData>? = null,

        )
