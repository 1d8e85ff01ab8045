/*
 * Lets the user write one SMS to one or more employees, with placeholder tokens ("mixing fields")
 * that are filled in per recipient, and hands each message to the device's messaging app. A
 * factory method sets the recipients, type and starting text straight into fields. initView then
 * runs initData (title, recipient strip or single card, starting text) before initListener wires
 * the buttons, suggestions and text watcher. While the user types, contentChange recounts
 * characters, offers token suggestions for a word starting with "@" and re-colors tokens. While it
 * edits the text itself it unregisters itself, so it does not call itself again.
 * processSendSmsWithDevice sends to one recipient per call.
 */
package com.cyretro.c.amis.screen.main.assistant

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISACommon.getStringData
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.isNullOrEmpty
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.c.amis.screen.chat.util.MISACache
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

/**
 * The host screen must be a SendSmsActivity for the template picker and the preview to open,
 * because both of those listeners check the activity type before adding a fragment.
 */
class SendSmsFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Recipients, in send order. onRemoveDone refills this list from the adapter, and each send
     * with more than one entry removes the first one, so the list shrinks as messages go out.
     */
    private var listEmployee = ArrayList<EmployeeEntity>()
    /**
     * Matched case-insensitively against SmsTemplateType.getValueString(activity, code) for codes
     * 101 and 103 to 107. The match picks the title, the cache key and the birthday template
     * fallback.
     */
    private var typeSms: String? = null
    /**
     * Created only when isSendMulti is true and there are at least two recipients; otherwise it
     * stays null and the ?. calls on it do nothing.
     */
    private var employeeAdapter: EmployeeSendSmsAdapter? = null
    /**
     * Starts as the caller's text and may be replaced by cached or template text in initData.
     * processSendSmsWithDevice overwrites it with the editor text, and processSaveSmsContentCache
     * stores it under the type's cache key.
     */
    private var smsContent: String? = null
    /**
     * Phone numbers of the recipient being sent to now, rebuilt on every send.
     */
    private var listMobile = ArrayList<String>()
    private var progressHUD: ProgressHUD? = null
    /**
     * Request code used when the messaging app is started for a result.
     */
    private val REQUEST_CODE_SEND_SMS = 1102
    /**
     * The horizontal recipient strip appears only when this is true and the list has more than one
     * employee. The value is also posted with OnSendSmsDone.
     */
    private var isSendMulti = false
    /**
     * Set by the second factory or when a template is picked in ChooseSmsTemplateFragment.
     */
    private var currentSmsTemplate: SmsTemplate? = null
    /**
     * When true, initData keeps the caller's smsContent instead of reading the per-type cache.
     */
    private var isFromPoc = false


    /**
     * Refreshes the counters and the send state from the editor text. The character count is the
     * raw length, including whitespace. The SMS count is the length divided into
     * SMS_MESSAGE_LENGTH-character parts, rounded up. Send and preview are enabled only if the
     * text still has something left after trimming.
     */
    private fun checkCountAndEnableSend() {
        try {
            val content = requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString()

            val length = content.length

            // Count Char
            requireView().findViewById<TextView>(R.id.tvCharCount).text =
                String.format(getString(R.string.send_sms_char_count), length.toString())

            // Count Total SMS
            val smsCount =
                if (length % SMS_MESSAGE_LENGTH == 0) {
                    length / SMS_MESSAGE_LENGTH
                } else {
                    length / SMS_MESSAGE_LENGTH + 1
                }
            requireView().findViewById<TextView>(R.id.tvSmsCount).text =
                String.format(getString(R.string.send_sms_count), smsCount.toString())

            // Check enable send
            var startPos = 0
            // For empty content endPos is -1, so the loop below is skipped and subSequence(0, 0)
            // yields an empty string.
            var endPos = content.length - 1

            var foundStart = false
            // Hand-written trim that treats every char <= ' ' as blank. It first moves startPos
            // past leading blanks, then moves endPos back over trailing blanks. Example: "  hi "
            // stops with start 2 and end 3, giving "hi". With all-blank text, startPos ends at
            // endPos + 1, so the substring is empty.
            while (startPos <= endPos) {
                val check = content[if (!foundStart) startPos else endPos]
                val isEmpty = check <= ' '

                if (!foundStart) {
                    if (!isEmpty) {
                        foundStart = true
                    } else {
                        startPos++
                    }
                } else {
                    if (!isEmpty) {
                        break
                    } else {
                        endPos--
                    }
                }
            }

            val filterContent = content.subSequence(startPos, endPos + 1).toString() // trim
            // Only the enabled flag and the look change here. The click handlers are registered
            // once in initListener whatever the state.
            if (filterContent.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 1f
                requireView().findViewById<ImageView>(R.id.btnSend).isEnabled = true
                requireView().findViewById<ImageView>(R.id.btnSend)
                    .setImageResource(R.drawable.ic_send_sms_enable)
                requireView().findViewById<TextView>(R.id.tvPreview).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvPreview).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 0.5f
                requireView().findViewById<ImageView>(R.id.btnSend).isEnabled = false
                requireView().findViewById<ImageView>(R.id.btnSend)
                    .setImageResource(R.drawable.ic_send_sms_disable)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Leaves the adapter's remove mode. It hides the transparent overlay that onEnableRemove
     * showed and redraws every item through notifyDataSetChanged. Tapping the overlay and removing
     * down to one recipient both call it.
     */
    private fun disableRemove() {
        try {
            requireView().findViewById<FrameLayout>(R.id.frameTransparent).visibility = View.GONE
            employeeAdapter?.setEnableRemove(false)
            employeeAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Returns the text cached for the current SMS type. Unmatched types, including code 102 and a
     * typeSms with no match, get an empty key and return "". A failure inside the block also
     * leaves the result as "".
     */
    private fun getContentCache(): String {
        var content = ""
        try {
            val keyCache =
                when {
                    typeSms.equals(
                        SmsTemplateType.getValueString(activity, 101),
                        true
                    ) -> "SMS_CONTENT_BIRTHDAY"

                    typeSms.equals(
                        SmsTemplateType.getValueString(activity, 103),
                        true
                    ) -> "SMS_CONTENT_NEW_EMPLOYEE"

                    typeSms.equals(
                        SmsTemplateType.getValueString(activity, 104),
                        true
                    ) -> "SMS_CONTENT_ACCOMPLISHMENT"

                    typeSms.equals(
                        SmsTemplateType.getValueString(activity, 105),
                        true
                    ) -> "SMS_CONTENT_PROMOTION"

                    typeSms.equals(
                        SmsTemplateType.getValueString(activity, 106),
                        true
                    ) -> "SMS_CONTENT_MARRIED"

                    typeSms.equals(
                        SmsTemplateType.getValueString(activity, 107),
                        true
                    ) -> "SMS_CONTENT_CHILD"
                    else -> ""
                }

            // An empty key skips the cache read, so types without a key always start from "".
            if (!MISACommon.isNullOrEmpty(keyCache)) {
                content = MISACache.getInstance().getString(keyCache, "")
            }
        } catch (e: Exception) {
            handleException(e)
        }
        return content
    }

    /**
     * Splits the employee's Mobile field into separate numbers. If splitting throws, the exception
     * goes to handleException and the list comes back empty.
     */
    private fun getListMobile(employeeEntity: EmployeeEntity): ArrayList<String> {
        val listMobile = ArrayList<String>()
        try {
            val list = ContextCommon.splitMobilePhone(employeeEntity.Mobile)
            listMobile.addAll(list)
        } catch (e: Exception) {
            handleException(e)
        }
        return listMobile
    }

    /**
     * Sets up the screen from the factory fields. Any list with at least two recipients in multi
     * mode is shown as a removable horizontal strip. Every other case shows the single-employee
     * card for the first entry. The starting text is picked, colored and counted.
     */
    private fun initData() {
        try {
            // title
            if (!MISACommon.isNullOrEmpty(typeSms) &&
                typeSms.equals(
                    SmsTemplateType.getValueString(activity, 101),
                    true
                )
            ) {
                requireView().findViewById<TextView>(R.id.tvTitle)
                    .setText(resources.getString(R.string.send_sms_title_birthday))
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle)
                    .setText(resources.getString(R.string.send_sms_title))
            }
            // data
            listMobile = ArrayList()
            // A multi send with exactly one employee, or any single send, falls through to
            // initEmployeeInfo and the first list entry.
            if (listEmployee.isNotEmpty() && isSendMulti) {
                if (listEmployee.size > 1) {
                    requireView().findViewById<RecyclerView>(R.id.rvEmployee).visibility =
                        View.VISIBLE
                    // The adapter reports two events. Entering remove mode shows an overlay that
                    // catches taps outside the strip. Finishing a removal syncs the fragment's
                    // list with the adapter's data.
                    employeeAdapter = EmployeeSendSmsAdapter(activity, object :
                        EmployeeSendSmsAdapter.IEmployeeSendSmsAdapterListener {
                        // Shows the overlay, so a tap elsewhere calls disableRemove, then scrolls
                        // to the item that was long-pressed and closes the keyboard.
                        override fun onEnableRemove(position: Int) {
                            requireView().findViewById<FrameLayout>(R.id.frameTransparent).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvEmployee)
                                .scrollToPosition(position)
                            ContextCommon.hideKeyBoard(
                                activity,
                                requireView().findViewById<EditText>(R.id.edtSmsContent)
                            )
                        }

                        // The adapter's data is the source of truth after a removal. Remove mode
                        // is left when one item remains. Once listEmployee is down to one entry,
                        // the strip is replaced by the single-employee card.
                        override fun onRemoveDone() {
                            try {
                                if (employeeAdapter!!.data.size == 1) {
                                    disableRemove()
                                }
                                listEmployee.clear()
                                listEmployee.addAll(employeeAdapter!!.data)
                                if (listEmployee.size == 1) {
                                    requireView().findViewById<RecyclerView>(R.id.rvEmployee).visibility =
                                        View.GONE
                                    initEmployeeInfo()
                                }
                            } catch (e: Exception) {
                                handleException(e)
                            }
                        }

                    })
                    employeeAdapter?.setData(listEmployee)
                    val layoutManager = LinearLayoutManager(
                        activity,
                        LinearLayoutManager.HORIZONTAL, false
                    )
                    // With no item animator, add, remove and change updates appear at once without
                    // animation.
                    requireView().findViewById<RecyclerView>(R.id.rvEmployee).itemAnimator = null
                    requireView().findViewById<RecyclerView>(R.id.rvEmployee).layoutManager =
                        layoutManager
                    requireView().findViewById<RecyclerView>(R.id.rvEmployee).adapter =
                        employeeAdapter
                } else {
                    initEmployeeInfo()
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvEmployee).visibility = View.GONE
                initEmployeeInfo()
            }
            // Unless the screen came from the isFromPoc path, the caller's smsContent is replaced
            // by the cached text for the type. That text may be "", which then leads to the
            // birthday template fallback below.
            if (!isFromPoc) {
                // content
                smsContent = getContentCache()
            }
            // Stored content is converted through convertSmsContentWithOldMixingField before it
            // goes into the editor.
            if (!isNullOrEmpty(smsContent)) {
                requireView().findViewById<EditText>(R.id.edtSmsContent).setText(
                    ContextCommon.convertSmsContentWithOldMixingField(activity, smsContent!!)
                )
            } else {
                // check list sms mặc định nếu chưa có list lưu cache
                if (!MISACommon.isNullOrEmpty(typeSms) && typeSms.equals(
                        SmsTemplateType.getValueString(
                            activity,
                            101
                        ), true
                    )
                ) {
                    // Fallback for birthday SMS only. The preference holds a JSON list of
                    // templates, and a missing value or a failed parse becomes an empty list. The
                    // first template's content becomes the starting text, and an empty list leaves
                    // the editor empty.
                    val pref = AppPreferences.getString("ALL_BIRTHDAY_SMS_TEMPLATE") ?: ""
                    val pojoType = object : TypeToken<ArrayList<SmsTemplate?>?>() {}.type
                    var smsTemplates: ArrayList<SmsTemplate>? = MISACommon.convertJsonToList(pref, pojoType)
                    if (smsTemplates == null) {
                        smsTemplates = ArrayList()
                    }
                    if (!smsTemplates.isEmpty()) {
                        smsContent = smsTemplates[0].tempateMessageContent
                        requireView().findViewById<EditText>(R.id.edtSmsContent).setText(
                            ContextCommon.convertSmsContentWithOldMixingField(
                                activity,
                                smsContent!!
                            )
                        )
                    }
                }
            }
            // notify gợi ý nếu có mặc định
            processFillColorToMixingField()
            // check count sms content
            checkCountAndEnableSend()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Fills the single-recipient card from the first employee. An avatar URL wins over the
     * ID-based avatar. With an empty list the card's visibility is left unchanged.
     */
    private fun initEmployeeInfo() {
        try {
            if (listEmployee.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnEmployeeInfo).visibility =
                    View.VISIBLE
                val employeeEntity = listEmployee[0]

                // avatar

                if (employeeEntity.AvatarUrl != null) {
                    requireView().findViewById<AvatarView>(R.id.ivAvatar)
                        .setAvatarFromUrl(employeeEntity.AvatarUrl!!)
                } else {
                    requireView().findViewById<AvatarView>(R.id.ivAvatar)
                        .setAvatarFromId(employeeEntity.EmployeeID)
                }
                // name
                requireView().findViewById<TextView>(R.id.tvEmployeeName).text =
                    getStringData(employeeEntity.FullName)
                // organization
                requireView().findViewById<TextView>(R.id.tvOrganization).text =
                    getStringData(employeeEntity.OrganizationUnitName)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Registers every click, text and editor-action handler. initView calls it after initData, so
     * text that initData sets does not yet reach contentChange.
     */
    private fun initListener() {
        try {
            // Close finishes the whole host activity rather than popping this fragment.
            requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                MISACommon.disableView(it); mActivity.finish()
            }

            // The text button and the icon button both run the same send path.
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
                MISACommon.disableView(it)
                processSendSmsWithDevice()
            }

            requireView().findViewById<ImageView>(R.id.btnSend).setOnClickListener {
                MISACommon.disableView(it)
                processSendSmsWithDevice()
            }

            requireView().findViewById<FrameLayout>(R.id.frameTransparent).setOnClickListener {
                MISACommon.disableView(it)
                disableRemove()
            }

            // contentChange unregisters and re-registers itself around its own edits, and
            // mixingListener does the same. This is the only place it is first attached.
            requireView().findViewById<EditText>(R.id.edtSmsContent)
                .addTextChangedListener(contentChange)

            // These four fields insert their token at the cursor through mixingFieldListener,
            // separate from the "@" suggestion list handled by mixingListener.
            requireView().findViewById<TextView>(R.id.tvVocative)
                .setOnClickListener(mixingFieldListener)

            requireView().findViewById<TextView>(R.id.tvName)
                .setOnClickListener(mixingFieldListener)

            requireView().findViewById<TextView>(R.id.tvFullName)
                .setOnClickListener(mixingFieldListener)

            requireView().findViewById<TextView>(R.id.tvPosition)
                .setOnClickListener(mixingFieldListener)

            // Opens the template picker with the current type. A chosen template's content is
            // converted, put into the editor and colored. That setText also runs contentChange,
            // because the watcher is attached by then.
            requireView().findViewById<TextView>(R.id.btnChooseTemplate).setOnClickListener {
                if (activity is SendSmsActivity) {
                    navigator.addFragment(
                        R.id.fragmentContent,
                        ChooseSmsTemplateFragment.newInstance(
                            typeSms,
                            object :
                                ChooseSmsTemplateFragment.ChooseTemplateListener {
                                override fun onChooseTemplate(messageEntity: SmsTemplate?) {
                                    currentSmsTemplate = messageEntity
                                    smsContent = ContextCommon.convertSmsContentWithOldMixingField(
                                        activity,
                                        messageEntity!!.tempateMessageContent
                                    )
                                    requireView().findViewById<EditText>(R.id.edtSmsContent)
                                        .setText(smsContent)
                                    processFillColorToMixingField()
                                }
                            })
                    )
                }
            }

            // Closes the keyboard and opens a preview with the recipients and the raw editor text,
            // tokens not yet filled in. The preview's send button goes through the same
            // processSendSmsWithDevice path.
            requireView().findViewById<TextView>(R.id.tvPreview).setOnClickListener {
                ContextCommon.hideKeyBoard(
                    activity,
                    requireView().findViewById<EditText>(R.id.edtSmsContent)
                )
                val content = requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString()
                val previewSmsDialog =
                    PreviewSmsFragment.newInstance(
                        listEmployee, content,
                        object :
                            PreviewSmsFragment.PreviewListener {
                            override fun onSend() {
                                try {
                                    processSendSmsWithDevice()
                                } catch (e: Exception) {
                                    handleException(e)
                                }
                            }
                        })
                if (activity is SendSmsActivity) {
                    navigator.addFragment(
                        R.id.fragmentContent,
                        previewSmsDialog
                    )
                }
            }

            // These five entries form the suggestion list shown by contentChange. A tap replaces
            // the "@" fragment being typed with the chosen token.
            requireView().findViewById<TextView>(R.id.tvMixingFirstName)
                .setOnClickListener(mixingListener)
            requireView().findViewById<TextView>(R.id.tvMixingName)
                .setOnClickListener(mixingListener)
            requireView().findViewById<TextView>(R.id.tvMixingFullName)
                .setOnClickListener(mixingListener)
            requireView().findViewById<TextView>(R.id.tvMixingPrefix)
                .setOnClickListener(mixingListener)
            requireView().findViewById<TextView>(R.id.tvMixingPosition)
                .setOnClickListener(mixingListener)

            // The listener returns false, so the editor's default handling of the action still
            // runs after this check.
            requireView().findViewById<EditText>(R.id.edtSmsContent)
                .setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                    if (event.action == KeyEvent.KEYCODE_BACK) {
                        ContextCommon.showToastError(activity, "back")
                    }
                    false
                })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Stores smsContent under the same per-type key that getContentCache reads. The two
     * type-to-key mappings must stay identical or saved text will not be found again. Types
     * without a key are not saved.
     */
    private fun processSaveSmsContentCache() {
        try {
            var keyCache = ""
            if (typeSms.equals(SmsTemplateType.getValueString(activity, 101), true)) {
                keyCache = "SMS_CONTENT_BIRTHDAY"
            } else if (typeSms.equals(
                    SmsTemplateType.getValueString(activity, 103),
                    true
                )
            ) {
                keyCache = "SMS_CONTENT_NEW_EMPLOYEE"
            } else if (typeSms.equals(
                    SmsTemplateType.getValueString(
                        activity,
                        104
                    ), true
                )
            ) {
                keyCache = "SMS_CONTENT_ACCOMPLISHMENT"
            } else if (typeSms.equals(
                    SmsTemplateType.getValueString(activity, 105),
                    true
                )
            ) {
                keyCache = "SMS_CONTENT_PROMOTION"
            } else if (typeSms.equals(SmsTemplateType.getValueString(activity, 106), true)
            ) {
                keyCache = "SMS_CONTENT_MARRIED"
            } else if (typeSms.equals(SmsTemplateType.getValueString(activity, 107), true)
            ) {
                keyCache = "SMS_CONTENT_CHILD"
            }
            if (!MISACommon.isNullOrEmpty(keyCache)) {
                MISACache.getInstance().putString(keyCache, smsContent)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Inserts a localized token at the cursor, but only while the editor is focused or selected.
     * Taps at other times do nothing.
     */
    private val mixingFieldListener =
        View.OnClickListener { v ->
            try {
                if (requireView().findViewById<EditText>(R.id.edtSmsContent).isFocused || requireView().findViewById<EditText>(
                        R.id.edtSmsContent).isSelected
                ) {
                    when (v.id) {
                        R.id.tvVocative -> {
                            requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                                requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                                resources.getString(R.string.send_sms_mixing_field_vocative_value)
                            )
                        }

                        R.id.tvName -> {
                            requireView().findViewById<EditText>(R.id.edtSmsContent).text!!.replace(
                                0,
                                @Suppress("ReplaceRangeToWithRemove") 3, ""
                            )
                            requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                                requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                                resources.getString(R.string.send_sms_mixing_field_name_value)
                            )
                        }

                        R.id.tvFullName -> {
                            requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                                requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                                resources.getString(R.string.send_sms_mixing_field_full_name_value)
                            )
                        }

                        R.id.tvPosition -> {
                            requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                                requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                                resources.getString(R.string.send_sms_mixing_field_position_value)
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                handleException(e)
            }
        }

    /**
     * Sends one message per call. The contact-permission check is keyed on the first employee's ID
     * and returns early if it fails. Example with recipients [A, B, C]: the first call removes A
     * and sends to A, leaving [B, C]. The second does the same for B. The third finds one entry
     * and takes the single-recipient branch for C, leaving [C]. An empty list throws from get(0),
     * and handleException receives the exception.
     */
    fun processSendSmsWithDevice() {
        try {
            if (!ContextCommon.isHaveContactPermissionWithToast(activity, listEmployee.get(0).EmployeeID.toString())) {
                return
            }
            // The raw editor text, tokens unfilled, is kept in smsContent, which is what the cache
            // later saves.
            smsContent = requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString()
            if (listEmployee.size == 1) {
                // chưa xử lý nhiều
                val employeeEntity: EmployeeEntity = listEmployee.get(0)
                // Tokens are filled in for this specific employee, so each recipient gets their
                // own version of the text.
                val smsContentFinal: String =
                    ContextCommon.getSmsContentWithMixingFieldNew(
                        activity,
                        requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString(),
                        employeeEntity
                    )

                // kiểm tra nếu nhân viên nhận sms có nhiều số điện thoại
                val mobilePhones: String =
                    employeeEntity.Mobile
                // If splitting finds no number, get(0) below throws and the send ends in
                // handleException.
                listMobile = MISACommon.splitPhone(mobilePhones)

                // Check list mobile
                if (listMobile.size > 1) {
                    // With several numbers, the user picks one in ListMobileDialog, and the
                    // callback sends at once. A null pick is passed on as an empty number.
                    ListMobileDialog.newInstance(
                        listMobile,
                        employeeEntity,
                        false
                    )
                        .also { dialog ->
                            dialog.setSendMess(true)
                            dialog.setiCallSendMessage(object : ICallSendMessage {
                                override fun callSendMessage(
                                    typeObject: Int,
                                    phoneNumber: String?,
                                    employeeEntity: EmployeeEntity?
                                ) {
                                    // chọn 1 sdt và gửi luôn
                                    startIntentSendSms(phoneNumber?:"", smsContentFinal)
                                }
                            })
                        }.show(childFragmentManager)
                } else {
                    // chỉ có 1 số ĐT
                    startIntentSendSms(listMobile.get(0), smsContentFinal)
                }
            } else {
                // gửi 1 lần 1 ng
                val employeeEntity: EmployeeEntity = listEmployee.get(0)

                // Removing the recipient before the send leaves the next recipient first in the
                // list for the following call.
                listEmployee.removeAt(0) // xoá ptử đang chạy đi và send
                // tự động gửi 1 sdt đầu tiên, hoặc nếu chỉ có 1 sdt cũng đc (nếu nhiều sdt gửi 1 sdt thôi ok)
                val smsContentFinal: String = ContextCommon.getSmsContentWithMixingFieldNew(
                    activity,
                    requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString(),
                    employeeEntity
                )

                // In this branch only the first number is used, even if the employee has several.
                // No choice dialog is shown.
                listMobile = getListMobile(employeeEntity)
                startIntentSendSms(listMobile.get(0), smsContentFinal)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Builds a progress dialog whose done callback saves the content to the per-type cache and
     * pops this fragment. It then posts OnSendSmsDone on the default EventBus with the editor text
     * and isSendMulti.
     */
    private fun setShowProgress() {
        try {
            progressHUD = MISACommon.createProgressDialog(activity)
            if (progressHUD != null) {
                progressHUD!!.setDoneListener(ProgressHUD.DoneListener {
                    if (typeSms.equals(
                            SmsTemplateType.getValueString(
                                activity,
                                101
                            ), true
                        )
                    ) {
                        currentSmsTemplate?.let {

                        }
                    }
                    // save cache
                    processSaveSmsContentCache()
                    navigator.popFragment()
                    // notify send done
                    EventBus.getDefault().post(
                        OnSendSmsDone(
                            requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString(),
                            isSendMulti
                        )
                    )
                })
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Starts the device's SMS app through ACTION_SENDTO with an smsto: URI, so the user sends the
     * message there. The body travels in the "sms_body" extra. If no activity handles the intent,
     * startActivityForResult throws ActivityNotFoundException, which goes to handleException.
     */
    private fun startIntentSendSms(phoneNumber: String, smsContent: String) {
        try {
            val sendIntent: Intent
            val uri = Uri.parse("smsto:$phoneNumber")
            sendIntent = Intent(Intent.ACTION_SENDTO, uri)
            sendIntent.putExtra("sms_body", smsContent)
            sendIntent.putExtra("exit_on_sent", true)
            startActivityForResult(sendIntent, REQUEST_CODE_SEND_SMS)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    // Returns the part of the word at the cursor that starts with the last "@", or an empty string
    val currentWordStartWithKey: String?
        get() {
            val text: Spannable = requireView().findViewById<EditText>(R.id.edtSmsContent).text
            val curPosition: Int = requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart
            // Finds each run of non-blank characters and uses the first one whose range contains
            // the cursor, including a cursor just after its last character. Example: in "Hi @na"
            // with the cursor at 6, "@na" spans 3..6 and is returned whole. For "a@b@c" only "@c"
            // is returned. The first such run without "@" stops the search with "".
            val words = Pattern.compile("\\S+").matcher(text)
            while (words.find()) {
                val start = words.start()
                val end = words.end()
                if (start <= curPosition && curPosition <= end) {
                    val word = text.subSequence(start, end).toString()
                    if (word.contains("@") && word.lastIndexOf("@") <= curPosition) {
                        return word.substring(word.lastIndexOf("@"), word.length)
                    }
                    return ""
                }
            }
            return ""
        }

    // Replaces the typed "@" keyword with the chosen mixing field
    private val mixingListener =
        View.OnClickListener { v ->
            try {
                // remove listener text
                requireView().findViewById<EditText>(R.id.edtSmsContent).removeTextChangedListener(contentChange)

                // xoá đi phần nhập đã nhận dạng
                var content: String =
                    requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString()
                // Cuts the text at the cursor and deletes from the last "@" before the cursor up
                // to the cursor. Example: "Hi @na" with the cursor at 6 removes range 3..6,
                // leaving "Hi " with the cursor at 3. The chosen token is then inserted at that
                // cursor.
                content = content.substring(
                    0,
                    requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart
                )
                // Removing the watcher first keeps this deletion and the insert below from
                // re-running the suggestion logic. Hiding the suggestion list and re-adding the
                // watcher come last.
                requireView().findViewById<EditText>(R.id.edtSmsContent).text.replace(
                    content.lastIndexOf("@"),
                    content.length,
                    ""
                )

                // insert vào textCursor vị trí trỏ
                when (v.id) {
                    R.id.tvMixingFirstName -> requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                        requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                        resources.getString(R.string.send_sms_mixing_first_name_value)
                    )

                    R.id.tvMixingFullName -> requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                        requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                        resources.getString(R.string.send_sms_mixing_full_name_value)
                    )

                    R.id.tvMixingName -> requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                        requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                        resources.getString(R.string.send_sms_mixing_name_value)
                    )

                    R.id.tvMixingPosition -> requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                        requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                        resources.getString(R.string.send_sms_mixing_position_value)
                    )

                    R.id.tvMixingPrefix -> requireView().findViewById<EditText>(R.id.edtSmsContent).text.insert(
                        requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart,
                        resources.getString(R.string.send_sms_mixing_prefix_value)
                    )
                }

                // tô màu
                processFillColorToMixingField()

                // reset text change listener
                requireView().findViewById<LinearLayout>(R.id.lnListMixingField)
                    .visibility = View.GONE
                requireView().findViewById<EditText>(R.id.edtSmsContent).addTextChangedListener(contentChange)
            } catch (e: Exception) {
                handleException(e)
            }
        }

    /**
     * Rebuilds the editor text as colored spans. Each token resource is used as a regex and
     * replaced by its colored HTML resource, in the fixed order full name, name, first name,
     * prefix, position. Each later pattern runs on the output of the earlier ones. The text is
     * then set again and the cursor restored.
     */
    fun processFillColorToMixingField() {
        // để không bị sai màu cần định dạng lại tự xoá đi các định dạng html
        // The text is escaped, and its spaces written as &nbsp; (made plain spaces again below),
        // so that Html.fromHtml gives back what was typed.
        val content: String = TextUtils.htmlEncode(requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString())
            .replace(" ", "&nbsp;").replace("\n".toRegex(), "<br>")
        // Save selection
        val selection: Int = requireView().findViewById<EditText>(R.id.edtSmsContent).selectionStart

        // color
        val contentDetect: String = content.replace(
            resources.getString(R.string.send_sms_mixing_full_name).toRegex(),
            resources.getString(R.string.send_sms_mixing_full_name_color)
        )
            .replace(
                resources.getString(R.string.send_sms_mixing_name).toRegex(),
                resources.getString(R.string.send_sms_mixing_name_color)
            )
            .replace(
                resources.getString(R.string.send_sms_mixing_first_name).toRegex(),
                resources.getString(R.string.send_sms_mixing_first_name_color)
            )
            .replace(
                resources.getString(R.string.send_sms_mixing_prefix).toRegex(),
                resources.getString(R.string.send_sms_mixing_prefix_color)
            )
            .replace(
                resources.getString(R.string.send_sms_mixing_position).toRegex(),
                resources.getString(R.string.send_sms_mixing_position_color)
            )

        // This setText fires any attached TextWatcher. contentChange and mixingListener unregister
        // themselves before calling this, which keeps the two from calling each other in a loop.
        requireView().findViewById<EditText>(R.id.edtSmsContent).setText(SpannableStringBuilder(Html.fromHtml(contentDetect)).apply {
            // Html.fromHtml turns each &nbsp; into U+00A0. Swapping each one for a plain space
            // keeps the length the same, so the loop indices and the saved cursor stay valid.
            for (i in indices) if (this[i] == '\u00A0') replace(i, i + 1, " ")
        })

        // SET LẠI selection
        if (selection > requireView().findViewById<EditText>(R.id.edtSmsContent).length()) {
            // If the rebuilt text is shorter than the saved cursor position, the cursor is put at
            // length minus one; otherwise it goes back to the same index.
            requireView().findViewById<EditText>(R.id.edtSmsContent).setSelection(
                requireView().findViewById<EditText>(R.id.edtSmsContent).length() - 1
            )
        } else {
            requireView().findViewById<EditText>(R.id.edtSmsContent).setSelection(selection)
        }
    }

    /**
     * Text watcher for the editor. beforeTextChanged and onTextChanged only log the editor text.
     * afterTextChanged does the work and unregisters itself for the duration, because
     * checkCountAndEnableSend and processFillColorToMixingField change the text or the views it
     * depends on.
     */
    private val contentChange: TextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                Log.e(
                    "TextChange",
                    "before: " + requireView().findViewById<EditText>(R.id.edtSmsContent).text
                )
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                Log.e("TextChange", "on: " + requireView().findViewById<EditText>(R.id.edtSmsContent).text)
            }

            override fun afterTextChanged(s: Editable) {
                try {

                    // remove listener text
                    requireView().findViewById<EditText>(R.id.edtSmsContent).removeTextChangedListener(this)
                    // The counters and send state are refreshed on every edit, before the
                    // suggestion logic runs.
                    checkCountAndEnableSend()
                    // List mixing
                    val currentWord: String = currentWordStartWithKey ?: ""
                    if (!isNullOrEmpty(currentWord)) {
                        // A suggestion is offered when its token resource contains the typed "@"
                        // fragment but is not equal to it, ignoring case. Once the whole token has
                        // been typed, its suggestion disappears.
                        val isShowFirstName = resources.getString(
                            R.string.send_sms_mixing_first_name
                        ).contains(currentWord) &&
                                !resources.getString(R.string.send_sms_mixing_first_name)
                                    .equals(currentWord, ignoreCase = true)
                        val isShowName =
                            resources.getString(R.string.send_sms_mixing_name).contains(currentWord) &&
                                    !resources.getString(R.string.send_sms_mixing_name)
                                        .equals(currentWord, ignoreCase = true)
                        val isShowFullName =
                            resources.getString(R.string.send_sms_mixing_full_name).contains(currentWord) &&
                                    !resources.getString(R.string.send_sms_mixing_full_name)
                                        .equals(currentWord, ignoreCase = true)


                        requireView().findViewById<TextView>(R.id.tvMixingName).visibility =
                            if (isShowFirstName) View.VISIBLE else View.GONE
                        requireView().findViewById<TextView>(R.id.tvMixingFirstName).visibility =
                            if (isShowName) View.VISIBLE else View.GONE
                        requireView().findViewById<TextView>(R.id.tvMixingFullName).visibility =
                            if (isShowFullName) View.VISIBLE else View.GONE
                        // ẩn
                        requireView().findViewById<TextView>(R.id.tvMixingPrefix).visibility =
                            View.GONE
                        // Prefix and position suggestions are always hidden here; they are only
                        // shown by other code.
                        requireView().findViewById<TextView>(R.id.tvMixingPosition).visibility =
                            View.GONE
                        // With no match the list is hidden. Otherwise the description is hidden
                        // and the list shown.
                        if (!(isShowFirstName || isShowName ||
                                    isShowFullName)
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.lnListMixingField).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<TextView>(R.id.tvMixingDescription).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnListMixingField).visibility =
                                View.VISIBLE
                            // The scroll is posted so it runs after layout has measured the newly
                            // visible list, which then scrolls into view.
                            requireView().findViewById<ScrollView>(R.id.scrollMain).post {
                                try {
                                    requireView().findViewById<ScrollView>(R.id.scrollMain)
                                        .fullScroll(View.FOCUS_DOWN)
                                } catch (e: Exception) {
                                    handleException(e)
                                }
                            }
                        }
                        // Coloring runs only while an "@" word is at the cursor. Other edits leave
                        // existing spans as they are.
                        processFillColorToMixingField()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnListMixingField)
                            .visibility = View.GONE
                    }
                    // Add listener text
                    requireView().findViewById<EditText>(R.id.edtSmsContent)
                        .addTextChangedListener(this)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }

    /**
     * This screen has no presenter logic of its own; it uses the shared empty presenter with the
     * fragment's disposable container.
     */
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_send_sms_2

    /**
     * initData must run before initListener, so its setText calls happen while contentChange is
     * not yet attached. That is why initData calls checkCountAndEnableSend itself.
     */
    override fun initView(view: View) {
        try {
            initData()
            initListener()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Both factories store their arguments in fields and leave the Bundle empty.
     */
    companion object {
        fun newInstance(
            listEmployee: ArrayList<EmployeeEntity>,
            typeSms: String?,
            smsContent: String?,
            isSendMulti: Boolean,
            isFromPoc: Boolean
        ): SendSmsFragment {
            // Factory for the isFromPoc path: the caller's smsContent is kept only when isFromPoc
            // is true.
            val args = Bundle()
            val fragment = SendSmsFragment()
            fragment.arguments = args
            fragment.listEmployee = listEmployee
            fragment.typeSms = typeSms
            fragment.smsContent = smsContent
            fragment.isSendMulti = isSendMulti
            fragment.isFromPoc = isFromPoc
            return fragment
        }

        fun newInstance(
            listEmployee: ArrayList<EmployeeEntity>,
            typeSms: String?,
            smsContent: String?,
            isSendMulti: Boolean,
            currentSmsTemplate: SmsTemplate?
        ): SendSmsFragment {
            // Factory that carries a preselected template. isFromPoc stays false, so initData
            // replaces smsContent with the cached text for the type.
            val args = Bundle()
            val fragment = SendSmsFragment()
            fragment.arguments = args
            fragment.listEmployee = listEmployee
            fragment.typeSms = typeSms
            fragment.smsContent = smsContent
            fragment.isSendMulti = isSendMulti
            fragment.currentSmsTemplate = currentSmsTemplate
            return fragment
        }

        /**
         * Characters per SMS part, used only to round the message count up in
         * checkCountAndEnableSend.
         */
        private const val SMS_MESSAGE_LENGTH = 70
    }
}
