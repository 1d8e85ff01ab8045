/*
 * Shows an attached document in a web view and lets the user download it. initView reads the
 * intent extras into three nullable fields, wires the back and download buttons, sets the title,
 * and loads the detail URL with JavaScript enabled. Pressing download builds a PRDownloader
 * request into the app root directory, naming the file by its ID. A cancellable dialog is shown
 * once the download starts, and one second after completion the dialog closes and the saved file
 * opens through a viewer intent. Each step catches its exceptions and hands them to the shared
 * exception handler.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.detaildocuments

import android.os.Handler
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import kotlinx.android.synthetic.main.view_detail_documents_fragment.*
import java.io.File

class ViewDocumentActivity : BaseActivity<ViewDetailDocumentsPresenter>(),
    IViewDetailDocumentsContract.IViewDetailDocumentsView {
    /**
     * Attachment passed in under FILE_DETAIL; it supplies the title and the download file name,
     * and stays null when the extra is absent.
     */
    private var itemFile: FileAttachment? = null
    private var linkDetailFile: String? = null
    private var linkDownloadFile: String? = null


    companion object {
        const val FILE_DETAIL = "FILE_DETAIL"
        const val LINK_URL = "LINK_URL"
        const val LINK_DOWNLOAD = "LINK_DOWNLOAD"

    }

    /**
     *Get data
     *
     */
    private fun getExtrasData() {
        try {
            // A missing extra gives null, but an extra of another type makes the cast throw; the
            // catch below then reports it, and the two link fields stay null.
            itemFile = intent.getSerializableExtra(FILE_DETAIL) as FileAttachment?
            linkDetailFile = intent.getStringExtra(LINK_URL)
            linkDownloadFile = intent.getStringExtra(LINK_DOWNLOAD)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.black)
            // The extras must be read before the title and URL below, because those steps read
            // these fields.
            getExtrasData()
            initListener()
            tvTitleFile.text = itemFile?.fileName
            frameDetailFile.settings.javaScriptEnabled = true
            // No page is loaded when LINK_URL was absent.
            linkDetailFile?.apply {
                frameDetailFile.loadUrl(this)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ViewDetailDocumentsPresenter =
        ViewDetailDocumentsPresenter(this, compositeDisposable)

    override fun getLayoutID(): Int = R.layout.view_detail_documents_fragment

    /**
     *Lang nghe su kien click nut back va nut download
     *
     */
    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                finish()
            }
            ivDownload.setOnClickListener {
                startDownloadFile(linkDownloadFile, itemFile)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     *Hien thi dialog dang download file
     *
     */
    private fun startDownloadFile(linkDownloadFile: String?, item: FileAttachment?) {
        try {
            // The attachment ID is preferred, with the file ID as the fallback; the chosen value
            // is also the name of the saved file.
            val fileId = item?.attachmentID ?: item?.fileID
            val request =
                PRDownloader.download(
                    linkDownloadFile,
                    MISACommon.getRootDirPath(applicationContext),
                    fileId
                )
                    .build()
            Log.e("LINKDOWNLOAD", linkDownloadFile ?: "")
            // The dialog gets a cancel action bound to this request, so cancelling from the dialog
            // stops this download.
            val dialogDownload = DialogDownloadFile(CancelDownloadAction(request))
            // The dialog is shown from the start-or-resume callback, so it appears only once the
            // download actually begins.
            request.setOnStartOrResumeListener {
                dialogDownload.show(supportFragmentManager)
            }.setOnPauseListener {
            }.setOnCancelListener {
            }.setOnProgressListener {
            }.start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    val handler = Handler()
                    handler.postDelayed({

                        dialogDownload.dismiss()
                        // Rebuilds the path the request saved to, which is the root directory plus
                        // the file ID, so the viewer opens the downloaded file.
                        val file = File(
                            MISACommon.getRootDirPath(applicationContext) + "/" + fileId
                        )
                        startActivity(
                            MISACommon.getIntentViewFile(
                                applicationContext,
                                file
                            )
                        )
                    }, 1000)
                }

                override fun onError(error: com.downloader.Error) {
                    // On error the dialog only closes; the user is shown nothing else.
                    dialogDownload.dismiss()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
