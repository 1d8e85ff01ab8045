package com.cyretro.c.amis.data.entities.humanreportsetting

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

/**
 * Cache thông số cho báo biểu số lượng
 */
data class CacheHumanResourceQuantity
(
        /**
         * Cơ quan đơn vị
         */
        var currentUnit: OrganizationEntity?=null,

        /**
         * Năm báo cáo
         */
        var currentYearFilter: Int? = null,

        /**
         * Kỳ báo cáo
         */
        var currentPeriod: Int?= null,

        /**
         * Type báo biểu
         */
        var statisticType:Int ? = null,

        /**
         * Bộ lọc
         */
        var statisticValue: String? = null
)
