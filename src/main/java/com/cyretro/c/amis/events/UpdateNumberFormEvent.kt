/*
 * Carries one mutable isTypeOfMe flag, false unless a value is passed.
 */
package com.cyretro.c.amis.events

class UpdateNumberFormEvent(var isTypeOfMe : Boolean = false)
