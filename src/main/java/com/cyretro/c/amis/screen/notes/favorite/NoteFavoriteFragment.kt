/*
 * Shows favorite notes in a paged RecyclerView that can switch between a one-column list and a
 * three-column grid. The chosen mode is saved in AppPreferences. Each request sends the current
 * mSkip offset to the presenter. getDocumentPagingSuccess then either replaces the list (offset 0)
 * or appends to it, and arms mIsLoadMore when a full page of 15 came back. Scrolling near the end,
 * pull-to-refresh and mode switches all go through getData. Tapping a note opens its detail bottom
 * sheet.
 */
package com.cyretro.c.amis.screen.notes.favorite

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.notes.IClickLinkConsumer
import com.cyretro.c.amis.screen.notes.all.adapter.NoteAllAdapter
import com.cyretro.c.amis.screen.notes.popup.DocumentDetailBottomSheet
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_note_favorite.*

class NoteFavoriteFragment : BaseFragment<INoteFavorite.INoteFavoritePresenter>(),
    INoteFavorite.INoteFavoriteView {
    lateinit var iClickLinkConsumer: IClickLinkConsumer
    private var mAdapter: NoteAllAdapter? = null
    // Set true only after a full page arrives. The scroll listener clears it before requesting, so
    // a second request for the same page is not sent while one is pending.
    var mIsLoadMore = false
    // Offset sent with each request. Zero means the first page, whose result clears the list.
    // After two full pages it is 30.
    private var mSkip = 0
    // true gives one column per row and false gives three, and the value is persisted under
    // CACHE_NOTE_VIEW_MODE_FAVORITE.
    private var mModeViewList = true
    private val CACHE_NOTE_VIEW_MODE_FAVORITE = "CACHE_NOTE_VIEW_MODE_FAVORITE"

    companion object {
        /**
         * iClickLinkConsumer is lateinit and only assigned here, and the bundle carries nothing,
         * so the fragment must be created through this method before a note is tapped.
         */
        fun newInstance(
            iClickLinkConsumer: IClickLinkConsumer
        ): NoteFavoriteFragment {
            val bundle = Bundle()
            val fragment = NoteFavoriteFragment()
            fragment.arguments = bundle
            fragment.iClickLinkConsumer = iClickLinkConsumer
            return fragment
        }
    }

    fun getData() {
        try {
            // Asks for the page at the current mSkip; the result comes back through
            // getDocumentPagingSuccess.
            mPresenter.getDocumentPaging(
                GetDocumentParam(
                    -1, null, mSkip
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            ivViewMode.setOnClickListener {
                MISACommon.disableView(it)
                setViewMode()
            }
            // Shows the loading placeholder, hides both the list and the empty view, and restarts
            // from offset 0.
            swpNoteOverView.setOnRefreshListener {
                sflNoteOverView.visibility = View.VISIBLE
                rcvNote.visibility = View.GONE
                llNoNoteData.visibility = View.GONE
                mSkip = 0
                getData()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvView() {
        try {
            // Builds a fresh adapter with an empty list, so a rebuild during a mode switch drops
            // the loaded items until the reload returns.
            mAdapter = NoteAllAdapter(
                mActivity,
                arrayListOf(),
                mModeViewList,
                true
            ) {
                DocumentDetailBottomSheet.newInstance(it.documentID, 0, it.title, iClickLinkConsumer)
                    .show(fragmentManager!!, null)
            }
            rcvNote.adapter = mAdapter
            val manager = GridLayoutManager(mActivity, if (mModeViewList) 1 else 3)
            rcvNote.layoutManager = manager
            rcvNote.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val num = manager.childCount
                    val total = manager.itemCount
                    // Loads more when the first fully visible position plus the number of visible
                    // children reaches the item count. For example, position 10 plus 6 children
                    // against 15 items gives 16 >= 15, which triggers a load.
                    if (manager.findFirstCompletelyVisibleItemPosition() + num >= total) {
                        if (mIsLoadMore) {
                            mIsLoadMore = false
                            getData()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setViewMode() {
        try {
            // The icon always shows the mode you can switch to. In grid mode the background is
            // white; in list mode it uses colorLine.
            if (mModeViewList) {
                ivViewMode.setImageResource(R.drawable.ic_ungdung_list)
                llContain.setBackgroundColor(mActivity.getColor(R.color.white))
                mModeViewList = false
            } else {
                ivViewMode.setImageResource(R.drawable.ic_ungdung_grid)
                llContain.setBackgroundColor(mActivity.getColor(R.color.colorLine))
                mModeViewList = true
            }
            // The mode is saved first, then the adapter and layout manager are rebuilt and the
            // data reloads from the first page.
            AppPreferences.setBoolean(CACHE_NOTE_VIEW_MODE_FAVORITE, mModeViewList)
            initRcvView()
            mSkip = 0
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?) {
        try {
            sflNoteOverView.visibility = View.GONE
            swpNoteOverView.isRefreshing = false
            rcvNote.visibility = View.VISIBLE
            // This check runs before mSkip advances, so a first-page result replaces the old items
            // instead of appending to them.
            if (mSkip == 0) mAdapter?.mListData?.clear()
            // A page of 15 or more means more may exist. For example, 15 items move mSkip from 0
            // to 15 and arm the next load, while 7 items leave mSkip unchanged and stop paging.
            if ((listData?.size ?: 0) >= 15) {
                mIsLoadMore = true
                mSkip += 15
            } else {
                mIsLoadMore = false
            }
            if (listData != null) {
                mAdapter?.mListData?.addAll(listData)
            }
            // The empty view depends on everything loaded so far, not only the latest page.
            llNoNoteData.visibility =
                if (mAdapter?.mListData.isNullOrEmpty()) View.VISIBLE else View.GONE
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            tvFavoriteTitle.visibility = View.VISIBLE
            rcvNotePath.visibility = View.GONE
            // The saved mode must be read before initRcvView, so the layout manager gets the right
            // span count and the icon matches.
            mModeViewList = AppPreferences.getBoolean(CACHE_NOTE_VIEW_MODE_FAVORITE, true)
            ivViewMode.setImageResource(if (mModeViewList) R.drawable.ic_ungdung_grid else R.drawable.ic_ungdung_list)
            initEvents()
            initRcvView()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_note_favorite
    }

    override fun getPresenter(): INoteFavorite.INoteFavoritePresenter {
        // Each presenter gets its own new CompositeDisposable.
        return NoteFavoritePresenter(this, CompositeDisposable())
    }
}
