package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.DetailPermissionPropose
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.process.data.enums.ProcessExecutionEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    private var permission: DetailPermissionPropose? = null
    private var currentProcessStepVersion: NextStepData? = null
    var currentStepExecution: StepExecution? = null
        private set
    private val textWc: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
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
            // Drafts take the step version whose sortOrder equals 100, or null if none has it. The
            // early return leaves currentStepExecution as it was.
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

                // When a connected execution exists and no step is active yet, the step with the
                // connected execution's processStepID is marked active in the presenter's data.
                // The selection below then sees it. If no step matches, nothing becomes active.
                mPresenter.mData?.stepExecution?.firstOrNull { item ->
                    item?.processStepID == processStepID
                }?.isActive = true
            }
        }

        // Only visible steps that are active are counted. A missing step list counts as 0.
        val activeCount =
            mPresenter.mData?.stepExecution?.count { item -> item?.isHidden == false && item.isActive == true }
                ?: 0
        // With several visible active branches, prefer the one where the cached user is listed as
        // an executor. Otherwise fall back to the first visible active step.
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
        // Pick the visible step version matching the current execution's processStepID, else the
        // last visible version. When currentStepExecution is null, only a visible version whose
        // processStepID is null matches.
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
        try {
            val bundle = arguments
            bundle?.let {
                // getInt returns 0 when the key is absent, so a missing id is stored as 0.
                val idProcess = it.getInt("ID_PROCESS")
                val idStepExecution = it.getInt("ID_PROCESS_STEP_EXECUTION")
                this.mIdProcess = idProcess
                this.mProcessStepExecutionId = idStepExecution
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The mention covers the whole full name from position 0. Its length is 0 when the name is
     * null.
     */
    private fun getMentionUserReply(commentEntity: ProcessComment): MentionUser? {
        try {
            val mentionUser = MentionUser(
                userId = commentEntity.userID,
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
        try {
            // An empty or missing cached value leaves permission unchanged.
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
        try {
            // The forward icon is always shown opposite to the file, image and camera icons.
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
        try {
            view!!.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                fullName = AppPreferences.cacheUser.fullName,
                textColor = ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(
                idAvatar = AppPreferences.cacheUser.userID
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initLayoutTypingComment() {
        try {
            view!!.findViewById<ImageView>(R.id.imgAttach).setOnClickListener {
                MISACommon.disableView(it)
                addCommentImage()
            }
            view!!.findViewById<ConstraintLayout>(R.id.lnFileAttach).setOnClickListener {
            }

            view!!.findViewById<ImageView>(R.id.icDeleteImageAttach).setOnClickListener {
                // Clears only the pending image and hides its preview. Any attached file is kept.
                mImageNewComment = null
                mViewImageChat.visibility = View.GONE
            }
            view!!.findViewById<ImageView>(R.id.icDeleteFile).setOnClickListener {
                // Clears only the pending file. Any attached image is kept.
                mFileAttach = null
                view!!.findViewById<LinearLayout>(R.id.lnFileNewComment).visibility = View.GONE
            }
            view!!.findViewById<AppCompatImageView>(R.id.icAddFile).setOnClickListener {
                val storageTask = Intent(Intent.ACTION_GET_CONTENT)
                storageTask.type = "*/*"
                storageTask.addCategory(Intent.CATEGORY_OPENABLE)
                // The chooser accepts any MIME type but only openable content. The result comes
                // back under REQUEST_CODE_STORAGE_COMMENT.
                startActivityForResult(
                    Intent.createChooser(
                        storageTask,
                        MISACommon.getContext().resources.getString(R.string.select_file)
                    ), Constants.REQUEST_CODE_STORAGE_COMMENT
                )
            }
            view!!.findViewById<AppCompatImageView>(R.id.icAddImage).setOnClickListener {
                imagePicker()
            }
            view!!.findViewById<EditText>(R.id.edtComment).run {
                // Removing first keeps repeated setup from stacking the same watcher twice.
                removeTextChangedListener(textWc)
                addTextChangedListener(textWc)
            }
            //huỷ bỏ hành động reply, edit, hiển thị mặc định
            view!!.findViewById<ImageView>(R.id.icCloseComment).setOnClickListener {
                // Closing resets reply and edit state and returns to the default fake input row
                // with attachment options hidden.
                currentReply = null
                currentEditComment = null
                view!!.findViewById<FrameLayout>(R.id.viewTransparent).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lnEdittingTyping).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.lnEditComment).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edtComment).setText("")
                view!!.findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnRealTyping).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edtComment).clearFocus()
                hideShowOptionComment(false)
            }
            view!!.findViewById<AppCompatImageView>(R.id.icAddCamera).onClick {
                isChoosingAttactment = true
                processCameraComment()
            }

            // Click bên ngoài ô nhập comment
            view!!.findViewById<FrameLayout>(R.id.viewTransparent).setOnClickListener {}

            // click giả ô comment vào thực ô comment để nhập nội dung
            view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).setOnClickListener {
                view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lnRealTyping).visibility = View.VISIBLE
                // The 200 ms delay gives the real input row a chance to show before focus and the
                // soft keyboard are requested. The view is read with ?. because it may be gone
                // once the delay ends.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(200)
                    view?.findViewById<EditText>(R.id.edtComment)?.let { edtComment ->
                        edtComment.requestFocus()
                        (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .showSoftInput(edtComment, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
            // While the camera comment layout is open, keyboard changes leave the layout alone.
            // The flag is reset on every callback, so only the next event is skipped.
            KeyboardVisibilityEvent.setEventListener(mActivity) {
                if (!isCameraCommentOpen) {
                    if (it) {
                        view!!.findViewById<ConstraintLayout>(R.id.layoutComment)
                            .setPadding(
                                0,
                                0,
                                0,
                                resources.getDimension(R.dimen.margin_13_sdp).toInt()
                            )
                    } else {
                        // Hiding the keyboard drops any pending reply or edit target, so a reply
                        // started before hiding is sent as a plain comment.
                        currentReply = null
                        currentEditComment = null
                        view!!.findViewById<ConstraintLayout>(R.id.layoutComment)
                            .setPadding(
                                0,
                                0,
                                0,
                                resources.getDimension(R.dimen.margin_18_sdp).toInt()
                            )
                        if (view!!.findViewById<EditText>(R.id.edtComment).text.isNullOrEmpty())
                            view!!.findViewById<LinearLayout>(R.id.lnRealTyping).visibility =
                                View.GONE
                        view!!.findViewById<ConstraintLayout>(R.id.lnEditComment).visibility = View.GONE
                        view!!.findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility =
                            View.VISIBLE
                    }
                }
                isCameraCommentOpen = false
            }
            view!!.findViewById<AppCompatImageView>(R.id.icSendComment).setOnClickListener {
                MISACommon.disableView(it)
                // Nothing is sent when there is no text, file or image, unless an edit is in
                // progress. An edit may clear the content.
                if (view!!.findViewById<EditText>(R.id.edtComment).text.isNullOrEmpty() && mFileAttach == null && mImageNewComment == null && currentEditComment == null) {
                    return@setOnClickListener
                }
                // isReply is read before either branch runs, so the state used is the one present
                // when the tap happened.
                val isReply = currentReply != null
                // Edit takes priority over reply. This path does not clear currentReply.
                if (currentEditComment != null) {
                    currentEditComment?.run {
                        content = view!!.findViewById<EditText>(R.id.edtComment).text.toString()
                        mPresenter.changeComment(this)
                    }
                } else {

                    // If mUserItem is null, nothing is sent, but the input and attachments below
                    // are still cleared.
                    mUserItem?.run {
                        if (isReply) {
                            val itemReply = ProcessComment(
                                processId = mIdProcess,
                                processStepExecutionID = mProcessStepExecutionId,
                                content = view!!.findViewById<EditText>(R.id.edtComment).text.toString(),
                                replyCommentID = currentReply?.commentID,
                                avatar = AppPreferences.cacheUser?.userID ?: AVATAR_DEFAULT
                            )
                            // The attachment preview is cleared and the camera layout closed while
                            // the list is built. The image is added before the file, and each is
                            // added only when set.
                            itemReply.lstSelectedFiles = mutableListOf<SelectedFile>().apply {
                                view!!.findViewById<AttachedImageComment>(R.id.imvAttachedImage).urlImage =
                                    ""
                                InputLayoutHelper.closeCameraLayout(view!!)
                                if (mImageNewComment != null) {
                                    add(mImageNewComment!!)
                                }
                                if (mFileAttach != null) {
                                    add(mFileAttach!!)
                                }
                            }
                            mPresenter.addComment(itemReply)
                            // Only the reply path resets currentReply. A plain comment never
                            // touches it.
                            currentReply = null
                        } else {
                            val itemComment = ProcessComment(
                                processId = mIdProcess,
                                processStepExecutionID = mProcessStepExecutionId,
                                content = view!!.findViewById<EditText>(R.id.edtComment).text.toString(),
                                avatar = AppPreferences.cacheUser?.userID ?: AVATAR_DEFAULT
                            )
                            itemComment.lstSelectedFiles = mutableListOf<SelectedFile>().apply {
                                view!!.findViewById<AttachedImageComment>(R.id.imvAttachedImage).urlImage =
                                    ""
                                InputLayoutHelper.closeCameraLayout(view!!)
                                if (mImageNewComment != null) {
                                    add(mImageNewComment!!)
                                }
                                if (mFileAttach != null) {
                                    add(mFileAttach!!)
                                }
                            }
                            mPresenter.addComment(itemComment)
                        }
                    }
                }

                // Attachments, text and the edit row are reset after every send attempt that
                // passed the empty check.
                mImageNewComment = null
                mFileAttach = null
                view!!.findViewById<EditText>(R.id.edtComment).text.clear()
                view!!.findViewById<ConstraintLayout>(R.id.lnEditComment).visibility = View.GONE
                hideShowOptionComment(false)
                KeyboardUtils.hideAllKeyboard(mActivity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
