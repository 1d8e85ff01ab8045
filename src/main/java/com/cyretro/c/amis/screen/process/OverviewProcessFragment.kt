/*
 * Builds the process overview screen: a count for each process category, a short list of processes
 * needing action, and the user's saved filters, each of which pushes a list screen onto flRoot.
 * initView registers for EventBus events, wires click handlers and both adapters, and then calls
 * getData. getData asks the presenter for category amounts, saved filters and the all-process
 * total. Results come back through the view-interface overrides, which fill the views. Each
 * adapter keeps a fixed list (listRequest, listMyProcessFilter) as its items, so the callbacks
 * change those lists in place and notify the adapter rather than replacing them. Swipe refresh,
 * reload events and the detail screen's callback all rerun getData.
 */
package com.cyretro.c.amis.screen.process

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.CustomParam
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessAmountRes
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.c.amis.data.enums.request.ERequest
import com.cyretro.c.amis.data.param.SortParam
import com.cyretro.c.amis.events.ERequestExecutionProposeSuccess
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.createdprocess.CreatedProcessFragment
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.c.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.c.amis.screen.process.enum_.MyProcessFilterEnum
import com.cyretro.c.amis.screen.process.needprocess.NeedProcessFragment
import com.cyretro.c.amis.screen.process.needprocess.search.SearchProcessActivity
import com.cyretro.c.amis.screen.process.overview.delegate.ItemMyProcessFilterBinder
import com.cyretro.c.amis.screen.process.overview.delegate.TodoProcessDelegate
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.fragment_overview_process.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The presenter drives the data loading, and this fragment implements its view contract to receive
 * the results.
 */
