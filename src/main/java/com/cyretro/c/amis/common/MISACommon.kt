/*
 * Shared helpers for every screen: JSON through one Gson, shaping of names and text, keyboard and
 * status bar handling, toasts, camera and file picking, links to server files built from
 * ServiceRetrofit.baseUrl, and the mention markup of the news feed. Two pieces of state last
 * between calls. currentPhotoPath is set by getImageUrlPng and read back after the camera returns.
 * pendingPick is set by showChooseFileDialog and used up once by onFilePicked when the activity
 * result arrives, so those calls must run in that order. Several helpers hand on to the chat
 * module's MISACommon, to ContextCommon, AppPreferences or CacheLanguage, and several catch
 * errors, log them and return null or false.
 */
package com.cyretro.c.amis.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.MisaToast
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.timekeepremote.FileMimeTypeEnum
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.cyretro.c.amis.screen.main.assistant.ICallSendMessage
import com.cyretro.c.amis.screen.main.assistant.ProgressHUD
import com.cyretro.c.amis.services.ServiceRetrofit
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.stfalcon.frescoimageviewer.ImageViewer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Helpers shared by every screen: JSON, keyboard, status bar, toasts, links to the server's files,
 * mentions and a few device actions. The chat module keeps its own smaller copy in
 * screen.chat.common.MISACommon; members both need are handed on to it or to ContextCommon.
 */
object MISACommon {
    private const val TAG = "MISACommon"
    /**
     * One Gson instance serves every JSON helper below; Gson instances keep no per-call state, so
     * sharing one across threads is fine.
     */
    private val gson = Gson()
    /**
     * Written by getImageUrlPng or setCurrentPhotoPath and read back by getCurrentPhotoPath,
     * typically in the camera's activity result.
     */
    private var currentPhotoPath: String? = null

    /** Asset holding the certificate the face service is trusted by. */
    const val credentialGrpc = "grpc_credential.crt"

    // region errors, json, strings
    @JvmStatic
    fun handleException(exception: Throwable?) {
        // Logs under the tag "Error". The message falls back to the class name, then to "null", so
        // even a null throwable writes one line.
        Log.e("Error", exception?.message ?: exception?.javaClass?.name ?: "null", exception)
    }

    /**
     * White space counts as empty, so "  " gives true while " a " gives false.
     */
    @JvmStatic
    fun isNullOrEmpty(input: String?): Boolean = input == null || input.trim().isEmpty()

    /**
     * Text with any visible character comes back unchanged, leading spaces included; only null or
     * blank text becomes "".
     */
    @JvmStatic
    fun getStringData(value: String?): String = if (isNullOrEmpty(value)) "" else value!!

    /** Null for empty or unreadable text; callers take the result as nullable or not, as Gson's own. */
    @Suppress("UNCHECKED_CAST")
    fun <T> convertJsonToObject(jsonString: String?, clazz: Class<T>): T = try {
        // Gson returns null for null or empty input without throwing; only malformed JSON reaches
        // the catch.
        gson.fromJson(jsonString, clazz)
    } catch (e: Exception) {
        handleException(e); null as T
    }

    fun <T> convertJsonToList(json: String?, type: Type): ArrayList<T>? = try {
        // type must describe the whole ArrayList of T, e.g. from a TypeToken. Blank input returns
        // null before Gson is asked, and malformed JSON is logged and also gives null.
        if (isNullOrEmpty(json)) null else gson.fromJson<ArrayList<T>>(json, type)
    } catch (e: Exception) {
        handleException(e); null
    }

    fun convertObjectToJson(any: Any?): String = gson.toJson(any)

    fun convertObjectToJsonString(any: Any?): String = gson.toJson(any)

    /**
     * Deep copy by a round trip through JSON, so only fields Gson serialises survive; transient
     * fields come back with their defaults.
     */
    fun <T> cloneObject(any: Any, cls: Class<T>): T = gson.fromJson(gson.toJson(any), cls)

    /**
     * The pattern applies only to java.util.Date fields and holds no zone or fraction of a second.
     */
    fun createGsonISODate(): Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()

    @JvmStatic
    fun encrypt(value: String?): String = com.cyretro.c.amis.screen.chat.common.MISACommon.encrypt(value)

    @JvmStatic
    fun decrypt(value: String?): String = com.cyretro.c.amis.screen.chat.common.MISACommon.decrypt(value)

    @JvmStatic
    fun encryptMD5(value: String?): String = com.cyretro.c.amis.screen.chat.common.MISACommon.encryptMD5(value)

    @JvmStatic
    fun getStringDecrypt(key: String): String = AppPreferences.getStringDecrypt(key)

    /**
     * A null from ContextCommon becomes "", so callers can chain string calls on the result.
     */
    fun stripAcents(value: String?): String = ContextCommon.stripAcents(value) ?: ""

    fun removeVietnameseSign(value: String?): String = stripAcents(value)

