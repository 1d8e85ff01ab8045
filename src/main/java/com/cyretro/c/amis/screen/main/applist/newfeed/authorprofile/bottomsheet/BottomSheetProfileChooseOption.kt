/*
 * Shows a bottom sheet of profile-image actions and forwards the chosen action to a listener. The
 * options are picking from the device, taking a photo, deleting the image, and the two edit
 * variants. Which rows are visible depends on mType: 1 shows only the pick and camera rows, and 2
 * shows the edit rows and delete. newInstance stores the type both in the field and in the
 * arguments. initView first restores mType from the arguments if needed, then finds a listener,
 * applies visibility and attaches click handlers. Each handler calls MISACommon.disableView on the
 * tapped view, dismisses the sheet, then calls the listener.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon

/**
 * dialog fragment hienj chon anh trong album hoac chup anh
 */
class BottomSheetProfileChooseOption : BaseBottomSheetDialogFragment() {
    /**
     * Either set by the caller before the sheet is shown or resolved in initView from the parent
     * fragment or activity; reading it before either happens throws because it is lateinit.
     */
    lateinit var mChooseProfileOption: IProfileChooseOption
    /**
     * Value of mType for which checkType shows only the pick-picture and camera rows.
     */
    private val PROFILE_NEW_IMAGE = 1
    /**
     * Value of mType for which checkType shows the two edit rows and the delete row.
     */
    private val PROFILE_EXISTSED_IMAGE = 2
    /**
     * Null or any value other than 1 or 2 matches no branch in checkType, so the layout's own
     * default visibility stays.
     */
    var mType: Int? = null

    companion object {
        private const val ARG_TYPE = "ARG_TYPE"

        fun newInstance(type: Int?): BottomSheetProfileChooseOption {
            val fragment = BottomSheetProfileChooseOption()
            val bundle = Bundle()
            // Written only when non-null, so initView's containsKey check can tell an absent type
            // from a given one.
            type?.let { bundle.putInt(ARG_TYPE, it) }
            // Also set directly so this instance needs no bundle read; a framework-recreated
            // instance starts with null and reads the type back from the arguments.
            fragment.mType = type
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Needs the view to exist: requireView throws otherwise, and that exception is caught below.
     */
    private fun checkType() {
        try {
            when (mType) {
                PROFILE_NEW_IMAGE -> {
                    requireView().findViewById<TextView>(R.id.tvProfileOptionPictureEdit).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvProfileEditCameraOption).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvProfileChooseCamera).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvProfileOptionPicture).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvProfileDelete).visibility =
                        View.GONE
                }
                PROFILE_EXISTSED_IMAGE -> {
                    requireView().findViewById<TextView>(R.id.tvProfileOptionPictureEdit).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvProfileEditCameraOption).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvProfileChooseCamera).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvProfileOptionPicture).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvProfileDelete).visibility =
                        View.VISIBLE
                }
            }
        } catch (e: Exception) {
            // An exception part-way through leaves only the earlier visibility changes applied.
            MISACommon.handleException(e)
        }
    }

    /**
     * Interface lằng nghe sự kiện của dialog
     */
    interface IProfileChooseOption {
        fun onChoosePicture()
        fun onChooseCamera()
        fun onDeleteProfileImage()
        fun onEditChoosePicture()
        fun onEditChooseCamera()
    }


    override fun initView(rootView: View) {
        try {
            // Example: newInstance(2) followed by recreation gives mType null and a bundle holding
            // 2, so mType becomes 2.
            arguments?.let { if (mType == null && it.containsKey(ARG_TYPE)) mType = it.getInt(ARG_TYPE) }
            if (!::mChooseProfileOption.isInitialized) {
                // The parent fragment is checked first, so it wins over the activity; if neither
                // implements the interface, the sheet closes before any handler is attached.
                val host = (parentFragment ?: activity) as? IProfileChooseOption
                if (host == null) {
                    dismiss()
                    return
                }
                mChooseProfileOption = host
            }

            /**
             * hiển thị view dựa vào type truyền vào
             */
            checkType()

            /**
             * lấy ra layout chọn ảnh từ thiết bị
             */
            requireView().findViewById<TextView>(R.id.tvProfileOptionPicture)
                .setOnClickListener { view ->
                    MISACommon.disableView(view)
                    // Each handler dismisses the sheet before calling the listener, so the
                    // callback runs after this sheet has been asked to close.
                    dismiss()
                    mChooseProfileOption.onChoosePicture()
                }
            /**
             * mở camera chụp ảnh
             */
            requireView().findViewById<TextView>(R.id.tvProfileChooseCamera).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mChooseProfileOption.onChooseCamera()
            }
            /**
             * xóa ảnh đại diện
             */
            requireView().findViewById<TextView>(R.id.tvProfileDelete).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mChooseProfileOption.onDeleteProfileImage()
            }
            /**
             * cập nhật ảnh mobile
             */
            requireView().findViewById<TextView>(R.id.tvProfileEditCameraOption)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    dismiss()
                    mChooseProfileOption.onEditChooseCamera()
                }
            /**
             * cập nhật ảnh pc
             */
            requireView().findViewById<TextView>(R.id.tvProfileOptionPictureEdit)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    dismiss()
                    mChooseProfileOption.onEditChoosePicture()
                }
            /**
             * sửa ảnh từ điện thoại
             */
            requireView().findViewById<TextView>(R.id.tvProfileEditCameraOption)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    dismiss()
                    mChooseProfileOption.onEditChooseCamera()
                }
        } catch (e: Exception) {
            // Any failure in the lookups goes to handleException, leaving the sheet open with only
            // the handlers attached so far.
            MISACommon.handleException(e)
        }
    }

    /**
     * The layout must contain all five TextView ids used above; a missing one makes its access
     * throw inside the try blocks.
     */
    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_profile_choose_option
    }
}
