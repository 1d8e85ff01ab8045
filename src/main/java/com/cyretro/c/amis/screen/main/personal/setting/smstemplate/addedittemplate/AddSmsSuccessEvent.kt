/*
 * Declares an empty event type with no fields or behaviour.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

class AddSmsSuccessEvent() {
}