class OverviewProcessFragment : BaseFragment<OverviewProcessPresenter>(),
    IOverviewProcessContact.IOverviewProcessView {

    /**
     * Holds the last list screen opened from a saved filter. It is assigned only inside the filter
     * click action.
     */
    var needProcessFragment: NeedProcessFragment? = null
    val adapterTodo = MultiTypeAdapter()
    /**
     * This is the same instance that adapterTodo uses as its items, so bindNeedProcess must clear
     * and refill it rather than reassign it.
     */
    var listRequest = arrayListOf<ProcessEntity>()
    /**
     * This is the same instance that adapterMyProcessFilter uses as its items. It is refilled only
     * when the presenter returns a non-empty filter list.
     */
    var listMyProcessFilter = arrayListOf<MyProcessFilter>()
    val adapterMyProcessFilter = MultiTypeAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_overview_process

    /**
     * The presenter receives the fragment's compositeDisposable, so its subscriptions share the
     * fragment's disposal.
     */
    override fun getPresenter(): OverviewProcessPresenter = OverviewProcessPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            // Registration lets the two @Subscribe onEvent methods receive reload events.
            EventBus.getDefault().register(this)
            // The all-process count shows 0 until getProcessSuccess delivers the real total.
            ctvAll.setRightText("0")
            ctvNeedProcess.setCardColor(Color.parseColor("#ffe5e5"))
            ctvNeedProcess.setColorRightText(Color.parseColor("#ff3939"))
            initListener()
            initRecyclerTodo()
            initRcvMyProcessFilter()
            // This first load shows the loading indicator, because isShowLoading defaults to true.
            getData()
            ProcessCommon.callApiPermission(mActivity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            swipeRefreshLayout.setOnRefreshListener {
                // Refreshing passes false, so the swipe spinner is the only progress shown;
                // hideSwipeRefreshLayout stops it later.
                getData(false)
            }
            ivBack.onClick {
                mActivity.onBackPressed()
            }
            ivSearch.onClick {
                startActivity(Intent(mActivity, SearchProcessActivity::class.java))
            }
            // While pressed, the add button shrinks to 0.89 scale over 50 ms and springs back over
            // 125 ms. Its click opens the create-process screen.
            PushDownAnim.setPushDownAnimTo(rlAddNew).setScale(0, 0.89f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener {
                    navigator.addFragment(R.id.flRoot, CreatedProcessFragment.newInstance())
                }
            // The "view more" row and the need-to-do card open the same NEED_TODO list.
            lnMore.onClick {
                val processFilterTypeEnum = ProcessFilterTypeEnum.NEED_TODO
                navigator.addFragment(
                    R.id.flRoot, NeedProcessFragment(
                        processFilterTypeEnum.code, processFilterTypeEnum
                    )
                )
            }
            ctvNeedProcess.onClick {
                val processFilterTypeEnum = ProcessFilterTypeEnum.NEED_TODO
                navigator.addFragment(
                    R.id.flRoot, NeedProcessFragment(
                        processFilterTypeEnum.code, processFilterTypeEnum
                    )
                )
            }
            // The created card opens the JOINED_PROCESS list, built from that enum's code and
            // value.
            ctvCreated.onClick {
                val processFilterTypeEnum = ProcessFilterTypeEnum.JOINED_PROCESS
                navigator.addFragment(
                    R.id.flRoot, NeedProcessFragment(
                        processFilterTypeEnum.code, processFilterTypeEnum
                    )
                )
            }
            ctvDraft.onClick {
                val processFilterTypeEnum = ProcessFilterTypeEnum.DRAFT_PROCESS
                navigator.addFragment(
                    R.id.flRoot, NeedProcessFragment(
                        processFilterTypeEnum.code, processFilterTypeEnum
                    )
                )
            }
            // The all card opens the ALL list. Its number comes from getProcessSuccess, not from
            // the amount response.
            ctvAll.onClick {
                val processFilterTypeEnum = ProcessFilterTypeEnum.ALL
                navigator.addFragment(
                    R.id.flRoot, NeedProcessFragment(
                        processFilterTypeEnum.code, processFilterTypeEnum
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo list my process filter
     */
    private fun initRcvMyProcessFilter() {
        try {
            // Maps a tapped filter's viewFilterPermission to the matching list type. A null filter
            // or any other permission reaches the empty else branch, so the tap does nothing.
            val myProcessFilterAction = object : Function1<MyProcessFilter?, Unit> {
                override fun invoke(filter: MyProcessFilter?) {
                    when (filter?.viewFilterPermission) {
                        MyProcessFilterEnum.PRIVATE -> {
                            val processFilterTypeEnum = ProcessFilterTypeEnum.PRIVATE
                            // The filter is attached with setMyProcessFilter before addFragment,
                            // so the list screen has it when it is shown.
                            needProcessFragment = NeedProcessFragment(
                                processFilterTypeEnum.code, processFilterTypeEnum
                            )
                            needProcessFragment?.setMyProcessFilter(filter)
                            navigator.addFragment(R.id.flRoot, needProcessFragment!!)
                        }
                        MyProcessFilterEnum.PUBLIC -> {
                            val processFilterTypeEnum = ProcessFilterTypeEnum.PUBLIC
                            needProcessFragment = NeedProcessFragment(
                                processFilterTypeEnum.code, processFilterTypeEnum
                            )
                            needProcessFragment?.setMyProcessFilter(filter)
                            navigator.addFragment(R.id.flRoot, needProcessFragment!!)
                        }
                        MyProcessFilterEnum.SHARE_WITH -> {
                            val processFilterTypeEnum = ProcessFilterTypeEnum.SHARE_WITH
                            needProcessFragment = NeedProcessFragment(
                                processFilterTypeEnum.code, processFilterTypeEnum
                            )
                            needProcessFragment?.setMyProcessFilter(filter)
                            navigator.addFragment(R.id.flRoot, needProcessFragment!!)
                        }
                        else -> {
                        }
                    }
                }

            }
            adapterMyProcessFilter.register(
                MyProcessFilter::class.java, ItemMyProcessFilterBinder(myProcessFilterAction)
            )
            rvMyProcessFilter.layoutManager = LinearLayoutManager(context)
            // The adapter is bound to the list instance once here; getMyProcessFilterSuccess
            // relies on that shared reference.
            adapterMyProcessFilter.items =
                listMyProcessFilter
            rvMyProcessFilter.adapter = adapterMyProcessFilter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo list bộ lọc cần xử lý
     */
    private fun initRecyclerTodo() {
        try {
            rvTodo.layoutManager = LinearLayoutManager(context)
            adapterTodo.register(
                ProcessEntity::class.java, TodoProcessDelegate(object : TodoProcessDelegate.OnClickItem {
                    override fun onClickItem(entity: ProcessEntity) {
                        navigator.addFragment(
                            R.id.flRoot, ProcessDetailFragment.newInstance(
                                entity.processExecutionID, { getData() }
                            )
                        )
                    }
                })
            )
            adapterTodo.items =
                listRequest
            rvTodo.adapter = adapterTodo
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Call api get amount của từng loại process
     */
    private fun getData(isShowLoading: Boolean = true) {
        try {
            val customParam = CustomParam(ERequest.NEED.value)
            val baseParams = BaseParams(pageSize = 3, pageIndex = 1, CustomParam = customParam)
            baseParams.sort = Gson().toJson(arrayListOf(SortParam("ProcessExecutionCode", true)))
            // Category amounts and saved filters are requested with the same loading flag. Their
            // results arrive in onSuccessProcessAmount and getMyProcessFilterSuccess.
            mPresenter.getProcessAmount(isShowLoading)
            mPresenter.getMyProcessFilter(isShowLoading)

            // Requests page 1 of the ALL category, 25 per page. The sort is a JSON array with one
            // SortParam on ProcessExecutionCode. Only the total this call returns is displayed.
            val allProcessCustomParam = CustomParam(
                ProcessFilterTypeEnum.ALL.code, null, ""
            )
            val allProcessParams = BaseParams(pageSize = 25, pageIndex = 1, CustomParam = allProcessCustomParam)
            allProcessParams.sort = Gson().toJson(arrayListOf(SortParam("ProcessExecutionCode", true)))
            mPresenter.getAllProcess(allProcessParams)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý khi get amount của từng loại process success
     */
    override fun onSuccessProcessAmount(response: ProcessAmountRes?) {
        try {
            // "View more" appears only when the need-to-do total exceeds 3. For example, a total
            // of 7 shows the row with the text built from 7 - 3 = 4. A total of 2, or a null
            // response (treated as 0), hides it. In that case the text is still set, to -1, but it
            // is not visible.
            lnMore.visibility = if ((response?.processNeedToDo?.total ?: 0) > 3) View.VISIBLE else View.GONE
            tvMore.text = getString(
                R.string.view_more_number, ((response?.processNeedToDo?.total
                    ?: 0) - 3).toString()
            )
            // Each card falls back to "0" when the response, its section or its total is null.
            ctvNeedProcess.setRightText(response?.processNeedToDo?.total?.toString() ?: "0")
            ctvCreated.setRightText(response?.processExecutedByMe?.total?.toString() ?: "0")
            ctvDraft.setRightText(response?.processDraff?.total?.toString() ?: "0")
            // Only the page data of the need-to-do section fills the short list.
            bindNeedProcess(response?.processNeedToDo?.pageData)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * binding data lên recycler view
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindNeedProcess(response: ArrayList<ProcessEntity>?) {
        try {
            // Clearing first removes stale rows even when the new response is null. A null or
            // empty response then shows the no-data view instead of the list.
            listRequest.clear()
            if (response.isNullOrEmpty()) {
                lnData.gone()
                lnNoData.visible()
            } else {
                lnData.visible()
                lnNoData.gone()
            }
            if (response != null) {
                listRequest.addAll(response)
            }
            // The whole list is replaced, so a full refresh is used instead of item-level
            // notifications.
            adapterTodo.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lý get process all success
     */
    override fun getProcessSuccess(total: Int?) {
        try {
            // A null total is shown as 0.
            ctvAll.setRightText("${total ?: 0}")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lý tắt swipe control
     */
    override fun hideSwipeRefreshLayout() {
        // Called to stop the spinner started by swipe refresh.
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * bắt sự kiện reload processs
     */
    @Subscribe
    fun onEvent(event: OnReloadProcess) {
        // Reloads everything with the loading indicator shown.
        getData()
    }

    /**
     * bắt sự kiện reload processs
     */
    @Subscribe
    fun onEvent(event: ERequestExecutionProposeSuccess) {
        // Reacts to this event the same way as OnReloadProcess, with a full reload.
        getData()
    }

    /**
     * xử lý get my process filter success
     */
    override fun getMyProcessFilterSuccess(response: ArrayList<MyProcessFilter>?) {
        try {
            // A null or empty result only hides the section. The previous filters stay in the list
            // and are not cleared.
            if (response.isNullOrEmpty()) {
                lnMyProcessFilter.visibility = View.GONE
            } else {
                lnMyProcessFilter.visibility = View.VISIBLE
                listMyProcessFilter.clear()
                listMyProcessFilter.addAll(response)
                // Notifies after the in-place refill, because the adapter still points at
                // listMyProcessFilter.
                adapterMyProcessFilter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Permissions are fetched again on resume only while the application reports it is in the
        // foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs nothing passed in before it is added.
         */
        fun newInstance(): OverviewProcessFragment {
            return OverviewProcessFragment()
        }
    }
}
