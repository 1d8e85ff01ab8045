/*
 * Shows one process execution and lets the signed-in user act on it. onSuccessProcessExecutionByID
 * merges input values with version settings, finds the current step, decides which fields are
 * shown, ordered and editable, and then calls checkButtonBottom, which records the user's role in
 * the flags isDraft, isSend, isApproval, isForward or isComplete. The send and return clicks and
 * the next-step callbacks read those flags to choose the action passed to saveData. The lower part
 * pages the activity log into allActivityList and posts comments with mentions and one uploaded
 * attachment. getDataBundle must run before getData, which reads mIdProcess.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.customview.TagEditTextSpan
import com.cyretro.c.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.c.amis.data.entities.DetailPermissionPropose
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.c.amis.data.entities.process.ExtraDataObject
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.ConditionSetting
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.c.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.ValueDataAny
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.extensions.fixSwipeToRefresh
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.c.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.UserProposeHolder
import com.cyretro.c.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.c.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.c.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogAgreeNextStepParallel
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogCancelProcess
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogCompleteProcess
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.c.amis.screen.process.addprocess.dialog.EditProcessTitleDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.c.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.c.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment
import com.cyretro.c.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.c.amis.screen.process.bottomsheet.CommentActionBottomSheet
import com.cyretro.c.amis.screen.process.bottomsheet.EditHistoryBottomSheet
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.c.amis.screen.process.detailprocess.commentholder.CommentShimmerHolder
import com.cyretro.c.amis.screen.process.detailprocess.delegate.ProcessStepBinder
import com.cyretro.c.amis.screen.process.detailprocess.popup.DetailOptionPopup
import com.cyretro.c.amis.screen.process.detailprocess.popup.EActionPopup
import com.cyretro.c.amis.screen.process.dialog.ChooseMonthYearDialog
import com.cyretro.c.amis.screen.process.enum_.EActivityLog
import com.cyretro.c.amis.screen.process.popup.ActivityLogPopup
import com.cyretro.c.amis.services.ServiceRetrofit
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.collections.lastOrNull
import kotlin.jvm.internal.Ref
import kotlin.text.contains
import kotlin.text.split
import kotlinx.android.synthetic.main.fragment_process_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

/**
 * View side of IProcessDetailContact. getPresenter builds the presenter, and the override methods
 * near the end receive its results, each updating the shared state kept in the fields below and
 * redrawing the affected views.
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    companion object {
        /**
         * Builds the arguments that getDataBundle reads back. A null process id comes back as 0,
         * because Bundle.getInt returns its default for a missing or null entry; a null step
         * execution id stays null. A non-null step execution id puts the screen in single-step
         * mode: the step picker is disabled, the back icon changes and the form is locked unless
         * that step is waiting to execute.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        /**
         * Sets the fields directly instead of through arguments. With no arguments, getDataBundle
         * leaves both values as set here. callBack is run by onSuccessSave and onSuccessSaveSend
         * just before the screen is closed.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    var callBack: (() -> Unit)? = null


    /**
     * Adapter of the form field list. After loading it holds a copy of listFormLayout filtered to
     * fields with isShow true, and its data is what send, return, validation and the automation
     * step check submit.
     */
    var adapter: FormAddProcessDelegate? = null


    var mIdProcess: Int? = null

    /**
     * Null in the normal view. When set, onSuccessProcessExecutionByID marks only that step
     * execution active, the step picker and the add-member row are disabled, and checkButtonMore
     * shows the bottom bar only when that step is waiting for the signed-in user.
     */
    var mProcessStepExecutionId: Int? = null

    /**
     * Filled from the cached JSON in getProcessPremission; it stays null when the cache entry is
     * empty.
     */
    var permission: DetailPermissionPropose? = null

    /**
     * Role flags. checkButtonBottom clears isApproval, isForward, isComplete, isDraft and isSend
     * and then sets at most one of them per call; the send and return clicks, processClickSend,
     * stopShimmer and the next-step callbacks read them to pick the labels and the action type.
     */
    var isApproval: Boolean = false

    var isForward: Boolean = false

    var isComplete: Boolean = false

    var isDelete: Boolean = false

    var isEdit: Boolean = false

    var isDraft: Boolean = false

    var isSend: Boolean = false

    /**
     * Set when the user changes a field through the form callbacks; processBack then asks for
     * confirmation before leaving the screen.
     */
    var inputForm: Boolean = false
    /**
     * Kept together with listActionData by saveData, so onErrorSystemNewFeed can repeat the same
     * save with or without newsfeed posting.
     */
    private var typeAction: Int? = null


    var data: FormInputDataTypeObject? = null

    /**
     * The field that picked files, gallery images and camera photos are added to. It is set before
     * each picker opens, because the activity results and onSuccessUploadFile arrive later with no
     * other link to the field they belong to.
     */
    var currentItem: InputConfig? = null

    var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null

    val adapterRequest = MultiTypeAdapter()
    val adapterPeopleInvolved = MultiTypeAdapter()

    /**
     * Every field of the execution, hidden ones included. The adapter receives filtered copies, so
     * a change of isShow here takes effect only after the next setData call.
     */
    var listFormLayout: ArrayList<InputConfig> = arrayListOf()
    /**
     * Target file handed to the camera as EXTRA_OUTPUT. The result callbacks read it back, since
     * the camera result itself carries no file.
     */
    private var captureImageFile: File? = null

    /**
     * True while a picker or the camera is open for a comment, so the focus-loss handler of
     * edtComment does not collapse the typing layout while the user is away from it.
     */
    var isChoosingAttactment: Boolean = false

    /**
     * Steps shown in rvRequest. It is the same list object as adapterRequest.items, and
     * processPeopleRelate clears and refills it on each load.
     */
    var listStepExecution: ArrayList<StepExecution> = arrayListOf()

    /**
     * People involved in the execution. processPeopleRelate replaces it with the loaded
     * peopleInvolved list, the display rules add and remove entries, the chooser and the delegate
     * edit it, and it is sent with every save.
     */
    var listEmployee: ArrayList<ProcessEmployee> = arrayListOf()

    /**
     * Filter of the activity log; getData resets it to all, and commentPage to 1, while the
     * show-more click increments commentPage before fetching.
     */
    var typeActivityLog = EActivityLog.all

    var commentPage: Int = 1

    /**
     * Set by getCurrentStepProcess to the step version of currentStepExecution;
     * onSuccessProcessExecutionByID may move it through the stepApproval list while ordering
     * fields.
     */
    var currentProcessStepVersion: NextStepData? = null
    val adapterActivity: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Backing list of adapterActivity, assigned as its items in initRcvActivity, so it is changed
     * in place and the adapter notified. Besides comments and log entries it can hold a Boolean
     * true, drawn by CommentShimmerHolder as a loading row while the next page is fetched.
     */
    var allActivityList: ArrayList<Any> = arrayListOf()

    var userProposeHolder: UserProposeHolder? = null
    private var listActionData: java.util.ArrayList<ListActionData>? = null

    var commentProcessHolder: CommentProcessHolder? = null

    /**
     * Step execution the screen treats as current, chosen by getCurrentStepProcess; editability
     * and the button rules compare its executor with the signed-in user.
     */
    var currentStepExecution: StepExecution? = null


    /**
     * Kept so onReload can dismiss the step sheet before the screen reloads.
     */
    var bottomStep: StepExecutionBottomSheet? = null

    // mention
    private val MAX_MENTION = 50
    /**
     * Keyword of the last mention search; the load-more listener of the mention list repeats it to
     * fetch further pages.
     */
    private var mentionKeyWord: String = ""

    // Để gửi bình luận lên
    /**
     * ngữ cảnh thực hiện sửa/ phản hồi bình luận
     */
    var processCommentId: String? = null

    /**
     * id bình luận cha
     */
    var parentCommentId: String? = null

    /**
     * True when the typed comment answers someone else's comment; updateListAfterAddComment then
     * appends the result to the parent's children instead of the top level.
     */
    var isReplying: Boolean = false
    /**
     * Assigned in initRvMention, which must run before loadMentions or the mention picker callback
     * touch it.
     */
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>

    lateinit var mentionAdapter: MentionAdapter
    /**
     * Mentions currently in edtComment, sorted by startPosition. sendComment turns them into
     * TagUser entries and uses them to convert the text to HTML; showCommentTyping clears them for
     * each new comment, and mention searches stop once more than MAX_MENTION are present.
     */
    var listMentionTemp = arrayListOf<MentionUser>()
    /**
     * Existing attachment of the comment being edited. sendComment sends it along with or instead
     * of a new upload, and both list update methods clear it afterwards.
     */
    internal var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null
    /**
     * Pending comment attachments. uploadFile sends imageAttachComment when both are set; the
     * camera result clears fileAttachComment, each remove icon clears its own one, and
     * showCommentTyping clears both.
     */
    var imageAttachComment: FileModel? = null
    internal var fileAttachComment: FileModel? = null

    /**
     * Chooses updateComment or updateChildComment over the insert calls in sendComment.
     */
    var isEditComment: Boolean = false

    var items: ArrayList<Any> = arrayListOf()

    /**
     * Registered on edtComment by initListener. Any change hides the file, image and camera icons
     * and shows the forward icon; afterTextChanged then shows the blue send icon for non-blank
     * text and the gray one otherwise.
     */
    private val textWc: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            hideShowOptionComment(false)
        }

        override fun afterTextChanged(editable: Editable?) {
            try {
                if (editable.toString().isNullOrEmptyOrBlankValue()) {
                    requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                        .setImageResource(R.drawable.ic_send_gray2)
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                        .setImageResource(R.drawable.ic_send_blue3)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
                // A failure while reading the text or the view falls back to the gray icon.
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                    .setImageResource(R.drawable.ic_send_gray2)
            }
        }
    }

    /**
     * Lấy ảnh từ camera
     */
    private var startForResultComment = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the photo is already in captureImageFile, set by processCameraComment
            // before the launch; it gets a random UUID name with a .jpg suffix. Other result codes
            // leave the comment editor unchanged.
            val file = FileModel()
            file.fileName = UUID.randomUUID().toString() + ".jpg"
            file.path = captureImageFile?.absolutePath
            file.fileType = EFileType.CAMERA_IMAGE.code
            file.file = captureImageFile
            enableWriteComment(true)
            // A comment carries one attachment here, so the photo replaces any file chosen
            // earlier.
            fileAttachComment = null
            imageAttachComment = file
            // Shows the attachment row in image mode: the file part is hidden and the rounded
            // preview below is loaded into imgAttach.
            requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.GONE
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
            // The flag keeps the typing layout open when focus moves; the three rows below show
            // the editor and hide the placeholder bar and the bottom buttons.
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
            // Result of the system file chooser opened by processOpenAttach for a form field; a
            // cancelled pick or a missing Uri adds nothing.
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
                    // When the display name has no dot, and so no extension, the name of the
                    // copied file is used instead; otherwise the display name is kept.
                    if (!FileUtility.getFileName(data, mActivity).contains(".")) {
                        file.fileName = fileData?.name
                    } else {
                        file.fileName = FileUtility.getFileName(data, mActivity)
                    }
                    file.fileType = EFileType.FILE.code
                    // An empty or null list is replaced by a new one, so attachments is non-null
                    // before the add.
                    if (currentItem?.attachments.isNullOrEmpty())
                        currentItem?.attachments = arrayListOf()
                    currentItem?.attachments?.add(file)
                    // The upload result comes back in onSuccessUploadFile, which writes the
                    // uploaded entries into currentItem's input value.
                    mPresenter.uploadFile(arrayListOf(file))
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Lấy ảnh từ camera
     */
    private var startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Camera result for a form field, opened by processOpenCamera. Like the comment camera
            // result, the photo is read from captureImageFile; it is then added to currentItem's
            // attachments, uploaded and the form redrawn.
            val file = FileModel()
            file.fileName = UUID.randomUUID().toString() + ".jpg"
            file.path = captureImageFile?.absolutePath
            file.fileType = EFileType.CAMERA_IMAGE.code
            file.file = captureImageFile
            if (currentItem?.attachments.isNullOrEmpty())
                currentItem?.attachments = arrayListOf()
            currentItem?.attachments?.add(file)
            mPresenter.uploadFile(arrayListOf(file))
            adapter?.notifyDataSetChanged()
        }
    }

    //endregion

    //region event


    // Checks the field's condition ("=", "<>", "contains") against the input's selected options,
    // organizations, job positions and users, then adds or removes the related employees.
    private fun actionAddPeopleRelate(cd: DisplayFieldSettingEntity?, inputConfig: InputConfig) {
        try {
            // Only a condition on the field that changed is evaluated; for any other field nothing
            // changes and the adapter is not refreshed.
            if (cd?.inputCode == inputConfig.inputCode) {
                // "=" needs every condition item to match. Each count below counts condition items
                // of one kind found in the input: checked options by optionID, and organizations,
                // job positions or users found by ID in listData after converting it through JSON
                // into the matching type.
                if (cd != null && cd.operator == "=") {
                    val listUser =
                        cd.value?.listData?.filter { cd -> cd.optionID != null }?.count {
                            inputConfig.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                                ?.firstOrNull { t -> t.optionID == it.optionID } != null
                        } ?: 0
                    val listOrg =
                        cd.value?.listData?.filter { cd -> cd.organizationUnitID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<OrganizationEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) }?.firstOrNull { t -> it.organizationUnitID == t.organizationUnitID } != null
                        } ?: 0
                    val listJobPosition =
                        cd.value?.listData?.filter { cd -> cd.jobPositionID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<JobPositionEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.jobPositionID == t.jobPositionID } != null
                        } ?: 0
                    val listEmployee =
                        cd.value?.listData?.filter { cd -> cd.userID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<ProcessEmployee>(
                                    listJson,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.userID == t.userID } != null
                        } ?: 0
                    // Example: a condition lists two organizations. With both chosen, listOrg is
                    // 2, checkItem 2 equals the size 2 and the select items' employees are added;
                    // with one chosen, checkItem is 1, the test fails and equal entries are
                    // removed instead.
                    val checkItem = listUser + listOrg + listJobPosition + listEmployee
                    val checkAllItem = checkItem == cd.value?.listData?.size
                    if (checkAllItem && checkItem > 0) {
                        val listE = arrayListOf<ProcessEmployee>()
                        // Results are gathered in listE and appended after the loop, so
                        // listEmployee does not change while the select items are passed to
                        // addEmployee; a null result adds nothing.
                        cd.listDataValueSelectItem?.forEach { it ->
                            ProcessCommon.addEmployee(
                                it,
                                this.listEmployee,
                            )
                                ?.let { it1 -> listE.add(it1) }
                        }
                        this.listEmployee.addAll(listE)
                    } else {
                        if (this.listEmployee.isNotEmpty()) {
                            // distinct relies on ProcessEmployee equality and produces a new list
                            // object assigned to the field.
                            this.listEmployee = ArrayList(this.listEmployee.distinct())   // xoa giong nhau
                        }
                    }
                }
                // "<>" adds the select items' employees when the summed counts of condition items
                // absent from the input equal the number of condition items. For organizations,
                // job positions and users, a null or unconvertible input value makes none of them
                // count.
                if (cd != null && cd.operator == "<>") {
                    val listUser =
                        cd.value?.listData?.count {
                            inputConfig.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                                ?.firstOrNull { t -> t.optionID == it.optionID } == null
                        } ?: 0
                    val listOrg =
                        cd.value?.listData?.filter { cd -> cd.organizationUnitID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<OrganizationEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) }?.none { t -> it.organizationUnitID == t.organizationUnitID } == true
                        } ?: 0
                    val listJobPosition =
                        cd.value?.listData?.filter { cd -> cd.jobPositionID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<JobPositionEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) }
                                ?.none { t -> it.jobPositionID == t.jobPositionID } == true
                        } ?: 0
                    val listEmployee =
                        cd.value?.listData?.filter { cd -> cd.userID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<ProcessEmployee>(
                                    listJson,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) }
                                ?.none { t -> it.userID == t.userID } == true
                        } ?: 0
                    val checkItem = listUser + listOrg + listJobPosition + listEmployee
                    val checkAllItem = checkItem == cd.value?.listData?.size
                    if (checkAllItem && checkItem > 0) {
                        val listE = arrayListOf<ProcessEmployee>()
                        cd.listDataValueSelectItem?.forEach { it ->
                            ProcessCommon.addEmployee(
                                it,
                                this.listEmployee,
                            )
                                ?.let { it1 -> listE.add(it1) }
                        }
                        this.listEmployee.addAll(listE)
                    } else {
                        // When "<>" does not hold, every employee whose userID equals the select
                        // item's id as a string is removed from this.listEmployee.
                        cd.listDataValueSelectItem?.forEach { it ->
                            this.listEmployee.removeIf { data ->
                                return@removeIf data.userID == it.id.toString()
                            }
                        }
                    }
                }
                // "contains" needs just one match: any positive total adds the select items'
                // employees, and a total of zero removes them by user ID.
                if (cd != null && cd.operator == "contains") {
                    val listUser =
                        cd.value?.listData?.count {
                            // An item counts as a match when a checked option shares its
                            // optionID.
                            inputConfig.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                                ?.firstOrNull { t -> t.optionID == it.optionID } != null
                        } ?: 0
                    val listOrg =
                        cd.value?.listData?.filter { cd -> cd.organizationUnitID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<OrganizationEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) }?.firstOrNull { t -> it.organizationUnitID == t.organizationUnitID } != null
                        } ?: 0
                    val listJobPosition =
                        cd.value?.listData?.filter { cd -> cd.jobPositionID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<JobPositionEntity>(
                                    listJson,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.jobPositionID == t.jobPositionID } != null
                        } ?: 0
                    val listEmployee =
                        cd.value?.listData?.filter { cd -> cd.userID != null }?.count {
                            inputConfig.inputValue?.listData?.toJson()
                                ?.let { listJson -> MISACommon.convertJsonToList<ProcessEmployee>(
                                    listJson,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) }
                                ?.firstOrNull { t -> it.userID == t.userID } != null
                        } ?: 0
                    val checkItem = listUser + listOrg + listJobPosition + listEmployee
                    if (checkItem > 0) {
                        val listE = arrayListOf<ProcessEmployee>()
                        cd.listDataValueSelectItem?.forEach { it ->
                            ProcessCommon.addEmployee(
                                it,
                                this.listEmployee,
                            )
                                ?.let { it1 -> listE.add(it1) }
                        }
                        this.listEmployee.addAll(listE)
                    } else {
                        cd.listDataValueSelectItem?.forEach { it ->
                            this.listEmployee.removeIf { data ->
                                return@removeIf data.userID == it.id.toString()
                            }
                        }
                    }
                }
                // Redraws the form after any of the three operators ran for this field.
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the flag before the camera opens, so the focus loss it causes leaves the typing layout
     * open; the photo arrives in startForResultComment.
     */
    private fun addCommentImage() {
        mActivity.requestPermissionCameras {

            isChoosingAttactment = true
            processCameraComment()
        }
    }


    /**
     * Decides whether the send label carries the and_wesign suffix. The draft argument is computed
     * here from the loaded step executions being empty, not read from isDraft.
     */
    private fun buildUIWeSign() {
        val signingProcess =
            ProcessCommon.isAttachmentWeSign(
                mPresenter.mData?.stepExecution.isNullOrEmpty(),
                listFormLayout,
                mPresenter.mData?.executionConnected,
                currentProcessStepVersion
            )
        if (signingProcess) {
            val tvSend = requireView().findViewById<AppCompatTextView>(R.id.tvSend)
            // Strips an and_wesign suffix left by an earlier call, then appends a space and the
            // and_wesign text to the label; the Processing branch below strips this same suffix.
            val text = tvSend.text.toString().replace(getString(R.string.and_wesign), "").trim() + " " + getString(R.string.and_wesign)
            tvSend.text = text
        } else if (mPresenter.mData?.processExecution?.status?.toInt() == ProcessExecutionEnum.Processing.code) {
            val tvSend = requireView().findViewById<AppCompatTextView>(R.id.tvSend)
            tvSend.text =
                tvSend.text.toString().replace(getString(R.string.and_wesign), "").trim()
        }
    }


    /**
     * For a draft opened by someone other than its creator, hides the bottom bar and makes every
     * field read-only.
     */
    private fun checkBottomButtonDraft() {
        try {
            if (isDraft) {
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                }

                // disable all change
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    listFormLayout.forEach {
                        it.isAllowChange = false
                    }
                    // The adapter gets a new filtered list, so hidden fields stay out of it.
                    adapter?.setData(ArrayList(listFormLayout.filter { it.isShow == true }))
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Sets the labels, colours and visibility of the two bottom buttons and records the user's
     * role in the flags. Each role branch returns early; the end of the method is reached for
     * rejected, completed and cancelled executions.
     */
    private fun checkButtonBottom() {
        try {
            val tvSend = requireView().findViewById<AppCompatTextView>(R.id.tvSend)
            val tvReturn = requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
            val lnBottom = requireView().findViewById<LinearLayout>(R.id.lnBottom)
            // Restores the default layout first, because an earlier call may have hidden tvReturn
            // or widened tvSend to weight 2.
            val params = tvSend.layoutParams as LinearLayout.LayoutParams
            params.weight = 1.0f
            tvSend.layoutParams = params
            tvReturn.setTextColor(Color.parseColor("#0db2fc"))
            (tvReturn.visible())

            // Cleared so a branch below sets at most one flag; getCurrentStepProcess refreshes the
            // current step and step version that the tests read.
            isApproval = false
            isComplete = false
            isForward = false
            isDraft = false
            isSend = false
            getCurrentStepProcess()
            // When the current step has a connected execution and some step waits to be signed,
            // ProcessCommon.isHideBottomWeSign decides from the connected status whether the bar
            // is hidden; that return leaves every flag false.
            val executionConnected =
                mPresenter.mData?.executionConnected?.firstOrNull { it.processStepID == currentStepExecution?.processStepID }
            if (executionConnected != null) {
                val stepExecutionWeSign = mPresenter.mData?.stepExecution?.firstOrNull {
                    it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value
                }
                if (stepExecutionWeSign != null) {
                    val statusExecutionConnected =
                        mPresenter.mData?.executionConnected?.firstOrNull { it.processStepID == currentStepExecution?.processStepID }?.status
                    if (ProcessCommon.isHideBottomWeSign(statusExecutionConnected)) {
                        lnBottom.gone()
                        return
                    }
                }
            }

            // The setting is converted through JSON into ConditionSetting so its MovePrevious list
            // can be read.
            if (currentProcessStepVersion?.conditionSetting != null) {
                val cdSetting = currentProcessStepVersion?.conditionSetting?.toJson()?.let {
                    MISACommon.convertJsonToObject(it, ConditionSetting::class.java)
                }
                val movePreviou = cdSetting?.MovePrevious
                // Chi co 1 cau hinh tra lai => kiem tra tiep thuoc tinh action
                if (cdSetting != null &&
                    movePreviou != null && movePreviou.size == 1
                ) {
                    val cdSettingAction = cdSetting.MovePrevious?.firstOrNull()?.action
                    if (cdSettingAction == EnumCurrentStepStatus.MovePrev.value) {

                        //an button Tra lai
                        tvReturn.gone()
                        //set weight cho nut gui
                        params.weight = 2.0f
                        tvSend.layoutParams = params
                    }
                }
            }

            // nếu trạng thái process execution là reject, complete hoặc cancel thì ko cho
            if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Reject.code &&
                mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code &&
                mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code
            ) {

                //neu khong co step execution
                if (mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                    // Check man luu nap
                    isDraft = true
                    // No step execution means the execution has not been sent yet: the buttons
                    // become save draft and send, and isDraft is set.
                    tvReturn.setTextColor(Color.parseColor("#616265"))
                    tvReturn.setBackgroundResource(R.drawable.button_gray_process_new)
                    tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                    tvReturn.text = getString(R.string.save_draft)
                    tvSend.text = getString(R.string.send)
                    buildUIWeSign()
                    return
                    //co step execution
                } else {
                    // Finds the first active step execution whose executor details include the
                    // signed-in user; the inner break ends the detail scan and the outer one the
                    // step scan.
                    val nextStep = mPresenter.mData
                    //Tim kiem truong processExecution cua nguoi dang nhap
                    var myProcessExecutionStep: StepExecution? = null
                    var itemExecutor: ProcessEmployee? = null
                    if (nextStep?.stepExecution != null) {
                        for (itemPE in nextStep.stepExecution!!.filter { x -> x.isActive == true }) {
                            for (itemExecutorDetaild in itemPE.executor?.executorDetail ?: mutableListOf()) {
                                if (itemExecutorDetaild.userID == AppPreferences.cacheUser.userID) {
                                    myProcessExecutionStep = itemPE
                                    itemExecutor = itemExecutorDetaild
                                    break
                                }
                            }

                            //Neu ban trong tien trinh
                            if (itemExecutor != null) {
                                break
                            }
                        }
                    }
                    // Approval steps already completed in the same parallel group as the user's
                    // step.
                    val lstProcessExecutionStepApproval = mPresenter.mListStepExecution.filter {
                        it.parallelStepGroupID == myProcessExecutionStep?.parallelStepGroupID && it.currentStepStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value
                    }

                    // Example: three completed approval steps in the group, the user's step being
                    // the last, give reject and agree with isApproval; the user on the first of
                    // them gets return and done with isForward. With one or none, reject and agree
                    // are shown.
                    if (myProcessExecutionStep != null && myProcessExecutionStep.isApproval == true) {
                        //check nếu là bước cuối cùng mới hiện
                        if (myProcessExecutionStep.processStepID == lstProcessExecutionStepApproval.lastOrNull()?.processStepID || lstProcessExecutionStepApproval.size <= 1) {
                            //Set đỏ cho nút từ chố và xanh cho nút đồng ý, hiển thị text từ chối và đồng ý
                            tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                            tvReturn.setTextColor(Color.parseColor("#ffffff"))
                            tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                            tvReturn.text = getString(R.string.reject)
                            tvSend.text = getString(R.string.agree)
                            isApproval = true
                            buildUIWeSign()
                            return
                        } else {
                            tvReturn.setTextColor(Color.parseColor("#ffffff"))
                            tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                            tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                            tvReturn.text = getString(R.string.process_return)
                            tvSend.text = getString(R.string.done2)
                            isForward = true
                            buildUIWeSign()
                            return
                        }

                    } else {
                        // buoc cuoi cung do nguoi dang nhap xu ly
                        if (myProcessExecutionStep?.processStepID == mPresenter.mData?.stepExecution?.lastOrNull()?.processStepID &&
                            mPresenter.mData?.stepExecution?.lastOrNull()?.executorID == AppPreferences.cacheUser.userID
                        ) {
                            if (myProcessExecutionStep?.isParallel != true || mPresenter.mData?.stepExecution?.count { x -> x.isParallel == true } == 1) {
                                tvReturn.setTextColor(Color.parseColor("#ffffff"))
                                tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                                tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                                tvReturn.text = getString(R.string.process_return)
                                tvSend.text = getString(R.string.done2)
                                isComplete = true
                                buildUIWeSign()
                                return
                            }
                        }

                        // Any other step of the user starts as return and forward; the cases below
                        // narrow it further.
                        if (myProcessExecutionStep != null) {
                            tvReturn.setTextColor(Color.parseColor("#ffffff"))
                            tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                            tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                            tvReturn.text = getString(R.string.process_return)
                            tvSend.text = getString(R.string.forward)
                            buildUIWeSign()
                            // A step whose sortOrder is 100 gets the same send layout as a draft:
                            // return hidden, send widened to weight 2 and isSend set.
                            if (myProcessExecutionStep.sortOrder != null && myProcessExecutionStep.sortOrder == 100) {
                                //set xám cho nút trả lại và xanh cho nút gửi
                                tvReturn.setTextColor(Color.parseColor("#616265"))
                                tvReturn.setBackgroundResource(R.drawable.button_gray_process_new)
                                tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                                tvReturn.text = getString(R.string.save_draft)
                                tvSend.text = getString(R.string.send)
                                tvReturn.gone()
                                isSend = true
                                buildUIWeSign()
                                // Set weigth cho nut gui
                                params.weight = 2.0f
                                tvSend.layoutParams = params
                                return
                            } else {
                                //hoan thanh xu ly
                                if (myProcessExecutionStep.processStepID != lstProcessExecutionStepApproval.lastOrNull()?.processStepID && lstProcessExecutionStepApproval.size > 1) {
                                    tvReturn.setTextColor(Color.parseColor("#ffffff"))
                                    tvReturn.setBackgroundResource(R.drawable.selector_button_white_red_border)
                                    tvSend.setBackgroundResource(R.drawable.selector_button_blue_light)
                                    tvReturn.text = getString(R.string.process_return)
                                    tvSend.text = getString(R.string.done2)
                                    isForward = true
                                    buildUIWeSign()
                                    return
                                } else {
                                    // Otherwise isForward is set, and the send label becomes done
                                    // when the user's step is the last visible step; else it keeps
                                    // the forward text set above.
                                    val rootStep =
                                        mPresenter.mListStepExecution.findLast { step: StepExecution -> step.isHidden == false }
                                    //check last step
                                    if (rootStep?.processStepID == myProcessExecutionStep.processStepID) {
                                        tvSend.text = getString(R.string.done2)
                                    }
                                    isForward = true
                                    return
                                }
                            }
                        }
                        // nguoi dang nhap khong xu ly buoc nao
                        lnBottom.gone()
                        return
                    }
                }
            }
            // Reached for rejected, completed or cancelled executions: the bar is hidden and every
            // field held by the adapter becomes read-only.
            lnBottom.gone()
            adapter?.data?.forEach {
                it.isAllowChange = false
            }
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    // endregion

    private fun checkButtonMore(response: DetailProcessResponse?) {
        // Runs in the getPermissionApp callback after the detail has loaded. Without a step id, a
        // draft hides the comment section and shows the bar for checkBottomButtonDraft, while a
        // completed or cancelled execution, or one with no active visible step, hides the bar;
        // other cases keep what checkButtonBottom set.
        try {
            if (mProcessStepExecutionId == null) {
                if (isDraft) {
                    requireView().findViewById<LinearLayout>(R.id.lnComment).gone()
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                    checkBottomButtonDraft()
                } else if (response?.processExecution?.status == ProcessExecutionEnum.Complete.code || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code || mPresenter.mData?.stepExecution?.none { it.isActive == true && it.isHidden == false } == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                }
            } else if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == mProcessStepExecutionId }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value &&
                mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == mProcessStepExecutionId }?.executorID == AppPreferences.cacheUser.userID
            ) {
                // In single-step mode the bar is shown when that step waits to execute and the
                // signed-in user is its executor, but hidden when some step waits to sign and
                // isHideBottomWeSign returns true for the current step's connected status.
                var isHideWeSign = false
                mPresenter.mData?.executionConnected?.find { it.processStepID == currentStepExecution?.processStepID }
                    ?.let { executionConnect ->
                        if (
                            mPresenter.mData?.stepExecution?.firstOrNull { it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value } != null
                            && (ProcessCommon.isHideBottomWeSign(
                                mPresenter.mData?.executionConnected?.find { executionConnected ->
                                    executionConnected.processStepID == currentStepExecution?.processStepID
                                }?.status
                            ) == true)
                        ) {
                            isHideWeSign = true
                        }
                    }
                if (isHideWeSign) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows at most three people inline. Example: five people show the first three and a view-more
     * label carrying 2.
     */
    internal fun checkViewMorePeoRelate() {
        if (listEmployee.size > 3) {
            // The first three are copied, so the adapter does not hold a view of listEmployee.
            adapterPeopleInvolved.items = ArrayList(listEmployee.subList(0, 3))
            adapterPeopleInvolved.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).text =
                getString(R.string.view_more_number, (listEmployee.size - 3).toString())
        } else {
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.GONE
            // With three or fewer people the adapter holds listEmployee itself, so removals from
            // the list appear after a notify.
            adapterPeopleInvolved.items = listEmployee
            adapterPeopleInvolved.notifyDataSetChanged()
        }
    }

    /**
     * The clip, labelled with the app name, is written in the callback given to CopyBottomSheet,
     * not when the sheet opens.
     */
    private fun copyText(text: String) {
        CopyBottomSheet {
            val clipboard = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), text)
            clipboard.setPrimaryClip(clip)
        }.show(parentFragmentManager, null)
    }

    /**
     * Tints the send icon blue and enables it, or tints it gray and disables it.
     */
    internal fun enableWriteComment(isEnable: Boolean) {
        try {
            if (isEnable) {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                    .setColorFilter(ContextCompat.getColor(mActivity, R.color.color_button_blue))
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled = true
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).setColorFilter(
                    ContextCompat.getColor(mActivity, R.color.gray_dark)
                )
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled =
                    false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Fetches the page commentPage of the filter typeActivityLog and appends it to the list. The
     * show-more button is hidden during the request and shown again when fewer than total items
     * are listed; a total of 0 shows the empty state.
     */
    internal fun getAllActivityLog() {
        requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
        mPresenter.gettAllActivityLog(typeActivityLog, mIdProcess, commentPage) { listComment, total ->
            allActivityList.addAll(listComment)
            adapterActivity.notifyDataSetChanged()
            validateButtonShowMoreActivity(total)
            if (total == 0) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            }
        }
    }

    /**
     * Gộp input config của form với dữ liệu của quy trình rồi gọi kiểm tra bước tự động
     */
    internal fun getAutomationStepChecking() {
        // Adapter entries come first, so for a duplicate inputCode the visible field's value is
        // sent. Example: the adapter holds A and B and the execution data holds B and C; the
        // request gets A and B from the adapter, then C.
        val listAllInputConfig: ArrayList<InputConfig> = arrayListOf()
        adapter?.data?.let {
            listAllInputConfig.addAll(it)
        }
        mPresenter.mData?.processExecution?.data?.forEach { inputConfig ->
            if (listAllInputConfig.firstOrNull { it.inputCode == inputConfig.inputCode } == null) {
                listAllInputConfig.add(inputConfig)
            }
        }
        val param = ParamGetNextStep(
            processExecutionID = mPresenter.mData?.processExecution?.processExecutionID,
            processVersionID = mPresenter.mData?.processVersion?.processVersionID,
            inputData = listAllInputConfig
        )
        mPresenter.automationStepChecking(param)
    }

    // Khởi tạo thông tin của step đang ở
    fun getCurrentStepProcess() {
        /**
         * Kiểm tra xem có phải là bản nháp không
         */
        val isDraft =
            mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Draft.code

        /**
         * bản nháp thì lấy bước có sortOrder bằng 100
         */
        if (isDraft) {
            // A draft takes the step version whose sortOrder is 100 and leaves
            // currentStepExecution unchanged.
            currentProcessStepVersion =
                mPresenter.mData?.processStepVersion?.firstOrNull { item ->
                    item.sortOrder == 100
                }
            return
        }

        /**
         * Kiểm tra có đang ở một nhánh có luồng quy trình được kết nối hay không (hay 1 nhánh phụ)
         */
        val isConnectedChild = mPresenter.mData?.executionConnected?.firstOrNull()
        if (isConnectedChild != null) {
            /**
             * Kiểm tra xem có step nào đang được làm không
             */
            val stepActive =
                mPresenter.mData?.stepExecution?.firstOrNull { item -> item?.isActive == true }

            /**
             * Nếu chưa có step nào được làm
             */
            if (stepActive == null) {
                val processStepID =
                    mPresenter.mData?.executionConnected?.firstOrNull()?.processStepID

                // Marking the step active changes the loaded data, so later reads of
                // stepExecution, here and elsewhere, see it as active.
                mPresenter.mData?.stepExecution?.firstOrNull { item ->
                    item?.processStepID == processStepID
                }?.isActive = true
            }
        }

        // Counts visible active steps. With more than one, the active step whose executors include
        // the user is preferred, else the first active one: two active branches with the user in
        // the second pick the second. With one or none, the first visible active step is taken,
        // and failing that the last step whose first executor has a user id.
        val activeCount =
            mPresenter.mData?.stepExecution?.count { item -> item?.isHidden == false && item.isActive == true }
                ?: 0
        if (activeCount > 1) {
            /*có nhiều hơn một nhánh đang active*/
            currentStepExecution = mPresenter.mData?.stepExecution?.filter { item ->
                item?.isHidden == false
            }?.firstOrNull { item ->
                item?.isActive == true && item.executor?.executorDetail?.any { item ->
                    item?.userID == AppPreferences.cacheUser.userID
                } == true
            }
                ?: mPresenter.mData?.stepExecution?.filter { item ->
                    item?.isHidden == false
                }?.firstOrNull { item -> item?.isActive == true }
        } else {
            /*chỉ có một nhánh mới active*/
            currentStepExecution = mPresenter.mData?.stepExecution?.filter { item ->
                item?.isHidden == false
            }?.firstOrNull { item ->
                item?.isActive == true
            }
                ?: mPresenter.mData?.stepExecution?.lastOrNull() { item ->
                    item?.executor?.executorDetail?.firstOrNull()?.userID != null
                }
        }
        // The visible version matching the current step's processStepID, else the last visible
        // version.
        currentProcessStepVersion = mPresenter.mData?.processStepVersion?.filter { item ->
            item?.isHidden == false
        }?.firstOrNull { item ->
            item?.processStepID == currentStepExecution?.processStepID
        } ?: mPresenter.mData?.processStepVersion?.lastOrNull() { item ->
            item?.isHidden == false
        }
    }

    /**
     * lấy dữ liệu từ activity
     */
    private fun getDataBundle() {
        // Reads the ids written by newBundle. getInt turns a missing or null process id into 0;
        // the step id is read with as?, so a null stays null. With no arguments both fields keep
        // the values set by newInstance.
        try {
            val bundle = arguments
            bundle?.let {
                val idProcess = it.getInt("ID_PROCESS")
                val idStepExecution = it.get("ID_PROCESS_STEP_EXECUTION") as? Int
                this.mIdProcess = idProcess
                this.mProcessStepExecutionId = idStepExecution
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the mention for the author of a comment being replied to, placed at position 0 with a
     * length equal to the name.
     */
    private fun getMentionUserReply(commentEntity: ProcessComment): MentionUser? {
        try {
            val mentionUser = MentionUser(
                userID = commentEntity.userID,
                fullName = commentEntity.fullName
            )
            mentionUser.lenght = commentEntity.fullName?.length ?: 0
            mentionUser.startPosition = 0
            return mentionUser
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return null
    }

    /**
     * lấy dữ liệu quyền sửa, xóa của quy trình
     */
    private fun getProcessPremission() {
        // Reads the permission JSON cached under PROCESS_PERMISSION; an empty entry leaves
        // permission as it was.
        try {
            val dataPermission = MISACache.getInstance().getString("PROCESS_PERMISSION")
            if (!dataPermission.isNullOrEmpty()) {
                val dataPermissionToObject = MISACommon.convertJsonToObject(
                    MISACache.getInstance().getString("PROCESS_PERMISSION"),
                    DetailPermissionPropose::class.java
                )

                permission = dataPermissionToObject
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * ẩn hiện nút chuyển tiếp và các nút đính kèm file, ảnh, camera
     */
    private fun hideShowOptionComment(isShow: Boolean) {
        // isShow true reveals the file, image and camera icons and hides the forward icon; false
        // does the opposite. The text watcher calls it with false on every change, and the forward
        // icon with true.
        try {
            view!!.findViewById<AppCompatImageView>(R.id.icForward).visibility =
                if (isShow) View.GONE else View.VISIBLE
            view!!.findViewById<AppCompatImageView>(R.id.icAddFile).visibility =
                if (isShow) View.VISIBLE else View.GONE
            view!!.findViewById<AppCompatImageView>(R.id.icAddImage).visibility =
                if (isShow) View.VISIBLE else View.GONE
            view!!.findViewById<AppCompatImageView>(R.id.icAddCamera).visibility =
                if (isShow) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo avatar cho nhập dữ liệu
     */
    private fun initAvatar() {
        // Shows initials from the user's full name on the default colour, then the avatar for the
        // user id.
        try {
            view!!.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                text = AppPreferences.cacheUser.fullName,
                colorInt = ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(
                id = AppPreferences.cacheUser.userID
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * mục đích: Khởi tạo layout nhập bình luận
     */
    private fun initLayoutTypingComment() {
        try {
            //set sự kiện click cho các view
            requireView().findViewById<LinearLayout>(R.id.lnReplyTyping)?.setOnClickListener {
                MISACommon.disableView(it)
                // Cancels a reply: clears the reply and edit ids and reopens the editor for a
                // top-level comment.
                isReplying = false
                parentCommentId = null
                processCommentId = null
                showCommentTyping(false, null)
            }
            // The "Comment" bar opens the input for a top-level comment
            requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.setOnClickListener {
                MISACommon.disableView(it)
                showCommentTyping(false, null)
                MISACommon.setFocusDelay(mActivity, requireView().findViewById<EditText>(R.id.edtComment))
            }

            //Xử lý khi ô nhập bình luận mất focus
            requireView().findViewById<EditText>(R.id.edtComment)
                .setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        try {
                            // On focus loss the editor collapses back to the placeholder bar, and
                            // checkButtonBottom runs again because opening the editor hid
                            // lnBottom; while an attachment is being chosen nothing changes.
                            if (!isChoosingAttactment) {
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
            // Both dismiss buttons hide the soft keyboard.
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
                    // Sets the flag before the chooser opens; showChooseFile clears it again when
                    // the chooser opens or a file is accepted.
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
                    // Removing the image hides the shared attachment row and recolours the send
                    // icon from the remaining text.
                    imageAttachComment = null
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    if (requireView().findViewById<EditText>(
                                R.id.edtComment
                            ).text.toString().isNullOrEmptyOrBlankValue()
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
                    // Same as the image removal, for the chosen file.
                    fileAttachComment = null
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    if (requireView().findViewById<EditText>(
                                R.id.edtComment
                            ).text.toString().isNullOrEmptyOrBlankValue()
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
                    // Upload and then insert or update happen in sendComment.
                    sendComment(it)
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun initListener() {
        try {
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .fixSwipeToRefresh(requireView().findViewById(R.id.swipeFresh))
            // Removing first keeps a repeated initListener call from registering the watcher
            // twice.
            requireView().findViewById<EditText>(R.id.edtComment).removeTextChangedListener(textWc)
            requireView().findViewById<EditText>(R.id.edtComment).addTextChangedListener(textWc)
            // The step picker works in the normal view; single-step mode disables it and shows a
            // back arrow instead of the close icon.
            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isEnabled =
                mProcessStepExecutionId == null
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(
                if (mProcessStepExecutionId == null) R.drawable.ic_binhchon_cancel else R.drawable.ic_back24_process_new
            )

            // Lists the presenter's step executions, or the loaded ones when that list is empty;
            // the sheet is kept in bottomStep so onReload can dismiss it.
            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).onClick {
                if (mProcessStepExecutionId == null && !mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                    bottomStep = StepExecutionBottomSheet(mPresenter.mListStepExecution.ifEmpty {
                        mPresenter.mData?.stepExecution ?: arrayListOf()
                    }, StepExecutionClickHandler(this)::onStepExecutionClicked)
                    bottomStep?.show(childFragmentManager)
                }
            }
            // Pull to refresh reloads without the shimmer.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).setOnRefreshListener {
                getData(false)
            }
            requireView().findViewById<AppCompatImageView>(R.id.icForward).onClick {
                hideShowOptionComment(true)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlParent).onClick(ViewClickIgnoreAction)
            // Send: a signing attachment stops it with a warning that carries OpenBaseUrlAction;
            // otherwise the form must validate. A version with mail triggers first fetches the
            // trigger list, and onSuccessTakeListTriggerEmail continues with processClickSend.
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                /**
                 * Nếu tồn tại file WeSign thì hiện cảnh báo và không gửi
                 */
                if (ProcessCommon.isAttachmentWeSign(
                        isDraft, adapter?.data, mPresenter.mData?.executionConnected,currentProcessStepVersion
                    )
                ) {
                    WarningProcessDialog(getString(R.string.process_message_wesign), getString(R.string.notification_chat), OpenBaseUrlAction(this))
                        .show(parentFragmentManager)
                    return@onClick
                }
                if (ProcessCommon.validateFormLayout(adapter?.data)) {
                    if (mPresenter.mData?.processVersion?.isTriggerSendMail?.isBoolean() == true) {
                        ProcessCommon.paramSendEmailTrigger(mPresenter.mData, adapter?.data)?.let {
                            mPresenter.getTakeListTriggerEmail(it)
                        }
                    } else {
                        processClickSend()
                    }
                }
            }
            // Return: the role flag decides between saving a draft, rejecting and moving back.
            // checkButtonBottom sets at most one of them, so the three tests do not overlap.
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).onClick {
                if (isDraft) mPresenter.saveProcessSend(
                    false, listEmployee, adapter?.data, ActionExecutionEnum.Draft.value
                )
                if (isApproval) mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.Rejected.value, mActivity)
                if (isForward || isComplete) mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.MovePrevious.value, mActivity)
            }
            // Opens the full list behind the three people shown inline.
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).setOnClickListener {
                PeopleInvolvedBottomSheet(listEmployee, null).show(parentFragmentManager)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).onClick {
                openOptionDetail()
            }

            // Filter popup for the activity log; each tab handler receives this fragment.
            requireView().findViewById<LinearLayout>(R.id.lnAllActivity).onClick { view ->
                ActivityLogPopup(
                    mActivity,
                    allConsummer = AllActivityLogTabClick(this),
                    commentConsummer = CommentActivityLogTabClick(this),
                    activityConsummer = DiaryActivityLogTabClick(this)
                ).also {
                    it.showAsDropDown(view)
                    MISACommon.dimBehind(it)
                }
            }
            // Loads the next log page behind a loading row. Example: with 20 items listed, the
            // Boolean placeholder goes to index 20; after the 1500 ms delay it is removed, the new
            // items are inserted from index 20 and the list scrolls there.
            requireView().findViewById<TextView>(R.id.tvShowMoreActivity).setOnClickListener { view ->
                MISACommon.disableView(view)
                commentPage += 1

                val position = allActivityList.size
                allActivityList.add(position, true)
                adapterActivity.notifyItemInserted(position)
                requireView().findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
                mPresenter.gettAllActivityLog(
                    typeActivityLog, mIdProcess, commentPage
                ) { listAllActivity, totalRecord ->
                    Handler().postDelayed({
                        allActivityList.removeAt(position)
                        adapterActivity.notifyItemRemoved(position)
                        allActivityList.addAll(listAllActivity)
                        adapterActivity.notifyItemRangeInserted(position, listAllActivity.size)
                        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).post {
                            requireView().findViewById<RecyclerView>(R.id.rvAllActivity).smoothScrollToPosition(position)
                        }
                        validateButtonShowMoreActivity(totalRecord)
                    }, 1500)
                }
            }

            // Scrolling clears focus and hides the keyboard, which through the focus handler
            // collapses the comment editor.
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener { view, _, _, _, _ ->
                    view.clearFocus()
                    MISACommon.hideSoftKeyboard(mActivity, view, null)
                }
            // Long clicks copy the process title text; returning false leaves the event
            // unconsumed.
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).setOnLongClickListener {
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
                false
            }

            requireView().findViewById<TextView>(R.id.tvTitle).setOnLongClickListener {
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
                false
            }

            requireView().findViewById<TextView>(R.id.tvID).setOnLongClickListener {
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text.toString())
                false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý hiển thị lịch sử bình luận
     */
    private fun initRcvActivity() {
        /**
         *  init holder
         */
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).layoutManager = LinearLayoutManager(mActivity)

        // Handles the actions of comment rows: reply, child paging, long click, downloads and
        // history.
        commentProcessHolder =
            CommentProcessHolder(object : CommentProcessHolder.ItemListener {
                override fun onReply(
                    processComment: ProcessComment,
                    isReplyChild: Boolean
                ) {
                    try {
                        // Replying to someone else's comment, or to one without an author
                        val userID = processComment.userID
                        isReplying = userID == null || userID != AppPreferences.cacheUser.userID
                        // Replying to a child uses that child's parent, so replies stay one level
                        // under the top-level comment.
                        parentCommentId = if (isReplyChild) {
                            processComment.parentCommentID
                        } else {
                            processComment.commentID
                        }

                        // A reply is a new comment, so no comment id is being edited.
                        processCommentId = null
                        showCommentTyping(isReplying, processComment)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun viewMoreChild(
                    parent: ProcessComment,
                    position: Int
                ) {
                    try {
                        // Loads the next page of children from the parent's childPaging; a null
                        // commentID is sent as an empty string.
                        mPresenter.getChild(parent.childPaging, parent.commentID ?: "", LoadChildCommentsCallback(parent, this@ProcessDetailFragment, position))
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun enterChildComment(
                    processComment: ProcessComment,
                    isReplyChild: Boolean
                ) {
                    try {
                        // Opens the editor as a plain answer under the comment, without the
                        // must-reply header or a prefilled mention.
                        isReplying = false
                        parentCommentId = processComment.commentID
                        showCommentTyping(false, processComment)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun onLongClickComment(
                    processComment: ProcessComment,
                    userID: String?
                ) {
                    try {
                        // The first argument tells the sheet whether the comment belongs to the
                        // signed-in user.
                        CommentActionBottomSheet(
                            userID == AppPreferences.cacheUser.userID,
                            CommentActionListener(this@ProcessDetailFragment, processComment)
                        ).show(parentFragmentManager)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun onShowCommentEditHistory(commentID: String?) {
                    EditHistoryBottomSheet(commentID).show(parentFragmentManager)
                }

                override fun onClickItem(
                    message: String,
                    position: Int
                ) {
                    // Nothing to do on a comment item click
                }

                override fun downloadAndViewFile(fileId: String) {
                    try {
                        // detect if first download access granted
                        if (mActivity.checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            ProcessCommon.startDownloadFileInProcessComment(
                                fileId,
                                mActivity
                            )
                        } else {
                            ActivityCompat.requestPermissions(
                                mActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1000
                            )
                            ProcessCommon.startDownloadFileInProcessComment(
                                fileId,
                                mActivity
                            )
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun notifyItemPosition(position: Int) {
                    adapterActivity.notifyItemChanged(position)
                }

                override fun showDetailHistory(data: ExtraDataObject?) {
                    HistoryLogProcessBottomSheet(data).show(parentFragmentManager, null)
                }
            })

        // The Boolean registration draws the loading placeholder of the show-more click. The items
        // are allActivityList itself, so in-place changes need just a notify.
        adapterActivity.register(
            Boolean::class.java,
            CommentShimmerHolder()
        )
        adapterActivity.register(commentProcessHolder!!)
        adapterActivity.items = allActivityList
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).adapter = adapterActivity
    }

    /**
     * Thiết lập adapter
     */
    private fun initRecyclerview() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager = LinearLayoutManager(context)
            // The delegate reports each field action together with the field and its position.
            val adapterRootFormLayout = FormAddProcessDelegate(
                mActivity,
                isScreenDetail = true
            ) { actionType, item, position ->
                when (actionType) {
                    // Opens the row editor for an existing table row; getCurrentStepProcess
                    // refreshes the step id passed to it.
                    EActionAddProcess.EDIT_TABLE -> {
                        inputForm = true
                        getCurrentStepProcess()
                        navigator.addFragment(
                            R.id.flRoot,
                            AddTableRowFragment.newInstance(
                                isScreenAddProcess = false,
                                currentStep = this.currentStepExecution?.processStepID,
                                listFormLayout = null,
                                editRowConsumer = ReplaceInputItemAction(item, position, this),
                                deleteRowConsumer = RemoveItemAndRefreshAction(position, item, this),
                                rowIndexOnEdit = position,
                                mInputConfig = item,
                                addRowConsumer = null
                            )
                        )
                    }

                    // A checkbox change re-runs this field's display rules, then the title
                    // template and the automation step check, in that order so both see the new
                    // visibility.
                    EActionAddProcess.CHECK_BOX -> {
                        inputForm = true
                        processDrawLayoutWhenSetting(item)

                        mapTitleWhenChangeValue()
                        getAutomationStepChecking()
                    }

                    EActionAddProcess.EMAIL -> {
                        mapTitleWhenChangeValue()
                        getAutomationStepChecking()
                    }

                    EActionAddProcess.INPUT_TEXT -> {
                        mapTitleWhenChangeValue()
                        getAutomationStepChecking()
                        inputForm = true
                    }

                    EActionAddProcess.CHOOSE_DATE -> {
                        processChooseDate(item)
                    }

                    EActionAddProcess.CHOOSE_DATA -> {
                        processChooseData(item)
                    }

                    // Adding a row passes the whole field list; the new row comes back through
                    // AddInputItemAction.
                    EActionAddProcess.ADD_TABLE -> {
                        getCurrentStepProcess()
                        navigator.addFragment(
                            R.id.flRoot,
                            AddTableRowFragment.newInstance(
                                isScreenAddProcess = false,
                                currentStep = this.currentStepExecution?.processStepID,
                                listFormLayout = listFormLayout,
                                editRowConsumer = AcceptJsonAction,
                                deleteRowConsumer = InputNoOpAction,
                                rowIndexOnEdit = null,
                                mInputConfig = item,
                                addRowConsumer = AddInputItemAction(item, this)
                            )
                        )
                    }

                    EActionAddProcess.CHOOSE_ATTACHMENT -> {
                        inputForm = true
                        // currentItem is set before the picker so its results land on this field.
                        currentItem = item
                        processOpenAttachment(item)

                        mapTitleWhenChangeValue()
                        getAutomationStepChecking()

                        adapter?.notifyDataSetChanged()
                    }

                    EActionAddProcess.CHOOSE_EMPLOYEE -> {

                        // The current choice is converted through JSON to preselect employees; an
                        // absent value gives an empty list.
                        val employee = item.inputValue?.listData
                            ?.toJson()?.let {
                                MISACommon.convertJsonToList<ProcessEmployee>(it, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                            } ?: arrayListOf()

                        navigator.addFragment(
                            R.id.flRoot,
                            ChooseProcessEmployeeFragment.newInstance(
                                listSelected = employee,
                                chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                                title = item.inputName ?: "",
                                chooseEmployeeConsumer = EmployeesSelectedAction(this, item)
                            )
                        )
                    }

                    else -> {}
                }
            }
            adapter = adapterRootFormLayout
            adapterRootFormLayout.viewMore = { item, users ->
                PeopleInvolvedBottomSheet(users, item).show(parentFragmentManager)
            }

            // After an attachment is removed, the signing suffix of the send label is recomputed.
            adapter?.removeConsumer = {
                buildUIWeSign()
            }

            adapter?.copyConsumer = {
                copyText(it)
            }

            // The part after the last dot of FileType picks the handling: "photo.PNG" gives "PNG"
            // and opens the image viewer, "report.pdf" starts a download. A FileType without a dot
            // is tested whole.
            adapter?.clickItemFile = {
                if (it.FileType?.split(".")?.lastOrNull()?.let { type ->
                        type.contains("jpg", ignoreCase = true) || type.contains("png", ignoreCase = true) || type.contains(
                            "jpeg",
                            ignoreCase = true
                        )
                    } == true) {
                    // xử lý hiển thị viewer

                    ProcessCommon.displayImage(mActivity, MISACommon.getLinkImageProcess(it.FileID, true), it.FileID)
                } else {
                    it.FileID?.let { fileID ->
                        ProcessCommon.startDownloadFileInProcessComment(fileID, mActivity)
                    }
                }
            }

            adapter?.warningConsumer = {
                WarningProcessDialog(message = it).show(parentFragmentManager)
            }

            adapter?.editConsumer = { item ->
                EditMultipleTextBottomSheet(item, InputValueAction(this, item)).show(parentFragmentManager, null)
            }

            // onSuccessProcessExecutionByID later replaces this data with the shown fields.
            adapter?.setData(listFormLayout)
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun initRequest() {
        try {
            rvRequest.layoutManager = LinearLayoutManager(context)
            // A step click opens the step sheet through rlCurrentStep, except in single-step mode,
            // which also hides the arrow.
            adapterRequest.register(StepExecution::class.java, ProcessStepBinder(false) {
                //chuyen trang neu ko phai dieu huong de duyet
                if (mProcessStepExecutionId == null) {
                    rlCurrentStep.performClick()
                }
            })
            adapterRequest.items = listStepExecution
            rvRequest.adapter = adapterRequest
            if (mProcessStepExecutionId != null) {
                ivArrowForward.hide()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
    /**
     * khoi tao recycler view mention
     */
    private fun initRvMention() {
        try {
            rvMentionUser = rvMention as ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
            rvMentionUser.rvRecyclerView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            mentionAdapter = MentionAdapter(mActivity, null) { mentionUser: MentionUser? ->
                //neu hien thi recycler mention thi tien hanh xu ly replace mentioname vao vi tri cua @mentionKey
                //xoa vi tri mentionPosition
                if (mentionUser != null) {
                    try {
                        // Removes the typed key from the last "@" before the cursor up to the
                        // cursor, then inserts the user's name as a tag span plus a space at the
                        // cursor. Example: "Hi @jo" with the cursor at the end becomes "Hi "
                        // followed by the name span and a space.
                        var text = edtComment.text.toString().substring(0, edtComment.selectionStart)
                        if (MISACommon.isNullOrEmpty(text))
                            text = ""
                        if (text.contains("@")) {
                            val lastIndexOfAt = text.lastIndexOf("@") //lay vi tri cua key xuat hien cuoi cung


                            edtComment.text.replace(lastIndexOfAt, text.length, "")

                        }

                        var replaceBuilder = SpannableStringBuilder("")
                        // startPosition is the cursor after the key was removed; the list stays
                        // sorted by it.
                        mentionUser.startPosition = edtComment.selectionStart
                        mentionUser.lenght = (mentionUser.fullName ?: "").length
                        listMentionTemp.add(mentionUser)
                        if (listMentionTemp.size > 1) {
                            listMentionTemp.sortWith(compareBy<MentionUser> { it.startPosition })
                        }

                        TagEditTextSpan.addText(mActivity, replaceBuilder, 0, MISACommon.getStringData(mentionUser.fullName ?: ""))
                        replaceBuilder.append(" ")
                        edtComment.text.insert(edtComment.selectionStart, replaceBuilder)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }

                }
                // The picker closes after any choice, including a null one.
                rvMentionUser.visibility = View.GONE
            }
            // Pages of 20; load-more repeats the last keyword without clearing the list.
            rvMentionUser.setPageSize(20)
                    .setLoadMoreListener {
                        loadMentions(mentionKeyWord, false)
                    }
                    .setAdapter(mentionAdapter)
                    .build()
            // Text changes, on the main thread: skip(1) drops the value emitted at subscription,
            // and debounce waits 500 ms after typing stops. The subscription joins the presenter's
            // compositeDisposable.
            mPresenter.compositeDisposable.add(
                    RxTextView.textChanges(edtComment)
                            .map { a -> a.toString() }
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .distinctUntilChanged()
                            .skip(1)
                            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribeWith(object : DisposableObserver<String>() {
                                override fun onComplete() {
                                    Log.e("JDOE", "complete")
                                }

                                override fun onError(e: Throwable) {
                                    Log.e("JDOE", e.toString())
                                }

                                // Searches the word at the cursor that starts with the key,
                                // without its "@", while the mention count is within MAX_MENTION;
                                // an empty word or empty text closes the picker.
                                override fun onNext(t: String) {
                                    if (t.isNotEmpty()) {
                                        val currentKey = ProcessCommon.getCurrentWordStartWithKey(edtComment)
                                        if (currentKey.isNotEmpty()) {
                                            val key = "@".toRegex().replace(currentKey, "")
                                            if (key.isNotEmpty() && listMentionTemp.size <= MAX_MENTION) {
                                                mentionKeyWord = key
                                                loadMentions(mentionKeyWord, true)
                                            }
                                        } else {
                                            rvMentionUser.visibility = View.GONE
                                        }

                                    } else
                                        rvMentionUser.visibility = View.GONE
                                }

                            })
            )
        } catch (e: Exception) {
            Log.e("JDOE", e.toString())
            MISACommon.handleException(e)

        }
    }

    /**
     * khoi tao recycler view nguoi tham gia
     */
    private fun initRvPeopleInvolved() {
        rvPeopleInvolved.layoutManager = LinearLayoutManager(context)
        // Removing a person deletes every entry with that userID from listEmployee.
        peopleInvolvedHolder = ProcessEmployeeInvolvedDelegate { mProcessEmployee ->
            listEmployee.removeIf {
                it.userID == mProcessEmployee.userID
            }
            adapterPeopleInvolved.notifyDataSetChanged()
        }
        adapterPeopleInvolved.register(ProcessEmployee::class.java, peopleInvolvedHolder!!)
        adapterPeopleInvolved.items = listEmployee
        rvPeopleInvolved.adapter = adapterPeopleInvolved
        // Adding people is offered in the normal view; the chooser starts from the current list
        // and SetEmployeesAction receives the result.
        lnAddMember.visibility = if (mProcessStepExecutionId == null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        lnAddMember.onClick {
            navigator.addFragment(R.id.flRoot, ChooseProcessEmployeeFragment.newInstance(listEmployee, EnumChooseEmployeeMode.MULTIPLE_MODE, requireContext().getString(R.string.relater), null, SetEmployeesAction(this)))
        }
    }


    private fun initTitle(){
        try {
            view?.findViewById<AppCompatTextView>(R.id.tvTitleProcess)?.text = mPresenter.mData?.processExecution?.processName

            // The title is converted with toHtml and stored back into the loaded data, so later
            // readers such as the edit dialog and mapTitleWhenChangeValue start from the converted
            // text.
            mPresenter.mData?.processExecution?.processExecutionTitle = mPresenter.mData?.processExecution?.processExecutionTitle?.toHtml()

            view?.findViewById<TextView>(R.id.tvTitle)?.text = HtmlCompat.fromHtml(mPresenter.mData?.processExecution?.processExecutionTitle?: mPresenter.mData?.processExecution?.processName?:"", HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The edit icon appears when the version allows title editing and nothing has been
            // sent yet; the click checks the same two conditions.
            view?.findViewById<TextView>(R.id.tvTitle)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if(mPresenter.mData?.processVersion?.isAllowEditingTitle == true){
                    if (mPresenter.mData?.stepExecution.isNullOrEmpty()) ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_title_process)
                    else null
                }else null,
                null
            )
            view?.findViewById<TextView>(R.id.tvTitle)?.onClick {
                if(mPresenter.mData?.processVersion?.isAllowEditingTitle == true) {
                    if (mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                        EditProcessTitleDialog.newInstance(
                            content = (mPresenter.mData?.processExecution?.processExecutionTitle ?: "").buildTextPushApiDetail(
                                mPresenter.mData?.processExecution?.processName,
                                mPresenter.mData?.processExecution?.data
                            ),
                            data = DataLayoutAddProcessEntity(
                                inputConfig = mPresenter.mData?.processExecution?.data,
                                processName = mPresenter.mData?.processVersion?.processName
                            ),
                            consumer = SetTitleAction(this@ProcessDetailFragment)
                        ).show(parentFragmentManager, null)
                    }
                }
            }
        }
        catch (ex: java.lang.Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun loadMentions(mentionKeyWord: String?, isRefreshData:Boolean) {
        // The offset is the number of results already listed, the user's own id is passed with the
        // current mentions, and isRefreshData asks for a fresh first page. isClear replaces the
        // list, else results are appended; an empty result hides the picker.
        mPresenter.getMentionUsers(
            mentionKeyWord.orEmpty(),
            mentionAdapter.itemCount,
            AppPreferences.cacheUser.userID.orEmpty(),
            isRefreshData,
            listMentionTemp
        ) { users, isClear ->
            try {
                if (isClear) rvMentionUser.setItemList(users ?: arrayListOf())
                else rvMentionUser.addItems(users ?: arrayListOf())
                rvMentionUser.visibility =
                    if ((users?.size ?: 0) <= 0) View.GONE else View.VISIBLE
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }
    }

    private fun mapData() {
        // Starts from the execution's own data list object, so changes to listFormLayout items
        // also change the loaded data, then appends version fields whose inputCode is missing.
        listFormLayout = mPresenter.mData?.processExecution?.data ?: arrayListOf()
        mPresenter.mData?.processVersion?.inputConfig?.forEach {
            if (listFormLayout.any { data -> data.inputCode == it.inputCode } == false)
                listFormLayout.add(it)
        }
        listFormLayout.forEach {
            mPresenter.mData?.processVersion?.inputConfig?.forEach { dataTmp ->
                if (dataTmp.inputCode == it.inputCode) {
                    // Settings come from the version's field; the values stay those saved in the
                    // execution.
                    it.dataTypeSetting = dataTmp.dataTypeSetting
                    if (it.inputValue?.listData?.toJson()?.isNotEmpty() == true && !it.dataTypeSetting?.listOption.isNullOrEmpty()) {
                        val listSelected: List<Option> =
                            MISACommon.convertJsonToList(
                                it.inputValue?.listData?.toJson() ?: "",
                                object : TypeToken<ArrayList<Option>>() {}.type
                            )
                                ?: arrayListOf()
                        // An option is checked when any selected entry has its optionID. Example:
                        // saved options [o2] against options o1, o2 and o3 check o2 alone.
                        it.dataTypeSetting?.listOption?.forEach { option ->
                            option.isChecked =
                                listSelected.firstOrNull { selected -> selected.isChecked && selected.optionID == option.optionID } != null
                                        || listSelected.any { it.optionID == option.optionID }
                        }
                    }
                    it.isShowValueDefault = dataTmp.isShowValueDefault
                    it.isRecentData = dataTmp.isRecentData
                    it.isEditable = dataTmp.isEditable
                    it.inputName = dataTmp.inputName
                    it.isAllowChange = dataTmp.isAllowChange
                    it.inputConfigName = dataTmp.inputConfigName
                    it.isRequired = dataTmp.isRequired
                    it.sortOrder = dataTmp.sortOrder
                    it.sortOrderLocal = dataTmp.sortOrder
                    it.guide = dataTmp.guide
                    it.processStepID = dataTmp.processStepID
                }
            }
            // listDataConfig marks default options: every checkBox is cleared, then set for each
            // listed optionID.
            if (it.inputValue != null && it.inputValue?.listDataConfig != null && !it.inputValue?.listDataConfig.isNullOrEmpty()) {
                // add default checkbox
                it.dataTypeSetting?.listOption?.forEach { item ->
                    item.checkBox = false
                }

                // set data default
                it.inputValue?.listDataConfig?.forEach { option ->
                    it.dataTypeSetting?.listOption?.firstOrNull { optionItem -> optionItem.optionID == option.optionID }?.checkBox =
                        true
                }
            }
        }
    }

    internal fun mapTitleWhenChangeValue() {
        try {
            // In draft or send mode the title template is filled with the adapter's current values
            // and shown; other modes keep the loaded title.
            if (isDraft || isSend) {
                val textBuilded =
                    mPresenter.mData?.processExecution?.processExecutionTitle?.toHtml()
                        ?.let { it.buildTextTitleAfterMapData(
                            mPresenter.mData?.processExecution?.processName,
                            inputConfigList = adapter?.data
                        ) }
                view?.findViewById<TextView>(R.id.tvTitle)?.text = textBuilded
                adapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun openOptionDetail() {
        try {
            val detailOptionPopUp = DetailOptionPopup(requireContext()) { actionPopup ->
                when (actionPopup) {
                    // The current screen is closed before the clone screen starts with the
                    // execution id as a string and the clone type.
                    EActionPopup.CLONE -> {
                        // Chuyển sang màn bản sao

                        if (mActivity is AloneFragmentActivity) {
                            mActivity.finish()
                        } else {
                            mActivity.onBackPressed()
                        }
                        AloneFragmentActivity.with(mActivity)
                            .parameters(
                                AddProcessFragment.newBundle(
                                    mPresenter.mData?.processExecution?.processExecutionID.toString(),
                                    ETypeAdd.CLONE.value
                                )
                            )
                            .start(AddProcessFragment::class.java)
                    }
                    EActionPopup.DELETE -> {
                        // xóa qtrinh
                        // The process is deleted only from the confirm button; dismissing the
                        // dialog keeps the process.
                        DialogConfirm.newInstance(
                            getString(R.string.delete_process),
                            getString(R.string.message_delete_process),
                            getString(R.string.delete),
                            DeleteProcessAction(this@ProcessDetailFragment),
                            true
                        ).show(parentFragmentManager)
                    }
                    // Cancelling is blocked by the same signing warning as sending.
                    EActionPopup.CANCEL -> {
                        val isAttachmentWeSign =  ProcessCommon.isAttachmentWeSign(isDraft, adapter?.data, mPresenter.mData?.executionConnected, currentProcessStepVersion);
                        if(isAttachmentWeSign){
                            WarningProcessDialog(message = getString(R.string.process_message_wesign), title = getString(R.string.notification_chat)){
                                OpenBaseUrlAction(this@ProcessDetailFragment)(it)
                            }.show(parentFragmentManager)
                            return@DetailOptionPopup
                        }
                        // hiển thị popup hủy
                        // gọi api hủy qtrinh
                        DialogCancelProcess.newInstance(true, CancelProcessAction(this@ProcessDetailFragment))
                            .show(parentFragmentManager, null)
                    }
                    // Undo reassigns the active step. A step version with sortOrder 100 first asks
                    // the presenter for executor permission, and onSuccessExecutorPermission then
                    // continues with processReassigned.
                    EActionPopup.UNDO -> {
                        val current =
                            mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }
                        val currentProcessStepVersion =
                            mPresenter.mData?.processStepVersion?.firstOrNull { it.isActive == true }
                        if (currentProcessStepVersion != null && currentProcessStepVersion.sortOrder == 100) {
                            // Gọi api kiểm tra quyền xem toàn phần qtrinh
                            mPresenter.getExecutorPermission(
                                currentProcessStepVersion.processID,
                                current,
                                currentProcessStepVersion
                            )
                        } else {
                            processReassigned(currentProcessStepVersion, current)
                        }
                    }
                    else -> {}
                }
            }
            // The options depend on status and role: rejected or cancelled executions offer clone
            // alone, admins get their own set, and drafts get clone and delete.
            detailOptionPopUp.width = context?.resources?.getDimensionPixelOffset(R.dimen._200sdp) ?: 0
            if (!isDraft) {
                if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                    detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(detailOptionPopUp)

                    return
                }
                // Nếu người quyết định qtrinh bị hủy, tạo lại tạo tờ khaic
                if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                    detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(detailOptionPopUp)

                    return
                }
                // Cancelled executions returned above, so without a step id an admin gets undo,
                // clone and cancel; with a step id, undo and cancel need that step to be waiting
                // to execute.
                if (mPresenter.mPermissionAppProcess?.isAdmin?.isBoolean() == true || mPresenter.mPermissionAppProcess?.isAdminApp?.isBoolean() == true) {
                    // Nếu là admin thì có các quyền này
                    if (mProcessStepExecutionId != null) {
                        val checkStatus = mPresenter.mListStepExecution.find {
                            it.processStepExecutionID == mProcessStepExecutionId
                        }
                        if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                            detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                        } else {
                            detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                        }
                    } else {
                        if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Complete.code) {
                                if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
                                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE))
                                } else {
                                    detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                                }
                            } else {
                                detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                            }
                        } else {
                            detailOptionPopUp.setUpData(arrayListOf(EActionPopup.UNDO, EActionPopup.CLONE, EActionPopup.CANCEL))
                        }
                    }
                    detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(detailOptionPopUp)

                    return
                }
                // For other users: with an active visible step, an executor of it, or of any
                // active visible step, gets undo while the step or execution is still open, plus
                // clone. Someone else gets the same undo rule when mIsCheckShowOption is true, and
                // clone otherwise.
                val currentExecution =
                    mPresenter.mListStepExecution.firstOrNull { it.isHidden == false }
                val currentExecutionActive = mPresenter.mListStepExecution.firstOrNull { it.isHidden == false && it.isActive == true }
                val listOption = arrayListOf<EActionPopup>()
                if (currentExecutionActive != null) { // Có bước hiện tại
                    val isCurrentExecution =
                        currentExecutionActive.executor?.executorDetail?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } ?: mPresenter.mData?.stepExecution?.firstOrNull {
                            it.isHidden == false && it.isActive == true &&
                                    it.executor?.executorDetail?.firstOrNull { executions -> executions.userID == AppPreferences.cacheUser.userID } != null
                        }
                    if (isCurrentExecution != null) { // Là người có quyền quyết định
                        if (mProcessStepExecutionId != null) {
                            // Nếu ở bước khác bước hiện tại
                            val checkStatus = mPresenter.mListStepExecution.find {
                                it.processStepExecutionID == mProcessStepExecutionId
                            }
                            if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                                listOption.add(EActionPopup.UNDO)
                            }
                            listOption.add(EActionPopup.CLONE)
                        } else {
                            if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
                                listOption.add(EActionPopup.UNDO)
                            }
                            listOption.add(EActionPopup.CLONE)
                        }
                    } else {
                        if (mPresenter.mIsCheckShowOption) { // Nếu không được xem toàn phần
                            if (mProcessStepExecutionId != null) {
                                // Nếu ở bước khác bước hiện tại
                                val checkStatus = mPresenter.mListStepExecution.find {
                                    it.processStepExecutionID == mProcessStepExecutionId
                                }
                                if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                                    listOption.add(EActionPopup.UNDO)
                                }
                            } else {
                                if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
                                    listOption.add(EActionPopup.UNDO)
                                }
                            }
                        } else {
                            if (EActionPopup.CLONE !in listOption) {
                                listOption.add(EActionPopup.CLONE)
                            }
                        }
                    }
                } else {
                    if (mPresenter.mIsCheckShowOption) { // Nếu không được xem toàn phần
                        if (mProcessStepExecutionId != null) {
                            // Nếu ở bước khác bước hiện tại
                            val checkStatus = mPresenter.mListStepExecution.find {
                                it.processStepExecutionID == mProcessStepExecutionId
                            }
                            if (checkStatus?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                                listOption.add(EActionPopup.UNDO)
                            }
                        } else {
                            if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
                                listOption.add(EActionPopup.UNDO)
                            }
                        }
                    } else {
                        if (EActionPopup.CLONE !in listOption) {
                            listOption.add(EActionPopup.CLONE)
                        }
                    }
                }
                // Cancel is offered when the user is an executor of the first visible step and
                // that step is active; otherwise clone is added if missing. Example: the user runs
                // the active first step of a Processing execution with no step id, giving undo,
                // clone and cancel.
                if (currentExecution != null) {
                    if (currentExecution.executor?.executorDetail?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null && currentExecution.isActive == true) {
                        listOption.add(EActionPopup.CANCEL)
                    } else if (EActionPopup.CLONE !in listOption) {
                        listOption.add(EActionPopup.CLONE)
                    }
                }
                detailOptionPopUp.setUpData(listOption)
            } else {
                detailOptionPopUp.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.DELETE))
            }
            detailOptionPopUp.showAsDropDown(view!!.findViewById<AppCompatImageView>(R.id.ivRight), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(detailOptionPopUp)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun processBack() {
        try {
            // With unsaved field changes, yes leaves the screen and no stays on it.
            if (inputForm) {
                DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_detail),
                    getString(R.string.yes_process),
                    getString(R.string.no),
                    { mActivity.onBackPressed() },
                    { },
                    false
                ).show(parentFragmentManager)
            } else {
                mActivity.onBackPressed()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processCameraComment() {
        try {
            mActivity.requestPermissionCameras {
                // The camera writes into the FileProvider Uri of this file; startForResultComment
                // reads it back.
                captureImageFile = MISACommon.imageUrlPng
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MISACommon.getUriFromFileProvider(
                    mActivity,
                    captureImageFile!!
                ))
                startForResultComment.launch(takePictureIntent)
            }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processChooseData(inputConfig: InputConfig) {
        try {
            when (inputConfig.dataType) {
                EDataTypeProcess.Organization.value -> {
                    // An organization field is given an empty InputValue first, so the callback
                    // can store the chosen list.
                    if (inputConfig.inputValue == null) {
                        inputConfig.inputValue = InputValue()
                    }
                    val listData = inputConfig.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)
                    } ?: arrayListOf()
                    navigator.addFragment(
                        R.id.flRoot, ProcessChooseOrganizationFragment(true,listData, true, inputConfig.inputName, {
                            inputForm = true
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            inputConfig.inputValue?.listData = it
                            processDrawLayoutWhenSetting(inputConfig)
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            adapter?.notifyDataSetChanged()
                        })
                    )
                }

                EDataTypeProcess.JobPosition.value -> {
                    // Job positions are preselected from the current value, or none when it is
                    // null.
                    val listData = if (inputConfig.inputValue == null) arrayListOf()
                    else let {
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(it, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        } ?: arrayListOf()
                    }
                    navigator.addFragment(
                        R.id.flRoot,
                        ProcessJobPositionFragment.newInstance(true,listData, SetJobPositionsAction(inputConfig, this))
                    )
                }

                else -> {
                    // Other field types use the option picker.
                    navigator.addFragment(R.id.flRoot, SelectOptionFragment.newInstance(inputConfig, SetOptionsAction(inputConfig, this)))
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processChooseDate(item: InputConfig) {
        try {
            // Starts from now, or from the stored value. A MonthYear field opens the month-year
            // dialog; other fields open the date dialog, with hours shown for DateTime fields.
            var value = DateTime.now().toDate()
            if (item.inputValue?.valueInput != null) {
                value = DateTimeUtil.convertStringToDate(item.inputValue?.valueInput.toString())
            }
            if (item.dataType == EDataTypeProcess.MonthYear.value) {
                ChooseMonthYearDialog(DateTime(value), SetMonthYearAction(item, this)).show(parentFragmentManager)
            } else {
                DialogChooseSingleDate().setCurrentDate(value)
                    .setShowHour(item.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(SetDateAction(item, this))
                    .show(parentFragmentManager)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processClickSend() {
        try {
            // Each flag maps to one presenter validation: draft or send validates the first send,
            // approval sends Approved, complete runs the completion check and forward sends
            // MoveNext.
            if (isDraft || isSend) {
                this@ProcessDetailFragment.context?.let {
                    this.mPresenter.validateSendFirst(adapter?.data, it)
                }
            }
            if (isApproval) {
                this.mPresenter.validateSendByAction(
                    adapter?.data,
                    ActionExecutionEnum.Approved.value,
                    mActivity
                )
                Log.e("isApproval", "true")
            }
            if (isComplete) {
                this.mPresenter.validateCompleteProcess(adapter?.data, mActivity)
                Log.e("isComplete", "true")
            }
            if (isForward) {
                this.mPresenter.validateSendByAction(
                    adapter?.data,
                    ActionExecutionEnum.MoveNext.value,
                    mActivity
                )
                Log.e("isForward", "true")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý set giá trị cho các trường thông tin dạng người liên quan
     */
    private fun processConditionPeopleRelate() {
        //xử lý Điều kiện hiển thị người liên quan lấy data từ full
        try {
            // Settings whose inputCode is the fixed code below are tested against the signed-in
            // user rather than a field: "=" applies when the user's id is in the condition list,
            // "<>" when it is not.
            val listConditionPeopleRelateWithInputCodeUseFull: MutableList<DisplayFieldSettingEntity> =
                mPresenter.mData?.processVersion?.displayFieldSetting?.filter {
                    it.inputCode == "00000000-0000-0000-0000-000000000000"
                }?.toMutableList() ?: mutableListOf()


            listConditionPeopleRelateWithInputCodeUseFull.forEach {
                if (it.operator == "=") {
                    val value: ValueDataAny? = it.value?.listData?.firstOrNull { value ->
                        value.userID == AppPreferences.cacheUser.userID
                    }

                    val isHasCondition = value != null

                    if (isHasCondition) {

                        // For each select item: the fixed inputCodeSelect adds its employee, SHOW
                        // and HIDE set isShow of the listed fields in adapter data, and
                        // CHANGE_VALUE checks the target field's option matching each select item,
                        // so with several items the last one stays checked.
                        it.listDataValueSelectItem?.let { dataValueSelectItem ->

                            dataValueSelectItem.forEach { selectItem ->
                                if (it.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {

                                    val employee = ProcessCommon.addEmployee(
                                        selectItem,
                                        listEmployee,
                                    )
                                    employee?.let { emp ->
                                        listEmployee.add(emp)
                                    }
                                } else if (it.resultActionType == EResultActionType.SHOW.value) {
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig = adapter?.data?.firstOrNull { conf ->
                                                conf.inputCode == itShow.inputCode
                                            }
                                            inputConfig?.isShow = true
                                        }
                                    }
                                } else if (it.resultActionType == EResultActionType.HIDE.value) {
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig = adapter?.data?.firstOrNull { conf ->
                                                conf.inputCode == itShow.inputCode
                                            }
                                            inputConfig?.isShow = false
                                        }
                                    }
                                } //thay đổi giá trị lựa chọn
                                else if (it.resultActionType == EResultActionType.CHANGE_VALUE.value) {
                                    it.listDataValueSelectItem?.let { optChoiceSelect ->
                                        optChoiceSelect.forEach { optionChoiceSelect ->
                                            adapter?.data?.let { listFieldDisplayRef ->
                                                val itChoiceSelectValue =
                                                    listFieldDisplayRef.firstOrNull { item ->
                                                        item.inputCode == it.inputCodeSelect
                                                    }
                                                itChoiceSelectValue?.dataTypeSetting?.listOption?.forEach { choice ->
                                                    choice.checkBox =
                                                        choice.optionID == optionChoiceSelect.optionID

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                //TH điều kiện với <> mà k là full
                if (it.operator == "<>") {

                    val listData = it.value?.listData

                    val hasMeInListCondition = listData?.firstOrNull { value ->
                        value.userID == AppPreferences.cacheUser.userID
                    }

                    // The user is absent from the list, so the same actions as for "=" run.
                    if (hasMeInListCondition == null) {
                        //nếu không có cần thêm full vào

                        it.listDataValueSelectItem?.let { dataValueSelectItem ->

                            dataValueSelectItem.forEach { selectItem ->
                                if (it.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                    val employee = ProcessCommon.addEmployee(
                                        selectItem,
                                        listEmployee,
                                    )
                                    employee?.let { emp ->
                                        listEmployee.add(emp)
                                    }
                                } else if (it.resultActionType == EResultActionType.SHOW.value) {
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig =
                                                adapter?.data?.firstOrNull { conf ->
                                                    conf.inputCode == itShow.inputCode
                                                }
                                            inputConfig?.isShow = true
                                        }
                                    }
                                } else if (it.resultActionType == EResultActionType.HIDE.value) {
                                    it.listFieldDisplay?.let { showList ->
                                        showList.forEach { itShow ->
                                            val inputConfig =
                                                adapter?.data?.firstOrNull { conf ->
                                                    conf.inputCode == itShow.inputCode
                                                }
                                            inputConfig?.isShow = false
                                        }
                                    }
                                } //thay đổi giá trị lựa chọn
                                else if (it.resultActionType == EResultActionType.CHANGE_VALUE.value) {
                                    it.listDataValueSelectItem?.let { optChoiceSelect ->
                                        optChoiceSelect.forEach { optionChoiceSelect ->
                                            adapter?.data?.let { listFieldDisplayRef ->
                                                val itChoiceSelectValue =
                                                    listFieldDisplayRef.firstOrNull { item ->
                                                        item.inputCode == it.inputCodeSelect
                                                    }
                                                itChoiceSelectValue?.dataTypeSetting?.listOption?.forEach { choice ->
                                                    choice.checkBox =
                                                        choice.optionID == optionChoiceSelect.optionID

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    fun processDrawLayoutWhenSetting(inputConfig: InputConfig) {
        try {
            // Applies the display rules of one field after its value changed; with no rules it
            // returns at once.
            if (mPresenter.mData?.processVersion?.displayFieldSetting.isNullOrEmpty()) return

            val list = mPresenter.mData?.processVersion?.displayFieldSetting?.filter {
                it.inputCode == inputConfig.inputCode
            }
            list?.forEach { cd ->
                // check code set setting phải thuộc các code input hiện tại
                val inputConfigs = mPresenter.mData?.processStepVersion?.find {
                    it.isActive == true
                }?.stepInputConfig
                // Outside a draft, a rule counts when its field is in the active step version's
                // current, other-editable or previous inputs; with no active step version every
                // rule is skipped.
                if (inputConfigs?.current?.map {
                        it.inputCode
                    }?.contains(cd.inputCode) != true && !this.isDraft) {
                    // kiểm tra xem thuộc input khác phụ thuộc hay không
                    if (inputConfigs?.otherStepInputEditable?.map {
                            it.inputCode
                        }?.contains(cd.inputCode) != true) {
                        // kiểm tra xem thuộc input của bước trước hay không
                        if (inputConfigs?.previous?.map {
                                it.inputCode
                            }?.contains(cd.inputCode) != true) {
                            return@forEach
                        }
                    }
                }
                // check action type
                when (cd.resultActionType) {
                    // The presenter returns the updated full list; the adapter gets the shown
                    // fields.
                    EResultActionType.SHOW.value -> {
                        mPresenter.processConditionShow(inputConfig, cd, listFormLayout) {
                            listFormLayout = it
                            adapter?.setData(
                                ArrayList(listFormLayout.filter {
                                    it.isShow == true
                                })
                            )
                        }
                    }

                    EResultActionType.HIDE.value -> {
                        mPresenter.processConditionHide(inputConfig, cd, listFormLayout) {
                            listFormLayout = it
                            adapter?.setData(
                                ArrayList(listFormLayout.filter {
                                    it.isShow == true
                                })
                            )
                        }
                    }
                    else -> {
                        // Rules with the fixed inputCodeSelect change the people involved instead
                        // of a field value.
                        if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            actionAddPeopleRelate(cd, inputConfig)
                            adapterPeopleInvolved.notifyDataSetChanged()
                        } else {
                            mPresenter.processConditionChangeValue(inputConfig, cd, listFormLayout) {
                                listFormLayout = it
                                adapter?.setData(
                                    ArrayList(listFormLayout.filter {
                                        it.isShow == true
                                    })
                                )
                            }
                        }
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process employee
     */
    fun processEmployee(item: InputConfig, arrayList: ArrayList<ProcessEmployee>) {
        try {
            // Stores the chosen employees as the field's list, creating the InputValue when
            // missing; each branch ends with the same assignment and redraw.
            if (item.inputValue == null) {
                item.inputValue = InputValue(
                    listData = arrayList
                )
                adapter?.notifyDataSetChanged()
            } else if (item.inputValue?.listData == null) {
                item.inputValue?.listData = arrayList
                adapter?.notifyDataSetChanged()
            } else {
                item.inputValue?.listData = arrayList
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process open attachment file
     * @param item trường nhập thông tin
     */
    private fun processOpenAttach(item: InputConfig) {
        try {
            currentItem = item
            // The activity-level request runs the block, which asks again through RxPermissions; a
            // granted combined result opens the chooser, whose result comes to startForResultFile.
            // A denial does nothing.
            mActivity.requestPermissions(
                {
                    RxPermissions(this)
                        .requestEachCombined(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { permission ->
                            when {
                                permission.granted -> {
                                    val intent: Intent = MISACommon.createIntentChooseFile()
                                    try {
                                        startForResultFile.launch(intent)
                                    } catch (ex: java.lang.Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                                permission.shouldShowRequestPermissionRationale -> {
                                    return@subscribe
                                }
                                else -> {
                                    return@subscribe
                                }
                            }
                        }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process open attachment
     * @param item trường nhập thông tin
     */
    private fun processOpenAttachment(item: InputConfig) {
        try {
            // A field linked to a public sign request takes no attachment here: a warning offers
            // to open the base URL in a browser instead.
            if (item.dataTypeSetting?.documentPublicSignRequest?.id.isNullOrEmpty().not()) {
                val title: String = getString(R.string.notification_chat)
                val message: String = getString(R.string.process_message_wesign)
                WarningProcessDialog(message, title) {
                    if (it) {
                        startActivity(
                            Intent("android.intent.action.VIEW", Uri.parse(ServiceRetrofit.baseUrl))
                        )
                    }
                }.show(parentFragmentManager)
                return
            }
            // Otherwise the source sheet leads to gallery, camera or file chooser, each of which
            // sets currentItem.
            val bottomSheet =
                BottomSheetChooseFile.newInstance(true) { chooseFileType ->
                    when (chooseFileType) {
                        EChooseFile.GALLERY -> {
                            processOpenGallery(item)
                        }
                        EChooseFile.CAMERA -> {
                            processOpenCamera(item)
                        }
                        EChooseFile.ATTACHMENT -> {
                            processOpenAttach(item)
                        }
                        else -> Unit
                    }
                }
            bottomSheet.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * process open camera
     * @param item trường nhập thông tin
     */
    private fun processOpenCamera(item: InputConfig) {
        try {
            currentItem = item
            mActivity.requestPermissionCameras {
                // The photo goes into captureImageFile through the FileProvider Uri;
                // startForResult adds it to currentItem.
                captureImageFile = MISACommon.getImageUrlPng()
                val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).run {
                    putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        MISACommon.getUriFromFileProvider(
                            mActivity,
                            captureImageFile!!
                        )
                    )
                }
                startForResult.launch(intentCamera)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processOpenGallery(type: InputConfig) {
        try {
            currentItem = type
            mActivity.requestPermissionCameras({
                // Single image choice; CameraImageCallback receives the result for this field.
                ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
                    .setDoneConsumer(CameraImageCallback(type, this))
                    .show(parentFragmentManager, null)
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý logic hiển thị Owneri, người tham gia, người được ủy quyền
     */
    private fun processPeopleRelate() {
        try {
            mPresenter.mData?.peopleInvolved?.let {
                // Replaces listEmployee with the loaded list; checkViewMorePeoRelate then points
                // the adapter at it.
                listEmployee = (it)
            }


            // hiển thị người được view more(người được ủy quyền)
            checkViewMorePeoRelate()
            //Lấy ra người có trạng thái active = true
            var mUserActive = mPresenter.mData?.stepExecution?.filter {
                it.isActive == true && it.executorID == AppPreferences.cacheUser.userID
            } as ArrayList<StepExecution?>?

            if (mUserActive == null) {
                if (mPresenter.mData?.stepExecution?.filter {
                        it.isActive == true
                    }.isNullOrEmpty()
                ) {
                    mUserActive =
                        arrayListOf(mPresenter.mData?.stepExecution?.lastOrNull())
                } else {
                    mUserActive =
                        arrayListOf(mPresenter.mData?.stepExecution?.find { it.isActive == true }
                            ?: StepExecution())
                }
            }


            // The header step list is rebuilt from the first entry of mUserActive; when none is
            // found, the blocks below fill it.
            listStepExecution.clear()
            mUserActive.firstOrNull()?.let {
                listStepExecution.add(it)
            }
            // neu bước thực hiện đưa vào nhóm bước song song thì hiển thị nút xem thêm
            // neu bước thực hiện không đưa vào nhóm bước song song thì hiển thị nút view more người tham gia xử l
            var check =
                mPresenter.mData?.stepExecution?.firstOrNull { it.parentProcessStepID == null && (it.parallelStepGroupID == mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }?.parallelStepGroupID && it.isActive == true) }
            // More steps are signalled when a root step shares the first active step's parallel
            // group, or else when more than one step is active.
            if (check != null) {
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).visible()
            } else {
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).isVisible =
                    mPresenter.mData?.stepExecution?.filter { it.isActive == true }.orEmpty().size > 1
            }
            //neu check.isActive == true => bước hiện tại đag đưa trong danh sách song song thì lấy ra danh sách người thực hiện
            if (mPresenter.mListStepExecution.firstOrNull {
                    it.isActive == true && it.parallelStepGroupID != null
                } != null) {
                // The count shown is the root steps in that group minus the one displayed.
                // Example: three root steps in the group show 2; a result of 0 hides the label.
                var parallelStepGroupIDed =
                    mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }?.parallelStepGroupID
                var mNumAction =
                    mPresenter.mData?.stepExecution?.filter { it.parentProcessStepID == null && (it.parallelStepGroupID == parallelStepGroupIDed) }
                        ?.size?.minus(
                            1
                        )
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).text =
                    getString(
                        R.string.more_people_process,
                        mNumAction.toString()
                    )
                if ((mNumAction ?: 0) == 0) {
                    this.requireView()
                        .findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
                }
            } else {
                this.requireView().findViewById<TextView>(R.id.tvMoreStep).text =
                    getString(
                        R.string.more_people_process,
                        mPresenter.mData?.stepExecution?.filter { it.isActive == true }
                            ?.size?.minus(1).toString()
                    )
                this.requireView().findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
            }
            //Trangj thai ket thuc thi khong hien thi nut xem them
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                // A cancelled execution keeps the header when mUserActive has an entry; other
                // statuses hide it for drafts.
                this.requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                    mUserActive.isNotEmpty()
            } else this.requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Draft.code
            //neu tat ca cac trang thai deu la hidden
            if (mPresenter.mData?.stepExecution?.none { it.isActive == true } == true) {
                // With no active step, a rejected execution shows the last visible rejected step,
                // any other the last visible step, and that step is marked active in the loaded
                // data.
                if (listStepExecution.isEmpty()) {
                    when {

                        mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code -> {
                            mPresenter.mData?.stepExecution?.findLast {
                                it.isHidden == false && listOf(
                                    EnumProcessStepExecutionStatus.Rejected.value,
                                    EnumProcessStepExecutionStatus.RejectAndFinish.value
                                ).contains(it.processStepExecutionStatus)
                            }
                        }
                        else -> {
                            mPresenter.mData?.stepExecution?.findLast {
                                it.isHidden == false
                            }
                        }
                    }?.apply {
                        isActive = true
                    }?.let {
                        listStepExecution.add(it)
                    }
                }
            } else {
                if (listStepExecution.isEmpty()) {
                    mPresenter.mData?.stepExecution?.firstOrNull {
                        it.isActive ?: false
                    }?.let {
                        listStepExecution.add(it)
                    }
                }
            }
            // neu trang thai la da dong y thi set nen hoan thanh khong thi set nen mau xanh
            this.requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep)
                .setBackgroundResource(
                    if (mPresenter.mData?.processExecution?.status == EnumCurrentStepStatus.Agreed.value) R.drawable.bg_done_border_radius
                    else
                        R.drawable.bg_blue_border_radius
                )
            adapterRequest.items = listStepExecution
            adapterRequest.notifyDataSetChanged()
            //set list người tham gia xử lý
            // hiển thị phần danh sach nguoi tham gia cua toi
            if (mProcessStepExecutionId == null && (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Reject.code && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code)) {
                // People can be edited in the normal view of an open execution, by anyone on a
                // draft or by the first executor of the active step, compared case-insensitively;
                // otherwise the section is read-only and hidden when empty.
                if (isDraft) {
                    peopleInvolvedHolder?.isClick = true
                    this.requireView()
                        .findViewById<LinearLayout>(R.id.lnAddMember).visible()
                    this.requireView()
                        .findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
                    adapterPeopleInvolved.notifyDataSetChanged()
                } else {
                    if (mPresenter.mData?.stepExecution?.find { it.isActive == true }?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                            AppPreferences.cacheUser.userID,
                            true
                        )
                    ) {
                        peopleInvolvedHolder?.isClick = true
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.lnAddMember).visible()
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
                        adapterPeopleInvolved.notifyDataSetChanged()
                    } else {
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.rlPeopleInvolved).isVisible =
                            listEmployee.isNotEmpty()
                        this.requireView()
                            .findViewById<LinearLayout>(R.id.lnAddMember).gone()
                    }
                }
            } else {
                this.requireView().findViewById<LinearLayout>(R.id.lnAddMember).gone()
                if (listEmployee.isEmpty()) {
                    this.requireView()
                        .findViewById<LinearLayout>(R.id.rlPeopleInvolved).gone()
                } else this.requireView()
                    .findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processReassigned(currentStepVersion: NextStepData?, currentStep: StepExecution?) {
        try {
            // Director-type executors are first resolved to users through
            // ProcessCommon.getUsersByOption, whose callback continues the reassignment; other
            // types open the dialog directly. On the director path both arguments must be
            // non-null.
            val isDirector = currentStepVersion?.executor?.executorType == EExecutorType.DirectorManagerment.value
            if (isDirector) {
                ProcessCommon.getUsersByOption(currentStepVersion!!, ReassignEmployeesCallback(currentStepVersion, this, currentStep!!))
            } else {
                showDialogReassigned(currentStepVersion, currentStep)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun saveData(typeAction: Int, listActionData: ArrayList<ListActionData>?, ignorePostToNewsfeed: Boolean = false) {
        // Remembered so onErrorSystemNewFeed can repeat this call. CreateProcess saves through
        // saveProcessSend; any other action goes through sendProcessByActionType.
        // ignorePostToNewsfeed is passed on unchanged.
        this.typeAction = typeAction
        this.listActionData = listActionData
        if (typeAction == ActionExecutionEnum.CreateProcess.value) //Lưu
            mPresenter.saveProcessSend(ignorePostToNewsfeed, listEmployee, adapter?.data, ActionExecutionEnum.CreateProcess.value, listActionData)
        else {
            mPresenter.sendProcessByActionType(ignorePostToNewsfeed, listEmployee, adapter?.data, typeAction, listActionData)
        }
    }

    private fun sendComment(view: View) {
        try {
            MISACommon.disableView(view)
            // Non-blank text is converted to HTML with the mentions in listMentionTemp; blank text
            // gives empty content.
            val content = if (!requireView().findViewById<EditText>(R.id.edtComment).text.toString().trim().isNullOrEmptyOrBlankValue())
                MISACommon.convertCommentMentionToCommentHtml(
                    mActivity,
                    requireView().findViewById<EditText>(R.id.edtComment).text.toString().trim(),
                    listMentionTemp
                )
                    .trim() else {
                ""
            }
            // Add tag user
            val listTag = ArrayList<TagUser>(listMentionTemp.size)
            // Each mention becomes a TagUser, with empty strings for missing fields.
            for (user in listMentionTemp) {
                listTag.add(
                    TagUser(
                        user.userID ?: "",
                        user.email ?: "",
                        user.fullName ?: ""
                    )
                )
            }
            // Uploads the pending attachment first; the comment is sent when something was
            // uploaded or the text is not blank.
            uploadFile { res ->
                if(res != null || !requireView().findViewById<EditText>(R.id.edtComment).text.toString().isNullOrEmptyOrBlankValue()) {
                    // The new upload becomes an attachment with state 1; the edited comment's old
                    // attachment is appended and set to state 3 when a new file comes with it.
                    // Without an upload, the request carries just the old attachment, or none.
                    val listAtt = ArrayList<ProcessCommentAttachment>()
                    listAtt.add(
                        ProcessCommentAttachment(
                            attachmentID = res?.fileID,
                            fileID = res?.fileID,
                            fileName = res?.fileName,
                            fileSize = res?.fileSize?.toInt() ?: 0,
                            fileType = res?.fileType,
                            uploadDate = res?.uploadDate,
                            state = 1
                        )
                    )

                    attachmentOfCommentNeedEdit?.apply {
                        listAtt.add(this)
                        if (res != null) {
                            state = 3
                        }
                    }
                    Log.d("devlog", "${isEditComment} $parentCommentId")
                    // Without a new upload, only the edited comment's existing attachment is sent
                    if(!isEditComment) {
                        // New comments: a null parentCommentId inserts a top-level comment,
                        // otherwise a child under it. Plain text is sent when there are no
                        // mentions, else the HTML content.
                        if(parentCommentId == null) {
                            mPresenter.insertComment(
                                processCommentId = if (isEditComment) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAttachment = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                processExecutionID = mIdProcess ?: 0,
                                CommentContent = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                level = 1,
                                listTagUser = listTag,
                                parentID = parentCommentId,
                                successConsumer = AddCommentListener(this, res)
                            )
                        }else {
                            mPresenter.insertChildComment(
                                processCommentId = if (isEditComment) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAttachment = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                processExecutionID = mIdProcess ?: 0,
                                CommentContent = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                level = 1,
                                listTagUser = listTag,
                                parentID = parentCommentId,
                                successConsumer = AddReplyCommentListener(this, res)
                            )
                        }
                    }else {
                        // Edits: the update calls pass parentCommentId as the commentID, and their
                        // listeners get the sent content through a Ref together with the upload
                        // result.
                        if(parentCommentId == null) {
                            mPresenter.updateComment(
                                processCommentId = if (isEditComment) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAttachment = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                processExecutionID = mIdProcess ?: 0,
                                CommentContent = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                commentType = 2,
                                listTagUser = listTag,
                                commentID = parentCommentId,
                                successConsumer = EditParentCommentListener(this, Ref.ObjectRef<String>().also { it.element = content }, res)
                            )
                        }else {
                            mPresenter.updateChildComment(
                                processCommentId = if (isEditComment) {
                                    processCommentId
                                } else {
                                    null
                                },
                                listAttachment = if (res == null) attachmentOfCommentNeedEdit?.let { arrayListOf(it) } else listAtt,
                                processExecutionID = mIdProcess ?: 0,
                                CommentContent = if (listMentionTemp.isEmpty()) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                } else {
                                    content
                                },
                                commentType = 2,
                                listTagUser = listTag,
                                commentID = parentCommentId,
                                successConsumer = EditChildCommentListener(this, Ref.ObjectRef<String>().also { it.element = content }, res)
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
        // successOpen re-enables sending and refocuses the editor. A picked file is refused when
        // its name or file is missing, when extensionInvalid returns false, or when it has
        // 10,000,000 bytes or more; for example a 12 MB file shows the invalid-file toast.
        MISACommon.showChooseFileDialogV2(
            mActivity,
            successOpen = {
                enableWriteComment(true)
                MISACommon.setFocusDelay(mActivity, requireView().findViewById<EditText>(R.id.edtComment))
                isChoosingAttactment = false
            },
            successPick = { _: File?, _: Uri, fileModel: FileModel ->
                if (fileModel.fileName.isNullOrEmpty() || fileModel.file == null || !ProcessCommon.extensionInvalid(
                        fileModel.fileName!!
                    ) || fileModel.file?.length() ?: 0L >= 10000000L
                ) {
                    MISACommon.showToastError(mActivity, resources.getString(R.string.invalid_file), 0)
                } else {
                    // Otherwise the file becomes the attachment and the row switches to file mode
                    // showing its name.
                    fileAttachComment = fileModel
                    enableWriteComment(true)
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvFileName).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnImg).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvFileName).text = fileModel.fileName
                    MISACommon.setFocusDelay(mActivity, requireView().findViewById<EditText>(R.id.edtComment))
                    isChoosingAttactment = false
                }
            })
    }

    /**
     * description: hiện layout gõ comment
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    internal fun showCommentTyping(
        isReply: Boolean,
        commentNeedReply: ProcessComment?
    ) {
        // Each opening starts clean: mentions and both attachments are cleared and the attachment
        // row hidden.
        listMentionTemp.clear()
        fileAttachComment = null
        imageAttachComment = null
        requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.edtComment).apply {
            // Answering another user's comment pre-fills a mention of its author: an HTML mention
            // fragment is built and turned into edit text spans by buildMentionNoClickable, which
            // also returns the mention list; then a space is added and the cursor moved to the
            // end.
            if (isReply && commentNeedReply?.userID != AppPreferences.cacheUser.userID) {
                val mentionUserReply = getMentionUserReply(commentNeedReply!!)
                mentionUserReply?.let {
                    val userMentionHtml = "<p><span class=\"dx-mention\" spellcheck=\"false\" " +
                            "data-marker=\"@\" " +
                            "data-mention-value=\"${mentionUserReply.fullName ?: ""}\" " +
                            "data-id=\"[object Object]\">" +
                            "<span contenteditable=\"false\"><span class=\"tag-user\" " +
                            "user-id=\"${mentionUserReply.userID ?: ""}\" " +
                            "user-fullname=\"${mentionUserReply.fullName ?: ""}\"" +
                            " user-email=\"${mentionUserReply.email ?: ""}\">&nbsp;" +
                            "${mentionUserReply.fullName ?: ""}</span></span></span> </p>"
                    listMentionTemp = MISACommon.buildMentionNoClickable(
                        currentTaging = requireView().findViewById<EditText>(R.id.edtComment),
                        html = userMentionHtml,
                        act = mActivity,
                        screenNewsFeed = null
                    )
                    requireView().findViewById<EditText>(R.id.edtComment).text.insert(
                        requireView().findViewById<EditText>(
                            R.id.edtComment
                        ).text.length,
                        " "
                    )
                    requireView().findViewById<EditText>(R.id.edtComment)
                        .setSelection(
                            requireView().findViewById<EditText>(
                                R.id.edtComment
                            ).text.length
                        )
                }
            } else {
                // Otherwise the editor starts empty.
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
        // The header shows the quoted author in bold and, below, the body when it is not blank.
        requireView().findViewById<TextView>(R.id.tvCommentUserNameReply).text =
            Html.fromHtml("<b>%s</b>".format(commentNeedReply?.fullName))
        if ((commentNeedReply?.body).isNullOrEmptyOrBlankValue())
            requireView().findViewById<TextView>(R.id.tvContentReply).visibility = View.GONE
        else {
            requireView().findViewById<TextView>(R.id.tvContentReply).visibility = View.VISIBLE
            // Bodies with mentions are rendered as styled mentions, then smileys are added to the
            // result.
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
                // Other bodies are decoded from HTML once, then escaped and decoded again so their
                // text shows literally: "<3" becomes "(l)" before "<" is escaped, newlines become
                // <br>, double newlines collapse and a trailing one is dropped.
                val spannable =
                    SpannableString.valueOf(
                        HtmlCompat.fromHtml(
                            HtmlCompat
                                .fromHtml(
                                    commentNeedReply?.body ?: "",
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                                .toString()
                                .replace("<3", "(l)").replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>"),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString().replace("\n\n", "\n")
                    )
                ViewUtils.addSmiles(
                    requireView().findViewById<TextView>(R.id.tvContentReply).context,
                    spannable
                )
                requireView().findViewById<TextView>(R.id.tvContentReply)
                    .setText(
                        spannable.removeSuffix("\n")
                    )
            }

        }
        // The keyboard opens after 300 ms, while focus is requested on the next frame.
        Handler().postDelayed(
            {
                view?.findViewById<EditText>(R.id.edtComment)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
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
        // The dialog starts with the current step version as the only next step. Its confirm
        // reassigns with the reason, the step's execution ids and the first next step's executor,
        // and ResignSuccessAction handles success.
        dlTransfer.element = DialogReassigned.newInstance(
            getString(R.string.assign_process),
            getString(R.string.step_process),
            ResponseNextStep(
                arrayListOf(
                    currentStepVersion ?: NextStepData()
                )
            ),
            NextStepDataAction(
                currentStepVersion,
                dlTransfer,
                this,
                stepExecution
            ),
        ) { reason, nextStep: ResponseNextStep ->
            mPresenter.reassignProcess(ReassignProcessParam(
                reason,
                stepExecution?.processExecutionID,
                stepExecution?.processStepExecutionID,
                nextStep.nextStepData?.firstOrNull()?.executor
            ), ResignSuccessAction(this))
        }
        // This runs after element is assigned, so NextStepDataAction finds the dialog through
        // dlTransfer.
        dlTransfer.element.show(parentFragmentManager, null)
    }

    private fun startShimmer() {
        // Hides content and bottom bar while loading.
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).gone()
        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visible()
    }

    private fun stopShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).gone()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visible()
        // The bar reappears when checkButtonBottom gave the user a role, so that call has to come
        // first.
        if (isComplete || isDraft || isSend || isApproval || isForward) {
            requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        }
    }


    override fun getProcessExecutionByIDFail() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    fun updateListAfterAddComment(
        addedComment: ProcessComment?,
        uploadedFile: DataUploadFileEntity?,
    ) {
        try {
            // The uploaded file replaces the comment's attachment list, so the row shows it
            // without a reload.
            if (uploadedFile != null) {
                val attachment = ProcessCommentAttachment(
                    attachmentID = uploadedFile.fileID,
                    fileID = uploadedFile.fileID,
                    fileName = uploadedFile.fileName,
                    fileType = uploadedFile.fileType
                )
                addedComment?.commentAttachments = arrayListOf(attachment)
            }
            // Clears the picker flag, the keyboard and the editor text.
            isChoosingAttactment = false
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<EditText>(R.id.edtComment).setText("")
            addedComment?.let { cmt ->
                if (!isReplying) {
                    // A top-level comment already listed is updated in place; a new one goes to
                    // index 0 and the list scrolls to it.
                    if (cmt.parentCommentID == null) {
                        val itemComment = allActivityList.firstOrNull {
                            it is ProcessComment && it.commentID == cmt.commentID
                        }
                        if (itemComment == null) {
                            allActivityList.add(
                                0,
                                cmt
                            )
                            adapterActivity.notifyItemInserted(0)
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
                        // A child is updated inside its parent's children, and the parent row is
                        // redrawn.
                        val parent = allActivityList.firstOrNull {
                            it is ProcessComment && it.commentID == cmt.parentCommentID
                        } as ProcessComment
                        val item = parent.commentChilds?.firstOrNull {
                            it.commentID == cmt.commentID
                        }
                        item?.body = cmt.body
                        item?.commentAttachments = cmt.commentAttachments
                        adapterActivity.notifyItemChanged(allActivityList.indexOf(parent))
                    }
                } else {
                    // A reply is appended to the children of the comment being replied to
                    val indexParent = allActivityList.indexOfFirst {
                        it is ProcessComment && it.commentID == parentCommentId
                    }
                    Log.d("devuser", indexParent.toString())
                    // With no matching parent row nothing is added.
                    if (indexParent != -1) {
                        val parent = allActivityList[indexParent] as ProcessComment
                        parent.commentChilds?.add(cmt)
                        // The child count grows by one, starting from 0 when unset.
                        parent.totalCommentChild = (parent.totalCommentChild ?: 0) + 1
                        adapterActivity.notifyItemChanged(indexParent)
                    }
                }
                // Resets the reply and edit context for the next comment.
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

    fun updateListAfterEditComment(
        content: String?,
        commentID: String?,
        parentCommentID: String?,
        uploadedFile: DataUploadFileEntity?,
    ) {
        try {
            // With no new upload, the edited comment keeps the attachment it had when editing
            // began.
            var attachments =
                if (uploadedFile != null) arrayListOf(
                    ProcessCommentAttachment(
                        attachmentID = uploadedFile.fileID,
                        fileName = uploadedFile.fileName,
                        fileType = uploadedFile.fileType,
                    )
                ) else attachmentOfCommentNeedEdit?.let { arrayListOf(it) }
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<EditText>(R.id.edtComment).setText("")
            // Non-reply edits update the list: a top-level comment by commentID, a child inside
            // its parent. The reply and edit context is reset either way.
            if (!isReplying) {
                if (parentCommentID == null) {
                    val itemComment = allActivityList.firstOrNull {
                        it is ProcessComment && it.commentID == commentID
                    }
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
        // Without an attachment the callback runs at once with null. Otherwise a loading dialog
        // covers the upload of the image, or of the file when there is no image, and the callback
        // gets the presenter's result.
        if (imageAttachComment == null && fileAttachComment == null) {
            hideDialogLoading()
            onUploaded(null)
        } else {
            showDialogLoading()
            mPresenter.uploadFile(imageAttachComment ?: fileAttachComment) {
                hideDialogLoading()
                onUploaded(it)
            }
        }
    }

    private fun validateButtonShowMoreActivity(total: Int) {
        try {
            // Example: a total of 45 with 20 rows listed shows the button; 45 listed hides it.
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

    override fun initView(view: View) {
        try {
            mActivity.apply {
                window.apply {
                    // ADJUST_PAN pans the window when the keyboard opens instead of resizing it.
                    setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    )
                }
            }
            isHideKeyBroadWhenTouchOutSiteEditText = false
            // onFragmentLoaded runs 500 ms after initView, after the synchronous setup below.
            Handler().postDelayed({
                onFragmentLoaded()
            }, 500.toLong())
            // Registered once here and unregistered in onDestroy; onReload receives
            // OnReloadProcess events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // Disabled until the detail loads; onSuccessProcessExecutionByID enables it.
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).isEnabled = false
            // The ids must be read before getData and before the init methods that check
            // single-step mode.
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

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onErrorSystemNewFeed() {
        // Offers a retry of the last save: try again repeats it with newsfeed posting, the other
        // button repeats it with ignorePostToNewsfeed true. A missing action type is sent as 0.
        DialogConfirm.newInstance(
            getString(R.string.intro_title_4),
            getString(R.string.error_system_newfeed_process),
            getString(R.string.try_again),
            getString(R.string.complete_step_process),
            {
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), false)
            }, {
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), true)
            },
            false
        ).show(parentFragmentManager)

    }

    override fun onNoPermissionNewFeed() {
        // A false result from the warning closes the screen.
        WarningProcessDialog(getString(R.string.no_post_newfeed_process), getString(R.string.intro_title_4)) {
            if (!it) mActivity.onBackPressed()
        }.show(parentFragmentManager, null)
    }

    override fun onNoPermissionView() {
        showMessage(getString(R.string.no_permission_view_process))
        mActivity.onBackPressed()
    }

    @Subscribe
    fun onReload(event: OnReloadProcess) {
        // Dismisses the step sheet and reloads without the shimmer after 1000 ms.
        bottomStep?.dismissAllowingStateLoss()
        Handler().postDelayed({
            getData(false)
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        // Permissions are refreshed again when the app is in the foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    override fun onSuccessBackStep(response: ResponseNextStep?) {
        try {
            // The action is MovePrevious for return, or Rejected when the user is approving.
            var actionExecution = ActionExecutionEnum.MovePrevious.value
            if (isForward || isComplete) {
                actionExecution = ActionExecutionEnum.MovePrevious.value
            }
            if (isApproval) {
                actionExecution = ActionExecutionEnum.Rejected.value
            }
            // Shared across all next steps: only a step seen while it is still null takes executors from a previous step
            var stepId: String? = null
            // Prepares each candidate step before the dialog: a recent choice resets its executors
            // to the suggested or recent person.
            response?.nextStepData?.forEach { itNextStep ->
                if (itNextStep.peopleChosenRecent != null) {
                    itNextStep.executor?.executorDetail = arrayListOf()
                    val employee = itNextStep.stepSuggestExecutor?.suggestExecutor
                        ?: itNextStep.peopleChosenRecent
                    if (employee != null) {
                        itNextStep.executor?.executorDetail?.add(employee)
                    }
                }
                // Executors are copied from the step execution with that processStepID; with
                // several matches the last one wins.
                if (itNextStep.executor?.executorType == EExecutorType.SelectFromPreviousStep.value && stepId == null) {
                    stepId = itNextStep.executor?.executorDetail?.firstOrNull()?.processStepID
                    itNextStep.executor?.executorDetail = arrayListOf()
                    mPresenter.mData?.stepExecution?.forEach {
                        if (it.processStepID == stepId) {
                            itNextStep.executor?.executorDetail = it.executor?.executorDetail
                        }
                    }
                }
                // A missing userGroupID is built from the executors' job position, or organization
                // unit, ids each followed by ";", for example "J1;O2;", or taken from the first
                // executor's userGroupID.
                if (itNextStep.userGroupID.isNullOrEmpty()) {
                    val builderjobPositionID = StringBuilder()
                    if (itNextStep.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                        itNextStep.executor?.executorDetail?.forEach {
                            builderjobPositionID.append(it.jobPositionID ?: it.organizationUnitID)
                            builderjobPositionID.append(";")
                        }
                        itNextStep.userGroupID = builderjobPositionID.toString()
                    } else itNextStep.userGroupID = itNextStep.executor?.executorDetail?.firstOrNull()?.userGroupID

                }
                // Self-select or untyped steps without executors get the suggested or recent
                // person.
                if (itNextStep.executor?.executorType == EExecutorType.Self_Select.value
                    || itNextStep.executor?.executorType == null
                ) {
                    if (itNextStep.executor?.executorDetail.isNullOrEmpty()) {
                        itNextStep.executor?.executorDetail = arrayListOf()
                        val employee = itNextStep.stepSuggestExecutor?.suggestExecutor
                            ?: itNextStep.peopleChosenRecent
                        if (employee != null) {
                            itNextStep.executor?.executorDetail?.add(employee)
                        }
                    }
                }
            }
            val dialogNextStep = Ref.ObjectRef<DialogRejectProcess>()
            // The dialog lists steps to return to. Its confirm builds one ListActionData per
            // chosen step from the active step version, the status of the user's active step or
            // else the first active one, and whether the step has no processStepID, then sends
            // adapter data, or listFormLayout when that is empty.
            val dialog = DialogRejectProcess.newInstance(
                mPresenter.mData?.stepExecution,
                if (isForward || isComplete) getString(R.string.process_return) else getString(R.string.reject),
                response,
                NextStepHandler(dialogNextStep, response, this)::handleNextStep,
                { notes, it ->
                    val listData = arrayListOf<ListActionData>()
                    it.nextStepData?.forEach { itNextStep ->
                        listData.add(
                            ListActionData(
                                mPresenter.mData?.processStepVersion?.firstOrNull { fitIsActive -> fitIsActive.isActive == true }?.processStepVersionID,
                                mPresenter.mData?.stepExecution?.firstOrNull {
                                    it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
                                }?.currentStepStatus
                                    ?: mPresenter.mData?.stepExecution?.firstOrNull { fitIsActive ->
                                        fitIsActive.isActive == true
                                    }?.currentStepStatus,
                                itNextStep.processStepID == null,
                                itNextStep.processStepVersionID,
                                itNextStep.executor,
                                notes,
                            )
                        )
                    }
                    mPresenter.sendProcessByActionType(
                        false,
                        listEmployee,
                        if (adapter?.data.isNullOrEmpty()) listFormLayout else adapter?.data,
                        actionExecution,
                        listData
                    )

                },
            )
            // Stored after creation so NextStepHandler can reach the dialog.
            dialogNextStep.element = dialog
            dialog.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessCheckHideStepExecution() {
        // Recomputes the buttons once the hidden-step check has answered.
        checkButtonBottom()
    }

    override fun onSuccessExecutorPermission(
        executor: Executor?,
        currentStep: StepExecution?,
        currentStepVersion: NextStepData
    ) {
        try {
            // Copies the executor type from the permission result, so a director type takes the
            // user lookup path in processReassigned.
            currentStepVersion.executor?.executorType = executor?.executorType
            processReassigned(currentStepVersion, currentStep)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?) {
        try {
            // Lists posted and failed posts; a tap opens the post detail for that postID.
            NotifyAfterPostNewFeedDialog(successList, failList) { postID ->
                startActivity(
                    Intent(mActivity,
                        PostDetailActivity::class.java).putExtra("POST_ITEM",
                        PostEntity().apply {
                            this.postID = postID
                        })
                )
            }.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // dialog quy trình
    override fun onSuccessNexStep(response: ResponseNextStep?) {
        try {
            // Forward and approval share this part; the action is MoveNext for forward and
            // Approved for approval.
            if (isForward || isApproval) {
                var mActionExecution = ActionExecutionEnum.Approved.value
                if (isForward) {
                    mActionExecution = ActionExecutionEnum.MoveNext.value
                }
                if (isApproval) {
                    mActionExecution = ActionExecutionEnum.Approved.value
                }
                // The current step version is the active one for the user's active step, or any
                // active version when the user has none.
                val mExecutionStepInfo = mPresenter.mData?.stepExecution?.find {
                    it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
                }
                val currentStep = if (mExecutionStepInfo == null) {
                    mPresenter.mData?.processStepVersion?.find {
                        it.isActive == true
                    }
                } else {
                    mPresenter.mData?.processStepVersion?.find {
                        it.isActive == true && it.processStepID == mExecutionStepInfo.processStepID
                    }
                }
                // Builds a missing userGroupID: organization executors give organization ids,
                // executors with a job position give job position or group ids, others give user
                // group, job group or organization ids. Trailing ";" are stripped. Example: units
                // O1 and O2 give "O1;O2;" and then "O1;O2".
                response?.nextStepData?.forEach { item ->
                    if (item.userGroupID.isNullOrEmpty()) {
                        val nextStepText: StringBuilder = StringBuilder()
                        if (item.executor?.executorDetail?.firstOrNull()?.jobPositionID == null) {
                            item.executor?.executorDetail?.forEachIndexed { index, it ->
                                nextStepText.append(it.userGroupID ?: it.jobGroupID
                                ?: it.organizationUnitID)
                                if (index != item.executor?.executorDetail?.lastIndex && !item.executor?.executorDetail.isNullOrEmpty()) nextStepText.append(
                                    ";")
                            }
                        } else {
                            if (item.executor?.executorType == EExecutorType.Organization.value) {
                                item.executor?.executorDetail?.forEach {
                                    nextStepText.append(it.organizationUnitID)
                                    nextStepText.append(";")
                                }
                                item.userGroupID = nextStepText.toString()
                            } else {
                                item.executor?.executorDetail?.forEachIndexed { index, it ->
                                    nextStepText.append(it.jobPositionID ?: it.jobGroupID)
                                    if (index != item.executor?.executorDetail?.lastIndex && !item.executor?.executorDetail.isNullOrEmpty()) nextStepText.append(
                                        ";")
                                }
                            }
                        }
                        var stringSend = nextStepText.toString()
                        while (stringSend.isNotEmpty() && stringSend[stringSend.lastIndex].toString() == ";") {
                            stringSend = stringSend.substring(0, stringSend.lastIndex)
                        }
                        item.userGroupID = stringSend
                    } 
                    // bổ sung add nhóm
                    item.run {
                        // Director and previous-step executors are kept; any other step is reset
                        // to the suggested person, else the recent one, else none.
                        when {
                            executor?.executorType == EExecutorType.DirectorManagerment.value -> {

                            }
                            executor?.executorType == EExecutorType.SelectFromPreviousStep.value -> {

                            }
                            else -> {
                                executor?.executorDetail = arrayListOf()
                                (stepSuggestExecutor?.suggestExecutor ?: peopleChosenRecent)?.let {
                                    executor?.executorDetail?.add(it)
                                }
                            }
                        }
                    }
                }
                // The step status picks the dialog: finishing a parallel branch, completing the
                // process, or choosing next steps.
                if (response?.nextStepStatus == NextStepStatusEnum.ParallelBranchCompletion.value) {
                    DialogAgreeNextStepParallel.newInstance(
                        view!!.findViewById<AppCompatTextView>(R.id.tvSend).text.toString(),
                        SendProcessWithNoteAction(Ref.ObjectRef<NextStepData>().apply { element = currentStep }, this, Ref.IntRef().apply { element = mActionExecution })
                    ).show(parentFragmentManager, null)
                    return
                } else if (response?.nextStepStatus == NextStepStatusEnum.Completed.value) {
                    DialogCompleteProcess.newInstance(
                        view!!.findViewById<AppCompatTextView>(R.id.tvSend).text.toString(),
                        CompleteStepWithNoteAction(Ref.ObjectRef<NextStepData>().apply { element = currentStep }, Ref.IntRef().apply { element = mActionExecution }, this)
                    ).show(parentFragmentManager, null)
                    return
                } else {
                    // the dialog is held in a reference so that its own callbacks can reach it
                    val dialog = Ref.ObjectRef<DialogIsForwardProcess?>()
                    dialog.element = DialogIsForwardProcess.newInstance(
                        mActionExecution,
                        currentStep, response,
                        mPresenter.mListStepExecution,
                        OpenEmployeeChooserAction(dialog, this),
                        ForwardStepCallback(dialog, this, Ref.ObjectRef<NextStepData?>().apply { element = currentStep })
                    ) { note, nextStep,  ->
                        ArrayList<ListActionData>().also { mutableList ->
                            nextStep.nextStepData?.forEach {
                                // An untyped executor is given type 3 before the action data is
                                // built.
                                if (it.executor?.executorType == null) {
                                    it.executor?.executorType = 3
                                }
                                mutableList.add(
                                    ListActionData(
                                        currentStep?.processStepVersionID,
                                        0,
                                        false,
                                        it.processStepVersionID,
                                        it.executor,
                                        note,
                                    )
                                )
                            }
                        }.also {
                            saveData(mActionExecution, it)
                        }
                    }
                    dialog.element?.show(parentFragmentManager, null)
                }
            }
            // Completion sends one ListActionData for the last visible step version, with no next
            // step and an empty Executor, under the Complete action.
            if (isComplete) {
                val dialog = DialogCompleteProcess.newInstance(
                    view!!.findViewById<AppCompatTextView>(R.id.tvSend).text.toString(),
                ) { note ->
                    ArrayList<ListActionData>().apply {
                        add(
                            ListActionData(
                                mPresenter.mData?.processStepVersion?.filter { item -> item.isHidden == false }?.lastOrNull()?.processStepVersionID,
                                9,
                                false,
                                null,
                                Executor(),
                                note,
                            )
                        )
                    }.also {
                        saveData(ActionExecutionEnum.Complete.value, it)
                    }
                }
                dialog.show(parentFragmentManager, null)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessNexStepSend(response: ResponseNextStep?) {
        try {
            val dialogRef = Ref.ObjectRef<SendToNextStepDialog>()
            //Set Thông tin của người nhận việc
            response?.nextStepData?.forEach { e ->
                if(e.userGroupID.isNullOrEmpty()){
                // A missing userGroupID is built from each executor's job position, organization
                // unit or job group id followed by ";", or taken from the first executor.
                val userGroupIds = StringBuilder()
                if (e.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                    e.executor?.executorDetail?.forEach {
                        val id =
                            it.jobPositionID
                                ?: it.organizationUnitID
                                ?: it.jobGroupID

                        userGroupIds.append(id).append(";")
                    }
                    e.userGroupID = userGroupIds.toString()
                } else {
                    e.userGroupID =
                        e.executor?.executorDetail?.firstOrNull()?.userGroupID
                }
                }

                if (e.stepSuggestExecutor?.suggestExecutor == null) {
                    // Without a suggested executor, only self-select or untyped executors get a default one
                    if (e.executor?.executorType == EExecutorType.Self_Select.value || e.executor?.executorType == null) {
                        if (e.executor?.executorDetail.isNullOrEmpty()) {
                            e.executor?.executorDetail = arrayListOf()
                            val employee = e.stepSuggestExecutor?.suggestExecutor
                                ?: e.peopleChosenRecent
                            employee?.let { e.executor?.executorDetail?.add(it) }
                        }
                    }
                } else {
                    // A suggested executor is appended to the existing executors.
                    if (e.executor?.executorDetail.isNullOrEmpty()) {
                        e.executor?.executorDetail = arrayListOf()
                    }
                    e.stepSuggestExecutor?.suggestExecutor?.let {
                        e.executor?.executorDetail?.add(
                            it
                        )
                    }
                }

            }
            dialogRef.element = SendToNextStepDialog.newInstance(
                stepExecutionList = mPresenter.mListStepExecution,
                responseNextStep = response,
                clickChooseMember = NextStepSelectedAction(dialogRef, this),
                clickChooseSuggest = StepExecutionCallback(dialogRef, this),
                consumer = { nextStepData ->
                    val listActionData = arrayListOf<ListActionData>()
                    nextStepData.nextStepData?.forEach {
                        // Each chosen step is sent from the step version whose sortOrder is 100.
                        listActionData.add(
                            ListActionData(
                                mPresenter.mData?.processStepVersion?.find { it.sortOrder == 100 }?.processStepVersionID,
                                0,
                                false,
                                it.processStepVersionID,
                                it.executor
                            )
                        )
                    }
                    if (mPresenter.mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value) {
                        // An execution whose status equals the CreateProcess value is moved on
                        // with MoveNext; others are saved with CreateProcess.
                        saveData(
                            ActionExecutionEnum.MoveNext.value,
                            listActionData,
                        )
                    } else {
                        saveData(
                            ActionExecutionEnum.CreateProcess.value,
                            listActionData,
                        )
                    }

                },
            )

            dialogRef.element.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the detail screen once the process has loaded: orders the input fields, works out
     * which of them are shown and editable for the current user, then refreshes the list,
     * the buttons and the comment area.
     */
    @SuppressLint("SetTextI18n")
    override fun onSuccessProcessExecutionByID(
        response: DetailProcessResponse?,
    ) {
        try {
            // Enables the options menu that initView disabled and ends pull-to-refresh.
            requireView().findViewById<AppCompatImageView>(R.id.ivRight).isEnabled = true
            val listOrderC = arrayListOf<Int?>()
            val swipeFresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh)
            swipeFresh.isRefreshing = false
            // In single-step mode the chosen step execution alone is active, and each step
            // version's isActive follows its step, so later active-step lookups find it.
            if (mProcessStepExecutionId != null) {
                response?.stepExecution?.forEach {
                    it.isActive = false
                }
                response?.stepExecution?.filter { it.processStepExecutionID == mProcessStepExecutionId }
                    ?.forEach {
                        it.isActive = true
                    }
                response?.stepExecution?.forEach { item ->
                    val data = response.processStepVersion?.firstOrNull {
                        it.processStepID == item.processStepID
                    }
                    data?.isActive = item.isActive
                }
            }
            // initTitle runs before mapData and stores the converted title in the loaded data.
            initTitle()
            requireView().findViewById<TextView>(R.id.tvID).text = Html.fromHtml(
                "<font>ID: <b>${
                    response?.processExecution?.processExecutionCode ?: "--"
                }</b> " +
                        "<b>•</b> ${
                            getString(
                                R.string.process_creator,
                                response?.processExecution?.creatorName,
                                response?.processExecution?.publishDate?.toDate("dd/MM/yyyy")
                            )
                        }</font>", Html.FROM_HTML_MODE_LEGACY
            )
            // mapData builds listFormLayout, and getCurrentStepProcess picks the step the rules
            // below compare against.
            mapData()
            getCurrentStepProcess()
            adapter?.executionConnected = mPresenter.mData?.executionConnected
            adapter?.stepCurrent = currentStepExecution?.processStepID
            // When fields are not all taken from the first step, sortOrderLocal is derived:
            // unchanged for drafts and for fields with a non-null isEditable, else sortOrder +
            // 1000, bumped by one on a clash. Example: two such fields with sortOrder 5 get 1005
            // and 1006.
            if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == false) {
                listFormLayout.sortWith(compareBy { it.sortOrder })
                listFormLayout.forEach { children ->
                    if (isDraft) {
                        children.sortOrderLocal = children.sortOrder
                    } else {
                        if (children.isEditable != null) {
                            children.sortOrderLocal = children.sortOrder
                        } else {
                            children.sortOrderLocal = children.sortOrder?.plus(1000)
                            if (listOrderC.contains(children.sortOrderLocal)) {
                                children.sortOrderLocal = (children.sortOrderLocal ?: 0) + 1
                            }
                            if (children.sortOrderLocal != null) listOrderC.add(children.sortOrderLocal)
                        }
                    }
                    // Inputs of previous steps move to sortOrder + 1, or + 2 when editable, and
                    // inputs of the current step to + 1000.
                    currentProcessStepVersion?.stepInputConfig?.previous?.forEach {
                        if (it.inputCode == children.inputCode) {
                            if (children.isEditable == false || children.isEditable == null) {
                                children.sortOrderLocal = children.sortOrder?.plus(1)
                            } else {
                                children.sortOrderLocal = children.sortOrder?.plus(2)
                            }
                            if (listOrderC.contains(children.sortOrderLocal)) {
                                children.sortOrderLocal = (children.sortOrderLocal ?: 0) + 1
                            }
                            if (children.sortOrderLocal != null) listOrderC.add(children.sortOrderLocal)
                        }
                    }
                    currentProcessStepVersion?.stepInputConfig?.current?.forEach {
                        if (it.inputCode == children.inputCode) {
                            children.sortOrderLocal = children.sortOrder?.plus(1000)
                        }
                    }
                }
            }
            // Editability starts from the version setting: isAllowChange, else isEditable, else
            // false.
            listFormLayout.forEach { children ->
                response?.processVersion?.inputConfig?.forEach {
                    if (it.inputCode == children.inputCode) {
                        children.isAllowChange = it.isAllowChange ?: it.isEditable ?: false
                    }
                }
                // Before the first send, fields listed by the first step version are shown unless
                // isDisplay is false, and the step rules below are skipped.
                if (response?.stepExecution.isNullOrEmpty()) {
                    response?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach { currentInputConfigItem ->
                        if (currentInputConfigItem.inputCode ==
                            children.inputCode
                        ) {
                            children.isShow = children.isDisplay != false
                            children.sortOrderLocal = children.sortOrder
                        }
                    }
                    return@forEach
                }
                // When all fields come from the first step, the fields listed by it are shown and
                // the rest hidden.
                if (mPresenter.mData?.processVersion?.isShowAllInputConfigFromFirstStep == true) {
                    children.isShow = false
                    mPresenter.mData?.processStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                        if (it.inputCode == children.inputCode) {
                            children.isShow = children.isDisplay ?: true
                            children.sortOrderLocal = children.sortOrder
                        }
                    }
                }
                // Current-step fields are shown, editable for the step's executor, and moved to
                // sortOrder + 1000.
                currentProcessStepVersion?.stepInputConfig?.current?.forEach {
                    if (it.inputCode == children.inputCode) {
                        children.isShow = children.isDisplay ?: true
                        children.isAllowChange =
                            currentStepExecution?.executorID == AppPreferences.cacheUser.userID
                        children.sortOrderLocal = children.sortOrder?.plus(1000)
                    }
                }
                // Previous-step fields follow isDisplay; when it is null they show if a visible
                // sent or agreed step lists them as its current inputs. They move to sortOrder -
                // 100 and stay editable for the executor when already allowed.
                currentProcessStepVersion?.stepInputConfig?.previous?.forEach {
                    if (it.inputCode == children.inputCode) {
                        if (children.isDisplay != null) {
                            children.isShow = children.isDisplay
                        } else {
                            mPresenter.mData?.stepExecution?.filter {
                                it.isHidden == false && listOf(
                                    EnumProcessStepExecutionStatus.Sent.value,
                                    EnumProcessStepExecutionStatus.Agreed.value
                                ).contains(it.processStepExecutionStatus)
                            }?.forEach { stepItem ->
                                val currentInput = mPresenter.mData?.processStepVersion?.firstOrNull {
                                    it.processStepID == stepItem.processStepID
                                }?.stepInputConfig?.current?.firstOrNull { current ->
                                    current.inputCode == it.inputCode
                                }
                                if (currentInput != null) {
                                    children.isShow = true
                                }
                            }
                        }
                        children.sortOrderLocal = children.sortOrder?.minus(100)
                        children.isAllowChange =
                            (currentStepExecution?.executorID == AppPreferences.cacheUser.userID
                                    && children.isAllowChange == true)
                    }
                }
                // Fields other steps may edit are editable for the current step's first executor.
                currentProcessStepVersion?.stepInputConfig?.otherStepInputEditable?.forEach {
                    if (it.inputCode == children.inputCode) {
                        children.isAllowChange =
                            currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                AppPreferences.cacheUser.userID,
                                true
                            )
                        children.sortOrderLocal = children.sortOrder
                    }
                }
            }
            ProcessCommon.sortOrderFormLayout(currentProcessStepVersion, listFormLayout)

            ProcessCommon.showFormLayout(currentProcessStepVersion, listFormLayout)
            // When the version lists approval steps, each becomes currentProcessStepVersion in
            // turn, or the last visible version when not found, so the field holds the last one
            // after the loop.
            val cC = currentProcessStepVersion?.stepApproval
            var newSortList = arrayListOf<InputConfig>()
            if (currentProcessStepVersion?.stepApproval?.isNotEmpty() == true) {
                currentProcessStepVersion?.stepApproval?.forEachIndexed { index, it ->
                    var data =
                        response?.processStepVersion?.filter { it.isHidden == false }
                            ?.firstOrNull { it1 -> it1.processStepID == it }
                    if (data == null) {
                        data =
                            response?.processStepVersion?.lastOrNull {
                                it.isHidden == false
                            }
                    }
                    currentProcessStepVersion = data
                    listFormLayout.forEach { children ->
                        currentProcessStepVersion?.stepInputConfig?.current?.forEachIndexed { valueIndex, it ->
                            if (it.inputCode == children.inputCode) {
                                children.isShow = children.isDisplay ?: true
                                children.isAllowChange =
                                    (currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                        AppPreferences.cacheUser.userID,
                                        true
                                    ) && children.isAllowChange == true)
                                if (cC?.isNotEmpty() == true) {
                                    if (newSortList.firstOrNull { children1 -> children1.inputCode == children.inputCode } == null) {
                                        newSortList.add(children)
                                        // Approval fields sort first: -2 × (100 - index in the
                                        // step's inputs), so index 0 gives -200 and index 3 gives
                                        // -194.
                                        children.sortOrderLocal = (-2) * (100 - valueIndex)
                                    }
                                } else {
                                    children.sortOrderLocal = children.sortOrder
                                }
                                return@forEach
                            }
                        }
                        currentProcessStepVersion?.stepInputConfig?.previous?.forEach {
                            if (it.inputCode == children.inputCode) {
                                children.isShow = children.isDisplay ?: true
                                if (newSortList.firstOrNull { children1 -> children1.inputCode == children.inputCode } == null) {
                                    // Previous-step fields of approval step number index get -(100
                                    // - index), so index 1 gives -99, unless already placed.
                                    children.sortOrderLocal = (-1) * (100 - index)
                                }
                                children.isAllowChange =
                                    (currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                        AppPreferences.cacheUser.userID,
                                        true
                                    ) && (children.isEditable
                                        ?: children.isAllowChange == true) == true)
                            }
                        }
                        currentProcessStepVersion?.stepInputConfig?.otherStepInputEditable?.forEach {
                            if (it.inputCode == children.inputCode) {
                                children.isAllowChange =
                                    currentStepExecution?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                                        AppPreferences.cacheUser.userID,
                                        true
                                    )
                                children.sortOrderLocal = children.sortOrder
                            }
                        }
                    }
                }
            }
            // Before the first send every field is editable.
            if (response?.stepExecution.isNullOrEmpty())
            {
                listFormLayout.forEach {
                    it.isAllowChange = true
                }
            }

            //KIỂM TRA XEM phiếu có đang ở react draf hay ko
            if (mProcessStepExecutionId != null) {
                // In single-step mode fields are locked unless that step waits to execute;
                // otherwise they are locked once sent when the current step is not waiting to
                // execute.
                val isRoot = mPresenter.mData?.stepExecution?.firstOrNull { it.processStepExecutionID == mProcessStepExecutionId }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
                if (!isRoot) {
                    listFormLayout.forEach { children ->
                        children.isAllowChange = false
                    }
                }
            } else {// KHÔNG PHẢI DRAFT MỚI CHECK REACT DRAFT
                val listStatus = arrayListOf<Int?>(EnumProcessStepExecutionStatus.WaitingToExecute.value)
                if (!listStatus.contains(currentStepExecution?.processStepExecutionStatus)&& mPresenter.mData?.stepExecution.isNullOrEmpty() != true) {
                    listFormLayout.forEach { children ->
                        children.isAllowChange = false
                    }
                }
            }


            // compareBy puts null sortOrderLocal values first.
            listFormLayout.sortWith(compareBy { it.sortOrderLocal })
            //SỬ DỤNG DỮ LIỆU GẦN ĐÂY
            response?.processVersion?.recentData?.forEach {
                // Recent data fills empty fields: tables into inputValueLocal, other types into
                // inputValue.
                if (it.isRecentData ?: false || it.dataType == EDataTypeProcess.Table.value) {
                    if (it.dataType == EDataTypeProcess.Table.value) {
                        if (listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValue == null) {
                            listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValueLocal =
                                it.inputValue
                        }
                    } else {
                        if (listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValue == null) {
                            listFormLayout.firstOrNull { child -> child.inputCode == it.inputCode }?.inputValue =
                                it.inputValue
                        }
                    }
                }
            }
            // MAP DỮ LIỆU MẶC ĐINH
            ProcessCommon.mapDataDefault(listFormLayout)
            ProcessCommon.mapDataRecent(listFormLayout)
            ProcessCommon.mapTableDefaultByRow(listFormLayout)
            processConditionPeopleRelate()
            response?.processVersion?.displayFieldSetting?.filter { it.inputCode != "00000000-0000-0000-0000-000000000000" }
                ?.forEach { displayFieldSetting ->
                    val isHideRuleOnEmptyField =
                        listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.listData == null && listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.valueInput == null && displayFieldSetting.resultActionType == EResultActionType.HIDE.value && displayFieldSetting.operator == "="
                    if (isHideRuleOnEmptyField) {
                        val dataType =
                            listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }
                        if (dataType?.dataType == EDataTypeProcess.ValueSelect.value) {
                            val hideDataDisplay =
                                MISACommon.convertJsonToList<Option>(dataType.inputValue?.listData?.toJson()
                                    ?: "", object : TypeToken<ArrayList<Option>>() {}.type)
                            if (hideDataDisplay?.isNotEmpty() == true && hideDataDisplay.size == displayFieldSetting.value?.listData?.size) {
                                if (hideDataDisplay.mapNotNull { it2 ->
                                        displayFieldSetting.value?.listData?.firstOrNull { childs -> childs.optionID == it2.optionID }
                                    }.size == hideDataDisplay.size) {
                                    displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                            false
                                    }
                                }
                            }
                        }
                    }

                    val isShowRuleOnEmptyField =
                        listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.listData == null
                                && listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }?.inputValue?.valueInput == null
                                && displayFieldSetting.resultActionType == EResultActionType.SHOW.value && displayFieldSetting.operator == "="
                    if (isShowRuleOnEmptyField) {
                        val dataType =
                            listFormLayout.firstOrNull { it.inputCode == displayFieldSetting.inputCode }
                        if (dataType?.dataType == EDataTypeProcess.ValueSelect.value) {
                            val hideDataDisplay =
                                MISACommon.convertJsonToList<Option>(dataType.inputValue?.listData?.toJson()
                                    ?: "", object : TypeToken<ArrayList<Option>>() {}.type)
                            if (hideDataDisplay?.isNotEmpty() == true && hideDataDisplay.size == displayFieldSetting.value?.listData?.size) {
                                if (hideDataDisplay.mapNotNull { it2 ->
                                        displayFieldSetting.value?.listData?.firstOrNull { childs -> childs.optionID == it2.optionID }
                                    }.size == hideDataDisplay.size) {
                                    displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                            true
                                    }
                                } else {
                                    displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                            false
                                    }
                                }
                            } else {
                                displayFieldSetting.listFieldDisplay?.forEach { fieldDisplay ->
                                    listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                        false
                                }
                            }
                        }
                    }
                }

            // The adapter receives the shown fields; checkButtonBottom runs before stopShimmer,
            // which reads its flags.
            adapter?.setData(ArrayList(listFormLayout.filter { it.isShow == true }))
            adapter?.notifyDataSetChanged()
            checkButtonBottom()
            processPeopleRelate()
            stopShimmer()
            val lnComment = requireView().findViewById<LinearLayout>(R.id.lnComment)
            lnComment.visible()
            // checkButtonMore waits for the app permission; it can hide the bar or, for drafts,
            // the comment section again.
            mPresenter.getPermissionApp {
                checkButtonMore(response)
            }
            checkBottomButtonDraft()
            getAutomationStepChecking()
            mapTitleWhenChangeValue()
        }catch (ex:Exception)
        {
            MISACommon.handleException(ex)
        }

    }

    private fun getData(isShowShimmer: Boolean) {
        // Loads the detail when an id is present and asks the presenter about hidden steps.
        if (isShowShimmer) {
            startShimmer()
        }
        mIdProcess?.let {
            mPresenter.getProcessExecutionByID(
                it
            )
        }
        mPresenter.checkHideStepExecution(mIdProcess)
        // The activity log restarts from page 1 with the all filter and an empty list.
        commentPage = 1
        typeActivityLog = EActivityLog.all
        allActivityList.clear()
        adapterActivity.notifyDataSetChanged()
        getAllActivityLog()
    }

    override fun onSuccessSave() {
        try {
            // Runs the callback, closes the screen and posts OnReloadProcess; onSuccessSaveSend
            // does the same without the event.
            callBack?.invoke()
            mActivity.onBackPressed()
            EventBus.getDefault().post(OnReloadProcess())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessSaveSend() {
        try {
            callBack?.invoke()
            mActivity.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?) {
        // When mail is triggered, the mail screen comes first: its confirm stores the mail model
        // on the presenter and sends, its cancel does nothing. Otherwise sending goes on directly.
        if (response != null && response.isTriggerSendMail) {
            navigator.addFragment(
                R.id.flRoot,
                SendEmailProcessFragment.newInstance(
                    response,
                    { it ->
                        mPresenter.triggerSendMailModel = it
                        processClickSend()
                    },
                    { }
                )
            )
        } else {
            processClickSend()
        }
    }

    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        try {
            // Writes the uploaded files into currentItem: a missing value or list takes the
            // response, an existing list is converted through JSON to UploadFileChatEntity entries
            // and the response appended. Example: two files and then one more give three entries.
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                buildUIWeSign()
                adapter?.notifyDataSetChanged()
            } else {
                if (currentItem?.inputValue?.listData == null) {
                    currentItem?.inputValue?.listData = response
                    buildUIWeSign()
                    adapter?.notifyDataSetChanged()
                } else {
                    val convertObject =
                        MISACommon.convertObjectToJson(
                            currentItem?.inputValue?.listData!!
                        )
                    val listType =
                        object : TypeToken<java.util.ArrayList<UploadFileChatEntity?>?>() {}.type

                    val oldList = MISACommon.convertJsonToList<UploadFileChatEntity>(
                        convertObject,
                        listType
                    )
                    if (response != null && oldList != null) {
                        oldList.addAll(response)
                    }
                    currentItem?.inputValue?.listData = oldList
                    adapter?.notifyDataSetChanged()
                    buildUIWeSign()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The presenter shares this fragment's compositeDisposable.
     */
    override fun getPresenter(): ProcessDetailPresenter = ProcessDetailPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_process_detail
}
