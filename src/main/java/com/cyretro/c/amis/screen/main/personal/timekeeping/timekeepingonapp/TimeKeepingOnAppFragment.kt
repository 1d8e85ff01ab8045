/*
 * Hosts two pager tabs, MineFragment at position 0 and ToMeFragment at position 1, and runs a
 * multi-select mode over the second tab. The child fragments report taps back through lambdas. In
 * select mode those taps are merged into selectedItems, the same list ToMeFragment receives, and
 * the toolbar labels, the count text and the adapter's choosing mode are kept in step with it. The
 * last chosen tab is saved in preferences and restored when the view is built. getPersonGrpc
 * fetches the user's person record over a TLS gRPC channel and caches it as JSON, and
 * isSettingFace later reads that cache.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.viewpager.widget.ViewPager
import com.google.android.material.badge.BadgeDrawable
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MineFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MyTimekeepOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_time_keeping_on_app.*
import mface.MFaceGrpc
import mface.Mface

class TimeKeepingOnAppFragment : BaseFragment<TimeKeepingOnAppPresenter>() {
    /**
     * True when every row of the second tab counts as selected. The select-all label flips it, and
     * setSelectedNumberItemCount recomputes it from the count.
     */
    var isSelectAll: Boolean = false
    /**
     * Holds clones of rows touched in select mode, including rows later unselected (isSelected
     * false), so only flagged entries count. ToMeFragment holds this same instance, so it is
     * cleared in place rather than reassigned.
     */
    var selectedItems: ArrayList<TimeKeepRemoteEntity> = ArrayList()
    /**
     * While true, row taps on the second tab change the selection instead of opening the detail
     * screen, and switching to tab 0 cancels the mode.
     */
    var isSelectAble: Boolean = false
    /**
     * Decides whether the option icon shows on tab 0.
     */
    var requireFace: Boolean = false
    lateinit var mineFragment: MineFragment
    lateinit var toMeFragment: ToMeFragment
    private var thisMonthToMeWaitingApprovalCount: Int = 0
    /**
     * Optional callback run on back, just before this fragment is popped.
     */
    private var mConsumer: (() -> Unit)? = null

    companion object {
        /**
         * Values are assigned straight to fields; the arguments bundle stays empty.
         */
        fun newInstance(thisMonthToMeWaitingApprovalCount: Int, requireFace: Boolean, consumer: (() -> Unit)? = null) =
            TimeKeepingOnAppFragment().apply {
                arguments = Bundle()
                this.requireFace = requireFace
                this.thisMonthToMeWaitingApprovalCount = thisMonthToMeWaitingApprovalCount
                this.mConsumer = consumer
            }
    }

    /**
     * Merges one row's selection into selectedItems by timekeepingRemoteID. A match only takes the
     * row's current isSelected (false for a null entity), and no match appends a clone. For
     * example, the first call for ID 7 appends a clone, and a later call for ID 7 just copies its
     * flag onto that stored copy.
     */
    private fun addItemSelected(entity: TimeKeepRemoteEntity?) {
        try {
            var result = false
            for ((i, item) in selectedItems.withIndex()) {
                if (item.timekeepingRemoteID == entity?.timekeepingRemoteID) {
                    result = true
                    selectedItems[i].isSelected = entity?.isSelected ?: false
                    break
                }
            }
            if (!result)
                selectedItems.add(MISACommon.cloneObject(entity!!, TimeKeepRemoteEntity::class.java))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Filters out the entries kept with isSelected false; the size of the result drives the count
     * label and isSelectAll.
     */
    private fun getItemSelected(): ArrayList<TimeKeepRemoteEntity> {
        val listItem = ArrayList<TimeKeepRemoteEntity>()
        for (entity in selectedItems) {
            if (entity.isSelected)
                listItem.add(entity)
        }
        return listItem
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }

            ivOption.setOnClickListener {
                MISACommon.disableView(it)
                val popupWindow: PopupWindow =
                    MyTimekeepOptionPopup(mActivity) { getPersonGrpc(OpenChooseFaceAction(this@TimeKeepingOnAppFragment)) }
                popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Drops the popup below the icon, offset down by the _6sdp dimension.
                popupWindow.showAsDropDown(ivOption, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
                MISACommon.dimBehind(popupWindow)
            }

            // Toggles select-all: choosing mode is set without a redraw, every row gets the new
            // flag and is merged, and then the list redraws once.
            tvSelectAll.setOnClickListener {
                MISACommon.disableView(it)
                isSelectAble = true
                isSelectAll = !isSelectAll
                setListSelectedState(true, false)
                setListSelectedAll(true)
                // For example, with 5 rows select-all shows 5 and keeps isSelectAll true, while
                // deselecting shows 0.
                setSelectedNumberItemCount(if (isSelectAll) toMeFragment.adapter.itemCount else 0)
            }

            // Leaves select mode. After the clear, setListSelectedAll(false) merges every row back
            // in as unselected, so the count then reads 0.
            tvCancel.setOnClickListener {
                MISACommon.disableView(it)
                selectedItems.clear()
                isSelectAble = false
                isSelectAll = false
                setListSelectedAll(false)
                setVisibleSelectItem(isSelectAble)
            }

            // Enters select mode with nothing picked yet.
            tvSelect.setOnClickListener {
                MISACommon.disableView(it)
                selectedItems.clear()
                isSelectAble = true
                isSelectAll = false
                setVisibleSelectItem(true)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // A face is set up when the cached person has images or the has-face flag is stored
    internal fun isSettingFace() = !AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue() &&
            (((JsonParser().parse(AppPreferences.cacheGetPersonGRPC) as JsonObject).get("imageUrls_") as JsonArray).size() > 0 || AppPreferences.getBoolean(
                MISAConstant.IS_HAS_FACE
            ))

    /**
     * Fetches the person record for the cached user's tenantID and userID. Each call builds a new
     * TLS channel trusting the bundled credential asset, with a 20-second keep-alive timeout and a
     * 20-second call deadline. On success the response is cached and doneConsumer runs on the UI
     * thread. On a call error or a thrown exception the loader is hidden, doneConsumer still runs
     * and a message is shown, so callers go on either way.
     */
    internal fun getPersonGrpc(doneConsumer: () -> Unit) {
        try {
            this@TimeKeepingOnAppFragment.showDialogLoading()
            val request = Mface.GetPersonRequest.newBuilder().setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID)
                .setPersonId(AppPreferences.cacheUserCAndB?.userInfo?.userID).build()
            Log.e("dev_call_getperson", Gson().toJson(request).toString())

            // The use block closes the certificate stream once the credentials are built.
            val channel = Grpc.newChannelBuilderForAddress(MISACommon.ipGrpc, 9900, FileInputStream(
                MISACommon.assetFilePath(mActivity, MISACommon.credentialGrpc)
            ).use { TlsChannelCredentials.newBuilder().trustManager(it).build() })
                .keepAliveTimeout(20L, TimeUnit.SECONDS).build()
            val stub = MFaceGrpc.newStub(channel).withDeadlineAfter(20L, TimeUnit.SECONDS)
            stub.getPerson(request, object : StreamObserver<Mface.GetPersonResponse> {
                override fun onNext(value: Mface.GetPersonResponse?) {
                    mActivity.runOnUiThread {
                        this@TimeKeepingOnAppFragment.hideDialogLoading()
                        // isSettingFace parses this cached JSON, checking its imageUrls_ array.
                        AppPreferences.cacheGetPersonGRPC = Gson().toJson(value)
                        doneConsumer()
                    }
                }

                override fun onError(t: Throwable?) {
                    mActivity.runOnUiThread {
                        this@TimeKeepingOnAppFragment.hideDialogLoading()
                        // doneConsumer runs before the message, so the next step still happens
                        // after a failed call.
                        doneConsumer()
                        this@TimeKeepingOnAppFragment.showMessage("onError -- ${t?.message ?: ""}")
                    }
                }

                override fun onCompleted() {
                    this@TimeKeepingOnAppFragment.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            // Failures while building the request or channel, such as a missing certificate file,
            // get the same cleanup as a call error.
            mActivity.runOnUiThread {
                this@TimeKeepingOnAppFragment.hideDialogLoading()
                doneConsumer()
                showMessage("Exception -- ${e.message ?: ""}")
            }
            MISACommon.handleException(e)
        }
    }

    private fun initTabAndViewpager() {
        try {
            // A first-tab row opens its detail screen with both flags false, and when that screen
            // reports back both tabs reload.
            mineFragment = MineFragment { entity ->
                navigator.addFragment(
                    R.id.frFaceData,
                    DetailAttachmentFragment.newInstance(false, false, entity) {
                        mineFragment.getData(false)
                        toMeFragment.getData(false)
                    }
                )
            }


            // ToMeFragment gets the waiting count, two callbacks that both leave select mode
            // through tvCancel's handler, the shared selectedItems, a row-tap handler and a
            // handler that starts selecting from a row.
            toMeFragment = ToMeFragment(
                thisMonthToMeWaitingApprovalCount,
                { tvCancel.performClick() },
                { tvCancel.performClick() },
                selectedItems,
                { entity ->
                    if (isSelectAble) {
                        // In select mode a tap merges the row and refreshes the count from the
                        // flagged entries; otherwise it opens the detail screen with both flags
                        // true and reloads both tabs afterward.
                        addItemSelected(entity)
                        setSelectedNumberItemCount(getItemSelected().size)
                    } else
                        navigator.addFragment(
                            R.id.frFaceData,
                            DetailAttachmentFragment.newInstance(true, true, entity) {
                                toMeFragment.getData(false)
                                mineFragment.getData(false)
                            }
                        )

                },
                { entity ->
                    isSelectAble = true
                    // The row is merged before the toolbar switch, so setVisibleSelectItem counts
                    // it as 1.
                    addItemSelected(entity)
                    setVisibleSelectItem(isSelectAble)
                }
            )

            // The add order fixes position 0 as mineFragment and 1 as toMeFragment, which
            // setUpToolbarView, onPageSelected and the tab-1 badge all rely on.
            SectionsPagerAdapter(childFragmentManager, requireContext()).apply {
                addFragment(mineFragment)
                addFragment(toMeFragment)
                vp.adapter = this
                val list = ArrayList<String>()
                list.add(requireContext().getString(R.string.of_me))
                list.add(requireContext().getString(R.string.me_approve))
                setListTitle(list)
                vp.adapter = this
            }

            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Each page change updates the toolbar, saves the position for the next open and
                // turns off the first tab's choosing mode on tab 0.
                override fun onPageSelected(position: Int) {
                    setUpToolbarView(position)
                    AppPreferences.setInt("TIMEKEEPING_ON_APP_TAB_POSITION", position)
                    if (position == 0)
                        mineFragment.adapter.choosingMode = false
                }
            })
            tabCustomize.setupWithViewPager(vp)
            // Restores the saved tab after the tab layout is linked, so the tabs show it.
            vp.currentItem = AppPreferences.getInt("TIMEKEEPING_ON_APP_TAB_POSITION")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies isSelectAll to every row of the second tab and merges each one into selectedItems;
     * isNotify redraws the list once at the end.
     */
    private fun setListSelectedAll(isNotify: Boolean) {
        try {
            toMeFragment.adapter.list.forEach {
                it?.isSelected = isSelectAll
                addItemSelected(it)
            }
            if (isNotify)
                toMeFragment.adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Switches the second tab's adapter in or out of choosing mode, redrawing only when isNotify
     * is set.
     */
    private fun setListSelectedState(isCanSelected: Boolean, isNotify: Boolean) {
        try {
            toMeFragment.adapter.choosingMode = isCanSelected
            if (isNotify)
                toMeFragment.adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Formats the count into the label and derives isSelectAll by comparing it with the adapter
     * size: with 3 rows, 3 gives true and the remove-select-all text, while 2 gives false and the
     * select-all text.
     */
    private fun setSelectedNumberItemCount(count: Int) {
        try {
            tvSelectNumber.text = getString(R.string.selected_number_count).format(count)
            isSelectAll = count == toMeFragment.adapter.itemCount
            setTextViewSelectedAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll)
                tvSelectAll.text = getString(R.string.remove_select_all)
            else
                tvSelectAll.text = getString(R.string.select_all)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * On tab 0 the option icon shows only when requireFace is set and the select label hides; on
     * tab 1 the icon hides and the select label shows.
     */
    private fun setUpToolbarView(position: Int) {
        try {
            if (position == 0) {
                if (requireFace)
                    ivOption.visibility = View.VISIBLE
                else
                    ivOption.visibility = View.GONE
                // Going to tab 0 while selecting resets the selection through the cancel handler.
                if (isSelectAble)
                    tvCancel.performClick()
                tvSelect.visibility = View.GONE
            } else {
                ivOption.visibility = View.GONE
                tvSelect.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Swaps the toolbar between select mode (select-all, cancel, count and the second tab's bottom
     * view) and normal mode (select label and title), then syncs the adapter, the count and the
     * select-all text.
     */
    private fun setVisibleSelectItem(isSelected: Boolean) {
        try {
            if (isSelected) {
                tvSelectAll.visible()
                tvSelect.gone()
                tvTitleDetail.gone()
                tvCancel.visible()
                tvSelectNumber.visible()
                toMeFragment.setVisibleBottomView(true)
            } else {
                tvSelectAll.gone()
                tvSelect.visible()
                tvTitleDetail.visible()
                tvCancel.gone()
                tvSelectNumber.gone()
                toMeFragment.setVisibleBottomView(false)
            }
            // Reads isSelectAble rather than the argument; every caller passes the same value.
            setListSelectedState(isSelectAble, true)
            setSelectedNumberItemCount(getItemSelected().size)
            setTextViewSelectedAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun getPresenter() = TimeKeepingOnAppPresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.fragment_time_keeping_on_app
    override fun initView(view: View) {
        try {
            // Listeners are set before the tabs are built, since the tab callbacks trigger
            // tvCancel's click handler.
            initListener()
            initTabAndViewpager()
            // Called directly because restoring tab 0 leaves the pager where it is and fires no
            // page change.
            setUpToolbarView(AppPreferences.getInt("TIMEKEEPING_ON_APP_TAB_POSITION"))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows total as a red badge on tab 1 and hides it for zero or less; the badge is created on
     * first use and reused. It needs the tabs from initTabAndViewpager and an attached context, or
     * the !! calls throw.
     */
    fun updateWaitingApprovalBadge(total: Int) {
        val badge: BadgeDrawable = tabCustomize.getTabAt(1)?.orCreateBadge!!
        if (total > 0) {
            badge.isVisible = true
            badge.number = total
            badge.setBackgroundColor(context?.resources?.getColor(R.color.color_button_red)!!)
        } else {
            badge.isVisible = false
        }
    }
}
