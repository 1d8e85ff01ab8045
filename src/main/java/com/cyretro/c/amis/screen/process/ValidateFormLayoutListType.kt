/*
 * A list-of-Any token, so Gson decodes each element as its plain JSON value.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken

class ValidateFormLayoutListType:TypeToken<ArrayList<Any>>()
