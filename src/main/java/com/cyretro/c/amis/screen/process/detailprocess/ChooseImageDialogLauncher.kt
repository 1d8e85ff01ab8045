/*
 * Opens a single-select image picker dialog over the process detail fragment and writes the result
 * back into that fragment's comment state. When an image is picked, it becomes the comment
 * attachment, the preview row is shown and the comment box is refocused. On dismiss, commenting is
 * re-enabled and the box is refocused. Both callbacks reset the fragment's isChoosingAttactment
 * flag.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType

class ChooseImageDialogLauncher(private val fragment: ProcessDetailFragment) {

    fun showChooseImageDialog() {
        val fm = fragment.parentFragmentManager
        ChooseImageDialogFragment
            .newInstance(arrayListOf(), EChooseImageType.SINGLE)
            .setDoneConsumer { listImages ->
                if (listImages.isNotEmpty() && listImages[0] != null) {
                    fragment.enableWriteComment(true)
                    // Clears any file attachment, because the picked image replaces it and only
                    // one attachment is held at a time.
                    fragment.fileAttachComment = null
                    fragment.imageAttachComment = listImages[0]
                    // Requires the fragment's view to still exist when the callback runs; `!!`
                    // throws otherwise.
                    fragment.view!!.findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.VISIBLE
                    fragment.view!!.findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.GONE
                    fragment.view!!.findViewById<LinearLayout>(R.id.lnImg).visibility = View.VISIBLE
                    // Loads the picked image's file into imgAttach, fitted to the view with
                    // corners rounded by radius_normal.
                    Glide.with(fragment.mActivity).asBitmap().load(fragment.imageAttachComment!!.file)
                        .fitCenter().apply(
                            RequestOptions.bitmapTransform(RoundedCorners(fragment.mActivity.resources.getDimensionPixelSize(R.dimen.radius_normal)))
                        )
                        .into(fragment.view!!.findViewById<ImageView>(R.id.imgAttach))
                    val edtComment = fragment.view!!.findViewById<EditText>(R.id.edtComment)
                    MISACommon.setFocusDelay(fragment.mActivity, edtComment)
                    fragment.isChoosingAttactment = false
                }
            }
            .setDismissConsumer {
                fragment.enableWriteComment(true)
                MISACommon.setFocusDelay(
                    fragment.mActivity,
                    fragment.view!!.findViewById<EditText>(R.id.edtComment)
                )
                fragment.isChoosingAttactment = false
            }
            .show(fm, null)
    }
}
