/*
 * Runs the screen for creating a new SMS template or for viewing or editing one passed in as JSON.
 * initView reads the intent extras, fills the name and content editors, and locks the screen when
 * the template is a system one. While the user types, the content watcher looks for an '@' word at
 * the cursor and offers matching merge fields. It also recolours every merge-field code through
 * processFillColorToMixingField. Save copies the editor values, the selected type id and the type
 * name into mSmsTemplate and passes it to the presenter. The presenter's results return through
 * onGetSmsTypeSuccess and onAddSmsSuccess.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.setFullStatusBarLight
import com.cyretro.c.amis.common.MISACommon.setHeightStatusBar
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.entities.smstemplate.SmsType
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.AlertDialogFragment

import io.reactivex.disposables.CompositeDisposable

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_add_edit_template.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the view half of the add/edit contract. It keeps the selected type, the loaded or
 * newly built template and the mode flag as shared state for its listeners.
 */
class AddEditTemplateActivity : BaseActivity<AddEditTemplatePresenter>(), IAddEditTemplateContract.IAddEditTemplateView {

    /**
     * onGetSmsTypeSuccess refills this list in place, and the same instance is handed to
     * SmsTypeFragment, so the picker sees whatever was loaded last.
     */
    private val listSmsType = ArrayList<SmsType>()

    /**
     * Id of the selected type, starting at 1; 1 is also the fallback when a loaded template has no
     * type. It is written by initView, the picker callback and onGetSmsTypeSuccess, and copied
     * into the template on save.
     */
    private var mCurrentTypeId: Int = 1

    private var mCurrentTypeName: String? = null

    /**
     * Null in add mode until save builds a new template. In edit mode it holds the template parsed
     * from the intent, which validate compares against the editors.
     */
    var mSmsTemplate: SmsTemplate? = null

    /**
     * Set from the IS_ADD extra and read by save to decide between building a new template and
     * editing the loaded one.
     */
    private var isAdd: Boolean = false

