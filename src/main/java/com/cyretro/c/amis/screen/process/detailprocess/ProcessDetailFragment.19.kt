package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Intent
import android.os.Handler
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.c.amis.data.entities.DetailPermissionPropose
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.UserProposeHolder
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.c.amis.screen.process.enum_.EActivityLog
import org.greenrobot.eventbus.EventBus

class ProcessDetailFragment() :
    BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    val adapterRequest = MultiTypeAdapter()
    val adapterPeopleInvolved = MultiTypeAdapter()

    var permission: DetailPermissionPropose? = null
    var userProposeHolder: UserProposeHolder? = null
    var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    var listFormLayout = arrayListOf<InputConfig>()
    var listStepExecution = arrayListOf<StepExecution>()
    var listEmployee = arrayListOf<ProcessEmployee>()
    var currentItem: InputConfig? = null
    var typeActivityLog = EActivityLog.all
    var isDraft = false
    var isEdit = false
    var isApproval = false
    var isComplete = false
    var isForward = false
    var isDelete = false
    var isSend = false
    var isInputForm = false
    var adapter: FormAddProcessDelegate? = null
    var mProcessStepExecutionId: Int? = null
    var commentProcessHolder: CommentProcessHolder? = null
    var commentPage = 1
    val adapterActivity = MultiTypeAdapter()
    var allActivityList = arrayListOf<Any>()
    val MAX_MENTION: Int
    val items: ArrayList<Any>
    lateinit var mentionAdapter: MentionAdapter
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    val textWc: TextWatcher
    var isEditComment = false
    var isChoosingAttactment = false

    var isReplying = false
    var processCommentId: String? = null
    var parentCommentId: String? = null
    var imageAttachComment: FileModel? = null
    var fileAttachComment: FileModel? = null
    var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null


    var bottomStep: StepExecutionBottomSheet? = null
    var data: FormInputDataTypeObject? = null
    var mIdProcess: Int? = null
    var currentProcessStepVersion: NextStepData? = null
    var currentStepExecution: StepExecution? = null

    val startForResultComment: ActivityResultLauncher<Intent>
    val startForResultFile: ActivityResultLauncher<Intent>
    val startForResult: ActivityResultLauncher<Intent>

    private fun stopShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).gone()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visible()
        // The bottom action bar is shown only when at least one of these action flags is set.
        if (isComplete || isDraft || isSend || isApproval || isForward) {
            requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        }
    }


    override fun getProcessExecutionByIDFail() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    /**
     * Updates the activity list after a new comment, reply or edited comment is saved. A top-level
     * comment goes to the top, or replaces the listed copy with the same ID. A reply is added
     * under the comment named by parentCommentId.
     */
    fun updateListAfterAddComment(
        addedComment: ProcessComment?,
        uploadedFile: DataUploadFileEntity?,
    ) {
        try {
            if (uploadedFile != null) {
                // The uploaded file's ID fills both attachmentID and fileID. The new single-item
                // list replaces any earlier attachments.
                val attachment = ProcessCommentAttachment(
                    attachmentID = uploadedFile.fileID,
                    fileID = uploadedFile.fileID,
                    fileName = uploadedFile.fileName,
                    fileType = uploadedFile.fileType
                )
                addedComment?.commentAttachments = arrayListOf(attachment)
            }
            // The attachment flag, keyboard and input text are cleared even when addedComment is
            // null.
            isChoosingAttactment = false
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<EditText>(R.id.edtComment).setText("")
            addedComment?.let { cmt ->
                if (!isReplying) {
                    if (cmt.parentCommentID == null) {
                        // A comment whose commentID is already listed is updated in place rather
                        // than inserted, so the same comment never appears twice.
                        val itemComment = allActivityList.firstOrNull {
                            it is ProcessComment && it.commentID == cmt.commentID
                        }
                        if (itemComment == null) {
                            allActivityList.add(
                                0,
                                cmt
                            )
                            adapterActivity.notifyItemInserted(0)
                            // The scroll is posted so that it runs after the RecyclerView has
                            // handled the insertion at position 0.
                            requireView().findViewById<RecyclerView>(R.id.rvAllActivity).post {
                                requireView().findViewById<RecyclerView>(R.id.rvAllActivity)
                                    .smoothScrollToPosition(0)
                            }
                        } else {
                            val itemIndex =
                                allActivityList.indexOf(itemComment)
                            (allActivityList[itemIndex] as ProcessComment).body = cmt.body
                            (allActivityList[itemIndex] as ProcessComment).commentAttachments =
                                cmt.commentAttachments
                            adapterActivity.notifyItemChanged(itemIndex)
                        }
                    } else {
                        // If no top-level comment has this parentCommentID, the cast throws and
                        // the catch below reports it, so nothing in the list changes and the
                        // reply/edit state is not reset.
                        val parent = allActivityList.firstOrNull {
                            it is ProcessComment && it.commentID == cmt.parentCommentID
                        } as ProcessComment
                        val item = parent.commentChilds?.firstOrNull {
                            it.commentID == cmt.commentID
                        }
                        item?.body = cmt.body
                        item?.commentAttachments = cmt.commentAttachments
                        // Children are drawn inside their parent's row, so the whole parent row is
                        // refreshed.
                        adapterActivity.notifyItemChanged(allActivityList.indexOf(parent))
                    }
                } else {
                    // A reply is appended to the children of the comment being replied to
                    val indexParent = allActivityList.indexOfFirst {
                        it is ProcessComment && it.commentID == parentCommentId
                    }
                    Log.d("devuser", indexParent.toString())
                    // When the replied-to comment is not in the list, the reply is not shown, but
                    // the reply state below is still cleared.
                    if (indexParent != -1) {
                        val parent = allActivityList[indexParent] as ProcessComment
                        parent.commentChilds?.add(cmt)
                        // A null child count counts as 0, so the first reply gives 1 and a count
                        // of 3 becomes 4.
                        parent.totalCommentChild = (parent.totalCommentChild ?: 0) + 1
                        adapterActivity.notifyItemChanged(indexParent)
                    }
                }
                // This state is reset only when a comment came back; with a null comment the reply
                // and edit flags stay as they were.
                isReplying = false
                isEdit = false
                parentCommentId = null
                processCommentId = null
                attachmentOfCommentNeedEdit = null
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies an edited body and attachment to the matching top-level comment or child comment,
     * then clears the reply and edit state.
     */
    fun updateListAfterEditComment(
        content: String?,
        commentID: String?,
        parentCommentID: String?,
        uploadedFile: DataUploadFileEntity?,
    ) {
        try {
            // With no new upload, attachments is null, so the edited comment ends up with no
            // attachments.
            var attachments =
                if (uploadedFile != null) arrayListOf(
                    ProcessCommentAttachment(
                        attachmentID = uploadedFile.fileID,
                        fileName = uploadedFile.fileName,
                        fileType = uploadedFile.fileType,
                    )
                ) else null
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<EditText>(R.id.edtComment).setText("")
            // While replying, the list is left unchanged, but the edit state below is still reset.
            if (!isReplying) {
                if (parentCommentID == null) {
                    val itemComment = allActivityList.firstOrNull {
                        it is ProcessComment && it.commentID == commentID
                    }
                    // If commentID is not found, indexOf returns -1 and the indexed access throws
                    // into the catch below.
                    val itemIndex =
                        allActivityList.indexOf(itemComment)
                    (allActivityList[itemIndex] as ProcessComment).body = content
                    (allActivityList[itemIndex] as ProcessComment).commentAttachments = attachments

                    adapterActivity.notifyItemChanged(itemIndex)

                } else {
                    val parent = allActivityList.firstOrNull {
                        it is ProcessComment && it.commentID == parentCommentID
                    } as ProcessComment
                    val item = parent.commentChilds?.firstOrNull {
                        it.commentID == commentID
                    }
                    item?.body = content
                    item?.commentAttachments = attachments
                    adapterActivity.notifyItemChanged(allActivityList.indexOf(parent))
                }
            }
            isReplying = false
            isEdit = false
            parentCommentId = null
            processCommentId = null
            attachmentOfCommentNeedEdit = null
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun uploadFile(onUploaded: (DataUploadFileEntity?) -> Unit) {
        // With nothing attached, the callback gets null right away, and any loading dialog is
        // hidden.
        if (imageAttachComment == null && fileAttachComment == null) {
            hideDialogLoading()
            onUploaded(null)
        } else {
            showDialogLoading()
            // Only one file is uploaded. The image wins over the file when both are set.
            mPresenter.uploadFile(imageAttachComment ?: fileAttachComment) {
                hideDialogLoading()
                onUploaded(it)
            }
        }
    }

    private fun validateButtonShowMoreActivity(total: Int) {
        try {
            requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility =
                if (adapterActivity.itemCount == total) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var callBack: (() -> Unit)? = null

    override fun initView(view: View) {
        try {
            mActivity.apply {
                window.apply {
                    // ADJUST_PAN pans the window to keep the focused comment field visible instead
                    // of resizing the layout.
                    setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    )
                }
            }
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            // onInitViewDelayed runs 500 ms after initView, after the synchronous setup below.
            Handler().postDelayed({
                onInitViewDelayed()
            }, 500.toLong())
            // EventBus throws if the same subscriber is registered twice, so registration is
            // guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).isEnabled = false
            getDataBundle()

            initRvPeopleInvolved()
            getData(true)
            initRecyclerview()
            hideShowOptionComment(false)
            initRcvActivity()

            initRequest()
            initListener()
            checkButtonBottom()
            initRvMention()
            initAvatar()
            getProcessPremission()
            initLayoutTypingComment()
            ProcessCommon.callApiPermission(mActivity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
