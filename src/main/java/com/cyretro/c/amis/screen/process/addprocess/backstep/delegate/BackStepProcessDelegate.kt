/*
 * Declares a class that takes a Context and has no members.
 */
package com.cyretro.c.amis.screen.process.addprocess.backstep.delegate

import android.content.Context

class BackStepProcessDelegate(context: Context)
