/*
 * Wraps a mutable, nullable ArrayList of File, so a holder may reassign it.
 */
package com.cyretro.c.amis.events

import java.io.File
import java.util.ArrayList

class TakePhotoEvent(var file: ArrayList<File>?)
