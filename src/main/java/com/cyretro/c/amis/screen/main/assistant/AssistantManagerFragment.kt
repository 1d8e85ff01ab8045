/*
 * Runs a spoken assistant conversation: recognized speech becomes a user bubble, the text is sent
 * with a per-view session id to the assistant service, and the reply is carried out as a queue of
 * named actions. processWithAnswerData walks that queue through currentIndexAction.
 * processWithActionData advances the index, and processWithIntentData hands each action by name to
 * a handler that fills the current assistant bubble and queues text-to-speech players. Players in
 * mediaPlayerList are chained: the first starts once prepared, each completion starts the next,
 * and the last completion calls processWithAnswerData to run the following action. When the queue
 * runs out, the voice button is re-enabled, and listening is re-armed through the listener unless
 * stopAutoRecognizer is set or an employee dialog is showing; a filler clip started four seconds
 * after each request holds back player preparation through needDelay.
 */
package com.cyretro.c.amis.screen.main.assistant

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswer
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswerActionEntities
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswerData
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.c.amis.screen.chat.service.MISAService
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.main.sendsms.SendSmsFragmentNew
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID

/**
 * Owns the chat list, the speech recognizer, the queued audio players and the answer-action queue;
 * public methods such as startVoice, stopVoice and playAudioFromDialogAction are its entry points
 * from outside.
 */
class AssistantManagerFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Most methods treat the last item of its data as the current bubble and refresh it by index
     * data.size - 1, so bubbles are only ever appended.
     */
    private var mAdapter: AssistantMessageAdapter? = null
    /**
     * Assigned only when voiceAction shows an employee chooser; while it is visible, end-of-audio
     * events go to its processWhenCompleteAudio instead of re-arming the microphone.
     */
    private var dialogActionWithEmployee: DialogActionWithEmployee? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set by newInstance rather than read from arguments; every voice-button state change goes
     * through it, mostly dereferenced with !!.
     */
    private var mListener: AssistantManagerListener? = null

    /**
     * The user bubble added by startVoice; processWithResult fills it, and recognizer errors,
     * discarded results or an empty voice action remove it by id.
     */
    private var mCurrentUserMessage: AssistantMessageEntity? = null
    /**
     * The assistant bubble that handlers write into; processWithResult appends an empty one per
     * request, and processActionSpeak may move it to a newer bubble.
     */
    private var mCurrentAssistantMessage: AssistantMessageEntity? = null
    /**
     * Action names an answer may carry, compared ignoring case in processWithIntentData; the
     * public getters below return these same strings.
     */
    private val VALUE_MESSAGE = "message"
    private val VALUE_CALL = "call"
    private val VALUE_CHAT = "chat"
    private val VALUE_FIND = "find"
    private val VALUE_MOVE = "move"
    private val VALUE_BIRTHDAY = "birthday"
    private val VALUE_SPEAK = "speak"
    private val VALUE_CLOSE = "close"
    private val VALUE_EMPLOYEE = "show_employee"
    private val VALUE_SHOW_BIRTHDAY = "show_birthday"
    private val VALUE_SHOW_MSG_TEMPLATE = "show_msg_template"
    private val VALUE_SHOW_ALL_TEMPLATE = "ShowAllTemplate"
    private val VALUE_SEND_BIRTHDAY_MESSAGE = "SendBirthdayMessage"
    /**
     * Birthday SMS templates loaded in initData; a 1-based template_number selects from it and
     * ShowAllTemplate reports its size.
     */
    private var listBirthdayTemplate = arrayListOf<SmsTemplate>()
    /**
     * Employees from the last show_birthday action; kept as is if reading a new list throws.
     */
    private var listEmployeeBirthday = arrayListOf<AssistantAnswerActionEntities.ActionEmployeeEntity>()
    /**
     * Sent with every assistant request; initView makes a fresh value again, so each created view
     * uses its own id.
     */
    private var sessionId: String = UUID.randomUUID().toString()
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Index of the next action to run in actionEntities, reset to 0 for each server answer;
     * processWithActionData increments it before dispatch, so while a handler runs its own action
     * sits at currentIndexAction - 1.
     */
    private var currentIndexAction = 0
    private var assistantAnswerData: AssistantAnswerData? = null
    /**
     * Action queue of the latest answer; processCheckBirthday inserts into it or replaces it while
     * it is being walked.
     */
    private var actionEntities: ArrayList<AssistantAnswerActionEntities>? = null
    /**
     * Players for the clips being spoken; each is built with its own list index, which the
     * completion listener uses to start the next one.
     */
    private var mediaPlayerList = arrayListOf<MediaPlayer>()
    /**
     * True between onReadyForSpeech and onResults; recognizer errors remove the pending user
     * bubble and re-enable the button only while it is set.
     */
    private var canRemove: Boolean = false
    /**
     * Set from outside through setNotProcessResult; when true, the next recognition result is
     * discarded instead of being sent, and the flag then drops back to false.
     */
    private var notProcessResult: Boolean = false
    /**
     * While false, a SendBirthdayMessage action goes to processCheckBirthday, which sets it when a
     * phone number exists; while true, the action goes to processActionSendBirthdayMessage, which
     * clears it.
     */
    private var dataBirthdayChecked = false
    /**
     * Text of the request whose answer is being carried out; every queue step and audio completion
     * passes it on.
     */
    private var originalText: String? = null
    /**
     * One-shot flag: when the queue or a standalone audio chain ends while it is set, listening is
     * not re-armed and the flag is cleared.
     */
    private var stopAutoRecognizer = false
    /**
     * True while the filler clip plays; answer handlers then build players but leave preparing
     * them to the filler's completion.
     */
    private var needDelay: Boolean = false
    /**
     * Filled with extras once in initView and reused by every startListening call.
     */
    private var recognizerIntent: Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    /**
     * The adapter is attached to the list only on the first startVoice.
     */
    private var isFirstTime: Boolean = true

    /**
     * Shared completion listener for answer audio. With three clips, finishing index 0 starts 1,
     * finishing 1 starts 2, and finishing 2 (no longer below size - 1) advances the action queue
     * with originalText.
     */
    private val playListAudioListener: PlayAudioUtil.PlayListAudioListener =
        PlayAudioUtil.PlayListAudioListener { index ->
            try {
                if (index < mediaPlayerList.size - 1) {
                    mediaPlayerList[index + 1].start()
                } else {
                    processWithAnswerData(originalText ?: "")
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    /**
     * Ignores its first two arguments and opens the birthday SMS screen for the given employee.
     */
    private val iCallSendMessage = ICallSendMessage { `object`, actionCallSms, entity ->
        iCallSendMessage(entity)
    }

    /**
     * Routes to the voiceAction method below by default; setVoiceAction can swap it, and the
     * birthday, find, call and message actions all call through this field, so a swapped handler
     * receives them instead.
     */
    private var voiceAction: AssistantController.IVoiceAction = AssistantController.IVoiceAction { action, value, textVoice, selectEmployeeID ->
        voiceAction(action, value, textVoice, selectEmployeeID)
    }

    /**
     * Scheduled for every request in processWithResult; the check runs four seconds later on the
     * looper of the calling thread.
     */
    private fun checkNeedPlayWaitFewMin() {
        try {
            Handler().postDelayed({ checkNeedPlayWaitFewMinRun() }, 4000)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Runs four seconds after a request. If no answer audio is queued yet, needDelay stays set
     * while the filler clip plays; when it ends, needDelay clears and any players queued in the
     * meantime are prepared, the first starting itself once ready. If answer audio already exists,
     * needDelay is cleared at once.
     */
    private fun checkNeedPlayWaitFewMinRun() {
        try {
            needDelay = true
            if (mediaPlayerList.isEmpty()) {
                // The filler is the wait string filled with the user's lower-case gender word,
                // turned into a TTS link with the cached voice name (default "google"); it plays
                // outside mediaPlayerList, so answer players added meanwhile are left alone.
                val link = String.format(
                    getString(R.string.assistant_link_tts),
                    Uri.encode(getString(R.string.assistant_wait_few_min).format(getGenderString(AppPreferences.cacheUser.gender, false))),
                    MISACache.getInstance().getString("ASSISTANT_VOICE", "google")
                )
                PlayAudioUtil.playAudioFromAsset(getContext(), link) {
                    needDelay = false
                    // Players queued during the filler were left unprepared, so they are prepared
                    // here and the last bubble is redrawn with the text the handler already set.
                    if (!mediaPlayerList.isEmpty()) {
                        mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                        for (i in mediaPlayerList.indices) {
                            mediaPlayerList[i].prepareAsync()
                        }
                    }
                }
            } else needDelay = false
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the spoken reply for one matched employee. Action 0 needs contact permission; with
     * it, more than one phone number asks which to use, one number announces the call, and no
     * number says so. Action 1 follows the same phone rules without the permission check, action 4
     * announces a chat, and any other action or a thrown exception returns "".
     */
    private fun getAssistantMessageWithAction(action: Int, gender: String, genderUper: String, employeeEntity: EmployeeEntity): String {
        var result = ""
        try {
            // Presence of a phone is judged on the raw Mobile value, while the split list decides
            // between asking which number and acting.
            var isHavePhoneNumber = !MISACommon.isNullOrEmpty(employeeEntity.Mobile)
            val listPhone = ContextCommon.splitMobilePhone(employeeEntity.Mobile)
            when (action) {
                0 -> {//call
                    result = if (ContextCommon.isHaveContactPermission()) {
                        if (isHavePhoneNumber) {
                            if (listPhone != null && listPhone.size > 1) {
                                String.format(getString(R.string.employee_action_choose_phone), genderUper)
                            } else {
                                String.format(getString(R.string.employee_action_call_now), gender, employeeEntity.FullName)
                            }
                        } else {
                            getString(R.string.employee_action_dialog_no_have_phone)
                        }
                    } else {
                        String.format(getString(R.string.string_no_permission_action), genderUper)
                    }
                }
                1 -> {//message
                    result = if (isHavePhoneNumber) {
                        if (listPhone != null && listPhone.size > 1) {
                            String.format(getString(R.string.employee_action_choose_phone), genderUper)
                        } else {
                            String.format(getString(R.string.employee_action_message_now), gender, employeeEntity.FullName)
                        }
                    } else {
                        getString(R.string.employee_action_dialog_no_have_phone)
                    }
                }
                4 -> {//chat
                    result = String.format(getString(R.string.employee_action_chat_now), gender, employeeEntity.FullName)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return result
    }

    /**
     * Returns the last word of the full name split on single spaces; when that word equals "anh"
     * ignoring case and more words exist, the word before it is put in front. For example, "A B
     * anh" gives "B anh" and "A B C" gives "C". Any exception returns what was built so far.
     */
    private fun getEmployeeName(fullname: String): String {
        var name = ""
        try {
            val fullnameArr = fullname.split(" ").toTypedArray()
            name = fullnameArr[fullnameArr.size - 1]
            //trim
            var len = name.length - 1
            var st = 0
            var back = false
            // Same scan as String.trim: st moves past leading characters at or below ' ', then
            // back is set and len moves in past trailing ones, leaving st..len as the trimmed
            // word. An empty last word, as from a trailing space, gives len -1 so the loop never
            // runs.
            while (st <= len) {
                val index = if (back) len else st
                val match = name[index] <= ' '
                if (back) {
                    if (!match) {
                        break
                    } else {
                        len--
                    }
                } else {
                    if (match) st++ else {
                        back = true
                    }
                }
            }

            // The trimmed form is only used for this comparison; the returned name keeps any
            // surrounding whitespace.
            if (name.subSequence(st, len + 1).toString().equals("anh", true) && fullnameArr.size > 1) {
                name = fullnameArr[fullnameArr.size - 2] + " " + name
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return name
    }

    /**
     * Male only when gender equals the Int 1 or the String "1"; null, 0, "0" or any other value, a
     * Long 1 included, selects the female strings. isUpperCase picks between the capitalised and
     * the lower-case resource.
     */
    private fun getGenderString(gender: Any?, isUpperCase: Boolean): String {
        val isMale = listOf(1, "1").contains(gender)
        return if (isUpperCase) {
            if (isMale) getString(R.string.employee_action_dialog_male)
            else getString(R.string.employee_action_dialog_female)
        } else {
            if (isMale) getString(R.string.employee_action_dialog_male_lower)
            else getString(R.string.employee_action_dialog_female_lower)
        }
    }

    /**
     * Converts action employees for the dialogs and direct actions, keeping only those with a
     * non-empty phoneNumber, while the copied Mobile is taken from mobile. An empty input gives an
     * empty list, and an exception midway returns those collected so far.
     */
    private fun getListEmployeeFromEmployeeAction(list: ArrayList<AssistantAnswerActionEntities.ActionEmployeeEntity>): ArrayList<EmployeeEntity> {
        val listEmployeeEntity = ArrayList<EmployeeEntity>()
        try {
            for (employeeEntity in list) {
                if (!MISACommon.isNullOrEmpty(employeeEntity.phoneNumber)) {
                    val emp = EmployeeEntity()
                    emp.FullName = employeeEntity.fullName
                    emp.FirstName = employeeEntity.firstName
                    emp.LastName = employeeEntity.lastName
                    emp.MiddleName = employeeEntity.middleName
                    emp.EmployeeID = employeeEntity.employeeID
                    emp.Gender = employeeEntity.gender
                    emp.JobPositionName = employeeEntity.jobPositionName
                    emp.Mobile = employeeEntity.mobile
                    emp.OrganizationUnitName = employeeEntity.organizationUnitName
                    listEmployeeEntity.add(emp)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listEmployeeEntity
    }

    /**
     * Parses the cached PUT_NOTIFICATION JSON and returns its orgCode; a missing entry, a null
     * parse result or a thrown exception gives "". The tomorrow branch of voiceAction appends "%"
     * to it.
     */
    private fun getOrgCode(): String {
        try {
            val jsonData: String? = MISACache.getInstance().getString("PUT_NOTIFICATION")
            if (jsonData != null) {
                val notifyBirthDay: NotifiBirthDayParam? = ContextCommon.getGson(jsonData, NotifiBirthDayParam::class.java)
                if (notifyBirthDay != null)
                    return notifyBirthDay.orgCode
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return ""
    }

    /**
     * A null entity gives null and a throwing getter gives ""; the value becomes the search, call
     * or message target passed to doAction.
     */
    private fun getTextAction(actionEntities: AssistantAnswerActionEntities.ActionEntity?): String? {
        return try {
            actionEntities?.getName()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Same pattern for the time field; processActionBirthday treats null as "".
     */
    private fun getTextTime(actionEntities: AssistantAnswerActionEntities.ActionEntity?): String? {
        return try {
            actionEntities?.time
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Like getGenderString but reads the employee's Gender; if anything throws, the capitalised
     * male string set first is returned.
     */
    private fun getUserGender(employeeEntity: EmployeeEntity, isUpperCase: Boolean): String {
        var result: String = getString(R.string.employee_action_dialog_male)
        try {
            val isMale = listOf(1, "1").contains(employeeEntity.Gender)
            result = if (isUpperCase) {
                if (isMale) getString(R.string.employee_action_dialog_male)
                else getString(R.string.employee_action_dialog_female)
            } else {
                if (isMale) getString(R.string.employee_action_dialog_male_lower)
                else getString(R.string.employee_action_dialog_female_lower)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return result
    }

    /**
     * Builds a one-recipient list from the employee, null fields allowed, and opens the SMS screen
     * with the happy_birthday string.
     */
    private fun iCallSendMessage(employeeEntity: EmployeeEntity?) {
        try {
            val hrNotifyItem = HRNotifyItem()
            hrNotifyItem.employeeID = employeeEntity?.EmployeeID
            hrNotifyItem.mobile = employeeEntity?.Mobile
            hrNotifyItem.fullName = employeeEntity?.FullName
            AloneFragmentActivity.with(this)
                    .parameters(SendSmsFragmentNew.newBundle(arrayListOf(hrNotifyItem), getString(R.string.happy_birthday), false))
                    .start(SendSmsFragmentNew::class.java)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs once from initView: loads the templates, writes the short welcome lines into the
     * header, picks the avatar by the cached ASSISTANT_VOICE value ("vbee" shows a static image,
     * anything else the animation), adds the full welcome as the first assistant bubble and speaks
     * it.
     */
    private fun initData() {
        try {
            val smsTemplateData = AppPreferences.getString("ALL_BIRTHDAY_SMS_TEMPLATE")
            // The anonymous TypeToken keeps the ArrayList<SmsTemplate> element type for Gson; a
            // null result falls back to an empty list.
            listBirthdayTemplate = MISACommon.convertJsonToList(smsTemplateData ?: "", object : TypeToken<ArrayList<SmsTemplate>?>() {}.type)
                    ?: arrayListOf()

            val userName = AppPreferences.cacheUser.fullName
            val employeeName = getEmployeeName(userName ?: "")
            val gender = getGenderString(AppPreferences.cacheUser.gender, false)
            // The welcome format takes the gender word, the short name from getEmployeeName, and
            // the gender word again.
            val messageWelcome = String.format(getString(R.string.assistant_message_welcome), gender, employeeName, gender)
            val shortWelcome1 = String.format(getString(R.string.assistant_message_welcome_short_1), gender, employeeName)
            val shortWelcome2 = String.format(getString(R.string.assistant_message_welcome_short_2), gender)
            if (MISACache.getInstance().getString("ASSISTANT_VOICE", "google").equals("vbee", true)) {
                requireActivity().let {
                    Glide.with(it)
                            .load(R.drawable.ic_assistant_avatar_male)
                            .into(requireView().findViewById<ImageView>(R.id.ivAvatar))
                }
            } else {
                requireActivity().let {
                    Glide.with(it)
                            .load(R.raw.siri_animate)
                            .into(requireView().findViewById<ImageView>(R.id.ivAvatar))
                }
            }
            requireView().findViewById<TextView>(R.id.tvMessage).text = shortWelcome1
            requireView().findViewById<TextView>(R.id.tvMessageDes).text = shortWelcome2

            // Added to data without a notify call; the list first shows it when startVoice
            // attaches the adapter.
            mAdapter!!.data.add(AssistantMessageEntity(UUID.randomUUID().toString(), true, messageWelcome))
            resources.getStringArray(R.array.question_list)
            val mediaPlayer = String.format(getString(R.string.assistant_link_tts),
                Uri.encode(messageWelcome),
                MISACache.getInstance().getString("ASSISTANT_VOICE", "google")
            )
            mediaPlayerList.clear()
            // Its own listener, not playListAudioListener: when the welcome ends, no action queue
            // is advanced; the voice button is enabled and checked, or a visible employee dialog
            // takes over.
            mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, mediaPlayer, 0, object : PlayAudioUtil.PlayListAudioListener {
                override fun onComplete(index: Int) {
                    if (index < mediaPlayerList.size - 1) {
                        mediaPlayerList[index + 1].start()
                    } else {
                        mListener!!.onEnableVoiceButton()
                        mListener!!.onVoiceButtonCheckedChange(true)
                        if (dialogActionWithEmployee != null && dialogActionWithEmployee!!.isVisible) {
                            dialogActionWithEmployee!!.processWhenCompleteAudio()
                        } else mListener!!.onVoiceButtonCheckedChange(true)
                    }
                }
            }))
            // Only the first player starts itself when prepared; any later one is started by the
            // completion listener.
            mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
            for (i in mediaPlayerList.indices) {
                mediaPlayerList[i].prepareAsync()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Maps the answer's time to a voice action: a match in TEXT_TODAY sends 7, a match in
     * TEXT_TOMORROW sends 8, and anything else broadcasts the birthday screen type and sends 5,
     * which the default handler answers by finishing the activity.
     */
    private fun processActionBirthday(actionEntities: AssistantAnswerActionEntities.ActionEntity?, userInput: String) {
        try {
            val time = getTextTime(actionEntities) ?: ""//today/tomorrow
            if (AssistantController.inArray(AssistantController.TEXT_TODAY, time)) {
                voiceAction.doAction(7, time, userInput, -1)
            } else if (AssistantController.inArray(AssistantController.TEXT_TOMORROW, time)) {
                voiceAction.doAction(8, time, userInput, -1)
            } else {
                AssistantController.sendBroadCast(activity, 4, MoreChildType.BIRTHDAY.value)
                voiceAction.doAction(5, null, userInput, -1)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Picks the SMS body in this order: the attached template's content; else the 1-based
     * template_number, so "2" with three templates gives the second while "0", "4" or a non-number
     * gives ""; else, when a message is present, the message_template value; else "". It then
     * opens the SMS screen for every listed employee and advances the queue.
     */
    private fun processActionSendBirthdayMessage(actionEntities: AssistantAnswerActionEntities.ActionEntity?) {
        try {
            if (actionEntities != null) {
                val tempateMessageContent = when {
                    actionEntities.getTemplate() != null -> {
                        actionEntities.getTemplate().tempateMessageContent
                    }
                    !MISACommon.isNullOrEmpty(actionEntities.getTemplate_number()) -> {
                        val templateNumber = try {
                            actionEntities.getTemplate_number().toInt()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            0
                        }
                        if (templateNumber > 0 && templateNumber <= listBirthdayTemplate.size)
                            listBirthdayTemplate[templateNumber - 1].tempateMessageContent
                        else ""
                    }
                    !MISACommon.isNullOrEmpty(actionEntities.getMessage()) -> {
                        actionEntities.getMessage_template()
                    }
                    else -> {
                        ""
                    }
                }
                // A null employee list makes the !! below throw; the catch then clears
                // dataBirthdayChecked and advances the queue anyway.
                val employeess = actionEntities.getListEmployee()
                AloneFragmentActivity.with(this)
                        .parameters(
                            SendSmsFragmentNew.newBundle(employeess?.let {
                                arrayListOf<HRNotifyItem>().also { result ->
                                    it.forEach { item ->
                                        result.add(
                                            HRNotifyItem(
                                                fullName = item?.getFullName(),
                                                mobile = item?.getMobile(), employeeID = item?.getEmployeeID())
                                        )
                                    }
                                }
                            }!!, getString(R.string.happy_birthday), false, tempateMessageContent ?: "")
                        )
                        .start(SendSmsFragmentNew::class.java)
                // Keeps the microphone off when this turn's queue ends; clearing
                // dataBirthdayChecked means a later SendBirthdayMessage is checked for phones
                // again first.
                stopAutoRecognizer = true
                dataBirthdayChecked = false
                processWithAnswerData(originalText!!)
            } else {
                processWithAnswerData(originalText!!)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            dataBirthdayChecked = false
            processWithAnswerData(originalText ?: "")
        }
    }

    /**
     * Fills {count_template} with the number of loaded templates and {get_customer_prefix_name}
     * with the user's capitalised gender word, so with three templates "{count_template} left"
     * becomes "3 left". The audio is rebuilt from the result, replacing any speak links the action
     * carried, and the bubble gets the templates, the new-SMS option and the action's employees.
     */
    private fun processActionShowAllTemplate(actionEntities: AssistantAnswerActionEntities.ActionEntity?) {
        try {
            if (actionEntities != null) {
                var message = MISACommon.getStringData(actionEntities.getMessage())
                // An empty message is replaced by "." before substitution and speech.
                if (MISACommon.isNullOrEmpty(message)) message = "."
                message = message.replace("\\{count_template\\}".toRegex(), "${listBirthdayTemplate.size}")
                message = message.replace("\\{get_customer_prefix_name\\}".toRegex(), getGenderString(AppPreferences.cacheUser.gender, true))

                // The bubble shows the substituted text, matching what is spoken.
                mCurrentAssistantMessage!!.setMessage(message)
                val link = String.format(getString(R.string.assistant_link_tts),
                    Uri.encode(message), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
                actionEntities.setSpeak_link(arrayListOf(link))
                mCurrentAssistantMessage!!.setListTemplate(listBirthdayTemplate)
                mCurrentAssistantMessage!!.setShowNewSms(true)
                mCurrentAssistantMessage!!.setListEmployee(actionEntities.getListEmployee())
                linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
                //Add list sound answer
                mediaPlayerList.clear()
                for (i in actionEntities.getSpeak_link().indices) {
                    mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, actionEntities.getSpeak_link()[i], i, playListAudioListener))
                }
                // While the filler plays, preparation is skipped here; checkNeedPlayWaitFewMinRun
                // prepares these players when it ends.
                mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
                if (!needDelay) {
                    mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                    for (i in mediaPlayerList.indices) {
                        mediaPlayerList[i].prepareAsync()
                    }
                }
            } else {
                processWithAnswerData(originalText!!)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the action's employees in the current bubble. A null entity or an empty list advances
     * straight to the next action; with speak links the clips play and their end advances the
     * queue; without links the bubble is redrawn and the queue advances at once.
     */
    private fun processActionShowBirthday(actionEntities: AssistantAnswerActionEntities.ActionEntity?) {
        try {
            if (actionEntities != null) {
                try {
                    listEmployeeBirthday = actionEntities.getListEmployee()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                if (listEmployeeBirthday.isNotEmpty()) {
                    mCurrentAssistantMessage!!.setListEmployee(listEmployeeBirthday)
                    linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
                    mediaPlayerList.clear()
                    // A null speak link list skips audio instead of failing.
                    if (actionEntities.getSpeak_link() != null) {
                        for (i in actionEntities.getSpeak_link().indices) {
                            mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, actionEntities.getSpeak_link()[i], i, playListAudioListener))
                        }
                        mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
                        if (!needDelay) {
                            mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                            for (i in mediaPlayerList.indices) {
                                mediaPlayerList[i].prepareAsync()
                            }
                        }
                    } else {
                        mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                        processWithAnswerData(originalText!!)
                    }
                } else {
                    processWithAnswerData(originalText!!)
                }
            } else {
                processWithAnswerData(originalText!!)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Puts the action's single template into the current bubble and advances the queue at once
     * without audio.
     */
    private fun processActionShowMessageTemplate(actionEntities: AssistantAnswerActionEntities.ActionEntity?) {
        try {
            if (actionEntities != null) {
                val listTemplate = arrayListOf<SmsTemplate>()
                listTemplate.add(actionEntities.getTemplate())
                if (listTemplate.isNotEmpty()) {
                    mCurrentAssistantMessage!!.setListTemplate(listTemplate)
                    linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
                    mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                    processWithAnswerData(originalText!!)
                } else {
                    processWithAnswerData(originalText!!)
                }
            } else {
                processWithAnswerData(originalText!!)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * If the current bubble already has text, an action message is shown as a new assistant bubble
     * that becomes current, while no message just queues the clips for the old bubble. If the
     * bubble is empty, it receives the action message, or a fixed sentence with the user's gender
     * word when there is no message but an employee list is set. At least one speak link is
     * required, since player 0 is read.
     */
    private fun processActionSpeak(actionEntities: AssistantAnswerActionEntities.ActionEntity?) {
        try {
            mediaPlayerList.clear()
            if (!MISACommon.isNullOrEmpty(mCurrentAssistantMessage!!.getMessage())) {
                var isAddNewMessage = false
                if (!MISACommon.isNullOrEmpty(actionEntities?.getMessage())) {
                    isAddNewMessage = true
                    mAdapter!!.data.add(AssistantMessageEntity(UUID.randomUUID().toString(), true, actionEntities?.getMessage()))
                    mCurrentAssistantMessage = mAdapter!!.getItem(mAdapter!!.data.size - 1)
                    linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
                }
                for (i in actionEntities?.getSpeak_link()?.indices!!) {
                    val s = actionEntities?.getSpeak_link()?.get(i)
                    mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, s, i, playListAudioListener))
                }
                mediaPlayerList[0].setOnPreparedListener {
                    mediaPlayerList[0].start()
                }
                if (!needDelay) {
                    // While the filler plays, the insert is not announced here; the filler's
                    // completion redraws the last item and prepares the players.
                    if (isAddNewMessage) mAdapter!!.notifyItemInserted(mAdapter!!.data.size - 1)
                    for (i in mediaPlayerList.indices) {
                        mediaPlayerList[i].prepareAsync()
                    }
                }
            } else {
                if (MISACommon.isNullOrEmpty(actionEntities?.getMessage())) {
                    if (mCurrentAssistantMessage!!.getListEmployee() != null) {
                        val name = getGenderString(AppPreferences.cacheUser.gender, false)
                        // Fixed sentence formatted with the user's lower-case gender word.
                        mCurrentAssistantMessage!!.setMessage(String.format("Vâng, thưa %s. Những nhân viên còn lại là:", name))
                    } else
                        mCurrentAssistantMessage!!.setMessage(actionEntities?.getMessage())
                } else
                    mCurrentAssistantMessage!!.setMessage(actionEntities?.getMessage())
                linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
                for (i in actionEntities?.getSpeak_link()?.indices!!)
                    mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, actionEntities?.getSpeak_link()?.get(i), i, playListAudioListener))
                mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
                if (!needDelay) {
                    mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                    for (i in mediaPlayerList.indices)
                        mediaPlayerList[i].prepareAsync()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Checks whether any listed employee has a mobile number and builds a speak action for it:
     * with none, the message says that the single employee, or everyone, lacks a phone; otherwise
     * the action's own message is spoken with {get_customer_prefix_name} filled in.
     */
    private fun processCheckBirthday(actionEntities: AssistantAnswerActionEntities.ActionEntity, userInput: String) {
        try {
            val listEmployee = actionEntities.getListEmployee()
            var needActionNotCheckBirthDay = true
            for (e in listEmployee) {
                // One employee with a mobile is enough to continue to sending.
                if (!MISACommon.isNullOrEmpty(e.mobile))
                    needActionNotCheckBirthDay = false
            }
            var message = MISACommon.getStringData(actionEntities.getMessage())
            message = message.replace("\\{get_customer_prefix_name\\}".toRegex(), getGenderString(AppPreferences.cacheUser.gender, true))
            if (needActionNotCheckBirthDay) {
                // With exactly one employee the text names them and uses their own gender word;
                // with none or several it uses the all-without-phone text.
                if (listEmployee.size == 1) {
                    message = String.format(
                        getString(R.string.employee_assistant_birthday_empty_phone),
                        getGenderString(AppPreferences.cacheUser.gender, false),
                        getUserGender(EmployeeEntity().also { it.Gender = listEmployee[0].gender }, false),
                        listEmployee[0].fullName
                    )
                } else {
                    message = String.format(
                        getString(R.string.employee_assistant_birthday_all_empty_phone),
                        getGenderString(AppPreferences.cacheUser.gender, false)
                    )
                }
            }
            // The single TTS link is built from the final text, which the speak handler also shows
            // in the bubble.
            val link = String.format(getString(R.string.assistant_link_tts),
                Uri.encode(message), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
            val list = ArrayList<String>()
            list.add(link)
            val entities = AssistantAnswerActionEntities()
            entities.setName(VALUE_SPEAK)
            val actionData = entities.getData()
            actionData.setMessage(message)
            actionData.setSpeak_link(list)
            // If no employee in the list has a mobile number (an empty list included), the queue
            // is replaced by this single speak action, so the turn ends once it has been spoken.
            // Otherwise the speak action goes in front of this SendBirthdayMessage action and
            // dataBirthdayChecked is set. For example, [SendBirthdayMessage] becomes [speak,
            // SendBirthdayMessage] with the index at 0. The speak finishes, the index moves to 1,
            // and SendBirthdayMessage is dispatched again, this time to
            // processActionSendBirthdayMessage.
            if (needActionNotCheckBirthDay) {
                this.actionEntities!!.clear()
                this.actionEntities!!.add(entities)
            } else {
                this.actionEntities!!.add(currentIndexAction - 1, entities)
                dataBirthdayChecked = true
            }
            // The index is set to the inserted speak action: the head of a replaced queue, or the
            // slot just taken from SendBirthdayMessage, so earlier actions do not run again.
            currentIndexAction = if (needActionNotCheckBirthDay) 0 else currentIndexAction - 1
            processWithAnswerData(userInput)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Speaks a no-result reply: actions 7 and 8 name today or tomorrow in the birthday text, any
     * other action gets a fixed sentence. It prepares at once even while the filler plays, and
     * through the shared listener the clip's end advances the queue.
     */
    private fun processNoResult(currAction: Int) {
        try {
            val genderLower = getGenderString(AppPreferences.cacheUser.gender, false)
            val message = when (currAction) {
                7,
                8 -> String.format(getString(R.string.employee_action_dialog_no_result_birthday_new),
                        genderLower, if (currAction == 7) getString(R.string.employee_action_dialog_today)
                        else getString(R.string.employee_action_dialog_tomorrow))
                else -> {
                    "Rất tiếc em không tìm thấy kết quả nào!"
                }
            }
            val link = String.format(getString(R.string.assistant_link_tts),
                Uri.encode(message), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
            mediaPlayerList.clear()
            mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, link, 0, playListAudioListener))
            mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
            for (i in mediaPlayerList.indices) {
                mediaPlayerList[i].prepareAsync()
            }
            mCurrentAssistantMessage!!.setMessage(message)
            mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
            linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Speaks the error string after a failed request. Its listener does not advance the action
     * queue: at the end of the chain it enables the button and then notifies a visible employee
     * dialog or, unless stopAutoRecognizer is set, re-arms listening.
     */
    private fun processWhenError() {
        try {
            mListener!!.onDisableVoiceButton()
            val message = getString(R.string.assistant_error)
            val link = String.format(getString(R.string.assistant_link_tts),
                Uri.encode(message), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
            mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, link, 0) { index ->
                try {
                    if (index < mediaPlayerList.size - 1) {
                        mediaPlayerList[index + 1].start()
                    } else {
                        mListener!!.onEnableVoiceButton()
                        if (dialogActionWithEmployee != null && dialogActionWithEmployee!!.isVisible) {
                            dialogActionWithEmployee!!.processWhenCompleteAudio()
                        } else {
                            if (!stopAutoRecognizer) {
                                mListener!!.onVoiceButtonCheckedChange(true)
                            } else {
                                stopAutoRecognizer = false
                            }
                        }
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            })
            mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
            if (!needDelay) {
                for (i in mediaPlayerList.indices) {
                    mediaPlayerList[i].prepareAsync()
                }
            }
            // The bubble shows the same error string that is spoken.
            mCurrentAssistantMessage!!.setMessage(message)
            mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
            linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Advances the index before dispatching, so a handler that calls back into
     * processWithAnswerData moves to the following action; an action without a name gets the
     * hard-question reply.
     */
    private fun processWithActionData(userInput: String, actionEntities: AssistantAnswerActionEntities?) {
        try {
            currentIndexAction++
            if (actionEntities != null && !MISACommon.isNullOrEmpty(actionEntities.getName())) {
                processWithIntentData(actionEntities.getData(), actionEntities.getName(), userInput)
            } else {
                processWithHardQuestion()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Central step of the action queue. With [speak, show_birthday], index 0 runs speak and
     * becomes 1; the clip's end calls back here and runs show_birthday, making it 2; the next call
     * finds 2 >= size and ends the turn. An empty or null queue, or any exception, gives the
     * hard-question reply.
     */
    private fun processWithAnswerData(userInput: String) {
        try {
            if (actionEntities.isNullOrEmpty()) {
                //Hỏi câu khó
                processWithHardQuestion()
            } else if (currentIndexAction >= actionEntities?.size!!) {
                // Turn end: the button comes back, then a visible dialog takes over, or the
                // listener is told to listen again unless stopAutoRecognizer is set, which is
                // cleared after this one use.
                mListener!!.onEnableVoiceButton()
                //Không có action tiếp theo
                if (dialogActionWithEmployee != null && dialogActionWithEmployee!!.isVisible) {
                    dialogActionWithEmployee!!.processWhenCompleteAudio()
                } else {
                    if (!stopAutoRecognizer) {
                        mListener!!.onVoiceButtonCheckedChange(true)
                    } else {
                        stopAutoRecognizer = false
                    }
                }
            } else {
                processWithActionData(userInput, actionEntities!![currentIndexAction])
            }
        } catch (e: Exception) {
            processWithHardQuestion()
            MISACommon.handleException(e)
        }
    }

    /**
     * Fallback reply. It always uses the non-male gender strings, since 0 matches neither 1 nor
     * "1", and speaks two shorter parts back to back through playListAudioListener.
     */
    private fun processWithHardQuestion() {
        try {
            mListener!!.onDisableVoiceButton()
            //Câu trả lời mặc định
            val gender = getGenderString(0, true)
            val genderLower = getGenderString(0, false)
            val fullSpeak = String.format(getString(R.string.assistant_hard_question_full), genderLower, gender)
            val speakPart1 = String.format(getString(R.string.assistant_hard_question_part_1), genderLower)
            val speakPart2 = String.format(getString(R.string.assistant_hard_question_part_2), genderLower)
            val speakLink1 = String.format(getString(R.string.assistant_link_tts),
                Uri.encode(speakPart1), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
            val speakLink2 = String.format(getString(R.string.assistant_link_tts),
                Uri.encode(speakPart2), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
            mediaPlayerList.clear()
            mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, speakLink1, 0, playListAudioListener))
            mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, speakLink2, 1, playListAudioListener))
            mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
            if (!needDelay) {
                for (i in mediaPlayerList.indices)
                    mediaPlayerList[i].prepareAsync()
            }
            // The bubble shows the full text while the two spoken parts are the shorter strings.
            mCurrentAssistantMessage!!.setMessage(fullSpeak)
            mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
            linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Dispatches one action by case-insensitive name. find, call and message go through the
     * voiceAction field with the action's name as value; close finishes the activity;
     * SendBirthdayMessage goes first to the phone check and, once dataBirthdayChecked is set, to
     * the sending step; any other name gets the hard-question reply.
     */
    private fun processWithIntentData(actionEntities: AssistantAnswerActionEntities.ActionEntity?, intent: String, result: String) {
        try {
            when {
                intent.equals(VALUE_BIRTHDAY, true) -> processActionBirthday(actionEntities, result)
                intent.equals(VALUE_CLOSE, true) -> requireActivity().finish()
                intent.equals(VALUE_SPEAK, true) -> {
                    processActionSpeak(actionEntities)
                }
                intent.equals(VALUE_SHOW_BIRTHDAY, true) -> {
                    processActionShowBirthday(actionEntities)
                }
                intent.equals(VALUE_FIND, true) -> voiceAction.doAction(AssistantController.ACTION_SEARCH, getTextAction(actionEntities), result, -1)
                intent.equals(VALUE_CALL, true) -> voiceAction.doAction(AssistantController.ACTION_CALL, getTextAction(actionEntities), result, -1)
                intent.equals(VALUE_MESSAGE, true) -> voiceAction.doAction(AssistantController.ACTION_MESSAGE, getTextAction(actionEntities), result, -1)
                intent.equals(VALUE_SHOW_MSG_TEMPLATE, true) -> {
                    //show list template for user choice
                    processActionShowMessageTemplate(actionEntities)
                }
                intent.equals(VALUE_SHOW_ALL_TEMPLATE, true) -> {
                    //show list template for user choice
                    processActionShowAllTemplate(actionEntities)
                }

                intent.equals(VALUE_SEND_BIRTHDAY_MESSAGE, true) -> {
                    if (dataBirthdayChecked) {
                        //user selected template -> show send sms screen
                        processActionSendBirthdayMessage(actionEntities)
                    } else {
                        //check for list of employee if user have phone number
                        processCheckBirthday(actionEntities!!, result)
                    }
                }
                else -> processWithHardQuestion()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Starts a turn for recognized text: fills the user bubble, appends an empty assistant bubble
     * as the new current one, clears the players and schedules the filler check. Without the
     * Newsfeed application, text containing "sinh nhật" in any case gets a fixed local reply;
     * otherwise the text is posted with the user's gender, the decrypted cookie and sessionId.
     */
    private fun processWithResult(result: String) {
        try {
            mListener!!.onDisableVoiceButton()
            mCurrentUserMessage?.setMessage(result)
            mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
            // true marks an assistant bubble; startVoice adds user bubbles with false.
            mAdapter!!.data.add(AssistantMessageEntity(UUID.randomUUID().toString(), true, ""))
            mCurrentAssistantMessage = mAdapter!!.getItem(mAdapter!!.data.size - 1)
            mAdapter!!.notifyItemInserted(mAdapter!!.data.size - 1)
            linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
            mediaPlayerList.clear()
            // The filler check is skipped only when the lower-cased text contains all of "bye
            // bye", "tạm biệt" and "xin chào"; every other text schedules it.
            when {
                result.lowercase().contains("bye bye") && result.lowercase().contains("tạm biệt") && !result.lowercase().contains("xin chào") -> {
                    checkNeedPlayWaitFewMin()
                }
                result.lowercase().contains("bye bye") && result.lowercase().contains("tạm biệt") -> {
                }
                else -> {
                    checkNeedPlayWaitFewMin()
                }
            }
            // Access is checked against the cached user's application list; a null list counts as
            // empty.
            val haveAppPermission = MISACommon.haveAppPermission("Newsfeed", AppPreferences.cacheUser.applications.orEmpty())
            val isHaveKeySearchBirthday = result.contains("sinh nhật", true)
            if (!haveAppPermission && isHaveKeySearchBirthday) {
                //không có quyền newsfeed mà câu hỏi sinh nhật
                mListener!!.onDisableVoiceButton()
                val message = String.format(getString(R.string.assistant_link_tts),
                    Uri.encode("Xin lỗi anh chị, thông tin này em chưa cập nhật. Để em tìm hiểu thêm nhé."),
                    MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
                // This local reply has its own listener that ends the turn without touching the
                // action queue.
                mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, message, 0) { index ->
                    try {
                        if (index < mediaPlayerList.size - 1) {
                            mediaPlayerList[index + 1].start()
                        } else {
                            mListener!!.onEnableVoiceButton()
                            if (dialogActionWithEmployee != null && dialogActionWithEmployee!!.isVisible) {
                                dialogActionWithEmployee!!.processWhenCompleteAudio()
                            } else {
                                if (!stopAutoRecognizer) {
                                    mListener!!.onVoiceButtonCheckedChange(true)
                                } else {
                                    stopAutoRecognizer = false
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                })
                mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
                if (!needDelay) {
                    for (i in mediaPlayerList.indices) {
                        mediaPlayerList[i].prepareAsync()
                    }
                }
                mCurrentAssistantMessage!!.setMessage("Xin lỗi anh chị, thông tin này em chưa cập nhật. Để em tìm hiểu thêm nhé.")
                mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
            } else {
                //Post to server with user input
                MISAService.getAssistantAnswer(AppPreferences.cacheUser.gender, AppPreferences.getStringDecrypt("COOKIE"),
                        sessionId, result, object : MISAService.OnResponse {
                    // A new answer replaces the queue, restarts it at index 0 and stores the text
                    // for later steps; the body is cast to AssistantAnswer.
                    override fun <T> onResponse(bodyResponse: T) {
                        val answer = bodyResponse as AssistantAnswer
                        assistantAnswerData = answer.data
                        actionEntities = assistantAnswerData?.getAction()
                        currentIndexAction = 0
                        originalText = result
                        processWithAnswerData(originalText ?: "")
                    }

                    // Any request failure is spoken as the error reply; the queue from an earlier
                    // answer is left as it was.
                    override fun onError(ex: Throwable?) {
                        try {
                            processWhenError()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onCallReload() {
                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Carries out an intent with a target. The query has its first character upper-cased and the
     * rest lower-cased, so "hELLO there" gives "Hello there"; empty text throws and is caught.
     * Action 3 opens employee search with value and closes this screen, 5 closes it, and 6 sends
     * the query as a new turn. Other actions act on the employees of the current action.
     */
    private fun voiceAction(action: Int, value: String?, textVoice: String, selectEmployeeID: Int) {
        try {
            val isShow = false
            val query = textVoice.substring(0, 1).uppercase() + textVoice.substring(1).lowercase()

            when (action) {
                3 -> {
                    Intent(context, SearchEmployeeActivity::class.java).also {
                        it.putExtra("input", value)
                        startActivity(it)
                    }
                    mActivity!!.finish()
                }
                5 -> mActivity!!.finish()
                6 -> {//Hỏi bot:..
                    processWithResult(query)
                }
                else -> {
                    if (MISACommon.isNullOrEmpty(value)) {
                        //Nội dung rỗng -> dừng mic
                        speechRecognizer!!.stopListening()
                        // Removes only the first bubble whose id matches the current user bubble,
                        // ignoring case.
                        for (i in mAdapter!!.data.indices) {
                            if (mAdapter!!.data[i].getId().equals(mCurrentUserMessage!!.getId(), true)) {
                                mAdapter!!.data.removeAt(i)
                                mAdapter!!.notifyItemRemoved(i)
                                break
                            }
                        }
                        mListener!!.onEnableVoiceButton()
                    } else {
                        mCurrentUserMessage!!.setMessage(query)
                        mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                        val listEmployee = arrayListOf<EmployeeEntity>()
                        listEmployeeBirthday = arrayListOf()
                        listEmployee.clear()
                        // The employees named by the answer's action being run (the queue index
                        // already points at the next one).
                        actionEntities?.getOrNull(currentIndexAction - 1)?.getData()?.getListEmployee()?.let {
                            listEmployee.addAll(getListEmployeeFromEmployeeAction(it))
                        }
                        // Calendar.MONTH is 0-based, so 1 is added: a date in March gives "3". For
                        // 8 the day is set one past today, and the lenient default Calendar rolls
                        // 31 January over to 1 February.
                        when (action) {
                            7 -> {
                                //Sinh nhật ngày hôm nay thuộc công ty
                                val params = arrayListOf<String?>()
                                params.add((Calendar.getInstance().get(Calendar.MONTH) + 1).toString())
                                params.add((Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).toString())
                            }
                            8 -> {
                                //Sinh nhật ngày mai thuộc công ty
                                val calendar = Calendar.getInstance()
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1)
                                val params = arrayListOf<String?>()
                                params.add((calendar.get(Calendar.MONTH) + 1).toString())
                                params.add((calendar.get(Calendar.DAY_OF_MONTH)).toString())
                                params.add(getOrgCode() + "%")
                            }
                        }
                        // An empty list, for instance when no employee had a phoneNumber, ends in
                        // processNoResult for this action.
                        if (listEmployee.isNotEmpty()) {
                            //Dialog chọn nhân viên
                            if (action == 7 || action == 8) {
                                // The last flag is true only when the cached user gender equals 0,
                                // as isShow is false.
                                dialogActionWithEmployee = DialogActionWithEmployee.newInstance(this, this, listEmployee, action, AppPreferences.cacheUser.gender == 0 || isShow)
                                dialogActionWithEmployee?.show(fragmentManager)
                            } else {
                                //Kiểm tra quyền hệ thống
                                if (ContextCommon.isHaveContactPermission()) {
                                    // With one employee the reply is spoken and the action starts
                                    // directly, with stopAutoRecognizer set so listening does not
                                    // resume when the clip ends; with several, the chooser dialog
                                    // takes over.
                                    if (listEmployee.size == 1) {
                                        //Chỉ một nhân viên
                                        stopAutoRecognizer = true
                                        val genderEmployeeLower = getUserGender(listEmployee[0], false)
                                        val genderEmployeeUpper = getUserGender(listEmployee[0], true)
                                        val message = getAssistantMessageWithAction(action, genderEmployeeLower, genderEmployeeUpper, listEmployee[0])
                                        mediaPlayerList.clear()
                                        val link = String.format(getString(R.string.assistant_link_tts),
                                            Uri.encode(message), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
                                        // The shared listener makes the queue advance after the
                                        // reply is spoken.
                                        mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, link, 0, playListAudioListener))
                                        mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
                                        for (i in mediaPlayerList.indices) {
                                            mediaPlayerList[i].prepareAsync()
                                        }
                                        mCurrentAssistantMessage!!.setMessage(message)
                                        mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                                        linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
                                        // For action 0 contact permission is checked again right
                                        // before acting; other actions go ahead directly.
                                        if (action == 0) {
                                            if (ContextCommon.isHaveContactPermission()) {
                                                MISACommon.doActionWithEmployee(listEmployee[0], action, this, activity, iCallSendMessage, false)
                                            }
                                        } else MISACommon.doActionWithEmployee(listEmployee[0], action, this, activity, iCallSendMessage, false)
                                    } else {
                                        //Nhiều nhân viên
                                        dialogActionWithEmployee = DialogActionWithEmployee.newInstance(this, this, listEmployee, action, AppPreferences.cacheUser.gender == 0 || isShow)
                                        dialogActionWithEmployee?.show(fragmentManager)
                                    }
                                } else {
                                    //Fail quyền hệ thống
                                    val message = String.format(getString(R.string.string_no_permission_action), getGenderString(AppPreferences.cacheUser.gender, true))
                                    val link = String.format(getString(R.string.assistant_link_tts),
                                        Uri.encode(message), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"))
                                    mediaPlayerList.clear()
                                    mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, link, 0, playListAudioListener))
                                    mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
                                    for (i in mediaPlayerList.indices) {
                                        mediaPlayerList[i].prepareAsync()
                                    }
                                    mCurrentAssistantMessage!!.setMessage(message)
                                    mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                                    linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
                                }
                            }
                        } else {
                            processNoResult(action)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Forwards to the listener; a null listener throws and is caught.
     */
    fun enableVoiceButton() {
        try {
            mListener!!.onEnableVoiceButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * These getters return the action name constants unchanged.
     */
    fun getVALUE_BIRTHDAY(): String {
        return VALUE_BIRTHDAY
    }

    fun getVALUE_CALL(): String {
        return VALUE_CALL
    }

    fun getVALUE_CHAT(): String {
        return VALUE_CHAT
    }

    fun getVALUE_CLOSE(): String {
        return VALUE_CLOSE
    }

    fun getVALUE_EMPLOYEE(): String {
        return VALUE_EMPLOYEE
    }

    fun getVALUE_FIND(): String {
        return VALUE_FIND
    }

    fun getVALUE_MESSAGE(): String {
        return VALUE_MESSAGE
    }

    fun getVALUE_MOVE(): String {
        return VALUE_MOVE
    }

    fun getVALUE_SEND_BIRTHDAY_MESSAGE(): String {
        return VALUE_SEND_BIRTHDAY_MESSAGE
    }

    fun getVALUE_SHOW_ALL_TEMPLATE(): String {
        return VALUE_SHOW_ALL_TEMPLATE
    }

    fun getVALUE_SHOW_BIRTHDAY(): String {
        return VALUE_SHOW_BIRTHDAY
    }

    fun getVALUE_SHOW_MSG_TEMPLATE(): String {
        return VALUE_SHOW_MSG_TEMPLATE
    }

    fun getVALUE_SPEAK(): String {
        return VALUE_SPEAK
    }

    /**
     * Returns the current handler, which setVoiceAction may have replaced.
     */
    fun getVoiceAction(): AssistantController.IVoiceAction {
        return voiceAction
    }

    /**
     * Swaps the intro layout for the message list once; later calls find it gone and do nothing.
     */
    fun hideFirstMessage() {
        if (requireView().findViewById<LinearLayout>(R.id.lnFirstMessage).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.lnFirstMessage).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcvMessage).visibility = View.VISIBLE
        }
    }

    /**
     * Prepares everything before the first turn; the volume step has its own try, so a failure
     * there does not skip the rest.
     */
    override fun initView(view: View) {
        try {
            (mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
                // Raises music volume to maximum when below half: with a maximum of 15 the integer
                // half is 7, so 6 is raised to 15 while 7 is left.
                val curVolume = getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                if (curVolume < maxVolume / 2) {
                    setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        try {
            sessionId = UUID.randomUUID().toString()
            mAdapter = AssistantMessageAdapter(context, object : AssistantMessageAdapter.IAssistantMessageListener {
                override fun onSelected(attendance: AssistantMessageEntity?) { }

                // Calls stopVoice, then opens the SMS screen for the first employee of the tapped
                // bubble; a null list gives null fields, while an empty one throws and is caught.
                override fun onAddNewSms(employeeSelected: AssistantMessageEntity?) {
                    try {
                        stopVoice()
                        AloneFragmentActivity.with(this@AssistantManagerFragment).parameters(
                            SendSmsFragmentNew.newBundle(
                                arrayListOf(HRNotifyItem(
                                    employeeID = employeeSelected?.getListEmployee()?.get(0)?.getEmployeeID(),
                                    mobile = employeeSelected?.getListEmployee()?.get(0)?.getMobile(),
                                    fullName = employeeSelected?.getListEmployee()?.get(0)?.getFullName()
                                )), getString(R.string.happy_birthday), false)
                        ).start(SendSmsFragmentNew::class.java)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

            })
            linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvMessage).layoutManager = linearLayoutManager
            // With no item animator, changed bubbles are redrawn in place without animation.
            requireView().findViewById<RecyclerView>(R.id.rcvMessage).itemAnimator = null
            requireView().findViewById<RecyclerView>(R.id.rcvMessage).layoutManager = linearLayoutManager
            mAdapter?.setData(arrayListOf())

            // Created once per view and handed to the activity together with the listener below.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)

            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)

            // Recognition is requested in Vietnamese with the free-form model.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi_VN")
            // Up to three hypotheses are requested, but onResults uses only the first.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity!!.packageName)
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 50000000)

            (activity as AssistantManagerActivity?)?.setUpRecognitionProgress(speechRecognizer, object : RecognitionListener {
                override fun onBeginningOfSpeech() {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}

                // Unchecks the button; if listening was live (canRemove), removes the empty user
                // bubble, re-enables the button and, for a no-match error, hides the activity's
                // progress 250 ms later. A busy recognizer is cancelled; other error codes leave
                // it as is.
                override fun onError(error: Int) {
                    mListener?.onVoiceButtonCheckedChange(false)
                    for (i in mAdapter!!.data.indices) {
                        if (mAdapter!!.data[i].getId().equals(mCurrentUserMessage?.getId(), true)
                            && canRemove
                        ) {
                            mAdapter!!.data.removeAt(i)
                            mAdapter!!.notifyItemRemoved(i)
                            break
                        }
                    }
                    if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                        speechRecognizer?.cancel()
                    }
                    Log.e("Speech:", "onError Canremove: $canRemove")
                    if (canRemove) {
                        mListener?.onEnableVoiceButton()
                        Handler().postDelayed({
                            if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                                try {
                                    (activity as AssistantManagerActivity?)?.hideProgress()
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                        }, 250)
                    }
                }

                override fun onEvent(eventType: Int, params: Bundle?) {
                    TODO("Not yet implemented")
                }

                override fun onPartialResults(partialResults: Bundle?) {
                    TODO("Not yet implemented")
                }

                // Marks listening as live and clears any earlier request to discard results.
                override fun onReadyForSpeech(params: Bundle?) {
                    Log.e("Speech: ", "on Ready")
                    canRemove = true
                    notProcessResult = false
                }

                // Clears canRemove and unchecks the button; the button stays enabled only when the
                // result is to be discarded. A discarded result removes the user bubble, resets
                // notProcessResult and re-enables the button; otherwise the first hypothesis
                // starts a turn. On failure canRemove is restored so a later error can still clean
                // up.
                override fun onResults(results: Bundle?) {
                    canRemove = false
                    mListener?.onVoiceButtonCheckedChange(false)
                    if (!notProcessResult) {
                        mListener?.onDisableVoiceButton()
                    }
                    try {
                        // Both the bundle and the list are required; a missing one throws into the
                        // catch below.
                        val recognizedText = results!!.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
                        val listString = java.lang.StringBuilder()
                        for (index in recognizedText.indices) {
                            listString.append(recognizedText[index])
                            listString.append("\n")
                        }
                        Log.e("Speech: ", "onResults: $listString")
                        Log.e("Speech: ", "onResults process: $notProcessResult")
                        if (notProcessResult) {
                            for (i in mAdapter!!.data.indices) {
                                if (mAdapter!!.data[i].getId().equals(mCurrentUserMessage?.getId(), true)) {
                                    mAdapter!!.data.removeAt(i)
                                    mAdapter!!.notifyItemRemoved(i)
                                    break
                                }
                            }
                            notProcessResult = false
                            mListener?.onEnableVoiceButton()
                        } else
                            processWithResult(recognizedText[0])
                        hideFirstMessage()
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                        canRemove = true
                        ContextCommon.showToastError(activity, getString(R.string.ApplicationError))
                    }
                }

                override fun onRmsChanged(rmsdB: Float) {}
            })
            requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                activity?.finish()
            }
            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Plays one clip for the employee dialog through the shared listener, so its end advances the
     * action queue; with addItem the text also replaces the current bubble's message. It prepares
     * at once, regardless of needDelay.
     */
    fun playAudioFromDialogAction(link: String?, text: String?, addItem: Boolean) {
        try {
            mediaPlayerList.clear()
            mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(context, link, 0, playListAudioListener))
            mediaPlayerList[0].setOnPreparedListener { mediaPlayerList[0].start() }
            for (i in mediaPlayerList.indices) {
                mediaPlayerList[i].prepareAsync()
            }
            if (addItem) {
                mCurrentAssistantMessage!!.setMessage(text)
                mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
                linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Asks for the next recognition result to be discarded; onReadyForSpeech clears this when a
     * new session starts.
     */
    fun setNotProcessResult(notProcess: Boolean) {
        notProcessResult = notProcess
    }

    /**
     * Replaces the handler behind the birthday, find, call and message actions.
     */
    fun setVoiceAction(voiceAction: AssistantController.IVoiceAction) {
        this.voiceAction = voiceAction
    }

    /**
     * Starts listening and appends an empty user bubble that becomes mCurrentUserMessage for the
     * recognition callbacks. The adapter is attached only on the first call, so bubbles added
     * earlier, such as the welcome, show up then.
     */
    fun startVoice() {
        try {
            if (isFirstTime) {
                isFirstTime = false
                requireView().findViewById<RecyclerView>(R.id.rcvMessage).adapter = mAdapter
            }
            speechRecognizer!!.startListening(recognizerIntent)
            mAdapter!!.data.add(AssistantMessageEntity(UUID.randomUUID().toString(), false, ""))
            mCurrentUserMessage = mAdapter!!.getItem(mAdapter!!.data.size - 1)
            mAdapter!!.notifyItemInserted(mAdapter!!.data.size - 1)
            linearLayoutManager!!.smoothScrollToPosition(requireView().findViewById(R.id.rcvMessage), RecyclerView.State(), mAdapter!!.data.size - 1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stops and resets only players that report playing; one whose state check throws counts as
     * not playing. Players stay in the list.
     */
    fun stopAllAudio() {
        try {
            for (mediaPlayer in mediaPlayerList) {
                var isPlaying = false
                try {
                    isPlaying = mediaPlayer.isPlaying
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                if (isPlaying) {
                    mediaPlayer.stop()
                    mediaPlayer.reset()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Silences queued audio and cancels recognition without delivering a result.
     */
    fun stopAllWhenChooseVoice() {
        stopAllAudio()
        speechRecognizer!!.cancel()
    }

    /**
     * If the newest bubble belongs to the assistant and results are not being discarded, disables
     * the button before stopping recognition.
     */
    fun stopVoice() {
        try {
            if (mAdapter!!.data != null) {
                if (mAdapter!!.data[mAdapter!!.itemCount - 1].isAssistant()) {
                    if (!notProcessResult) mListener!!.onDisableVoiceButton()
                }
            }
            speechRecognizer!!.stopListening()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_assistant_manager
    }

    companion object {
        /**
         * The listener is stored on the instance, not in the arguments Bundle, which stays empty.
         */
        fun newInstance(mListener: AssistantManagerListener?): AssistantManagerFragment {
            return AssistantManagerFragment().also {
                it.arguments = Bundle()
                it.mListener = mListener
            }
        }
    }

    /**
     * Host callbacks for the voice button; this fragment calls only the checked, enable and
     * disable methods.
     */
    interface AssistantManagerListener {

        fun onVoiceButtonCheckedChange(isChecked: Boolean)

        fun onEnableVoiceButton()

        fun onDisableVoiceButton()

        fun onStartVoice()

        fun onStopVoice()
    }
}
