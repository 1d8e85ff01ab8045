/*
 * Shows a browsable tree of note folders, with a horizontal breadcrumb path above a list or grid
 * of folders and documents, and loads all of it through the presenter. At the root level, where
 * mDocumentDetailID equals mDocumentCategoryID, the content comes from one getAllFolderLever2
 * call; any deeper folder is loaded page by page through getDocumentPaging, and mSkip and
 * mIsLoadMore drive the scroll listener. Clicking a folder, clicking a breadcrumb item or a
 * search-result event all follow the same steps: reset mSkip, show the sflNoteOverView
 * placeholder, set mDocumentDetailID and request data. The presenter's success callbacks then hide
 * the placeholder and fill the adapter's list. The list or grid choice is stored in
 * AppPreferences, and rebuilding the RecyclerView applies it.
 */
package com.cyretro.c.amis.screen.notes.all

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.data.entities.notesmodule.SearchDocumentEvents
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.notes.IClickLinkConsumer
import com.cyretro.c.amis.screen.notes.all.adapter.NoteAllAdapter
import com.cyretro.c.amis.screen.notes.all.adapter.NoteFolderPathAdapter
import com.cyretro.c.amis.screen.notes.popup.DocumentDetailBottomSheet

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_note_favorite.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NoteAllFragment : BaseFragment<INoteAll.INoteAllPresenter>(), INoteAll.INoteAllView {
    /**
     * Set only in newInstance, and it must be set before a document item is clicked, because
     * onFolderItemClick passes it to the detail bottom sheet.
     */
    lateinit var iClickLinkConsumer: IClickLinkConsumer
    private var mAdapterFolder: NoteAllAdapter? = null
    private var mAdapterFolderPath: NoteFolderPathAdapter? = null
    /**
     * The root category this fragment opens on. Code compares it with mDocumentDetailID to choose
     * between loading everything at once and loading by page.
     */
    private var mDocumentCategoryID: Int? = null
    /**
     * The folder being shown right now. It equals mDocumentCategoryID while the root level is
     * shown.
     */
    private var mDocumentDetailID: Int? = null
    /**
     * True only after a full page of 15 items has arrived. The scroll listener clears it before it
     * asks for more, so a burst of scroll events sends only one request.
     */
    private var mIsLoadMore: Boolean = false
    /**
     * Offset for the next paged request. It grows by 15 for each full page and goes back to 0
     * whenever a folder is opened or refreshed.
     */
    private var mSkip: Int = 0
    private var mModeViewList: Boolean = true;
    private val CACHE_NOTE_VIEW_MODE_ALL = "CACHE_NOTE_VIEW_MODE_ALL"
    /**
     * Root-level items. The folder adapter is first built with this list.
     */
    private var mListFolderData: ArrayList<NoteFolderObject> = ArrayList()
    /**
     * Breadcrumb entries, shared with NoteFolderPathAdapter. The first entry is always the root
     * item that initDefaultPathData adds.
     */
    private var mListFolderPath: ArrayList<NoteFolderObject> = ArrayList()

    companion object {
        fun newInstance(
            documentCategoryID: Int?, iClickLinkConsumer: IClickLinkConsumer
        ): NoteAllFragment {
            val instance = NoteAllFragment()
            instance.mDocumentCategoryID = documentCategoryID
            instance.iClickLinkConsumer = iClickLinkConsumer
            return instance
        }
    }

    override fun getPresenter(): INoteAll.INoteAllPresenter {
        return NoteAllPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_note_favorite
    }

    /**
     * Lấy dữ liệu thư mục phân trang
     */
    private fun getDocumentByCategory(documentCategoryID: Int?) {
        try {
            // Sends the current mSkip as the offset, so callers must reset mSkip to 0 before
            // asking for the first page of a different folder.
            mPresenter.getDocumentPaging(GetDocumentParam(documentCategoryID, Skip = mSkip))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy dữ liệu thư mục đổ ra recycleview
     */
    private fun getListFolderData(documentCategoryID: Int?) {
        try {
            mPresenter.getAllFolderLever2(documentCategoryID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Handles the root-level result by replacing the whole list. A null or empty result shows the
     * empty-state view in place of the list.
     */
    override fun getAllFolderLever2Success(listData: ArrayList<NoteFolderObject>?) {
        try {
            requireView().swpNoteOverView.isRefreshing = false
            requireView().rcvNote.visibility = View.VISIBLE
            requireView().sflNoteOverView.visibility = View.GONE
            mListFolderData.clear()
            mListFolderData = listData ?: ArrayList()
            if (listData != null && listData.isNotEmpty()) {
                requireView().rcvNote.visibility = View.VISIBLE
                requireView().llNoNoteData.visibility = View.GONE
            } else {
                requireView().rcvNote.visibility = View.GONE
                requireView().llNoNoteData.visibility = View.VISIBLE
            }
            // Copies documentCategoryID into documentID so root items carry the id that
            // onFolderItemClick and the breadcrumb use to open them.
            for (item in mListFolderData) {
                item.documentID = item.documentCategoryID
            }
            // Gives the adapter the list instance just assigned to mListFolderData, since that
            // field now points to a new list.
            mAdapterFolder?.mListData = mListFolderData
            mAdapterFolder?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Handles one page of a subfolder's content. Pages are added onto whatever the adapter already
     * holds.
     */
    override fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?) {
        try {
            requireView().sflNoteOverView.visibility = View.GONE
            requireView().swpNoteOverView.isRefreshing = false
            requireView().rcvNote.visibility = View.VISIBLE
            // A zero offset means a fresh folder or a refresh, so earlier content is dropped.
            // Later pages are appended.
            if (mSkip == 0) {
                mAdapterFolder?.mListData?.clear()
            }

            // A full page means more may follow. For example, 15 items move mSkip from 0 to 15 and
            // allow loading more, while 7 items stop paging and leave mSkip as it was.
            if ((listData?.size ?: 0) >= 15) {
                mIsLoadMore = true
                mSkip += 15
            } else {
                mIsLoadMore = false
            }
            if (listData != null) {
                mAdapterFolder?.mListData?.addAll(listData)
            }
            // The empty view depends on everything loaded so far, not only on this page.
            requireView().llNoNoteData.visibility = if (mAdapterFolder?.mListData.isNullOrEmpty()) View.VISIBLE else View.GONE
            mAdapterFolder?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initRecycleView runs before the first data request so that mAdapterFolder already exists
     * when getAllFolderLever2Success fills it.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            mDocumentDetailID = mDocumentCategoryID
            mModeViewList = AppPreferences.getBoolean(CACHE_NOTE_VIEW_MODE_ALL, true)
            requireView().ivViewMode.setImageResource(if (mModeViewList) R.drawable.ic_ungdung_grid else R.drawable.ic_ungdung_list)
            initEvents()
            initRecycleView()
            initDefaultPathData()
            initRcvFolderPath()
            getListFolderData(mDocumentCategoryID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Undoes the EventBus registration made in initView, so search events no longer reach a view
     * that is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView()
    }

    /**
     * Khởi tạo sự kiện click
     */
    private fun initEvents() {
        try {
            requireView().ivViewMode.setOnClickListener {
                MISACommon.disableView(it)
                setViewMode()
            }

            // Pull-to-refresh reloads the current folder. The root level is fetched in one call,
            // and any other folder starts again from its first page.
            requireView().swpNoteOverView.setOnRefreshListener {
                requireView().sflNoteOverView.visibility = View.VISIBLE
                requireView().rcvNote.visibility = View.GONE
                if (mDocumentDetailID == mDocumentCategoryID) {
                    getListFolderData(mDocumentDetailID)
                } else {
                    mSkip = 0
                    getDocumentByCategory(mDocumentDetailID)
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /***
     * Khởi taạo dữ liệu cho đường dẫn mặc định
     */
    private fun initDefaultPathData() {
        try {
            // Both id arguments get mDocumentCategoryID, so clicking this root entry matches the
            // root check in onPathItemClick.
            mListFolderPath.add(
                NoteFolderObject(
                    mDocumentCategoryID, "Tất cả",
                    documentID = mDocumentCategoryID
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo Rcv đường dẫn thư mục
     */
    private fun initRcvFolderPath() {
        try {
            requireView().rcvNotePath.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            mAdapterFolderPath = NoteFolderPathAdapter(
                mActivity, mListFolderPath,
                { onPathItemClick(it) }
            )
            requireView().rcvNotePath.adapter = mAdapterFolderPath
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lý sự kiện click vào đường dẫn
     */
    private fun onPathItemClick(folderObject: NoteFolderObject) {
        // Trims the breadcrumb and reloads the clicked level. For example, with a path of root, A,
        // B, C, clicking A at index 1 collects indexes 2 to 3 and leaves root, A. Clicking C, the
        // last entry, keeps the path and only reloads. removeAll removes entries by equality.
        var listRemove = arrayListOf<NoteFolderObject>()
        // Clicking any item but the last one removes every item after it from the path
        if (mAdapterFolderPath?.listData?.indexOf(folderObject) != mAdapterFolderPath?.itemCount?.minus(1)) {
            for (i in mAdapterFolderPath?.listData?.indexOf(folderObject)
                ?.plus(1)!! until mAdapterFolderPath?.itemCount!!) {
                mAdapterFolderPath?.listData?.get(i)?.let { listRemove.add(it) }
            }
            mAdapterFolderPath?.listData?.removeAll(listRemove)
        }
        mAdapterFolderPath?.notifyDataSetChanged()
        requireView().rcvNote.visibility = View.GONE
        requireView().sflNoteOverView.visibility = View.VISIBLE
        mSkip = 0
        // The root entry reloads the full root list, and any other entry loads its first page.
        if (folderObject.documentID == mDocumentCategoryID) {
            mDocumentDetailID = folderObject.documentID
            getListFolderData(mDocumentCategoryID)
        } else {
            mDocumentDetailID = folderObject.documentID
            getDocumentByCategory(folderObject.documentID)
        }
    }

    /**
     * Builds the adapter and layout manager for the current mode. It runs at startup and on each
     * mode toggle, so it clears old scroll listeners first so they do not pile up.
     */
    private fun initRecycleView() {
        try {
            mAdapterFolder =
                NoteAllAdapter(mActivity, mListFolderData, mModeViewList) { onFolderItemClick(it) }
            requireView().rcvNote.adapter = mAdapterFolder
            // One column in list mode and three columns in grid mode.
            val mLayoutManager = GridLayoutManager(mActivity, if (mModeViewList)  1 else  3)
            requireView().rcvNote.layoutManager = mLayoutManager
            requireView().rcvNote.clearOnScrollListeners()
            requireView().rcvNote.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging applies only inside subfolders, because the root level is loaded
                    // whole.
                    if (mDocumentCategoryID != mDocumentDetailID) {
                        val visibleItemCount = mLayoutManager.childCount
                        val totalItemCount = mLayoutManager.itemCount
                        val pastVisibleItems = mLayoutManager.findFirstCompletelyVisibleItemPosition()

                        // Loads the next page when the bottom is reached. For example, 10 attached
                        // children, a first fully visible position of 20 and 30 items give 30 >=
                        // 30, which triggers a load.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            if (mIsLoadMore) {
                                mIsLoadMore = false
                                getDocumentByCategory(mDocumentDetailID)
                            }
                        }
                    }

                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý sự kiện click vào folder
     */
    private fun onFolderItemClick(folder: NoteFolderObject) {
        // Documents open in a detail sheet. Folders are pushed onto the breadcrumb, and their
        // first page is requested.
        if (folder.isDocumentDetail == true) {
            DocumentDetailBottomSheet.newInstance(folder.documentID, 0, folder.title, iClickLinkConsumer)
                .show(this.requireFragmentManager(), null)
        } else {
            mAdapterFolderPath?.listData?.add(folder)
            mAdapterFolderPath?.notifyDataSetChanged()
            // Scrolls the breadcrumb so the entry just added is visible.
            mAdapterFolderPath?.listData?.let { requireView().rcvNotePath.scrollToPosition(it.size - 1) }
            requireView().rcvNote.visibility = View.GONE
            requireView().sflNoteOverView.visibility = View.VISIBLE
            mSkip = 0
            mDocumentDetailID = folder.documentID
            getDocumentByCategory(mDocumentDetailID)
        }
    }

    /**
     * Flips the mode, stores it and rebuilds the RecyclerView with the new span count and adapter
     * mode. The icon shows the other mode, so the grid icon appears while in list mode, which
     * matches initView.
     */
    private fun setViewMode() {
        try {
            if (mModeViewList) {
                requireView().ivViewMode.setImageResource(R.drawable.ic_ungdung_list)
                requireView().llContain.setBackgroundColor(mActivity.getColor(R.color.white))
                mModeViewList = false
            } else {
                requireView().ivViewMode.setImageResource(R.drawable.ic_ungdung_grid)
                requireView().llContain.setBackgroundColor(mActivity.getColor(R.color.colorLine))
                mModeViewList = true
            }
            AppPreferences.setBoolean(CACHE_NOTE_VIEW_MODE_ALL, mModeViewList)
            initRecycleView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs when a SearchDocumentEvents event is posted. It appends the result to the breadcrumb
     * without trimming and loads that id from its first page, the same way as opening a folder.
     */
    @Subscribe
    fun processActionClickSearchResult(events: SearchDocumentEvents) {
        try {
            val item =
                NoteFolderObject(documentID = events.documentID, title = events.documentTitle)
            mAdapterFolderPath?.listData?.add(item)
            mAdapterFolderPath?.notifyDataSetChanged()
            mAdapterFolderPath?.listData?.let { requireView().rcvNotePath.scrollToPosition(it.size - 1) }
            requireView().rcvNote.visibility = View.GONE
            requireView().sflNoteOverView.visibility = View.VISIBLE
            mSkip = 0
            mDocumentDetailID = events.documentID
            getDocumentByCategory(mDocumentDetailID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
