package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.JsonObject

// Callback that ignores the received JSON
val ignoreJsonCallback: (JsonObject) -> Unit = {}
