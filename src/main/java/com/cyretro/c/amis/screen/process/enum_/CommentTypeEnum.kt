/*
 * Integer codes 1 to 16 for comment and process-activity types. They are plain vals rather than
 * const, so each read goes through a getter.
 */
package com.cyretro.c.amis.screen.process.enum_

object CommentTypeEnum {
    val COMMENT = 1
    val CREATE_PROCESS = 2
    val APPROVE_PROCESS = 3
    val MOVE_NEXT = 4
    val REJECT_PROCESS = 5
    val MOVE_PREVIOUS = 6
    val COMPLETE_PROCESS = 7
    val dataInputChange = 8
    val CANCEL_REQUEST = 9
    val RESEND_REQUEST = 10
    val REASSIGN_REQUEST = 11
    val REASSIGNED_TO_ME = 12
    val completeTheApprovalStep = 13
    val rejectedAndFinish = 14
    val insertNewsfeed = 15
    val autoProcess = 16
}
