package com.cyretro.c.amis.screen.process.detailprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.c.amis.data.entities.DetailPermissionPropose
import com.cyretro.c.amis.data.entities.FormInputDataTypeObject
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.c.amis.screen.process.UserProposeHolder
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.c.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.c.amis.screen.process.enum_.EActivityLog
import org.greenrobot.eventbus.EventBus

// This file is an excerpt: it holds one part of the ProcessDetailFragment class, covering the upload
// and trigger-mail callbacks, the state setters, data loading and the companion factory methods.
// Members used here and declared elsewhere in the class:
// ProcessDetailFragment()
// buildUIWeSign()
// getAllActivityLog()
// processClickSend()
// startShimmer()
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    var currentItem: InputConfig? = null

    var callBack: (() -> Unit)? = null

    var data: FormInputDataTypeObject? = null

    var listFormLayout: ArrayList<InputConfig> = arrayListOf()

    lateinit var mentionAdapter: MentionAdapter

    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>

    var listStepExecution: ArrayList<StepExecution> = arrayListOf()

    var permission: DetailPermissionPropose? = null

    var listEmployee: ArrayList<ProcessEmployee> = arrayListOf()

    var isDraft: Boolean = false

    var isForward: Boolean = false

    var isSend: Boolean = false

    var isInputForm: Boolean = false

    var isDelete: Boolean = false

    var isComplete: Boolean = false

    var isEdit: Boolean = false

    var isApproval: Boolean = false

    var typeActivityLog = EActivityLog.all

    var isChoosingAttactment: Boolean = false

    var commentPage: Int = 1

    var adapter: FormAddProcessDelegate? = null

    var mIdProcess: Int? = null

    var currentProcessStepVersion: NextStepData? = null

    var isEditComment: Boolean = false

    var currentStepExecution: StepExecution? = null

    var mProcessStepExecutionId: Int? = null

    private val adapterActivity = MultiTypeAdapter()

    var allActivityList: ArrayList<Any> = arrayListOf()

    lateinit var items: ArrayList<Any>

    var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null

    var userProposeHolder: UserProposeHolder? = null

    var commentProcessHolder: CommentProcessHolder? = null

    var bottomStep: StepExecutionBottomSheet? = null

    companion object {

        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val processDetailFragment = ProcessDetailFragment()
            processDetailFragment.mIdProcess = mIdProcess
            processDetailFragment.callBack = callBack
            return processDetailFragment
        }

        /**
         * The keys "ID_PROCESS" and "ID_PROCESS_STEP_EXECUTION" must match those read back from
         * the arguments. Null ids are stored as null.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }
    }

    private fun getData(isShowShimmer: Boolean) {
        if (isShowShimmer) {
            startShimmer()
        }
        mIdProcess?.let {
            mPresenter.getProcessExecutionByID(
                it
            )
        }
        // This runs even when mIdProcess is null, unlike the execution fetch above.
        mPresenter.checkHideStepExecution(mIdProcess)
        // A full reload restarts paging at the first comment page and resets the filter to all.
        // The list is cleared and the adapter notified before the log is fetched again.
        commentPage = 1
        typeActivityLog = EActivityLog.all
        allActivityList.clear()
        adapterActivity.notifyDataSetChanged()
        getAllActivityLog()
    }

    override fun onSuccessSave() {
        try {
            // The caller's callback runs before this screen is popped. OnReloadProcess is posted
            // last so other listeners reload the process; onSuccessSaveSend posts no such event.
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
        // When a trigger mail is configured, the email screen opens first. The send then runs only
        // from its confirm callback, after the chosen model is stored on the presenter. The second
        // callback is empty, so closing that screen sends nothing.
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
            // With no trigger mail, or a null response, the send starts at once.
            processClickSend()
        }
    }

    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        try {
            // If the item has no inputValue yet, a new one is created that holds only this upload.
            // When currentItem itself is null, the safe calls skip the assignments, but the UI
            // rebuild and refresh still run.
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                buildUIWeSign()
                adapter?.notifyDataSetChanged()
            } else {
                // The first upload for an existing inputValue takes the response list as it is,
                // with no merge needed.
                if (currentItem?.inputValue?.listData == null) {
                    currentItem?.inputValue?.listData = response
                    buildUIWeSign()
                    adapter?.notifyDataSetChanged()
                } else {
                    // The existing list goes through a JSON round trip with a TypeToken so every
                    // element comes back as UploadFileChatEntity, whatever type listData held
                    // before. The new uploads are then appended after the old ones.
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
                    // If response is null, the old files are kept unchanged. If the conversion
                    // yields null, listData becomes null.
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

    override fun getPresenter(): ProcessDetailPresenter = ProcessDetailPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_process_detail

}
