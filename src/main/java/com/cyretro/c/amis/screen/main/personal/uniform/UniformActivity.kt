/*
 * Lists the user's uniform processes and opens a detail fragment over the list when a row is
 * tapped or when the screen is launched with an id. initView wires the listeners, builds the
 * adapter and then asks the presenter for data. The presenter answers through
 * getUniformProcessSuccess, which hides the shimmer placeholder, stops the pull-to-refresh
 * spinner, and either fills the adapter or shows the no-data panel. Swipe refresh reruns the same
 * fetch.
 */
package com.cyretro.c.amis.screen.main.personal.uniform

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.UniformProcess
import com.cyretro.c.amis.events.EventUniform
import com.cyretro.c.amis.screen.main.personal.uniform.adapter.UniformProcessAdapter
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.DetailUniformFragment

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class UniformActivity : BaseActivity<UniformActivityPresenter>(),
    IUniformActivityContact.IUniformActivityView {

    @SuppressLint("NotifyDataSetChanged")
    private var mAdapter: UniformProcessAdapter? = null

    /**
     * Shows the shimmer placeholder before every fetch, including on pull-to-refresh, and it stays
     * visible until getUniformProcessSuccess hides it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun getUniform() {
        try {
            findViewById<ShimmerFrameLayout>(R.id.sflMain).visibility = View.VISIBLE
            mPresenter.getAllUniformProcess()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRv() {
        try {
            // Tapping a row opens its detail fragment inside flRootUniform, passing the tapped
            // process and an empty callback.
            mAdapter = UniformProcessAdapter(applicationContext) {
                navigator.addFragment(
                    R.id.flRootUniform,
                    DetailUniformFragment.newInstance(uniformProcess = it) {}
                )
            }
            findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.rvData).adapter = mAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun innitListener() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                // Leaving the screen also posts EventUniform on the default EventBus so that
                // subscribers elsewhere can react.
                navigator.finishActivity()
                EventBus.getDefault().post(EventUniform())
            }
            findViewById<SwipeRefreshLayout>(R.id.srlMainUniform).setOnRefreshListener {
              getUniform()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutID() = R.layout.uniform_activity

    override fun getPresenter() = UniformActivityPresenter(this, compositeDisposable)

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            // When the screen is launched with a UNIFORM_ID extra, the detail opens at once; a
            // non-numeric id such as "abc" falls back to 0, while "12" gives 12.
            intent.getStringExtra("UNIFORM_ID")?.let {
                navigator.addFragment(R.id.flRootUniform, DetailUniformFragment.newInstance(it.toIntOrNull() ?: 0))
            }
            innitListener()
            // initRv must run before getUniform because the result callback reaches mAdapter
            // through a safe call, so a result that arrived before the adapter existed would be
            // dropped silently.
            initRv()
            getUniform()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getUniformProcessSuccess(list: ArrayList<UniformProcess>) {
        try {
            findViewById<ShimmerFrameLayout>(R.id.sflMain).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.srlMainUniform).isRefreshing = false
            // An empty list, which the presenter also sends on failure, clears the adapter so that
            // rows from an earlier load disappear.
            if (list.isEmpty()) {
                findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                mAdapter?.apply {
                    setNewData(arrayListOf())
                }
            } else {
                findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                mAdapter?.apply {
                    setNewData(list)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
