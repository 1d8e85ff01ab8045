package com.cyretro.c.amis.screen.process.addprocess.dialog

/**
 * Codes run 1 to 5; look a status up by value, since ordinals start at 0.
 */
enum class ENextStepStatus(val value: Int) {
    Force(1),

    Option(2),

    EndProcess(3),

    Completed(4),

    ParallelBranchCompletion(5)//hoàn thành nhánh song song
}
