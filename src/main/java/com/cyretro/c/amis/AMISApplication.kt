/*
 * Sets up the process when the app starts and holds state shared across screens. onCreate opens
 * the preference caches, clears two cached keys, starts Firebase, Crashlytics and PRDownloader,
 * and sets DomainConfig.domain from the host of the cached environment URL. The
 * LocalizationApplicationDelegate wraps the base context, the application context and the
 * resources, with "vi" as the default language. Once setAppLifeCycleObserver is called,
 * AppLifecycleObserver sets isAppOnForceGround, and each true value runs the passcode check. The
 * companion object keeps activity references, master data and permission lists that other screens
 * read and write.
 */
package com.cyretro.c.amis

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.CacheLanguage
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.BackupServiceEntity
import com.cyretro.c.amis.data.entities.UserNewFeedPermission
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.profile.LayoutConfigEntity
import com.cyretro.c.amis.data.entities.profile.SelfServiceData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.data.storage.sharef.CacheFree
import com.cyretro.c.amis.screen.chat.ChatActivity
import com.cyretro.c.amis.screen.chat.ConversationActivity
import com.cyretro.c.amis.screen.chat.entity.StickerCategoryEntity
import com.cyretro.c.amis.screen.chat.util.MISACache
import com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.enterpasscode.EnterPassCodeActivity

import java.util.ArrayList
import java.util.HashMap

class AMISApplication : MultiDexApplication() {
    /**
     * Every context and resource lookup below goes through this delegate, so the selected language
     * applies to each of them.
     */
    private val localizationDelegate = LocalizationApplicationDelegate()

    var isHasMessenger = false//Có chat
    var isHasContactApp = false//Có danh bạ
    var isHasNewFeedApp = false//Có newfeed
    var isHasProfile = false//Có profile
    var isHasTimeSheet = false
    var isPayroll = false
    var enableMISAAssistant = false
    var userNewFeedPermission = UserNewFeedPermission()
    var listBackupService = arrayListOf<BackupServiceEntity>()
    var isContactConnectPlatform = true
    /**
     * The setter runs checkPassCode on every assignment of true, even when the value is already
     * true.
     */
    var isAppOnForceGround = false
        set(value) {
            field = value
            if (value) {
                checkPassCode()
            }
        }
    var needReLogin = false
    /**
     * Blocks the passcode screen while false. AppLifecycleObserver sets it back to true on each
     * ON_START.
     */
    var isShowEnterPassCode = true
    var currentActivity: BaseActivity<*>? = null

    /**
     * The screen opens only when the stored passcode setting is true and isShowEnterPassCode
     * allows it. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application
     * context, not from an Activity.
     */
    private fun checkPassCode() {
        if (AppPreferences.getBoolean("KEY_SETTING_PASS_CODE", false) && isShowEnterPassCode) {
            val intent = Intent(this@AMISApplication, EnterPassCodeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * The default language is set before super.attachBaseContext, so the wrapped base context
     * already carries the locale.
     */
    public override fun attachBaseContext(base: Context) {
        localizationDelegate.setDefaultLanguage(base, "vi")
        super.attachBaseContext(localizationDelegate.attachBaseContext(base))
    }

    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(baseContext, super.getResources())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localizationDelegate.onConfigurationChanged(this)
    }

    companion object {
        lateinit var mInstance: AMISApplication
        var mActivity: BaseActivity<*>? = null
        var isOpenChat = false
        var chatActivity: ChatActivity? = null
        var conversationActivity: ConversationActivity? = null
        var convId: String? = null
        var masterData: JsonObject? = null
        var layoutConfig: LayoutConfigEntity? = null
        var selfServiceData: ArrayList<SelfServiceData>? = null
        /**
         * Starts as an empty list rather than null, unlike the other nullable lists here.
         */
        var listMisaSticker: ArrayList<StickerCategoryEntity>? = ArrayList()//danh sach sticker
        var isBackground = true
        var listPermission: HashMap<String, ArrayList<String>> = HashMap()
        var listTimeKeepingCountRequest: ArrayList<CountRequest>? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the try block, so mInstance is available even if a later initialization step
        // throws.
        mInstance = this

        // The first exception skips every step after it and goes to handleException. For example,
        // if FirebaseApp fails, PRDownloader stays uninitialized and DomainConfig.domain stays "".
        try {
            MultiDex.install(this)
            AppPreferences.init(this)
            CacheEnvironment.init(this)
            CacheFree.init(this)
            CacheLanguage.init(this)
            MISACache.getInstance()
            // These two entries are removed at every process start, so values cached by an earlier
            // run are never read.
            AppPreferences.clearByKey("CACHE_CHECK_UPDATE")
            AppPreferences.clearByKey("CACHE_CHECK_LIST_APP")
            FirebaseApp.initializeApp(this)
            val config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build()
            PRDownloader.initialize(applicationContext, config)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            val environment = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example")
            val host = environment?.let { Uri.parse(it).host }
            DomainConfig.domain = host ?: ""
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * onCreate does not call this. Until it is called, foreground changes are not tracked and the
     * passcode check never runs.
     */
    fun setAppLifeCycleObserver() {
        val appLifeCICLeObserver = AppLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifeCICLeObserver)
    }

    private var listAllOrganization = arrayListOf<OrganizationEntity>()
}
