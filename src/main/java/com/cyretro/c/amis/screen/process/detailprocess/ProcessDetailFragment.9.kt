package com.cyretro.c.amis.screen.process.detailprocess

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ExtraDataObject
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.c.amis.screen.process.bottomsheet.CommentActionBottomSheet
import com.cyretro.c.amis.screen.process.bottomsheet.EditHistoryBottomSheet
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.c.amis.screen.process.detailprocess.commentholder.CommentShimmerHolder
import kotlin.collections.lastOrNull
import kotlin.text.contains
import kotlin.text.split

/**
 * Shows one process: its form rows in rvDataFormLayout and its comment activity in rvAllActivity.
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    private var adapter: FormAddProcessDelegate? = null

    var isReplying: Boolean = false

    // Để gửi bình luận lên
    /**
     * ngữ cảnh thực hiện sửa/ phản hồi bình luận
     */
    var processCommentId: String? = null

    /**
     * id bình luận cha
     */
    var parentCommentId: String? = null

    private var listFormLayout: ArrayList<InputConfig> = arrayListOf()

    private val adapterActivity = MultiTypeAdapter()
    private var allActivityList = arrayListOf<Any>()

    private var commentProcessHolder: CommentProcessHolder? = null

    private var currentStepExecution: StepExecution? = null

    /**
     * Xử lý hiển thị lịch sử bình luận
     */
    private fun initRcvActivity() {
        /**
         *  init holder
         */
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).layoutManager = LinearLayoutManager(mActivity)

        // One holder serves every comment row. Its listener changes the reply fields above before
        // the typing box opens.
        commentProcessHolder =
            CommentProcessHolder(object : CommentProcessHolder.ItemListener {
                override fun onReply(
                    processComment: ProcessComment,
                    isReplyChild: Boolean
                ) {
                    try {
                        // Replying to someone else's comment, or to one without an author
                        val userID = processComment.userID
                        // True when the comment has no author or was written by someone other than
                        // the cached user. Replying to one's own comment leaves it false.
                        isReplying = userID == null || userID != AppPreferences.cacheUser.userID
                        // A reply to a child comment is filed under that child's parent, not under
                        // the child itself. A reply to a top-level comment uses that comment's own
                        // id as the parent.
                        parentCommentId = if (isReplyChild) {
                            processComment.parentCommentID
                        } else {
                            processComment.commentID
                        }

                        // Cleared so the next send is a new reply, not an edit of the comment last
                        // held in this field.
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
                        // A parent without a commentID is requested with an empty id.
                        mPresenter.getChild(parent.childPaging, parent.commentID ?: "") { comments, commentID, paging ->
                            parent.childPaging = paging

                            try {
                                // Children are merged by commentID, so a page that overlaps rows
                                // already loaded adds nothing twice. If 3 children are shown and
                                // the next page returns 5 with 2 of them already present, the list
                                // ends up with 6.
                                comments.forEach { child ->
                                    if (!parent.listChild.any { it.commentID == child.commentID }) {
                                        parent.listChild.add(child)
                                    }
                                }
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                            }

                            parent.expandChild = !parent.expandChild ?: false
                            commentProcessHolder?.parseDataCommentChild(parent)

                            // Only the parent's row is redrawn, because its children are rendered
                            // inside it.
                            adapterActivity.notifyItemChanged(position)
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun enterChildComment(
                    processComment: ProcessComment,
                    isReplyChild: Boolean
                ) {
                    try {
                        // Entering a child thread always starts a plain reply, whatever the
                        // author. The tapped comment becomes the parent.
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
                        CommentActionBottomSheet(
                            actionPermission = userID == AppPreferences.cacheUser.userID,
                            object : CommentActionBottomSheet.Listener {
                                override fun onActionCopy() {
                                    processComment.commentContent?.let { copyText(it) }
                                }

                                override fun onActionRecallMessage() {
                                    openDialog(
                                        DialogConfirm(
                                            icon = R.drawable.ic_process_trash,
                                            title = getString(R.string.title_recall_comment),
                                            messContent = getString(R.string.message_recall_comment),
                                            btnLeftText = getString(R.string.accept),
                                            btnRightText = getString(R.string.text_cancel),
                                            eventLeftListener = {
                                                mPresenter.updateComment(
                                                    commentContent = "",
                                                    processCommentId = processComment.commentID,
                                                    parentCommentID = null
                                                ) { _ ->
                                                    val index = allActivityList.indexOfFirst { (it as? ProcessComment)?.commentID == processComment.commentID }

                                                    // The row is looked up again by commentID inside the
                                                    // callback. It is -1 when the comment is no longer
                                                    // in the list, and then nothing is changed locally.
                                                    if (index != -1) {
                                                        // The recalled comment stays in place and is marked
                                                        // deleted, so positions of the other rows do not
                                                        // shift. It is also marked as changed by the current
                                                        // user and can no longer be deleted.
                                                        allActivityList[index] = (allActivityList[index] as? ProcessComment)?.apply {
                                                            this.isDeleted = true
                                                            this.lastModifiedBy = AppPreferences.cacheUser.userID
                                                            this.userID = AppPreferences.cacheUser.userID
                                                            this.canDelete = false
                                                        } as Any
                                                    }

                                                    // The whole list is refreshed, because the position
                                                    // was found by id rather than kept.
                                                    adapterActivity.notifyDataSetChanged()
                                                }
                                            }
                                        )
                                    )
                                }
                            }
                        ).show(parentFragmentManager)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun onShowCommentEditHistory(commentID: String?) {
                    // Shows the edit history for the given comment id, which may be null.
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
                            // Without the grant, write access is requested under request code
                            // 1000. The download call follows right after the request in this
                            // branch too.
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
                        // Failures here are only printed, not passed to MISACommon.handleException
                        // like in the other handlers.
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

        // Boolean entries in allActivityList are drawn as shimmer placeholders, and ProcessComment
        // entries go to commentProcessHolder. The list therefore mixes both types.
        adapterActivity.register(
            Boolean::class.java,
            CommentShimmerHolder()
        )
        // Safe to force-unwrap, since commentProcessHolder is assigned just above.
        adapterActivity.register(commentProcessHolder!!)
        // The adapter holds this same list, so changes to allActivityList show up after a notify
        // call. allActivityList is a var, so assigning a new list to it breaks that link unless
        // items is set again.
        adapterActivity.items = allActivityList
        requireView().findViewById<RecyclerView>(R.id.rvAllActivity).adapter = adapterActivity
    }

    /**
     * Thiết lập adapter
     */
    private fun initRecyclerview() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager = LinearLayoutManager(context)
            // Every row action from the form comes through this callback, keyed by
            // EActionAddProcess. Actions not listed fall through to the empty else branch.
            val adapterRootFormLayout = FormAddProcessDelegate(
                mActivity,
                isSpaceHorizontalForm = true
            ) { actionType, item, position ->
                when (actionType) {
                    EActionAddProcess.EDIT_TABLE -> {
                        setInputForm(true)
                        // Runs before the step id is read below, because newInstance takes
                        // currentStepExecution?.processStepID at this point.
                        getCurrentStepProcess()
                        navigator.addFragment(
                            R.id.flRoot,
                            AddTableRowFragment.newInstance(
                                isAddTable = false,
                                stepProcessID = this.currentStepExecution?.processStepID,
                                listConfigGrid = null,
                                callbackAdd = {
                                    val jsonValue = item.inputValue?.listValue.toJson(true)
                                    val listRow = MISACommon.convertJsonToList<InputConfigTableObject>(jsonValue, object : TypeToken<ArrayList<InputConfigTableObject>>() {}.type)
                                    listRow?.add(it)
                                    item.inputValue?.listTableRowObject = listRow

                                    mapTitleWhenChangeValue()
                                    getAutomationStepChecking()
                                },
                                callbackEdit = { index, _ ->
                                    //cập nhập lại dòng dữ liệu
                                    if (position != -1) {
                                        // With no listValue, an empty string is passed to the
                                        // converter.
                                        val jsonValue = item.inputValue?.listValue.toJson() ?: ""
                                        val listRow = MISACommon.convertJsonToList<InputConfigTableObject>(jsonValue, object : TypeToken<ArrayList<InputConfigTableObject>>() {}.type)

                                        // The rows are rebuilt from listValue rather than edited
                                        // in place.
                                        item.inputValue?.listTableRowObject = listRow

                                        // Only the table's row in the form is redrawn.
                                        adapter?.notifyItemChanged(position)
                                        mapTitleWhenChangeValue()
                                        getAutomationStepChecking()
                                    }
                                },
                                index = position,
                                currentGrid = item,
                                deleteCallback = {
                                }
                            )
                        )
                    }

                    EActionAddProcess.CHECK_BOX -> {
                        setInputForm(true)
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
                        setInputForm(true)
                    }

                    EActionAddProcess.CHOOSE_DATE -> {
                        processChooseDate(item)
                    }

                    EActionAddProcess.CHOOSE_DATA -> {
                        processChooseData(item)
                    }

                    EActionAddProcess.ADD_TABLE -> {
                        getCurrentStepProcess()
                        navigator.addFragment(
                            R.id.flRoot,
                            AddTableRowFragment.newInstance(
                                isAddTable = false,
                                stepProcessID = this.currentStepExecution?.processStepID,
                                listConfigGrid = getListFormLayout(),
                                callbackAdd = {
                                },
                                callbackEdit = { index, _ ->
                                    //cập nhập lại dòng dữ liệu
                                    val jsonValue = item.inputValue?.listValue.toJson(true)
                                    val listRow = MISACommon.convertJsonToList<InputConfigTableObject>(jsonValue, object : TypeToken<ArrayList<InputConfigTableObject>>() {}.type)
                                    item.inputValue?.listTableRowObject = listRow

                                    adapter?.notifyItemChanged(position)
                                    mapTitleWhenChangeValue()
                                    getAutomationStepChecking()
                                },
                                index = null,
                                currentGrid = item,
                                deleteCallback = { index ->
                                    val table = item.inputValue.listTableRowObject

                                    table?.removeAt(index)
                                    table?.forEach {
                                        it?.indexRow -= 1
                                    }
                                    item.inputValue?.listTableRowObject = table
                                    adapter?.notifyItemChanged(position)
                                    mapTitleWhenChangeValue()
                                    getAutomationStepChecking()
                                }
                            )
                        )
                    }

                    EActionAddProcess.CHOOSE_ATTACHMENT -> {
                        setInputForm(true)
                        setCurrentItem(item)
                        processOpenAttachment(item)

                        mapTitleWhenChangeValue()
                        getAutomationStepChecking()

                        // The whole form is redrawn after an attachment action.
                        getAdapter()?.notifyDataSetChanged()
                    }

                    EActionAddProcess.CHOOSE_EMPLOYEE -> {

                        val employee = item.inputValue?.listData
                            ?.toJson()?.let {
                                // The stored selection is round-tripped through JSON into
                                // ProcessEmployee objects. With no listData, the picker opens with
                                // an empty selection.
                                MISACommon.convertJsonToList<ProcessEmployee>(it, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                            } ?: arrayListOf()

                        navigator.addFragment(
                            containerId = R.id.flRoot,
                            fragment = ChooseProcessEmployeeFragment.newInstance(
                                chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                                processType = item.inputName ?: "",
                                listSelectedEmployees = employee,
                                callback = {
                                    item.inputValue?.listData = it

                                    if (item.inputType == EInputDataType.WE_SIGN.id) {
                                        mapTitleWhenChangeValue()
                                        val checkSize = listFormLayout.filter { it.alone == 1 && it.displayRowWhenSettingId.isNullOrEmpty() }.mapNotNull { it.inputValue?.listSystemValue }.filter { it.toJSONValue == item.inputValue?.listSelectedDepartment?.get(0)?.nodeID }.findMaxBy { (it.inputValue?.listData?.size ?: 0) }?.inputValue?.listData?.size

                                        if (checkSize != null && it.isNotEmpty()) {
                                            item.inputErrorMsg = "Đạt tối đa số luồng của mục '${item.inputName}'"
                                        } else {
                                            item.inputErrorMsg = null
                                        }
                                    } else {
                                        mapTitleWhenChangeValue()
                                        getAutomationStepChecking()
                                    }

                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }

                    else -> {}
                }
            }
            // The field is assigned before the setters below, which go through the nullable
            // adapter.
            adapter = adapterRootFormLayout
            adapterRootFormLayout.setViewMore { item, users ->
                PeopleInvolvedBottomSheet(users, item).show(parentFragmentManager)
            }

            // Removing an item rebuilds the WeSign section.
            adapter?.setRemoveConsumer {
                buildUIWeSign()
            }

            adapter?.setCopyConsumer {
                copyText(it)
            }

            adapter?.setClickItemFile {
                // The type is the text after the last "." in fileType, checked for jpg, png or
                // jpeg without regard to case. "photo.JPG" opens the image viewer, while
                // "report.pdf" or a null fileType goes to download.
                if (it.fileType?.split(".")?.lastOrNull()?.let { type ->
                        type.contains("jpg", ignoreCase = true) || type.contains("png", ignoreCase = true) || type.contains(
                            "jpeg",
                            ignoreCase = true
                        )
                    } == true) {
                    // xử lý hiển thị viewer

                    ProcessCommon.displayImage(mActivity, MISACommon.getLinkImageProcess(it.fileID, true), it.fileID)
                } else {
                    // A file without a fileID does nothing.
                    it.fileID?.let { fileID ->
                        ProcessCommon.startDownloadFileInProcessComment(fileID, mActivity)
                    }
                }
            }

            adapter?.setWarningConsumer {
                WarningProcessDialog(message = it).show(parentFragmentManager)
            }

            adapter?.setEditConsumer { item ->
                EditMultipleTextBottomSheet(item) { data, isMultipleText ->
                    mPresenter.updateForm(
                        form = adapter?.data?.map {
                            // Every form row is sent, not just the edited one. listValue is
                            // serialized twice: inputValue uses toJson(false), and listValue uses
                            // toJson() with its default argument.
                            FormDetailProcess(
                                inputViewID = it.inputViewID,
                                inputType = it.inputType,
                                inputName = it.inputName,
                                inputValue = it.inputValue?.listValue.toJson(false),
                                position = it.position,
                                inputValueType = it.inputValueType,
                                parentInputViewID = it.parentInputViewID,
                                processID = allInfoProcess.processID,
                                isChecked = it.isChecked,
                                isRequire = it.isRequire,
                                isHidden = it.isHidden,
                                inputDataID = it.inputDataID,
                                isSystem = it.isSystem,
                                setting = it.setting,
                                hasSelected = it.hasSelected,
                                processTaskID = it.processTaskID,
                                inputValueID = it.inputValueID,
                                alone = it.alone,
                                inputValueSys = it.inputValue?.listSystemValue.toJson(),
                                mappingDataID = it.mappingDataID,
                                matchFormDynamicID = it.matchFormDynamicID,
                                listValue = it.inputValue?.listValue.toJson() ?: null
                            )
                        } ?: arrayListOf(),
                        shouldReset = false
                    ) {
                        // After the update the form is loaded again, so the edited text comes from
                        // the fresh data.
                        initForm()
                    }
                }.show(parentFragmentManager, null)
            }

            // The form is filled from listFormLayout, which holds whatever it contains when the
            // adapter is set up.
            adapter?.setData(listFormLayout)
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * Builds the arguments under "ID_PROCESS" and "ID_PROCESS_STEP_EXECUTION". Either id may
         * be null and is stored as such.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        /**
         * Sets the process id and the callback directly on the fragment instead of going through
         * arguments.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.setMIdProcess(mIdProcess)
            fragment.setCallBack(callBack)
            return fragment
        }
    }
}
