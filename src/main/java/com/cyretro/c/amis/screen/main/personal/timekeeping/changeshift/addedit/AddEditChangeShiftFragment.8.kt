package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogWarning
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date

class AddEditChangeShiftFragment : BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {
	var state = 1

	//Biến noteFragment
	var noteFragment: NoteFragmentForAllApplication? = null
	//Adapter
	var noteImageInputAdapter: NoteInputImageAdapter? = null
	//Đang thao tác bằng gửi ảnh
	var onClickChooseImageComment = false
	var editNote:Note ?= null

	//Danh sách ảnh user chọn
	var listNoteImageInput: ArrayList<FileModel> = arrayListOf()
	var mShiftPlanDay: String = ""

	//Nguoi duyet PP
	var mProcess: ApplicationProcessApproval? = null
	var toMe = true
	lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel
	var listWorkingShiftByDate: ArrayList<WorkingShiftEntity> = arrayListOf()
	var listAllWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()
	var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
	var changeShiftId:Int? = null
	//Ca làm việc
	var mWorkingShift: WorkingShift? = null
	var refreshConsumer: (() -> Unit)? = null
	var deleteChangeShiftConsumer: ((Int) -> Unit)? = null
	override fun getLayoutResource(): Int {
		return R.layout.fragment_add_edit_change_shift
	}

	override fun getPresenter(): AddEditChangeShiftPresenter {
		return AddEditChangeShiftPresenter(this)
	}

	private fun setBackGroundButtonSave() {
		// Valid: Send is blue with white text and draft is gray with black text. Invalid: both are
		// gray with white text.
		if (validateButtonSaveOrDraft()) {
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setBackgroundResource(R.drawable.selector_button_gray)
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setTextColor(mActivity.resources.getColor(R.color.black))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setTextColor(mActivity.resources.getColor(R.color.white))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setBackgroundResource(R.drawable.selector_button_blue)
		} else {
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setBackgroundResource(R.drawable.selector_button_gray)
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setTextColor(mActivity.resources.getColor(R.color.white))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setTextColor(mActivity.resources.getColor(R.color.white))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setBackgroundResource(R.drawable.selector_button_gray)
		}
	}

	private fun isDuplicateShift():Boolean{
		try{
			// Flags a duplicate only when some other loaded shift has the target ID. Example:
			// From=3, To=5 and the list holds 5 gives true; To=3 gives false because the match
			// equals From. An empty list always gives false.
			val isDuplicate = listAllWorkingShift.firstOrNull { it.workingShiftID != mChangeShiftAppEmployeeModel.workingShiftIDFrom && it.workingShiftID == mChangeShiftAppEmployeeModel.workingShiftIDTo } != null
			if (isDuplicate){
				showDuplicateShiftDialog()
			}
			return isDuplicate
		}catch (e:Exception){
			MISACommon.showToastError(context)
		}
		return false
	}

	private fun showDuplicateShiftDialog() {
		val _dialogNotice =
			DialogWarning.newInstance(
				null,
				getString(R.string.change_shift_duplicate_shift)
			)
		_dialogNotice.setOnClickAccept { }
		_dialogNotice.show(parentFragmentManager)
	}


	private fun validateButtonSaveOrDraft(): Boolean {
		var isValidDraft = false
		try{

			// Null IDs count as 0 and fail. The duplicate check is last, so its warning dialog
			// appears only once every other field passes, and it reappears on each call.
			isValidDraft = (!mChangeShiftAppEmployeeModel.workingDate.isNullOrEmptyOrBlankValue()) &&
					((mChangeShiftAppEmployeeModel.workingShiftIDFrom ?: 0) > 0) && ((mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0) > 0) &&
					(!mChangeShiftAppEmployeeModel.changeDate.isNullOrEmptyOrBlankValue()) && (!mChangeShiftAppEmployeeModel.reason.isNullOrEmptyOrBlankValue()) && ((mChangeShiftAppEmployeeModel.approvalToID ?: 0) > 0) && !isDuplicateShift()
		}catch (e:Exception){
			MISACommon.handleException(e)
		}
		return isValidDraft
	}



