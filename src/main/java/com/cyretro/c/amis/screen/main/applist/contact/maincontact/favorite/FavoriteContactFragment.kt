/*
 * Shows a paged, searchable list of favourite contacts and reloads it on scroll, pull-to-refresh,
 * search text changes and favourite-change events. Every load goes through getFavoriteContact,
 * which sets pageIndex and asks the presenter for that page with the current search text. The
 * presenter answers through getEmployeeSuccess, which either replaces or appends to the adapter
 * and updates the paging flags. pageIndex, isProcessingLoadMore and canLoadMore are shared by the
 * scroll listener, the load call and the result handler. The tag icon opens a popup whose callback
 * starts TagManagerFragment with a fixed tag list.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.favorite

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.events.EventChangeFavourite
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.applist.contact.popup.TagAdapter
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.ContactDetailFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ContactAdapter
import com.cyretro.c.amis.screen.main.applist.contact.popup.TagListPopupWindow
import com.cyretro.c.amis.screen.main.tag.TagManagerFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_favorite_contact.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FavoriteContactFragment : BaseFragment<FavoriteContactPresenter>(),
    IFavoriteContactContract.IFavoriteContactView {
    /**
     * Created in initRvData, and it must be set before any result reaches getEmployeeSuccess,
     * which reads it.
     */
    private lateinit var contactAdapter: ContactAdapter
    /**
     * Set after a load-more request is sent and cleared in getEmployeeSuccess, so further
     * scrolling cannot send a second load-more while one is pending.
     */
    private var isProcessingLoadMore = false
    /**
     * Starts false and is set only from results, so no load-more can fire before the first page
     * arrives.
     */
    private var canLoadMore = false
    /**
     * Page last requested. A value of 1 makes getEmployeeSuccess replace the list instead of
     * appending to it.
     */
    private var pageIndex = 1
    private var tagAdapter: TagAdapter? = null
    /**
     * Labels handed to the tag popup in initListener.
     */
    val listTag = listOf("Tất cả", "Gần đây", "Yêu thích", "Nhân viên KD HN", "Phòng HCTH")

    override fun getPresenter(): FavoriteContactPresenter {
        return FavoriteContactPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite_contact
    }

    /**
     * Order matters: initRvData creates the adapter and listeners before initData sends the first
     * request, and the shimmer stays visible until getEmployeeSuccess hides it.
     */
    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarColor(mActivity)
            // Registers this fragment so removeEmployeeTag receives EventChangeFavourite posts.
            EventBus.getDefault().register(this)
            sflShimmer.visibility = View.VISIBLE
            initRvData()
            initData()
            initSearchView()
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            ivCloseTagActivity.setOnClickListener {
                mActivity.finish()
            }
            icTag.setOnClickListener {
                val location = IntArray(2)
                icTag.getLocationOnScreen(location)
                val popupWindow = TagListPopupWindow(mActivity)
                popupWindow.setData(listTag)
                popupWindow.onCallbackListener = (object : TagListPopupWindow.OnCallbackListener {
                    override fun onCallBackListener() {
                        AloneFragmentActivity.with(this@FavoriteContactFragment)
                            .parameters(TagManagerFragment.newBundle(getDataDummy()))
                            .start(TagManagerFragment::class.java)
                    }
                })
                // The popup spans the screen width less 32sdp.
                popupWindow.width =
                    MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._32sdp)
                // The x offset shifts the popup left by the icon's screen x minus 16sdp, so its
                // left edge lands 16sdp from the screen edge. For example, an icon at x=900 with
                // 16sdp=48 gives offset -852. With the width above, this leaves 16sdp free on each
                // side.
                popupWindow.showAsDropDown(
                    icTag,
                    -(location[0] - resources.getDimensionPixelOffset(R.dimen._16sdp)),
                    0
                )
                MISACommon.dimBehind(popupWindow)
            }
            // Opens ContactDetailFragment without a bundle.
            ivAvatar.setOnClickListener {
                AloneFragmentActivity.with(this)
                    .start(ContactDetailFragment::class.java)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initData() {
        try {
            getFavoriteContact(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvData() {
        try {
            // Row callbacks: a call dials the entity's mobile number, and a click opens
            // ContactDetailFragment with that entity.
            contactAdapter = ContactAdapter(mActivity, false, object : ContactAdapter.ItemListener {
                override fun onCall(entity: EmployeeEntity) {
                    try {
                        MISACommon.processCall(mActivity, entity.mobile)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun onClickItem(entity: EmployeeEntity) {
                    AloneFragmentActivity.with(mActivity)
                        .parameters(ContactDetailFragment.newBundle(entity))
                        .start(ContactDetailFragment::class.java)
                }

                override fun onLongClickItem(entity: EmployeeEntity) {

                }
            })
            rvData.adapter = contactAdapter
            val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            // Requests the next page when the total item count is within 25 of the last visible
            // position. For example, with 50 items loaded and item 25 last visible, 50 <= 50, so
            // page 2 is requested. This happens only if the network check passes, no load is
            // pending and the last page was full.
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val nCountItemCurrent = layoutManager.itemCount
                        val nPosition = layoutManager.findLastVisibleItemPosition() + 25
                        if (!isProcessingLoadMore) {
                            if (nCountItemCurrent <= nPosition && canLoadMore) {
                                getFavoriteContact(true)
                                // Cleared again in getEmployeeSuccess after both success and
                                // failure, because the presenter's onFail also calls it.
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }
            })
            // Pull-to-refresh reloads from page 1 with the current search text.
            swipeMain.setOnRefreshListener { getFavoriteContact(false) }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            // skip(1) drops the value textChanges emits on subscribe, so the initial text does not
            // start a duplicate load. distinctUntilChanged and the 500 ms debounce collapse a
            // burst of typing into one request.
            compositeDisposable.add(
                RxTextView.textChanges(searchView.etSearch)
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        // Each settled query restarts at page 1 and shows the refresh spinner
                        // until the result arrives.
                        override fun onNext(t: String) {
                            swipeMain.isRefreshing = true
                            getFavoriteContact(false)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {

                        }

                    })
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Handles both loaded pages and failures, which arrive as null. It always stops the shimmer,
     * the spinner and the pending load-more flag first.
     */
    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            if (!listEmployee.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    contactAdapter.setNewData(listEmployee)
                } else {
                    contactAdapter.addAll(listEmployee)
                    // Computed after addAll, so it is the count before the new rows. For example,
                    // 50 existing rows plus 20 new ones give 70 - 20 = 50, and 20 rows are
                    // inserted from position 50.
                    val nSizeLastList = contactAdapter.itemCount - listEmployee.size
                    contactAdapter.notifyItemRangeInserted(
                        nSizeLastList,
                        listEmployee.size
                    )
                }
                // A page of 50 or more rows means another page may exist. A shorter page ends
                // paging.
                canLoadMore = listEmployee.size >= 50
            } else {
                // An empty or failed result ends paging. On a later page the rows already shown
                // are kept.
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    // The empty-state image and text depend on whether a search query is active.
                    if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    // Clears rows left from an earlier query.
                    contactAdapter.setNewData(arrayListOf())
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Load-more moves to the next page. Any other load restarts at 1, so getEmployeeSuccess
     * replaces the list.
     */
    fun getFavoriteContact(isLoadMore: Boolean) {
        try {
            pageIndex = if (isLoadMore) pageIndex.plus(1) else 1
            mPresenter.getFavoriteContact(pageIndex, searchView.etSearch.text.toString())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Fixed list of five tags passed to TagManagerFragment from the popup callback.
     */
    fun getDataDummy(): ArrayList<TagEntity> {
        return arrayListOf(
            TagEntity(name = "Gần đây", count = 20),
            TagEntity(name = "Yêu thích", count = 120),
            TagEntity(name = "Nhân viên kinh doanh Hà Nội", count = 30),
            TagEntity(name = "KD HCSN Toàn quốc", count = 50),
            TagEntity(name = "Phòng HCTH", count = 12)
        )
    }

    /**
     * Any EventChangeFavourite reloads from page 1, so the list reflects the changed favourite.
     */
    @Subscribe
    fun removeEmployeeTag(event: EventChangeFavourite) {
        try {
            getFavoriteContact(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
