/*
 * Runs the screen that creates, copies or edits a room booking. It keeps the form state in fields:
 * the room, the booking day, the start and end hour, repeat, reminder, members and attachments. It
 * writes those fields into the views, and when the book button passes validation it hands a
 * RoomBookingEntity to AddRoomBookingPresenter. newInstance sets the inputs before the view
 * exists. initView then sets up the member and file lists, copies an existing entity into the
 * fields for COPY or EDIT, and paints the labels, so that order matters. Child fragments, dialogs
 * and activity results report back through lambdas that update the shared lists and fields.
 * Presenter callbacks (onSuccessFile, onSuccessAddRoomBooking, onSuccessEditRoomBooking) close
 * each round trip.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogChooseJustSingleDate
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.c.amis.data.entities.roombooking.add.DeviceEntity
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.c.amis.data.entities.roombooking.setting.EventDurationEnum
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.roombooking.EFileUpLoad
import com.cyretro.c.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.c.amis.data.enums.roombooking.ERepeatRoomBooking
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.AddRoomBookingEvent
import com.cyretro.c.amis.extensions.addTextChange
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.roombooking.RoomBookingActivity
import com.cyretro.c.amis.screen.main.personal.roombooking.add.bottomsheet.DialogFileUpload
import com.cyretro.c.amis.screen.main.personal.roombooking.add.delegate.AttachmentBookingDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog.ChooseTimeDialog
import com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog.WarningAddDialog
import com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose.FormChooseFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.AddMemberFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.add.member.delegate.MemberViewDelegate
import com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail.LocationDetailFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_add_room_booking.*
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.io.File
import java.util.UUID
import java.util.Calendar

/**
 * View side of IRoomBookingContact. getPresenter builds the presenter with this view and the
 * compositeDisposable inherited from BaseFragment.
 */
class AddRoomBookingFragment : BaseFragment<AddRoomBookingPresenter>(), IRoomBookingContact.IRoomBookingView {
    /**
     * Selected room. Its name, approvers JSON, scheduler JSON, device JSON, capacity and
     * first/last booking times drive both the info labels and validateBookRoom. It is replaced by
     * the room picker callback and, in COPY or EDIT, by the matching room returned from
     * getAllLocationHaveRoom.
     */
    var room: Room? = null
    /**
     * Only meaningful for EDIT. EDIT_CURRENT hides the repeat controls and makes processEditEvent
     * send isChangeTime as true; EDIT_ALL shifts the loaded dates to the series start.
     */
    var typeEdit: ETypeChooseEdit? = null
    /**
     * NONE hides the end-of-repeat row in initRepeat and is sent as isRepeat 0 when editing.
     */
    var typeRepeat: ERepeatRoomBooking? = ERepeatRoomBooking.NONE
    var typeRemind: ERemindRoomBooking? = ERemindRoomBooking.NONE
    /**
     * Only hour and minute of startHour and endHour are ever used; the day comes from timeBooking.
     * When both are null on the first initHour, they are filled from the current time plus the
     * event duration.
     */
    var startHour: DateTime? = null
    var endHour: DateTime? = null
    /**
     * Last day of the repetition. chooseCalendar keeps it no earlier than timeBooking by comparing
     * days only.
     */
    var timeRepeat = DateTime.now()
    /**
     * Day of the booking; comparisons use its yyyyMMdd form, so its time of day is ignored.
     */
    var timeBooking = DateTime.now()
    val adapterFile = MultiTypeAdapter()
    val adapterMember = MultiTypeAdapter()
    /**
     * Backing list of adapterFile, shared by reference, so rows appear after the list changes and
     * notifyDataSetChanged runs.
     */
    var listFile: ArrayList<FileModel> = arrayListOf()
    /**
     * Backing list of adapterMember, also shared by reference. addMember, initRecyclerMember and
     * processEditAndCopy all mutate it in place rather than replacing it.
     */
    var listMember: ArrayList<MemberRoomBookingEntity> = arrayListOf()
    /**
     * Server entries for every attachment currently on the form; processBookRoom sends these when
     * creating a booking.
     */
    var listFileUpload: ArrayList<DataUploadFileEntity> = arrayListOf()
    /**
     * Only files uploaded during an EDIT session. processEditEvent appends them to the entity's
     * attachments and then clears the list, so a second save does not add them twice.
     */
    var listFileUploadUpdate: ArrayList<DataUploadFileEntity> = arrayListOf()
    /**
     * Set true by any date pick, but processEditEvent overwrites it before it is sent.
     */
    var isChangeTime: Boolean = false
    var title = ""
    var request: String? = null
    /**
     * Booking handed in for COPY or EDIT. The edit path mutates this object in place and sends it
     * back to the presenter.
     */
    var entity: RoomBookingEntity? = null
    var typeAdd: ETypeAddRoom = ETypeAddRoom.ADD
    /**
     * Target file for the camera. It must be set before startForResult is launched, because the
     * result callback reads it back.
     */
    var captureImageFile: File? = null
    /**
     * Callback run after a successful save so the caller can refresh.
     */
    var consumer: (() -> Unit)? = null


    override fun getLayoutId() = R.layout.fragment_add_room_booking

    override fun getPresenter(): AddRoomBookingPresenter {
        return AddRoomBookingPresenter(this, compositeDisposable)
    }

    /**
     * Hàm thêm người tham dự
     */
    private fun addMember() {
        // The child fragment returns the full chosen member list as `it`. First, members no longer
        // chosen are removed from listMember. Then the returned list drops anyone already present,
        // so existing objects keep their place and only newcomers are added. Example: listMember
        // [A, B] and returned [B, C] leave listMember [B] and returned [C], giving [C, B].
        navigator.addFragment(R.id.frBookingRoot, AddMemberFragment.newInstance(listMember) {
            listMember.removeIf { member ->
                val list = it.filter { it ->
                    it.userID == member.userID
                }
                list.isEmpty()
            }
            for (item in listMember) {
                it.removeIf { it1 ->
                    it1.userID == item.userID
                }
            }
            // Newcomers go to index 0, above the members already listed.
            listMember.addAll(0, it)
            adapterMember.notifyDataSetChanged()
        })
    }

