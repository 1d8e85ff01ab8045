/*
 * Codes each step execution status as an integer, in declaration order from None at 0 to
 * WaitingToSign at 11.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

enum class EnumProcessStepExecutionStatus(val value: Int) {
    None(0),
    WaitingToSend(1),
    Sent(2),
    WaitingToExecute(3),
    Executed(4),
    Agreed(5),
    Rejected(6),
    Completed(7),
    Cancel(8),
    CompleteTheApprovalStep(9),
    RejectAndFinish(10),
    WaitingToSign(11);

}
