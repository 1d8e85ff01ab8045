/*
 * Next-step statuses, each tied to a fixed integer code.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

enum class NextStepStatusEnum(val value: Int) {
    Force(1),
    Option(2),
    EndProcess(3), //kết thúc
    Completed(4),
    ParallelBranchCompletion(5) // rẽ nhánh
}
