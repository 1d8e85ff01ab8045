/*
 * Shows one remote timekeeping record and lets the approver act on it or change who approves it.
 * The record covers the sender, status, shift, check time, Wi-Fi name, GPS map snapshot, QR code
 * name and attached documents. After a 300 ms delay, initView asks the presenter for the working
 * shift, and only then does getData fetch the record, store it in timeKeepRemoteEntity and rebuild
 * the screen through bindView and initRecyclerview. Clicking an image attachment opens a
 * full-screen viewer; other files first get a download token from the presenter, which calls back
 * onSuccessToken, and then startDownload saves and opens the file. Changing the approver takes
 * three steps: edit mode from the option popup, a choice in ChooseAuthenticatorFragment, then
 * Save, which sends the update and pops the screen.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonObject
import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.c.amis.data.entities.timekeepremote.FileMimeTypeEnum
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.UpdateFieldParam
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.data.param.UpdateApproverTimeKeepingParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseauthenticator.ChooseAuthenticatorFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.viewholder.DocumentRemoteViewHolder
import com.cyretro.c.amis.services.ServiceRetrofit
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import com.stfalcon.frescoimageviewer.ImageViewer
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * Holds the record and the UI state as plain fields. bindView and validateViewWithEditMode read
 * these fields each time they run, so the fields must be set before those methods are called.
 */
class DetailAttachmentFragment : BaseFragment<DetailAttachmentPresenter>(), IDetailAttachmentContact.IDetailAttachmentView {

    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Replaced wholesale by getData on each successful fetch. Every bind method reads it with safe
     * calls, so a null record hides or blanks the sections.
     */
    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null
    var workingShift: WorkingShift? = null
    var showSender: Boolean = false
    var fromHistoryTimeSheet = false
    /**
     * Invoked before popping after Save, whether or not an update was sent, so the opener can
     * refresh.
     */
    var consumerReload: (() -> Unit)? = null
    /**
     * Last document clicked in the list. onSuccessToken downloads this one, so it must be set
     * before the presenter returns a token.
     */
    var item: DocumentRemote? = null
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * Approver picked in ChooseAuthenticatorFragment; it stays local until Save sends it.
     */
    var authenticator: AttendanceEmployee? = null
    /**
     * Turned on only by the option popup. It gates the authenticator chooser and shows Save in
     * place of the option icon.
     */
    var isEdit: Boolean = false
    var captureImageFile: File? = null
    /**
     * Only when true can the approve/reject bar appear; when true, the option icon stays hidden
     * outside edit mode.
     */
    var toMe = true

    companion object {
        /**
         * Copies the arguments onto the fields that initView and the bind methods read. toMe
         * defaults to true and fromHistoryTimeSheet to false.
         */
        fun newInstance(
            toMe: Boolean = true,
            showSender: Boolean,
            timeKeepRemoteEntity: TimeKeepRemoteEntity? = null,
            fromHistoryTimeSheet: Boolean = false,
            consumerReload: (() -> Unit)? = null
        ): DetailAttachmentFragment {
            val fragment = DetailAttachmentFragment()
            fragment.timeKeepRemoteEntity = timeKeepRemoteEntity
            fragment.showSender = showSender
            fragment.fromHistoryTimeSheet = fromHistoryTimeSheet
            fragment.toMe = toMe
            fragment.consumerReload = consumerReload
            return fragment
        }
    }

