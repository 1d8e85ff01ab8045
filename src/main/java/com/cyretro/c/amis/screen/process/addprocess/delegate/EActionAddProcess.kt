/*
 * Enumerates twelve action kinds as bare constants, with no data or behavior attached.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

enum class EActionAddProcess {
    CHOOSE_DATA,
    CHOOSE_DATE,
    ADD_TABLE,
    EDIT_TABLE,
    CHOOSE_EMPLOYEE,
    CHECK_BOX,
    CHOOSE_ATTACHMENT,
    ORGANIZATION,
    EMAIL,
    INPUT_TEXT,
    HEADER,
    BOTTOM
}
