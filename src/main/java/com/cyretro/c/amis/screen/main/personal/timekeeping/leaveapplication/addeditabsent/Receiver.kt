package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

/** A receiver of the leave request; AddEditAbsentFragment keeps the removed ones in a list. */
class Receiver
