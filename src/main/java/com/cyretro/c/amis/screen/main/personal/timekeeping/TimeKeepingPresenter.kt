/*
 * Presenter for the personal timekeeping screen. It loads the user's check-in history, groups it
 * by day for the view, uploads optional attachments and then submits a check-in. getUserInfoCAndB
 * loads the history once user info arrives, and every successful check-in reloads it. Attachments
 * go through uploadFileAttachment: one request per file, with countUploadFile and listDocument
 * shared across their callbacks until the last success triggers timeKeepingNow. The history state
 * (timeKeepRemoteList, timeKeepRemoteEntity, listData, time) is rebuilt on each successful load.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.c.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toBase64
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Every request goes through model.async with a callback that drives loading dialogs and view
 * updates; the presenter keeps screen state in public mutable fields that the view can read after
 * callbacks.
 */
class TimeKeepingPresenter(view: ITimeKeepingContract.ITimeKeepingView, disposable: CompositeDisposable) :
    BasePresenter<ITimeKeepingContract.ITimeKeepingView, BaseModel>(view, disposable),
    ITimeKeepingContract.ITimeKeepingPresenter {

    /**
     * Each presenter builds its own timesheet service instance, used for history, user info,
     * uploads and the isMisa check-in path.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * Newest check-in record after sorting, or null until a non-empty history has loaded.
     */
    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * l∆∞u danh s√°ch l·ªãch s·ª≠ ch·∫•m c√¥ng theo ng√†y
     */
    var timeKeepRemoteList: ArrayList<TimeKeepRemoteEntity>? = null

    /**
     * Day groups for the history list, rebuilt by processTime in newest-first day order.
     */
    var listData: ArrayList<HistoryTimeKeepRemoteData> = arrayListOf()

    /**
     * Day keys in dd/MM/yyyy already grouped, so processTime creates each day's group only once.
     */
    var time: ArrayList<String> = arrayListOf()

    /**
     * Uploads still waiting for a successful response; the check-in is sent when this reaches
     * zero.
     */
    var countUploadFile = 0
    /**
     * Uploaded attachments collected for the next check-in; cleared once a check-in succeeds.
     */
    var listDocument: ArrayList<DocumentRemote> = arrayListOf()

    /**
     * Fetches check-in records and the working shift. The endpoint depends on MISACommon.isMisa().
     */
    override fun getTimeKeepingRemote() {
        try {
            // The filter is a JSON-like triple, EmployeeID = cached employee id, Base64-encoded;
            // if no user is cached, the id interpolates as null.
            val baseParam =
                BaseParamCAB(null, "[[\"EmployeeID\",\"=\",${AppPreferences.cacheUserCAndB?.userInfo?.employeeID}]]".toBase64(), null, 1, 1)
            // Only the isMisa branch sends the employee filter; the other endpoint takes no
            // parameters.
            model?.async(this,
                if (MISACommon.isMisa()) tsApiService.getTimeKeepingRemote( baseParam) else
                    tsApiService.getSettingTimekeepingCustomer(),
                object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>?> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFailDetailWorkingShift()
                    }


                    override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                        timeKeepRemoteList = response?.pageData
                        // With an empty or null page, the old list and groups stay as they are,
                        // but the working shift is still pushed to the view below.
                        if (timeKeepRemoteList?.isNotEmpty() == true) {
                            timeKeepRemoteList?.let { list ->
                                if (list.size > 1)
                                    // Descending sort puts the newest check-in first, which both
                                    // the latest-record pick and the group order rely on.
                                    list.sortByDescending { item -> item.checkTime }
                            }
                            timeKeepRemoteEntity = timeKeepRemoteList?.getOrNull(0)
                            processTime()
                        }
                        // Runs on every success, so the shift view updates even when there is no
                        // history.
                        view.viewDetailWorkingShift(response?.customData?.workingShift)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads the user's info first; only a non-null response reaches the view and chains into
     * getTimeKeepingRemote, so a null body does nothing.
     */
    override fun getUserInfoCAndB() {
        try {
            model?.async(this, tsApiService.getUserInfoCANDB(),
                object : ICallbackResponse<UserInfoCAndBResponse?> {
                    override fun onFail(error: String?) {
                        view.getUserInfoCAndBFailed()
                    }

                    override fun onSuccess(response: UserInfoCAndBResponse?) {
                        if (response != null) {
                            view.getUserInfoCAndBSuccess(response)
                            getTimeKeepingRemote()
                        }

                    }


                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Submits a check-in; param may carry the attachment JSON built by uploadFileAttachment.
     */
    override fun timeKeepingNow(param: TimeNowParam?) {
        try {
            // The isMisa check decides between the timesheet service and the base presenter's
            // apiService.
            model?.async(this,
                if (MISACommon.isMisa()) tsApiService.timeKeepingNowMisa( param)
                else apiService.timeKeepingNowCustomer( param),
                object : ICallbackResponse<Any?> {

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // After success the history is reloaded so the new check-in appears, and
                    // attachments are reset so the next check-in starts empty.
                    override fun onSuccess(response: Any?) {
                        view.doneDialogLoading()
                        view.onSuccessTimeKeepingNow()
                        getTimeKeepingRemote()
                        listDocument = arrayListOf()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        error?.let { view.showMessage(it) }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uploads each file as its own request and sends one check-in after all of them have
     * succeeded. An empty list sends nothing, because the counter starts at zero and no callback
     * runs.
     */
    override fun uploadFileAttachment(files: ArrayList<FileModel>) {
        try {
            // Set before any request starts, so each onSuccess decrement counts down from the full
            // file count.
            countUploadFile = files.size
            files.forEach {
                var part: MultipartBody.Part? = null
                val file: File? = it.file
                var requestBody: RequestBody? = null
                // Takes the text from the last dot, e.g. "photo.JPG" gives ".JPG"; no dot gives
                // "", and a null name gives null.
                val extensionFile = it.fileName?.let { name -> if (name.contains(".")) name.substring(name.lastIndexOf(".")) else "" }
                // Matching is case-insensitive substring matching, so ".JPG" and ".jpeg" both take
                // the compression path; a null extension becomes the text "null" and matches none.
                if (extensionFile.toString()
                        .lowercase(Locale.getDefault())
                        .contains("png") || extensionFile.toString()
                        .lowercase(Locale.getDefault())
                        .contains("jpg") || extensionFile.toString().lowercase(Locale.getDefault()).contains("jpeg")
                ) {
                    // Ti√™n h√†nh nen ·∫£nh ƒë·ªÉ gi·∫£m dung l∆∞·ª£ng
                    val bm = BitmapFactory.decodeFile(file?.path)
                    val bmOriginalWidth = bm.width
                    val bmOriginalHeight = bm.height
                    // Both limits are 1024, so images whose sides are both at most 1024 keep their
                    // size and are only re-encoded.
                    val scaledBitmap = getScaledBitmap(
                        bm,
                        bmOriginalWidth,
                        bmOriginalHeight,
                        (1.0 * bmOriginalWidth / bmOriginalHeight),
                        (1.0 * bmOriginalHeight / bmOriginalWidth),
                        1024,
                        1024
                    )
                    val bytes = ByteArrayOutputStream()
                    // Every image, PNG included, is re-encoded as JPEG at quality 100, matching
                    // the .jpg name given to the output file.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    // Each compressed image is written to its own path in external storage before
                    // it is wrapped as the request body.
                    val fileCompressor = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + File.separator + "resize" + UUID.randomUUID() + ".jpg"
                    )
                    fileCompressor.createNewFile()
                    FileOutputStream(fileCompressor).use { fos ->
                        fos.write(bytes.toByteArray())
                    }
                    requestBody =
                        fileCompressor.asRequestBody("multipart/form-data".toMediaTypeOrNull())

                } else {
                    // Non-image files are sent unchanged; a null file leaves requestBody null.
                    requestBody = file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }
                // With no body, part stays null and is still passed to the upload call.
                if (requestBody != null) {
                    part = MultipartBody.Part.createFormData(
                        "file" + UUID.randomUUID(),
                        it.fileName ?: it.bucketName ?: UUID.randomUUID().toString(),
                        requestBody
                    )
                }

                // Requests run concurrently, so listDocument is filled in response order, not in
                // file order.
                model?.async(this,
                    tsApiService.uploadFileTimeKeepRemote(part),
                    object : ICallbackResponse<ArrayList<DataUploadFileEntity>?> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.hideDialogLoading()
                        }

                        override fun onFail(error: String?) {
                            error?.let { view.showMessage(it) }
                            view.hideDialogLoading()
                        }

                        // Only the first returned entry is recorded per file; an empty response
                        // still adds a DocumentRemote with null fields.
                        override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                            view.hideDialogLoading()
                            val uploaded = response?.firstOrNull()
                            listDocument.add(DocumentRemote(uploaded?.fileID, uploaded?.fileName, uploaded?.fileSize))
                            // Only onSuccess decrements the counter, so the check-in is sent only
                            // after as many successful responses as there were files.
                            countUploadFile--
                            if (countUploadFile == 0) {
                                // The first argument is false, and the collected documents go as a
                                // JSON string; timeKeepingNow clears listDocument once the
                                // check-in succeeds.
                                timeKeepingNow(TimeNowParam(false, listDocument.toJson()))
                                view.hideDialogLoading()
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }

    }

    override fun getCountRequest(consumer: (ArrayList<CountRequest>) -> Any) {
    }

    /**
     * Returns bm unchanged unless a side exceeds its limit; otherwise landscape images scale from
     * width and portrait or square ones from height, always keeping the aspect ratio.
     */
    private fun getScaledBitmap(
        bm: Bitmap, bmOriginalWidth: Int, bmOriginalHeight: Int,
        originalWidthToHeightRatio: Double, originalHeightToWidthRatio: Double,
        maxHeight: Int, maxWidth: Int
    ): Bitmap {
        // Example: 800x600 is within 1024 on both sides and is returned as is.
        if (bmOriginalWidth > maxWidth || bmOriginalHeight > maxHeight) {
            Log.v(
                "TAG",
                String.format("RESIZING bitmap FROM %sx%s ", bmOriginalWidth, bmOriginalHeight)
            )
            // 4000x3000 is wider, so the width path gives 1024x768; 2000x3000 takes the height
            // path.
            val bitmap = if (bmOriginalWidth > bmOriginalHeight) {
                scaleDeminsFromWidth(
                    bm,
                    maxWidth,
                    bmOriginalWidth,
                    originalHeightToWidthRatio
                )
            } else {
                scaleDeminsFromHeight(
                    bm,
                    maxHeight,
                    bmOriginalHeight,
                    originalWidthToHeightRatio
                )
            }
            Log.v(
                "TAG",
                String.format("RESIZED bitmap TO %sx%s ", bitmap.width, bitmap.height)
            )
            return bitmap
        }
        return bm
    }

    /**
     * New height is the smaller of maxHeight and 55% of the original, and the width follows the
     * ratio. Example: 2000x3000 gives min(1024, 1650) = 1024 tall and 1024*0.667 = 682 wide;
     * 1500x1500 gives min(1024, 825) = 825x825.
     */
    private fun scaleDeminsFromHeight(
        bm: Bitmap, maxHeight: Int, bmOriginalHeight: Int,
        originalWidthToHeightRatio: Double
    ): Bitmap {
        // shrink height, scale width to maintain aspect ratio
        val newHeight = Math.min(maxHeight.toDouble(), bmOriginalHeight * 0.55).toInt()
        // Ratios are applied as doubles and truncated by toInt, so a side can come out one pixel
        // below the exact proportion.
        return Bitmap.createScaledBitmap(
            bm,
            (newHeight * originalWidthToHeightRatio).toInt(),
            newHeight,
            true
        )
    }

    /**
     * New width is the smaller of maxWidth and 75% of the original. Example: 1200x1000 gives
     * min(1024, 900) = 900 wide and 900*(1000/1200) = 750 tall.
     */
    private fun scaleDeminsFromWidth(
        bm: Bitmap, maxWidth: Int, bmOriginalWidth: Int,
        originalHeightToWidthRatio: Double
    ): Bitmap {
        // shrink width, and keep aspect ratio
        val newWidth = Math.min(maxWidth.toDouble(), bmOriginalWidth * 0.75).toInt()
        return Bitmap.createScaledBitmap(
            bm,
            newWidth,
            (newWidth * originalHeightToWidthRatio).toInt(),
            true
        )
    }

    /**
     * Groups timeKeepRemoteList into day sections. Because the list is sorted newest first,
     * sections and the records inside each one come out newest first.
     */
    private fun processTime() {
        try {
            // Both lists are cleared first, so reloads rebuild the groups instead of appending
            // duplicates.
            time.clear()
            listData.clear()
            // Each record whose day is new starts a group holding every record of that day; later
            // records of the same day are skipped because their key is already in time.
            timeKeepRemoteList?.forEach { item ->
                //n·∫øu th·ªùi gian n√†y ch∆∞a c√≥ s·ªë l∆∞·ª£ng b·∫£n ghi ch·∫•m c√¥ng
                if (!time.contains(item.checkTime?.toDate("dd/MM/yyyy"))) {
                    // The header uses the "EEEE, dd/MM" format, while matching uses dd/MM/yyyy, so
                    // records from the same day in different years stay apart.
                    listData.add(HistoryTimeKeepRemoteData(
                        date = item.checkTime?.toDate("EEEE, dd/MM"),
                        data = timeKeepRemoteList?.filter { list ->
                            list.checkTime?.toDate("dd/MM/yyyy")?.let { date ->
                                item.checkTime?.toDate("dd/MM/yyyy")?.contains(date)
                            } == true
                        } as ArrayList<TimeKeepRemoteEntity>?
                    ))
                    // Recording the day key after the group is built stops later same-day records
                    // from creating a second group.
                    item.checkTime?.toDate("dd/MM/yyyy")?.let {
                        //cho v√†o list tr√°nh tr∆∞·ªùng h·ª£p v·ªÅ sau c√≤n ph√°t sinh m·∫£ng c√πng th·ªùi gian n√†y
                        time.add(it)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
