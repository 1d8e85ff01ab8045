/*
 * Shows the employees that carry one tag in a paged, searchable, pull-to-refresh list, and offers
 * actions to add contacts to the tag, select its contacts, edit the tag and delete it. The tag
 * arrives as JSON in the launching intent, and initView decodes it before wiring the toolbar,
 * list, search box and refresh gesture, then requests page 1. Every fetch goes through
 * callServiceGetEmployee, which sets pageIndex and sends the tag ID, the page and the current
 * search text to the presenter. getEmployeeSuccess reads that same pageIndex to decide whether to
 * replace or append rows and whether more pages may exist. Scrolling, search, refresh, the insert
 * callback and the EventBus removal event all start that same fetch, and isProcessingLoadMore and
 * canLoadMore gate the scroll-triggered loads.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.events.AddEmployeeWithTagEvent
import com.cyretro.c.amis.events.EventDeleteTag
import com.cyretro.c.amis.events.EventRemoveEmployeeTag
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.ContactDetailFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ContactAdapter
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag.InsertContactFragment
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag.SelectContactOfTagFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_tag_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class TagDetailActivity : BaseActivity<TagDetailPresenter>(), ITagDetailContract.ITagDetailContactView {

    companion object {
        const val TAG_ENTITY_EXTRA = "TAG_ENTITY_EXTRA"
    }

    /**
     * Stays null when the intent has no tag JSON; fetches then use tag ID 0 and the title is
     * blank. onEditSuccess replaces it with the edited entity.
     */
    private var mTagEntity: TagEntity? = null
    /**
     * 1-based page of the latest request. getEmployeeSuccess reads it to tell a first page from a
     * later one, so it must be set before the response is handled.
     */
    private var pageIndex = 1
    /**
     * Set after a scroll-triggered request so that further scroll events don't request the same
     * page again; getEmployeeSuccess clears it.
     */
    private var isProcessingLoadMore = false
    /**
     * True only after a non-empty response of at least 50 rows.
     */
    private var canLoadMore = false
    /**
     * Assigned in initRvData, which initView runs before the first fetch, so getEmployeeSuccess
     * always finds it set.
     */
    private lateinit var contactAdapter: ContactAdapter

    override fun getPresenter(): TagDetailPresenter {
        return TagDetailPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_tag_detail
    }

    override fun initView() {
        try {
            // Registration lets removeEmployeeTag receive EventRemoveEmployeeTag posts.
            EventBus.getDefault().register(this)
            MISACommon.setFullStatusBarColor(this)
            MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
            val tagJson = intent?.getStringExtra(TAG_ENTITY_EXTRA)
            if (tagJson != null) {
                mTagEntity =
                    MISACommon.convertJsonToObject(tagJson, TagEntity::class.java)
            }
            // Runs after the tag is decoded because the toolbar title reads tagName.
            initToolBar()
            initEvents()
            // The shimmer stays visible until the first response hides it in getEmployeeSuccess.
            sflShimmer.visibility = View.VISIBLE
            initRvData()
            initSearchView()
            swipeMain.setOnRefreshListener { callServiceGetEmployee(false) }
            callServiceGetEmployee(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun callServiceGetEmployee(isLoadMore: Boolean) {
        try {
            // Example: at page 3, a load-more call makes it 4, and a refresh or search makes it 1.
            pageIndex = if (isLoadMore) ++pageIndex else 1
            mPresenter.getEmployeeByTag(
                mTagEntity?.tagID ?: 0,
                pageIndex,
                searchView.etSearch.text.toString()
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        val activity = this@TagDetailActivity
        ivAddContact.setOnClickListener {
            MISACommon.disableView(it)
            activity.navigateToAddContactForTag()
        }
    }

    private fun initRvData() {
        try {
            val activity = this
            contactAdapter =
                ContactAdapter(this, false, object : ContactAdapter.ItemListener {
                    override fun onCall(entity: EmployeeEntity) {
                        try {
                            MISACommon.processCall(activity, entity.mobile)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onClickItem(entity: EmployeeEntity) {
                        AloneFragmentActivity.with(activity)
                            .parameters(
                                ContactDetailFragment.newBundle(entity)
                            )
                            .start(ContactDetailFragment::class.java)
                    }

                })

            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.adapter = contactAdapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(activity)) {
                        val totalItem = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // Example: with 50 rows loaded and the last visible at position 25, 50 <=
                        // 25 + 25 holds, so page 2 is requested if canLoadMore is true.
                        if (!activity.isProcessingLoadMore) {
                            // Load the next page when within 25 items of the end
                            if (totalItem <= lastVisibleItem + 25 && activity.canLoadMore) {
                                activity.callServiceGetEmployee(true)
                                // Set right after the request so scroll events that arrive before
                                // the response are ignored.
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            val disposable = CompositeDisposable()
            // distinctUntilChanged drops repeated text, and skip(1) drops the first emission,
            // which fires when subscribing. debounce then waits 500 ms after the last change, so
            // quickly typing "ab" causes one fetch, 500 ms after the "b".
            disposable.add(
                RxTextView.textChanges(searchView.etSearch)
                    .map { charSequence -> charSequence.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(text: String) {
                            // Shows the refresh spinner during a search fetch; getEmployeeSuccess
                            // turns it off.
                            swipeMain.isRefreshing = true
                            // A new search always restarts at page 1 with the current text.
                            callServiceGetEmployee(false)
                        }

                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {

                        }

                    }))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initToolBar() {
        tvTagNameTitle.text = mTagEntity?.tagName ?: ""
        val activity = this
        ivCloseTagActivity.setOnClickListener {
            MISACommon.disableView(it)
            activity.finish()
        }
        ivOptionTag.setOnClickListener {
            MISACommon.disableView(it)
            activity.showPopupTagOption()
        }
    }

    private fun navigateToAddContactForTag() {
        navigator.addFragment(
            R.id.flTagDetailContainer,
            InsertContactFragment.newInstance(mTagEntity) {
                callServiceGetEmployee(false)
                EventBus.getDefault().post(AddEmployeeWithTagEvent())
            }
        )
    }

    private fun navigateToSelectContact() {
        try {
            val selectContactOfTagFragment = SelectContactOfTagFragment()
            // The tag is handed over through a property rather than fragment arguments.
            selectContactOfTagFragment.mTagEntity = mTagEntity
            navigator.addFragment(
                R.id.flTagDetailContainer,
                selectContactOfTagFragment
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showPopupTagOption() {
        val options = TagOptionPopup(this, object : TagOptionPopup.ITagOptionCallBack {
            override fun onAddContact() {
                // Does the same as navigateToAddContactForTag: reloads page 1 and posts
                // AddEmployeeWithTagEvent after an insert.
                navigator.addFragment(
                    R.id.flTagDetailContainer,
                    InsertContactFragment.newInstance(mTagEntity) {
                        callServiceGetEmployee(false)
                        EventBus.getDefault().post(AddEmployeeWithTagEvent())
                    }
                )
            }

            override fun onDeleteTag() {
                try {
                    val dialogMessage = DialogMessage.newInstance(
                        getString(R.string.delete_tag),
                        getString(R.string.are_you_sure_delete_tag, mTagEntity?.tagName ?: "")
                    )
                    dialogMessage.apply {
                        textCancel = this@TagDetailActivity.getString(R.string.cancel)
                        textCancelColor = R.color.textGray
                        textAccept = this@TagDetailActivity.getString(R.string.confirm)
                        textAcceptColor = R.color.textRed
                    }
                    dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                        override fun onClickAccept() {
                            mTagEntity?.let {
                                // The entity is marked DELETE before going to the presenter; the
                                // result comes back through deleteTagDone.
                                it.state = EntityState.DELETE
                                mPresenter.deleteTag(it)
                            }
                        }

                    })
                    dialogMessage.show(supportFragmentManager)

                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onEditTag() {
                val dialogAddTag = AddEditTagDialog.newInstance(
                    mTagEntity,
                    true,
                    object : AddEditTagDialog.DialogListener {
                        override fun onAddSuccess(tagEntity: TagEntity?) {

                        }

                        override fun onEditSuccess(tagEntity: TagEntity?) {
                            tagEntity?.let {
                                // Replacing the held entity means that later edits, deletes and
                                // inserts use the new values.
                                mTagEntity = it
                                tvTagNameTitle.text = mTagEntity?.tagName ?: ""
                            }
                        }

                    })
                dialogAddTag.show(supportFragmentManager)

            }

            override fun onSelectContact() {
                navigateToSelectContact()
            }

        })

        options.apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
            height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        // Shifts the popup left by popup_tag_width minus icon_large. Example: 200 px and 48 px
        // give an x offset of -152 px.
        options.showAsDropDown(
            ivOptionTag, -(resources.getDimensionPixelSize(R.dimen.popup_tag_width)
                    - resources.getDimensionPixelSize(R.dimen.icon_large))
            , 0, Gravity.BOTTOM
        )
        MISACommon.dimBehind(options)
    }

    /**
     * Desc: add fragment vào navigation
     */
    fun addFragment(f: Fragment) {
        // addToBackStack lets Back remove the fragment. commitAllowingStateLoss lets the commit
        // run even after state has been saved, and then the transaction can be lost when the
        // activity is restored.
        supportFragmentManager.beginTransaction()
            .add(R.id.flTagDetailContainer, f)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }


    /**
     * On success, posts EventDeleteTag before closing the screen; otherwise shows a generic error
     * message.
     */
    override fun deleteTagDone(isSuccess: Boolean) {
        if (isSuccess) {
            EventBus.getDefault().post(EventDeleteTag())
            finish()
        } else
            showMessage(getString(R.string.ApplicationError))
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            // The loading indicators and the load-more flag are reset for every response, empty or
            // not.
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            // An empty response stops paging. Only an empty page 1 shows the empty state and
            // clears the list, so an empty later page keeps the rows already loaded.
            if (listEmployee.isNullOrEmpty()) {
                canLoadMore = false
                if (this.pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    // The empty state shows a "no contacts" image and text when the search is
                    // blank, and a "no search results" image and text otherwise.
                    if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    contactAdapter.setNewData(arrayListOf())
                }
            } else {
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    contactAdapter.setNewData(listEmployee)
                } else {
                    contactAdapter.addAll(listEmployee)
                    // addAll has already raised itemCount. Example: 50 existing rows plus 20 new
                    // ones give 70, so the insert starts at position 50 and spans 20 rows.
                    val position = contactAdapter.itemCount - listEmployee.size
                    contactAdapter.notifyItemRangeInserted(position, listEmployee.size)
                }
                // A full page of at least 50 rows means another page may exist: 50 rows allow
                // another load, 49 rows stop paging.
                canLoadMore =
                    listEmployee.size >= 50
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun removeEmployeeTag(event: EventRemoveEmployeeTag) {
        try {
            callServiceGetEmployee(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
