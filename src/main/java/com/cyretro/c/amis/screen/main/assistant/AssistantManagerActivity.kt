/*
 * This activity hosts AssistantManagerFragment and wraps it with a start/stop voice toggle and a
 * panel for choosing a voice. The chosen voice is saved under the "ASSISTANT_VOICE" preference,
 * and each voice can be previewed by streaming a spoken welcome message. The fragment drives the
 * toggle and chooser icon through the listener built in initView. Toggle changes are posted 50 ms
 * later to the fragment's startVoice/stopVoice and swap the button for recognitionProgress. Each
 * preview voice owns its own MediaPlayer field. While one preview plays, the other preview icons
 * are dimmed, and they are restored on completion or when the panel closes. The flags canPlayDemo
 * and stopDownloadMedia are shared between the click handlers and the players' asynchronous
 * callbacks.
 */
package com.cyretro.c.amis.screen.main.assistant

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.activity_assistant.*

class AssistantManagerActivity : BaseActivity<BaseEmptyPresenter>() {

    // There is one preview player per voice. Tapping a voice's preview releases its old player and
    // replaces it, and onDestroy releases all four.
    private var demoVbee: MediaPlayer? = null
    private var demoFPT: MediaPlayer? = null
    private var demoViettel: MediaPlayer? = null
    private var demoGoogle: MediaPlayer? = null
    private var assistantManagerFragment: AssistantManagerFragment? = null
    // This flag is set only in onBackPressed. The buffering listeners check it and release their
    // player, so a preview that is still downloading does not keep streaming after the user
    // leaves.
    private var stopDownloadMedia = false
    // This flag is set when the chooser panel opens and cleared when it closes. A preview that
    // finishes preparing after the panel closed is therefore never started.
    private var canPlayDemo = false
    private val mediaPlayerList: ArrayList<MediaPlayer> = arrayListOf()
    // This flag is true until the first tap on the toggle, which hides the fragment's first
    // message once.
    private var firstClick = true

    override fun getPresenter() = BaseEmptyPresenter(this, compositeDisposable)

    override fun getLayoutID() = R.layout.activity_assistant

