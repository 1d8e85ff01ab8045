package com.cyretro.c.amis.data.storage.sharef

import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Base64
import android.util.Log
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.c.amis.common.MISACommon.convertJsonToList
import com.cyretro.c.amis.common.MISACommon.convertJsonToObject
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import java.nio.charset.Charset
import kotlin.jvm.JvmStatic

@SuppressLint("CommitPrefEdits", "StaticFieldLeak")
object AppPreferences {
    private const val TAG = "AppPreferences"

    /**
     * These strings are the persisted key names. Changing one orphans data already saved under the
     * old name.
     */
    private const val CACHE_RECENT_SEARCH_CONTACT = "CACHE_RECENT_SEARCH_CONTACT"
    private const val CACHE_SEARCH_RECENT = "CACHE_SEARCH_RECENT"
    private const val USER_INFO_C_AND_B = "USER_INFO_C_AND_B"
    private const val USER_INFO_C_AND_B_PAY_ROLL = "USER_INFO_C_AND_B_PAY_ROLL"
    private const val CACHE_GET_PERSON_RESPONSE_GRPC = "CACHE_GET_PERSON_RESPONSE_GRPC"
    private const val CACHE_USER = "CACHE_USER"
    private const val USER_INFO_DETAIL = "USER_INFO_DETAIL"
    private const val CACHE_TIME_SHEET_AUTHENTICATOR = "CACHE_TIME_SHEET_AUTHENTICATOR"
    private const val USER_OPTION_CNB_KEY = "CnB_user_option_key"

    private lateinit var prefsShared: SharedPreferences

    /**
     * Initialize [AppPreferences] instance
     *
     * @param application
     */
    fun init(application: Application) {
        // Must run before any other member is used. Until then prefsShared is uninitialized, and
        // any access throws UninitializedPropertyAccessException.
        prefsShared = PreferenceManager.getDefaultSharedPreferences(application)
    }

    // Property forms of the cache accessors below, the way most callers read and write them.
    var cacheUser: User
        @JvmName("cacheUser") get() = getCacheUser()
        @JvmName("cacheUser") set(value) = setCacheUser(value)

    var cacheUserCAndB: UserInfoCAndBResponse?
        @JvmName("cacheUserCAndB") get() = getCacheUserCAndB()
        @JvmName("cacheUserCAndB") set(value) = setString(USER_INFO_C_AND_B, Gson().toJson(value))

    val cacheUserCAndBPayroll: UserInfoCAndBResponse?
        @JvmName("cacheUserCAndBPayroll") get() = getCacheUserCAndBPayroll()

    var cacheUserOptionCnb: CnBUserOption?
        @JvmName("cacheUserOptionCnb") get() = getCacheUserOptionCnb()
        @JvmName("cacheUserOptionCnb") set(value) = setCacheUserOptionCnB(value)

    val cacheUserDetail: UserInfoNewFeed
        @JvmName("cacheUserDetail") get() = getCacheUserDetail()

    var cacheGetPersonGRPC: String?
        @JvmName("cacheGetPersonGRPC") get() = getCacheGetPersonGRPC()
        @JvmName("cacheGetPersonGRPC") set(value) = setString(CACHE_GET_PERSON_RESPONSE_GRPC, value)

    val searchRecents: ArrayList<String>
        @JvmName("searchRecents") get() = getSearchRecents()

    /**
     * Giải mã chuỗi UTF-8 Base64
     *
     * @param encrypted Chuỗi cần giải mã
     * @return Chuỗi đã giải mã
     */
    fun decrypt(encrypted: String): String {
        // An empty input returns "" without decoding, so a missing key read through
        // getStringDecrypt yields "".
        if (encrypted.isNotEmpty()) {
            // This is Base64 decoding, not decryption. Malformed input makes Base64.decode throw
            // IllegalArgumentException, which is not caught here.
            val data = Base64.decode(encrypted, Base64.DEFAULT)
            return String(data, Charset.forName("UTF-8"))
        }
        return ""
    }

