package com.cyretro.c.amis.screen.chat.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Files of the chat screens: where a recorded or downloaded file goes, and a shared contact's
 * vCard.
 */
public class FileUtils {

    /**
     * The file named fileName in the app's folder for its MIME type (movies, music or downloads).
     */
    public static File getFilePath(String fileName, Context context, String mimeType) {
        String type = Environment.DIRECTORY_DOWNLOADS;
        if (mimeType != null && mimeType.startsWith("video")) {
            type = Environment.DIRECTORY_MOVIES;
        } else if (mimeType != null && mimeType.startsWith("audio")) {
            type = Environment.DIRECTORY_MUSIC;
        }
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * The vCard text of the contact that uri points at.
     */
    public static String vCard(Uri uri, Context context) throws Exception {
        String lookupKey = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            }
        }
        if (lookupKey == null) {
            return null;
        }
        Uri vCardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
        try (InputStream in = context.getContentResolver().openInputStream(vCardUri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
