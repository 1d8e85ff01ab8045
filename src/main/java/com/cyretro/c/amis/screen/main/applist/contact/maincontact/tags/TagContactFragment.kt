/*
 * Shows the user's tags in a list that can be searched and put in reverse order, reloading the
 * list through the presenter and on EventBus events. Each getTagList result arrives in
 * getTagSuccess, which sorts the tags by name into listAllTag and then rebuilds listTagDisplay
 * from it using the current search text. TagAdapter holds listTagDisplay itself, so every change
 * edits that list in place and then calls notifyDataSetChanged. sortAtoZ is shared by the search,
 * reload and header-click paths; when it is false, each path reverses the rebuilt list. initView
 * registers the event handlers, sets up the adapter and starts the first load.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.events.AddEmployeeWithTagEvent
import com.cyretro.c.amis.events.EventDeleteTag
import com.cyretro.c.amis.events.EventEditTag
import com.cyretro.c.amis.events.EventRemoveEmployeeTag
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.TagDetailActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_tag.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TagContactFragment : BaseFragment<TagContactPresenter>(), ITagContactContract.ITagContactContactView {
    override fun getLayoutId() = R.layout.fragment_tag

    /**
     * Holds every loaded tag in ascending tagName order; every search filter reads from this list,
     * and each successful load replaces its contents.
     */
    var listAllTag = arrayListOf<TagEntity>()
    /**
     * This exact instance is passed to TagAdapter, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter showing the old one.
     */
    var listTagDisplay = arrayListOf<TagEntity>()
    var tagAdapter: TagAdapter? = null
    override fun getPresenter(): TagContactPresenter {
        return TagContactPresenter(this, CompositeDisposable())
    }

    @SuppressLint("CheckResult")
    private fun initRvData() {
        try {
            // Tapping a row opens the detail screen for that tag.
            tagAdapter = TagAdapter(list = listTagDisplay) {
                navigateToTagDetailScreen(it)
            }
            rvData.adapter = tagAdapter
            rvData.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * True keeps listAllTag's ascending order; false means the displayed list is reversed after
     * every rebuild.
     */
    var sortAtoZ = true

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initSearch() {
        try {
            searchView.setOnSearchConsumer {
                // Submitting an empty query hides the empty-state panel only when there are rows
                // to show.
                if (it.isEmpty() && listTagDisplay.isNotEmpty()) {
                    lnNoData.visibility = View.GONE
                }
            }
            searchView.setOnTextChangeConsumer {
                if (it.isNotEmpty()) {

                    // The query and each tag name lose their Vietnamese diacritics and are
                    // lowercased, so matching is an accent- and case-insensitive substring test.
                    val keyTextClear = MISACommon.removeVietnameseSign(it).toLowerCase()
                    listTagDisplay.clear()
                    listTagDisplay.addAll(listAllTag.filter { tagEntity ->
                        MISACommon.removeVietnameseSign(tagEntity.tagName).toLowerCase()
                            .contains(keyTextClear)
                    })

                } else {

                    listTagDisplay.clear()
                    listTagDisplay.addAll(listAllTag)
                }
                // Filtering keeps the ascending order, so descending mode must reverse the list
                // after each rebuild; for example, tags A, B, C with sortAtoZ false and no query
                // show as C, B, A.
                if (!sortAtoZ) {
                    listTagDisplay.reverse()
                }
                // An empty result shows the "no tags" image and text when there is no query, and
                // the "no search results" pair when there is one.
                if (listTagDisplay.isNotEmpty()) {
                    lnNoData.visibility = View.GONE
                } else if (searchView.query.isEmpty()) {
                    lnNoData.visibility = View.VISIBLE
                    ivNoData.setImageResource(R.drawable.ic_empty_tag)
                    tvNoData.text = getString(R.string.no_data_tag)
                } else {
                    lnNoData.visibility = View.VISIBLE
                    ivNoData.setImageResource(R.drawable.ic_empty_search)
                    tvNoData.text = getString(R.string.no_data_search)
                }
                tagAdapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @SuppressLint("CheckResult")
    private fun navigateToTagDetailScreen(it: TagEntity) {
        val intent = Intent(mActivity, TagDetailActivity::class.java)
        // The tag travels to the detail screen as JSON under the key TAG_ENTITY_EXTRA.
        intent.putExtra("TAG_ENTITY_EXTRA", MISACommon.convertObjectToJson(it))
        navigator.startActivity(intent)
    }

    @SuppressLint("CheckResult")
    @Subscribe
    fun deleteTag(event: EventDeleteTag) {
        try {
            // Any deleted tag causes a full reload, which then passes through getTagSuccess.
            mPresenter.getTagList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @SuppressLint("CheckResult")
    @Subscribe
    fun editTag(event: EventEditTag) {
        try {
            mPresenter.getTagList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getTagSuccess(listTag: ArrayList<TagEntity>?) {
        // Hides both loading indicators, whether the load came from the first view setup, a pull
        // to refresh or an event.
        sflShimmer.visibility = View.GONE
        swipeMain.isRefreshing = false
        // A null or empty result clears both lists and shows the "no tags" panel, then returns
        // before the sort and filter run.
        if (listTag == null || listTag.size <= 0) {
            lnNoData.visibility = View.VISIBLE
            ivNoData.setImageResource(R.drawable.ic_empty_tag)
            tvNoData.text = getString(R.string.no_data_tag)
            listAllTag.clear()
            listTagDisplay.clear()
            tagAdapter?.notifyDataSetChanged()
            return
        }
        listAllTag.clear()
        // sortedBy uses the natural String order, which is case-sensitive, so a name starting with
        // "Z" sorts before one starting with "a".
        listAllTag.addAll(listTag.sortedBy { i ->
            i.tagName
        })

        listTagDisplay.clear()
        // The current query is applied again, so a reload during a search keeps the filter; an
        // empty query matches every tag, because contains("") is true.
        listTagDisplay.addAll(listAllTag.filter { tagEntity ->
            MISACommon.removeVietnameseSign(tagEntity.tagName).toLowerCase()
                .contains(
                    MISACommon.removeVietnameseSign(searchView.query).toLowerCase()
                )
        })

        if (listTagDisplay.isNotEmpty()) {
            lnNoData.visibility = View.GONE
        } else if (searchView.query.isEmpty()) {
            lnNoData.visibility = View.VISIBLE
            ivNoData.setImageResource(R.drawable.ic_empty_tag)
            tvNoData.text = getString(R.string.no_data_tag)
        } else {
            lnNoData.visibility = View.VISIBLE
            ivNoData.setImageResource(R.drawable.ic_empty_search)
            tvNoData.text = getString(R.string.no_data_search)
        }
        // The reverse comes after the filter, so descending mode survives a reload.
        if (!sortAtoZ) {
            listTagDisplay.reverse()
        }
        tagAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    override fun initView(view: View) {
        MISACommon.setFullStatusBarColor(mActivity)
        // Registration is what lets the @Subscribe handlers below receive events.
        EventBus.getDefault().register(this)
        searchView.setHint(R.string.search)
        sflShimmer.visibility = View.VISIBLE
        initRvData()
        mPresenter.getTagList()
        swipeMain.setOnRefreshListener {
            mPresenter.getTagList()
        }
        lnCreateNewTag.setOnClickListener {
            val addTagFragment = AddEditTagDialog.newInstance(null, false, object : AddEditTagDialog.DialogListener {
                override fun onAddSuccess(tagID: TagEntity?) {
                    // Only a non-null added tag triggers a reload; the refresh spinner is shown
                    // until getTagSuccess clears it.
                    if (tagID != null) {
                        swipeMain.isRefreshing = true
                        mPresenter.getTagList()
                    }
                }

                override fun onEditSuccess(tagEntity: TagEntity?) {
                }

            })
            addTagFragment.show(mActivity.supportFragmentManager)
            MISACommon.disableView(it)
        }
        lnLabel.setOnClickListener {
            // The displayed list is already in the current order, so one reverse flips it without
            // sorting again.
            sortAtoZ = !sortAtoZ
            listTagDisplay.reverse()
            if (sortAtoZ) {
                ivSort.setImageResource(R.drawable.ic_nav_sort_down)
            } else {
                ivSort.setImageResource(R.drawable.ic_nav_sort_up)
            }
            tagAdapter?.notifyDataSetChanged()
        }
        initSearch()
        ivCloseTagActivity.setOnClickListener {
            mActivity.finish()
        }
    }

    @SuppressLint("CheckResult")
    @Subscribe
    fun removeEmployeeTag(event: EventRemoveEmployeeTag) {
        try {
            // Removing an employee from a tag reloads the list, as the other events do.
            mPresenter.getTagList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @SuppressLint("CheckResult")
    @Subscribe
    fun editTag(event: AddEmployeeWithTagEvent) {
        try {
            // This overload handles AddEmployeeWithTagEvent and also reloads the whole tag list.
            mPresenter.getTagList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        fun newInstance() = TagContactFragment()
    }
}