    /**
     * Bind sender
     *
     */
    private fun bindSender() {
        try {
            // With showSender off, the sender row is hidden and nothing else is bound.
            if (showSender) {
                view?.findViewById<RelativeLayout>(R.id.rlSender)?.visibility = View.VISIBLE
                view?.findViewById<AvatarView>(R.id.av)?.setAvatarCAndBFromId(timeKeepRemoteEntity?.employeeID)
                view?.findViewById<TextView>(R.id.tvSenderName)?.text = timeKeepRemoteEntity?.employeeName
                // A null organizationUnitName shows as an empty field.
                view?.findViewById<TextView>(R.id.tvSenderJobPosition)?.text =
                        timeKeepRemoteEntity?.organizationUnitName?.toString() ?: ""
                return
            }

            view?.findViewById<RelativeLayout>(R.id.rlSender)?.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Bind status
     *
     */
    private fun bindStatus(status: Int?) {
        try {
            // Status 1, 2 and 3 map to the waiting, approved and rejected text with blue, green
            // and red colours. Any other value, including null, gets the waiting text but no
            // colour change.
            when (status) {
                1 -> {
                    view?.findViewById<TextView>(R.id.tvStatus)?.text = getString(R.string.waiting_approve)
                    view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(mActivity.resources.getColor(R.color.color_text_blue))
                    view?.findViewById<RelativeLayout>(R.id.rlStatus)
                        ?.setBackgroundColor(mActivity.resources.getColor(R.color.color_blue_background))
                }
                2 -> {
                    view?.findViewById<TextView>(R.id.tvStatus)?.text = getString(R.string.approved)
                    view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(mActivity.resources.getColor(R.color.color_text_green))
                    view?.findViewById<RelativeLayout>(R.id.rlStatus)
                        ?.setBackgroundColor(mActivity.resources.getColor(R.color.color_green_background))
                }
                3 -> {
                    view?.findViewById<TextView>(R.id.tvStatus)?.text = getString(R.string.rejected)
                    view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(mActivity.resources.getColor(R.color.color_text_red))
                    view?.findViewById<RelativeLayout>(R.id.rlStatus)
                        ?.setBackgroundColor(mActivity.resources.getColor(R.color.color_red_background))
                }
                else -> {
                    view?.findViewById<TextView>(R.id.tvStatus)?.text = getString(R.string.waiting_approve)
                }
            }

            // For any code other than the three known ones, the whole status row is hidden.
            if (status == 1 || status == 2 || status == 3) {
                view?.findViewById<RelativeLayout>(R.id.rlStatus)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlStatus)?.visibility = View.GONE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Bind view
     *
     */
    private fun bindView() {
        /// Set buttons
        view?.findViewById<LinearLayout>(R.id.lnBottom)?.visibility = if (toMe && timeKeepRemoteEntity?.approvalToID != null && timeKeepRemoteEntity?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE

        // The bar holding these buttons was shown just above only when toMe is set and
        // approvalToID equals the signed-in user's employeeID. Approve sends code 2 and reject
        // sends code 3 for this single record. The presenter's callback re-runs getData so the new
        // status is rebound.
        view?.findViewById<LinearLayout>(R.id.lnApprove)?.setOnClickListener {
            MISACommon.disableView(it)
            mPresenter.approveOrReject(
                2,
                arrayListOf(timeKeepRemoteEntity!!)
            ) { getData() }
        }
        view?.findViewById<LinearLayout>(R.id.lnReject)?.setOnClickListener {
            MISACommon.disableView(it)
            mPresenter.approveOrReject(
                3,
                arrayListOf(timeKeepRemoteEntity!!)
            ) { getData() }
        }

        // Only the action that changes the current state is offered: an approved record (2) shows
        // only Reject, and a rejected one (3) only Approve. Pending or unknown codes show both
        // buttons.
        when (timeKeepRemoteEntity?.status) {
            1 -> {
                view?.findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE
            }
            2 -> {
                view?.findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE
            }
            3 -> {
                view?.findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.GONE
            }
            else -> {
                view?.findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE
            }
        }

        /// Bind wifi
        view?.findViewById<RelativeLayout>(R.id.rlNameWifi)?.visibility =
            if (timeKeepRemoteEntity?.wifiName.isNullOrEmpty()) View.GONE else View.VISIBLE
        view?.findViewById<TextView>(R.id.tvNameWifi)?.text = timeKeepRemoteEntity?.wifiName

        /// Bind user
        bindSender()

        /// Bind status
        bindStatus(timeKeepRemoteEntity?.status)


        /// Bind authenticator
        if ((timeKeepRemoteEntity?.approvalToID ?: -1) > 0) {
            // Reached only when approvalToID is positive. A null ID becomes -1, so records with no
            // approver, or with ID 0, hide this row.
            view?.findViewById<RelativeLayout>(R.id.rlAuthenticator)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvAuthenticator)?.text =
                timeKeepRemoteEntity?.approvalName ?: ""
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlAuthenticator)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.tvShiftName)?.text = timeKeepRemoteEntity?.workingShiftName ?: "--"
        // convertDateTime formats checkTime as dd/MM/yyyy HH:mm. A null time is passed as an empty
        // string, and any conversion failure blanks the field instead of leaving stale text.
        try {
            view?.findViewById<TextView>(R.id.tvCheckTime)?.text =
                DateTimeUtil.convertDateTime(timeKeepRemoteEntity?.checkTime ?: "", "dd/MM/yyyy HH:mm")
        } catch (e: Exception) {
            view?.findViewById<TextView>(R.id.tvCheckTime)?.text = ""
        }


        // The attachments heading shows only when the list has at least one document; a null list
        // hides it.
        view?.findViewById<TextView>(R.id.tvAttach)?.visibility =
            if (timeKeepRemoteEntity?.listDocuments?.isNotEmpty() == true) View.VISIBLE else View.GONE

        // Both coordinates must be non-zero, and a null becomes 0.0. So a record with either
        // coordinate missing, or lying exactly on the equator or prime meridian, hides the map and
        // the GPS label.
        if ((timeKeepRemoteEntity?.latitude ?: 0.0) != 0.0 && (timeKeepRemoteEntity?.longitude ?: 0.0) != 0.0) {
            view?.findViewById<LinearLayout>(R.id.lnGps)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.dividerGps)?.visibility = View.VISIBLE
            viewSnapShot(timeKeepRemoteEntity?.latitude ?: 0.0, timeKeepRemoteEntity?.longitude ?: 0.0)
            view?.findViewById<TextView>(R.id.tvGps)?.text = timeKeepRemoteEntity?.gpsName
        } else {
            view?.findViewById<LinearLayout>(R.id.lnGps)?.visibility = View.GONE
            view?.findViewById<View>(R.id.dividerGps)?.visibility = View.GONE
        }

        val qrCodeName = timeKeepRemoteEntity?.QRCodeName

        // The QR row depends on isNullOrEmptyOrBlankValue; otherwise the name is shown as it is.
        if (qrCodeName.isNullOrEmptyOrBlankValue()) {
            view?.findViewById<LinearLayout>(R.id.lnQr)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.lnQr)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvQrCodeName)?.text = qrCodeName ?: ""
        }
    }

