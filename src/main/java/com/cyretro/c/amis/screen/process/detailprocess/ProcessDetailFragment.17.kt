package com.cyretro.c.amis.screen.process.detailprocess

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.io.File

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    private val listEmployee = ArrayList<ProcessEmployee>()
    internal var fileAttachComment: FileModel? = null
    internal var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null
    /**
     * Must be initialised before sendComment runs. Otherwise the resulting
     * UninitializedPropertyAccessException is caught there and passed to
     * MISACommon.handleException, and nothing is sent.
     */
    internal lateinit var listMentionTemp: ArrayList<MentionUser>
    private var typeAction: Int? = null
    private var listActionData: ArrayList<ListActionData>? = null
    private var isEditComment = false
    private var mIdProcess: Int? = null
    private var adapter: FormAddProcessDelegate? = null
    internal var processCommentId: String? = null
    internal var parentCommentId: String? = null

    private fun processReassigned(currentStepVersion: NextStepData?, currentStep: StepExecution?) {
        try {
            // A null currentStepVersion or executor makes this false, so the reassign dialog opens
            // directly.
            val isDirector = currentStepVersion?.executor?.executorType == EExecutorType.DirectorManagerment.value
            if (isDirector) {
                // For this executor type, candidate users are resolved first, and
                // ReassignEmployeesCallback takes over from there.
                ProcessCommon.getUsersByOption(currentStepVersion, ReassignEmployeesCallback(currentStepVersion,this,currentStep))
            } else {
                showDialogReassigned(currentStepVersion, currentStep)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun saveData(typeAction: Int, listActionData: ArrayList<ListActionData>?, ignorePostToNewsfeed: Boolean = false) {
        // Both values are stored on the fragment before the presenter call, so they are already
        // set when any result comes back.
        this.typeAction = typeAction
        this.listActionData = listActionData
        if (typeAction == ActionExecutionEnum.CreateProcess.value) //Lưu
            getMPresenter().saveProcessSend(ignorePostToNewsfeed, listEmployee, adapter?.data, ActionExecutionEnum.CreateProcess.value, listActionData)
        else {
            // Every action type other than CreateProcess goes through sendProcessByActionType.
            getMPresenter().sendProcessByActionType(ignorePostToNewsfeed, listEmployee, adapter?.data, typeAction, listActionData)
        }
    }

    private fun sendComment(view: View) {
        try {
            MISACommon.disableView(view)
            // Blank input gives an empty content string. Otherwise the trimmed text is converted
            // to comment HTML using listMentionTemp.
            val content = if (!requireView().findViewById<EditText>(R.id.edtComment).text.toString().trim().isNullOrEmptyOrBlankValue())
                MISACommon.convertCommentMentionToCommentHtml(
                    getMActivity(),
                    requireView().findViewById<EditText>(R.id.edtComment).text.toString().trim(),
                    listMentionTemp
                )
                    .trim() else {
                ""
            }
            // Add tag user
            val listTag = ArrayList<TagUser>(listMentionTemp.size)
            for (user in listMentionTemp) {
                listTag.add(
                    TagUser(
                        user.userID ?: "",
                        user.email ?: "",
                        user.fullName ?: ""
                    )
                )
            }
            // The EditText is read again when the upload finishes, not the content captured above.
            // Nothing is sent when there is no uploaded file and the text is blank.
            uploadFile { res ->
                if(res != null || !requireView().findViewById<EditText>(R.id.edtComment).text.toString().isNullOrEmptyOrBlankValue()) {
                    // When res is null this list still holds one entry with null fields and size
                    // 0. It is never passed on, because each call below substitutes
                    // attachmentOfCommentNeedEdit (or null) in that case.
                    val listAtt = ArrayList<ProcessCommentAttachment>()
                    listAtt.add(
                        ProcessCommentAttachment(
                            id = res?.fileID,
                            processCommentAttachmentId = res?.fileID,
                            fileName = res?.fileName,
                            fileSize = res?.fileSize?.toInt() ?: 0,
                            fileExtension = res?.fileType,
                            createdDate = res?.uploadDate,
                            state = 1
                        )
                    )

                    // The attachment of the comment being edited is kept in the list. When a new
                    // file was uploaded, it gets state 3 and the new entry keeps state 1.
                    attachmentOfCommentNeedEdit?.apply {
                        listAtt.add(this)
                        if (res != null) {
                            state = 3
                        }
                    }
                    Log.d("devlog", "${isEditComment()} $parentCommentId")
                    // Without a new upload, only the edited comment's existing attachment is sent
                    if(!isEditComment()) {
                        // A null parentCommentId means a top-level comment. Otherwise the comment
                        // is posted as a reply, with parentCommentId as tagRootID.
                        if(parentCommentId == null) {
                            getMPresenter().insertComment(
                                processCommentId = if (isEditComment()) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAtt = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                relatedObjectId = getMIdProcess() ?: 0,
                                content = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                relatedObjectType = 1,
                                taggedUsers = listTag,
                                tagRootID = parentCommentId,
                                listener = AddCommentListener(this, res)
                            )
                        }else {
                            getMPresenter().insertChildComment(
                                processCommentId = if (isEditComment()) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAtt = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                relatedObjectId = getMIdProcess() ?: 0,
                                content = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                relatedObjectType = 1,
                                taggedUsers = listTag,
                                tagRootID = parentCommentId,
                                listener = AddReplyCommentListener(this, res)
                            )
                        }
                    }else {
                        // Edits use relatedObjectType 2 and new comments use 1. The listeners
                        // receive content and res so they can update the shown comment.
                        if(parentCommentId == null) {
                            getMPresenter().updateComment(
                                processCommentId = if (isEditComment()) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAtt = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                relatedObjectId = getMIdProcess() ?: 0,
                                content = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                relatedObjectType = 2,
                                taggedUsers = listTag,
                                tagRootID = parentCommentId,
                                listener = EditParentCommentListener(this, content, res)
                            )
                        }else {
                            getMPresenter().updateChildComment(
                                processCommentId = if (isEditComment()) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAtt = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                relatedObjectId = getMIdProcess() ?: 0,
                                content = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                relatedObjectType = 2,
                                taggedUsers = listTag,
                                tagRootID = parentCommentId,
                                listener = EditChildCommentListener(this, content, res)
                            )
                        }
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun showChooseFile() {
        MISACommon.showChooseFileDialogV2(
            getMActivity(),
            successOpen = {
                enableWriteComment(true)
                MISACommon.setFocusDelay(getMActivity(), requireView().findViewById<EditText>(R.id.edtComment))
                setChoosingAttactment(false)
            },
            successPick = { _: File?, _: Uri, fileModel: FileModel ->
                if (fileModel.fileName.isNullOrEmpty() || fileModel.file == null || !ProcessCommon.extensionInvalid(
                        fileModel.fileName!!
                    ) || fileModel.file?.length() ?: 0L >= 10000000L
                ) {
                    // Shown when the name is empty, the file is null,
                    // ProcessCommon.extensionInvalid returns false for the name, or the file is
                    // 10,000,000 bytes or more. For example, 9,999,999 bytes passes and 10,000,000
                    // is rejected.
                    MISACommon.showToastError(getMActivity(), resources.getString(R.string.invalid_file), 0)
                } else {
                    // The chosen file is kept for the next send.
                    fileAttachComment = fileModel
                    enableWriteComment(true)
                    // The attachment row shows the file name, and the image preview stays hidden.
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvFileName).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnImg).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvFileName).text = fileModel.fileName
                    MISACommon.setFocusDelay(getMActivity(), requireView().findViewById<EditText>(R.id.edtComment))
                    setChoosingAttactment(false)
                }
            })
    }

}
