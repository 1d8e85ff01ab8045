package com.cyretro.c.amis.common

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * Files picked through a content uri, copied into the cache so that they can be uploaded.
 */
class FileUtility {
    companion object {
        private val imageExtensions = listOf("png", "jpg", "jpeg", "gif", "bmp", "webp", "heic")

        /** The display name of the uri, else its last path segment. */
        fun getFileName(uri: Uri, context: Context): String {
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0 && cursor.moveToFirst()) cursor.getString(index)?.let { return it }
                }
            }
            return uri.lastPathSegment?.substringAfterLast('/') ?: "file"
        }

        fun getFileName(context: Context, uri: Uri): String = getFileName(uri, context)

        /** A copy of the uri's content in the cache folder, under its own name. */
        fun getFile(context: Context, uri: Uri): File {
            if (uri.scheme == ContentResolver.SCHEME_FILE) return File(uri.path!!)
            val name = getFileName(uri, context).substringAfterLast('/').takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "file"
            val file = File(context.cacheDir, name)
            context.contentResolver.openInputStream(uri)!!.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
            return file
        }

        fun getFileFromUri(context: Context?, uri: Uri?): File? = try {
            if (context == null || uri == null) null else getFile(context, uri)
        } catch (e: Exception) {
            MISACommon.handleException(e); null
        }

        fun isImageType(fileName: String): Boolean = fileName.substringAfterLast('.', "").lowercase() in imageExtensions

        fun createFolder(parent: String?, name: String?): File = File(parent, name ?: "").apply { mkdirs() }
    }
}
