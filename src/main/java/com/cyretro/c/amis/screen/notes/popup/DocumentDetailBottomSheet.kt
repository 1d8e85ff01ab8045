/*
 * Shows one notes document page inside a full-screen bottom sheet: its child pages, its HTML body,
 * file attachments and comments, plus a breadcrumb path and a title search. Loading a page is a
 * two-step chain. getData asks the presenter for the page's child list, getPageDocumentIDSuccess
 * stores it in mAdapter and then asks for the page content, and getPageIdSuccess picks which
 * sections to show from two facts: whether that child list is empty and whether the body is empty.
 * The breadcrumb, child-list and search adapters all share mPageDocumentID, mDocumentID and
 * mAdapter's list, and they reload through that same chain. Links tapped inside the body are sent
 * through DocumentLinkWebViewClient, which either opens another sheet, hands off to
 * IClickLinkConsumer, or loads the URL.
 */
package com.cyretro.c.amis.screen.notes.popup

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chinalwb.are.android.inner.Html
import com.downloader.PRDownloader
import com.downloader.Progress
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseFullScreenBottomSheetDialogFragment
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.c.amis.data.entities.notesmodule.CommentObject
import com.cyretro.c.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.c.amis.data.entities.notesmodule.DocumentPageObject
import com.cyretro.c.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.c.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.c.amis.data.entities.notesmodule.SearchByDocumentObject
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.c.amis.screen.notes.IClickLinkConsumer
import com.cyretro.c.amis.screen.notes.comment.CommentDocumentAdapter
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlinx.android.synthetic.main.bottom_sheet_document_detail.view.*
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern

/**
 * Acts as the view half of the IDocumentDetailBottom contract. The presenter drives it by calling
 * the *Success callbacks after each request that the fragment starts.
 */