    /**
     * Tags are dropped and entities decoded, then the outer white space is trimmed. The
     * two-argument fromHtml exists from API level 24.
     */
    fun removeHtmlTag(value: String?): String =
        Html.fromHtml(value ?: "", Html.FROM_HTML_MODE_LEGACY).toString().trim()

    /** Keeps letters, digits, white space and common punctuation. */
    fun removeSpecialCharacter(value: String): String = value.replace(Regex("[^\\p{L}\\p{N}\\s.,:;!?@/()_+-]"), "")

    /** The given name: the last word of a Vietnamese full name. */
    fun getFirstName(fullName: String?): String = (fullName ?: "").trim().split(Regex("\\s+")).last()

    /** Initials of the first and the last word, e.g. "Nguyen Van An" gives "NA". */
    fun getShortName(text: String?): String {
        // Trimming first and filtering empty words makes blank input give an empty list; otherwise
        // split would return one empty word.
        val words = (text ?: "").trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        // Empty or blank names give "" instead of failing on first().
        if (words.isEmpty()) return ""
        val first = words.first().first().toString()
        // A single word gives one letter, so "an" becomes "A"; with three words the middle one is
        // skipped.
        return (if (words.size > 1) first + words.last().first() else first).uppercase()
    }

    /**
     * The first letter of the last word: "Nguyen Van An" gives "A", while null or blank text stays
     * "".
     */
    fun getOneShortName(text: String?): String = getFirstName(text ?: "").take(1).uppercase()

    /**
     * Accepts hex with or without '#', so "FF0000" becomes "#FF0000". Color.parseColor throws on
     * unreadable text, and nothing here catches it.
     */
    fun parseColor(color: String): Int = Color.parseColor(if (color.startsWith("#")) color else "#$color")

    fun getRandomColor(context: Context?): Int {
        // Colour resource ids. One is drawn at random on every call, so the same name can get a
        // different colour each time.
        val colors = intArrayOf(R.color.colorPrimary, R.color.textBlue, R.color.colorAccent, R.color.textGray)
        // With a null context the application context from getContext resolves the colour.
        return ContextCompat.getColor(context ?: getContext(), colors[Random().nextInt(colors.size)])
    }

    /**
     * A null date is passed on as "" to DateTimeUtil.
     */
    fun formatDate(date: String?, pattern: String): String =
        DateTimeUtil.convertDateTime(date ?: "", pattern)

    /** A date in the server's formats (ISO or dd/MM/yyyy). */
    fun isValidDate(value: String?): Boolean = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy").any {
        // The patterns are tried in turn and any one that parses makes the result true. With
        // lenient parsing off, out-of-range fields such as a thirteenth month fail.
        try {
            // A null value is parsed as "", which fails every pattern and so gives false.
            SimpleDateFormat(it, Locale.ROOT).apply { isLenient = false }.parse(value ?: ""); true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True only when all five checks are true.
     */
    fun enableByMutilCheckBox(check1: Boolean, check2: Boolean, check3: Boolean, check4: Boolean, check5: Boolean) =
        check1 && check2 && check3 && check4 && check5

    /**
     * A null from ContextCommon gives an empty list, so callers can use firstOrNull safely.
     */
    fun splitPhone(mobilePhones: String?): ArrayList<String> =
        ArrayList(ContextCommon.splitMobilePhone(mobilePhones) ?: listOf())

    @JvmStatic
    fun getRecognitionError(error: Int): String = com.cyretro.c.amis.screen.chat.common.MISACommon.getRecognitionError(error)

    /**
     * Drops only the last extension: "smile.anim.gif" gives "smile.anim", and a name without a dot
     * is kept whole.
     */
    fun setStickerNameWithoutFormat(name: String?): String = (name ?: "").substringBeforeLast(".")

    /**
     * A case-insensitive substring test in the root locale, so a key that is part of a longer name
     * also matches. Null applications gives false.
     */
    fun haveAppPermission(key: String, applications: String?): Boolean =
        applications?.lowercase(Locale.ROOT)?.contains(key.lowercase(Locale.ROOT)) == true

    fun spannableTextColor(context: Context, keySearch: String?, text: String, color: Int): SpannableString {
        // color is a colour resource id, resolved through ContextCompat when the span is made.
        val spannable = SpannableString(text)
        if (!isNullOrEmpty(keySearch)) {
            // Both sides are lowercased and passed through stripAcents, so the search ignores case
            // and whatever stripAcents removes.
            val start = stripAcents(text.lowercase()).indexOf(stripAcents(keySearch!!.lowercase()))
            // Only the first match is coloured, starting at the index found in the stripped copy
            // and spanning the search key's length.
            if (start >= 0) spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)),
                start, start + keySearch.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without a key, or with no match, the text comes back without spans.
        return spannable
    }

    /** Fields written as @name in a process title. */
    fun splitProcessMixingField(content: String): ArrayList<String> =
        ArrayList(Regex("@[\\p{L}\\p{N}_]+").findAll(content).map { it.value }.toList())
    // endregion

