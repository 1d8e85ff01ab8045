/*
 * Shows the current employee's welfare entries in a list and opens a detail screen for one of
 * them. initView asks the presenter for page 1, and the answer arrives in onSuccessWelfare. That
 * callback hides the loading placeholder, stops the pull-to-refresh spinner and replaces or
 * extends the adapter's rows. Tapping an item, or launching with a welfare id in the intent, adds
 * a WelfareDetailFragment into flRoot. The detail's callback reloads the list from page 1, and the
 * back button posts EventUpdateNeedToDo on the default EventBus before finishing.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventUpdateNeedToDo
import com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter.DetailWelfareAdapter
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PageData
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.WelfareDetailFragment
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.StatusWelfareEnum
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_welfare_main.*
import org.greenrobot.eventbus.EventBus

class WelfareMainActivity :
    BaseActivity<WelfareMainPresenter>(), IWelfareMainContract.IWelfareMainView {

    lateinit var mAdapter: DetailWelfareAdapter
    /**
     * Page requested last. getData resets it to 1, and onSuccessWelfare reads it to choose between
     * replacing and appending rows.
     */
    var pageIndex: Int = 1
    var canLoadMore: Boolean = false
    var loadMore: Boolean = true
    var benefitID = 0
    /**
     * Rows from loaded responses that still wait for confirmation and are not expired; cleared
     * whenever page 1 arrives.
     */
    var listWelfareNeedToDo: ArrayList<PageData> = ArrayList()

    private fun initListener() {
        try {
            // An empty listener still makes llMain clickable, so llMain handles taps on it instead
            // of letting them reach views behind it.
            llMain.setOnClickListener {}

            ivBack.setOnClickListener(backListener)

            // Pull-to-refresh restarts from page 1; the spinner is stopped in onSuccessWelfare
            // once data returns.
            srlMain.setOnRefreshListener {
                getData()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initRvData() {
        try {
            val manager = LinearLayoutManager(applicationContext)
            rvData.layoutManager = manager

            // A tapped row opens the detail fragment for its benefitID. The fragment's callback
            // keeps the returned id only when it is not null, then reloads the list.
            mAdapter = DetailWelfareAdapter(applicationContext) {
                navigator.addFragment(
                    R.id.flRoot, WelfareDetailFragment.newInstance(it.benefitID) {
                        it.benefitID?.let { id -> benefitID = id }
                        getData()
                    }
                )
            }

            rvData.adapter = mAdapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Always loads from the first page, so the response replaces the adapter contents rather than
     * appending to them.
     */
    fun getData() {
        try {
            pageIndex = 1
            mPresenter.getListWelfare(pageIndex)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): WelfareMainPresenter {
        // Each presenter gets its own CompositeDisposable.
        return WelfareMainPresenter(this, CompositeDisposable())
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)

            Log.e("responseList", "$benefitID")

            // Open the welfare detail directly when an id is passed in the intent
            if (intent.getStringExtra("Welfare_Id") != null) {
                val welfareId = intent.getStringExtra("Welfare_Id")
                // The extra must hold a decimal integer. Otherwise parseInt throws, and the catch
                // below skips the rest of the setup, including the first load and the list setup.
                navigator.addFragment(
                    R.id.flRoot, WelfareDetailFragment.newInstance(
                        WELFARE_ID = Integer.parseInt(welfareId ?: "") , func = {}
                    )
                )
            }

            // The placeholder stays visible until the first response hides it.
            sflMain.visibility = View.VISIBLE
            getData()
            initRvData()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_welfare_main
    }

    /**
     * Disables the tapped view, then posts EventUpdateNeedToDo before finishing the activity.
     */
    private val backListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            EventBus.getDefault().post(EventUpdateNeedToDo())
            navigator.finishActivity()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to every fragment in the manager, so fragments added into flRoot
        // also see results delivered to the activity.
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when this activity is registered, so no unregister call is made for one
        // that never subscribed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onSuccessWelfare(response: ArrayList<PageData>?) {
        try {
            sflMain.visibility = View.GONE
            srlMain.isRefreshing = false

            // Page 1 rebuilds the need-to-do list from scratch; later pages add to it.
            if (pageIndex == 1) listWelfareNeedToDo.clear()

            // A null or empty result changes the screen only on page 1, where it shows the no-data
            // view and clears the adapter. On later pages the current rows stay.
            if (response.isNullOrEmpty()) {
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    mAdapter.setNewData(ArrayList())
                }
            } else {
                lnNoData.visibility = View.GONE

                response.forEach {
                    DateTimeUtil.convertStringToDate(
                        DateTimeUtil.convertDateTime(
                            it.confirmationTime.toString(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ),
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                    // A row needs action only when its status equals the WaitForConfirm code and
                    // isExpired is exactly false. A null isExpired is left out.
                    if (it.employeeStatusID == StatusWelfareEnum.WaitForConfirm.code && it.isExpired == false) {
                        listWelfareNeedToDo.add(it)
                        Log.e(
                            "ListResponseSize_listWelfareNeedToDo",
                            "" + listWelfareNeedToDo.size
                        );
                    }
                }

                // Page 1 replaces all rows; a later page is appended after the existing ones.
                if (pageIndex == 1) {
                    mAdapter.setNewData(response)
                } else {
                    mAdapter.addAll(response)
                    mAdapter.notifyItemChanged(
                        mAdapter.itemCount - response.size, mAdapter.itemCount
                    )
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
