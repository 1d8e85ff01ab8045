package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cyretro.c.amis.data.entities.file.FileModel

/**
 * The strip of images attached to a correction request (imgAttach, imgPostAttach in
 * fragment_add_update_time_keeper). The form reads the attached files with getAllData when it
 * sends the request.
 */
class AnImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val files = arrayListOf<FileModel>()

    fun getAllData(): ArrayList<FileModel>? = files
}
