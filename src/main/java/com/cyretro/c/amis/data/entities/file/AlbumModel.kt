/*
 * Named group of FileModel entries with a selection flag; count is set separately, not derived
 * from images.
 */
package com.cyretro.c.amis.data.entities.file

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

class AlbumModel(var name: String? = null,
                 var images: ArrayList<FileModel>? = ArrayList(),
                 var count: Int = 0,
                 var isSelected: Boolean = false): BaseEntity()
