/*
 * Open base type that gives each list item a transient view type, defaulting to CONTENT's code.
 */
package com.cyretro.c.amis.customview.recycleviews

open class BaseEntity(@Transient var viewType: Int = ViewTypeEnum.CONTENT.code)
