package com.cyretro.c.amis.data.enums

/**
 * Codes run from 1 to 3 in declaration order.
 */
enum class EnumHumanResourceReportType(val type: Int) {
    HUMAN_RESOURCE_QUANTITY(1) /*Quy mô nhân sự*/,
    HUMAN_RESOURCE_VARY(2) /*Biến động nhân sự*/,
    HUMAN_RESOURCE_STRUCTURE(3) /*Cơ cấu nhân sự*/,
}
