/*
 * Runs a search screen over notes documents. Each edit of the search box, or a pull-to-refresh,
 * sends a keyword query through the presenter, and the reply arrives in getDocumentPagingSuccess.
 * That method rebuilds the shared item list into a main-documents section and an attachments
 * section. mListItem is the same list instance the adapter displays, so each change to it is
 * followed by notifyDataSetChanged. Tapping a result either opens a detail bottom sheet, or
 * returns the ID and title to the caller and closes the screen.
 */
package com.cyretro.c.amis.screen.notes.search

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.c.amis.screen.notes.IClickLinkConsumer
import com.cyretro.c.amis.screen.notes.popup.DocumentDetailBottomSheet
import com.cyretro.c.amis.screen.notes.search.binder.document.DocumentBinderObject
import com.cyretro.c.amis.screen.notes.search.binder.document.DocumentContentBinder
import com.cyretro.c.amis.screen.notes.search.binder.folder.HeaderBinderObject
import com.cyretro.c.amis.screen.notes.search.binder.folder.HeaderDocumentBinder

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_search_note_result.*

class SearchNoteResultFragment : BaseFragment<ISearchNoteResult.ISearchNoteResultPresenter>(), ISearchNoteResult.ISearchNoteResultView {


    // Passed to the detail bottom sheet, so it must be set before an attachment result is tapped;
    // newInstance sets it.
    lateinit var iClickLinkConsumer: IClickLinkConsumer
    // Receives the document ID and title of a tapped main-document result; if it is null, the tap
    // only pops the screen.
    private var mConsumer: ((Int?, String?) -> Unit)? = null
    // Sent as CategoryId in every search, so results are limited to the category given to
    // newInstance; may be null.
    private var mDocumentCategoryID: Int? = null
    private var mSkip = 0
    private var mAdapter = MultiTypeAdapter()
    // Holds HeaderBinderObject and DocumentBinderObject rows in display order; the adapter holds
    // this same instance.
    private var mListItem = arrayListOf<Any>()
    private var mKeySearch = ""

    override fun getPresenter(): ISearchNoteResult.ISearchNoteResultPresenter {
        return SearchNoteResultPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_note_result
    }

    /**
     * Lay danh sach ho so
     */
    private fun getData(keyWord: String?) {
        try {
            // Every request asks for Skip 0 and Take 1000, so each search requests the first 1000
            // rows in a single call.
            mPresenter.getDocumentPaging(
                GetDocumentParam(
                    CategoryId = mDocumentCategoryID,
                    Skip = 0,
                    Take = 1000,
                    keyword = keyWord
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khoi tao su kien
     */
    private fun initEvents() {
        try {
            ivBackSearch.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            // Reruns the search with the current box text. It shows sflSearchNote and hides both
            // the list and the no-data view until getDocumentPagingSuccess swaps them back.
            swpSearchNote.setOnRefreshListener {
                sflSearchNote.isVisible = true
                rcvSearchNoteResult.isVisible = false
                llSearchNoData.isVisible = false
                mSkip = 0
                mKeySearch = etSearchNote.text.toString()
                getData(mKeySearch)
            }
            etSearchNote.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Clears the previous query's rows on every edit so they are not shown while
                    // the new request is pending.
                    mListItem.clear()
                    mAdapter.items = mListItem
                    mAdapter.notifyDataSetChanged()
                    // An empty box sends no request and shows the no-data view; any other text
                    // sends a fresh search on each edit.
                    if (s.isNullOrEmpty()) {
                        rcvSearchNoteResult.isVisible = false
                        sflSearchNote.isVisible = false
                        llSearchNoData.isVisible = true
                    } else {
                        getData(s.toString())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khoi tao recycleview
     */
    private fun initRecycleView() {
        try {
            // Every class added to mListItem needs a binder registered here, because
            // MultiTypeAdapter cannot display an item type it has no binder for.
            mAdapter.register(HeaderBinderObject::class.java, HeaderDocumentBinder(mActivity))
            mAdapter.register(DocumentBinderObject::class.java, DocumentContentBinder(mActivity) {
                MISACommon.hideSoftKeyboard(mActivity)
                // Attachment results (isDocumentDetail true) open the detail sheet and keep this
                // screen; other results are passed to mConsumer and the screen is popped.
                if (it.isDocumentDetail == true) {
                    DocumentDetailBottomSheet.newInstance(it.documentID, 0, it.title, iClickLinkConsumer).also { detailDialog ->
                        detailDialog.show(requireFragmentManager(), null)
                    }
                } else {
                    mConsumer?.invoke(it.documentID, it.title)
                    navigator.popFragment()
                }
            })
            mAdapter.items = mListItem
            rcvSearchNoteResult.adapter = mAdapter
            val mManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rcvSearchNoteResult.layoutManager = mManager

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hien thi danh sach ho so: tai lieu chinh truoc, tep dinh kem sau
     */
    override fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?) {
        try {
            sflSearchNote.isVisible = false
            // Ends the refresh indicator and swaps the loading view for the list; this also runs
            // after a failed request, which arrives here as an empty list.
            swpSearchNote.isRefreshing = false
            rcvSearchNoteResult.isVisible = true
            mListItem.clear()
            // Main documents come first under the major header, then attachments under their own
            // header. Each header is added only when its group is non-empty. Items whose
            // isDocumentDetail is null match neither group and are dropped. Example: [A false, B
            // true, C null] becomes [major header, A, attachment header, B].
            if (listData?.find { it.isDocumentDetail == false } != null) {
                mListItem.add(HeaderBinderObject(getString(R.string.major)))
            }
            listData?.forEach {
                if (it.isDocumentDetail == false) {
                    mListItem.add(DocumentBinderObject(documentCategoryID = it.documentCategoryID, documentID = it.documentID, title = it.title, isDocumentDetail = it.isDocumentDetail, modifiedBy = it.modifiedBy))
                }
            }

            if (listData?.find { it.isDocumentDetail == true } != null) {
                mListItem.add(HeaderBinderObject(getString(R.string.attachment_upload)))
            }
            listData?.forEach {
                if (it.isDocumentDetail == true) {
                    mListItem.add(DocumentBinderObject(documentCategoryID = it.documentCategoryID, documentID = it.documentID, title = it.title, isDocumentDetail = it.isDocumentDetail, modifiedBy = it.modifiedBy))
                }
            }
            // A null or empty listData adds no rows, so the no-data view is shown.
            llSearchNoData.isVisible = mListItem.isEmpty()
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Shows the keyboard on the search box 200 ms later rather than immediately, through a
            // Handler posted on the calling thread's looper.
            Handler().postDelayed({
                MISACommon.showKeyboardWithEditText(etSearchNote)
            }, 200)
            initEvents()
            initRecycleView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Stores the category filter, the selection callback and the link consumer directly on the
         * new fragment's fields.
         */
        fun newInstance(iClickLinkConsumer: IClickLinkConsumer, documentCategoryID: Int?, consumer: (Int?, String?) -> Unit): SearchNoteResultFragment {
            return SearchNoteResultFragment().apply {
                mDocumentCategoryID = documentCategoryID
                mConsumer = consumer
                this.iClickLinkConsumer = iClickLinkConsumer
            }
        }
    }


}
