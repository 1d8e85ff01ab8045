package com.cyretro.c.amis.screen.process.detailprocess

import android.util.Base64
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.GetChildCommentParam
import com.cyretro.c.amis.data.entities.newsfeed.comment.FollowEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.c.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.c.amis.data.response.base.ListBaseResponse
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlin.text.Charsets

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {

    //region Properties

    var firstNextStep: ResponseNextStep? = null

    var mData: DetailProcessResponse? = null
        private set

    var mIsCheckShowOption: Boolean = false

    /**Quyền nó ký đơn*/
    var mPermissionAppProcess: PermissionAppProcess? = null
        private set

    val listMemberLocal: ArrayList<ProcessEmployee> = arrayListOf()

    val mListStepExecution: ArrayList<StepExecution> = arrayListOf()

    val listSuggestExecutor: ArrayList<StepSuggestExecutor> = arrayListOf()

    //endregion
    //===============================================================================================
    //region Method

    override fun deleteComment(commentId: String?) {
        try {
            model?.async(this, apiService.deleteProcessComment(commentId))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteProcess(id: Int, consumer: () -> Unit) {
        try {
            model?.async(this, apiService.deleteProcess(id), object :
                ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                // The consumer runs before the loading dialog is hidden. With no onFinish here,
                // both the success and fail paths must hide it.
                override fun onSuccess(response: Any?) {
                    consumer()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getBackStep(body: ParamGetNextStep?) {
        try {
            model?.async(this, apiService.getNextStep(body), object :
                ICallbackResponse<ResponseNextStep> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                // The dialog is hidden in onFinish, so a failure needs no handling of its own
                // beyond that.
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                // The back step is fetched from the next-step endpoint, and the result goes to the
                // back-step handler.
                override fun onSuccess(response: ResponseNextStep?) {
                    view.onSuccessBackStep(response)
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getChild(pageIndex: Int, processCommentId: String, successConsumer: (ArrayList<ProcessComment>) -> Unit) {
        try {
            model?.async(this, apiService.getPagingChildCommentV2(GetChildCommentParam(pageIndex, processCommentId = processCommentId), processCommentId), object :
                ICallbackResponse<ListBaseResponse<FollowEntity<ProcessComment>>> {
                override fun onSuccess(response: ListBaseResponse<FollowEntity<ProcessComment>>?) {
                    val listComments: ArrayList<ProcessComment> = arrayListOf()
                    response?.data?.forEach {
                        val parent: ProcessComment? = it.parent
                        val child = it.childs
                        // A removed parent drops the whole thread, its children included.
                        if (parent?.isRemoved == true) return@forEach
                        if (parent != null) {
                            // When a thread has children, only its non-removed children are listed
                            // and the parent itself is not added.
                            if (child != null) {
                                child.forEach {
                                    if (!it.isRemoved!!)
                                        listComments.add(it)
                                }
                            } else {
                                if (!parent.isRemoved!!)
                                    listComments.add(parent)
                            }
                        }
                    }
                    successConsumer(listComments)
                }

                override fun onStart() {
                }

                override fun onFinish() {
                }

                override fun onFail(error: String?) {
                    // A failed request still calls the consumer with an empty list, so the caller
                    // always gets exactly one result.
                    successConsumer(arrayListOf())
                }

            })
        } catch (e: Exception) {
            // A request that throws before it is sent also reports an empty list, so the caller is
            // never left waiting.
            successConsumer(arrayListOf())
            MISACommon.handleException(e)
        }
    }

    override fun getExecutorPermission(processID: String?, currentStep: StepExecution?, currentStepVersion: NextStepData) {
        try {
            model?.async(this, apiService.getExecutorPermission(processID), object :
                ICallbackResponse<Executor> {
                // The dialog is hidden both here and in onFinish, so it closes on success as well
                // as on failure.
                override fun onSuccess(response: Executor?) {
                    view.onSuccessExecutorPermission(response, currentStep, currentStepVersion)
                    view.hideDialogLoading()

                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getCheckStepAlternativeUser(param: CheckStepAlternativeUserParam?) {
        try {
            model?.async(this, apiService.getCheckStepAlternativeUser(param), object :
                ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    // The flag is set only on success; a failed request leaves the previous value
                    // in place.
                    mIsCheckShowOption = response != null && response.isBoolean()
                }
                override fun onFail(error: String?) { }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getMentionUsers(keyWord: String, itemLoaded: Int, userID: String, isRefreshData: Boolean, listTemp: ArrayList<MentionUser>?, successConsumer: (ArrayList<MentionUser>, Boolean) -> Unit) {
        try {
            val request = MentionUserBodyRequest()
            val quickSearch = QuickSearchMention()
            quickSearch.searchValue = keyWord
            request.quickSearch = quickSearch

            // Quote characters are escaped so the values stay inside their JSON strings
            val safeKeyWord = keyWord.replace("\\", "\\\\").replace("\"", "\\\"")
            val safeUserID = userID.replace("\\", "\\\\").replace("\"", "\\\"")
            // The filter is a JSON array of [field, operator, value] triples joined by "or" and
            // "and"; the keyword and user ID are escaped first so a quote or backslash in them
            // cannot end their string early.
            val filterStr = "[[\"FullName\",\"contains\",\"$safeKeyWord\"],\"or\",[\"Email\",\"contains\",\"$safeKeyWord\"],\"and\",[\"UserID\",\"<>\",\"$safeUserID\"]]"
            // Base64.DEFAULT breaks the output into lines and ends it with a newline, so every
            // "\n" is removed to send the filter as one unbroken value.
            request.filter = Base64.encodeToString(filterStr.toByteArray(Charsets.UTF_8), Base64.DEFAULT).replace("\n", "", false)

            // On load-more the page after the loaded items is requested: with pageSize 20 and 40
            // items loaded, integer division gives 1 + 2 = page 3. A refresh always starts at page
            // 1.
            request.pageIndex = if (!isRefreshData) 1 + itemLoaded / request.pageSize else 1

            model?.async(this, apiService.getActiveUsersProcess(request), object :
                ICallbackResponse<ListBaseResponse<MentionUser>> {
                override fun onSuccess(response: ListBaseResponse<MentionUser>?) {
                    val list = arrayListOf<MentionUser>()
                    val data = response?.data
                    if (response != null && data != null) {
                        if (isRefreshData) {
                            view.onRefreshMentionSuccess()
                        } else {
                            // Load-more keeps the items already shown ahead of the new page; a
                            // refresh starts from an empty list.
                            listTemp?.let { list.addAll(it) }
                        }
                        // More pages remain while the total exceeds the items covered so far: a
                        // total of 45 with pageSize 20 on page 2 gives 45 > 40, so more can load.
                        val isLoadMore = response.totalItem!! > response.pageSize!! * response.pageIndex
                        list.addAll(data)
                        successConsumer(list, isLoadMore)
                    }
                    else
                        successConsumer(arrayListOf(), false)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //endregion
}
