/*
 * Groups one execution status entry's name, department position, status and deadline, all nullable
 * strings.
 */
package com.cyretro.c.amis.data.entities.propose

data class ExecutionStatusPropose(
    var name: String? = null,
    var positionDepartment: String? = null,
    var status: String? = null,
    var deadline: String? = null
)
