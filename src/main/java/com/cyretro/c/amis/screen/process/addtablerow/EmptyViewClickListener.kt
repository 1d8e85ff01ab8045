package com.cyretro.c.amis.screen.process.addtablerow

import android.view.View

/** Click handler that does nothing. */
val EmptyViewClickListener: (View) -> Unit = {}
