/*
 * Shows tags in a RecyclerView in one of two modes, chosen by isModeSort before the view is built.
 * Browse mode shows the sort and add-tag controls. Sort mode attaches drag handling and shows
 * Cancel and Apply. newInstance is the way into sort mode: it supplies a list and sets the flag.
 * initRecyclerView then loads that list, or sample tags when it is empty, into the adapter, and
 * Apply passes the adapter's current data to callback before popping the fragment. Back pops the
 * fragment in sort mode but finishes the whole activity in browse mode.
 */
package com.cyretro.c.amis.screen.main.tag

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.SwipeAndDragHelper
import com.cyretro.c.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.screen.main.tag.adapter.TagManagerAdapter
import kotlinx.android.synthetic.main.fragment_tag_manager.*
import kotlin.random.Random

class TagManagerFragment : BaseFragment<TagManagerPresenter>(), TagManagerContract.ITagManagerView {

    /**
     * These are the rows the adapter starts with. Once bound, edits go through the adapter, and
     * Apply reads the adapter's data rather than this field.
     */
    var listData: ArrayList<TagEntity> = arrayListOf()

    /**
     * Must be set before the view is built, because initRecyclerView and initView read it to
     * decide whether drag is attached and which controls show.
     */
    var isModeSort: Boolean = false
    /**
     * Never assigned in this class, so whoever opens sort mode must set it before Apply is
     * pressed. Otherwise the lateinit read throws, the catch block handles it, and the screen
     * stays open.
     */
    lateinit var callback: SortListener
    /**
     * Both helpers are created only in sort mode, so reading them in browse mode would throw.
     */
    private lateinit var swipeAndDragHelper: SwipeAndDragHelper
    private lateinit var touchHelper: ItemTouchHelper
    lateinit var adapter: TagManagerAdapter

    interface SortListener {
        fun onSortDone(listData: ArrayList<TagEntity>)
    }

    /**
     * Passed to the adapter as its callback; it overrides nothing.
     */
    private val listener = object : TagManagerAdapter.ITagManagerCallback {
    }


    private val backListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            // In sort mode, popping returns to the previous back stack entry instead of closing
            // the activity.
            if (isModeSort) {
                fragmentManager?.popBackStack()
            } else {
                mActivity.finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val sortListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)

            adapter.setNewData(adapter.data)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val addTagListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            val dialog: BaseDialogFragment = AddEditTagDialog.newInstance(null, false, object : AddEditTagDialog.DialogListener {
                // The new tag goes to the end of the list, shown under its saved name.
                override fun onAddSuccess(tagEntity: TagEntity?) {
                    tagEntity?.let {
                        // Falls back to tagName when the entity from the dialog has no name, so
                        // the new row still has text.
                        it.name = it.name ?: it.tagName
                        // Using itemCount as the index appends the tag: with 5 rows it lands at
                        // position 5.
                        adapter.add(adapter.itemCount, it)
                    }
                }

                // The dialog opens in add mode, so no edit reports back here.
                override fun onEditSuccess(tagEntity: TagEntity?) {
                }
            })
            val supportFragmentManager = mActivity.supportFragmentManager
            dialog.show(supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val cancelListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            // Leaves without calling callback, so the caller never receives the reordered list.
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val applyListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            // Hands over the adapter's current data after any drags. The cast needs that data to
            // be an ArrayList; otherwise the exception is caught and the fragment is not popped.
            callback.onSortDone(adapter.data as ArrayList<TagEntity>)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Sample tags shown when no list was passed in
    private fun getDataFake(): ArrayList<TagEntity> {
        val data = arrayListOf<TagEntity>()
        // Each sample gets a random second value from 0 to 19, since the upper bound of nextInt is
        // exclusive.
        data.add(TagEntity("Gần đây", Random.nextInt(0, 20)))
        data.add(TagEntity("Yêu thích", Random.nextInt(0, 20)))
        data.add(TagEntity("Khối sản xuất", Random.nextInt(0, 20)))
        data.add(TagEntity("VP Hà Nội", Random.nextInt(0, 20)))
        data.add(TagEntity("VP HCM", Random.nextInt(0, 20)))
        return data
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener(backListener)
            tvSort.setOnClickListener(sortListener)
            lnAddTag.setOnClickListener(addTagListener)
            btnCancel.setOnClickListener(cancelListener)
            btnApply.setOnClickListener(applyListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            // The adapter is created here, so this must run before anything else in initView
            // touches adapter.
            adapter = TagManagerAdapter(mActivity, listener)
            adapter.isSortMode = isModeSort
            if (isModeSort) {
                // Drag support is attached only in sort mode, and the adapter receives the same
                // ItemTouchHelper that is bound to rcvData.
                swipeAndDragHelper = SwipeAndDragHelper(adapter, false, true)
                touchHelper = ItemTouchHelper(swipeAndDragHelper)
                adapter.touchHelper=touchHelper
                touchHelper.attachToRecyclerView(rcvData)
            }
            // An empty list, whether never set or passed empty to newInstance, is replaced by the
            // samples before binding.
            if (listData.isEmpty()) {
                listData=getDataFake()
            }
            adapter.setNewData(listData)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun initView(view: View) {
        try {
            // Runs first so that adapter exists before the listeners and the sort-mode flag below
            // use it.
            initRecyclerView()
            initListener()
            if (isModeSort) {
                tvSort.visibility = View.GONE
                lnAddTag.visibility = View.GONE
                lnActionSort.visibility = View.VISIBLE
            } else {
                tvSort.visibility = View.VISIBLE
                lnAddTag.visibility = View.VISIBLE
                lnActionSort.visibility = View.GONE
            }
            // Repeats the assignment from initRecyclerView. If that method failed before creating
            // adapter, this read throws and the catch block below handles it.
            adapter.isSortMode = isModeSort
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun getLayoutId(): Int =
        R.layout.fragment_tag_manager

    companion object {
        private const val EXTRA_TAG_MANAGER = "EXTRA_TAG_MANAGER"

        // Opens the screen in sort mode for the given tags
        fun newInstance(listData: ArrayList<TagEntity>): TagManagerFragment {
            val fragment = TagManagerFragment()
            // Sets fields directly rather than through arguments; initView reads them when the
            // view is built.
            fragment.listData = listData
            fragment.isModeSort = true
            return fragment
        }

        fun newBundle(listData: ArrayList<TagEntity>): Bundle {
            val args = Bundle()
            // Serializes the list to a JSON string stored under EXTRA_TAG_MANAGER.
            args.putString(EXTRA_TAG_MANAGER, Gson().toJson(listData))
            return args
        }
    }

    override fun getPresenter(): TagManagerPresenter {
        // Creates a new presenter on each call.
        return TagManagerPresenter()
    }

}
