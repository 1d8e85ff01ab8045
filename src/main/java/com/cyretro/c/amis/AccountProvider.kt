/*
 * Shares account details with other callers through a read-only content provider. query builds a
 * MatrixCursor whose three column names come from string resources. It adds a row only when the
 * URI matches the registered pattern and the last path segment equals the token key string. That
 * row holds the encrypted host of ServiceRetrofit.baseUrl and the cached id and password. getType,
 * insert, update and delete do nothing and return null or 0.
 */
package com.cyretro.c.amis

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.services.ServiceRetrofit

class AccountProvider : ContentProvider() {
    val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI("com.cyretro.c.amis.provider", "QWNjb3VudA/*", 1)
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        val context = context
        // The cursor is null when the provider has no context. In that case the return falls back
        // to a cursor with no columns.
        val cursor = context?.run {
            MatrixCursor(
                arrayOf(
                    getString(R.string.key_account_provider_domain),
                    getString(R.string.key_account_provider_username),
                    getString(R.string.key_account_provider_password)
                )
            )
        }

        // Only code 1, which is registered for the single pattern above, adds data. Any other URI
        // returns the columns with no rows.
        when (uriMatcher.match(uri)) {
            1 -> {
                val path = uri.pathSegments.lastOrNull()
                if (path == context?.getString(R.string.key_account_provider_token)) {
                    // Only the domain is encrypted; the stored credentials are returned as cached
                    cursor?.addRow(
                        arrayOf(
                            MISACommon.encrypt(
                                ServiceRetrofit.baseUrl.replace("https://", "", false)
                                    .replace("http://", "", false)
                            ),
                            AppPreferences.getString("CACHE_MISA_ID"),
                            AppPreferences.getString("CACHE_PASSWORD")
                        )
                    )
                }
            }
            else -> Unit
        }
        return cursor ?: MatrixCursor(emptyArray())
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