    // region settings and environment
    fun getContext(): Context = AMISApplication.mInstance

    /**
     * Reads the cached user through AppPreferences; nothing here checks that a user is logged in.
     */
    fun getCacheUser(): User = AppPreferences.getCacheUser()

    /**
     * Looks for a fixed marker in the environment URL, so the result follows
     * ServiceRetrofit.baseUrl at call time.
     */
    fun isMisa(): Boolean = ServiceRetrofit.baseUrl.contains("misajsc")

    /**
     * "vi" is the default when nothing is stored. CacheLanguage.init must have run, or its
     * lateinit preferences throw.
     */
    fun getCacheLanguage(): String = CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE, "vi") ?: "vi"

    /**
     * The JvmName keeps the property's JVM getter apart from the function getCacheLanguage, whose
     * signature it would share. ipGrpc and imageUrlPng use the same pattern.
     */
    val cacheLanguage: String
        @JvmName("cacheLanguageValue") get() = getCacheLanguage()

    /** The face service runs on the host of the environment URL. */
    fun getIpGrpc(): String = Uri.parse(ServiceRetrofit.baseUrl).host ?: ""

    val ipGrpc: String
        @JvmName("ipGrpcValue") get() = getIpGrpc()

    /**
     * Trailing slashes are trimmed and one is added back, so a base ending in one slash, several
     * or none always ends in exactly one.
     */
    val urlElk: String
        get() = ServiceRetrofit.baseUrl.trimEnd('/') + "/"

    /**
     * ANDROID_ID from secure settings; "" when the platform returns null.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceID(): String =
        Settings.Secure.getString(getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getDataLanguage(context: Context): ArrayList<ObjectPopup> {
        // Sets the selected flag on the entry whose code matches the stored language.
        val current = getCacheLanguage()
        // Two fixed entries, so a stored code other than "vi" or "en" leaves both unselected.
        return arrayListOf(
            ObjectPopup("vi", isSelected = current == "vi", display = context.getString(R.string.vietnamese)),
            ObjectPopup("en", isSelected = current == "en", display = context.getString(R.string.english))
        )
    }

    fun setFirebaseCurrentScreen(activity: Activity, cls: Class<*>) {
        try {
            // The screen name and the class override are both the class's simple name. Any failure
            // is only logged.
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, cls.simpleName, cls.simpleName)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    @JvmStatic
    fun checkNetwork(context: Context?): Boolean {
        // A null context, or a service that is not a ConnectivityManager, makes the safe cast give
        // null, so the result is false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Connected only when an active network exists and reports isConnected.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun checkNetworkWithToast(mActivity: Context?): Boolean {
        val connected = checkNetwork(mActivity)
        // The toast appears only when offline and a context exists; the result is the same as
        // checkNetwork.
        if (!connected) mActivity?.let { showToastError(it, it.getString(R.string.no_internet)) }
        return connected
    }

    /**
     * Size classes are ordered numbers, so both large and xlarge screens count as tablets.
     */
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean = try {
        // getPackageInfo throws NameNotFoundException for a missing package, which the catch turns
        // into false.
        packageManager.getPackageInfo(packageName, 0); true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Opens the app when it is installed, else its store page. */
    fun checkApp(activity: Activity, packageName: String, appName: String, icon: Int, description: String) {
        try {
            val launch = activity.packageManager.getLaunchIntentForPackage(packageName)
            // getLaunchIntentForPackage gives null when the package has no launcher activity; the
            // store page is opened then.
            activity.startActivity(launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // Reached when neither the app nor a store can handle the intent; the toast joins
            // appName and description.
            showToastError(activity, "$appName: $description")
        }
    }
    // endregion

    // region views, keyboard, status bar
    @JvmStatic
    @JvmOverloads
    fun disableView(view: View?, time: Long = 300) {
        // Guards against double taps. Clickability is turned off now and turned back on after time
        // milliseconds (300 by default) through the view's message queue.
        view ?: return
        view.isClickable = false
        view.postDelayed({ view.isClickable = true }, time)
    }

    fun dimBehind(popupWindow: PopupWindow) {
        // For a popup that is showing, the root view is the popup's own window, whose params are
        // WindowManager.LayoutParams.
        val container = popupWindow.contentView.rootView
        // A popup that is not showing has no such params, and the method returns without change,
        // so it must be called after the popup is shown.
        val params = container.layoutParams as? WindowManager.LayoutParams ?: return
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Dims what lies behind the popup to 30 percent; updateViewLayout applies the new flags to
        // the window that is already shown.
        params.dimAmount = 0.3f
        (container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(container, params)
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun convertDpToPx(dp: Float, context: Context): Int = ContextCommon.convertDpToPx(dp, context)

    /**
     * The result is truncated: 3 dp at density 2.625 is 7.875, which gives 7 px.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    fun hideKeyBoard(context: Context?) {
        context?.let { ContextCommon.hideKeyBoard(it) }
    }

    /**
     * With only an activity, or an EditText, the keyboard is hidden now. With another view, every
     * view under it that is not an EditText hides the keyboard when touched, then calls consumer.
     */
    fun hideSoftKeyboard(activity: Activity, view: View? = null, consumer: (() -> Unit)? = null) {
        // No view, or an EditText, means hide now; any other view means install touch listeners
        // instead.
        if (view == null || view is EditText) {
            // Falls back to the activity's focused view for its window token. With nothing focused
            // there is nothing to hide.
            val focus = view ?: activity.currentFocus ?: return
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(focus.windowToken, 0)
            return
        }
        // setOnTouchListener replaces any listener the view already had.
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The recursive call passes no view, so the field focused at touch time supplies
                // the window token.
                hideSoftKeyboard(activity)
                consumer?.invoke()
            }
            // Returning false leaves the touch unconsumed, so the view still gets its normal click
            // and scroll handling.
            false
        }
        // Walks the tree depth first. Each EditText child reaches the first branch, which hides
        // the keyboard at once during setup and gives that field no listener.
        if (view is ViewGroup) for (i in 0 until view.childCount) hideSoftKeyboard(activity, view.getChildAt(i), consumer)
    }

    @JvmStatic
    fun showKeyboardWithEditText(editText: EditText?) {
        editText ?: return
        // showSoftInput acts on the view that has focus, so focus is taken first.
        editText.requestFocus()
        // Puts the caret after the last character.
        editText.setSelection(editText.length())
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun setFocusDelay(activity: Activity, editText: EditText?) {
        // The 300 ms delay lets the field attach and lay out. It is skipped once the activity is
        // finishing.
        editText?.postDelayed({ if (!activity.isFinishing) showKeyboardWithEditText(editText) }, 300)
    }

    fun setWindowFlag(activity: Activity, on: Boolean) {
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        val params = activity.window.attributes
        // on adds the translucent-status bit with or; off masks it out with the bit's inverse and
        // leaves the other flags as they are.
        params.flags = if (on) params.flags or bits else params.flags and bits.inv()
        activity.window.attributes = params
    }

    /** Draws under a transparent status bar; view, when given, takes the bar's height. */
    fun setFullStatusBar(activity: Activity, view: View? = null) {
        // Lets the content draw behind the status bar without its layout moving when bars change.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The translucent flag is cleared because the window ignores statusBarColor while it is
        // set.
        setWindowFlag(activity, false)
        activity.window.statusBarColor = Color.TRANSPARENT
        view?.let { setHeightStatusBar(activity, it) }
    }

    /** As setFullStatusBar, with dark icons for a light background. */
    fun setFullStatusBarLight(activity: Activity, view: View? = null) {
        setFullStatusBar(activity, view)
        // The light flag is added after setFullStatusBar, since that call overwrites
        // systemUiVisibility as a whole.
        activity.window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun setFullStatusBarColor(activity: Activity) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.colorPrimary)
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears the layout and light flags set by the two
        // methods above.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    fun setStatusBarGradiant(activity: Activity) {
        // The window paints statusBarColor only while this flag is set.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.colorPrimary)
    }

    fun setHeightStatusBar(activity: Activity, view: View?) {
        view ?: return
        // Looks up the platform's own dimen by name; 0 when it is missing, and then the view's
        // height becomes 0.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        // Assigning layoutParams again makes the view request a new layout, so the new height
        // takes effect.
        view.layoutParams = view.layoutParams?.apply { this.height = height }
    }

    fun clearAllScreen(activity: Activity) {
        // The keyboard is hidden first, while the focused view can still give its window token,
        // and focus is cleared after.
        hideSoftKeyboard(activity)
        activity.currentFocus?.clearFocus()
    }

    /**
     * label defaults to the copied text itself. The success toast is shown every time.
     */
    fun copyToClipboard(context: Context, text: String?, label: String? = text) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(label, text))
        showToast(context, context.getString(R.string.copy_success))
    }
    // endregion

    // region toasts and dialogs
    fun showToastError(context: Context?, message: String? = null, duration: Int = Toast.LENGTH_SHORT) {
        context ?: return
        // A null message falls back to the generic application error string.
        MisaToast(context, message ?: context.getString(R.string.ApplicationError), duration).show()
    }

    fun showToast(context: Context?, message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * activity must not be null, or the !! throws.
     */
    fun showProgressDialog(activity: Activity?): CustomProgressDialog =
        CustomProgressDialog(activity!!, "", true, false, null)

    fun createProgressDialog(activity: Activity?): ProgressHUD = ProgressHUD(activity, "", true, false, null)

    /**
     * Observable.timer runs on RxJava's computation scheduler, and the consumer runs on the main
     * thread. Dispose the result to cancel, e.g. when the screen goes away.
     */
    fun getDisposableFromSubscribeWith(timeDelay: Long, timeUnit: TimeUnit, consumer: () -> Unit): Disposable =
        Observable.timer(timeDelay, timeUnit).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ consumer() }, { handleException(it) })

    fun viewImage(activity: Activity, images: ArrayList<String>, position: Int) {
        // The overlay counts from 1: position 0 of five images shows 1 of 5.
        val overlay = OverlayPreview(activity).apply { setTotal(images.size); setCount(position + 1) }
        val viewer = ImageViewer.Builder(activity, images).setStartPosition(position)
            .setOverlayView(overlay).hideStatusBar(false).build()
        // The cancel listener needs the built viewer, so it is set after build() and before
        // show().
        overlay.setOnClickCancel(ViewImageCancelListener(viewer))
        viewer.show()
    }
    // endregion

    // region files and camera
    fun getRootDirPath(context: Context): String =
        (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath

    /**
     * False for null and for a path that is a plain file.
     */
    @JvmStatic
    fun isDirectoryExist(file: File?): Boolean = file?.isDirectory == true

    fun setupDirCache() {
        // mkdirs does nothing when the folder already exists, so this can run at every start.
        File(getRootDirPath(getContext()), "cache").mkdirs()
    }

    fun getCurrentPhotoPath(): String? = currentPhotoPath

    fun setCurrentPhotoPath(path: String?) {
        currentPhotoPath = path
    }

    /** A new png file for the camera to write into; its path is kept as the current photo. */
    fun getImageUrlPng(): File? = try {
        // Falls back to internal storage when external storage is not available.
        val dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: getContext().filesDir
        // createTempFile adds random digits to the prefix, so two calls in the same millisecond
        // still give different files. The path is stored before returning so the camera result can
        // find it.
        File.createTempFile("IMG_${System.currentTimeMillis()}", ".png", dir).also { currentPhotoPath = it.absolutePath }
    } catch (e: Exception) {
        handleException(e); null
    }

    /**
     * Each read of this property creates a new file and replaces the stored photo path.
     */
    val imageUrlPng: File?
        @JvmName("imageUrlPngValue") get() = getImageUrlPng()

    /**
     * The authority is the package name plus ".provider". The manifest's FileProvider must declare
     * it and cover the file's folder, or getUriForFile throws IllegalArgumentException.
     */
    fun getUriFromFileProvider(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".provider", file)

    fun captureImage(activity: Activity, file: File?) {
        file ?: return
        // The camera app writes into the content uri, so it gets write permission on it.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, getUriFromFileProvider(activity, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The result comes back to the activity's onActivityResult under
        // REQUEST_CODE_CAPTURE_IMAGE, with the image at currentPhotoPath.
        activity.startActivityForResult(intent, MISAConstant.REQUEST_CODE_CAPTURE_IMAGE)
    }

    fun imageToGallery(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            MISAConstant.REQUEST_CODE_CHOOSE_IMAGE)
    }

    /**
     * Any type, one file at a time. CATEGORY_OPENABLE limits results to uris that openInputStream
     * can read, which FileUtility.getFile relies on.
     */
    fun createIntentChooseFile(): Intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)

    fun getIntentViewFile(context: Context, file: File): Intent {
        val uri = getUriFromFileProvider(context, file)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        return Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /**
     * Only the part after the last dot counts. A name without a dot gives "" and so UNKNOWN, and
     * null gives UNKNOWN too.
     */
    fun getMimeTypeEnum(fileName: String?): FileMimeTypeEnum = when (fileName?.substringAfterLast('.', "")?.lowercase()) {
        "doc", "docx" -> FileMimeTypeEnum.DOC
        "xls", "xlsx", "csv" -> FileMimeTypeEnum.EXCEL
        "pdf" -> FileMimeTypeEnum.PDF
        "ppt", "pptx" -> FileMimeTypeEnum.POWERPOINT
        "png", "jpg", "jpeg", "gif", "bmp", "webp" -> FileMimeTypeEnum.IMAGE
        else -> FileMimeTypeEnum.UNKNOWN
    }

    /** Copies an asset to the files folder once and returns the copy's path. */
    fun assetFilePath(context: Context, assetName: String): String {
        val file = File(context.filesDir, assetName)
        // A copy that exists is reused. An empty one, e.g. left by an interrupted copy, is written
        // again.
        if (!file.exists() || file.length() == 0L) {
            context.assets.open(assetName).use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        }
        return file.absolutePath
    }

    fun saveToGallery(context: Context, bitmap: Bitmap, folder: String, title: String, description: String, format: String): Uri? {
        // The folder lies in the app's own pictures folder; mkdirs creates it when missing.
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder).apply { mkdirs() }
        // The title becomes the file name, so saving twice with the same title overwrites the
        // earlier image.
        val file = File(dir, "$title.png")
        FileOutputStream(file).use { BitmapPngWriter(bitmap).invoke(it) }
        showToast(context, context.getString(R.string.save_success))
        // A file uri to the written PNG.
        return Uri.fromFile(file)
    }

    /**
     * Holds one callback at a time; a second showChooseFileDialog before a result replaces the
     * first.
     */
    private var pendingPick: ((File?, Uri, FileModel) -> Unit)? = null

    /**
     * Lets the user pick a file; picked gets the file, its uri and its model. The pick comes back
     * through BaseActivity.onActivityResult into onFilePicked.
     */
    fun showChooseFileDialog(activity: Activity, picked: (File?, Uri, FileModel) -> Unit) {
        pendingPick = picked
        activity.startActivityForResult(createIntentChooseFile(), MISAConstant.REQUEST_CODE_CHOOSE_FILE)
    }

    /** Copies the picked document into the cache and hands it to the waiting picker. */
    fun onFilePicked(context: Context, uri: Uri?) {
        // The callback is taken and cleared before the uri check, so a cancelled pick leaves no
        // stale callback behind.
        val picked = pendingPick ?: return
        pendingPick = null
        uri ?: return
        // When the copy fails, the error is logged inside FileUtility and the callback is never
        // called.
        val file = FileUtility.getFileFromUri(context, uri) ?: return
        // isImage is 1 or 0, judged by FileUtility's extension list; path points at the copy in
        // the cache folder.
        picked(file, uri, FileModel(isImage = if (FileUtility.isImageType(file.name)) 1 else 0, fileName = file.name).apply { path = file.absolutePath })
    }

    fun showChooseFileDialogV2(activity: Activity, successOpen: () -> Unit, successPick: (File?, Uri, FileModel) -> Unit) {
        showChooseFileDialog(activity, successPick)
        // successOpen runs right after the picker is launched, not when the pick returns.
        successOpen()
    }

    fun scaleBitmap(bitmap: Bitmap, maxSize: Int = 1024): Bitmap {
        // Scales the longer side down to maxSize: 4000x3000 with 1024 gives ratio 0.256 and a
        // 1024x768 result.
        val ratio = maxSize.toFloat() / maxOf(bitmap.width, bitmap.height)
        // A bitmap already within maxSize comes back as the same instance, not a copy.
        if (ratio >= 1) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt(), true)
    }

    fun getScaledBitmap(bitmap: Bitmap, width: Int, height: Int, ratioWidth: Double, ratioHeight: Double, maxWidth: Int, maxHeight: Int): Bitmap {
        var w = width
        var h = height
        // The width is capped first, and the height follows from ratioHeight: 2000x1000 with
        // maxWidth 1000 and ratioHeight 0.5 gives 1000x500.
        if (w > maxWidth) { w = maxWidth; h = (maxWidth * ratioHeight).toInt() }
        // The height cap runs second and can shrink the width again through ratioWidth.
        if (h > maxHeight) { h = maxHeight; w = (maxHeight * ratioWidth).toInt() }
        // At least 1 px per side, since createScaledBitmap throws on zero.
        return Bitmap.createScaledBitmap(bitmap, maxOf(w, 1), maxOf(h, 1), true)
    }

    /**
     * JPEG at quality 90, so any alpha channel is lost.
     */
    fun convertBitmapToByteArray(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    fun getDropboxIMGSize(uri: Uri, consumer: (Int, Int) -> Unit) {
        // Reads only the header, so no pixel memory is allocated.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Uses uri.path, so this works for file uris, not content uris.
        BitmapFactory.decodeFile(uri.path, options)
        // When decoding fails, BitmapFactory leaves the sizes at -1, and the consumer gets those.
        consumer(options.outWidth, options.outHeight)
    }
    // endregion

    // region links to the server's files
    private val base: String get() = ServiceRetrofit.baseUrl.trimEnd('/')

    /**
     * Every link joins base, with its trailing slashes removed, to an absolute path. A null
     * fileName gives an empty parameter.
     */
    fun getLinkImage(context: Context?, fileName: String?, width: Int = -1): String =
        "$base/APIS/NewsfeedMobileAPI/api/Picture/GetImage?fileName=${fileName ?: ""}&width=$width&height=-1"

    fun getLinkImageProcess(fileId: String?, isScale: Boolean): String =
        "$base/APIS/ProcessMobileAPI/api/Image?storageType=132&fileName=${fileId ?: ""}&isScale=$isScale&height=-1&width=-1"

    fun getLinkImageRequestCreatedProcess(fileId: String): String =
        "$base/APIS/ProcessMobileAPI/api/Image?storageType=132&fileName=$fileId"

    fun getLinkIconRequestCreatedProcess(fileName: String): String =
        "$base/APIS/ProcessMobileAPI/api/Icon?fileName=$fileName"

    fun getLinkImageAttachment(attachmentId: String): String =
        "$base/APIS/NewsfeedMobileAPI/api/Picture/GetImage?fileName=$attachmentId&width=-1&height=-1"

    @JvmStatic
    fun getLinkImagePreview(fileName: String?): String = com.cyretro.c.amis.screen.chat.common.MISACommon.getLinkImagePreview(fileName)

    /**
     * PATH_Avatar is a format pattern whose one placeholder takes userId, or "" for null.
     */
    fun getLinkAvatar(userId: String?): String = base + String.format(com.cyretro.c.amis.services.PathService.PATH_Avatar, userId ?: "")

    fun getLinkAvatarContact(avatarId: String?): String = base + String.format(com.cyretro.c.amis.services.PathService.PATH_AvatarChat, avatarId ?: "")

    /**
     * Same path as getLinkAvatarContact, plus the token as an extra parameter after "&", so the
     * pattern must already contain a query.
     */
    fun getLinkAvatarChat(userId: String?, avatarToken: String?): String =
        base + String.format(com.cyretro.c.amis.services.PathService.PATH_AvatarChat, userId ?: "") + "&token=${avatarToken ?: ""}"

    fun getAvatarProfile(employeeId: String?, avatarId: String?): String =
        "$base/APIS/EmployeesProfileAPI/api/Avatar?employeeID=${employeeId ?: ""}&avatarID=${avatarId ?: ""}&width=160&height=160"

    fun getLinkEmoji(stickerGroupName: String?, fileName: String?): String =
        "$base${com.cyretro.c.amis.services.PathService.PATH_NewFeedGetEmoji}?groupName=${stickerGroupName ?: ""}&fileName=${fileName ?: ""}"

    @JvmStatic
    fun getFullLinkSticker(firstFolder: String?, secondFolder: String?): String =
        com.cyretro.c.amis.screen.chat.common.MISACommon.getFullLinkSticker(firstFolder, secondFolder)

    /** A downloaded sticker is shown from its folder, others from the server. */
    fun loadStickerDisplay(context: Context, entity: EmotionEntity?, imageView: ImageView, isGif: Boolean = true, size: Int = 0) {
        // A null entity leaves the image view as it is.
        entity ?: return
        // Downloaded stickers live under the root dir in STICKER_FOLDER/group/name. A missing file
        // means Glide loads the server link.
        val local = File(getRootDirPath(context), "STICKER_FOLDER/${entity.stickerGroupName}/${entity.stickerName}")
        // Glide takes either a File or a String as its model, so both cases share one request.
        val request = Glide.with(context).load(if (local.exists()) local else getLinkEmoji(entity.stickerGroupName, entity.stickerName))
        (if (size > 0) request.override(size) else request).into(imageView)
    }
    // endregion

    // region people and texts of the news feed
    fun getGenderNameForNewFeedUser(context: Context, gender: Int?): String =
        context.getString(if (gender == 1) R.string.employee_action_dialog_female_lower else R.string.employee_action_dialog_male_lower)

    /**
     * The daughter label is matched case-insensitively inside the relationship name; anything else
     * counts as a boy.
     */
    fun getGenderBabyNewFeedUser(context: Context, relationshipName: String): String =
        context.getString(if (relationshipName.contains(context.getString(R.string.relation_daughter), true))
            R.string.baby_girl else R.string.baby_boy)

    fun getRelationName(relationshipName: String?): String = relationshipName?.lowercase() ?: ""

    fun getSmsContentWithMixingFieldNew(context: Context, content: String, item: HRNotifyItem): String {
        val employee = EmployeeEntity()
        employee.FullName = item.fullName
        // LastName gets the last word of the full name, as getFirstName picks it; a null full name
        // leaves it null.
        employee.LastName = item.fullName?.let { getFirstName(it) }
        employee.JobPositionName = item.jobPositionName
        // A missing gender becomes 0.
        employee.Gender = item.gender ?: 0
        return ContextCommon.getSmsContentWithMixingFieldNew(context, content, employee)
    }

    fun convertSmsContentWithOldMixingField(context: Context, content: String): String =
        ContextCommon.convertSmsContentWithOldMixingField(context, content)

    fun sharePost(activity: Activity, post: PostEntity) {
        // The link is the base plus the post id; a null id gives a link ending in "post/".
        val link = "$base/newsfeed/post/${post.postID ?: ""}"
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, link), activity.getString(R.string.share)))
    }

    /** A link .../post/{id} opens that post. */
    fun checkDeepLink(intent: Intent?, activity: Activity): PostEntity? {
        // Only a numeric last path segment counts; any other link, or no data, gives null.
        val id = intent?.data?.lastPathSegment?.toIntOrNull() ?: return null
        return PostEntity().apply { postID = id }
    }

    @JvmStatic
    fun processCall(activity: Activity?, phone: String?) {
        // ACTION_DIAL only opens the dialer with the number filled in. Null or blank numbers do
        // nothing, and so does a null activity.
        if (!isNullOrEmpty(phone)) activity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun startCallOut(activity: Activity, phone: String) = processCall(activity, phone)

    fun startSmsOut(activity: Activity, phone: String) {
        // smsto opens a messaging app addressed to the number.
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")))
    }

    /** Type 0 calls, 1 sends an SMS (the assistant's action codes), others hand the employee to iCallSendMessage. */
    @JvmStatic
    fun doActionWithEmployee(employee: EmployeeEntity, type: Int, fragment: Fragment?, activity: Activity?,
                             iCallSendMessage: ICallSendMessage?, fromDialog: Boolean) {
        // Takes the first number from splitPhone, then the raw Mobile field, then "".
        val phone = splitPhone(employee.Mobile).firstOrNull() ?: employee.Mobile ?: ""
        when (type) {
            0 -> processCall(activity, phone)
            1 -> activity?.let { startSmsOut(it, phone) }
            else -> iCallSendMessage?.callSendMessage(type, phone, employee)
        }
    }
    // endregion

    // region mentions: <span class="tag-user" user-id=".." user-fullname="..">&nbsp;Name</span>
    private val mentionRegex = Regex("<span class=\"tag-user\" user-id=\"([^\"]*)\" user-fullname=\"([^\"]*)\"[^>]*>")

    /**
     * Group 1 is the user id and group 2 the full name. The attributes must appear in exactly this
     * order to match.
     */
    fun hasMention(html: String): Boolean = mentionRegex.containsMatchIn(html)

    private fun mentionsOf(html: String): ArrayList<MentionUser> =
        ArrayList(mentionRegex.findAll(html).map { MentionUser(it.groupValues[1], null, it.groupValues[2]) }.toList())

    private fun spanMentions(context: Context, textView: TextView, html: String, clickable: Boolean, color: Int,
                             isBold: Boolean): Pair<SpannableStringBuilder, ArrayList<MentionUser>> {
        val mentions = mentionsOf(html)
        // The mentions are read from the markup first. The markup is then flattened to plain text,
        // non-breaking spaces become spaces, and the result is trimmed.
        val text = SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\u00a0', ' ').trim())
        mentions.forEach { mention ->
            val name = mention.fullName ?: return@forEach
            // Every occurrence of each name gets a span, including the same text outside any
            // mention.
            var start = text.indexOf(name)
            while (start >= 0) {
                val span = if (clickable) MentionClickSpan(textView, arrayOf(name), mentions, context, color, isBold)
                else MentionTextSpan(context, color, isBold)
                text.setSpan(span, start, start + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Searching on from the end of the match keeps spans from overlapping. A name
                // mentioned twice in the markup is spanned twice.
                start = text.indexOf(name, start + name.length)
            }
        }
        return Pair(text, mentions)
    }

    fun buildMention(textView: TextView, html: String, context: Context, screenNewsFeed: Any?, textColor: Int, isKeepChecking: Boolean) {
        // Clickable spans, bold, in textColor. screenNewsFeed and isKeepChecking are not read
        // here.
        textView.text = spanMentions(context, textView, html, true, textColor, true).first
        // Any ClickableSpan in the text reacts to taps only with LinkMovementMethod set.
        textView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }

    fun buildMentionForRequest(tvName: TextView, html: String, act: Activity, screenNewsFeed: Any?, textColor: Int, isKeepChecking: Boolean) =
        buildMention(tvName, html, act, screenNewsFeed, textColor, isKeepChecking)

    /** Writes the mentions into the field as coloured text and returns them. */
    fun buildMentionNoClickable(currentTaging: EditText, html: String, act: Activity, screenNewsFeed: Any?,
                                textColor: Int = R.color.textBlue, isBold: Boolean = true): ArrayList<MentionUser> {
        val (text, mentions) = spanMentions(act, currentTaging, html, false, textColor, isBold)
        // Replaces the field's whole content with the flattened, coloured text.
        currentTaging.setText(text)
        return mentions
    }

    /** Puts back the markup of each mentioned name into the typed text. */
    fun convertCommentMentionToCommentHtml(activity: Activity, text: String, mentions: ArrayList<MentionUser>): String {
        // The typed text is escaped first, so characters such as < and & the user typed stay
        // literal in the HTML.
        var html = Html.escapeHtml(text)
        // Each distinct name is handled once, because replace already catches every occurrence of
        // it.
        mentions.distinctBy { it.fullName }.forEach {
            val name = it.fullName ?: return@forEach
            // The escaped name is swapped for the nested span markup that mentionRegex reads back,
            // with user-id empty when userID is null.
            html = html.replace(Html.escapeHtml(name), "<span class=\"dx-mention\" data-marker=\"@\" data-mention-value=\"$name\">" +
                    "<span contenteditable=\"false\"><span class=\"tag-user\" user-id=\"${it.userID ?: ""}\" " +
                    "user-fullname=\"$name\">&nbsp;$name</span></span></span>")
        }
        return html
    }
    // endregion
}