class DocumentDetailBottomSheet : BaseFullScreenBottomSheetDialogFragment(),
    IDocumentDetailBottom.IDocumentDetailBottomView {


    /**
     * Created in onCreateView, so it is available from then until the fragment is gone.
     */
    private lateinit var mNavigator: Navigator
    /**
     * Id of the document tree being browsed. It is set by newInstance, replaced on every
     * breadcrumb, child or search selection, and used as the search scope.
     */
    private var mDocumentID: Int? = null
    private var mDocumentTitle: String? = null
    /**
     * Page currently shown. newInstance overwrites the default 0. That value is used for both
     * requests of the load chain and as the target page of new comments.
     */
    private var mPageDocumentID: Int? = 0
    /**
     * Children of the current page. getPageIdSuccess and setViewVisibilityOrGone branch on whether
     * this list is empty, so it must be filled before the page content arrives.
     */
    private var mAdapter: PageDocumentIDAdapter? = null
    private var mAdapterSearchDocument: PageDocumentIDAdapter? = null
    /**
     * Last page content received. setViewVisibilityOrGone, checkShowComment and
     * checkShowFileAttachment read it again after the search UI closes, so no new request is
     * needed.
     */
    private var mPageContentDefault: PageContentObject? = null
    private var mAdapterComment: CommentDocumentAdapter? = null
    /**
     * Breadcrumb entries from the root to the current page. The last entry is always the page on
     * screen.
     */
    private var mAdapterPath: DocumentPathAdapter? = null
    private var webChromeClient: WebChromeClient? = null
    private var mAdapterFileAttachment: FileAttachmentAdapter? = null
    /**
     * Holds the presenter's subscriptions. It is cleared in onDestroyView.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * setStyle must run before the dialog is created, so it is done here rather than in
     * onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogV2)
    }

    /**
     * Only inflates the layout and creates the Navigator. All wiring waits for onViewCreated,
     * because every init step uses requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = (LayoutInflater.from(context)).inflate(R.layout.bottom_sheet_document_detail, container, false)
        mNavigator = Navigator(this)
        return view
    }

    /**
     * A new presenter is built for each view creation and shares the disposable container that
     * onDestroyView clears. initView runs before initEvents so that listeners are attached to
     * views whose adapters already exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            presenter = DocumentDetailBottomPresenter(this, mCompositeDisposable)
            presenter.setContext(requireContext())
            initView(view)
            initEvents()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Clearing, rather than disposing, drops pending presenter requests for this view but leaves
     * the container usable if the view is created again.
     */
    override fun onDestroyView() {
        mCompositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Hàm khởi tạo view
     */
    private fun initView(view: View) {
        // Adapters are created before setFirstDataPathDefault and getData. Their ?. calls would
        // silently do nothing on a null adapter, and the presenter callbacks write into them.
        try {
            setViewGoneLoadData()
            initRecycleView()
            initRecycleViewFileAttachment()
            initRecycleViewComment()
            initRcvDocumentPath()
            // lần đầu dữ liệu
            setFirstDataPathDefault()
            getData(mPageDocumentID, mDocumentID)
            initWebView()
            initRcvSearchDocumentByTitle()
            validateButtonSendComment()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo WebView
     */
    private fun initWebView() {
        try {
            // A plain WebChromeClient is attached. The link-handling WebViewClient is set later in
            // displayData.
            webChromeClient = WebChromeClient()

            requireView().webViewDocumentDetail.webChromeClient = webChromeClient

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo danh mục thư mục
     */
    private fun initRcvDocumentPath() {
        try {
            requireView().rcvDetailDocumentPath.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // Tapping a breadcrumb cuts off every entry after it and reloads that page. Example:
            // path [A,B,C,D], tap B: indexOf gives 1 and itemCount is 4, so entries 2..3 (C, D)
            // are collected and removed, leaving [A,B]. Tapping the last entry D (index 3 =
            // itemCount-1) removes nothing and only reloads D.
            mAdapterPath = DocumentPathAdapter(requireContext(), ArrayList()) {
                val array = ArrayList<PageDocumentObject>()
                // Entries are collected first and removed afterwards, so the loop indexes are not
                // shifted during removal.
                if (mAdapterPath?.listData?.indexOf(it) != mAdapterPath?.itemCount?.minus(1)) {
                    for (i in mAdapterPath?.listData?.indexOf(it)?.plus(1)!! until mAdapterPath?.itemCount!!) {
                        mAdapterPath?.listData?.get(i)?.let { obj ->
                            array.add(obj)
                        }
                    }
                    // xoá phần tử không được chọn khi click vào 1 phần tử trong mảng
                    mAdapterPath?.listData?.removeAll(array)
                }
                mAdapterPath?.notifyDataSetChanged()
                // trước khi cập nhật dữ liệu mới cho adapter phải xoá dl cũ đi
                mAdapter?.mListData?.clear()
                // Shows the loading state and hides content until the new page's callbacks decide
                // the layout.
                setViewGoneLoadData()
                mPageDocumentID = it.documentPageID
                mDocumentID = it.documentID
                // The child list was cleared just above. Notifying here empties the list on screen
                // before the new children arrive.
                mAdapter?.notifyDataSetChanged()
                getData(it.documentPageID, it.documentID)
            }
            requireView().rcvDetailDocumentPath.adapter = mAdapterPath
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo search document by Title
     */
    private fun initRcvSearchDocumentByTitle() {
        try {
            requireView().rcvSearchNoteDocumentDetail.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // Choosing a search result closes the search UI, clears the query and appends the
            // result to the breadcrumb as the new current page. The path then jumps from the
            // current page to the result, without the pages in between.
            mAdapterSearchDocument = PageDocumentIDAdapter(requireContext(), ArrayList()) {
                requireView().llDetailSearchNote.visibility = View.GONE
                requireView().ivSearchDetail.visibility = View.VISIBLE
                requireView().rcvDetailDocumentPath.visibility = View.VISIBLE
                // Clearing the text fires the search watcher's empty branch, which calls
                // setViewVisibilityOrGone. The rest of this handler then overrides that layout
                // with the loading state.
                requireView().etSearchDetailNote.setText("")
                requireView().rcvSearchNoteDocumentDetail.visibility =
                    View.GONE
                requireView().sflNoteDetail.visibility = View.GONE
                // Thêm phần tử khi dc chọn vào mảng phần tử để hiển thị category
                mAdapterPath?.listData?.add(it)
                // Scrolls the horizontal breadcrumb to its new last entry. Example: after the add
                // the size is 3, so position 2 is scrolled into view.
                mAdapterPath?.notifyDataSetChanged()
                mAdapterPath?.listData?.size?.minus(1)?.let { it1 ->
                    requireView().rcvDetailDocumentPath.scrollToPosition(
                        it1
                    )
                }
                setViewGoneLoadData()
                // Old children are dropped before the request, so the empty/non-empty check in
                // getPageIdSuccess only sees the new page's children.
                mAdapter?.mListData?.clear()
                mPageDocumentID = it.documentPageID
                mDocumentID = it.documentID
                getData(it.documentPageID, it.documentID)
            }
            requireView().rcvSearchNoteDocumentDetail.adapter = mAdapterSearchDocument
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo file
     */
    private fun initRecycleViewFileAttachment() {
        try {
            requireView().rcvFileAttachment.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // Opening an attachment depends on its name. A name containing .jpg, .jpeg, .png or
            // .gif after lowercasing (for example "Report.PNG") is downloaded with PRDownloader.
            // Any other name opens in ViewDocumentActivity through openWebViewFile.
            mAdapterFileAttachment = FileAttachmentAdapter(requireContext(), ArrayList()) {
                val mActivity = AMISApplication.mActivity
                val mActivityGetPermission = activity
                // Without permission, the request below (code 1000) is only started. The handler
                // then goes on using AMISApplication.mActivity instead of this fragment's
                // activity.
                val permission = mActivityGetPermission?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    val fileName = it.fileName?.lowercase(Locale.ROOT)
                    val isImage = fileName?.contains(".jpg") == true || fileName?.contains(".jpeg") == true || fileName?.contains(
                        ".png"
                    ) == true || fileName?.contains(".gif") == true
                    // When the fragment has no activity, nothing happens in this granted branch.
                    mActivityGetPermission?.let { activity ->
                        if (!isImage) {
                            openWebViewFile(it)
                        } else {
                            startDownloadFileInProcessComment(
                                it.fileID ?: "",
                                it.fileName ?: "", activity
                            )
                        }
                    }
                } else {
                    // requestPermissions returns at once. The open or download below runs without
                    // waiting for the user's answer.
                    mActivityGetPermission?.let {
                        ActivityCompat.requestPermissions(
                            it, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000
                        )
                    }
                    mActivity?.let { activity ->
                        val fileName = it.fileName?.lowercase(Locale.ROOT)
                        val isImage = fileName?.contains(".jpg") == true || fileName?.contains(".jpeg") == true || fileName?.contains(
                            ".png"
                        ) == true || fileName?.contains(".gif") == true
                        if (!isImage) {
                            openWebViewFile(it)
                        } else {
                            startDownloadFileInProcessComment(
                                it.fileID ?: "",
                                it.fileName ?: "", activity
                            )
                        }
                    }
                }

            }
            requireView().rcvFileAttachment.adapter = mAdapterFileAttachment
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }
    }

    /**
     * Hàm khởi tạo comment
     */
    private fun initRecycleViewComment() {
        try {
            requireView().rcvDocumentComment.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            val activity = requireActivity()
            // Each comment row's delete action goes to deleteComment, which confirms with the user
            // before calling the presenter.
            mAdapterComment = CommentDocumentAdapter(activity, ArrayList()) {
                deleteComment(it)
            }
            requireView().rcvDocumentComment.adapter = mAdapterComment
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }
    }

    /**
     * Hàm khởi tạo recycle view
     */
    private fun initRecycleView() {
        try {
            requireView().rcvNoteDocumentDetail.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // Tapping a child page goes one level deeper: the child is appended to the breadcrumb,
            // the list is scrolled to the end, and the page is loaded through the same
            // reset-and-getData sequence used by the path and search handlers.
            mAdapter = PageDocumentIDAdapter(requireContext(), ArrayList()) {
                mAdapterPath?.listData?.add(it)
                mAdapterPath?.notifyDataSetChanged()
                mAdapterPath?.listData?.size?.minus(1)?.let { it1 ->
                    requireView().rcvDetailDocumentPath.scrollToPosition(
                        it1
                    )
                }
                setViewGoneLoadData()
                mAdapter?.mListData?.clear()
                mPageDocumentID = it.documentPageID
                mDocumentID = it.documentID
                getData(it.documentPageID, it.documentID)
            }
            requireView().rcvNoteDocumentDetail.adapter = mAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo source data mặc định khi không có tài liệu nào
     */
    private fun setFirstDataPathDefault() {
        try {
            // Seeds the breadcrumb with the root entry: page id 0, the title given to newInstance
            // and the document id. Tapping this entry later reloads getData(0, documentId).
            mAdapterPath?.listData?.add(
                PageDocumentObject(
                    0, mDocumentTitle, documentID = mDocumentID
                )
            )
            mAdapterPath?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm gán dữ liệu mặc định khi mới lấy dc data
     */
    private fun setViewGoneLoadData() {
        try {
            // Shows sflNoteDetail and hides every content section. The presenter callbacks or
            // setViewVisibilityOrGone must later show the right sections again, so each reload
            // path calls this first.
            requireView().sflNoteDetail.visibility = View.VISIBLE
            requireView().llDocumentNoData.visibility = View.GONE
            requireView().tvDocumentTitle.visibility = View.GONE
            requireView().llAuthorInfo.visibility = View.GONE
            requireView().tvStatus.visibility = View.GONE
            requireView().vLineDocumentDetail.visibility = View.GONE
            requireView().webViewDocumentDetail.visibility = View.GONE
            requireView().rcvNoteDocumentDetail.visibility = View.GONE
            requireView().llNote.visibility = View.GONE
            requireView().tvChildDocumentView.visibility = View.GONE
            requireView().vLineComment.visibility = View.GONE
            requireView().rcvDocumentComment.visibility = View.GONE
            requireView().lnFileAttachment.visibility = View.GONE

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Kiểm tra hiển thị comment
     */
    private fun checkShowComment() {
        try {
            // A non-null comment list shows the section even when it is empty, so a new comment
            // can be appended there. A null list hides the section.
            if (mPageContentDefault?.comment != null) {
                requireView().rcvDocumentComment.visibility = View.VISIBLE
                requireView().vLineComment.visibility = View.VISIBLE
                // The adapter's list is replaced by the page's own list. Later adds and removes in
                // the comment callbacks therefore change that same list.
                mAdapterComment?.mListComment = mPageContentDefault?.comment ?: ArrayList()
                mAdapterComment?.notifyDataSetChanged()
            } else {
                requireView().rcvDocumentComment.visibility = View.GONE
                requireView().vLineComment.visibility = View.GONE
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm khởi tạo lấy dữ liệu category
     */
    private fun getData(pageDocumentId: Int?, documentId: Int?) {
        try {
            // Starts the load chain. Success calls getPageDocumentIDSuccess, which then requests
            // the page content itself.
            presenter.getPageDocumentID(
                pageDocumentId, documentId
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm validate button gửi comment
     */
    private fun validateButtonSendComment(): Boolean {
        // Returns the enabled state it just set, so the send click can use the same check. Any
        // exception leaves the result false.
        var isEnableButton = false
        try {
            val string = requireView().etComment.text
            // Whitespace-only input counts as empty. For example "   " disables the button and
            // dims it to 0.5 alpha.
            if (string.trim().isEmpty()) {
                requireView().icSendComment.isEnabled = false
                requireView().icSendComment.alpha = 0.5F
            } else {
                requireView().icSendComment.isEnabled = true
                requireView().icSendComment.alpha = 1F
                isEnableButton = true
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
        return isEnableButton
    }

    /**
     * Hàm khởi tạo comment tài liệu
     */
    private fun insertNewComment() {
        try {
            // Sends the text as typed, with no trimming, for the current page. The reply arrives
            // in insertCommentDocumentSuccess.
            presenter.insertCommentDocument(
                CommentDocumentParam(
                    requireView().etComment.text.toString(),
                    mPageDocumentID
                )
            )
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Hàm khởi tạo sự kiện
     */
    private fun initEvents() {
        try {
            // tìm kiếm document detail
            requireView().ivSearchDetail.setOnClickListener { view ->
                MISACommon.disableView(view)
                // Opening search swaps the breadcrumb for the search bar and focuses the field
                // with the keyboard shown.
                requireView().llDetailSearchNote.visibility = View.VISIBLE
                requireView().ivSearchDetail.visibility = View.GONE
                requireView().rcvDetailDocumentPath.visibility = View.GONE
                val et: EditText = requireView().etSearchDetailNote
                MISACommon.showKeyboardWithEditText(et)
            }
            // ánh xạ sự kiện khi nhấc tìm kiếm
            requireView().ivBackDetailSearch.setOnClickListener { view ->
                MISACommon.disableView(view)
                // Closing search undoes the swap, empties the query and rebuilds the page layout
                // from mAdapter and mPageContentDefault, without a new request.
                requireView().llDetailSearchNote.visibility = View.GONE
                requireView().ivSearchDetail.visibility = View.VISIBLE
                requireView().rcvDetailDocumentPath.visibility = View.VISIBLE
                requireView().etSearchDetailNote.setText("")
                requireView().rcvSearchNoteDocumentDetail.visibility = View.GONE
                requireView().sflNoteDetail.visibility = View.GONE
                MISACommon.hideSoftKeyboard(requireActivity())
                setViewVisibilityOrGone()
            }
            // khi click vào danh sách tài liệu con
            requireView().tvChildDocumentView.setOnClickListener {
                // Shows only the child list. The page body, author, attachments and comments are
                // hidden until a reload or setViewVisibilityOrGone brings them back.
                requireView().rcvSearchNoteDocumentDetail.visibility = View.GONE
                requireView().llDocumentNoData.visibility = View.GONE
                requireView().llDocumentSearch.visibility = View.VISIBLE
                requireView().tvDocumentTitle.visibility = View.GONE
                requireView().llAuthorInfo.visibility = View.GONE
                requireView().tvStatus.visibility = View.GONE
                requireView().vLineDocumentDetail.visibility = View.GONE
                requireView().webViewDocumentDetail.visibility = View.GONE
                requireView().rcvNoteDocumentDetail.visibility = View.VISIBLE
                requireView().llNote.visibility = View.GONE
                requireView().tvChildDocumentView.visibility = View.GONE
                requireView().lnFileAttachment.visibility = View.GONE
                requireView().rcvDocumentComment.visibility = View.GONE
                requireView().vLineComment.visibility = View.GONE
            }
            requireView().etSearchDetailNote.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit first shows the loading state. An empty query then restores the
                    // cached page layout, and any other query starts a new search.
                    setViewGoneLoadData()
                    if (s == null || s.isEmpty()) {
                        setViewVisibilityOrGone()
                    } else {
                        requireView().rcvSearchNoteDocumentDetail.visibility = View.VISIBLE
                        // gọi service tìm kiếm
                        mAdapterSearchDocument?.mListData?.clear()
                        mAdapterSearchDocument?.notifyDataSetChanged()
                        // Each keystroke sends its own request scoped to mDocumentID. Results are
                        // applied by searchDocumentByTitleSuccess in whatever order they return.
                        searchDocumentByTitle(s.toString())
                    }
                }
            })
            // Registers an empty handler, so keyboard show and hide change nothing here.
            KeyboardVisibilityEvent.setEventListener(requireActivity()) { }
            // send comment
            requireView().icSendComment.setOnClickListener { view ->
                MISACommon.disableView(view)
                // Checks again on click, because the button may still be enabled from an earlier
                // state.
                if (validateButtonSendComment()) {
                    insertNewComment()
                }

            }
            // enable button send comment
            requireView().etComment.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Keeps the send button in step with the text. This also runs when
                    // insertCommentDocumentSuccess clears the field, which disables the button
                    // again.
                    validateButtonSendComment()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun deleteComment(commentObject: CommentObject?) {
        try {
            // Nothing is sent until the user accepts. Cancel only runs the dialog's default
            // behaviour.
            val dialogMessage =
                DialogMessage.newInstance(null, getString(R.string.delete_request_comment))
            dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    // The full CommentObject is passed along so the success callback can remove
                    // that same instance from the adapter.
                    presenter.deletePageCommentDocument(
                        CommentRemoveParam(
                            commentObject?.documentPageCommentID,
                            commentObject?.documentPageID
                        ), commentObject
                    )
                }

                override fun onClickCancel() {
                    super.onClickCancel()
                }

            })
            val fragmentManager = requireFragmentManager()
            dialogMessage.show(fragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm tìm kiếm document by title
     */
    private fun searchDocumentByTitle(keySearch: String) {
        try {
            // The search covers the whole document tree identified by mDocumentID, not only the
            // current page's children.
            presenter.searchDocumentByTitle(SearchByDocumentObject(mDocumentID, keySearch))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * These loading and message hooks are empty. Loading is shown through sflNoteDetail, and
     * showMessage calls in this class display nothing.
     */
    override fun doneDialogLoading() {
        // Do nothing
    }

    override fun hideDialogLoading() {
        // Do nothing
    }

    override fun showDialogLoading() {
        // Do nothing
    }

    override fun showMessage(msg: String) {
        // Do nothing
    }

    /**
     * Hàm hiển thị nội dung lên web view
     */
    private fun displayData(mPageContent: PageContentObject?) {
        try {
            Pattern.compile("^<img.>$")
            // The body is passed through HtmlCompat and then changed by string replacements.
            // Height attributes with digits are removed, digit width attributes become
            // width="100%", figure tags get a full-width style, and image sources starting with
            // /APIS/ get ServiceRetrofit.baseUrl as a prefix. For example, <img src="/APIS/x.png">
            // becomes <img src="{baseUrl}/APIS/x.png">. A null body throws at !! and goes to
            // handleException.
            val contentHTML: String = HtmlCompat.fromHtml(
                mPageContent?.doc?.bodyContent!!, HtmlCompat.FROM_HTML_MODE_LEGACY
            ).toString().replace("(<img.*)src=\"/(.*>)", "")
                .replace(Regex("height=\"\\d{1,}\""), "")
                .replace(Regex("width=\"\\d{1,}\""), "width=\"100%\"").replace(
                    "<figure class=\"image\">",
                    "<figure class=\"image\" style=\\\"width: 100%; margin: 0;\\\">"
                ).replace(
                    "<img src=\"/APIS/", "<img src=\"" + ServiceRetrofit.baseUrl + "/" + "APIS/"
                ).replace("(<img.+?)src=", "\$1 data-original=")
            // JavaScript is enabled so the jQuery and lazyload scripts loaded from the app's
            // assets in the page head can run.
            requireView().webViewDocumentDetail.settings.javaScriptEnabled = true
            // Wraps the content in a full HTML page with a viewport meta tag and CSS that sizes
            // images, videos and figures to 100% width. The base URL is null, so content paths
            // that were not prefixed above do not resolve against the server.
            requireView().webViewDocumentDetail.loadDataWithBaseURL(
                null, "<!DOCTYPE html>\n" + "<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta charset=\"utf-8\" />\n" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" + "<title>Amis View Image</title>\n" + "<style>\n" + "body {\n" + "font-size: 15px;\n" + "font-family: '-apple-system', 'HelveticaNeue';\n" + "padding: 0px 5px;\n" + "}" + "img {\n" + "width: 100%;\n" + "height: auto;\n" + "}\n" + "video {\n" + "width: 100%;\n" + "height: auto;\n" + "}\n" + ".image {\n" + "width: 100%;\n" + "height: auto;\n" + "margin: 17px 0 0;\n" + "}\n" + "figcaption {\n" + "margin: 17px 0 24px;\n" + "}\n" + "</style>\n" + "<script src=\"file:///android_asset/javascript/jquery.min.js\"></script>\n" + "<script src=\"file:///android_asset/javascript/jquery.lazyload.min.js\"></script>\n" + "<script src=\"file:///android_asset/javascript/jquery.scrollstop.min.js\"></script>\n" +
                        "</head><body><div id=\"divContent\">" +
                        contentHTML +
                        "</div></body></html>", "text/html", "UTF-8", null
            )
            // Installed each time content is displayed. Taps on links inside the body then go to
            // shouldOverrideUrlLoading instead of navigating the WebView.
            requireView().webViewDocumentDetail.webViewClient =
                DocumentLinkWebViewClient(this, requireContext(), iClickLinkConsumer)

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm kiểm tra có nên hiển thị file attachments lên không
     */
    private fun checkShowFileAttachment(documentPageObject: DocumentPageObject?) {
        try {
            // Shows the attachment section only when the page has at least one attachment, and
            // then also hides the no-data block. The adapter's list is taken from
            // mPageContentDefault.
            if (documentPageObject != null && documentPageObject.fileAttachments.size > 0) {
                requireView().lnFileAttachment.visibility = View.VISIBLE
                requireView().llDocumentNoData.visibility = View.GONE
                mAdapterFileAttachment?.mListData =
                    mPageContentDefault?.documentPage?.fileAttachments as ArrayList<FileAttachment>
                mAdapterFileAttachment?.notifyDataSetChanged()
            } else {
                requireView().lnFileAttachment.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun openWebViewFile(fileAttachments: FileAttachment) {
        try {
            // Both branches build the same URLs and start ViewDocumentActivity. The branch without
            // permission first starts a permission request (code 1000) and does not wait for its
            // result.
            if (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The tenant code comes from preferences, with the fallback "test" when none is
                // stored.
                val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
                val url =
                    "" + ServiceRetrofit.baseUrl + "/APIS/DocumentAPI/api/download/file/" + tenantCode + "/11/" + fileAttachments.fileID
                // Wraps the download URL in the Google Docs embedded viewer, so the activity can
                // render the file without a local copy.
                val link = "https://docs.google.com/viewer?embedded=true&url=$url"
                // The activity receives the viewer link, the raw download URL and the
                // FileAttachment itself as extras.
                val intent = Intent(requireActivity(), ViewDocumentActivity::class.java)
                intent.putExtra("LINK_URL", link)
                intent.putExtra("LINK_DOWNLOAD", url)
                intent.putExtra("FILE_DETAIL", fileAttachments)
                Log.e("LINKFILE", link)
                Log.e("LinkDownload", url)
                requireActivity().startActivity(intent)
            } else {
                Objects.requireNonNull(activity)?.let {
                    ActivityCompat.requestPermissions(
                        requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000
                    )
                }
                val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
                val url =
                    "" + ServiceRetrofit.baseUrl + "/APIS/DocumentAPI/api/download/file/" + tenantCode + "/11/" + fileAttachments.fileID
                val link = "https://docs.google.com/viewer?embedded=true&url=$url"
                val intent = Intent(requireActivity(), ViewDocumentActivity::class.java)
                intent.putExtra("LINK_URL", link)
                intent.putExtra("LINK_DOWNLOAD", url)
                intent.putExtra("FILE_DETAIL", fileAttachments)
                requireActivity().startActivity(intent)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm hiển thị nội dung tài liệu
     */
    private fun getDocumentContent(
        pageId: Int?
    ) {
        try {
            // Second step of the load chain. Success is handled by getPageIdSuccess.
            presenter.getPageID(pageId)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm kiểm tra hiển thị view
     */
    private fun setViewVisibilityOrGone() {
        try {
            // Rebuilds the page layout from cached state after search closes. It uses the same
            // empty/non-empty rules as getPageIdSuccess but leaves out its null-content case.
            requireView().sflNoteDetail.visibility = View.GONE
            requireView().rcvSearchNoteDocumentDetail.visibility = View.GONE
            requireView().lnFileAttachment.visibility = View.GONE

            // Case 1: no children and no body. Shows the no-data block, but attachments and
            // comments can still appear through the check calls.
            if (mAdapter?.mListData.isNullOrEmpty() && mPageContentDefault?.doc?.bodyContent.isNullOrEmpty()) {
                requireView().llDocumentNoData.visibility = View.VISIBLE
                requireView().tvDocumentTitle.visibility = View.GONE
                requireView().llAuthorInfo.visibility = View.GONE
                requireView().tvStatus.visibility = View.GONE
                requireView().vLineDocumentDetail.visibility = View.GONE
                requireView().webViewDocumentDetail.visibility = View.GONE
                requireView().rcvNoteDocumentDetail.visibility = View.GONE
                requireView().llNote.visibility = View.GONE
                requireView().vLineComment.visibility = View.GONE
                checkShowFileAttachment(mPageContentDefault?.documentPage)
                checkShowComment()
            } else if (!mAdapter?.mListData.isNullOrEmpty() && mPageContentDefault?.doc?.bodyContent.isNullOrEmpty()) {
                requireView().llDocumentNoData.visibility = View.GONE
                requireView().tvDocumentTitle.visibility = View.GONE
                requireView().llAuthorInfo.visibility = View.GONE
                requireView().tvStatus.visibility = View.GONE
                requireView().vLineDocumentDetail.visibility = View.GONE
                requireView().webViewDocumentDetail.visibility = View.GONE
                requireView().rcvNoteDocumentDetail.visibility = View.VISIBLE
                requireView().llNote.visibility = View.GONE
                requireView().tvChildDocumentView.visibility = View.GONE
                requireView().rcvDocumentComment.visibility = View.GONE
                requireView().vLineComment.visibility = View.GONE
            } else if (mAdapter?.mListData.isNullOrEmpty() && !mPageContentDefault?.doc?.bodyContent.isNullOrEmpty()) {
                requireView().llDocumentNoData.visibility = View.GONE
                requireView().tvDocumentTitle.visibility = View.VISIBLE
                requireView().llAuthorInfo.visibility = View.VISIBLE
                requireView().tvStatus.visibility = View.VISIBLE
                requireView().vLineDocumentDetail.visibility = View.VISIBLE
                requireView().webViewDocumentDetail.visibility = View.VISIBLE
                requireView().rcvNoteDocumentDetail.visibility = View.GONE
                requireView().llNote.visibility = View.VISIBLE
                requireView().tvChildDocumentView.visibility = View.GONE
                setDataForView(mPageContentDefault)
                checkShowFileAttachment(mPageContentDefault?.documentPage)
                checkShowComment()
            } else {
                // Case 4: both children and a body. Shows the body as in case 3 plus
                // tvChildDocumentView, which switches to the child list when tapped.
                requireView().llDocumentNoData.visibility = View.GONE
                requireView().tvDocumentTitle.visibility = View.VISIBLE
                requireView().llAuthorInfo.visibility = View.VISIBLE
                requireView().tvStatus.visibility = View.VISIBLE
                requireView().vLineDocumentDetail.visibility = View.VISIBLE
                requireView().webViewDocumentDetail.visibility = View.VISIBLE
                requireView().rcvNoteDocumentDetail.visibility = View.GONE
                requireView().llNote.visibility = View.VISIBLE
                requireView().tvChildDocumentView.visibility = View.VISIBLE
                setDataForView(mPageContentDefault)
                checkShowFileAttachment(mPageContentDefault?.documentPage)
                checkShowComment()
            }
            // Notifies the child list in every case, so it redraws after the search overlay hid
            // it.
            mAdapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm gắn dữ liệu lên view detail
     */
    private fun setDataForView(mPageContent: PageContentObject?) {
        try {
            // Title and modifier name come straight from the doc. A null doc leaves them empty.
            requireView().tvDocumentTitle.text = mPageContent?.doc?.title
            requireView().tvModifiedName.text = mPageContent?.doc?.modifiedBy

            // The modified date string is parsed to a Calendar and formatted back as dd/MM/yyyy
            // HH:mm.
            requireView().tvModifiedDate.text = DateTimeUtil.convertDateToString(
                DateTimeUtil.convertStringToCalendar(mPageContent?.doc?.modifiedDate)?.time, "dd/MM/yyyy HH:mm"
            )
            // Status 1 picks one label and any other value picks the other. The label and the read
            // count are put into a string resource and rendered with Html.fromHtml, so markup in
            // that resource is applied.
            requireView().tvStatus.text =
                Html.fromHtml(
                    String.format(
                        getString(R.string.note_status_and_read_count),
                        if (mPageContent?.doc?.status == 1) "Phát hành" else "Soạn thảo",
                        mPageContent?.doc?.readCount
                    )
                )
            // The avatar is drawn as text from the modifier's name on the default avatar colour.
            requireView().ivDocumentUserAvatar.setTextAvatar(
                mPageContent?.doc?.modifiedBy, ContextCompat.getColor(
                    requireActivity(), R.color.default_color_avatar
                )
            )
            // Filling the WebView comes last, so a failure in the HTML step does not stop the
            // header fields from being set.
            displayData(mPageContent)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPageDocumentIDSuccess(listData: ArrayList<PageDocumentObject>?) {
        // Replaces the child list for the page just requested, with a null reply treated as empty.
        // The content request is started only after this list is ready, because getPageIdSuccess
        // branches on it.
        try {
            // trước khi cập nhật dữ liệu mới cho adapter phải xoá dl cũ đi
            mAdapter?.mListData?.clear()
            // thêm mảng tiêu đề mới
            mAdapter?.mListData?.addAll(listData ?: ArrayList())
            mAdapter?.notifyDataSetChanged()
            // Uses the field rather than a parameter. Every caller of getData sets mPageDocumentID
            // first (or newInstance did), so the content matches the child list.
            getDocumentContent(mPageDocumentID)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPageIdSuccess(mPageContent: PageContentObject?) {
        try {
            // Cached before branching so that search close and comment display can reuse it later.
            mPageContentDefault = mPageContent
            requireView().sflNoteDetail.visibility = View.GONE
            requireView().llDocumentSearch.visibility = View.VISIBLE
            requireView().rcvSearchNoteDocumentDetail.visibility = View.GONE
            requireView().lnFileAttachment.visibility = View.GONE
            // Null content means the page could not be read. Every section is hidden and a
            // no-permission text is placed in tvNoPermission. llDocumentSearch is hidden only in
            // this case.
            if (mPageContent == null) {
                requireView().llDocumentSearch.visibility = View.GONE
                requireView().llDocumentNoData.visibility = View.VISIBLE
                requireView().tvDocumentTitle.visibility = View.GONE
                requireView().llAuthorInfo.visibility = View.GONE
                requireView().tvStatus.visibility = View.GONE
                requireView().vLineDocumentDetail.visibility = View.GONE
                requireView().webViewDocumentDetail.visibility = View.GONE
                requireView().rcvNoteDocumentDetail.visibility = View.GONE
                requireView().llNote.visibility = View.GONE
                requireView().tvChildDocumentView.visibility = View.GONE
                requireView().rcvDocumentComment.visibility = View.GONE
                requireView().lnFileAttachment.visibility = View.GONE
                requireView().vLineComment.visibility = View.GONE
                // Only the text is set. tvNoPermission's visibility is not changed here.
                requireView().tvNoPermission.text = getString(R.string.document_no_permission)
            } else if ((mAdapter?.mListData.isNullOrEmpty()) && (mPageContent.doc?.bodyContent.isNullOrEmpty())) {
                requireView().llDocumentNoData.visibility = View.VISIBLE
                requireView().tvDocumentTitle.visibility = View.GONE
                requireView().llAuthorInfo.visibility = View.GONE
                requireView().tvStatus.visibility = View.GONE
                requireView().vLineDocumentDetail.visibility = View.GONE
                requireView().webViewDocumentDetail.visibility = View.GONE
                requireView().rcvNoteDocumentDetail.visibility = View.GONE
                requireView().llNote.visibility = View.GONE
                requireView().tvChildDocumentView.visibility = View.GONE
                checkShowFileAttachment(mPageContent.documentPage)
                checkShowComment()
            } else if (!mAdapter?.mListData.isNullOrEmpty() && mPageContent.doc?.bodyContent.isNullOrEmpty()) {
                requireView().llDocumentNoData.visibility = View.GONE
                requireView().tvDocumentTitle.visibility = View.GONE
                requireView().llAuthorInfo.visibility = View.GONE
                requireView().tvStatus.visibility = View.GONE
                requireView().vLineDocumentDetail.visibility = View.GONE
                requireView().webViewDocumentDetail.visibility = View.GONE
                requireView().rcvNoteDocumentDetail.visibility = View.VISIBLE
                requireView().llNote.visibility = View.GONE
                requireView().tvChildDocumentView.visibility = View.GONE
                requireView().rcvDocumentComment.visibility = View.GONE
                requireView().vLineComment.visibility = View.GONE
            } else if ((mAdapter?.mListData.isNullOrEmpty()) && !(mPageContent.doc?.bodyContent.isNullOrEmpty())) {
                requireView().llDocumentNoData.visibility = View.GONE
                requireView().tvDocumentTitle.visibility = View.VISIBLE
                requireView().llAuthorInfo.visibility = View.VISIBLE
                requireView().tvStatus.visibility = View.VISIBLE
                requireView().vLineDocumentDetail.visibility = View.VISIBLE
                requireView().webViewDocumentDetail.visibility = View.VISIBLE
                requireView().rcvNoteDocumentDetail.visibility = View.GONE
                requireView().llNote.visibility = View.VISIBLE
                requireView().tvChildDocumentView.visibility = View.GONE
                setDataForView(mPageContent)
                checkShowFileAttachment(mPageContent.documentPage)
                checkShowComment()
            } else {
                // With both children and a body, the body is shown together with the
                // tvChildDocumentView entry.
                requireView().llDocumentNoData.visibility = View.GONE
                requireView().tvDocumentTitle.visibility = View.VISIBLE
                requireView().llAuthorInfo.visibility = View.VISIBLE
                requireView().tvStatus.visibility = View.VISIBLE
                requireView().vLineDocumentDetail.visibility = View.VISIBLE
                requireView().webViewDocumentDetail.visibility = View.VISIBLE
                requireView().rcvNoteDocumentDetail.visibility = View.GONE
                requireView().llNote.visibility = View.VISIBLE
                requireView().tvChildDocumentView.visibility = View.VISIBLE
                setDataForView(mPageContent)
                checkShowFileAttachment(mPageContent.documentPage)
                checkShowComment()
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Only forwards to the base class loading indicators.
     */
    override fun showShimer() {
        super.showShimer()
    }

    override fun hideShimer() {
        super.hideShimer()
    }

    override fun searchDocumentByTitleSuccess(mListSearchResult: ArrayList<PageDocumentObject>?) {
        try {
            // Results always replace the previous list. An empty or null reply shows the no-data
            // block, and anything else shows the results list.
            mAdapterSearchDocument?.mListData?.clear()
            mAdapterSearchDocument?.mListData?.addAll(mListSearchResult ?: ArrayList())
            if (mListSearchResult.isNullOrEmpty()) {
                setViewGoneLoadData()
                requireView().llDocumentNoData.visibility = View.VISIBLE
            } else {
                setViewGoneLoadData()
                // hiển thị dữ liệu khi có dữ liệu kết quả
                requireView().rcvSearchNoteDocumentDetail.visibility = View.VISIBLE
            }
            mAdapterSearchDocument?.notifyDataSetChanged()
            // Hides sflNoteDetail, which setViewGoneLoadData showed when typing started.
            requireView().sflNoteDetail.visibility = View.GONE
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun insertCommentDocumentSuccess(comment: CommentObject?) {
        try {
            // A null reply keeps the typed text and adds nothing. On success the field is cleared,
            // which also disables the send button through the comment watcher.
            if (comment != null) {
                requireView().etComment.setText("")
                // Appends to the list shared with mPageContentDefault, so the new comment stays if
                // the layout is rebuilt from the cache.
                mAdapterComment?.mListComment?.add(comment)
                mAdapterComment?.notifyDataSetChanged()
            } else {
                showMessage(getString(R.string.ApplicationError))
            }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun deletePageCommentDocumentSuccess(
        comment: CommentObject?, commentRemove: CommentObject?
    ) {
        try {
            // The returned comment is only checked for non-null. The instance removed is the one
            // passed into deleteComment, matched by equals on the shared list.
            if (comment != null) {
                mAdapterComment?.mListComment?.remove(commentRemove)
                mAdapterComment?.notifyDataSetChanged()
            } else {
                showMessage(getString(R.string.ApplicationError))
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Class click link
     */
    class DocumentLinkWebViewClient constructor(
        bottomSheet: DocumentDetailBottomSheet, val context: Context, val clickLinkConsumer: IClickLinkConsumer
    ) : WebViewClient() {

        fun loadUrlOrOpenExternal(url: String, view: WebView) {
            if (url.contains("http://") || url.contains("https://")) {
                val defaultBrowserIntent = Intent(Intent.ACTION_VIEW)
                defaultBrowserIntent.setDataAndType(Uri.parse(url), "text/html")
                try {
                    view.context.startActivity(defaultBrowserIntent)
                } catch (ex: ActivityNotFoundException) {
                    // do_nothing
                }
            } else {
                view.loadUrl(url)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val patternViewDocumentDetailWithPageId = Regex(".+" + ServiceRetrofit.baseUrl.replace("https://", "") + "/Notes/([\\d]+)\\?pageid=([\\d]+)")
            val patternViewPostDetail = Regex(".+" + ServiceRetrofit.baseUrl.replace("https://", "") + "/newsfeed/.+")
            val patternGroupCommentWithGroupId = Regex(".+" + ServiceRetrofit.baseUrl.replace("https://", "") + "/newsfeed/group-detail\\?GroupID=([\\d]+)$")
            val patternPostGroupCommentWithPostId = Regex(".+" + ServiceRetrofit.baseUrl.replace("https://", "") + "/newsfeed/group-detail\\?(GroupID=.+)")
            val patternPostCommentWithPostId = Regex(".+" + ServiceRetrofit.baseUrl.replace("https://", "") + "/newsfeed/news-detail/([\\d]+).+")
            // A document link opens a new DocumentDetailBottomSheet for the parsed document and
            // page, with an empty title, on top of the current one.
            if (patternViewDocumentDetailWithPageId.matches(url)) {
                val documentId = patternViewDocumentDetailWithPageId.matchEntire(url)?.groups?.get(1)?.value
                val pageId = patternViewDocumentDetailWithPageId.matchEntire(url)?.groups?.get(2)?.value
                // Requires the stored context to be a BaseActivity, because the new sheet is shown
                // through its supportFragmentManager.
                DocumentDetailBottomSheet.newInstance(documentId?.toInt(), pageId?.toInt(), "", clickLinkConsumer)
                    .show((context as BaseActivity<*>).supportFragmentManager, "")
            } else if (patternViewPostDetail.matches(url)) {
                // Checked before the group-post pattern because both match group-detail. This one
                // needs the URL to end right after the numeric GroupID, for example
                // "...group-detail?GroupID=5" gives toGroupDetail(5).
                if (patternGroupCommentWithGroupId.matches(url)) {//if comment object link
                    val objectIdForParse = patternGroupCommentWithGroupId.matchEntire(url)?.groups?.get(1)?.value
                    clickLinkConsumer.toGroupDetail(objectIdForParse?.toInt() ?: 0)
                } else if (patternPostGroupCommentWithPostId.matches(url)) {//if comment object in group link
                    // Stays 0 unless a postID parameter is found. Example: "GroupID=5&postID=9" is
                    // split on &, and "postID=9" gives toPostDetail(9, true).
                    var postId = 0
                    val parameters = patternPostGroupCommentWithPostId.matchEntire(url)?.groups?.get(1)?.value
                    if (parameters != null) {
                        // Both names must appear in the captured query. Otherwise the post id
                        // stays 0 and the consumer is still called.
                        if (parameters.contains("postID") && parameters.contains("GroupID")) {
                            // only the first postID parameter is used
                            for (parameter in parameters.split("&")) {
                                if (parameter.contains("postID")) {
                                    val parameterPostId = Regex("postID=([\\d]+)").matchEntire(parameter)?.groups?.get(1)?.value
                                    if (parameterPostId != null) {
                                        postId = Integer.parseInt(parameterPostId)
                                    }
                                    break
                                }
                            }
                        }
                    }
                    // true marks the post as being inside a group.
                    clickLinkConsumer.toPostDetail(postId, true)
                } else if (patternPostCommentWithPostId.matches(url)) {//if comment object in news feed link
                    // Example: "...newsfeed/news-detail/77?x=1" captures 77. The pattern needs at
                    // least one character after the digits.
                    val postId: String? = patternPostCommentWithPostId.matchEntire(url)?.groups?.get(1)?.value
                    clickLinkConsumer.toPostDetail(
                        if (postId == null) 0 else Integer.parseInt(
                            postId
                        ), false
                    )
                } else {
                    // Fallback for feed links that carry postID anywhere in the query, for example
                    // "...newsfeed/x?a=1&postID=42". The URL is split on ? and &, and the first
                    // postID entry gives 42.
                    val patternPostComment = Regex("postID=([\\d+])")
                    if (patternPostComment.containsMatchIn(url)) {
                        val parameters = url.split(Regex("[?&]"))
                        var postId = 0
                        // only the first postID parameter is used
                        for (parameter in parameters) {
                            if (parameter.contains("postID")) {
                                val parameterPostId = Regex("postID=([\\d]+)").matchEntire(parameter)?.groups?.get(1)?.value
                                if (parameterPostId != null) {
                                    postId = Integer.parseInt(parameterPostId)
                                }
                                break
                            }
                        }
                        clickLinkConsumer.toPostDetail(postId, false)
                    } else {
                        // Feed links without a post id are handled like any other link.
                        loadUrlOrOpenExternal(url, view)
                    }
                }
            } else {
                loadUrlOrOpenExternal(url, view)
            }
            // Always returns true, so the WebView never navigates on its own. Every URL is handled
            // by one of the branches above.
            return true
        }
    }

    companion object {

        /**
         * Stores the arguments directly in fields before the sheet is shown. initView reads
         * mDocumentID, mDocumentTitle and mPageDocumentID to build the root crumb and start the
         * first load.
         */
        fun newInstance(
            documentID: Int?, pageDocumentId: Int?, documentTitle: String?,
            iClickLinkConsumer: IClickLinkConsumer
        ): DocumentDetailBottomSheet {
            val fragment = DocumentDetailBottomSheet()
            fragment.mDocumentID = documentID
            fragment.mDocumentTitle = documentTitle
            fragment.mPageDocumentID = pageDocumentId
            fragment.iClickLinkConsumer = iClickLinkConsumer
            return fragment
        }
    }

    /**
     * Set in onViewCreated. Any helper called before that throws, and its try/catch passes the
     * error to handleException.
     */
    private lateinit var presenter: DocumentDetailBottomPresenter

    /**
     * Must be set through newInstance before the view shows content, because displayData passes it
     * to DocumentLinkWebViewClient.
     */
    lateinit var iClickLinkConsumer: IClickLinkConsumer

    /**
     * Downloads an attachment with PRDownloader into MISACommon.getRootDirPath(activity). The id
     * is used as the server file name, with the tenant code from preferences (fallback "test").
     */
    fun startDownloadFileInProcessComment(id: String, fileName: String, activity: Activity) {
        try {
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            // Keeps only the last path segment. For example "a/b/photo.png" is saved as
            // "photo.png".
            val localFileName = File(fileName).name
            val downloadId = PRDownloader.download(
                ServiceRetrofit.baseUrl + "/APIS/DocumentAPI/api//File?tenantCode=" + tenantCode + "&storageType=11&fileName=" + id,
                MISACommon.getRootDirPath(activity),
                localFileName
            ) .build()
            // The dialog gets a cancel action bound to this request, so cancelling from the dialog
            // can act on this download.
            val dialogDownloadFile = DialogDownloadFile(CancelDownloadAction(downloadId))
            // The progress dialog is shown when the download starts or resumes. The pause, cancel
            // and progress hooks only log. Completion and errors go to the CommentDownloadListener
            // passed to start.
            downloadId.setOnStartOrResumeListener {
                try {
                    Log.d("tdcong", "setOnStartOrResumeListener")
                    dialogDownloadFile.show(requireActivity().supportFragmentManager)
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }

            }.setOnPauseListener {
                Log.d("tdcong", "setOnPauseListener")
            }.setOnCancelListener {
                Log.d("tdcong", "setOnCancelListener")
            }.setOnProgressListener { progress: Progress? ->
                Log.d("tdcong", "setOnProgressListener")
            }.start(CommentDownloadListener(dialogDownloadFile,activity,localFileName))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