    // This greys the chooser icon to half alpha. It is used while listening or while the voice
    // button is disabled, so the voice cannot change mid-recognition.
    private fun disableChooseVoice() {
        try {
            ivChooseVoice.isEnabled = false
            ivChooseVoice.alpha = 0.5f
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun enableChooseVoice() {
        try {
            ivChooseVoice.isEnabled = true
            ivChooseVoice.alpha = 1f
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // This only enables the toggle and swaps it to the enabled drawables. Callers set the chooser
    // icon's state separately.
    private fun enableVoiceButton() {
        try {
            btnStartOrStop.isEnabled = true
            btnStartOrStop.setBackgroundResource(R.drawable.voice_selector_enable)
            viewDisable.setBackgroundResource(R.drawable.circular_gray_enable_dot)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    // Builds the fragment and its callbacks, wires the click listeners, and highlights the saved
    // voice. The chooser stays disabled until the fragment enables the voice button.
    override fun initView() {
        try {
            // The onStartVoice and onStopVoice callbacks do nothing here. Only the enable, disable
            // and checked-change callbacks affect this screen.
            assistantManagerFragment = AssistantManagerFragment.newInstance(object : AssistantManagerFragment.AssistantManagerListener {
                override fun onStartVoice() {

                }

                override fun onStopVoice() {

                }

                override fun onEnableVoiceButton() {
                    this@AssistantManagerActivity.enableVoiceButton()
                    // When the toggle is already checked (listening), the chooser icon stays
                    // disabled even though the button is re-enabled.
                    if (this@AssistantManagerActivity.btnStartOrStop.isChecked) {
                        this@AssistantManagerActivity.disableChooseVoice()
                    } else {
                        this@AssistantManagerActivity.enableChooseVoice()
                    }
                }

                override fun onDisableVoiceButton() {
                    this@AssistantManagerActivity.disableVoiceButton()
                    this@AssistantManagerActivity.disableChooseVoice()
                }

                // Setting isChecked fires the checked-change listener below. This lets the
                // fragment start or stop recognition through the same delayed path a user tap
                // takes.
                override fun onVoiceButtonCheckedChange(isChecked: Boolean) {
                    this@AssistantManagerActivity.btnStartOrStop.isChecked = isChecked
                }
            })
            // The fragment was assigned just above, so it is non-null at this point.
            navigator.addFragment(R.id.fragmentContent, assistantManagerFragment!!)
            disableChooseVoice()
            initListener()
            processChooseVoiceView()
            // Once the last fragment is popped from the back stack, the activity closes instead of
            // showing an empty container.
            supportFragmentManager.addOnBackStackChangedListener {
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            ivCloseChooseVoice.setOnClickListener { processCloseChooseVoice() }
            // Opening the panel enables previews and unchecks an enabled toggle, which stops
            // recognition through the checked-change path. It also asks the fragment to stop
            // everything.
            ivChooseVoice.setOnClickListener {
                try {
                    canPlayDemo = true
                    if (btnStartOrStop.isEnabled)
                        btnStartOrStop.isChecked = false
                    assistantManagerFragment?.stopAllWhenChooseVoice()
                    lnChooseVoice.visibility = View.VISIBLE
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            ivHelp.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/categories/ra-lenh-bang-giong-noi/")))
            }
            // Start or Stop speech button
            btnStartOrStop.setOnClickListener {
                Log.e("Toggle", "click")
                // A CompoundButton toggles its checked state before calling its click listener.
                // Because the checked-change work is posted 50 ms later, this flag reaches the
                // fragment before stopVoice runs when the user manually turns listening off.
                if (!btnStartOrStop.isChecked) {
                    assistantManagerFragment?.setNotProcessResult(true)
                }
                if (firstClick) {
                    firstClick = false
                    assistantManagerFragment?.hideFirstMessage()
                }
            }
            btnStartOrStop.setOnCheckedChangeListener { _, isChecked ->
                try {
                    // isChecked is captured by the lambda. A quick double toggle therefore posts
                    // two runnables that run in order with their own values.
                    Handler().postDelayed({
                        try {
                            Log.e("Toggle", "check change")
                            // While listening, the toggle, its ring and rlVoice are hidden by
                            // alpha 0 rather than visibility, so recognitionProgress appears in
                            // their place. The unchecked branch reverses this.
                            if (isChecked) {
                                assistantManagerFragment?.startVoice()
                                disableChooseVoice()
                                recognitionProgress.visibility = View.VISIBLE
                                rlVoice.alpha = 0f
                                btnStartOrStop.alpha = 0f
                                viewDisable.alpha = 0f
                            } else {
                                assistantManagerFragment?.stopVoice()
                                recognitionProgress.visibility = View.GONE
                                rlVoice.alpha = 1f
                                btnStartOrStop.alpha = 1f
                                viewDisable.alpha = 1f
                            }
                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                        }
                    }, 50)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            // Each voice row saves its key and re-runs the highlight. Playback is untouched,
            // because previews are started only from the demo icons.
            lnVbee.setOnClickListener {
                AppPreferences.setString("ASSISTANT_VOICE", "vbee")
                processChooseVoiceView()
            }
            lnViettel.setOnClickListener {
                AppPreferences.setString("ASSISTANT_VOICE", "viettel")
                processChooseVoiceView()
            }
            lnFPT.setOnClickListener {
                AppPreferences.setString("ASSISTANT_VOICE", "fpt")
                processChooseVoiceView()
            }
            lnGoogle.setOnClickListener {
                AppPreferences.setString("ASSISTANT_VOICE", "google")
                processChooseVoiceView()
            }
            ivVbeeDemo.setOnClickListener {
                processDemoVoice("vbee")
            }
            ivViettelDemo.setOnClickListener {
                processDemoVoice("viettel")
            }
            ivFPTDemo.setOnClickListener {
                processDemoVoice("fpt")
            }
            ivGoogleDemo.setOnClickListener {
                processDemoVoice("google")
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Swaps the preview icon for a spinner and dims the other previews. It then releases the
    // previous player, builds a new one for the link, and prepares it asynchronously. The trailing
    // lambda hands processPlayDemoVoiceComplete(voiceType) to PlayAudioUtil.
    private fun playVbeeAudioDemo(linkWelcomeMessage: String, voiceType: String) {
        try {
            ivVbeeDemo.visibility = View.GONE
            progressVbee.visibility = View.VISIBLE
            processStartDemoVoice(voiceType)
            demoVbee?.release()
            demoVbee = PlayAudioUtil.getMediaPlayerNotDelete(this, linkWelcomeMessage) {
                processPlayDemoVoiceComplete(voiceType)
            }
            // Buffering updates come in while the stream downloads. Once back has been pressed,
            // the player releases itself and clears the field, so onDestroy will not release it
            // again.
            demoVbee?.setOnBufferingUpdateListener { _, _ ->
                if (stopDownloadMedia) {
                    demoVbee?.release()
                    demoVbee = null
                }
            }
            // The icon and spinner are restored whether or not playback starts, so a closed panel
            // does not leave a spinner behind.
            demoVbee?.setOnPreparedListener {
                try {
                    if (canPlayDemo)
                        demoVbee?.start()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                ivVbeeDemo.visibility = View.VISIBLE
                progressVbee.visibility = View.GONE
            }
            // Preparing asynchronously keeps the network fetch off the UI thread. Playback starts
            // only in the prepared listener above.
            demoVbee?.prepareAsync()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // This follows the same sequence as playVbeeAudioDemo, using demoViettel and the Viettel icon
    // and spinner.
    private fun playViettelAudioDemo(linkWelcomeMessage: String, voiceType: String) {
        try {
            ivViettelDemo.visibility = View.GONE
            progressViettel.visibility = View.VISIBLE
            processStartDemoVoice(voiceType)
            demoViettel?.release()
            demoViettel = PlayAudioUtil.getMediaPlayerNotDelete(this, linkWelcomeMessage) {
                processPlayDemoVoiceComplete(voiceType)
            }
            demoViettel?.setOnBufferingUpdateListener { _, _ ->
                if (stopDownloadMedia) {
                    demoViettel?.release()
                    demoViettel = null
                }
            }
            demoViettel?.setOnPreparedListener {
                try {
                    if (canPlayDemo)
                        demoViettel?.start()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                ivViettelDemo.visibility = View.VISIBLE
                progressViettel.visibility = View.GONE
            }
            demoViettel?.prepareAsync()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // This follows the same sequence as playVbeeAudioDemo, using demoFPT and the FPT icon and
    // spinner.
    private fun playFPTAudioDemo(linkWelcomeMessage: String, voiceType: String) {
        try {
            ivFPTDemo.visibility = View.GONE
            progressFPT.visibility = View.VISIBLE
            processStartDemoVoice(voiceType)
            demoFPT?.release()
            demoFPT = PlayAudioUtil.getMediaPlayerNotDelete(this, linkWelcomeMessage) {
                processPlayDemoVoiceComplete(voiceType)
            }
            demoFPT?.setOnBufferingUpdateListener { _, _ ->
                if (stopDownloadMedia) {
                    demoFPT?.release()
                    demoFPT = null
                }
            }
            demoFPT?.setOnPreparedListener {
                try {
                    if (canPlayDemo)
                        demoFPT?.start()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                ivFPTDemo.visibility = View.VISIBLE
                progressFPT.visibility = View.GONE
            }
            demoFPT?.prepareAsync()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // This follows the same sequence as playVbeeAudioDemo, using demoGoogle and the Google icon
    // and spinner.
    private fun playGoogleAudioDemo(linkWelcomeMessage: String, voiceType: String) {
        try {
            ivGoogleDemo.visibility = View.GONE
            progressGoogle.visibility = View.VISIBLE
            processStartDemoVoice(voiceType)
            demoGoogle?.release()
            demoGoogle = PlayAudioUtil.getMediaPlayerNotDelete(this, linkWelcomeMessage) {
                processPlayDemoVoiceComplete(voiceType)
            }
            demoGoogle?.setOnBufferingUpdateListener { _, _ ->
                if (stopDownloadMedia) {
                    demoGoogle?.release()
                    demoGoogle = null
                }
            }
            demoGoogle?.setOnPreparedListener {
                try {
                    if (canPlayDemo)
                        demoGoogle?.start()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                ivGoogleDemo.visibility = View.VISIBLE
                progressGoogle.visibility = View.GONE
            }
            demoGoogle?.prepareAsync()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Attaches the given recognizer and listener to the progress animation, styles it, and starts
    // it with play(). Either argument may be null, as the signature allows.
    fun setUpRecognitionProgress(speechRecognizer: SpeechRecognizer?, recognitionListener: RecognitionListener?) {
        try {
            val colors = intArrayOf(
                    ContextCompat.getColor(this, R.color.colorPrimary),
                    ContextCompat.getColor(this, R.color.colorAccent),
                    ContextCompat.getColor(this, R.color.colorPrimaryDark),
                    ContextCompat.getColor(this, R.color.color_feedback),
                    ContextCompat.getColor(this, R.color.enter_code_error_color)
            )
            // There are five bar heights in dp, matching the five colors above by position. For
            // example, the first bar uses colorPrimary and a maximum of 30 dp.
            val heights = intArrayOf(30, 34, 28, 32, 26)
            recognitionProgress.setSpeechRecognizer(speechRecognizer)
            recognitionProgress.setRecognitionListener(recognitionListener)
            recognitionProgress.setColors(colors)
            recognitionProgress.setBarMaxHeightsInDp(heights)
            recognitionProgress.setCircleRadiusInDp(5)
            recognitionProgress.setSpacingInDp(5)
            recognitionProgress.setIdleStateAmplitudeInDp(2)
            recognitionProgress.setRotationRadiusInDp(20)

            recognitionProgress.play()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Returns the screen to idle after recognition. It enables the toggle and chooser, hides the
    // progress and restores alpha, but leaves isChecked as it is.
    fun hideProgress() {
        try {
            enableVoiceButton()
            enableChooseVoice()
            recognitionProgress.visibility = View.GONE
            rlVoice.alpha = 1f
            btnStartOrStop.alpha = 1f
            viewDisable.alpha = 1f
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Suppress("UsePropertyAccessSyntax")
    private fun processChooseVoiceView() {
        try {
            val voice = AppPreferences.getString("ASSISTANT_VOICE", "google")
                    ?: "google"
            if (voice.equals("vbee", true)) {
                lnVbee.setBackgroundColor(Color.parseColor("#f0f0f0"))
                lnViettel.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnFPT.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnGoogle.setBackgroundResource(R.drawable.bg_white_no_border_selector)
            } else if (voice.equals("fpt", true)) {
                lnVbee.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnViettel.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnFPT.setBackgroundColor(Color.parseColor("#f0f0f0"))
                lnGoogle.setBackgroundResource(R.drawable.bg_white_no_border_selector)
            } else if (voice.equals("viettel", true)) {
                lnVbee.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnViettel.setBackgroundColor(Color.parseColor("#f0f0f0"))
                lnFPT.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnGoogle.setBackgroundResource(R.drawable.bg_white_no_border_selector)
            } else {
                lnVbee.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnViettel.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnFPT.setBackgroundResource(R.drawable.bg_white_no_border_selector)
                lnGoogle.setBackgroundColor(Color.parseColor("#f0f0f0"))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // When the chooser is open, back only closes the panel. Otherwise it marks downloads to stop
    // and finishes without a transition animation.
    override fun onBackPressed() {
        try {
            if (lnChooseVoice.visibility == View.VISIBLE) {
                processCloseChooseVoice()
            } else {
                stopDownloadMedia = true
                finish()
                overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // All four preview players are released before super.onDestroy. This frees any that are still
    // preparing or playing.
    override fun onDestroy() {
        try {
            demoVbee?.release()
            demoVbee = null
            demoViettel?.release()
            demoViettel = null
            demoFPT?.release()
            demoFPT = null
            demoGoogle?.release()
            demoGoogle = null
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        super.onDestroy()
    }

    // Unlike enableVoiceButton, this also disables the chooser icon, so a disabled toggle always
    // comes with a locked chooser.
    fun disableVoiceButton() {
        try {
            btnStartOrStop.isEnabled = false
            btnStartOrStop.setBackgroundResource(R.drawable.voice_selector)
            viewDisable.setBackgroundResource(R.drawable.circular_gray_disable_dot)
            disableChooseVoice()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    // Re-enables the toggle and chooser and hides the panel. Passing null takes the reset-all
    // branch of processPlayDemoVoiceComplete, which also clears canPlayDemo.
    private fun processCloseChooseVoice() {
        try {
            enableVoiceButton()
            lnChooseVoice.visibility = View.GONE
            enableChooseVoice()
            processPlayDemoVoiceComplete(null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Builds the welcome text from the resource template: the lower-case gender word, the name,
    // then the gender word again. It URL-encodes the text into the TTS link template together with
    // voiceType. Any voiceType that is not vbee, fpt or viettel is routed to the Google player.
    private fun processDemoVoice(voiceType: String) {
        try {
            // A null full name becomes "", so getEmployeeName returns an empty name rather than
            // failing.
            val employeeName = getEmployeeName(AppPreferences.cacheUser.fullName ?: "")
            val employeeGender = AppPreferences.cacheUser.gender
            val male = getGenderString(employeeGender, false)
            val welcomeMessage = String.format(getString(R.string.assistant_message_welcome), male, employeeName, male)
            val linkWelcomeMessage = String.format(getString(R.string.assistant_link_tts), Uri.encode(welcomeMessage), voiceType)
            when {
                voiceType.equals("vbee", true) -> playVbeeAudioDemo(linkWelcomeMessage, voiceType)
                voiceType.equals("fpt", true) -> playFPTAudioDemo(linkWelcomeMessage, voiceType)
                voiceType.equals("viettel", true) -> playViettelAudioDemo(linkWelcomeMessage, voiceType)
                else -> playGoogleAudioDemo(linkWelcomeMessage, voiceType)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // A null or empty type resets every preview icon, hides every spinner and disables further
    // playback. A named type only re-enables the three icons that processStartDemoVoice dimmed for
    // it. That voice's own icon was already restored by its prepared listener.
    private fun processPlayDemoVoiceComplete(voiceType: String?) {
        try {
            if (MISACommon.isNullOrEmpty(voiceType)) {
                ivVbeeDemo.isEnabled = true
                ivVbeeDemo.alpha = 1f
                ivVbeeDemo.visibility = View.VISIBLE
                progressVbee.visibility = View.GONE
                ivFPTDemo.isEnabled = true
                ivFPTDemo.alpha = 1f
                ivFPTDemo.visibility = View.VISIBLE
                progressFPT.visibility = View.GONE
                ivViettelDemo.isEnabled = true
                ivViettelDemo.alpha = 1f
                ivViettelDemo.visibility = View.VISIBLE
                progressViettel.visibility = View.GONE
                ivGoogleDemo.isEnabled = true
                ivGoogleDemo.alpha = 1f
                ivGoogleDemo.visibility = View.VISIBLE
                progressGoogle.visibility = View.GONE
                canPlayDemo = false
            } else {
                when {
                    voiceType.equals("vbee", true) -> {
                        ivFPTDemo.isEnabled = true
                        ivFPTDemo.alpha = 1f
                        ivViettelDemo.isEnabled = true
                        ivViettelDemo.alpha = 1f
                        ivGoogleDemo.isEnabled = true
                        ivGoogleDemo.alpha = 1f
                    }
                    voiceType.equals("fpt", true) -> {
                        ivVbeeDemo.isEnabled = true
                        ivVbeeDemo.alpha = 1f
                        ivViettelDemo.isEnabled = true
                        ivViettelDemo.alpha = 1f
                        ivGoogleDemo.isEnabled = true
                        ivGoogleDemo.alpha = 1f
                    }
                    voiceType.equals("viettel", true) -> {
                        ivVbeeDemo.isEnabled = true
                        ivVbeeDemo.alpha = 1f
                        ivFPTDemo.isEnabled = true
                        ivFPTDemo.alpha = 1f
                        ivGoogleDemo.isEnabled = true
                        ivGoogleDemo.alpha = 1f
                    }
                    else -> {
                        ivVbeeDemo.isEnabled = true
                        ivVbeeDemo.alpha = 1f
                        ivFPTDemo.isEnabled = true
                        ivFPTDemo.alpha = 1f
                        ivViettelDemo.isEnabled = true
                        ivViettelDemo.alpha = 1f
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Dims and disables the three previews other than voiceType, so only one preview runs at a
    // time. An unrecognised type is treated like "google", which leaves the Google icon active.
    private fun processStartDemoVoice(voiceType: String) {
        try {
            when {
                voiceType.equals("vbee", true) -> {
                    ivFPTDemo.isEnabled = false
                    ivFPTDemo.alpha = 0.5f
                    ivViettelDemo.isEnabled = false
                    ivViettelDemo.alpha = 0.5f
                    ivGoogleDemo.isEnabled = false
                    ivGoogleDemo.alpha = 0.5f
                }
                voiceType.equals("fpt", true) -> {
                    ivVbeeDemo.isEnabled = false
                    ivVbeeDemo.alpha = 0.5f
                    ivViettelDemo.isEnabled = false
                    ivViettelDemo.alpha = 0.5f
                    ivGoogleDemo.isEnabled = false
                    ivGoogleDemo.alpha = 0.5f
                }
                voiceType.equals("viettel", true) -> {
                    ivVbeeDemo.isEnabled = false
                    ivVbeeDemo.alpha = 0.5f
                    ivFPTDemo.isEnabled = false
                    ivFPTDemo.alpha = 0.5f
                    ivGoogleDemo.isEnabled = false
                    ivGoogleDemo.alpha = 0.5f
                }
                else -> {
                    ivVbeeDemo.isEnabled = false
                    ivVbeeDemo.alpha = 0.5f
                    ivFPTDemo.isEnabled = false
                    ivFPTDemo.alpha = 0.5f
                    ivViettelDemo.isEnabled = false
                    ivViettelDemo.alpha = 0.5f
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Splits on single spaces and keeps the last word. If that word is "anh" (case-insensitive)
    // and there is an earlier word, the earlier word is prepended. For example, "Tran Van Anh"
    // gives "Van Anh" and "Tran Binh" gives "Binh". A trailing space or an empty name gives "",
    // because split keeps empty parts.
    private fun getEmployeeName(fullName: String): String {
        var result = ""
        try {
            val arrName = fullName.split(" ")
            result = arrName[arrName.size - 1]
            if (result.trim().equals("anh", true) && arrName.size > 1) {
                result = "${arrName[arrName.size - 2]} $result"
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return result
    }

    // The male string is chosen when gender equals Int 1 or String "1", because contains compares
    // with equals. Any other value, including null or 2, gives the female string. isUpperCase
    // chooses between the two resource variants, and processDemoVoice passes false.
    private fun getGenderString(gender: Any?, isUpperCase: Boolean = true) = if (arrayListOf(1, "1").contains(gender)) {
        if (isUpperCase) {
            getString(R.string.employee_action_dialog_male)
        } else {
            getString(R.string.employee_action_dialog_male_lower)
        }
    } else {
        if (isUpperCase) {
            getString(R.string.employee_action_dialog_female)
        } else {
            getString(R.string.employee_action_dialog_female_lower)
        }
    }

}
