package com.cyretro.c.amis.screen.process.detailprocess

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * Process detail screen. It also keeps the state of the comment being typed: any attached file or
 * image, and whether the comment replies to another one.
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    private var fileAttachComment: FileModel? = null
    private var imageAttachComment: FileModel? = null
    private var isChoosingAttactment: Boolean = false
    private var isReplying: Boolean = false
    private var parentCommentId: String? = null
    private var processCommentId: String? = null

    /**
     * mục đích: Khởi tạo layout nhập bình luận
     */
    private fun initLayoutTypingComment() {
        // requireView() throws if the fragment has no view. That error is handled here and the
        // remaining listeners are not set.
        try {
            //set sự kiện click cho các view
            requireView().findViewById<LinearLayout>(R.id.lnReplyTyping)?.setOnClickListener {
                MISACommon.disableView(it)
                // Leaving reply mode clears both ids. Otherwise the next comment would still be
                // sent as a reply to the old parent.
                isReplying = false
                parentCommentId = null
                processCommentId = null
                showCommentTyping(false, null)
            }

            //Xử lý khi ô nhập bình luận mất focus
            requireView().findViewById<EditText>(R.id.edtComment)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        // Listener callbacks run after setup has finished, so the outer try does
                        // not cover them. This block catches its own errors.
                        try {
                            // Opening the file chooser takes focus from the input. This flag keeps
                            // the typing layout open while an attachment is being chosen.
                            if (!isChoosingAttactment) {
                                // The full input collapses back to the placeholder bar, and the
                                // bottom buttons are rechecked for that state.
                                requireView().findViewById<LinearLayout>(R.id.layoutTyping)
                                    ?.visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)
                                    ?.visibility = View.VISIBLE
                                checkButtonBottom()
                            }
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                }
            requireView().findViewById<LinearLayout>(R.id.btnDismissKeyboard)
                ?.setOnClickListener {
                    MISACommon.disableView(it)
                    MISACommon.hideSoftKeyboard(mActivity)
                }
            requireView().findViewById<LinearLayout>(R.id.btnHideKeyboard)?.setOnClickListener {
                MISACommon.disableView(it)
                MISACommon.hideSoftKeyboard(mActivity)
            }

            //Chọn file đính kèm
            requireView().findViewById<LinearLayout>(R.id.btnAddFileComment)
                ?.setOnClickListener {
                    MISACommon.disableView(it)
                    // This is set before the chooser opens, so the focus loss it causes does not
                    // hide the input.
                    isChoosingAttactment = true
                    showChooseFile()
                }

            //Chọn file từ bottom sheet
            requireView().findViewById<LinearLayout>(R.id.btnAttachFile)?.setOnClickListener {
                MISACommon.disableView(it)
                isChoosingAttactment = true
                showChooseFile()
            }

            //Chọn ảnh để đính kèm
            requireView().findViewById<LinearLayout>(R.id.btnAddImageComment)
                ?.setOnClickListener {
                    MISACommon.disableView(it)
                    addCommentImage()
                }

            //Remove image
            requireView().findViewById<AppCompatImageView>(R.id.icRemoveAttachmentTyping)
                ?.setOnClickListener {
                    MISACommon.disableView(it)
                    imageAttachComment = null
                    // Image and file share this one preview row, so removing either one hides the
                    // row.
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    // With the attachment gone, the send icon goes gray if the text is blank or
                    // whitespace-only, and blue otherwise.
                    if (isNullOrEmptyOrBlankValue(
                            requireView().findViewById<EditText>(
                                R.id.edtComment
                            ).text.toString()
                        )
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_gray2)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_blue3)
                    }

                }

            //Remove file
            requireView().findViewById<AppCompatImageView>(R.id.icRemoveFileTyping)
                ?.setOnClickListener {
                    MISACommon.disableView(it)
                    fileAttachComment = null
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    if (isNullOrEmptyOrBlankValue(
                            requireView().findViewById<EditText>(
                                R.id.edtComment
                            ).text.toString()
                        )
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_gray2)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_blue3)
                    }
                }

            //Gửi bình luận
            requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                ?.setOnClickListener {
                    sendComment(it)
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