	private fun validateImageSend() {
		try{
			requireView().findViewById<EditText>(R.id.etNote).addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				}

				override fun afterTextChanged(s: Editable?) {
					// Whitespace-only text counts as empty and keeps the send icon gray.
					if (s.toString().trim() == "") {
						requireView().findViewById<ImageView>(R.id.icSendNote)
							.setColorFilter(
								resources.getColor(R.color.color_send_gray)
							)
					} else {
						requireView().findViewById<ImageView>(R.id.icSendNote)
							.setColorFilter(
								resources.getColor(R.color.colorPrimaryBlue)
							)
					}
				}
			})
		}
		catch(e:Exception){
			MISACommon.handleException(e)
		}

	}
	fun checkProcess(consumer:()->Unit){
		// Outside Misa, the consumer runs only after the process setting arrives and mProcess is
		// set; inside Misa, it runs at once with mProcess left unchanged.
		if (!MISACommon.isMisa()) {
			(mPresenter as AddEditChangeShiftPresenter).getChangeShiftProcessSetting{
				mProcess = it
				consumer()
			}
		}else{
			consumer()
		}
	}

	fun convertDateToString(date: Date?):String?{
		// Local time with milliseconds and no zone offset.
		return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
	}

	override fun initView(view: View) {
		try {
			initRvNoteImage()
			// In Misa the image picker is hidden and the spacer takes its place.
			if (MISACommon.isMisa()){
				requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.GONE
				requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
			}else{
				requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.VISIBLE
				requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE

			}
			initListener()
			// getData() runs right after requesting all shifts, not inside that callback, so it
			// does not wait for listAllWorkingShift to be filled.
			checkProcess{
				(mPresenter as AddEditChangeShiftPresenter).getAllWorkingShift {
					listAllWorkingShift = it
				}
				getData()
			}

			try {
				KeyboardVisibilityEvent.setEventListener(
					mActivity
				) { isOpen ->
					bindBottom()
				}
			} catch (e: Exception) {
				MISACommon.handleException(e)
			}
			noteFragment = NoteFragmentForAllApplication.newInstance(this,{
				onClickChooseImageComment = false
				// Picked files are appended; null entries are skipped and earlier picks are kept.
				if (it.isNotEmpty()) {
					for (file in it) {
						if (file != null) {
							listNoteImageInput.add(file)
						}
					}
				}
				requireView().findViewById<RecyclerView>(R.id.rvImgNote).isVisible =
					listNoteImageInput.isNotEmpty()
				requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
				// Focus, keyboard and list refresh happen 300 ms after the pick, not at once.
				Handler().postDelayed({
					requireView().findViewById<EditText>(R.id.etNote).requestFocus()
					MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
					noteImageInputAdapter?.notifyDataSetChanged()
				}, 300)
			},{
				try {
					//action chọn noted
					this.editNote = it
					Handler().postDelayed({
						requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
						// Null attachments become an empty string; a parse failure falls back to
						// an empty list.
						val listImageInput = try {
							MISACommon.convertJsonToList(
								it.fileAttachs ?: "",
								(object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)
							)
						} catch (er: Exception) {
							MISACommon.handleException(er)
							arrayListOf<UploadFileChatEntity>()
						}
						requireView().findViewById<RecyclerView>(R.id.rvImgNote).isVisible = !listImageInput.isNullOrEmpty()
						// Only each attachment's file ID is kept, appended after any images
						// already selected.
						listNoteImageInput.addAll(listImageInput?.map{p -> FileModel(fileAttachID = p.fileID)}?.toList() ?: arrayListOf())
						noteImageInputAdapter?.notifyDataSetChanged()
						requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
						requireView().findViewById<EditText>(R.id.etNote).requestFocus()
						MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
						// The cursor is moved to the end only after the text is set, so the
						// selection length matches the new content.
						requireView().findViewById<EditText>(R.id.etNote).setText(it.content)
						requireView().findViewById<EditText>(R.id.etNote).setSelection(
							requireView().findViewById<EditText>(
								R.id.etNote
							).text.length
						)
					}, 300)
					// Runs at once, before the delayed block above fills in the note.
					bindBottom()
				}catch (e:Exception){
					MISACommon.handleException(e)
				}
			},{},state,EnumTimeKeepingType.CHANGE_SHIFT,{
				// The fake note bar is hidden only while the note list shows the LOG filter.
				requireView().findViewById<LinearLayout>(R.id.lnFakeNote).isVisible =
					!(noteFragment != null && noteFragment!!.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG)
				// Posted so the scroll runs after layout, when the new content height is known.
				requireView().findViewById<NestedScrollView>(R.id.nsv).post {
					requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
				}
			})
			navigator.addFragment(R.id.frameNote, noteFragment!!, false)
		}catch (e:Exception){
			MISACommon.handleException(e)
		}
	}


}
