/*
 * Dimensions for structure statistics, each pairing a label string resource with a numeric type
 * that runs from 1 to 14 in declaration order.
 */
package com.cyretro.c.amis.data.enums

import com.cyretro.c.amis.R

/**
 * Here the string resource comes first and the numeric code second, so constructor arguments must
 * keep that order.
 */
enum class EnumStatisticStructureType(val statisticName: Int, val statisticType: Int) {
    ORGANIZATION_UNIT(R.string.statistic_organization_unit, 1),
    JOB_POSITION(R.string.statistic_job_position, 2),
    JOB_TITLE(R.string.statistic_job_title, 3),
    AGE(R.string.statistic_age, 4),
    GENDER(R.string.statistic_gender, 5),
    WORKING_YEAR(R.string.years_of_service, 6),
    MARITAL_STATUS(R.string.statistic_marital_status, 7),
    ETHNIC(R.string.statistic_ethnic, 8),
    RELIGION(R.string.statistic_religion, 9),
    NATIONALITY(R.string.statistic_nationality, 10),
    LEVEL(R.string.statistic_level, 11),
    EDUCATION_PLACE(R.string.statistic_education_place, 12),
    EDUCATION_MAJOR(R.string.statistic_education_major, 13),
    GROUP_JOB_POSITION(R.string.group_job_position_title, 14),
}
