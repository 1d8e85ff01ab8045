/*
 * Culture defaults, when the object is built, to "en" if the cached language is "en", and to "vi"
 * for any other value.
 */
package com.cyretro.c.amis.data.param

import com.cyretro.c.amis.common.MISACommon

data class ProfileParam(var Culture: String = if (MISACommon.cacheLanguage == "en") "en" else "vi")