    /**
     * Chọn đính kèm
     */
    private fun chooseAttachment() {
        try {
            val dialog = DialogFileUpload(getString(R.string.upload_file_title), true)
                .setConsumer {
                    // Camera, document and gallery each start a separate pick flow; all three end
                    // in mPresenter.uploadFile and then onSuccessFile. Any other value does
                    // nothing.
                    when (it) {
                        EFileUpLoad.CAMERA -> {
                            processOpenCamera()
                        }

                        EFileUpLoad.DOCUMENT -> {
                            processOpenAttach()
                        }

                        EFileUpLoad.GALLERY -> {
                            showChooseImage()
                        }

                        else -> Unit
                    }
                }
            dialog.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm hiển thị form chọn ngày
     */
    private fun chooseCalendar(b: AppCompatTextView) {
        try {
            val dialog = DialogChooseJustSingleDate()
            // The dialog opens on the date bound to the tapped label: timeRepeat for tvEndRepeat,
            // timeBooking for the booking date.
            dialog.setCurrentDate((if (b == tvEndRepeat) timeRepeat else timeBooking).toDate())
            dialog.setConsumer { calendar ->
                    this.isChangeTime = true
                    if (b == tvEndRepeat) {
                        // Days are compared as yyyyMMdd integers. Year, month and day run from
                        // most to least significant, so a later calendar day always gives a larger
                        // number, and the time of day plays no part. A null conversion falls back
                        // to "0".
                        if ((DateTimeUtil.convertDateToString(calendar.time, "yyyyMMdd")
                                ?: "0").toInt() < (DateTimeUtil.convertDateToString(
                                timeBooking.toDate(),
                                "yyyyMMdd"
                            ) ?: "0").toInt()
                        ) {
                            // An end-of-repeat day before the booking day is rejected, and
                            // timeRepeat and its label stay unchanged.
                            this.showMessage(getString(R.string.validate_end_date_repeat))
                            return@setConsumer
                        }
                        timeRepeat = DateTime(calendar.time)
                    } else {
                        val dateBooking =
                            DateTimeUtil.convertDateToString(DateTime(calendar.time).toDate(), "yyyyMMdd")
                        val now = DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd")
                        // A booking day before today is rejected with a message, leaving
                        // timeBooking as it was.
                        if ((dateBooking ?: "0").toInt() < (now ?: "0").toInt()) {
                            this.showMessage(getString(R.string.validate_date_book_room))
                            return@setConsumer
                        }
                        timeBooking = DateTime(calendar.time)
                        // When the new booking day passes the end-of-repeat day, timeRepeat is
                        // moved to the same day and its label refreshed, so the repeat range never
                        // ends before it starts.
                        if ((DateTimeUtil.convertDateToString(timeRepeat.toDate(), "yyyyMMdd")
                                ?: "0").toInt() < (DateTimeUtil.convertDateToString(
                                timeBooking.toDate(),
                                "yyyyMMdd"
                            ) ?: "0").toInt()
                        ) {
                            timeRepeat = DateTime(calendar.time)
                            tvEndRepeat.text =
                                DateTimeUtil.convertDateToString(timeRepeat.toDate(), "dd/MM/yyyy")
                        }

                    }
                    // Only accepted picks reach this point; the tapped label shows the stored
                    // value as dd/MM/yyyy and is made visible.
                    val dateInit =
                        DateTimeUtil.convertDateToString(
                            (if (b == tvEndRepeat) timeRepeat else timeBooking).toDate(),
                            "dd/MM/yyyy"
                        )
                    b.text =
                        dateInit
                    b.visible()
                }
            dialog.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // region ---------- init function
    private fun initAttachmentFile() {
        try {
            rvAttachment.layoutManager =
                LinearLayoutManager(context)
            // The delegate callback is the remove action of one attachment row, and `it` is the
            // FileModel being removed.
            adapterFile.register(
                FileModel::class.java, AttachmentBookingDelegate {
                    // When editing, removing an existing attachment does not delete it from
                    // entity.listFileAttachment. Its state is set to DELETE, so the edited record still
                    // carries it with that state. It is also dropped from listFileUploadUpdate so
                    // it is not sent again as new.
                    if (typeAdd == ETypeAddRoom.EDIT) {
                        entity?.listFileAttachment?.forEach { it1 ->
                            if (it1.attachmentID == it.fileId) {
                                it1.state = EntityState.DELETE
                            }
                        }
                        listFileUploadUpdate.removeIf { it1 ->
                            it1.fileID == it.fileId
                        }
                    }
                    // In every mode the file leaves listFileUpload, so a booking created later is
                    // not sent with it.
                    listFileUpload.removeIf { it1 ->
                        it1.fileID == it.fileId
                    }
                    this.listFile.remove(it)
                    adapterFile.notifyDataSetChanged()
                }
            )
            // The adapter holds listFile itself, so files added later by processEditAndCopy and
            // onSuccessFile show after a refresh.
            adapterFile.items = listFile
            rvAttachment.adapter = adapterFile
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Hàm khởi tạo data
     */
    private fun initData() {
        try {
            // Each step only rewrites labels from the current fields. That is why
            // processEditAndCopy and the room lookup callback can call initData again after
            // changing those fields.
            initDate(tvDate)
            initDate(tvEndRepeat)
            initHour()
            initRemind()
            initRepeat()
            initNameRoom()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initDate(tvTextView: AppCompatTextView) {
        // The same view comparison as chooseCalendar picks timeRepeat for tvEndRepeat and
        // timeBooking for any other label.
        tvTextView.text = DateTimeUtil.convertDateToString((if (tvTextView == tvEndRepeat) {
            timeRepeat
        } else {
            timeBooking
        }).toDate(), "dd/MM/yyyy")
    }

    /**
     * Setup khi chon gio
     */
    private fun initHour() {
        try {
            // Defaults are filled only when both hours are null, which happens when newInstance
            // got none and no entity supplied them; given values are kept.
            if (startHour == null && endHour == null) {
                // startHour is the current time, and the end is found by adding the duration to
                // the same Calendar.
                val calendar = Calendar.getInstance()
                startHour = DateTime(calendar.time)
                // A duration of -1 adds one hour. A value matching none of the four
                // EventDurationEnum entries adds nothing, leaving the end equal to the start.
                if (mPresenter.getEventDuration() == -1) {
                    calendar.add(
                        Calendar.HOUR_OF_DAY,
                        1
                    )
                } else {
                    when (mPresenter.getEventDuration()) {
                        EventDurationEnum.Minute30.value -> {
                            calendar.add(
                                Calendar.MINUTE,
                                EventDurationEnum.Minute30.duration
                            )
                        }

                        EventDurationEnum.Hour1.value -> {
                            calendar.add(
                                Calendar.MINUTE,
                                EventDurationEnum.Hour1.duration
                            )
                        }

                        EventDurationEnum.Hour1Minute30.value -> {
                            calendar.add(
                                Calendar.MINUTE,
                                EventDurationEnum.Hour1Minute30.duration
                            )
                        }

                        EventDurationEnum.Hour2.value -> {
                            calendar.add(
                                Calendar.MINUTE,
                                EventDurationEnum.Hour2.duration
                            )
                        }
                    }
                }
                // The add carries across midnight, so a start of 23:30 with one hour gives an end
                // at 00:30, and only that hour and minute are shown.
                endHour = DateTime(calendar)
            }

            val tvHours = tvTime
            // Builds "HH:mm - HH:mm" by putting a "0" before any hour or minute below 10; start
            // 9:05 and end 10:30 give "09:05 - 10:30".
            val builder = StringBuilder()
            if ((startHour?.hourOfDay ?: 0) < 10) {
                builder.append("0")
                builder.append(startHour?.hourOfDay)
                builder.append(":")
            } else {
                builder.append(startHour?.hourOfDay)
                builder.append(":")
            }

            if ((startHour?.minuteOfHour ?: 0) < 10) {
                builder.append("0")
                builder.append(startHour?.minuteOfHour)
            } else {
                builder.append(startHour?.minuteOfHour)
            }
            if ((endHour?.hourOfDay ?: 0) < 10) {
                builder.append(" - ")
                builder.append("0")
                builder.append(endHour?.hourOfDay)
                builder.append(":")
            } else {
                builder.append(" - ")
                builder.append(endHour?.hourOfDay)
                builder.append(":")
            }
            if ((endHour?.minuteOfHour ?: 0) < 10) {
                builder.append("0")
                builder.append(endHour?.minuteOfHour)
            } else {
                builder.append(endHour?.minuteOfHour)
            }

            tvHours.text = builder

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo sự kiện khi click
     */
    private fun initListener() {
        try {
            // Cancel leaves through the activity's back handling, the same route used after a
            // successful save.
            tvCancel.onClick {
                mActivity.onBackPressed()
            }

            tvBook.onClick {
                validateBookRoom()
            }

            // The tapped row is passed to MISACommon.disableView before the room picker opens.
            rlChooseRoom.onClick {
                MISACommon.disableView(it)
                processChooseRoom()
            }
            rlRepeat.onClick {
                // The repeat and reminder choosers receive the current value and a listener object
                // holding this fragment.
                navigator.addFragment(
                    R.id.frBookingRoot,
                    FormChooseFragment.newInstance(
                        typeRepeat, RepeatTypeSelectListener(this@AddRoomBookingFragment)
                    )
                )
            }
            rlRemind.onClick {
                navigator.addFragment(
                    R.id.frBookingRoot,
                    FormChooseFragment.newInstance(
                        typeRemind, RemindTypeSelectListener(this@AddRoomBookingFragment)
                    )
                )
            }

            // Both date labels share chooseCalendar, and the view passed in decides which date is
            // edited.
            tvEndRepeat.onClick { chooseCalendar(tvEndRepeat) }

            rlDate.onClick { chooseCalendar(tvDate) }

            lnAttachment.onClick {
                chooseAttachment()
            }

            lnTime.onClick {
                selectTime()
            }

            lnAddMember.onClick {
                addMember()
            }

            // title and request follow typing, but processBookRoom and processEditEvent read the
            // inputs again before sending.
            edtTitle.addTextChange {
                title = it.toString()
            }

            edRequest.addTextChange {
                this.request = it.toString()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // hàm init layout
    fun initNameRoom() {
        // The info block is hidden only when the room has neither device JSON nor a capacity.
        // Otherwise the capacity and device lines are shown or hidden separately.
        tvRoom.text = room?.name
        if (room?.listDeviceData.isNullOrEmpty() && room?.quantityAllow == null) {
            lnInfoRoom.gone()
        } else {
            lnInfoRoom.visible()
            if (room?.quantityAllow != null) {
                tvQuantityAllow.visible()
                tvQuantityAllow.text =
                    getString(R.string.quantity_allow_roombooking, (room?.quantityAllow ?: 0).toString())
            } else {
                tvQuantityAllow.gone()
            }

            if (room?.listDeviceData.isNullOrEmpty()) {
                tvDevice.gone()
            } else {
                val listDevice =
                    MISACommon.convertJsonToList<DeviceEntity>(
                        room?.listDeviceData ?: "",
                        object : TypeToken<ArrayList<DeviceEntity>>() {}.type
                    )
                // Device names are joined with " + ", then trimmed, and the last character is
                // dropped. "Projector + TV + " becomes "Projector + TV +" after trim, and then
                // "Projector + TV " after the drop.
                val builder = StringBuilder()
                listDevice?.forEach {
                    builder.append(it.deviceName)
                    builder.append(" + ")
                }
                tvDevice.text =
                    getString(
                        R.string.device_room_booking,
                        builder.toString().trim().dropLast(1)
                    )
                tvDevice.visible()
            }
        }
        // The service-request card shows only when the room lists responsibility persons.
        if (room?.listResponsibilityPerson.isNullOrEmpty()) {
            cardRequest.gone()
        } else {
            cardRequest.visible()
        }
    }

    /**
     * Hàm load Recyclerview người tham dự
     */
    private fun initRecyclerMember() {
        try {
            // The current user's address is the first non-blank of office, personal and contact
            // email.
            val contacts = arrayOf(
                AppPreferences.cacheUser.officeEmail,
                AppPreferences.cacheUser.email,
                AppPreferences.cacheUser.contactEmail
            ).toList()
            // Only ADD puts the current user in as the first member. COPY and EDIT take members
            // from the entity in processEditAndCopy, which initView runs after this method.
            if (this.typeAdd == ETypeAddRoom.ADD) {
                listMember.add(
                    MemberRoomBookingEntity(
                        email =
                        contacts.firstOrNull {
                            !it.isNullOrEmptyOrBlankValue()
                        },
                        fullName =
                        AppPreferences.cacheUser.fullName,
                        userID = AppPreferences.cacheUser.userID,
                        userName = AppPreferences.cacheUser.userName
                    )
                )
            }

            rvMember.layoutManager = LinearLayoutManager(context)
            adapterMember.register(
                MemberRoomBookingEntity::class.java, MemberViewDelegate {
                    this.listMember.remove(it)
                    adapterMember.notifyDataSetChanged()
                }
            )
            adapterMember.items = this.listMember
            rvMember.adapter = adapterMember
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun initRemind() {
        // The label takes the enum's localized name and becomes null when there is no context or
        // no type.
        tvRemind.text = context?.let { typeRemind?.getName(it) }
    }

    fun initRepeat() {
        tvRepeat.text = context?.let { typeRepeat?.getName(it) }
        // The end-of-repeat row is hidden when there is no repetition or when only the current
        // occurrence is being edited. Its date text is refreshed whenever a repeat type is set.
        if (typeRepeat == ERepeatRoomBooking.NONE) {
            lnEndRepeat.gone()
        } else {
            if (typeEdit == ETypeChooseEdit.EDIT_CURRENT) {
                lnEndRepeat.gone()
            } else {
                lnEndRepeat.visible()
            }
            tvEndRepeat.text = DateTimeUtil.convertDateToString(timeRepeat.toDate(), "dd/MM/yyyy")
        }
    }
    // endregion

    // region ----------Utils
    /**
     * Hàm đặt phòng dành cho người đặt
     */
    private fun processBookRoom() {
        try {
            // The text fields are read again directly, so the values sent do not depend on the
            // text watchers.
            title = edtTitle.text.toString()
            request = edRequest.text.toString()
            val builder = StringBuilder()
            val builderEmail = StringBuilder()
            // participantIDs and participantNames are built as ';'-terminated strings, so members
            // with ids 5 and 8 give "5;8;". The name string holds each member's first non-blank
            // email.
            listMember.forEach {
                builder.append(it.userID)
                builder.append(";")
                val email = arrayOf(
                    it.officeEmail,
                    it.email,
                    it.contactEmail
                ).toList().firstOrNull {
                    !it.isNullOrEmptyOrBlankValue()
                }
                builderEmail.append(email)
                builderEmail.append(";")
            }
            val listStartTime = StringBuilder()
            val listEndTime = StringBuilder()
            // Builds the same zero-padded HH:mm strings as initHour, but start and end are kept
            // separate for startTime and endTime.
            if ((startHour?.hourOfDay ?: 0) < 10) {
                listStartTime.append("0")
                listStartTime.append(startHour?.hourOfDay)
                listStartTime.append(":")
            } else {
                listStartTime.append(startHour?.hourOfDay)
                listStartTime.append(":")
            }

            if ((startHour?.minuteOfHour ?: 0) < 10) {
                listStartTime.append("0")
                listStartTime.append(startHour?.minuteOfHour)
            } else {
                listStartTime.append(startHour?.minuteOfHour)
            }

            if ((endHour?.hourOfDay ?: 0) < 10) {
                listEndTime.append("0")
                listEndTime.append(endHour?.hourOfDay)
                listEndTime.append(":")
            } else {
                listEndTime.append(endHour?.hourOfDay)
                listEndTime.append(":")
            }

            if ((endHour?.minuteOfHour ?: 0) < 10) {
                listEndTime.append("0")
                listEndTime.append(endHour?.minuteOfHour)
            } else {
                listEndTime.append(endHour?.minuteOfHour)
            }

            // Approvers come from the room's JSON; an empty or missing JSON sends null.
            val applyApproveArray = run {
                val json = room?.listUserApprove
                if (!json.isNullOrEmpty()) {
                    MISACommon.convertJsonToList<MemberRoomBookingEntity>(
                        json, object : TypeToken<ArrayList<MemberRoomBookingEntity>>() {}.type
                    )
                } else {
                    null
                }
            }
            // Each member's email is overwritten with the chosen address, so participantListUser
            // carries the same address as participantNames. This changes the objects shown in the
            // member list.
            listMember.forEach {
                val email = arrayOf(
                    it.officeEmail,
                    it.email,
                    it.contactEmail
                ).toList().firstOrNull {
                    !it.isNullOrEmptyOrBlankValue()
                }
                it.email = email
            }

            // Creates a booking with id 0. startDate and endDate both carry timeBooking, the day
            // only, while the times travel in startTime and endTime. isRepeat and repeatType both
            // get typeRepeat.value. isServiceRequired is 1 only when the request text is
            // non-empty. Attachments are the presenter's conversion of listFileUpload.
            mPresenter.addRoomBooking(
                RoomBookingEntity(
                    applyApprove = room?.applyApprove,
                    areaID = room?.areaID,
                    startDate = DateTimeUtil.convertDateToString(timeBooking?.toDate()),
                    endDate = DateTimeUtil.convertDateToString(timeBooking?.toDate()),
                    endDateRepeat = DateTimeUtil.convertDateToString(timeRepeat?.toDate()),
                    id = 0,
                    IsCheckAllDay = 0,
                    isRepeat = typeRepeat?.value,
                    IsSendMail = 1,
                    repeatType = typeRepeat?.value,
                    participantListUser =
                    listMember,
                    listUserApprove = applyApproveArray,
                    participantIDs =
                    builder.toString(),
                    timeRemind = typeRemind?.duration,
                    roomID = room?.id,
                    roomName = room?.name,
                    startTime = listStartTime.toString(),
                    endTime = listEndTime.toString(),
                    listFileAttachment =
                    mPresenter.getFileUpload(this.listFileUpload),
                    usingVideo =
                    swHasVideo.isChecked,
                    participantNames =
                    builderEmail.toString(), userID = AppPreferences.cacheUser.userID,
                    isServiceRequired = if (request.isNullOrEmpty()) 0 else 1,
                    serviceRequired = if (request.isNullOrEmpty()) null else edRequest.text.toString(),
                    name = this.title,
                    numberParticipants = listMember.size,
                    description = edDescription.text.toString(),
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseRoom() {
        // The picker gets the activity's locations and the current room matched by id in the
        // activity's room list, or null when none matches. The casts require the host to be
        // RoomBookingActivity.
        navigator.addFragment(
            R.id.frBookingRoot, LocationDetailFragment
                .newInstance(
                    (mActivity as RoomBookingActivity).listAllLocation,
                    (mActivity as RoomBookingActivity).listAllRoomInCurrentLocation.firstOrNull {
                        it.id == room?.id
                    }

                ) {
                    // The chosen room replaces room and refreshes only the room labels.
                    this.room = it
                    initNameRoom()
                }
        )
    }

    /**
     * Hàm bỏ dữ liệu cũ để gán vào biến
     */
    private fun processEditAndCopy() {
        try {
            // ADD skips all of this. COPY and EDIT copy the entity into the form, differing only
            // in toolbar title and in EDIT renaming the book button to save.
            if (this.typeAdd == ETypeAddRoom.COPY || this.typeAdd == ETypeAddRoom.EDIT) {
                if (this.typeAdd == ETypeAddRoom.COPY) {
                    tvTitleToolbar.text = getString(R.string.copy_event_room_booking)
                } else {
                    tvBook.text = getString(R.string.save)
                    tvTitleToolbar.text = getString(R.string.edit_event_room_booking)
                }
                edtTitle.setText(entity?.name)
                // For EDIT_ALL both dates move to the series start. The date part before "T" of
                // startDateRepeat is joined to the time part after "T" of the original value, so a
                // series starting on day S with an occurrence at "...T09:00:00" becomes
                // "ST09:00:00". A date without "T" throws, and the catch below stops the rest of
                // the copy.
                if (this.typeAdd == ETypeAddRoom.EDIT && this.typeEdit == ETypeChooseEdit.EDIT_ALL) {
                    val startDate = entity?.startDate
                    val endDate = entity?.endDate
                    entity?.startDate =
                        "${entity?.startDateRepeat?.split("T")?.firstOrNull()}T${startDate?.split("T")?.get(1)}"
                    entity?.endDate =
                        "${entity?.startDateRepeat?.split("T")?.firstOrNull()}T${endDate?.split("T")?.get(1)}"
                }
                edDescription.setText(entity?.description)
                edRequest.setText(entity?.serviceRequired)
                // Members and attachments are appended to the lists the adapters already hold.
                this.listMember.addAll(entity?.participantListUser ?: arrayListOf())
                // Each existing attachment goes into listFileUpload and listFile under the same
                // id, with the id standing in for a missing file name. It is not put into
                // listFileUploadUpdate, so processEditEvent does not append it a second time.
                entity?.listFileAttachment?.forEach {
                    listFileUpload.add(
                        DataUploadFileEntity(
                            fileID = it.attachmentID,
                            fileName = it.fileName ?: it.attachmentID
                        )
                    )
                    this.listFile.add(
                        FileModel(
                            fileId = it.attachmentID,
                            fileName = it.fileName ?: it.attachmentID
                        )
                    )
                }
                swHasVideo.isChecked = entity?.usingVideo == true
                // Joda's DateTime treats a null instant as the current time, so a missing
                // startDate gives today.
                timeBooking = DateTime(entity?.startDate?.let { DateTimeUtil.convertStringToDate(it) })
                // The stored repeatType is mapped back to typeRepeat. Repeating types also read
                // timeRepeat from endDateRepeat and set isRepeat to 1, and an unknown value leaves
                // typeRepeat at its default.
                when (entity?.repeatType) {
                    ERepeatRoomBooking.NONE.value -> {
                        entity?.repeatType = ERepeatRoomBooking.NONE.value
                        typeRepeat = ERepeatRoomBooking.NONE
                        entity?.isRepeat = 0
                    }

                    ERepeatRoomBooking.EVERY_DAY.value -> {
                        entity?.repeatType = ERepeatRoomBooking.EVERY_DAY.value
                        typeRepeat = ERepeatRoomBooking.EVERY_DAY
                        timeRepeat =
                            DateTime(entity?.endDateRepeat?.let { DateTimeUtil.convertStringToDate(it) })
                        entity?.isRepeat = 1
                    }

                    ERepeatRoomBooking.EVERY_WEEK.value -> {
                        entity?.repeatType = ERepeatRoomBooking.EVERY_WEEK.value
                        timeRepeat =
                            DateTime(entity?.endDateRepeat?.let { DateTimeUtil.convertStringToDate(it) })
                        typeRepeat = ERepeatRoomBooking.EVERY_WEEK
                        entity?.isRepeat = 1
                    }

                    ERepeatRoomBooking.EVERY_MONTH.value -> {
                        entity?.repeatType = ERepeatRoomBooking.EVERY_MONTH.value
                        timeRepeat =
                            DateTime(entity?.endDateRepeat?.let { DateTimeUtil.convertStringToDate(it) })
                        typeRepeat = ERepeatRoomBooking.EVERY_MONTH
                        entity?.isRepeat = 1
                    }
                }
                // The reminder is matched by its duration; an unmatched value leaves typeRemind
                // unchanged.
                when (entity?.timeRemind) {
                    ERemindRoomBooking.NONE.duration -> {
                        typeRemind = ERemindRoomBooking.NONE
                    }

                    ERemindRoomBooking.FIFTEEN_MINUTES.duration -> {
                        typeRemind = ERemindRoomBooking.FIFTEEN_MINUTES
                    }

                    ERemindRoomBooking.THIRTY_MINUTES.duration -> {
                        typeRemind = ERemindRoomBooking.THIRTY_MINUTES
                    }

                    ERemindRoomBooking.ONE_HOUR.duration -> {
                        typeRemind = ERemindRoomBooking.ONE_HOUR
                    }
                }
                // Because these become non-null, initHour keeps them rather than filling in
                // defaults.
                this.startHour = DateTime(entity?.startDate?.let { DateTimeUtil.convertStringToDate(it) })
                this.endHour = DateTime(entity?.endDate?.let { DateTimeUtil.convertStringToDate(it) })
                // The callback arrives later. For every room whose id matches the current room,
                // room is replaced with that fresh copy and the labels are repainted.
                mPresenter.getAllLocationHaveRoom { it1 ->
                    for (item in it1) {
                        val roomCheck = item.listRoom.filter {
                            it.id == room?.id
                        }
                        for (item1 in roomCheck) {
                            this.room = item1
                            initData()
                        }
                    }
                }

                // The adapters are refreshed after the bulk adds and the labels are painted at
                // once; the lookup callback above may paint them again later.
                adapterMember.notifyDataSetChanged()
                adapterFile.notifyDataSetChanged()
                initData()
                // Editing only the current occurrence hides the repeat row, the end-of-repeat row
                // and viewTimeLine. A later initRepeat keeps lnEndRepeat hidden in this mode.
                if (this.typeAdd == ETypeAddRoom.EDIT && this.typeEdit == ETypeChooseEdit.EDIT_CURRENT) {
                    rlRepeat.gone()
                    lnEndRepeat.gone()
                    viewTimeLine.gone()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Hàm update sự kiện
     */
    private fun processEditEvent() {
        try {
            // Builds the same time strings and ';'-joined lists as processBookRoom, but writes
            // them into the loaded entity instead of a new one.
            title = edtTitle.text.toString()
            request = edRequest.text.toString()
            val listStartTime = StringBuilder()
            val listEndTime = StringBuilder()
            if ((startHour?.hourOfDay ?: 0) < 10) {
                listStartTime.append("0")
                listStartTime.append(startHour?.hourOfDay)
                listStartTime.append(":")
            } else {
                listStartTime.append(startHour?.hourOfDay)
                listStartTime.append(":")
            }

            if ((startHour?.minuteOfHour ?: 0) < 10) {
                listStartTime.append("0")
                listStartTime.append(startHour?.minuteOfHour)
            } else {
                listStartTime.append(startHour?.minuteOfHour)
            }
            if ((endHour?.hourOfDay ?: 0) < 10) {
                listEndTime.append("0")
                listEndTime.append(endHour?.hourOfDay)
                listEndTime.append(":")
            } else {
                listEndTime.append(endHour?.hourOfDay)
                listEndTime.append(":")
            }
            if ((endHour?.minuteOfHour ?: 0) < 10) {
                listEndTime.append("0")
                listEndTime.append(endHour?.minuteOfHour)
            } else {
                listEndTime.append(endHour?.minuteOfHour)
            }

            val builderEmail = StringBuilder()
            val builderUser = StringBuilder()

            // Each member's first non-blank address is written back to the member and appended to
            // the names string, and its userID is appended to the ids string.
            listMember.forEach { item ->
                val globalListEmail = arrayOf(
                    item.officeEmail, item.email,
                    item.contactEmail
                ).toList()
                item.email = globalListEmail.firstOrNull {
                    !it.isNullOrEmptyOrBlankValue()
                }
                val email = globalListEmail.firstOrNull {
                    !it.isNullOrEmptyOrBlankValue()
                }
                builderEmail.append(email)
                builderEmail.append(";")
                builderUser.append(item.userID)
                builderUser.append(";")
            }

            entity?.applyApprove = room?.applyApprove

            entity?.IsSendMail = 1
            // Only files uploaded in this session are appended. Existing attachments are already
            // in the list, and removed ones stay there with state DELETE.
            entity?.listFileAttachment?.addAll(mPresenter.getFileUpload(this.listFileUploadUpdate))
            listFileUploadUpdate.clear()
            entity?.participantListUser = (listMember)
            entity?.serviceRequired = if (request.isNullOrEmpty()) null else edRequest.text.toString()
            entity?.isServiceRequired = if (request.isNullOrEmpty()) 0 else 1
            entity?.usingVideo = swHasVideo.isChecked
            entity?.description = edDescription.text.toString()
            entity?.areaID = room?.areaID
            entity?.roomName = room?.name
            entity?.roomID = room?.id
            entity?.name = title
            entity?.repeatType = typeRepeat?.value
            entity?.timeRemind = typeRemind?.duration
            entity?.numberParticipants = listMember.size
            // isRepeat is 0 for NONE and 1 for any other repeat type.
            entity?.isRepeat = if (typeRepeat == ERepeatRoomBooking.NONE) 0 else 1
            // These overwrite the dates set when the entity was loaded, including the EDIT_ALL
            // shift, with the day in timeBooking.
            entity?.startDate = DateTimeUtil.convertDateToString(timeBooking?.toDate())
            entity?.endDate = DateTimeUtil.convertDateToString(timeBooking?.toDate())
            entity?.endDateRepeat = DateTimeUtil.convertDateToString(timeRepeat?.toDate())
            entity?.startTime = listStartTime.toString()
            entity?.endTime = listEndTime.toString()
            entity?.participantNames = builderEmail.toString()
            entity?.participantIDs = builderUser.toString()
            entity?.isServiceRequired = if (request.isNullOrEmpty()) 0 else 1
            entity?.serviceRequired = if (request.isNullOrEmpty()) null else edRequest.text.toString()
            // The flag sent is true only for EDIT_CURRENT, so date picks made earlier in
            // chooseCalendar do not change it.
            this.isChangeTime = typeEdit == ETypeChooseEdit.EDIT_CURRENT
            // Nothing is sent when there is no entity to edit.
            entity?.let {
                mPresenter.editRoomBooking(
                    it, typeEdit, this.isChangeTime
                )
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Chọn tệp từ thiết bị
     */
    private fun processOpenAttach() {
        try {
            // The activity's permission request runs first. Inside it, requestEachCombined emits a
            // single combined result, and the file chooser opens only when both storage
            // permissions are granted. A failing launch is only printed.
            mActivity.requestPermissions(
                {
                    RxPermissions(this).requestEachCombined(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (it.granted) {
                            val intent = MISACommon.createIntentChooseFile()
                            try {
                                startForResultFile.launch(intent)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Chụp ảnh trực tiếp từ camera
     */
    private fun processOpenCamera() {
        try {
            mActivity.requestPermissionCameras {
                // The file is created before launching, because the result callback reads it back.
                captureImageFile = MISACommon.getImageUrlPng()
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // EXTRA_OUTPUT makes the camera app write the full image to this FileProvider URI
                // rather than returning a thumbnail in the result.
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    context?.let { it1 -> MISACommon.getUriFromFileProvider(it1, captureImageFile!!) }
                )
                startForResult.launch(takePictureIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị form chọn thời gian
     */
    private fun selectTime() {
        try {
            // The dialog gets the booking day and the current hours, and its answer comes back
            // through timeConsumer.
            ChooseTimeDialog.newInstance(timeBooking, startHour, endHour, timeConsumer).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The time dialog's consumer, which a dialog that the system re-creates reaches too.
    val timeConsumer: (DateTime?, DateTime?) -> Unit = { start, end ->
        this.startHour = start
        this.endHour = end
        initHour()
    }

    /**
     * Hàm mở form chọn hình ảnh
     */
    private fun showChooseImage() {
        mActivity.requestPermissionCameras {
            // The gallery opens in multiple-selection mode with nothing selected. Null entries are
            // filtered out before the images go to a FileSelectListener holding this fragment.
            ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.MULTIPLE)
                .setDoneConsumer { listImage ->
                    FileSelectListener(this@AddRoomBookingFragment).invoke(ArrayList(listImage.filterNotNull()))
                }
                .show(parentFragmentManager, null)
        }
    }
    // endregion

    // region ---------- handle result
    val startForResultFile =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // For a picked document, the file is resolved from the URI and a failure only
                // leaves file null. The name is the URI's display name when it has a dot;
                // otherwise it is the resolved file's name, so "report" with no extension falls
                // back to file?.name.
                val fileModel = FileModel()
                val uri = result.data?.data
                // A result without a URI ends without an upload or a message.
                if (uri != null) {
                    var file: File? = null
                    try {
                        file = FileUtility.getFileFromUri(mActivity, uri)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    if (file != null) {
                        fileModel.file = file
                    }
                    fileModel.fileName = if (!FileUtility.getFileName(uri, mActivity).contains(".")) {
                        file?.name
                    } else {
                        FileUtility.getFileName(uri, mActivity)
                    }
                    fileModel.fileType = EFileType.FILE.code
                    mPresenter.uploadFile(arrayListOf(fileModel))
                }
            }
        }

    val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The camera result gets a random UUID name ending in .jpg and points at
                // captureImageFile. A cancelled capture sends nothing.
                val fileModel = FileModel()
                fileModel.fileName = "${UUID.randomUUID()}.jpg"
                fileModel.path = captureImageFile?.absolutePath
                fileModel.fileType = EFileType.CAMERA_IMAGE.code
                fileModel.file = captureImageFile
                mPresenter.uploadFile(arrayListOf(fileModel))
            }
        }
    // endregion

    /**
     * Hàm validate trước khi đặt phòng
     */
    private fun validateBookRoom() {
        // Checks run in order and stop at the first failure with its own message: title, room,
        // booking day, time window, scheduler permission. Only then does the save run.
        if (edtTitle.text.isNullOrEmpty()) {
            showMessage(getString(R.string.validate_title_roombooking))
            return
        }
        if (room?.name.isNullOrEmpty()) {
            showMessage(getString(R.string.validate_room_name_roombooking))
            return
        }
        // The booking day is compared with today as yyyyMMdd integers, so a slot earlier today
        // still passes.
        val dateBooking = DateTimeUtil.convertDateToString(timeBooking.toDate(), "yyyyMMdd")?.toInt() ?: 0
        val now = DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd")?.toInt() ?: 0
        if (dateBooking < now) {
            showMessage(getString(R.string.validate_date_roombooking))
            return
        }
        // Start and end are compared in minutes of the day with the room's booking times. A
        // missing booking time leaves that side unbounded.
        val firstTime = toMinutesOfDay(room?.firstBookingTime) ?: 0
        val lastTime = toMinutesOfDay(room?.lastBookingTime) ?: (24 * 60)
        // Minutes since midnight: 09:30 becomes 570. With a window "08:00" to "17:30" (480 to
        // 1050), a 17:00–18:00 slot fails because its end of 1080 exceeds 1050. Both bounds are
        // inclusive.
        val startTime = (startHour?.hourOfDay ?: 0) * 60 + (startHour?.minuteOfHour ?: 0)
        val endTime = (endHour?.hourOfDay ?: 0) * 60 + (endHour?.minuteOfHour ?: 0)
        if (startTime < firstTime ||
            startTime > lastTime ||
            endTime > lastTime ||
            endTime < firstTime
        ) {
            showMessage(getString(R.string.validate_time_setting_roombooking))
            return
        }

        // An empty or missing scheduler JSON yields no list, and that skips the permission check
        // below.
        val listScheduler = MISACommon.convertJsonToList<ResponsibilityPerson>(
            room?.listScheduler ?: "",
            object : com.google.common.reflect.TypeToken<ArrayList<ResponsibilityPerson>>() {}.type
        )

        // Only users in the room's scheduler list may book it, when such a list exists
        if (!listScheduler.isNullOrEmpty()) {
            val permission = listScheduler.filter {
                it.userID == AppPreferences.cacheUser.userID
            }
            if (permission.isEmpty()) {
                showMessage(getString(R.string.no_permission_room_booking))
                return
            }
        }

        // EDIT updates the loaded entity; ADD and COPY both create a new booking.
        if (this.typeAdd == ETypeAddRoom.EDIT) {
            processEditEvent()
        } else {
            processBookRoom()
        }
    }

    /**
     * Turns "H:mm" into minutes: "08:30" gives 510, "8" gives 480, and "08:30:00" gives 510
     * because later parts are ignored. Missing or non-numeric minutes count as 0, while a null
     * string or non-numeric hour gives null.
     */
    private fun toMinutesOfDay(time: String?): Int? {
        val parts = time?.split(":") ?: return null
        val hour = parts.firstOrNull()?.trim()?.toIntOrNull() ?: return null
        return hour * 60 + (parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0)
    }

    override fun initView(view: View) {
        try {
            // A supplied start hour also fixes the booking day. Members and adapters are set up
            // before processEditAndCopy appends to them, initData then paints the copied state,
            // and listeners are attached last.
            startHour?.let { timeBooking = it }
            initRecyclerMember()
            initAttachmentFile()
            processEditAndCopy()
            initData()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A result code of 700 shows its own message and neither calls consumer nor posts
     * AddRoomBookingEvent. Every other empty-duplicate result does both. When duplicates are
     * present, WarningAddDialog gets the whole response.
     */
    override fun onSuccessAddRoomBooking(response: AddRoomBookingResponse?) {
        // Duplicates keep the user on this screen and show a warning instead.
        // The texts come from the activity: going back has already detached this fragment.
        if (response?.listDuplicate.isNullOrEmpty()) {
            mActivity.onBackPressed()
            if (this.typeAdd == ETypeAddRoom.EDIT) {
                consumer?.invoke()
                showMessage(mActivity.getString(R.string.success_edit_roombooking))
                EventBus.getDefault().post(AddRoomBookingEvent())
            } else {
                if (response?.resultCode == 700) {
                    showMessage(mActivity.getString(R.string.success_add_roombooking_approve))
                } else {
                    consumer?.invoke()
                    showMessage(mActivity.getString(R.string.success_add_roombooking))
                    EventBus.getDefault().post(AddRoomBookingEvent())
                }
            }
        } else {
            WarningAddDialog(response).show(parentFragmentManager)
        }
    }

    /**
     * The message is built before going back, and consumer runs after. Unlike the EDIT branch of
     * onSuccessAddRoomBooking, no AddRoomBookingEvent is posted here.
     */
    override fun onSuccessEditRoomBooking(response: Any?) {
        try {
            showMessage(getString(R.string.success_edit_roombooking))
            mActivity.onBackPressed()
            this.consumer?.invoke()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The returned FileModel becomes a visible row, and the uploaded entries join listFileUpload.
     * In EDIT they also join listFileUploadUpdate so processEditEvent appends them to the entity.
     */
    override fun onSuccessFile(
        response: ArrayList<DataUploadFileEntity>?,
        fileModelResponse: FileModel?
    ) {
        fileModelResponse?.let {
            listFile.add(it)
        }
        response?.let {
            listFileUpload.addAll(it)
        }
        if (this.typeAdd == ETypeAddRoom.EDIT && response != null) {
            listFileUploadUpdate.addAll(response)
        }
        adapterFile.notifyDataSetChanged()
    }

    companion object {
        /**
         * Values are set as plain fields on the new instance; initView reads them, so they must be
         * in place before the fragment is added. typeADd ends up in typeAdd.
         */
        fun newInstance(
            room: Room?,
            startHour: DateTime? = null,
            endHour: DateTime? = null,
            typeADd: ETypeAddRoom = ETypeAddRoom.ADD,
            entity: RoomBookingEntity? = null,
            typeEdit: ETypeChooseEdit? = null,
            consumer: (() -> Unit)? = null
        ): AddRoomBookingFragment {
            val instance = AddRoomBookingFragment()
            instance.room = room
            instance.startHour = startHour
            instance.endHour = endHour
            instance.typeAdd = typeADd
            instance.entity = entity
            instance.typeEdit = typeEdit
            instance.consumer = consumer
            return instance
        }
    }
}
