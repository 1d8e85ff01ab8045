/*
 * Wraps an ObjectPopup with flags that mark it as the first or end item.
 */
package com.cyretro.c.amis.data.entities

data class ObjectPopupEntityBind (
     var objectPopup: ObjectPopup? = null
     ,var isFirst :Boolean = false
     ,var isEnd :Boolean = false){


}
