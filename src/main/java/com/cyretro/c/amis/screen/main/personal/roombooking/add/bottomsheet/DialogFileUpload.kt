/*
 * Shows a bottom sheet where the user picks a file source (camera, gallery or document) and
 * reports that choice through a callback. The caller constructs it with a title and a camera flag,
 * then chains setConsumer before showing it. initView sets the title, hides the camera row when
 * asked, and wires four click handlers. Each source row passes its EFileUpLoad value to the
 * consumer and dismisses the sheet; the close icon only dismisses.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.bottomsheet

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.enums.roombooking.EFileUpLoad
import com.cyretro.c.amis.extensions.gone

/**
 * Popup upload class
 */
class DialogFileUpload(
    var title: String? = "",
    var isHideCamera: Boolean = false
) :
    BaseBottomSheetDialogFragment() {

    /**
     * Read at click time, so it must be set before the user taps a row; while null, a source row
     * still dismisses the sheet but reports nothing.
     */
    private var consumer: ((EFileUpLoad) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_file_upload
    }

    override fun initView(rootView: View) {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title

        if (isHideCamera)
            requireView().findViewById<LinearLayout>(R.id.lnAddCamera).gone()

        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            MISACommon.disableView(it)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<LinearLayout>(R.id.lnAddCamera).setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(EFileUpLoad.CAMERA)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<LinearLayout>(R.id.lnAddGallery).setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(EFileUpLoad.GALLERY)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<LinearLayout>(R.id.lnAddDocument).setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(EFileUpLoad.DOCUMENT)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Returns the same instance so the call can be chained right after construction.
     */
    fun setConsumer(consumer: ((EFileUpLoad) -> Unit)?): DialogFileUpload {
        this.consumer = consumer
        return this
    }
}
