/*
 * Selection mode for the image picker: one image or several.
 */
package com.cyretro.c.amis.customview.dialogs.chooseimages.adapters

enum class EChooseImageType {
    SINGLE, MULTIPLE
}
