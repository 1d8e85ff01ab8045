package com.cyretro.c.amis.screen.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

public class MISACache {
    private final String PREF_NAME = "Amis_Cached";
    private SharedPreferences _sharedPreferences;
    private SharedPreferences.Editor _editor;

    private static MISACache _Cache = null;

    /**
     * Lazy, synchronized singleton. AMISApplication.mInstance must already exist at first call.
     */
    public synchronized static MISACache getInstance() {

        if (_Cache == null) {
            _Cache = new MISACache();
        }

        return _Cache;
    }

    // private constructor
    private MISACache() {
        // initialize preferences
        _sharedPreferences = AMISApplication.mInstance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is shared by all calls. Each commit writes to disk synchronously on the
        // calling thread.
        _editor = _sharedPreferences.edit();
    }

    /**
     * Xóa cache theo key
     *
     * @param key
     */
    public void clear(String key) {
        _editor.remove(key);
        _editor.commit();
    }

    public void clearAll() {
        _editor.clear();
        _editor.commit();
    }

    public boolean contains(String key) {
        return _sharedPreferences.contains(key);
    }

    /**
     * Lấy kiểu dữ liệu boolean
     *
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        return _sharedPreferences.getBoolean(key, false);
    }

    /**
     * Lấy giá trị kiểu interger theo key
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        // A missing key returns -1, the same as a stored -1.
        return _sharedPreferences.getInt(key, -1);
    }

    /**
     * Lấy giá trị kiểu logn
     *
     * @param key
     * @return
     */
    public long getLong(String key) {
        return _sharedPreferences.getLong(key, -1);
    }

    /**
     * Lấy giá trị kiểu string theo key
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        return _sharedPreferences.getString(key, null);
    }

    /**
     * Lấy giá trị kiểu string theo key đã giải mã
     *
     * @param key
     * @return
     */
    public String getStringDecrypt(String key) {
        // A missing key is decrypted as "". Any decrypt failure also returns "", so the two cases
        // look the same.
        String _value = _sharedPreferences.getString(key, "");
        try {
            return MISACommon.decrypt(_value);
        } catch (Exception e) {
            MISACommon.handleException(e);

        }
        return "";
    }

    /**
     * Lưu kieu dữ liệu boolean theo key
     *
     * @param key
     * @param value
     */
    public void putBoolean(String key, boolean value) {
        // A null key is silently ignored here and in the other put methods.
        if (key == null) {
            return;
        }
        _editor.putBoolean(key, value);
        _editor.commit();
    }

    /**
     * Lưu Interger theo key
     *
     * @param key
     * @param value
     */
    public void putInt(String key, int value) {
        if (key == null) {
            return;
        }
        _editor.putInt(key, value);
        _editor.commit();
    }

    /**
     * Lưu Long theo key
     *
     * @param key
     * @param value
     */
    public void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        _editor.putLong(key, value);
        _editor.commit();
    }

    /**
     * Lưu String theo kay
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        // Putting a null string removes the key, so the remove above it changes nothing.
        if (value == null) {
            _editor.remove(key);
        }
        _editor.putString(key, value);
        _editor.commit();
    }

    /**
     * Lưu giá trị kiểu string theo key đã mã hóa
     *
     * @param key
     * @param value
     */
    public void putStringEncrypt(String key, String value) {
        // If encryption fails, "" is stored, replacing the previous value.
        String _value = "";
        try {
            _value = MISACommon.encrypt(value);
        } catch (Exception e) {
            MISACommon.handleException(e);

        }
        // The key is removed and rewritten in two separate commits, which means two disk writes.
        _editor.remove(key);
        _editor.commit();
        _editor.putString(key, _value);
        _editor.commit();
    }

    /**
     * Lấy kiểu dữ liệu boolean theo key và giá trị mặc định
     *
     * @param key
     * @param def
     * @return
     */
    public boolean getBoolean(String key, boolean def) {
        return _sharedPreferences.getBoolean(key, def);
    }

    /**
     * Lấy kiểu dữ liệu int theo key và giá trị mặc định
     *
     * @param key
     * @param def
     * @return
     */
    public int getInt(String key, int def) {
        return _sharedPreferences.getInt(key, def);
    }

    /**
     * Lấy kiểu dữ liệu string theo key và giá trị mặc định
     *
     * @param key
     * @param def
     * @return
     */
    public String getString(String key, String def) {
        return _sharedPreferences.getString(key, def);
    }

    public static final String KEYPERMISSION = "Key permission";
}
