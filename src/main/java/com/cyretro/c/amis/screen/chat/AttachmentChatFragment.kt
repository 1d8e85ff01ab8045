/*
 * Shows a conversation's shared files as a vertical list, or its images as a three-column grid,
 * loading them page by page from the chat service. initView calls initData, which picks the layout
 * manager and view holder from isAttachment, attaches scroll paging and loads the first page. Each
 * successful response is appended to items, the list the adapter also holds, and switches the
 * no-data panel on or off. Tapping a file, or the download action in the image preview, fetches a
 * download token, downloads the file with PRDownloader and opens it with a view intent. pageIndex
 * and isLoadMore are shared between the response handler and the scroll listener, and conversation
 * must be set through newInstance before the view is created.
 */
package com.cyretro.c.amis.screen.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.AttachmentChatEntity
import com.cyretro.c.amis.screen.chat.entity.CustomParam
import com.cyretro.c.amis.screen.chat.entity.ETypeAttachmentChat
import com.cyretro.c.amis.screen.chat.entity.PagingAttachmentParam
import com.cyretro.c.amis.screen.chat.holder.AttachmentViewHolder
import com.cyretro.c.amis.screen.chat.holder.ImageChatViewHolder
import com.cyretro.c.amis.services.ServiceRetrofit
import com.stfalcon.frescoimageviewer.ImageViewer
import com.milatro.messaging.Conversation
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class AttachmentChatFragment : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    override var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = false
    var conversation: Conversation? = null
    /**
     * A null value picks image mode, as false does, because only a value equal to true selects the
     * attachment list.
     */
    var isAttachment: Boolean? = null
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * This is the same list instance that initData hands to adapter.items, so addAll followed by
     * notifyDataSetChanged shows new rows without assigning the list again.
     */
    var items: ArrayList<AttachmentChatEntity> = arrayListOf()
    /**
     * The page number sent with each request starts at 1 and advances only after a full page
     * arrives.
     */
    var pageIndex = 1
    /**
     * True while another page may exist. The response handler sets it, and the scroll listener
     * reads and clears it.
     */
    var isLoadMore = false
    /**
     * These three values are scratch values that the scroll listener overwrites on every scroll
     * event.
     */
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0
    /**
     * The dialog is created on first use and reused after that.
     */
    var showDialogLoading: CustomProgressDialog? = null

    /**
     * Sends one request for the current page. conversation!! throws if no conversation was set,
     * and the catch below then only prints the exception.
     */
    private fun getAttachmentChat() {
        try {
            val customParam = CustomParam()
            customParam.conv_ID = conversation!!.id
            // ATTACHMENT is sent only when isAttachment is true; otherwise IMAGE is sent.
            customParam.type = if (isAttachment == true) ETypeAttachmentChat.ATTACHMENT.value else ETypeAttachmentChat.IMAGE.value
            val pagingAttachmentParam = PagingAttachmentParam()
            pagingAttachmentParam.customParam = customParam
            pagingAttachmentParam.pageIndex = pageIndex
            // The network call runs on the io scheduler, and results are delivered on the main
            // thread, so onNext can touch views.
            ServiceRetrofit.newInstance().getListAttachmentChat(pagingAttachmentParam)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object :
                    Observer<BaseAppResponse<BaseListResponse<AttachmentChatEntity>>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is kept in compositeDisposable, the same container
                        // getPresenter passes to the presenter.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: BaseAppResponse<BaseListResponse<AttachmentChatEntity>>) {
                        // The response can arrive after the view is gone, and requireView below
                        // would then throw.
                        if (view == null) return
                        if (t.success) {
                            // The elvis binds tighter than >=, so a missing page counts as 0. A
                            // page of 20 items sets the flag and moves pageIndex from 1 to 2; a
                            // page of 7 clears it and paging stops.
                            isLoadMore = t.data?.pageData?.size ?: 0 >= 20
                            if (isLoadMore) {
                                pageIndex += 1
                            }
                            // Pages are appended in arrival order, never replaced.
                            t.data?.pageData?.let { items.addAll(it) }
                            adapter.notifyDataSetChanged()
                            if (items.isNotEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.lnNoData).gone()
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.lnNoData).visible()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // pageIndex is left unchanged, so the next scroll to the end asks for the
                        // same page again.
                        isLoadMore = true
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the server for a download token for the entity's fileID. Only a successful reply goes
     * on to viewFileRemote; errors are dropped, and no dialog is shown until the download starts.
     */
    private fun getTokenDownloadFile(entity: AttachmentChatEntity?) {
        try {
            ServiceRetrofit.newInstance().getTokenDownloadFileChat(entity?.fileID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<String>> {
                    override fun onNext(t: BaseAppResponse<String>) {
                        if (t.success) {
                            viewFileRemote(entity, t.data)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Needs the view to exist because it uses requireView. Both layout managers are built, but
     * only the one matching isAttachment is attached, and the scroll listener reads that same one.
     */
    private fun initData() {
        try {
            val linearLayoutManager = LinearLayoutManager(context)
            val gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            if (isAttachment == true) {
                requireView().findViewById<RecyclerView>(R.id.rcvData)
                    .layoutManager = linearLayoutManager
                val attachmentViewHolder = AttachmentViewHolder()
                // A tapped file row goes straight to the token request and the download.
                attachmentViewHolder.consumer = { getTokenDownloadFile(it) }
                adapter.register<AttachmentChatEntity>(attachmentViewHolder)
                adapter.items = items
            } else {
                requireView().findViewById<RecyclerView>(R.id.rcvData)
                    .layoutManager = gridLayoutManager
                val imageViewHolder = ImageChatViewHolder()
                // A tapped image opens the full-screen preview instead of downloading.
                imageViewHolder.consumer = { displayImage(context, it) }
                adapter.register<AttachmentChatEntity>(imageViewHolder)
                adapter.items = items
            }
            // Scroll-driven paging is attached to both lists.
                requireView().findViewById<RecyclerView>(R.id.rcvData)
                    .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            when {
                                isAttachment == true -> {
                                    visibleItemCount = linearLayoutManager.childCount
                                    totalItemCount = linearLayoutManager.itemCount
                                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition()
                                }
                                else -> {
                                    visibleItemCount = gridLayoutManager.childCount
                                    totalItemCount = gridLayoutManager.itemCount
                                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition()
                                }
                            }
                            // Loading is triggered when the last item is on screen. For example,
                            // with 8 children visible, the first visible at position 12 and 20
                            // items in total, 8 + 12 >= 20 loads the next page.
                            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                if (isLoadMore) {
                                    // The flag is cleared before the request so further scroll
                                    // events don't send the same page twice. A successful response
                                    // with a full page, or a failed request, sets it again.
                                    isLoadMore = false
                                    getAttachmentChat()
                                }
                            }
                        }
                    })
            // The adapter is attached after the listener, then the first page is requested, which
            // sets isLoadMore for later scrolls.
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
            getAttachmentChat()

        } catch (e: Exception) {
            com.cyretro.c.amis.common.MISACommon.handleException(e)
        }

    }

    /**
     * Opens a one-image viewer for the attachment's preview link, so the start position is 0. The
     * overlay's download action reuses the token and download path.
     */
    private fun displayImage(context: Context?, attachment: AttachmentChatEntity?) {
        try {
            context?.let {
                val listImages: MutableList<String> = ArrayList()
                listImages.add(MISACommon.getLinkImagePreview(attachment?.fileID))
                // The keyboard is hidden before the viewer covers the screen.
                com.cyretro.c.amis.common.MISACommon.hideKeyBoard(it)
                val overlayView = OverlayPreview(it)
                overlayView.setShowBottom()
                val hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(it.resources)
                val viewer = ImageViewer.Builder(it, listImages)
                    .setOverlayView(overlayView)
                    .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                    .hideStatusBar(false)
                    .setStartPosition(0)
                    .show()
                // The overlay's cancel button dismisses this viewer through
                // ImageViewerCancelListener.
                overlayView.setOnClickCancel(ImageViewerCancelListener(viewer))
                overlayView.downloadConsumer = { getTokenDownloadFile(attachment) }
            }
        } catch (e: Exception) {
            com.cyretro.c.amis.common.MISACommon.handleException(e)
        }
    }

    /**
     * When storage write permission is already granted, the download starts directly; otherwise
     * permission is requested with request code 1000.
     */
    private fun viewFileRemote(item: AttachmentChatEntity?, token: String?) {
        try {
            if (activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload(token, item)
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1000
                )
                startDownload(token, item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Downloads from baseUrl plus the Download path plus the token into the root directory, using
     * the fileID as the file name. The session header value is read through getStringDecrypt.
     */
    private fun startDownload(token: String?, item: AttachmentChatEntity?) {
        try {
            val fileId = item?.fileID
            val url = ServiceRetrofit.baseUrl + "/APIS/MessengerAPI/api/Download/" + token
            val dirPath: String? = activity?.let { com.cyretro.c.amis.common.MISACommon.getRootDirPath(it) }
            PRDownloader.download(url, dirPath, fileId)
                .setHeader("x-sessionid", com.cyretro.c.amis.common.MISACommon.getStringDecrypt("COOKIE"))
                .build()
                .setOnStartOrResumeListener { showDialogLoading() }
                .setOnPauseListener { }
                .setOnCancelListener { }
                .setOnProgressListener { }
                .start(object : OnDownloadListener {
                    // Rebuilds the same path the download wrote to (root dir + "/" + fileId) and
                    // opens that file with the intent from getIntentViewFile.
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        val filePath =
                            StringBuilder().append(activity?.let { com.cyretro.c.amis.common.MISACommon.getRootDirPath(it) })
                                .append("/").append(fileId).toString()
                        val downloadedFile = File(filePath)
                        val intent: Intent? = activity?.let {
                            com.cyretro.c.amis.common.MISACommon.getIntentViewFile(
                                it, downloadedFile
                            )
                        }
                        startActivity(intent)
                    }

                    override fun onError(error: com.downloader.Error) {
                        // A failed download only closes the loading dialog; nothing is opened.
                        hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            com.cyretro.c.amis.common.MISACommon.handleException(ex)
        }
    }

    /**
     * This is the entry point from BaseFragment once the view exists.
     */
    override fun initView(view: View) {
        initData()
    }

    // The chat screens are no BaseActivity (mActivity stays unset): the loading dialog is this fragment's own.
    override fun showDialogLoading() {
        // Without an attached activity, no dialog is shown.
        val screen = activity ?: return
        // Repeated starts or resumes show the single cached dialog instead of stacking new ones.
        if (showDialogLoading == null) showDialogLoading = com.cyretro.c.amis.common.MISACommon.showProgressDialog(screen)
        showDialogLoading?.show()
    }

    override fun hideDialogLoading() {
        showDialogLoading?.dismiss()
    }

    /**
     * The presenter receives this fragment as its view and the shared compositeDisposable.
     */
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_attachmnet_chat

    companion object {
        /**
         * With the default isAttachment of false, the fragment shows the image grid.
         */
        fun newInstance(
            conversation: Conversation? = null,
            isAttachment: Boolean = false
        ): AttachmentChatFragment {
            val fragment = AttachmentChatFragment()
            fragment.conversation = conversation
            fragment.isAttachment = isAttachment
            return fragment
        }
    }
}