    /**
     * Khởi tạo view
     */
    override fun initView() {
        try {
            mPresenter.getAllSmsType()
            setFullStatusBarLight(this@AddEditTemplateActivity)
            setHeightStatusBar(
                this@AddEditTemplateActivity,
                heightStatusBar
            )
            initListener()
            this@AddEditTemplateActivity.isAdd = intent.getBooleanExtra("IS_ADD", false)

            if (isAdd) {
                // thêm mới
                tvTitle.text = getString(R.string.add_sms_template_title)
                this@AddEditTemplateActivity.setEdittextTitleFormat(true)
            } else {
                // Chi tiết / sửa
                this@AddEditTemplateActivity.mSmsTemplate = Gson().fromJson(
                    intent.getStringExtra("SMS_TEMPLATE"),
                    SmsTemplate::class.java
                )
                if (mSmsTemplate != null) {
                    this@AddEditTemplateActivity.mCurrentTypeName = mSmsTemplate!!.tempateMessageTypeName
                    this@AddEditTemplateActivity.mCurrentTypeId = mSmsTemplate!!.tempateMessageType ?: 1
                    // A template whose isSystem is true is shown read-only: the type arrow and
                    // both save controls are hidden, and the editors and the type row cannot take
                    // focus or clicks.
                    ivType.visibility = if(mSmsTemplate?.isSystem == true) View.GONE else View.VISIBLE
                    btnSave.visibility = if(mSmsTemplate?.isSystem == true) View.GONE else View.VISIBLE
                    tvSave.visibility = if(mSmsTemplate?.isSystem == true) View.GONE else View.VISIBLE
                    edtSmsContent.isFocusable = mSmsTemplate?.isSystem != true
                    edtSmsContent.isClickable = mSmsTemplate?.isSystem != true
                    edtSmsNameValue.isClickable = mSmsTemplate?.isSystem != true
                    edtSmsNameValue.isFocusable = mSmsTemplate?.isSystem != true
                    lnSmsType.isClickable = mSmsTemplate?.isSystem != true
                    lnSmsType.isFocusable = mSmsTemplate?.isSystem != true
                    if (mSmsTemplate?.isSystem == true) {
                        // Nếu là mẫu hệ thống
                        tvTitle.text = getString(R.string.sms_template)
                        this@AddEditTemplateActivity.setEdittextTitleFormat(false)
                        btnDelete.visibility = View.GONE
                    } else {
                        // Nếu là mẫu của user
                        tvTitle.text = getString(R.string.edit_sms_template)
                        setEdittextTitleFormat(true)
                        btnDelete.visibility = View.VISIBLE
                        // For a user template btnSave is hidden while tvSave stays visible, so
                        // saving goes through tvSave and deleting through btnDelete.
                        btnSave.visibility = View.GONE
                    }
                }
                edtSmsNameValue.setText(mSmsTemplate!!.tempateMessageName)
                // The stored content goes through the shared converter before display. validate
                // applies the same conversion, so unchanged content compares equal.
                edtSmsContent.setText(
                    MISACommon.convertSmsContentWithOldMixingField(
                        this@AddEditTemplateActivity,
                        mSmsTemplate!!.tempateMessageContent ?: ""
                    )
                )
                // Highlighting comes after setText because it rebuilds the editor text from its
                // current contents.
                processFillColorToMixingField()
            }
            // Shows the type name taken from the loaded template; a null name leaves the label
            // empty.
            this@AddEditTemplateActivity.tvSmsTypeValue.text = mCurrentTypeName
            // Run once so the character and message counters and the save controls match the
            // pre-filled text.
            this@AddEditTemplateActivity.checkEnableSave()
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * Hàm khởi tạo các sự kiện
     */
    private fun initListener() {
        try {
            ivClose.setOnClickListener {
                try {
                    // validate returns true on any difference, and always in add mode, so in those
                    // cases leaving asks for confirmation first.
                    if (validate()) { // Có thay đổi dữ liệu
                        AlertDialogFragment(
                            null,
                            getString(R.string.string_exit),
                            getString(R.string.string_OK),
                            getString(R.string.string_cancel),
                            object : AlertDialogFragment.OnClickListener {
                                override fun onClickNegative() {

                                }

                                override fun onClickPostive() {
                                    this@AddEditTemplateActivity.onBackPressed()
                                }

                                override fun cancel() {

                                }

                                override fun dismiss() {

                                }

                            }).show(supportFragmentManager, null)
                    } else {
                        this@AddEditTemplateActivity.onBackPressed()
                    }
                } catch (e: Exception) {
                    handleException(e)
                }
            }
            lnSmsType.setOnClickListener {
                // Opens the type picker over R.id.container with the current id and the shared
                // list. The callback stores the chosen id and name and updates the label.
                this@AddEditTemplateActivity.navigator.addFragment(
                    R.id.container,
                    SmsTypeFragment(
                        this@AddEditTemplateActivity.mCurrentTypeId,
                        listSmsType,
                        { typeId, typeName ->
                            mCurrentTypeId = typeId
                            mCurrentTypeName = typeName
                            tvSmsTypeValue.text = mCurrentTypeName
                        }),
                    true, 1
                )
            }
            // The content watcher is a field, so mixingListener can detach and reattach this same
            // instance.
            edtSmsContent.addTextChangedListener(this@AddEditTemplateActivity.textChangeListener)
            edtSmsNameValue.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    checkEnableSave()
                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
            // All five suggestion views share one listener, which branches on the clicked view's
            // id.
            tvMixingFirstName.setOnClickListener(this@AddEditTemplateActivity.mixingListener)
            tvMixingName.setOnClickListener(this@AddEditTemplateActivity.mixingListener)
            tvMixingFullName.setOnClickListener(this@AddEditTemplateActivity.mixingListener)
            tvMixingPrefix.setOnClickListener(this@AddEditTemplateActivity.mixingListener)
            tvMixingPosition.setOnClickListener(this@AddEditTemplateActivity.mixingListener)
            tvSave.setOnClickListener(saveListener)
            btnSave.setOnClickListener(saveListener)
            btnDelete.setOnClickListener {
                try {
                    AlertDialogFragment(null,
                        getString(R.string.string_delete_temp),
                        getString(R.string.string_OK),
                        getString(R.string.string_cancel),
                        object : AlertDialogFragment.OnClickListener {
                            override fun onClickNegative() {

                            }

                            override fun onClickPostive() {
                                // Deletes by the loaded template's id once the user confirms; this
                                // button is only shown for user templates in edit mode.
                                mPresenter.deleteSmsTemplate(this@AddEditTemplateActivity.mSmsTemplate!!.tempateMessageID ?: 1)
                            }

                            override fun cancel() {

                            }

                            override fun dismiss() {

                            }

                        }).show(supportFragmentManager, null)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Builds or updates the template from the screen and sends it to the presenter for insert or
     * update; success comes back through onAddSmsSuccess.
     */
    private val saveListener = View.OnClickListener {
        try {
            if (isAdd) {
                // Add mode always starts from a fresh template marked ADD. Edit mode reuses the
                // parsed template, keeping its other fields, and marks it EDIT.
                this@AddEditTemplateActivity.mSmsTemplate = SmsTemplate().apply { this.state = EntityState.ADD }
            } else {
                this@AddEditTemplateActivity.mSmsTemplate!!.state = EntityState.EDIT
            }
            // toString drops the colour spans, so merge-field codes are saved as the plain text
            // typed. The name is saved untrimmed.
            this@AddEditTemplateActivity.mSmsTemplate!!.tempateMessageContent =
                edtSmsContent.text.toString()
            this@AddEditTemplateActivity.mSmsTemplate!!.tempateMessageName =
                edtSmsNameValue.text.toString()
            this@AddEditTemplateActivity.mSmsTemplate!!.tempateMessageType = mCurrentTypeId
            this@AddEditTemplateActivity.mSmsTemplate!!.tempateMessageTypeName =
                mCurrentTypeName
            mPresenter.callServiceInsertUpdateTemplate(
                this@AddEditTemplateActivity.mSmsTemplate ?: SmsTemplate()
            )
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * Hàm set các tên của các edittext theo định dạng
     */
    private fun setEdittextTitleFormat(isEdited: Boolean) {
        try {
            if (isEdited) {
                // Editable mode renders the labels from HTML-formatted resources. Read-only mode
                // uses plain grey labels and hides the type arrow and the merge-field hint.
                tvSmsType.text = Html.fromHtml(getString(R.string.add_sms_template_type))
                tvSmsName.text = Html.fromHtml(getString(R.string.add_sms_template_name))
                tvSmsContent.text = Html.fromHtml(getString(R.string.add_sms_template_content))
                ivType.visibility = View.VISIBLE
            } else {
                tvSmsType.text = getString(R.string.add_sms_template_type_view)
                tvSmsType.setTextColor(resources.getColor(R.color.color_text_gray_description))
                tvSmsName.text = getString(R.string.add_sms_template_name_view)
                tvSmsName.setTextColor(resources.getColor(R.color.color_text_gray_description))
                tvSmsContent.text = getString(R.string.add_sms_template_content_view)
                tvSmsContent.setTextColor(resources.getColor(R.color.color_text_gray_description))
                ivType.visibility = View.GONE
                tvMixingDescription.visibility = View.GONE
            }
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * Hàm check dữ liệu có thay đổi hay không
     */
    private fun validate(): Boolean {
        // Returns false only when an existing template's type, trimmed name and converted content
        // all equal what is on screen. Add mode, any difference and any exception return true.
        try {
            this@AddEditTemplateActivity.mSmsTemplate?.let {
                if (this@AddEditTemplateActivity.mSmsTemplate != null && mSmsTemplate!!.tempateMessageType == mCurrentTypeId) {
                    // Kiểm tra tên
                    if (mSmsTemplate!!.tempateMessageName == edtSmsNameValue.text.toString().trim { it <= ' ' }) {
                        // Nội dung không thay đổi
                        if (MISACommon
                                .convertSmsContentWithOldMixingField(
                                    this@AddEditTemplateActivity,
                                    this@AddEditTemplateActivity.mSmsTemplate!!.tempateMessageContent ?: ""
                                ) == edtSmsContent.text.toString()
                        ) {
                            return false
                        }
                        return true
                    }
                    return true
                }
                return true
            }
            return true
        } catch (e: Exception) {
            handleException(e)
        }
        return true
    }

    /**
     * Cập nhật số kí tự, số tin nhắn và chỉ enable nút lưu khi đã nhập đủ dữ liệu
     */
    private fun checkEnableSave() {
        try {
            // The counters use the raw character count of the content.
            val smsLength = edtSmsContent.text.toString().length
            tvCharCount.text = String.format(
                getString(R.string.send_sms_char_count),
                smsLength.toString()
            )
            // Counts messages at 70 characters each, rounding up. For example, 140 characters
            // gives 2, 141 gives 3 and 0 gives 0.
            this@AddEditTemplateActivity.tvSmsCount.text = String.format(
                getString(R.string.send_sms_count),
                if (smsLength % 70 == 0) (smsLength / 70).toString() else (smsLength / 70 + 1).toString()
            )
            // Both save controls are enabled only when the type label, the name and the content
            // are all non-empty by the helper's check; otherwise they are disabled and dimmed to
            // half alpha.
            if (!MISACommon.isNullOrEmpty(tvSmsTypeValue.text.toString()) &&
                !MISACommon.isNullOrEmpty(edtSmsNameValue.text.toString()) &&
                !MISACommon.isNullOrEmpty(edtSmsContent.text.toString())
            ) {
                tvSave.isEnabled = true
                tvSave.alpha = 1f
                btnSave.isEnabled = true
                btnSave.alpha = 1f
            } else {
                tvSave.isEnabled = false
                tvSave.alpha = .5f
                btnSave.isEnabled = false
                btnSave.alpha = .5f
            }
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * Hàm xử lý TextWatcher của Edt nội dung tin nhắn
     */
    private val textChangeListener = object : TextWatcher {
        // Checks the '@' word under the cursor after every content edit, shows the matching
        // suggestions and recolours the codes.
        override fun afterTextChanged(editable: Editable) {
            try {
                // Detached first because processFillColorToMixingField calls setText, which would
                // otherwise re-enter this callback. It is reattached at the end of the try block.
                edtSmsContent.removeTextChangedListener(this)
                checkEnableSave()
                val lastWord = getCurrentWordStartWithKey() ?: ""
                if (!MISACommon.isNullOrEmpty(lastWord)) {
                    // A field is offered when its code contains the typed '@' fragment but is not
                    // already equal to it. A fully typed code therefore hides its suggestion.
                    val showFirstName: Boolean =
                        getString(R.string.send_sms_mixing_first_name)
                            .contains(lastWord)
                                && getString(R.string.send_sms_mixing_first_name) != lastWord
                    val showName: Boolean =
                        getString(R.string.send_sms_mixing_name).contains(lastWord)
                                && getString(R.string.send_sms_mixing_name) != lastWord
                    val showFullName: Boolean =
                        getString(R.string.send_sms_mixing_full_name).contains(lastWord)
                                && getString(R.string.send_sms_mixing_full_name) != lastWord
                    tvMixingFirstName.visibility = if (showFirstName) View.VISIBLE else View.GONE
                    tvMixingName.visibility = if (showName) View.VISIBLE else View.GONE
                    tvMixingFullName.visibility = if (showFullName) View.VISIBLE else View.GONE
                    // Prefix and position are never offered while typing, only first name, name
                    // and full name.
                    tvMixingPrefix.visibility = View.GONE
                    tvMixingPosition.visibility = View.GONE
                    // With no match the whole list is hidden. Otherwise the hint is hidden and the
                    // list shown.
                    if (!showFirstName && !showName && !showFullName) {
                        lnListMixingField.visibility = View.GONE
                    } else {
                        tvMixingDescription.visibility = View.GONE
                        lnListMixingField.visibility = View.VISIBLE
                        // Posted so the scroll runs after the newly shown list has been laid out.
                        this@AddEditTemplateActivity.scrollMain.post {
                            try {
                                this@AddEditTemplateActivity.scrollMain.fullScroll(View.FOCUS_DOWN)
                            } catch (e: Exception) {
                                handleException(e)
                            }
                        }
                    }
                    // Only recolours when there is an '@' word; plain typing leaves the spans as
                    // they were.
                    this@AddEditTemplateActivity.processFillColorToMixingField()
                } else {
                    lnListMixingField.visibility = View.GONE
                }
                edtSmsContent.addTextChangedListener(this)
            } catch (e: Exception) {
                handleException(e)
            }

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * Bắt sự kiện khi người dùng lựa chọn từ trường trộn
     */
    private val mixingListener = View.OnClickListener {
        try {
            // Detached so that removing the fragment, inserting the code and the recolouring
            // setText do not reopen the suggestions.
            edtSmsContent.removeTextChangedListener(this.textChangeListener)
            // Cuts from the last '@' before the cursor up to the cursor. For "Hi @Te" with the
            // cursor at 6, characters 3 to 6 are removed, leaving the cursor at 3, where the
            // field's value string is then inserted.
            val smsWithoutMark = edtSmsContent.text.toString().substring(
                0, edtSmsContent.selectionStart
            )
            edtSmsContent.text?.replace(
                smsWithoutMark.lastIndexOf("@"),
                smsWithoutMark.length, ""
            )
            // The inserted text is the field's value resource, not its display label.
            when (it?.id) {
                R.id.tvMixingFirstName -> {
                    edtSmsContent.text?.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_first_name_value)
                    )
                }
                R.id.tvMixingName -> {
                    edtSmsContent.text?.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_name_value)
                    )
                }
                R.id.tvMixingFullName -> {
                    edtSmsContent.text?.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_full_name_value)
                    )
                }
                R.id.tvMixingPrefix -> {
                    edtSmsContent.text?.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_prefix_value)
                    )
                }
                R.id.tvMixingPosition -> {
                    edtSmsContent.text?.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_position_value)
                    )
                }
            }
            // Recolours so that the new code is highlighted, then closes the list.
            processFillColorToMixingField()
            lnListMixingField.visibility = View.GONE
            edtSmsContent.addTextChangedListener(this.textChangeListener)
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * Hàm lấy phần của từ tại vị trí con trỏ, tính từ kí tự @ cuối cùng
     */
    fun getCurrentWordStartWithKey(): String? {
        // Returns the part of the whitespace-free word under the cursor from its last '@' to the
        // end of the word, or "" when there is none.
        val text = edtSmsContent.text
        val index = edtSmsContent.selectionStart
        val listMatch =
            Pattern.compile("\\S+").matcher(text)
        var startIndex = 0
        var endIndex: Int
        var temp = ""
        // Takes the first run of non-space characters whose start and end enclose the cursor, ends
        // included. For "Hi @Ten" with the cursor at 7, "Hi" (0 to 2) is skipped and "@Ten" (3 to
        // 7) is chosen.
        while (listMatch.find()) {
            startIndex = listMatch.start()
            endIndex = listMatch.end()
            if (startIndex <= index && index <= endIndex) {
                temp = text?.subSequence(startIndex, endIndex).toString()
                break
            }
        }
        // The '@' must lie strictly before the cursor. In the example above, 3 + 0 < 7, so "@Ten"
        // is returned; with the cursor at 3, right before the '@', the result is "". If no word
        // encloses the cursor, temp is still "" and "" is returned.
        if (temp.contains("@") && startIndex + temp.lastIndexOf("@") < index) {
            temp = temp.substring(temp.lastIndexOf("@"), temp.length)
        } else {
            temp = ""
        }
        return temp
    }


    /**
     * Get từ service
     */
    override fun onGetSmsTypeSuccess(list: List<SmsType>) {
        // Refills the shared list instead of replacing it, so the list reference held by the
        // picker stays valid.
        this@AddEditTemplateActivity.listSmsType.clear()
        this@AddEditTemplateActivity.listSmsType.addAll(list)
        // Only add mode takes the first type as the default selection; edit mode keeps the loaded
        // template's type.
        if (isAdd) {
            mCurrentTypeId = list[0].tempateMessageTypeID ?: 1
            mCurrentTypeName = list[0].tempateMessageTypeName
            tvSmsTypeValue.text = mCurrentTypeName
        }
    }

    /**
     * Thêm hoặc sửa thành công
     */
    override fun onAddSmsSuccess(smsTemplate: SmsTemplate) {
        // Posts AddSmsSuccessEvent on the default EventBus before leaving, so that subscribers
        // hear of the add or edit.
        EventBus.getDefault().post(AddSmsSuccessEvent())
        onBackPressed()
    }

    /**
     * Each call creates a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): AddEditTemplatePresenter =
        AddEditTemplatePresenter(this, CompositeDisposable())

    override fun getLayoutID(): Int = R.layout.activity_add_edit_template

    /**
     * Hàm convert các mã trường trộn sang nội dung được highlight màu
     */
    fun processFillColorToMixingField() {
        // The text is escaped, and its spaces written as &nbsp; (made plain spaces again below),
        // so that Html.fromHtml gives back what was typed.
        val content = TextUtils.htmlEncode(edtSmsContent.text.toString()).replace(" ", "&nbsp;")
        // After escaping, line breaks become <br> so that Html.fromHtml keeps them.
        val contentWithoutMarkName = content
            .replace("\n".toRegex(), "<br>")
        // The cursor is saved before setText, which resets the selection.
        val positionFirstName = edtSmsContent.selectionStart
        // Each code, read from resources and used as a regex, is replaced by its coloured markup.
        // Full name is replaced first, then first name, name, prefix and position.
        val newContent = contentWithoutMarkName
            .replace(
                getString(R.string.send_sms_mixing_full_name).toRegex(),
                getString(R.string.send_sms_mixing_full_name_color)
            )
            .replace(
                getString(R.string.send_sms_mixing_first_name).toRegex(),
                getString(R.string.send_sms_mixing_first_name_color)
            )
            .replace(
                getString(R.string.send_sms_mixing_name).toRegex(),
                getString(R.string.send_sms_mixing_name_color)
            )
            .replace(
                getString(R.string.send_sms_mixing_prefix).toRegex(),
                getString(R.string.send_sms_mixing_prefix_color)
            )
            .replace(
                getString(R.string.send_sms_mixing_position).toRegex(),
                getString(R.string.send_sms_mixing_position_color)
            )
        // Rebuilding from HTML turns the coloured markup into spans in the editor.
        edtSmsContent.setText(SpannableStringBuilder(Html.fromHtml(newContent)).apply {
            // Replacing one character with one keeps every index valid during the loop. Each
            // non-breaking space from &nbsp; becomes a plain space again, so the saved text has
            // ordinary spaces.
            for (i in indices) if (this[i] == '\u00A0') replace(i, i + 1, " ")
        })
        // The HTML conversion can shorten the text. A saved cursor past the new end is moved
        // to the new end instead of being passed to setSelection out of range.
        if (positionFirstName > edtSmsContent.length()) {
            edtSmsContent.setSelection(edtSmsContent.length())
        } else {
            edtSmsContent.setSelection(positionFirstName)
        }
    }
}
