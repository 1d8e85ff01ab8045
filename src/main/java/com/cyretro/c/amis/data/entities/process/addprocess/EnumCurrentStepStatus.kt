/*
 * Codes each current step status as integers 0 through 8, in declaration order.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

enum class EnumCurrentStepStatus(val value: Int) {
    WaitingToExecute(0),
    Returned(1),
    Agreed(2),
    MoveNext(3),
    Reject(4),
    MovePrev(5),
    RejectAndFinish(6),
    Completed(7),
    Sent(8);

}
