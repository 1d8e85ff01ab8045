package com.cyretro.c.amis.screen.process.detailprocess

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TagEditTextSpan
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.detailprocess.delegate.ProcessStepBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_process_detail.*
import java.util.concurrent.TimeUnit

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    companion object {
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf("ID_PROCESS" to mIdProcess, "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId)
        }

        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val processDetailFragment = ProcessDetailFragment()
            // Set on the instance directly rather than through the arguments bundle.
            processDetailFragment.mIdProcess = mIdProcess
            processDetailFragment.callBack = callBack
            return processDetailFragment
        }
    }

    var mProcessStepExecutionId: Int? = null
    private val adapterRequest = MultiTypeAdapter()
    private var listStepExecution = ArrayList<StepExecution>()

    var listEmployee = ArrayList<ProcessEmployee>()
    val adapterPeopleInvolved = MultiTypeAdapter()
    private var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    lateinit var listMentionTemp: ArrayList<MentionUser>
    private fun initRequest() {
        try {
            rvRequest.layoutManager = LinearLayoutManager(context)
            adapterRequest.register(StepExecution::class.java, ProcessStepBinder(false) {
                //chuyen trang neu ko phai dieu huong de duyet
                if (mProcessStepExecutionId == null) {
                    rlCurrentStep.performClick()
                }
            })
            adapterRequest.setItems(listStepExecution)
            rvRequest.adapter = adapterRequest
            // The row does not navigate in this mode, so the forward arrow is hidden.
            if (mProcessStepExecutionId != null) {
                ivArrowForward.hide()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private var mentionKeyWord = ""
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
                        // Only the text before the cursor is searched, so an '@' after the cursor
                        // never counts as the mention being typed.
                        var text = edtComment.text.toString().substring(0, edtComment.selectionStart)
                        if (MISACommon.isNullOrEmpty(text))
                            text = ""
                        if (text.contains("@")) {
                            val lastIndexOfAt = text.lastIndexOf("@") //lay vi tri cua key xuat hien cuoi cung


                            // Removes the typed "@keyword" from its last '@' up to the cursor so
                            // the tag replaces it. For "hi @an" with the cursor at the end, 3..6
                            // is removed and the cursor moves back to 3.
                            edtComment.text.replace(lastIndexOfAt, text.length, "")

                        }

                        var replaceBuilder = SpannableStringBuilder("")
                        // Read after the deletion above, so the position is where the tag is about
                        // to be inserted.
                        mentionUser.startPosition = edtComment.selectionStart
                        mentionUser.lenght = (mentionUser.fullName ?: "").length
                        listMentionTemp.add(mentionUser)
                        if (listMentionTemp.size > 1) {
                            // Keeps the temporary mentions ordered by their position in the
                            // comment, whatever order they were picked in.
                            listMentionTemp.sortWith(compareBy<MentionUser> { it.startPosition })
                        }

                        TagEditTextSpan.addText(mActivity, replaceBuilder, 0, MISACommon.getStringData(mentionUser.fullName ?: ""))
                        // The trailing space ends the tag, so the next typed characters fall
                        // outside it.
                        replaceBuilder.append(" ")
                        edtComment.text.insert(edtComment.selectionStart, replaceBuilder)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }

                }
                // The suggestion list closes after every pick, including a null one.
                rvMentionUser.visibility = View.GONE
            }
            rvMentionUser.setPageSize(20)
                    .setLoadMoreListener {
                        // Loads the next page of up to 20 results for the last keyword, passing
                        // false where a new search passes true.
                        loadMentions(mentionKeyWord, false)
                    }
                    .setAdapter(mentionAdapter)
                    .build()
            mPresenter.compositeDisposable.add(
                    RxTextView.textChanges(edtComment)
                            .map { a -> a.toString() }
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .distinctUntilChanged()
                            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .skip(1)
                            .subscribeWith(object : DisposableObserver<String>() {
                                override fun onComplete() {
                                    Log.e("JDOE", "complete")
                                }

                                override fun onError(e: Throwable) {
                                    Log.e("JDOE", e.toString())
                                }

                                override fun onNext(t: String) {
                                    if (t.isNotEmpty()) {
                                        val currentKey = ProcessCommon.getCurrentWordStartWithKey(edtComment)
                                        if (currentKey.isNotEmpty()) {
                                            // Removes every '@' in the current word, leaving only
                                            // the search keyword.
                                            val key = "@".toRegex().replace(currentKey, "")
                                            // New searches run only while the number of picked
                                            // mentions is at most MAX_MENTION.
                                            if (key.isNotEmpty() && listMentionTemp.size <= MAX_MENTION) {
                                                // Stored so that load-more pages keep searching the
                                                // same keyword.
                                                mentionKeyWord = key
                                                loadMentions(mentionKeyWord, true)
                                            }
                                        } else {
                                            // The cursor word does not start with the key, so no
                                            // suggestions are shown.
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
        peopleInvolvedHolder = ProcessEmployeeInvolvedDelegate { mProcessEmployee ->
            listEmployee.removeIf {
                it.userID == mProcessEmployee.userID
            }
            adapterPeopleInvolved.notifyDataSetChanged()
        }
        adapterPeopleInvolved.register(ProcessEmployee::class.java, peopleInvolvedHolder!!)
        adapterPeopleInvolved.setItems(listEmployee)
        rvPeopleInvolved.adapter = adapterPeopleInvolved
        // Adding members is offered only when the screen was not opened for a step execution.
        lnAddMember.visibility = if (mProcessStepExecutionId == null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        lnAddMember.onClick {
            navigator.addFragment(R.id.flRoot, ChooseProcessEmployeeFragment.newInstance(listEmployee, EnumChooseEmployeeMode.MULTIPLE_MODE, requireContext().getString(R.string.relater), null, object : SetEmployees {

                override fun onRemoveEmployee(mProcessEmployee: ProcessEmployee, mPosition: Int) {
                    listEmployee.removeIf {
                        it.userID == mProcessEmployee.userID
                    }
                    setEmployees(listEmployee) {

                    }
                }

                override fun onSetEmployees(listEmployee: ArrayList<ProcessEmployee>, mPosition: Int?) {
                    setEmployees(listEmployee) {

                    }
                }
            }))
        }
    }

}
