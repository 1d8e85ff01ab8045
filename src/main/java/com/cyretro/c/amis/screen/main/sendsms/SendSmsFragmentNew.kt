/*
 * Composes one SMS text and hands it to the device's messaging app for each recipient passed in as
 * JSON in the fragment arguments. initView decodes the arguments, then either asks the presenter
 * for the single recipient's profile or lists all recipients in a horizontal strip, and finally
 * requests the SMS templates that fill the editor. While the user types, a text watcher finds the
 * word starting with "@" at the cursor, offers matching placeholder chips and recolours
 * placeholders. Sending treats items as a queue: processMessage and onActivityResult always
 * address the head, and each return from the messaging app removes it until the list is empty.
 */
package com.cyretro.c.amis.screen.main.sendsms

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ChoosePhoneNumberDialog
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewFeedBirthdayAdapter
import kotlinx.android.synthetic.main.fragment_send_sms.*
import java.util.regex.Pattern

class SendSmsFragmentNew : BaseFragment<SendSmsPresenter>(), ISendSmsContact.ISendSmsView {

    /**
     * Recipients decoded from KEY_ITEM. The head is the current recipient: startIntentSendSms
     * drops it when it has no number, and onActivityResult drops it after each send.
     */
    var items: ArrayList<HRNotifyItem>? = null
    var adapter: NewFeedBirthdayAdapter? = null
    var user: UserInfoNewFeed? = null
    var listSms = arrayListOf<SmsTemplate>()
    var smsTemplate: SmsTemplate? = null
    var titleExtra = ""
    /**
     * Rebuilt on every send pass with one entry per item, so index 0 always belongs to the head of
     * items.
     */
    private var listMobile: ArrayList<String>? = arrayListOf()
    /**
     * True fills the editor with the first loaded template; false uses defaultMessage instead.
     */
    var isSetDefaultContent = true
    var defaultMessage = ""

    companion object {
        const val TITLE = "TITLE_EXTRA"
        const val DEFAULT_MESSAGE = "DEFAULT_MESSAGE"
        const val KEY_ITEM = "KEY_ITEM"
        const val DEFAULT_CONTENT = "DEFAULT_CONTENT"
        /**
         * Lets onActivityResult recognise the return from the messaging app.
         */
        const val REQUEST_CODE_SEND_SMS = 1505

        /**
         * Writes no DEFAULT_MESSAGE key, so getDataBundle reads it as "".
         */
        fun newBundle(item: ArrayList<HRNotifyItem>?, titleExtra: String, isSetDefaultContent: Boolean = true) = bundleOf(
                KEY_ITEM to item?.toJson(),
                TITLE to titleExtra,
                DEFAULT_CONTENT to isSetDefaultContent
        )

        /**
         * defaultMessage has no default value, so a call that passes it by name can skip the flag,
         * which is then false and selects defaultMessage over a template.
         */
        fun newBundle(item: ArrayList<HRNotifyItem>?, titleExtra: String, isSetDefaultContent: Boolean = false, defaultMessage: String) = bundleOf(
                KEY_ITEM to item?.toJson(),
                TITLE to titleExtra,
                DEFAULT_MESSAGE to defaultMessage,
                DEFAULT_CONTENT to isSetDefaultContent
        )
    }

    override fun getPresenter(): SendSmsPresenter {
        return SendSmsPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_send_sms
    }

