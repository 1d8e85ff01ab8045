/*
 * Shows the four saved face photos in a dialog whose width comes from the screen width. A continue
 * button appears only when the isWorkingShift argument is true. Both argument properties read the
 * bundle on every access. Tapping continue runs continueConsumer, if one is set, and then
 * dismisses the dialog, while the close icon only dismisses it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface

import android.view.View
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.fragment_add_face_success.*

class AddFaceSuccessDialog() : BaseDialogFragment() {

    // The flag and the paths are kept in the arguments, which the framework gives back when it
    // re-creates the dialog through the no-argument constructor after a rotation or a restored
    // process. The consumer is held in a field only, and is null then.
    constructor(isWorkingShift: Boolean, listFaceImagePath: ArrayList<String?>, continueConsumer: () -> Unit) : this() {
        arguments = bundleOf("isWorkingShift" to isWorkingShift, "listFaceImagePath" to listFaceImagePath)
        this.continueConsumer = continueConsumer
    }

    // requireArguments throws if no bundle was set; inside initView that lands in the catch below.
    private val isWorkingShift get() = requireArguments().getBoolean("isWorkingShift")
    // bundleOf stores the list as a Serializable, so it comes back untyped and is cast without
    // checking its element type.
    @Suppress("UNCHECKED_CAST")
    val listFaceImagePath get() = requireArguments().getSerializable("listFaceImagePath") as ArrayList<String?>
    // As a public var it can be assigned after construction; the button reads it at click time, so
    // a later assignment still takes effect.
    var continueConsumer: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.fragment_add_face_success

    // For example, if _50sdp resolves to 150 px on a screen 1080 px wide, the dialog is 930 px
    // wide.
    override fun getLayoutWidth() =
        MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)

    override fun initView(view: View) {
        try {
            tvContinue.visibility = if (isWorkingShift) View.VISIBLE else View.GONE
            tvContinue.setOnClickListener {
                MISACommon.disableView(it)
                // The consumer runs while the dialog is still attached, and the dismiss comes
                // after it.
                continueConsumer?.invoke()
                dismiss()
            }
            icClose.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
            }
            // Indexes 0 to 3 are read in order, so a list with fewer than four entries throws
            // partway through, and the later images stay empty.
            Glide.with(mActivity)
                .load(listFaceImagePath[0])
                .transform(
                    CenterCrop(),
                    RoundedCorners(
                        mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium)
                    )
                )
                .into(img1)
            Glide.with(mActivity)
                .load(listFaceImagePath[1])
                .transform(
                    CenterCrop(),
                    RoundedCorners(mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium))
                )
                .into(img2)
            Glide.with(mActivity)
                .load(listFaceImagePath[2])
                .transform(
                    CenterCrop(),
                    RoundedCorners(
                        mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium)
                    )
                )
                .into(img3)
            Glide.with(mActivity)
                .load(listFaceImagePath[3])
                .transform(
                    CenterCrop(),
                    RoundedCorners(
                        mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium)
                    )
                )
                .into(img4)

        } catch (e: Exception) {
            // The dialog stays open with whatever images loaded before the failure.
            MISACommon.handleException(e)
        }
    }
}
