package com.cyretro.c.amis.data.entities.humanreportsetting

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import java.util.Date

/**
 * Cache thông số cho báo biểu cơ cấu
 */
data class CacheHumanResourceStructure
(
        /**
         * Cơ quan đơn vị
         */
        var currentUnit: OrganizationEntity?=null,

        /**
         * Phòng ban
         */
        var currentDepartment: Int? = null,
        /**
         * Ngày kết thúc
         */
        var currentEndDate: Int?= null,

        /**
         * Type báo biểu
         */
        var statisticType:Int ? = null,

        /**
         * Bộ lọc
         */
        var statisticValue: String? = null,


        /**
         * Tên phòng ban
         */
        var currentDepartmentName: String? = null,
        /**
         * Đến ngày
         */
        var toDate: Date? = null

)