    /**
     * Edit preferences' values by operator function
     *
     * @param operator Operator function of [SharedPreferences.Editor]
     */
    private fun edit(operator: (SharedPreferences.Editor) -> Unit) {
        try {
            val editor = prefsShared.edit()
            operator.invoke(editor)
            // apply() writes asynchronously and reports no failure. Exceptions are only logged,
            // and only when they carry a message.
            editor.apply()
        } catch (e: Exception) {
            e.message?.let {
                Log.e(TAG, it)
            }
        }
    }


  
    /**
     * Lưu bản ghi vào danh sách liên hệ gần đây
     *
     * @param contact bản ghi
     */
    fun addRecentSearchContact(contact: EmployeeEntity) {
        try {
            // The returned list is mutated in place and then written back whole.
            val recentContact: ArrayList<EmployeeEntity> = getListContactRecent()
            // Contacts are matched by userID. A match is removed and re-added, so the newest
            // contact is always last and each userID appears once. The list has no size cap.
            if (recentContact.any { it.userID == contact.userID }) {
                recentContact.removeIf {
                    it.userID == contact.userID
                }
                recentContact.add(contact)
            } else {
                recentContact.add(contact)
            }
            setString(CACHE_RECENT_SEARCH_CONTACT, Gson().toJson(recentContact))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Gợi ý ô tìm kiếm chung
     *
     * @param s nội dung ô tìm kiếm
     */
    fun addSearchRecents(s: String) {
        try {
            val searchRecents = getSearchRecents()
            // An empty term changes nothing, but the list is still rewritten below.
            if (s != "") {
                if (!searchRecents.contains(s)) {
                    if (searchRecents.size == 5) {

                        // Keeps at most five terms: when the list is full, the oldest (last) entry
                        // is dropped before the new one goes in front. For example, [a,b,c,d,e]
                        // plus "f" gives [f,a,b,c,d].
                        searchRecents.removeAt(4)
                    }
                    // Add value to array
                    searchRecents.add(0, s)
                } else {
                    // A repeated term is moved to the front rather than duplicated, so [a,b,c]
                    // plus "c" gives [c,a,b].
                    searchRecents.removeAt(searchRecents.indexOf(s))
                    searchRecents.add(0, s)
                }
            }
            var joined = ""
            for (e in searchRecents) {
                // Terms are stored as one string with ";" after each, so [c,a,b] is saved as
                // "c;a;b;". A term must not contain ";" or it reads back as several entries.
                joined += "$e;"
            }
            setString(CACHE_SEARCH_RECENT, joined)
        } catch (e: Exception) {
            handleException(e)
        }
    }

  
    /**
     * Clear all keys
     */
    fun clear() {
        prefsShared.edit().clear().apply()
    }

    /**
     * Clear by key
     *
     * @param key Preference' key
     */
    fun clearByKey(key: String): Boolean {
        // commit() writes synchronously and returns whether the write succeeded, unlike removeKey,
        // which uses apply().
        return prefsShared.edit().remove(key).commit()
    }

    /**
     * Get boolean
     *
     * @param key Preference' key
     * @param defaultValue Default value if [key] not existed
     * @return Preference' value
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefsShared.getBoolean(key, defaultValue)
    }

    /**
     * Lấy cache User CnB
     *
     * @return UserInfoCAndBResponse
     */
    fun getCacheUserCAndB(): UserInfoCAndBResponse? {
        var result: UserInfoCAndBResponse? = null
        try {
            // Any parse failure is swallowed and yields null, the same as a missing entry.
            result = convertJsonToObject(getString(USER_INFO_C_AND_B, "")
                    ?: "", UserInfoCAndBResponse::class.java)
        } catch (ex: Exception) {

        }
        return result
    }

    /**
     * Lấy cache User CnB
     *
     * @return UserInfoCAndBResponse
     */
    fun getCacheUserCAndBPayroll(): UserInfoCAndBResponse? {
        var result: UserInfoCAndBResponse? = null
        try {
            result = convertJsonToObject(getString(USER_INFO_C_AND_B_PAY_ROLL, "")
                    ?: "", UserInfoCAndBResponse::class.java)
        } catch (ex: Exception) {

        }
        return result
    }

  
    /**
     * Lấy cache GetPersonResponse
     *
     * @return String
     */
    fun getCacheGetPersonGRPC(): String? {
        var result: String? = null
        try {
            result = getString(CACHE_GET_PERSON_RESPONSE_GRPC, null)
        } catch (ex: Exception) {
            handleException(ex)
        }
        return result
    }

    /**
     * Lấy cache user
     *
     * @return
     */
    fun getCacheUser(): User {
        val stringUser = getString(CACHE_USER, null)
        // No try/catch here, so a parse failure propagates to the caller.
        return (convertJsonToObject(stringUser ?: "", User::class.java))
    }

    /*
     * Lấy cache user
     *
     * @return
     */
    fun getCacheUserDetail(): UserInfoNewFeed {
        val stringUser = getString(USER_INFO_DETAIL, null)
        return (convertJsonToObject(stringUser ?: "", UserInfoNewFeed::class.java))
    }

    /**
     * Get float
     *
     * @param key Preference' key
     * @param defaultValue Default value if [key] not existed
     * @return Preference' value
     */
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return prefsShared.getFloat(key, defaultValue)
    }

    /**
     * Get integer
     *
     * @param key Preference' key
     * @param defaultValue Default value if [key] not existed
     * @return Preference' value
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return prefsShared.getInt(key, defaultValue)
    }

    /**
     *  Lấy về danh sách liên hệ gần đây
     *
     * @return danh sách liên hệ
     */
    fun getListContactRecent(): ArrayList<EmployeeEntity> {
        try {
            val sContactRecents = getString(CACHE_RECENT_SEARCH_CONTACT, null)
            return convertJsonToList(sContactRecents
                    ?: "", object : TypeToken<ArrayList<EmployeeEntity>>() {}.type)
                    ?: arrayListOf()
        } catch (e: Exception) {
            handleException(e)
        }
        return arrayListOf()
    }

    /**
     * Get long integer
     *
     * @param key Preference' key
     * @param defaultValue Default value if [key] not existed
     * @return Preference' value
     */
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return prefsShared.getLong(key, defaultValue)
    }

