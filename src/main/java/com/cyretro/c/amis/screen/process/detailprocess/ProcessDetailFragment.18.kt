package com.cyretro.c.amis.screen.process.detailprocess

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogReassigned
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    var data: FormInputDataTypeObject? = null
    var currentItem: InputConfig? = null
    private var captureImageFile: File? = null
    var adapter: FormAddProcessDelegate? = null
    private var fileAttachComment: FileModel? = null
    private var imageAttachComment: FileModel? = null
    private var isChoosingAttactment = false
    private var listMentionTemp = ArrayList<MentionUser>()

    companion object {
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        // The id and callback are held in fields, not in the arguments bundle that newBundle
        // builds.
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    /**
     * description: hiện layout gõ comment
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    internal fun showCommentTyping(
        isReply: Boolean,
        commentNeedReply: ProcessComment?
    ) {
        // Draft state is reset on every open, so mentions and attachments from an earlier draft
        // are not sent with this one.
        listMentionTemp.clear()
        fileAttachComment = null
        imageAttachComment = null
        requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.edtComment).apply {
            // The reply mention is prefilled only when replying to someone else's comment.
            // Replying to your own comment, or opening a plain comment, clears the box.
            if (isReply && commentNeedReply?.userID != AppPreferences.cacheUser.userID) {
                val mentionUserReply = getMentionUserReply(commentNeedReply!!)
                mentionUserReply?.let {
                    // Null user fields become empty strings in the markup rather than the text
                    // "null".
                    val userMentionHtml = "<p><span class=\"dx-mention\" spellcheck=\"false\" " +
                            "data-marker=\"@\" " +
                            "data-mention-value=\"${mentionUserReply.fullName ?: ""}\" " +
                            "data-id=\"[object Object]\">" +
                            "<span contenteditable=\"false\"><span class=\"tag-user\" " +
                            "user-id=\"${mentionUserReply.userID ?: ""}\" " +
                            "user-fullname=\"${mentionUserReply.fullName ?: ""}\"" +
                            " user-email=\"${mentionUserReply.email ?: ""}\">&nbsp;" +
                            "${mentionUserReply.fullName ?: ""}</span></span></span> </p>"
                    // This replaces the draft's mention list with the mentions built from this
                    // markup.
                    listMentionTemp = MISACommon.buildMentionNoClickable(
                        currentTaging = requireView().findViewById<EditText>(R.id.edtComment),
                        html = userMentionHtml,
                        act = mActivity,
                        screenNewsFeed = null
                    )
                    // A trailing space follows the mention so typed text does not join it.
                    requireView().findViewById<EditText>(R.id.edtComment).text.insert(
                        requireView().findViewById<EditText>(
                            R.id.edtComment
                        ).text.length,
                        " "
                    )
                    // The cursor is moved to the end, after the mention and the space.
                    requireView().findViewById<EditText>(R.id.edtComment)
                        .setSelection(
                            requireView().findViewById<EditText>(
                                R.id.edtComment
                            ).text.length
                        )
                }
            } else {
                setText("")
            }
        }
        // hiện hoặc ẩn layout bắt buộc phải phản hồi
        requireView().findViewById<ConstraintLayout>(R.id.ctCommentLayoutMustReply)
            .visibility =
            if (isReply) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnBottom)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvCommentUserNameReply).text =
            Html.fromHtml("<b>%s</b>".format(commentNeedReply?.fullName))
        // A null, empty or blank body hides the quoted reply text entirely.
        if ((commentNeedReply?.body).isNullOrEmptyOrBlankValue())
            requireView().findViewById<TextView>(R.id.tvContentReply).visibility = View.GONE
        else {
            requireView().findViewById<TextView>(R.id.tvContentReply).visibility = View.VISIBLE
            // When the body has mentions, buildMentionForRequest renders it into tvContentReply.
            // Its text is then read back so smileys can be added on top of the mention spans.
            if (MISACommon.hasMention(commentNeedReply?.body ?: "")) {
                MISACommon.buildMentionForRequest(
                    tvName = requireView().findViewById(R.id.tvContentReply),
                    html = commentNeedReply?.body ?: "",
                    act = mActivity,
                    screenNewsFeed = null,
                    textColor = R.color.textBlue,
                    isKeepChecking = true
                )
                val spannable = SpannableString.valueOf(
                    requireView().findViewById<TextView>(R.id.tvContentReply).text
                )
                ViewUtils.addSmiles(
                    context,
                    spannable
                )
                requireView().findViewById<TextView>(R.id.tvContentReply)
                    .setText(spannable)
            } else {
                // The body is parsed twice. The first pass strips the markup. Then "<3" becomes
                // "(l)" so the second parse does not read it as a tag start, and line breaks
                // become <br> so they survive that parse. Double newlines are then collapsed into
                // one.
                val spannable =
                    SpannableString.valueOf(
                        HtmlCompat.fromHtml(
                            HtmlCompat
                                .fromHtml(
                                    commentNeedReply?.body ?: "",
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                                .toString()
                                .replace("<3", "(l)").replace("\n", "<br>"),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString().replace("\n\n", "\n")
                    )
                ViewUtils.addSmiles(
                    requireView().findViewById<TextView>(R.id.tvContentReply).context,
                    spannable
                )
                // A trailing newline left by the HTML parse is dropped.
                requireView().findViewById<TextView>(R.id.tvContentReply)
                    .setText(
                        spannable.removeSuffix("\n")
                    )
            }

        }
        // The keyboard opens 300 ms later. The focus request posted below has run by then.
        Handler().postDelayed(
            {
                MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.edtComment))
            },
            300
        )
        requireView().findViewById<EditText>(R.id.edtComment).post {
            requireView().findViewById<EditText>(R.id.edtComment).requestFocus()
        }
    }

    /**
     * description: hiện dialog chuyển tiếp
     */
    @SuppressLint("SetTextI18n")
    internal fun showDialogReassigned(
        currentStepVersion: NextStepData?,
        stepExecution: StepExecution?
    ) {
        // the step callback reads the dialog after it has been created
        val dlTransfer = Ref.ObjectRef<DialogReassigned>()
        // The dialog lists only the current step, or an empty NextStepData when none is given. The
        // reassign request takes the executor of the first step the dialog returns.
        dlTransfer.element = DialogReassigned.newInstance(
            getString(R.string.assign_process),
            getString(R.string.step_process),
            ResponseNextStep(
                arrayListOf(
                    currentStepVersion ?: NextStepData()
                )
            ),
            NextStepDataCallback(
                currentStepVersion,
                dlTransfer,
                stepExecution
            ),
        ) { reason, nextStep: ResponseNextStep ->
            mPresenter.reassignProcess(ReassignProcessParam(
                reason,
                stepExecution?.processExecutionID,
                stepExecution?.processStepExecutionID,
                nextStep.nextStepData?.firstOrNull()?.executor
            ), ResignSuccessAction())
        }
        // This runs after element is assigned, so NextStepDataCallback finds the dialog through
        // dlTransfer.
        dlTransfer.element.show(parentFragmentManager, null)
    }

    /**
     * Lấy ảnh từ camera
     */
    private var startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val file = FileModel()
            // The random name keeps each capture distinct. The bytes come from captureImageFile.
            file.fileName = UUID.randomUUID().toString() + ".jpg"
            file.path = captureImageFile?.absolutePath
            file.fileType = EFileType.CAMERA_IMAGE.code
            file.file = captureImageFile
            // An empty or missing list is replaced before adding, so each attachment goes into a
            // list the item holds.
            if (currentItem?.attachments.isNullOrEmpty())
                currentItem?.attachments = arrayListOf()
            currentItem?.attachments?.add(file)
            // Only the new file is uploaded. The adapter is refreshed to show it in the list.
            mPresenter.uploadFile(arrayListOf(file))
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Lấy ảnh từ camera
     */
    private var startForResultComment = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val file = FileModel()
            file.fileName = UUID.randomUUID().toString() + ".jpg"
            file.path = captureImageFile?.absolutePath
            file.fileType = EFileType.CAMERA_IMAGE.code
            file.file = captureImageFile
            // A comment holds one attachment. The captured image replaces any file already
            // attached.
            enableWriteComment(true)
            fileAttachComment = null
            imageAttachComment = file
            requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.GONE
            // The image preview is shown and the file preview is hidden.
            requireView().findViewById<LinearLayout>(R.id.lnImg).visibility = View.VISIBLE
            Glide.with(mActivity)
                .asBitmap()
                .load(imageAttachComment!!.file)
                .fitCenter()
                .apply(
                    RequestOptions.bitmapTransform(RoundedCorners(
                        mActivity.resources.getDimensionPixelSize(R.dimen.radius_normal)
                    ))
                )
                .into(requireView().findViewById<ImageView>(R.id.imgAttach))
            MISACommon.setFocusDelay(mActivity, requireView().findViewById<EditText>(R.id.edtComment))
            // This marks that an attachment is being chosen for the comment.
            isChoosingAttactment = true
            requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnBottom)?.visibility = View.GONE

        }
    }

    /**
     * Lấy file
     */
    private var startForResultFile = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        run {
            if (result.resultCode == Activity.RESULT_OK) {
                val file = FileModel()
                var fileData: File? = null
                result.data?.data?.let { data ->
                    try {
                        fileData = FileUtility.getFile(mActivity, data)
                    } catch (ex: Exception) {
                       MISACommon.handleException(ex)
                    }
                    fileData?.apply { file.file = this }
                    // A display name without an extension is replaced by the resolved file's name.
                    // For example, "report" becomes fileData's name.
                    if (!FileUtility.getFileName(data, mActivity).contains(".")) {
                        file.fileName = fileData?.name
                    } else {
                        file.fileName = FileUtility.getFileName(data, mActivity)
                    }
                    file.fileType = EFileType.FILE.code
                    if (currentItem?.attachments.isNullOrEmpty())
                        currentItem?.attachments = arrayListOf()
                    currentItem?.attachments?.add(file)
                    mPresenter.uploadFile(arrayListOf(file))
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The content and the bottom bar are hidden while the shimmer placeholder runs.
     */
    private fun startShimmer() {
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).gone()
        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visible()
    }

}