    override fun initView(view: View) {
        try {
            (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
            MISACommon.setFullStatusBarLight(mActivity)
            // Must run before the size check below, which depends on items.
            getDataBundle()
            titleExtra = getString(R.string.choose_sms_type)

            tvTitleSendSMS.text = titleExtra

            lnRoot.setPadding(0, 0, 0, 0)
            ivChecked.visibility = View.GONE

            when {
                items != null && items?.size == 1 -> {
                    // The id comes from the first item, else from its first listOriginEmployee,
                    // else "". The result arrives in getUserNewFeedInfoDone.
                    mPresenter.getUserNewFeedInfo(items?.firstOrNull()?.employeeID ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._EmployeeID
                        ?: "")
                    rlUser.visibility = View.VISIBLE
                    rvMember.visibility = View.GONE
                }
                else -> {
                    rlUser.visibility = View.GONE
                    rvMember.visibility = View.VISIBLE
                    initRvMember()
                }
            }
            // Templates are requested before the watcher is attached.
            loadData()
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun afterInitView() {
        super.afterInitView()
        try {
            // Each listener returns false, so touches are not consumed and the click listeners set
            // in initListener still fire.
            ivSend.setOnTouchListener { _, _ -> false }
            tvMixingFirstName.setOnTouchListener { _, _ -> false }
            tvMixingName.setOnTouchListener { _, _ -> false }
            tvMixingFullName.setOnTouchListener { _, _ -> false }
            tvMixingPrefix.setOnTouchListener { _, _ -> false }
            tvMixingPosition.setOnTouchListener { _, _ -> false }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Returns the part of the word under the cursor that starts at its last "@", or "" if there is none
    fun getCurrentWordStartWithKey(): String? {
        val text = edContentMessage.text
        val pos = edContentMessage.selectionStart
        // Scans the text in runs without whitespace. A run counts when the cursor lies inside it
        // or at either end. For example, in "Hi ab@Na" with the cursor at 8, the run "ab@Na"
        // starts at 3, its "@" sits at 3+2=5, and 5<8, so the result is "@Na". With the cursor at
        // 5, just before the "@", the result is "".
        val m = Pattern.compile("\\S+").matcher(text)
        while (m.find()) {
            if (m.start() <= pos && pos <= m.end()) {
                val result = text.subSequence(m.start(), m.end()).toString()
                return if (result.contains("@") && m.start() + result.lastIndexOf("@") < pos) {
                    result.substring(result.lastIndexOf("@"), result.length)
                } else ""
            }
        }
        return ""
    }

    private fun initUser(response: UserInfoNewFeed?) {
        try {
            tvName.text = response?.fullName
            // With job "Dev" and no unit this gives "Dev - ". The branches below strip the
            // separator to "Dev". When both are missing, " - " becomes "".
            val department = String.format("%s - %s", response?.jobPositionName
                    ?: "", response?.organizationUnitName ?: "")
            tvDepartment.text = department
            when {
                response?.jobPositionName.isNullOrEmpty() -> tvDepartment.text = department.replace(" - ", "")
                response?.organizationUnitName.isNullOrEmpty() -> tvDepartment.text = department.replace(" - ", "")
            }

            ic.setTextAvatar(response?.fullName, ContextCompat.getColor(requireContext(), R.color.default_color_avatar)).setAvatarFromId(response?.userID)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A failed lookup builds a fallback profile from the first item's fields, each taken from the
     * item or else from its first listOriginEmployee. This only happens when no profile is stored
     * yet, so an earlier successful result is kept.
     */
    override fun getUserNewFeedInfoDone(isSuccess: Boolean?, response: UserInfoNewFeed?) {
        try {
            if (isSuccess == true) {
                user = response
            } else if (user == null) {
                user = UserInfoNewFeed()
                user?.userID = items?.firstOrNull()?.employeeID ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._EmployeeID
                user?.fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                user?.fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                user?.organizationUnitName = items?.firstOrNull()?.organizationUnitName
                        ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._OrganizationUnitName
                user?.jobPositionName = items?.firstOrNull()?.jobPositionName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._JobPositionName
            }
            initUser(user)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvMember() {
        try {
            rvMember.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            rvMember.setHasFixedSize(true)
            // The adapter gets the full recipient list. No adapter is made when the fragment has
            // no context.
            adapter = context?.let { NewFeedBirthdayAdapter(it, items, true, null) }
            rvMember.setAdapter(adapter)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun checkEnableSave() {
        try {
            // Called by the text watcher on every change. An empty editor dims the send icon to
            // half alpha and disables it.
            if (edContentMessage?.text == null || edContentMessage?.text?.length == 0) {
                ivSend.setAlpha(.5f)
                ivSend.setEnabled(false)
            } else {
                ivSend.setAlpha(1f)
                ivSend.setEnabled(true)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun getDataBundle() {
        try {
            defaultMessage = arguments?.getString(DEFAULT_MESSAGE) ?: ""
            // Decodes the JSON written by newBundle's toJson back into a typed list through a
            // TypeToken.
            items = arguments?.getString(KEY_ITEM)?.let { MISACommon.convertJsonToList(it, object : TypeToken<ArrayList<HRNotifyItem>>() {}.type) }
            titleExtra = arguments?.getString(TITLE) ?: ""
            // A bundle without DEFAULT_CONTENT gives false from getBoolean. The true fallback
            // applies only when there are no arguments at all.
            isSetDefaultContent = arguments?.getBoolean(DEFAULT_CONTENT) ?: true
            // Without recipients the host activity is finished, but the rest of initView still
            // runs.
            if (items == null) {
                activity?.finish()
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun loadData() {
        try {
            mPresenter.getTemplateMessage()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            try {
                // processFillColorToMixingField calls setText, which would fire this watcher
                // again. The watcher detaches first and reattaches at the end to avoid re-entering
                // itself.
                edContentMessage?.removeTextChangedListener(this)
                checkEnableSave()
                val key = getCurrentWordStartWithKey() ?: ""
                if (!MISACommon.isNullOrEmpty(key)) {
                    // A chip shows while its placeholder text contains the typed "@" fragment. It
                    // hides once the fragment equals the full placeholder, because then nothing is
                    // left to complete.
                    val showFirstName = getString(R.string.send_sms_mixing_first_name).contains(key) && getString(R.string.send_sms_mixing_first_name) != key
                    val showName = getString(R.string.send_sms_mixing_name).contains(key) && getString(R.string.send_sms_mixing_name) != key
                    val showFulName = getString(R.string.send_sms_mixing_full_name).contains(key) && getString(R.string.send_sms_mixing_full_name) != key
                    tvMixingFirstName.visibility = if (showFirstName) View.VISIBLE else View.GONE
                    tvMixingName.visibility = if (showName) View.VISIBLE else View.GONE
                    tvMixingFullName.visibility = if (showFulName) View.VISIBLE else View.GONE
                    // Prefix and position chips are hidden on every keystroke, so typing never
                    // offers them.
                    tvMixingPrefix.visibility = View.GONE
                    tvMixingPosition.visibility = View.GONE
                    when {
                        showFirstName -> {
                        }
                        showName -> {
                        }
                        showFulName -> {
                        }
                        else -> {
                            lnListMixingField.visibility = View.GONE
                        }
                    }

                    // When at least one chip matches, the tooltip is hidden and the chip list is
                    // shown. Otherwise the else branch above has already hidden the list.
                    if (showFirstName || showName || showFulName) {
                        tvToolTip.visibility = View.GONE
                        lnListMixingField.visibility = View.VISIBLE
                    }
                    // Recolouring runs on each change while an "@" word is under the cursor.
                    processFillColorToMixingField()
                } else {
                    lnListMixingField.visibility = View.GONE
                }
                edContentMessage?.addTextChangedListener(this)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    }

    // Re-renders the message so that mixing field placeholders are shown in color
    fun processFillColorToMixingField() {

        // The typed text stays plain text; only the coloured placeholder resources are parsed
        // as HTML.
        val innerHtml = SpannableStringBuilder(edContentMessage.text.toString())
        // Captured before setText replaces the content, so the caret can be put back afterwards.
        val cursorPos = edContentMessage.selectionStart
        // Each pass re-scans the text left by the earlier passes, so changing this order can
        // change which pattern claims overlapping text.
        fillColor(innerHtml, R.string.send_sms_mixing_full_name, R.string.send_sms_mixing_full_name_color)
        fillColor(innerHtml, R.string.send_sms_mixing_first_name, R.string.send_sms_mixing_first_name_color)
        fillColor(innerHtml, R.string.send_sms_mixing_name, R.string.send_sms_mixing_name_color)
        fillColor(innerHtml, R.string.send_sms_mixing_prefix, R.string.send_sms_mixing_prefix_color)
        fillColor(innerHtml, R.string.send_sms_mixing_position, R.string.send_sms_mixing_position_color)

        edContentMessage.setText(innerHtml)
        // The coloured text can be shorter than before. For example, an old cursor at 20 with a
        // new length of 15 puts the selection at 15.
        if (cursorPos > edContentMessage.length()) {
            edContentMessage.setSelection(edContentMessage.length())
        } else {
            edContentMessage.setSelection(cursorPos)
        }
    }

    // Replaces every match of the placeholder pattern with its coloured HTML resource
    private fun fillColor(text: SpannableStringBuilder, keyRes: Int, colorRes: Int) {
        // The key resource is used as a regular expression, and the colour resource is parsed as
        // HTML into styled text.
        val colored = Html.fromHtml(getString(colorRes))
        // Matches are found on a plain snapshot and replaced from last to first, so earlier ranges
        // keep their indices. For example, with matches at 0..4 and 10..14 and a 3-character
        // replacement, replacing the first one first would shift the second to 8..12. The range
        // end is inclusive, hence last + 1.
        Regex(getString(keyRes)).findAll(text.toString()).toList().asReversed().forEach { text.replace(it.range.first, it.range.last + 1, colored) }
    }

    private val mixingListener =  View.OnClickListener { v: View? ->
        try {
            // Detached so the edits below do not reopen the suggestion list.
            edContentMessage?.removeTextChangedListener(textChangeListener)

            val currentText = edContentMessage.text.toString().substring(0, edContentMessage.selectionStart)
            // Deletes from the last "@" before the cursor up to the cursor, which leaves the caret
            // where the deletion began. In "Hi @Na" with the cursor at 6, the "@" is at 3, so 3..6
            // is removed and the value is inserted at 3.
            edContentMessage.text.replace(currentText.lastIndexOf("@"), currentText.length, "")
            when (v?.id) {
                R.id.tvMixingFirstName -> edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_first_name_value))
                R.id.tvMixingFullName -> edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_full_name_value))
                R.id.tvMixingName -> edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_name_value))
                R.id.tvMixingPrefix -> edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_prefix_value))
                R.id.tvMixingPosition -> edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_position_value))
            }
            // Recolours once after the insert, because the watcher is detached at this point.
            processFillColorToMixingField()
            lnListMixingField.visibility = View.GONE
            edContentMessage?.addTextChangedListener(textChangeListener)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun initListener() {
        try {
            edContentMessage?.addTextChangedListener(textChangeListener)

            // Both tvSave and ivSend start the same send flow.
            tvCancel.setOnClickListener {
                mActivity.onBackPressed()
            }

            tvSave.setOnClickListener {
                processMessage()
            }

            ivSend.setOnClickListener {
                processMessage()
            }

            tvMixingFirstName.setOnClickListener(mixingListener)
            tvMixingName.setOnClickListener(mixingListener)
            tvMixingFullName.setOnClickListener(mixingListener)
            tvMixingPrefix.setOnClickListener(mixingListener)
            tvMixingPosition.setOnClickListener(mixingListener)

            // Opens the template picker with the templates already loaded. The first callback runs
            // on a pick: it loads that template converted from the old placeholder format and
            // recolours it. The second callback only restores the status bar setting.
            tvTemplateMessage.setOnClickListener {
                (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(true)
                (mActivity as? AloneFragmentActivity)?.addFragment(MessageTemplateFragment.newInstance(
                        listSms, { value: SmsTemplate ->
                    (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
                    smsTemplate = value
                    edContentMessage?.setText(MISACommon.convertSmsContentWithOldMixingField(requireContext(), smsTemplate?.tempateMessageContent
                            ?: ""))

                    processFillColorToMixingField()
                }
                ) {
                    (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)

                })
            }

            // The preview gets the raw editor text wrapped in a template, plus all recipients.
            tvPreview.setOnClickListener {
                (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(true)
                (mActivity as? AloneFragmentActivity)?.addFragment(PreviewSmsFragment.newInstance(
                        null,
                        true,
                        SmsTemplate(tempateMessageContent = edContentMessage.text.toString()),
                        items) {
                            (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
                        })
            }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processMessage() {
        try {
            listMobile?.clear()
            // The text is personalised for the head item only. Each later pass rebuilds it for the
            // new head.
            val content = MISACommon.getSmsContentWithMixingFieldNew(requireContext(), edContentMessage?.text.toString(), items?.firstOrNull()
                    ?: HRNotifyItem())
            items?.forEach {
                when {
                    it?.mobile.isNullOrEmpty() -> {
                        // A recipient without its own mobile falls back to its first
                        // listOriginEmployee's _Mobile, else "", so indices stay aligned with
                        // items.
                        listMobile?.add(it?.listOriginEmployee?.firstOrNull()?._Mobile ?: "")
                    }
                    else -> {
                        listMobile?.add(it?.mobile ?: "")
                    }
                }
            }
            // Only the head's number is used here. The remaining recipients are handled one by one
            // through onActivityResult.
            startIntentSendSms(listMobile?.get(0), content)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun startIntentSendSms(phoneNumber: String?, smsContent: String?) {
        try {
            // A blank number with more recipients left drops the head and recurses through
            // processMessage, which skips every numberless recipient in turn. On the last
            // recipient the user gets the no-phone message instead.
            if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
                if ((items?.size ?: 0) > 1) {
                    items?.removeAt(0)
                    processMessage()
                } else {
                    showMessage(getString(R.string.not_have_phone))
                }
            } else {
                // A stored number may hold several numbers separated by "/" or ";". For example,
                // "0901/0902;" splits into "0901", "0902" and "".
                val mobiles = phoneNumber.replace("/", ";").split(";")
                // Null items count as one recipient here, which leads to the picker branch.
                if ((items?.size ?: 1) > 1) {
                    // With several recipients, the first non-empty part is used directly, without
                    // asking the user.
                    val mobile = mobiles.first { it.isNotEmpty() }
                    val uri = Uri.parse("smsto:$mobile")
                    val smsIntent = Intent(Intent.ACTION_SENDTO, uri)
                    // sms_body pre-fills the message text in the messaging app, which is opened
                    // for a result so the queue can advance.
                    smsIntent.putExtra("sms_body", smsContent)
                    smsIntent.putExtra("exit_on_sent", true)
                    startActivityForResult(smsIntent, REQUEST_CODE_SEND_SMS)
                } else {
                    // A single recipient chooses among all split parts in a dialog. Nothing is
                    // shown when the fragment manager is null.
                    fragmentManager?.let {
                    ChoosePhoneNumberDialog(ArrayList(mobiles), { mobile: String ->
                        val uri = Uri.parse("smsto:$mobile")
                        val smsIntent = Intent(Intent.ACTION_SENDTO, uri)
                        smsIntent.putExtra("sms_body", smsContent)
                        smsIntent.putExtra("exit_on_sent", true)
                        startActivityForResult(smsIntent, REQUEST_CODE_SEND_SMS)
                    })
                    .show(it)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not read, so any return from the messaging app advances the queue.
        if (requestCode == REQUEST_CODE_SEND_SMS) {
            try {
                if (items.isNullOrEmpty()) {
                    mActivity.onBackPressed()
                } else {
                    // Drop the recipient just handled and continue with the next one
                    try {
                        listMobile?.clear()

                        // Removes the recipient just handled. With three recipients, the first
                        // return leaves two, the next send goes to the new head, and the activity
                        // closes after the last one.
                        items?.removeAt(0)

                        if (items == null || items?.isEmpty() == true) {
                            mActivity.onBackPressed()
                            return
                        }
                        // Repeats processMessage's content and number building for the new head.
                        val content = MISACommon.getSmsContentWithMixingFieldNew(requireContext(), edContentMessage?.text.toString(), items?.firstOrNull()
                                ?: HRNotifyItem())
                        items?.forEach {
                            when {
                                it?.mobile.isNullOrEmpty() -> {
                                    listMobile?.add(it?.listOriginEmployee?.firstOrNull()?._Mobile ?: "")
                                }
                                else -> {
                                    listMobile?.add(it?.mobile ?: "")
                                }
                            }
                        }
                        startIntentSendSms(listMobile?.get(0), content)
                    } catch (ex: java.lang.Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * A null response leaves the editor as it is.
     */
    override fun onSuccessGetTemplateMessage(response: ArrayList<SmsTemplate>?) {
        try {
            response?.let {
                listSms.run {
                    // The stored list is what the template picker later shows.
                    listSms = it
                    smsTemplate = it.firstOrNull()
                    // A template is converted from the old placeholder format and coloured.
                    // defaultMessage is set as-is, and it is coloured only once the watcher later
                    // sees an "@" word.
                    if (isSetDefaultContent) {
                        edContentMessage?.setText(MISACommon.convertSmsContentWithOldMixingField(requireContext(), smsTemplate?.tempateMessageContent
                                ?: ""))
                        processFillColorToMixingField()
                    } else {
                        edContentMessage?.setText(defaultMessage)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the same fallback profile from the first recipient as a failed profile lookup does,
     * and shows it in the header. The editor content is not changed here.
     */
    override fun onFailGetTemplateMessage(error: String?) {
        try {
            if (user == null) {
                user = UserInfoNewFeed()
                user?.userID = items?.firstOrNull()?.employeeID ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._EmployeeID
                user?.fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                user?.fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                user?.organizationUnitName = items?.firstOrNull()?.organizationUnitName
                        ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._OrganizationUnitName
                user?.jobPositionName = items?.firstOrNull()?.jobPositionName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._JobPositionName
            }
            initUser(user)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

}