    /**
     * Opens a full-screen Fresco viewer for one attachment; without a context nothing happens.
     */
    private fun displayImage(
        mContext: Context?,
        b: DocumentRemote?
    ) {
        if (mContext != null) {
            try {
                // Removes the preview flag from the URL that initRecyclerview built. For example,
                // …/Image?storageType=60&fileName=abc&preview=true becomes
                // …/Image?storageType=60&fileName=abc.
                val imageSrc = b?.Images?.replace("&preview=true", "")
                val data = arrayListOf(imageSrc)
                val dataLocal = arrayListOf(b?.file)
                MISACommon.hideKeyBoard(mContext)
                val overlayPreview = OverlayPreview(mContext)
                overlayPreview.setShowBottom()
                val maker = GenericDraweeHierarchyBuilder.newInstance(mContext.resources)

                // failureImage is what the viewer draws when the source cannot be decoded as an
                // image, so each known document type gets its own icon. Other types keep the
                // builder's default.
                when (MISACommon.getMimeTypeEnum(b?.fileName)) {
                    FileMimeTypeEnum.EXCEL -> {
                        maker.failureImage = mContext.getDrawable(R.drawable.ic_attachment_exel)
                    }
                    FileMimeTypeEnum.DOC -> {
                        maker.failureImage = mContext.getDrawable(R.drawable.ic_attachment_doc)
                    }
                    FileMimeTypeEnum.PDF -> {
                        maker.failureImage = mContext.getDrawable(R.drawable.ic_attachment_pdf)
                    }
                    FileMimeTypeEnum.POWERPOINT -> {
                        maker.failureImage = mContext.getDrawable(R.drawable.ic_attachment_powerpoint)
                    }
                    FileMimeTypeEnum.UNKNOWN -> {
                        maker.failureImage = mContext.getDrawable(R.drawable.ic_attachment_unknow)
                    }
                    else -> {
                    }
                }
                // A local file on the document takes priority over the server URL. Only one item
                // is shown, starting at index 0.
                val imgViewer = ImageViewer.Builder<Any>(
                    mContext, (if (b?.file != null) dataLocal else data) as List<Any>
                ).setOverlayView(overlayPreview).setCustomDraweeHierarchyBuilder(maker).hideStatusBar(false).setStartPosition(0).show()
                overlayPreview.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                    override fun onClickCancel() {
                        imgViewer.onDismiss()
                    }
                })
                // The overlay's download action asks the presenter for a token. The token comes
                // back through onSuccessToken, which downloads the document held in item, set when
                // the row was clicked.
                overlayPreview.downloadConsumer = {
                    mPresenter.getTokenDownload(b?.fileID)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Get data remote
     *
     */
    private fun getData() {
        showDialogLoading()

        // One of two detail endpoints is chosen by isMisa, and a null record ID is sent as 0. The
        // call runs on a fresh CompositeDisposable rather than the fragment's own.
        BaseModel().async(
            CompositeDisposable(),
            if (!MISACommon.isMisa()) {
                tsApiService.getDetailTimekeepingRemote(timeKeepRemoteEntity?.timekeepingRemoteID ?: 0)
            } else {
                tsApiService.getDetailTimekeepingRemoteMisa(timeKeepRemoteEntity?.timekeepingRemoteID ?: 0)
            },
            object : ICallbackResponse<TimeKeepRemoteEntity?> {
                override fun onSuccess(response: TimeKeepRemoteEntity?) {
                    try {
                        hideDialogLoading()
                        // The response replaces the whole entity, even when it is null, before the
                        // screen is rebound from it.
                        timeKeepRemoteEntity = response
                        bindView()
                        initRecyclerview()
                    } catch (e: Exception) {
                        hideDialogLoading()
                        MISACommon.handleException(e)
                    }
                }

                // A failed fetch only closes the dialog; the screen keeps its previous binding.
                override fun onFail(error: String?) {
                    try {
                        hideDialogLoading()
                    } catch (e: Exception) {
                        hideDialogLoading()
                        MISACommon.handleException(e)
                    }
                }

            })
    }

    /**
     * Builds the callback for the approver update. The loading dialog opens as soon as this is
     * called, while the Save handler is still building the request, and onFinish closes it
     * whatever the outcome.
     */
    private fun <T> reloadAfterUpdate(): ICallbackResponse<T> {
        showDialogLoading()
        return object : ICallbackResponse<T> {
            override fun onSuccess(response: T?) {
                // On success, the opener is told to reload and this screen is popped. On failure,
                // the error text is shown in a toast and the screen stays open.
                consumerReload?.invoke()
                navigator.popFragment()
            }

            override fun onFail(error: String?) {
                MISACommon.showToastError(mActivity, error)
            }

            override fun onFinish() {
                hideDialogLoading()
            }
        }
    }

    override fun getPresenter(): DetailAttachmentPresenter {
        // The presenter shares the fragment's compositeDisposable.
        return DetailAttachmentPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_attachment
    }

    override fun initView(view: View) {
        try {
            // The presenter gets the record passed in at creation. Later fetches in getData
            // replace only the fragment's field.
            mPresenter.timeKeepRemoteEntity = timeKeepRemoteEntity

            view.findViewById<NestedScrollView>(R.id.nested).isNestedScrollingEnabled = false

            // Runs before any data arrives, so the icons start from isEdit false and the record
            // given to newInstance.
            validateViewWithEditMode()

            initListener()

            // After 300 ms, the presenter loads the working shift, and only its callback starts
            // getData, so the detail fetch runs after it. Handler() uses the looper of the calling
            // thread.
            Handler().postDelayed({
                mPresenter.getTimeKeepingRemote {
                    workingShift = it
                    getData()
                }
            }, 300)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        // An empty click listener still makes the toolbar clickable, so it consumes taps on it.
        view?.findViewById<RelativeLayout>(R.id.rlToolbar)?.setOnClickListener {

        }

        // An update is sent only when an authenticator was picked and it differs from the current
        // approver. The reload callback and the pop run once the update succeeds, or right away
        // when nothing changed.
        view?.findViewById<TextView>(R.id.tvSave)?.setOnClickListener {
            MISACommon.disableView(it)
            // Example: if approvalToID is 15 and the picked employeeID is also 15, no request is
            // sent and the screen just reloads and pops. Picking 20 sends the update.
            if (authenticator != null && authenticator?.employeeID != timeKeepRemoteEntity?.approvalToID) {
                // The two back ends take different bodies. This branch uses a dedicated approver
                // param; the other uses a generic field update naming the key column, the changed
                // fields as JSON, the table and the record ID.
                if (MISACommon.isMisa()) {
                    BaseModel().async(
                        CompositeDisposable(),
                        tsApiService.updateFieldTimeKeepingRemoteMisa(
                            UpdateApproverTimeKeepingParam(
                                timeKeepRemoteEntity?.timekeepingRemoteID,
                                authenticator?.employeeID,
                                authenticator?.employeeName
                            )
                        ),
                        reloadAfterUpdate()
                    )
                } else {
                    BaseModel().async(
                        CompositeDisposable(),
                        tsApiService.updateFieldTimeKeepingRemote(
                            UpdateFieldParam(
                                "TimekeepingRemoteID",
                                JsonObject().apply {
                                    addProperty("ApprovalToID", authenticator?.employeeID)
                                    addProperty("ApprovalName", authenticator?.employeeName)
                                },
                                "TimeKeepingRemote",
                                timeKeepRemoteEntity?.timekeepingRemoteID
                            )
                        ),
                        reloadAfterUpdate()
                    )
                }
            } else {
                consumerReload?.invoke()
                navigator.popFragment()
            }
        }

        view?.findViewById<RelativeLayout>(R.id.rlAuthenticator)?.setOnClickListener {
            MISACommon.disableView(it)

            // The chooser opens only in edit mode, and only for a record that already has a
            // positive approvalToID.
            if ((timeKeepRemoteEntity?.approvalToID ?: 0) > 0 && isEdit) {
                navigator.addFragment(
                    R.id.frAuthen,
                    ChooseAuthenticatorFragment { employee ->
                        authenticator = employee
                        // The pick updates only the label and authenticator; nothing is sent until
                        // Save.
                        view?.findViewById<TextView>(R.id.tvAuthenticator)?.text = authenticator?.employeeName ?: ""
                    }
                )
            }
        }
        view?.findViewById<ImageView>(R.id.ivOption)?.setOnClickListener {
            MISACommon.disableView(it)
            // Choosing the popup's action switches to edit mode and re-applies the edit-mode
            // visibility.
            val popUp: PopupWindow = ChangeAuthenticatorPopup(mActivity) {
                isEdit = true
                validateViewWithEditMode()
            }
            popUp.width = WindowManager.LayoutParams.WRAP_CONTENT
            popUp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Anchored below the option icon and shifted down by the _6sdp dimension; the window
            // behind is then dimmed.
            popUp.showAsDropDown(
                view?.findViewById<ImageView?>(R.id.ivOption),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popUp)
        }
        view?.findViewById<AppCompatImageView>(R.id.ivBack)?.setOnClickListener {
            // Pops through the fragment back stack directly, whereas Save goes through navigator.
            fragmentManager?.popBackStack()
        }
        view?.findViewById<TextView>(R.id.tvZoom)?.setOnClickListener {
            MISACommon.disableView(it)
            // Builds a maps query of the form loc:lat,lng (label). Coordinates pass through Float,
            // which keeps only about seven significant digits. A null coordinate or a null name is
            // written as the text null.
            val uri: String =
                "http://maps.google.com/maps?q=loc:" + timeKeepRemoteEntity?.latitude?.toFloat() + "," + timeKeepRemoteEntity?.longitude?.toFloat() + " (" + timeKeepRemoteEntity?.gpsName + ")"
            val intentToGmailApp = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            startActivity(intentToGmailApp)
        }
    }

    /**
     * Init recyclerview
     *
     */
    private fun initRecyclerview() {
        try {
            // The stored Images field of each document is overwritten in place with a preview URL
            // built from its fileID. displayImage later strips the preview flag from that URL.
            view?.findViewById<RecyclerView>(R.id.rcvData)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            /// Convert url
            timeKeepRemoteEntity?.listDocuments?.onEach { d ->
                d.Images = ServiceRetrofit.baseUrl +
                        "/APIS/TimeSheetAPI/api/Image?storageType=60&fileName=" +
                        d.fileID +
                        "&preview=true"
            }

            // The row consumer stores the clicked document in item before handling it, because the
            // token callback later reads that field.
            adapter.register(
                DocumentRemote::class.java,
                DocumentRemoteViewHolder().apply {
                    consumer = {
                        item = it
                        processClickItem(it)
                    }
                }
            )

            // A null list binds as an empty one.
            adapter.items = timeKeepRemoteEntity?.listDocuments ?: arrayListOf()
            view?.findViewById<RecyclerView>(R.id.rcvData)?.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Process click
     *
     * @param item
     */
    private fun processClickItem(item: DocumentRemote) {
        try {
            // fileType is the lowercased text from the last dot: "Scan.JPG" gives ".jpg" and opens
            // the viewer, while "plan.PDF" gives ".pdf" and goes to download. A name without a dot
            // makes substring(-1) throw, which is caught and leaves fileType empty. A null name
            // yields the text "null". Both of these take the non-image path.
            var fileType = ""
            try {
                fileType = item.fileName?.substring(item.fileName?.lastIndexOf(".") ?: 0).toString().toLowerCase()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

            if (fileType.contains("png", true) || fileType.contains("jpg", true) || fileType.contains(
                    "jpeg",
                    true
                )
            ) {
                displayImage(mActivity, item)
            } else {
                // A non-image opens straight from the document's local file when it has one;
                // otherwise a download token is requested first.
                if (item.file == null) {
                    mPresenter.getTokenDownload(item.fileID)
                } else {
                    startActivity(MISACommon.getIntentViewFile(mActivity, item.file!!))
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Start download file remote
     */
    private fun startDownload(token: String?, item: DocumentRemote?) {
        try {
            // The file is saved under the root directory with fileID as its name, and
            // onDownloadComplete rebuilds that same path to open it. The token goes at the end of
            // the preview download path, and the x-sessionid header comes from
            // getStringDecrypt("COOKIE").
            val fieldID = item?.fileID
            val dirPath = MISACommon.getRootDirPath(mActivity)
            PRDownloader.download(
                ServiceRetrofit.baseUrl + DomainConfig.pathTimesheetEmployeeMobileAPI + "/Download/preview/" + token,
                dirPath, fieldID
            ).setHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
                .build()
                .setOnStartOrResumeListener { showDialogLoading() }
                .setOnPauseListener { }
                .setOnCancelListener { }
                .setOnProgressListener { progress: Progress? -> }
                .start(object : OnDownloadListener {
                    // Completion closes the dialog opened by the start listener and hands the file
                    // to getIntentViewFile to build a view intent.
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        val file = File(MISACommon.getRootDirPath(mActivity) + "/" + fieldID.toString())
                        val intent = MISACommon.getIntentViewFile(mActivity, file)
                        startActivity(intent)
                    }

                    // Errors only close the dialog; nothing is shown to the user.
                    override fun onError(error: Error) {
                        hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * View file
     */
    private fun viewFileRemote(item: DocumentRemote?, token: String?) {
        try {
            // Runtime permission checks exist only from API 23; on older versions the download
            // starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    startDownload(token, item)
                } else {
                    ActivityCompat.requestPermissions(
                        mActivity as Activity, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1000
                    )

                    startDownload(token, item)
                }
            } else {
                startDownload(token, item)
            }
        } catch (e: Exception) {
            // Failures here are only printed, not passed to handleException.
            e.printStackTrace()
        }
    }

    private fun viewSnapShot(lat: Double, lng: Double) {
        // The map is a child fragment found by R.id.mapview. getMapAsync delivers it once it is
        // ready, so bindView carries on before the marker is placed.
        val mapFragment = fragmentManager!!.findFragmentById(R.id.mapview) as SupportMapFragment
        mapFragment.getMapAsync { googleMap ->
            val currentLocation = LatLng(lat, lng)
            googleMap.addMarker(MarkerOptions().position(currentLocation))
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLng(
                    currentLocation
                )
            )
            // A minimum zoom of 16 keeps the view close. With every gesture turned off, the map
            // acts as a fixed snapshot of the record's position.
            googleMap.setMinZoomPreference(16f)
            googleMap.uiSettings.setAllGesturesEnabled(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If the map fragment is found, it is removed with a transaction on the activity's
        // supportFragmentManager. commit schedules the removal rather than running it at once.
        val fragment = fragmentManager?.findFragmentById(R.id.mapview)
        if (fragment != null) {
            mActivity.supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commit()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Called by the presenter with a download token; the document is the one last stored in item.
     */
    override fun onSuccessToken(token: String?) {
        try {
            viewFileRemote(item, token)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * In edit mode, the option icon gives way to Save, and the chooser arrow shows only for a
     * positive approvalToID. Outside edit mode, the option icon shows only when toMe is false and
     * the status is not approved. For example, status 1 shows it and status 2 hides it.
     */
    fun validateViewWithEditMode() {
        if (isEdit) {
            view?.findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvSave)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.ivAuthenticator)?.visibility =
                if ((timeKeepRemoteEntity?.approvalToID ?: 0) > 0) View.VISIBLE else View.GONE
        } else {
            view?.findViewById<ImageView>(R.id.ivAuthenticator)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.ivOption)?.visibility =
                if (timeKeepRemoteEntity?.status == 2 || toMe) View.GONE else View.VISIBLE
            view?.findViewById<TextView>(R.id.tvSave)?.visibility = View.GONE
        }
    }
}
