package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.c.amis.data.entities.DetailPermissionPropose
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.c.amis.screen.process.UserProposeHolder
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.c.amis.screen.process.enum_.EActivityLog
import java.io.File

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    companion object {
        const val ID_PROCESS = "ID_PROCESS"
        const val ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"
        /**
         * A lambda cannot be stored in a Bundle, so the id and callback are passed through setters
         * rather than fragment arguments.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.setMIdProcess(mIdProcess)
            fragment.setCallBack(callBack)
            return fragment
        }

        /**
         * Either id may be null; bundleOf stores the null under its key.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                ID_PROCESS to mIdProcess,
                ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId
            )
        }
    }

    private var callBack: (() -> Unit)? = null
    private var adapter: FormAddProcessDelegate? = null

    private var mIdProcess: Int? = null
    private var mProcessStepExecutionId: Int? = null
    private var permission: DetailPermissionPropose? = null

    private var isApproval: Boolean = false
    private var isForward: Boolean = false
    private var isComplete: Boolean = false
    private var isDelete: Boolean = false
    private var isEdit: Boolean = false
    private var isDraft: Boolean = false
    private var isSend: Boolean = false
    private var isInputForm: Boolean = false
    private var typeAction: Int? = null
    private var data: FormInputDataTypeObject? = null

    private var currentItem: InputConfig? = null
    private var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    private val adapterRequest = MultiTypeAdapter()
    private val adapterPeopleInvolved = MultiTypeAdapter()
    private var listFormLayout: ArrayList<InputConfig> =
        arrayListOf()
    private var captureImageFile: File? = null
    private var isChoosingAttactment = false


    private var listStepExecution: ArrayList<StepExecution> = arrayListOf()
    private var listEmployee: ArrayList<ProcessEmployee> = arrayListOf()
    /**
     * The activity log starts unfiltered, showing every entry type.
     */
    private var typeActivityLog: Int = EActivityLog.all
    /**
     * Comment paging starts at page 1.
     */
    private var commentPage = 1
    private var currentProcessStepVersion: NextStepData? = null
    private val adapterActivity = MultiTypeAdapter()
    private var allActivityList: ArrayList<Any> = arrayListOf()
    private var userProposeHolder: UserProposeHolder? = null
    private var listActionData: java.util.ArrayList<ListActionData>? = null
    private var commentProcessHolder: CommentProcessHolder? = null
    private var currentStepExecution: StepExecution? = null
    private var bottomStep: StepExecutionBottomSheet? = null

    // mention
    private val MAX_MENTION = 50
    private var mentionKeyWord: String = ""
    var processCommentId: String? = null
    var parentCommentId: String? = null
    var isReplying: Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    lateinit var mentionAdapter: MentionAdapter
    var listMentionTemp = arrayListOf<MentionUser>()
    var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null
    var imageAttachComment: FileModel? = null
    var fileAttachComment: FileModel? = null
    var isEditComment: Boolean = false

    private var items: ArrayList<Any> = arrayListOf()

    private val textWc: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        // Any edit to the comment text hides the comment options.
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            hideShowOptionComment(false)
        }

        // The send icon is gray for empty or blank text and blue otherwise. If checking the text
        // throws, the icon falls back to gray.
        override fun afterTextChanged(editable: Editable?) {
            try {
                if (isNullOrEmptyOrBlankValue(editable.toString())) {
                    requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                        .setImageResource(R.drawable.ic_send_gray2)
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                        .setImageResource(R.drawable.ic_send_blue3)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                    .setImageResource(R.drawable.ic_send_gray2)
            }
        }
    }

    /**
     * Launchers are created as property initializers because AndroidX requires registration before
     * the fragment reaches STARTED; registering later throws IllegalStateException. Each launcher
     * passes its result to its own handler.
     */
    private val startForResultComment =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleCommentActivityResult(this, result)
        }

    private val startForResultFile =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleFileActivityResult(this, result)
        }
    /**
     * General result launcher, kept apart from the comment and file launchers so each result
     * reaches only its matching handler.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleActivityResult(this, result)
        }
}
