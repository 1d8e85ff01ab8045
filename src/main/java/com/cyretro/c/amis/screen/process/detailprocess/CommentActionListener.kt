/*
 * Carries out the copy, delete and edit actions of one comment's action sheet by acting directly
 * on ProcessDetailFragment's views and fields. Copy turns the comment's HTML body into plain text
 * for the clipboard. Delete only opens a confirmation dialog. Edit switches the fragment into edit
 * mode for this comment, loads its text into the comment box and previews its first attachment.
 * Every method except delete calls requireView(), so the fragment's view must exist when the sheet
 * fires.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.os.Handler
import android.text.SpannableString
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.customview.dialogs.DialogConfirmDelete
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.screen.process.bottomsheet.CommentActionBottomSheet

class CommentActionListener(
    private val fragment: ProcessDetailFragment,
    private val comment: ProcessComment
) : CommentActionBottomSheet.ICallback {
    override fun copy() {
        // A null body is treated as empty. The HTML is rendered to plain text in legacy mode and
        // passed through removeSpecialCharacter before copying, and the success message is always
        // shown afterwards.
        MISACommon.copyToClipboard(
            fragment.mActivity,
            MISACommon.removeSpecialCharacter(HtmlCompat.fromHtml(comment.body ?: "",HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
        )
        fragment.showMessage(fragment.getString(R.string.copy_success))
    }

    override fun delete() {
        // This only asks for confirmation; the comment is deleted by DeleteCommentAccept
        // when the user accepts.
        val dialog = DialogConfirmDelete.newInstance().apply {
            // The label is needed because inside apply `this` is the dialog, while
            // DeleteCommentAccept needs the fragment.
            setOnClickAccept(DeleteCommentAccept(comment, this@CommentActionListener.fragment))
        }
        dialog.show(fragment.parentFragmentManager)
    }

    override fun edit() {
        // State is set before any view changes. The edit flag and the comment and parent IDs tell
        // the fragment what it is editing, and clearing mentions and pending attachments keeps
        // leftovers from an earlier draft out of this edit.
        fragment.isEditComment = true
        fragment.processCommentId = comment.commentID
        fragment.parentCommentId = comment.parentCommentID
        fragment.listMentionTemp.clear()
        fragment.fileAttachComment = null
        fragment.imageAttachComment = null
        try {
            // Only a non-empty List of tagged users takes the mention path; a null or non-List
            // value counts as size 0 and goes to the plain-text branch.
            if (((comment.listTagUsers as? List<*>)?.size ?: 0) > 0) {
                fragment.listMentionTemp.clear()
                fragment.imageAttachComment = null
                fragment.fileAttachComment = null
                fragment.requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.isVisible = true
                fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.isVisible = false
                fragment.requireView().findViewById<LinearLayout>(R.id.lnBottom)?.isVisible = false
                // The list returned by buildMentionNoClickable replaces listMentionTemp, which
                // keeps the mention data for this edit.
                fragment.listMentionTemp = MISACommon.buildMentionNoClickable(
                    fragment.requireView().findViewById<EditText>(R.id.edtComment),
                    comment.body ?: "",
                    fragment.mActivity,
                    null,
                    R.color.textBlue,
                    true
                )
                // The text that buildMentionNoClickable left in edtComment is read back, run
                // through addSmiles and set again.
                val spannableString =
                   SpannableString.valueOf(fragment.requireView().findViewById<EditText>(R.id.edtComment).text)
                ViewUtils.addSmiles(fragment.context, spannableString)
                fragment.requireView().findViewById<EditText>(R.id.edtComment).setText(spannableString)
                fragment.requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).isVisible =  false
                // The keyboard opens 300 ms later, and the view is looked up again then; if the
                // view is gone by that time, nothing happens.
                Handler().postDelayed({
                    fragment.view?.findViewById<EditText>(R.id.edtComment)?.let {
                        MISACommon.showKeyboardWithEditText(it)
                    }
                }, 300)
                fragment.requireView().findViewById<EditText>(R.id.edtComment).apply {
                    // Posting defers the focus request until the EditText's queued work after
                    // setText has run.
                    post {
                        fragment.requireView().findViewById<EditText>(R.id.edtComment).requestFocus()
                    }
                }
            } else {
                // The body is decoded twice. "I &lt;3 it" becomes "I <3 it" after the first pass,
                // then "I (l) it", so the second parse does not read "<3" as a tag. Newlines
                // become <br> to survive that parse, and double newlines are then collapsed to
                // one.
                val spannableString = SpannableString.valueOf(
                    HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(comment.body ?: "",HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                            .replace("<3", "(l)")
                            .replace("&", "&amp;")
                            .replace("<", "&lt;")
                            .replace("\n", "<br>"),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).toString().replace("\n\n", "\n")
                )
                ViewUtils.addSmiles(
                    fragment.requireView().findViewById<EditText>(R.id.edtComment).context,
                    spannableString
                )
                // The trailing newline is stripped so the cursor does not land on an empty last
                // line.
                fragment.showCommentTyping(false,null)
                fragment.requireView().findViewById<EditText>(R.id.edtComment)
                    .setText(spannableString.removeSuffix("\n"))
            }
        } catch (e: Exception) {
            // A failure while loading the text is only reported; the attachment section below
            // still runs.
            MISACommon.handleException(e)
        }
        // Only the first attachment is shown and kept for editing; the row is hidden when the list
        // is null or empty.
        fragment.requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).isVisible =
            !comment.commentAttachments.isNullOrEmpty()
         fragment.attachmentOfCommentNeedEdit = comment.commentAttachments?.getOrNull(0)
        if (fragment.attachmentOfCommentNeedEdit != null) {
            // This is a case-sensitive substring test on fileType. For example, "image/png" gets
            // the image preview, while "pdf" or "PNG" gets the file-name box.
            if (comment.commentAttachments?.get(0)?.fileType?.contains("jpg") == true || comment.commentAttachments?.get(
                    0
                )?.fileType?.contains("jpeg") == true || comment.commentAttachments?.get(0)?.fileType?.contains(
                    "png"
                ) == true
            ) {
                fragment.requireView().findViewById<LinearLayout>(R.id.lnImg).isVisible = true
                fragment.requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).isVisible =
                    false
                // The radius falls back to 0 when the fragment has no context.
                Glide.with(fragment.mActivity)
                    .asBitmap()
                    .load( MISACommon.getLinkImageProcess(comment.commentAttachments!![0].attachmentID, true))
                    .fitCenter()
                    .apply(RequestOptions.bitmapTransform(
                        RoundedCorners(fragment.context?.resources?.getDimensionPixelSize(R.dimen.radius_normal) ?: 0)
                    ))
                    .into(fragment.requireView().findViewById<ImageView>(R.id.imgAttach))
            } else {
                fragment.requireView().findViewById<LinearLayout>(R.id.lnImg).isVisible = false
                fragment.requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).isVisible =
                    true
                fragment.requireView().findViewById<TextView>(R.id.tvFileName).text = comment.commentAttachments!![0].fileName
            }
        }
    }
}
