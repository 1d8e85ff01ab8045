/*
 * Shows the user's processes as group titles and process rows, with a spinner that narrows the
 * list to one group and a favourite group kept at the front. initView sets up the spinner and the
 * list, then asks the presenter for data. getProcessDataSuccess stores the groups, puts the
 * favourite group at index 0 of listGroup, fills the spinner names once and reapplies the current
 * spinner choice. Every view change ends in updateAdapter, which flattens the chosen groups into
 * the shared items list. A favourite toggle updates local flags first, sends the change to the
 * presenter, then rebuilds the favourite group from the flags in all other groups.
 */
package com.cyretro.c.amis.screen.process.createdprocess

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.c.amis.data.entities.process.Process
import com.cyretro.c.amis.data.entities.process.ProcessEntityBind
import com.cyretro.c.amis.data.entities.process.ProcessGroup
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.c.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.c.amis.screen.process.createdprocess.binder.ETypeClick
import com.cyretro.c.amis.screen.process.createdprocess.binder.ItemProcessBinder
import com.cyretro.c.amis.screen.process.createdprocess.binder.ItemTittleBinder
import com.cyretro.c.amis.screen.process.createdprocess.searchprocess.SearchProcessFragment

/**
 * Acts as the view side of the presenter contract: the presenter reports results back through
 * getProcessDataSuccess and updateFavouriteSuccess.
 */
