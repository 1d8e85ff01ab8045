package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Each constant carries its own integer in value, which here equals its declaration position.
 */
enum class ActionExecutionEnum(val value: Int) {

    //Value = 0
    Draft(0),

    //Value = 1
    CreateProcess(1),

    //Value = 2
    Approved(2),

    //Value = 3
    MoveNext(3),

    //Value = 4
    Rejected(4),

    //Value = 5
    MovePrevious(5),

    //Value = 6
    Complete(6)
}
