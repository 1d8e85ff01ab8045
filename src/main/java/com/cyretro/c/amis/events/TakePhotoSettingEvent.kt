/*
 * Same shape as TakePhotoEvent: one mutable, nullable ArrayList of File objects.
 */
package com.cyretro.c.amis.events

import java.io.File
import java.util.ArrayList

class TakePhotoSettingEvent(var file: ArrayList<File>?)