class CreatedProcessFragment : BaseFragment<CreatedProcessPresenter>(),
    ICreatedProcessContact.ICreatedProcessView {
    // Khai báo biến
    private var listProcessGroupName: MutableList<String> = mutableListOf()
    /**
     * Set once the group names have been copied into the spinner list, so later loads such as
     * swipe refresh do not add them again; only the search callback clears it.
     */
    private var isInnitSpinner: Boolean = false
    /**
     * Rebuilt on every favourite toggle from the processes flagged FAVOURITE in the non-favourite
     * groups, then used as the favourite group's process list.
     */
    private var listFavourite: MutableList<Process> = mutableListOf()
    /**
     * Groups from the last load, with the favourite group inserted at index 0; handleClick relies
     * on that position when it removes and re-adds the group.
     */
    private var listGroup: MutableList<ProcessGroup> = mutableListOf()
    /**
     * Group holding the favourite processes; its name is always replaced with the local favourite
     * string, and handleClick needs it set by an earlier successful load.
     */
    private var favouriteGroup: ProcessGroup? = null
    /**
     * Position in listProcessGroupName chosen in the spinner; 0 is the all-processes entry, and
     * the dropdown highlights this row.
     */
    var selectedIndex: Int = 0
    /**
     * ID of the single group being shown, or null when all groups are shown; passed to the search
     * screen.
     */
    var processGroupId: String? = null

    /**
     * Flat list of rows for the recycler: one String per group title, followed by one
     * ProcessEntityBind per process; the adapter is given this same instance.
     */
    var items = ArrayList<Any>()

    private var viewAdapter: MultiTypeAdapter? = null
    private var spinnerAdapter: ArrayAdapter<String>? = null

    /**
     * FAVOURITE equals ADD_FAVOURITE and NOT_FAVOURITE equals DELETE_FAVOURITE, so the value sent
     * as a request type is also the value stored in isFavourite.
     */
    object TypeFavourite {
        const val FAVOURITE = 1
        const val NOT_FAVOURITE = 3
        const val DELETE_FAVOURITE = 3
        const val ADD_FAVOURITE = 1
    }


    companion object {
        fun newInstance(): CreatedProcessFragment {
            return CreatedProcessFragment()
        }
    }

    /*
    * cấu hình layout recyclerview và chạy dữ liệu
    * */
    private fun configRecyclerView() {
        try {
            items.clear()
            // On the first load after start or after a search, every group name, including the
            // favourite group's at index 0, is appended after the all-processes entry; groups
            // [Favourite, HR, IT] give names [All, Favourite, HR, IT].
            if (!isInnitSpinner) {
                isInnitSpinner = true
                listGroup.forEach {
                    it.processGroupName?.let { it1 -> listProcessGroupName.add(it1) }
                }
                // The spinner adapter was built on listProcessGroupName itself, so notifying it is
                // enough to show the new names.
                spinnerAdapter?.notifyDataSetChanged()
            }
            // Lists every group; getProcessDataSuccess then narrows this to the current spinner
            // choice.
            updateAdapter()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
    * lọc danh sách theo tên nhóm quy trình
    * */
    private fun filterByGroup(productGroupId: String?) {
        try {
            val listDataFilter = mutableListOf<ProcessGroup>()
            // The name at index 0 is the all-processes entry. Any other name selects the first
            // group with exactly that name, or a default-constructed ProcessGroup when none
            // matches. Picking HR sets processGroupId to HR's ID and shows only HR; picking the
            // first entry clears processGroupId and shows every group.
            val listData: MutableList<ProcessGroup> = if (productGroupId != listProcessGroupName[0]) {
                val selectedProcessGroup =
                    listGroup.firstOrNull { productGroup -> productGroup.processGroupName == productGroupId }
                        ?: ProcessGroup()
                processGroupId = selectedProcessGroup.processGroupID
                mutableListOf(selectedProcessGroup)
            } else {
                processGroupId = null
                listGroup
            }

            updateAdapter(listData)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
    * xử lý click yêu thích của quy trình
    * */
    private fun handleClick(item: Process) {
        try {
            // Gần cập nhap data
            when {
                //  thêm vào yêu thích
                item.isFavourite != TypeFavourite.FAVOURITE -> {
                    // The local flag is set at once, without waiting for the presenter's answer.
                    item.isFavourite = TypeFavourite.ADD_FAVOURITE
                    mPresenter.updateFavourite(
                        item.processID,
                        item.processName,
                        TypeFavourite.ADD_FAVOURITE
                    )
                }
                // bỏ yêu thích
                else -> {
                    item.isFavourite = TypeFavourite.DELETE_FAVOURITE
                    mPresenter.updateFavourite(
                        item.processID,
                        item.processName,
                        TypeFavourite.DELETE_FAVOURITE
                    )
                }
            }
            // cập nhật trạng thái yêu thích trong các nhóm
            listGroup.forEach {
                // Matched by processID rather than by object, so every copy of the process in any
                // group, including the favourite group, gets the new flag.
                it.listProcess?.forEach { favourite ->
                    if (favourite.processID == item.processID) {
                        favourite.isFavourite = item.isFavourite
                    }
                }

            }
            // loại bỏ nhóm yêu thích ở vị trí thứ 0
            listGroup.removeAt(0)
            // cập nhật lại trạng thái yêu thích trong các nhóm còn lại
            listGroup.forEach {
                it.listProcess?.forEach { favourite ->
                    if (favourite.processID == item.processID) {
                        favourite.isFavourite = item.isFavourite
                    }
                }
            }
            // Favourites are collected only from the real groups, with the favourite group already
            // removed, so an unfavourited process drops out and a new one appears; favouriting B
            // in HR while A is already a favourite gives [A, B] after sorting by name.
            listFavourite.clear()
            // gom các quy trình yêu thích vào listFavourite
            listGroup.forEach {
                it.listProcess?.forEach { menu ->
                    if (menu.isFavourite == TypeFavourite.FAVOURITE) {
                        listFavourite.add(menu)
                    }
                }

            }
            // sắp xếp list
            if (listFavourite.size > 1) {
                listFavourite.sortBy { it.processName }
            }
            // cap nhap list
            favouriteGroup?.listProcess = listFavourite
            // Re-inserted at index 0 so listGroup keeps its favourite-first order; the !! needs
            // getProcessDataSuccess to have run, which is the only place listGroup gets rows that
            // can be clicked.
            listGroup.add(0, favouriteGroup!!)
            updateAdapter()
            // With the all-processes entry selected, the full list from updateAdapter stands;
            // otherwise the list is narrowed again to the selected group, so the filter survives
            // the toggle.
            if (selectedIndex == 0) {
                viewAdapter?.items = items
                viewAdapter?.notifyDataSetChanged()
            } else {
                filterByGroup(listProcessGroupName[selectedIndex])
            }


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
    * khai bao recyclerview
    *
    * */
    private fun initRcv() {
        try {
            // Two row types: String items render as group titles and ProcessEntityBind items as
            // process rows, matching what updateAdapter puts in items.
            viewAdapter = MultiTypeAdapter()
            viewAdapter?.register(String::class.java, ItemTittleBinder())
            viewAdapter?.register(
                ProcessEntityBind::class.java,
                ItemProcessBinder { item, typeClick ->
                    when (typeClick) {
                        ETypeClick.CLICK_FAVORITE -> {  // CLICK ITEM YÊU THICH
                            // A favourite click with a null item is ignored.
                            if (item != null)
                                handleClick(item)
                        }
                        else -> {  // CLICK ITEM DANH SÁCH QUY TRÌNH
                            // Any other click opens AddProcessFragment in a separate activity with
                            // the process ID and the ADD type; the ID is null when the binder
                            // passes no item.
                            AloneFragmentActivity.with(mActivity)
                                .parameters(
                                    AddProcessFragment.newBundle(
                                        item?.processID,
                                        ETypeAdd.ADD.value
                                    )
                                )
                                .start(AddProcessFragment::class.java)
                        }
                    }

                }
            )
            requireView().findViewById<RecyclerView>(R.id.rcvProcesses)?.apply {
                adapter = viewAdapter
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
    * khai bao spiner
    *
    * */
    private fun initSpinner(listName: List<String>) {
        try {
            // set adapter

            spinnerAdapter =
                object : ArrayAdapter<String>(requireContext(), R.layout.item_spiner_process_layout,listName) {
                    // Colors the dropdown row at selectedIndex with the accent color and every
                    // other row black; the cast needs the dropdown layout's root to be a TextView.
                    override fun getDropDownView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val view: TextView =
                            super.getDropDownView(position, convertView, parent) as TextView
                        if (position == selectedIndex) {
                            view.setTextColor(Color.parseColor("#02a3ec"))
                        } else {
                            view.setTextColor(
                                parent.context.getColor(R.color.textBlack)
                            )
                        }

                        return view
                    }


                }
            // The open dropdown uses its own row layout, separate from the layout of the closed
            // spinner.
            spinnerAdapter?.setDropDownViewResource(R.layout.custom_drop_down_spinner)
            // set adapter
            requireView().findViewById<Spinner>(R.id.spnProcessType)?.apply {
                adapter = spinnerAdapter
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
    * ham onclick
    *
    * */
    private fun innitListener() {
        try {
            view?.findViewById<ImageView>(R.id.ivCancel)?.setOnClickListener {
                navigator.popFragment()
            }

            // Search opens inside flCreatedProcessContainer, limited to the current group; its
            // callback puts this screen back into the loading state and reloads.
            view?.findViewById<ImageView>(R.id.ivSearch)?.setOnClickListener {
                navigator.addFragment(
                    R.id.flCreatedProcessContainer,
                    SearchProcessFragment.newInstance(processGroupId) {
                        view?.findViewById<ShimmerFrameLayout>(R.id.sflShimmer)?.visibility =
                            View.VISIBLE
                        view?.findViewById<RecyclerView>(R.id.rcvProcesses)?.visibility =
                            View.GONE
                        view?.findViewById<RelativeLayout>(R.id.rlProcessType)?.visibility =
                            View.GONE
                        // Clearing the flag and the names lets the next load rebuild the spinner
                        // list from scratch, with the all-processes entry back at index 0 and the
                        // selection reset to match.
                        isInnitSpinner = false
                        selectedIndex = 0
                        view?.findViewById<Spinner>(R.id.spnProcessType)!!.setSelection(
                            selectedIndex
                        )
                        listProcessGroupName.clear()
                        listProcessGroupName.add(getString(R.string.all_process))

                        // Delays the reload by 500 ms through a Handler on the calling thread's
                        // looper.
                        Handler().postDelayed({
                            mPresenter.getProcessData()
                        }, 500)
                    }
                )
            }
            // Tapping anywhere on the row opens the spinner's dropdown.
            requireView().findViewById<RelativeLayout>(R.id.rlProcessType)!!.onClick {
                view?.findViewById<View>(R.id.spnProcessType)!!.performClick()
            }
            // Swipe refresh reloads without resetting isInnitSpinner or selectedIndex, so
            // getProcessDataSuccess keeps the spinner names and reapplies the current filter.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
                ?.setOnRefreshListener { mPresenter.getProcessData() }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
    * ham onclick spiner
    *
    * */
    private fun spinnerSelectedEvent() {
        try {
            view?.findViewById<Spinner>(R.id.spnProcessType)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        selectedView: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Stored for handleClick, which reapplies this filter after a toggle, and
                        // for the dropdown highlight.
                        selectedIndex = position
                        filterByGroup(parent?.getItemAtPosition(position).toString())
                        // The header text follows the chosen group name.
                        view?.findViewById<AppCompatTextView>(R.id.tvState)?.text =
                            parent?.getItemAtPosition(position).toString()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
    * cap nhap list process
    *
    * */
    private fun updateAdapter(listGroup: MutableList<ProcessGroup>? = this.listGroup) {
        try {
            // Defaults to the full listGroup; filterByGroup passes a one-group list instead.
            items.clear()
            listGroup?.let {
                for (i in listGroup.indices) {
                    val processEntityGroup = listGroup[i]

                    // Groups with a null or empty process list add neither a title nor rows.
                    if (processEntityGroup.listProcess?.isNotEmpty() == true) {
                        processEntityGroup.processGroupName?.let { items.add(it) }
                        // add
                        val sizeGroup = processEntityGroup.listProcess?.size ?: 0
                        // Each row gets two position flags: the first is true for a group's first
                        // process, the second for its last. A group of three gives (p0, true),
                        // (p1), (p2, false, true); a one-process group gives (p0, true, true).
                        for (n in 0 until sizeGroup) {
                            when (n) {
                                0 -> {
                                    when (n) {
                                        sizeGroup - 1 -> {
                                            items.add(
                                                ProcessEntityBind(
                                                    processEntityGroup.listProcess!![n],
                                                    true,
                                                    true
                                                )
                                            )
                                        }
                                        else -> {
                                            items.add(
                                                ProcessEntityBind(
                                                    processEntityGroup.listProcess!![n],
                                                    true
                                                )
                                            )
                                        }
                                    }
                                }
                                sizeGroup - 1 -> {
                                    items.add(
                                        ProcessEntityBind(
                                            processEntityGroup.listProcess!![n],
                                            false,
                                            true
                                        )
                                    )
                                }
                                else -> {
                                    items.add(ProcessEntityBind(processEntityGroup.listProcess!![n]))
                                }

                            }
                        }
                    }

                }
            }
            // The adapter gets the same items instance and is then redrawn in full.
            viewAdapter?.items = items
            viewAdapter?.notifyDataSetChanged()
            // An empty result, from no groups or only empty ones, swaps the list for the no-data
            // view.
            if (items.isEmpty()) {
                // nếu list không có dữ liệu
                requireView().findViewById<LinearLayout>(R.id.lnNoData)?.visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rcvProcesses)?.visibility =
                    View.GONE
            } else {  // nếu list có dữ liệu
                requireView().findViewById<LinearLayout>(R.id.lnNoData)?.visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcvProcesses)?.visibility =
                    View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // SUCCESS
    override fun getProcessDataSuccess(response: CreatedProcessResponse?) {
        try {
            // Ends the swipe-refresh spinner and the shimmer, then reveals the filter row and the
            // list.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlProcessType)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcvProcesses)?.visibility = View.VISIBLE

            // Takes the first favourite group from the response, or a new one when there is none;
            // the name is then always set to the local favourite string so it matches its spinner
            // entry.
            favouriteGroup = response?.listFavourite?.firstOrNull() ?: ProcessGroup(
                null,
                requireContext().getString(R.string.favourite_process)
            )
            favouriteGroup?.processGroupName =
                requireContext().getString(R.string.favourite_process)

            // A null listGroup in the response leaves the previous listGroup in place.
            response?.listGroup?.let { listGroup = it as MutableList<ProcessGroup> }

            listGroup.add(
                0,
                favouriteGroup ?: ProcessGroup(
                    null,
                    requireContext().getString(R.string.favourite_process)
                )
            )

            // Spinner names are filled before filtering, because filterByGroup reads
            // listProcessGroupName.
            configRecyclerView()

            // Reapplies the current spinner choice, so a refresh keeps the chosen group.
            filterByGroup(listProcessGroupName[selectedIndex])
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvState)?.text =
                getString(R.string.all)

            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)?.visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlProcessType)?.visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcvProcesses)?.visibility =
                View.GONE
            // The all-processes entry goes in before the spinner adapter is built, so it is index
            // 0 of listProcessGroupName.
            listProcessGroupName.add(getString(R.string.all_process))
            initSpinner(listProcessGroupName)

            initRcv()

            // Starts the load; the list and the filter row stay hidden behind the shimmer until
            // getProcessDataSuccess.
            mPresenter.getProcessData()

            innitListener()

            spinnerSelectedEvent()
            ProcessCommon.callApiPermission(mActivity)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the permission call on resume only when the application reports being in the
        // foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessCommon.callApiPermission(mActivity)
        }
    }

    override fun updateFavouriteSuccess(response: Boolean?) {
        // Only an explicit false shows the retry error; true or null shows nothing, and the flag
        // set in handleClick is left as it is.
        if (response == false) {
            MISACommon.showToastError(requireContext(), getString(R.string.error_retry))
        }
    }


    // PRESENTER
    override fun getPresenter(): CreatedProcessPresenter {
        // Each call builds a new presenter bound to this view and to the shared
        // compositeDisposable.
        return CreatedProcessPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_created_process
    }

}
