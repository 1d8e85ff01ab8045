/*
 * Paged request body with filters; defaults ask for page one, 15 rows, sorted descending by
 * ProcessExecutionCode.
 */
package com.cyretro.c.amis.services

data class GetNeedProcessEntity(
    val PageSize: Int = 15,
    val PageIndex: Int = 1,
    val CustomParam: ArrayList<CustomParam> = arrayListOf(),
    val Sort: String = "[{\"selector\":\"ProcessExecutionCode\",\"desc\": true}]"
)
