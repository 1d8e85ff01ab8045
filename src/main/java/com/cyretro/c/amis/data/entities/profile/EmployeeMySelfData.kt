package com.cyretro.c.amis.data.entities.profile

/**
 * Every field defaults to null, so a null IsAllowUpdateAvatar is distinct from false.
 */
data class EmployeeMySelfData(

        /**
         * Dữ liệu cấu hình
         */
        var LayoutConfig: LayoutConfigEntity? = null,

        /**
         * Có được quyền sửa avatar không
         */
        var IsAllowUpdateAvatar: Boolean? = null,

        /**
         * Dữ liệu trường tự phục vụ
         */
        var SelfServiceData: ArrayList<SelfServiceData>? = null,

        )
