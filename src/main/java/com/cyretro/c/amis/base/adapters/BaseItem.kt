/*
 * Base type for list items that report the view type used to display them.
 */
package com.cyretro.c.amis.base.adapters

abstract class BaseItem {

    abstract fun getItemViewType(): Int
}
