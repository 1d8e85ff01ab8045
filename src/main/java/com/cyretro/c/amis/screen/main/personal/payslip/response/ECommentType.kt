package com.cyretro.c.amis.screen.main.personal.payslip.response

/**
 * What the feedback box does with the text it sends. value is the state sent with a salary
 * feedback (1 added, 2 edited, 3 deleted); a reply is sent as an added feedback.
 */
enum class ECommentType(val value: Int) {
    ADD(1),
    EDIT(2),
    DELETE(3),
    REPLY(4)
}