    /**
     * Lấy về danh sách gợi ý
     *
     * @return danh sách
     */
    fun getSearchRecents(): ArrayList<String> {
        try {
            val recent = getString(CACHE_SEARCH_RECENT, null)
            val searchRecents = arrayListOf<String>()
            if (recent != null && recent != "") {
                for (text in recent.split(";")) {
                    // Skips the empty piece produced by the trailing ";" and any empty segments.
                    if (text != "") {
                        searchRecents.add(text)
                    }
                }
                return searchRecents
            }
        } catch (e: Exception) {
            handleException(e)
        }
        return arrayListOf()
    }

    /**
     * Get string
     *
     * @param key Preference' key
     * @param defaultValue Default value if [key] not existed
     * @return Preference' value
     */
    fun getString(key: String, defaultValue: String? = null): String? {
        return prefsShared.getString(key, defaultValue)
    }

    /**
     * Get string and decrypt
     *
     * @param key Preference' key
     * @return Preference' value
     */
    @JvmStatic
    fun getStringDecrypt(key: String): String {
        return decrypt(getString(key, "") ?: "")
    }

    /**
     * Remove by key
     *
     * @param key Preference' key
     */
    fun removeKey(key: String) {
        prefsShared.edit().remove(key).apply()
    }

    /**
     * Set boolean
     *
     * @param key Preference' key
     * @param value Preference' value
     */
    fun setBoolean(key: String, value: Boolean) {
        edit { it.putBoolean(key, value) }
    }

  
    /**
     * Cache GEtPerson
     *
     * @param getPersonResponse String
     */
    fun setCacheGetPersonGRPC(getPersonResponse: String) {
        setString(CACHE_GET_PERSON_RESPONSE_GRPC, getPersonResponse)
    }

    /**
     * Lưu vào sharePreference cache
     *
     * @param string chuỗi cần lưu
     */
    fun setCacheTimeSheetAuthenticator(string: String) {
        setString(CACHE_TIME_SHEET_AUTHENTICATOR, string)
    }

    fun setCacheUser(user: User) {
        setString(CACHE_USER, Gson().toJson(user))
    }

    fun setCacheUserCAndB(user: UserInfoCAndBResponse) {
        setString(USER_INFO_C_AND_B, Gson().toJson(user))
    }

    fun setCacheUserCAndBPayroll(user: UserInfoCAndBResponse) {
        setString(USER_INFO_C_AND_B_PAY_ROLL, Gson().toJson(user))
    }

    fun getCacheTimeFilter() {
    }

    /**
     * Cache CnBUserOption
     *
     * @param cache CnBUserOption
     */
    fun setCacheUserOptionCnB(cache: CnBUserOption?) {
        try {
            // A null option is serialized by Gson as the string "null".
            setString(USER_OPTION_CNB_KEY, Gson().toJson(cache))
        } catch (e: Exception) {
            handleException(e)
            // On serialization failure, the stale value is overwritten with "" so a later read
            // does not return outdated options.
            setString(USER_OPTION_CNB_KEY, "")
        }
    }

    /**
     * Lấy cache CnBUserOption
     *
     * @return CnBUserOption
     */
    fun getCacheUserOptionCnb(): CnBUserOption? {
        try {
            return convertJsonToObject(getString(
                    USER_OPTION_CNB_KEY, "") ?: "",
                    CnBUserOption::class.java)
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

    /**
     * Lấy cache TimeSheetAuthenticator
     *
     * @return AttendanceEmployee
     */
    fun getCacheTimeSheetAuthenticator(): AttendanceEmployee? {
        try {
            val cache = getString(CACHE_TIME_SHEET_AUTHENTICATOR, null)
            // A missing key passes null to Gson.fromJson, which returns null rather than throwing.
            return Gson().fromJson(cache, AttendanceEmployee::class.java)
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

    /**
     * Set float
     *
     * @param key Preference' key
     * @param value Preference' value
     */
    fun setFloat(key: String, value: Float) {
        edit { it.putFloat(key, value) }
    }

    /**
     * Set integer
     *
     * @param key Preference' key
     * @param value Preference' value
     */
    fun setInt(key: String, value: Int) {
        edit { it.putInt(key, value) }
    }

    /**
     * Set long integer
     *
     * @param key Preference' key
     * @param value Preference' value
     */
    fun setLong(key: String, value: Long) {
        edit { it.putLong(key, value) }
    }

    /**
     * Set string
     *
     * @param key Preference' key
     * @param value Preference' value
     */
    fun setString(key: String, value: String?) {
        edit { it.putString(key, value) }
    }

}
