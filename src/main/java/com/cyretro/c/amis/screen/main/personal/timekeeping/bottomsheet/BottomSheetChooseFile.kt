/*
 * Offers a bottom sheet where the user picks camera, gallery or attachment. Each tap passes the
 * matching EChooseFile value to consumer, if it is set, and then dismisses the sheet. newInstance
 * sets consumer and hasAttachment on a new instance. initView reads hasAttachment while setting up
 * the views, so it has to be set before then.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

class BottomSheetChooseFile : BaseBottomSheetDialogFragment() {
    /**
     * When consumer is null, a tap only dismisses the sheet.
     */
    var consumer: ((EChooseFile) -> Unit)? = null
    var hasAttachment = false
    override fun initView(rootView: View) {
        try {
            // The attachment option is only made visible here when hasAttachment is true;
            // otherwise its visibility stays as the layout defines it.
            if (hasAttachment) {
                requireView().findViewById<AppCompatTextView>(R.id.tvAttachment).visible()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvCamera).onClick {
                consumer?.let {
                       it(EChooseFile.CAMERA)
                }
                // dismissAllowingStateLoss lets the sheet close even if its host has already saved
                // its state.
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvAttachment).onClick {
                consumer?.let {
                    it(EChooseFile.ATTACHMENT)
                }
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvGallery).onClick {
                consumer?.let {
                    it(EChooseFile.GALLERY)
                }
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            // An exception at any step stops the rest of the wiring, so the options after it get
            // no click handler.
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_choose_attachment
    }

    companion object {
        /**
         * Both arguments are optional, so calling it with none gives a sheet with no attachment
         * flag and no consumer.
         */
        fun newInstance(hasAttachment: Boolean = false, consumer: ((EChooseFile) -> Unit)? = null) =
            BottomSheetChooseFile().apply {
                this.consumer = consumer
                this.hasAttachment = hasAttachment
            }
    }
}
