/*
 * Static helpers shared by the app's screens. They dial and text numbers, format money and day
 * counts, and convert between dp and px. They also read and update the device contacts provider,
 * map JSON through Gson, show and hide the keyboard and toasts, and strip Vietnamese diacritics
 * from text. Most methods take the Context they need, but checkPermisson reads the static mContext
 * field, which downloadFileFromUrl assigns, so that field must already hold an Activity.
 * settingAccount and splitMobilePhone store their results in static fields that persist between
 * calls, and many methods catch any Exception, pass it to handleException and return a fallback
 * such as "", false, null or an empty list.
 */
package com.cyretro.c.amis.screen.chat.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.chat.util.Util_String;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * lớp chứa những hàm dùng chung toàn context
 *
 */
public class ContextCommon {

    /**
     * Static context shared across calls; downloadFileFromUrl overwrites it, and checkPermisson
     * casts it to Activity, so it must hold an Activity before that call.
     */
    public static Context mContext;
    public static Activity currentScreen;
    /**
     * Parsed from the cached sync-contact setting in settingAccount; only its first element is
     * read, to decide whether stored names lose their diacritics.
     */
    public static List<Boolean> syncAccount;
    /**
     * Separator choices used by splitMobilePhone; each call with non-blank input replaces it with
     * either the six defaults or the list parsed from cache.
     */
    public static List<StringBooleanItem> lsSeparator = new ArrayList<>();
    /**
     * Character classes of lower-case Vietnamese vowels with tone or shape marks, one class per
     * base letter; upper-case forms are not listed, so replaceUnicode leaves capitals such as Đ or
     * Ế unchanged.
     */
    private static final String SPECIAL_AKSOK = "[àáãạảăằắẵặẳâầấẫậẩ]";
    private static final String SPECIAL_STROKED_D = "[đ]";
    private static final String SPECIAL_EKSOK = "[èéẽẹẻêềếễệể]";
    private static final String SPECIAL_IKSOK = "[ìíĩịỉ]";
    private static final String SPECIAL_OKSOK = "[òóõọỏôồốỗộổơờớỡợở]";
    private static final String SPECIAL_UKSOK = "[ùúũụủưừứữựử]";
    private static final String SPECIAL_YKSOK = "[ỳýỹỵỷ]";
    /**
     * Compiled once at class load so replaceUnicode reuses them; each pattern maps one of the
     * classes above to its plain base letter.
     */
    public static Pattern a = Pattern.compile(SPECIAL_AKSOK);
    public static Pattern d = Pattern.compile(SPECIAL_STROKED_D);
    public static Pattern e = Pattern.compile(SPECIAL_EKSOK);
    public static Pattern i = Pattern.compile(SPECIAL_IKSOK);
    public static Pattern o = Pattern.compile(SPECIAL_OKSOK);
    public static Pattern u = Pattern.compile(SPECIAL_UKSOK);
    public static Pattern y = Pattern.compile(SPECIAL_YKSOK);
    /**
     * Name parts written by settingAccount; they start empty, and after a run with a cached
     * setting FirstName and LastName hold each other's source values.
     */
    public static String FullName = "";
    public static String LastName = "";
    public static String FirstName = "";
    /**
     * Result of the latest splitMobilePhone call; the method returns this same list object, so
     * callers share it until the next call replaces it.
     */
    public static List<String> lsMobileNumber = new ArrayList<>();

    /**
     * gọi điện
     *
     * @param mContext
     */
    public static void callWithExt(Context mContext, String phoneNumberTemp) {
        // Dialing proceeds only on devices with telephony; otherwise a toast is shown. The number
        // is normalized so that any extension part becomes a comma, which the dialer treats as a
        // pause before sending the remaining digits.
        if (mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY)) {
            // Diacritics are stripped first so accented letters become ASCII letters that the
            // [a-zA-Z] patterns below can match; then spaces, underscores, dots, colons and
            // hyphens are removed.
            String formatPhoneNumber = replaceUnicode(phoneNumberTemp);
            formatPhoneNumber = formatPhoneNumber.replaceAll("[ _.:\\-]", "");
            // First form: digits, a run of letters, digits. E.g. "0241234567ext12" has its letter
            // run turned into a comma and any parentheses dropped, giving "0241234567,12".
            if (formatPhoneNumber.matches("^[\\d\\(\\)]+[a-zA-Z]+[\\d\\(\\)]+")) {
                formatPhoneNumber = formatPhoneNumber.replaceAll("[a-zA-Z]+", ",").replaceAll("[\\(\\)]", "");
            } else if (formatPhoneNumber.matches("[\\d\\(\\)]+\\([0-9]+\\)$")) {
                formatPhoneNumber = formatPhoneNumber.replaceAll("[\\)]", "");
                String phoneNumberArr[] = formatPhoneNumber.split("[\\(]");
                if (phoneNumberArr.length > 0) {
                    formatPhoneNumber = "";
                    formatPhoneNumber += phoneNumberArr[0] + ",";
                    formatPhoneNumber += phoneNumberArr[phoneNumberArr.length - 1];
                }
            } else if (formatPhoneNumber.matches("[\\d\\(\\)]+[a-zA-Z]+[0-9]+\\/+[0-9]+\\)$")) {
                formatPhoneNumber = formatPhoneNumber.replaceAll("[a-zA-Z]+", "");
                formatPhoneNumber = formatPhoneNumber.replaceAll("[\\)]", "");
                String phoneNumberArr[] = formatPhoneNumber.split("[\\(]");
                if (phoneNumberArr.length > 0) {
                    formatPhoneNumber = "";
                    formatPhoneNumber += phoneNumberArr[0] + ",";
                    String phoneNumberArrChild[] = phoneNumberArr[phoneNumberArr.length - 1].split("/");
                    if (phoneNumberArrChild.length > 0) {
                        formatPhoneNumber += phoneNumberArrChild[0];
                    } else {
                        formatPhoneNumber += phoneNumberArr[phoneNumberArr.length - 1];
                    }
                }
            }
            // ACTION_CALL places the call immediately rather than opening the dial pad, and it
            // requires the CALL_PHONE runtime permission that checkPermisson requests.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + formatPhoneNumber));
            mContext.startActivity(callIntent);
        } else {
            showMessage((Activity) mContext, "Thiết bị này không hỗ trợ chức năng gửi SMS.");
        }
    }

    /**
     * Uses the shared mContext instead of a parameter; request code 3 is the value the Activity's
     * permission-result callback will receive.
     */
    public static void checkPermisson() {
        if (ContextCompat.checkSelfPermission(ContextCommon.mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) ContextCommon.mContext, new String[]{Manifest.permission.CALL_PHONE}, 3);
        }
    }

    // Kiểm tra năm xem có phải năm nhuận không
    public static boolean checkSpecialYear(int year) {
        // Gregorian leap-year rule; && binds tighter than ||, so it reads as divisible by 400, or
        // by 4 and not by 100. 2000 and 2024 give true, 1900 and 2023 give false.
        return ((year % 400 == 0) || (year % 4 == 0) && (year % 100 != 0));
    }

    /***
     * Kiểm tra xem chuỗi ký tự có phải chữ không
     *
     * @param s
     * @return
     */
    public static boolean containsChar(String s) {
        // Stops at the first letter found; an empty string yields false. Character.isLetter also
        // accepts accented and non-Latin letters, so "09x" and "0900đ" both count as containing a
        // letter.
        boolean containsLetter = false;

        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) {
                containsLetter = true;
                break;
            }
        }
        return containsLetter;
    }

    /**
     * chuyển đơn vị dp sang px
     */
    public static int convertDpToPx(float dp, Context mContext) {
        Resources r = mContext.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Scales by the horizontal physical dpi over the 160 baseline, while convertPxToDp divides
        // by the densityDpi bucket, so the two are exact inverses only where xdpi equals
        // densityDpi. E.g. xdpi 320 turns 10dp into 20px.
        float px = dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Hàm format lại tiền
     *
     * @param money
     * @returns {*}
     */
    public static String convertFomatMoney(String money) {
        String moneyReturn;
        // Commas are treated as input grouping and removed, the text is cut to 14 characters,
        // parsed as a double and regrouped with dots; e.g. "1,234,567" becomes "1.234.567".
        // Non-numeric text throws NumberFormatException, and a null argument throws
        // NullPointerException, neither caught here.
        money = money.toString().replaceAll(",", "");
        if (money.length() > 14) {
            // Keeping at most 14 characters keeps the value below 10^14, well inside the range
            // where a double holds every integer exactly.
            money = money.substring(0, 14);
        }
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator('.');
        dfs.setDecimalSeparator(',');
        double moneyTemp = Double.parseDouble(money);
        // The pattern only fixes a grouping size of three; with no fraction digits, any fraction
        // is rounded away in DecimalFormat's default HALF_EVEN mode, so "1234.5" formats as
        // "1.234".
        DecimalFormat decimalFormat = new DecimalFormat("##,###,###,###,###", dfs);
        moneyReturn = decimalFormat.format(moneyTemp);

        return moneyReturn;
    }

    /**
     * Performs the same steps as convertFomatMoney and returns the same text for the same input.
     */
    public static String convertFomatToMoney(String money) {
        String moneyReturn;
        money = money.toString().replaceAll(",", "");
        if (money.length() > 14) {
            money = money.substring(0, 14);
        }
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator('.');
        dfs.setDecimalSeparator(',');
        double moneyTemp = Double.parseDouble(money);
        DecimalFormat decimalFormat = new DecimalFormat("##,###,###,###,###", dfs);
        moneyReturn = decimalFormat.format(moneyTemp);

        return moneyReturn;
    }

    // format lại số ngày phép
    public static String convertFomatToNoDay(Double noDay) {
        // The pattern "#.###" keeps up to three fraction digits, drops trailing zeros and uses ','
        // as the decimal mark without grouping; e.g. 1.5 gives "1,5", 2.0 gives "2", 1234.25 gives
        // "1234,25".
        String noDLast;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat("#.###", dfs);
        noDLast = decimalFormat.format(noDay);
        return noDLast;
    }

    /**
     * chuyển 1 đối tượng bất kỳ sang 1 chuỗi JSON
     */
    public static String convertJsonToString(Object object) {
        // A default Gson instance omits null fields and escapes HTML-sensitive characters such as
        // < and = as Unicode escapes in the output.
        return new Gson().toJson(object);
    }

    /**
     * chuyển đơn vị px sang dp
     */
    public static int convertPxToDp(float px, Context mContext) {
        Resources r = mContext.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Divides by the density bucket ratio densityDpi/160 and truncates toward zero; e.g. 100px
        // at densityDpi 480 gives 100 / 3 = 33.
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    /**
     * covert nội dung sms mixing-field vs tên trường mixing-fiel cũ
     *
     * @param context
     * @param content
     * @return
     */
    public static String convertSmsContentWithOldMixingField(Context context, String content) {
        // Each bracketed placeholder is replaced by a localized resource string; because
        // replaceAll treats '$' and '\' in the replacement specially, the resource values must not
        // contain them. On any exception the text is returned as far as it was converted.
        try {
            content = content.replaceAll("\\[Chức danh\\]",
                    context.getString(R.string.send_sms_mixing_position));
            content = content.replaceAll("\\[Họ và tên\\]",
                    context.getString(R.string.send_sms_mixing_full_name));
            content = content.replaceAll("\\[Danh xưng\\]",
                    context.getString(R.string.send_sms_mixing_prefix));
            content = content.replaceAll("\\[Tên\\]",
                    context.getString(R.string.send_sms_mixing_name));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return content;
    }

    /***
     * xoá dl về cài đặt
     */
    public static void deleteCacheSetting() {
        // Clears five cached entries by key inside one try block, so a failure on one key skips
        // the keys after it.
        try {
            MISACache.getInstance().clear("EmployeeChange");
            MISACache.getInstance().clear("Accomplishment");
            MISACache.getInstance().clear("Transfer");
            MISACache.getInstance().clear("Married");
            MISACache.getInstance().clear("EmployeeBoredNews");
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    public static Boolean deleteContactByID(String contactId) {
        try {
            // Deletes every raw contact belonging to the given aggregate contact id in one batch.
            // Success is judged by the batch returning a result array, not by the deleted row
            // count, so an id that matches no rows still yields true.
            ContentResolver cr = AMISApplication.mInstance.getContentResolver();
            Uri uri = ContactsContract.RawContacts.CONTENT_URI;
            String selection = ContactsContract.RawContacts.CONTACT_ID + " = ? ";
            String[] selectionArgs = new String[]{contactId};
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newDelete(uri)
                    .withSelection(selection, selectionArgs)
                    .build());
            ContentProviderResult[] rs;
            rs = cr.applyBatch(ContactsContract.AUTHORITY, ops);
            if (rs != null && rs.length > 0) {
                //below is the contact which successfully deleted from Android Device
                return true;
            } else
                return false;
        } catch (RemoteException e) {
            return false;
        } catch (OperationApplicationException e) {
            return false;
        }
    }

    public static void downloadFileFromUrl(String url, final Context mContext) {
        // Overwrites the shared mContext so the completion toast and the destination use this
        // context; the file is saved as Data.jpg in the app-specific external Downloads folder
        // whatever the URL points to.
        ContextCommon.mContext = mContext;
        final DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Both Wi-Fi and mobile data are allowed, but the download will not run while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle("My Data Download");
        request.setDescription("Android Data download using DownloadManager.");
        request.setDestinationInExternalFilesDir(ContextCommon.mContext, Environment.DIRECTORY_DOWNLOADS, "Data.jpg");
        // The id from enqueue is captured as final so the receiver below can ignore completion
        // broadcasts for other downloads.
        final long downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long enqueued_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == enqueued_id) {
                    try {
                        // Opening and closing the file confirms the download produced a file; if
                        // it did not, openDownloadedFile throws FileNotFoundException, an
                        // IOException, and the toast is skipped.
                        downloadManager.openDownloadedFile(downloadId).close();
                        Toast t = Toast.makeText(ContextCommon.mContext, "Downloading of data just finished", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.TOP,25,400);
                        t.show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Unregistering after the matching broadcast, whether or not the file opened,
                    // makes the receiver fire once; if no matching broadcast ever arrives, it
                    // stays registered.
                    mContext.unregisterReceiver(this);
                }
            }
        };
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * get version application từ cache
     */
    public static String getAMISVersion() {
        // Reads a value cached under "AMIS_VERSION_CACHE" rather than asking the package manager;
        // returns "" when nothing is stored or the cache throws.
        String amisVersionCache = "";
        try {
            amisVersionCache = MISACache.getInstance().getString("AMIS_VERSION_CACHE", "");
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return amisVersionCache;
    }

    public static Bitmap getBitmapFromUrl(String src) {
        try {
            // Blocking network read, so callers must run it off the main thread, where Android
            // throws NetworkOnMainThreadException. The nested finally blocks close the stream and
            // then disconnect even when decoding fails; decodeStream returns null for data it
            // cannot decode.
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            try {
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL string also ends here and
            // yields null.
            MISACommon.handleException(e);
            return null;
        }
    }

    /**
     * get color into context
     *
     * @param mContext
     * @param colorId
     * @return
     */
    public static int getColor(Context mContext, int colorId) {
        // Black is returned if the lookup throws, e.g. for an unknown resource id; on API 23 and
        // later the theme-aware overload is used with a null theme.
        int color = Color.BLACK;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = mContext.getResources().getColor(colorId, null);
            } else {
                color = mContext.getResources().getColor(colorId);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return color;
    }

    /***
     * Lấy về contact id trong danh bạ theo email
     *
     * @param context
     * @param email
     * @return
     */
    public static String getContactIdByEmail(final Context context,
                                             final String email) {
        // CONTENT_FILTER_URI matches the URI-encoded email against stored addresses; only the
        // first row's CONTACT_ID is used, and -1 stands for no match and is turned into null at
        // the end.
        Uri uri = Uri.withAppendedPath(
                ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                Uri.encode(email));
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
        };
        Cursor cursor = context.getContentResolver().query(uri,
                projection, null,
                null, null);
        long personID = -1;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // On a freshly returned cursor moveToNext moves to the first row, which exists
                // because the count was checked above.
                cursor.moveToNext();
                String name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                personID = cursor
                        .getLong(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            }
        } finally {

            // Closing in finally keeps the cursor from leaking when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }

        }
        if (personID == -1) {
            return null;
        } else {
            return String.valueOf(personID);
        }
    }

    /**
     * Lấy về tên hiển thị trong danh bạ theo contact id
     *
     * @param lsId
     * @return
     */
    public static String getDisplayByContactId(String lsId) {
        // Queries the phone data table, so a contact with no phone number yields "" even though it
        // exists. A null cursor or any other failure is caught and "" is returned.
        String display = "";
        try {
            Cursor rs = AMISApplication.mInstance.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    },
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{
                            lsId
                    }, null);
            if (rs.moveToFirst()) {
                display = (rs.getString(rs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            }
            rs.close();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return display;
    }

    public static <T> T getGson(String value, Class<T> clazz) {
        // Lenient reading accepts JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings; malformed text still throws JsonSyntaxException, and a null value
        // throws from the StringReader constructor, neither caught here.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        JsonReader reader = new JsonReader(new StringReader(value));
        reader.setLenient(true);
        return gson.fromJson(reader, clazz);
    }

    /**
     * chiều cao bằng 7/10 chiều rộng màn hình
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getHeight(Context context) {
        int height;
        height = getScreenWidth(context);
        // Integer division happens before the multiplication; e.g. width 1080 gives 108 * 7 = 756,
        // and width 1085 also gives 756.
        height = (height / 10) * 7;
        return height;
    }

    public static int getHeightNavigationBottom(Context mContext) {
        // Difference between the real display height and the height available to apps, which
        // includes a bottom navigation bar when one is shown. The context must be an Activity.
        // Below API 17 the second read is skipped, dm keeps the usable height, and the result is
        // 0.
        int navigationBarHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int usableHeight = dm.heightPixels;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        if (realHeight > usableHeight)
            navigationBarHeight = realHeight - usableHeight;
        return navigationBarHeight;

    }

    // convert đối tượng base sang đối tượng DTO
    public static <T> T getItemFromBase(T itemData, Class<T> itemDTO) {
        Gson gson = new Gson();
        // Expects itemData to be the LinkedTreeMap Gson produces when parsing into an erased or
        // untyped target; it is turned into a JSON tree and parsed again into itemDTO. An already
        // typed object fails the cast with ClassCastException, which is not caught.
        return gson.fromJson(gson.toJsonTree((LinkedTreeMap<String, T>) itemData).getAsJsonObject(), itemDTO);
    }

    /**
     * lay ve du lieu dung generic
     *
     * @param listData
     * @param listDataType
     * @param <T>
     * @return
     */
    public static <T> List<T> getListFromBase(List<T> listData, Class<T> listDataType) {
        try {
            List<T> listReturn = new ArrayList<>();
            Gson gson = new Gson();
            // Lists parsed through the erased getGson(String) hold LinkedTreeMap elements rather
            // than T; each map is rebuilt as a JSON object and parsed into listDataType. Any
            // element that is not a LinkedTreeMap throws ClassCastException, caught below, and the
            // whole result becomes null.
            for (LinkedTreeMap<String, T> item : (List<LinkedTreeMap<String, T>>) listData) {
                JsonObject property = gson.toJsonTree(item).getAsJsonObject();
                T object = gson.fromJson(property, listDataType);
                listReturn.add(object);
            }
            return listReturn;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return null;
        }
    }

    /*
     * Hàm lấy về số điện thoại di động theo contact id
     */
    public static ArrayList<String> getMobilePhoneNumberByContactId(String contactID) {
        ArrayList<String> listMobilePhoneNumber = new ArrayList<>();
        try {
            // The id is bound as a selection argument while TYPE_MOBILE is concatenated as an
            // integer literal. Numbers come back in provider order with no de-duplication, and the
            // list is empty when nothing matches or the query fails.
            Cursor phones = AMISApplication.mInstance.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE
                            + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                    new String[]{contactID}, null);
            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                listMobilePhoneNumber.add(phoneNumber);
            }
            phones.close();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return listMobilePhoneNumber;
    }

    /*
     * Lấy về địa chỉ email đã lưu trên danh bạ của record liên hệ theo contactId truyền vào
     */
    public static ArrayList<String> getOfficeEmailByContactId(String contactID) {
        ArrayList<String> listOfficeEmail = new ArrayList<>();
        try {
            // Same query shape as the phone lookups but on email rows of TYPE_WORK; the DATA
            // column holds the address itself.
            Cursor emails = AMISApplication.mInstance.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Email.TYPE
                            + " = " + ContactsContract.CommonDataKinds.Email.TYPE_WORK,
                    new String[]{contactID}, null);
            while (emails.moveToNext()) {
                String officeEmail = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                listOfficeEmail.add(officeEmail);
            }
            emails.close();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return listOfficeEmail;
    }

    /*
     * Hàm lấy về danh sách số điện thoại cơ quan theo contact id
     */
    public static ArrayList<String> getOfficePhoneNumberByContactId(String contactID) {
        ArrayList<String> listOffiPhoneNumber = new ArrayList<>();
        try {
            // Same as getMobilePhoneNumberByContactId except that it selects TYPE_WORK numbers.
            Cursor phones = AMISApplication.mInstance.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE
                            + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
                    new String[]{contactID}, null);
            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                listOffiPhoneNumber.add(phoneNumber);
            }
            phones.close();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return listOffiPhoneNumber;
    }

    /**
     * lay ve chieu cao cua man hinh thiet bi
     *
     * @param mContext
     * @return
     */
    public static int getScreenHeight(Context mContext) {
        WindowManager window = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetric = new DisplayMetrics();
        // getMetrics reports the area available to the app rather than the full panel;
        // getHeightNavigationBottom relies on the gap between this and getRealMetrics.
        window.getDefaultDisplay().getMetrics(outMetric);
        int heightW = outMetric.heightPixels;
        return heightW;
    }

    /**
     * Lay ve chieu rong thiet bi
     *
     * @param mContext
     * @return
     */
    public static int getScreenWidth(Context mContext) {
        WindowManager window = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetric = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(outMetric);
        // Reads the same metrics as getScreenHeight; widthPixels is an int, so the float
        // conversion and cast back return it unchanged.
        float widthW = outMetric.widthPixels;

        return (int) widthW;
    }

    /**
     * chuyển nội dung sms mixing-field vs tên trường mixing-fiel mới
     *
     * @param context
     * @param content
     * @param employeeDetail
     * @return
     */
    public static String getSmsContentWithMixingFieldNew(Context context, String content, EmployeeEntity employeeDetail) {
        try {
            //Thay trường mixing-field
            content = content.replaceAll("@hovaten", MISACommon.getStringData(employeeDetail.FullName));
            content = content.replaceAll("@ho", MISACommon.getStringData(employeeDetail.FirstName));
            content = content.replaceAll("@chucdanh", MISACommon.getStringData(employeeDetail.JobPositionName));
            // getVocativeValue returns "" on any failure, such as an unparsable birth date, so
            // "@danhxung" can disappear from the message.
            content = content.replaceAll("@danhxung", getVocativeValue(context, employeeDetail));

            // By default "@ten" becomes LastName; when LastName equals the male-older vocative
            // resource string (ignoring case), the text is rebuilt from MiddleName as below.
            String vocative = MISACommon.getStringData(employeeDetail.LastName);
            if (!MISACommon.isNullOrEmpty(vocative) &&
                    vocative.equalsIgnoreCase(context.getString(R.string.send_sms_mixing_field_vocative_male_older))) {
                // Takes the last word of MiddleName; when its text is empty, split yields one
                // empty element, so the else branch below combines FirstName and LastName.
                String[] listTen = MISACommon.getStringData(employeeDetail.MiddleName).split(" ");
                String lastName = listTen[listTen.length - 1];

                if (!MISACommon.isNullOrEmpty(lastName)) {
                    // If that word matches the resource for a known wrong middle name, the full
                    // name is used; otherwise the word is followed by LastName, e.g. middle "A B"
                    // and last "C" give "B C".
                    if (lastName.equalsIgnoreCase(context.getString(R.string.send_sms_mixing_field_vocative_middle_name_wrong))) {
                        lastName = MISACommon.getStringData(employeeDetail.FullName);
                    } else {
                        lastName += " " + MISACommon.getStringData(employeeDetail.LastName);
                    }
                } else {
                    lastName = MISACommon.getStringData(employeeDetail.FirstName) + " " + MISACommon.getStringData(employeeDetail.LastName);
                }

                //tên đi sau từ danh xưng (tên)
                vocative = lastName;
            }

            content = content.replaceAll("@ten", vocative);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return content;
    }

    private static int getSoftButtonBarHeight(Context context) {
        // Same calculation as getHeightNavigationBottom: real height minus usable height when
        // positive, and 0 below API 17 or when there is no gap.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * get thoi gian request
     *
     * @param gio
     * @param phut
     * @return
     */
    private static String getTime(int gio, int phut) {

        String stringHour;
        String stringMinute;
        // Zero-pads hour and minute to two digits, e.g. (9, 5) builds "09:05" and (14, 30) builds
        // "14:30", before DateTimeUtils.convertTime24ToTime12 turns it into 12-hour form.
        if (gio >= 10) {
            stringHour = String.valueOf(gio);
        } else {
            stringHour = "0" + gio;
        }
        if (phut >= 10) {
            stringMinute = String.valueOf(phut);
        } else {
            stringMinute = "0" + phut;
        }
        return DateTimeUtils.convertTime24ToTime12(stringHour + ":" + stringMinute);
    }

    public static String getVersiobName(Context context) {
        PackageInfo pInfo = null;
        try {
            // Looks up PackageInfo for the calling app's own package and returns its versionName.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        return version;
    }

    /**
     * Danh xưng khi gửi sms
     *
     * @param context
     * @param employeeDetail
     * @return
     */
    private static String getVocativeValue(Context context, EmployeeEntity employeeDetail) {
        String vocative = "";
        try {

            String currentEmployeeName = MISACache.getInstance().getString("UserID");

            List<String> listEmployeeName = new ArrayList<>();
            listEmployeeName.add(currentEmployeeName);

            Calendar lastBirthdayCurrentEmployee = Calendar.getInstance();
            Calendar lastBirthdayEmployeeDetail = Calendar.getInstance();
            // Both birth dates must be in dd/MM/yyyy form; only the year part of each parsed date
            // decides the result below.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

            // The signed-in user's birth date, from their cached profile, is compared with the
            // employee's. Both must be in dd/MM/yyyy form. A parse failure or a null date is
            // caught, and "" is returned.
            lastBirthdayCurrentEmployee.setTime(format.parse(AppPreferences.INSTANCE.getCacheUserDetail().getBirthDay()));
            lastBirthdayEmployeeDetail.setTime(format.parse(employeeDetail.BirthDate));

            int year1 = lastBirthdayCurrentEmployee.get(Calendar.YEAR);
            int year2 = lastBirthdayEmployeeDetail.get(Calendar.YEAR);

            // Same birth year gives the peer term; a later birth year for the signed-in user (the
            // employee is older) gives an older term chosen by gender; otherwise the younger term.
            // E.g. user 1995, employee 1990, Gender 0 gives the male-older string.
            if (year1 == year2) {
                vocative = context.getString(R.string.send_sms_mixing_field_vocative_friend).toLowerCase();
            } else if (year1 > year2) {
                // Only an Integer 0 or the String "0" selects the male-older string; any other
                // value, including null or another numeric type, selects the female-older one.
                if ((employeeDetail.Gender instanceof Integer && (Integer) employeeDetail.Gender == 0) || "0".equals(employeeDetail.Gender)) {
                    vocative = context.getString(R.string.send_sms_mixing_field_vocative_male_older).toLowerCase();
                } else {
                    vocative = context.getString(R.string.send_sms_mixing_field_vocative_female_older).toLowerCase();
                }
            } else {
                vocative = context.getString(R.string.send_sms_mixing_field_vocative_younger).toLowerCase();
            }

        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return vocative;
    }

    /***
     * đóng bàn phím
     *
     * @param mContext
     * @param editText
     */
    public static void hideKeyBoard(Context mContext, View editText) {
        // A null view is ignored; the view only supplies the window token, and flag 0 hides the
        // keyboard however it was opened.
        if (editText != null) {
            try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    }

    /***
     * Đóng bàn phím không xoá nội dung
     *
     * @param mContext
     * @param editText
     */
    public static void hideKeyBoardWithoutCleanText(Context mContext, EditText editText) {
        // Same steps as hideKeyBoard(Context, View) for an EditText; neither method touches the
        // field's text.
        if (editText != null) {
            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }

    /**
     * kiem tra xem ứng dụng đang mở hay không
     *
     * @param mContext
     * @param appName
     * @return
     */
    public static boolean isAppRunning(Context mContext, final String appName) {
        try {
            // Compares appName with process names, which usually equal package names; on Android
            // 5.0 and later the list holds only the calling app's own processes, so other apps are
            // not found there.
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                    if (process.processName.equals(appName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    /**
     * kiem tra quyen truy cap tat ca danh ban
     *
     * @return
     */
    public static boolean isHaveContactPermission() {
        try {
            // A missing cache entry counts as granted; otherwise access is granted only when the
            // stored value equals Constants.CONTACT_PERMISSION. The cache is read twice for the
            // two tests.
            if (MISACache.getInstance().getString("KEY_CONTACT_PERMISION") == null
                    || MISACache.getInstance().getString("KEY_CONTACT_PERMISION").equals(Constants.CONTACT_PERMISSION)) {
                return true;
            } else
                return false;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return false;
        }
    }

    /**
     * kiem tra quyen truy cap tat ca danh ban
     *
     * @return true: co the xem danh ban, false: khong the xem danh ban
     */
    public static boolean isHaveContactPermissionWithToast(Activity mContext, String employeeId) {
        try {
            // Adds a third passing case: the employee being viewed is the signed-in user, compared
            // ignoring case with the cached UserID. A null employeeId reached on that test throws
            // NullPointerException, which is caught, so false is returned without a toast.
            if (MISACache.getInstance().getString("KEY_CONTACT_PERMISION") == null
                    || MISACache.getInstance().getString("KEY_CONTACT_PERMISION").equals(Constants.CONTACT_PERMISSION)
                    || employeeId.equalsIgnoreCase(MISACache.getInstance().getString("UserID", ""))) {
                return true;
            } else {
                showToastError(mContext, mContext.getString(R.string.string_no_permission));
                return false;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return false;
        }
    }

    /**
     * kiem tra quyen da duoc cap chua
     *
     * @param permissionName
     * @return
     */
    public static boolean isHavePermission(Context mContext, @NonNull String permissionName) {
        try {
            // Thin wrapper around the runtime check; an exception during the check counts as not
            // granted.
            if (ContextCompat.checkSelfPermission(mContext, permissionName)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return false;
        }
    }

    /**
     * kiem tra xem co can hien hop thoai hay khong
     *
     * @param permission
     * @return
     */
    public static boolean isShouldShowCustomDialogPermission
    (Activity mContext, @NonNull String permission) {
        try {
            // True when the user has denied the permission before without choosing not to be asked
            // again; false before the first request and after a permanent denial, which lets
            // callers decide whether to show an explanation dialog.
            return ActivityCompat.shouldShowRequestPermissionRationale(mContext, permission);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    /**
     * Thay the ky tu unicode co dau bang ky tu khong dau
     *
     * @param str
     * @return
     */
    public static String replaceUnicode(String str) {
        // Runs the seven precompiled patterns in turn, each replacing one lower-case accented
        // class with its base letter; e.g. "Đường điện" becomes "Đuong dien", because upper-case Đ
        // is in no class. Null input returns null.
        String kq = null;
        if (str != null) {
            //remove accented a
            String noAccentedA = a.matcher(str).replaceAll("a");
            //removed stroked D
            String noSpecialD = d.matcher(noAccentedA).replaceAll("d");

            String noAccentedE = e.matcher(noSpecialD).replaceAll("e");
            String noAccentedU = u.matcher(noAccentedE).replaceAll("u");
            String noAccentedO = o.matcher(noAccentedU).replaceAll("o");
            String noAccentedI = i.matcher(noAccentedO).replaceAll("i");
            String noAccentedY = y.matcher(noAccentedI).replaceAll("y");
            kq = noAccentedY;
        }
        return kq;
    }

    /**
     * tu dong yeu cau cap quyen truy cap
     *
     * @param permission
     */
    public static void requestPermission(Activity mContext, String[] permission, int requestId) {
        try {

            // The outcome arrives in the Activity's permission-result callback under requestId; an
            // exception from the call is passed to handleException instead of propagating.
            ActivityCompat.requestPermissions(mContext, permission, requestId);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * gui mail du lieu kiem tra loi
     *
     * @param mContext
     * @param data
     */
    private void sendMailData(Context mContext, String data) {
        // Instance method, so it needs a ContextCommon object; ACTION_SENDTO with a mailto URI
        // limits the chooser to apps that handle email.
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + "support@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Dữ liệu kiểm tra lỗi của công ty Example");
            intent.putExtra(Intent.EXTRA_TEXT, data);
            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.string_share_email)));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * gui mail log tong quan
     *
     * @param mContext
     * @param eLog
     */
    public static void sendMailLogData(Context mContext, Exception eLog) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + "support@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Dữ liệu kiểm tra lỗi tổng quan");
            // The body is the exception message followed by one stack frame per line, so the
            // recipient sees the call chain in order from the throwing frame outward.
            StringBuilder body = new StringBuilder();
            body.append("Error: \n" + eLog.getMessage());
            body.append("\n\n");
            for (StackTraceElement element : eLog.getStackTrace()) {
                body.append("\n");
                body.append(element.toString());
            }
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.string_share_email)));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    // send sms
    public static void sendMsg(Context mContext, String phoneNo, String msg) {
        try {
            // Opens a messaging app prefilled through the "address" and "sms_body" extras and the
            // vnd.android-dir/mms-sms type; the user still has to send the message.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("address", phoneNo);
            smsIntent.putExtra("sms_body", msg);
            smsIntent.setType("vnd.android-dir/mms-sms");
            mContext.startActivity(smsIntent);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * hien thi noi dung voi dinh dang html
     *
     * @param mTextView
     * @param noiDung
     * @param autoLinkMask
     */
    public static void setContentHypeLink(TextView mTextView, String noiDung, int autoLinkMask) {
        // Text is parsed as HTML, so tags such as <b> and anchors render; the auto-link mask also
        // turns matching plain text into links, and LinkMovementMethod makes links respond to
        // taps.
        mTextView.setLinksClickable(true);
        mTextView.setAutoLinkMask(autoLinkMask);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(Html.fromHtml(noiDung));
    }

    public static void settingAccount(EmployeeEntity employeeEntity) {
        try {
            // Names are first copied unchanged, so they are set even when no sync setting is
            // cached or parsing fails later in the try block.
            FullName = employeeEntity.FullName;
            LastName = employeeEntity.LastName;
            FirstName = employeeEntity.FirstName;
            String valueSetting = MISACache.getInstance().getString(Constants.SETTING_SYNC_CONTACT);
            if (valueSetting != null) {
                // getGson(String) yields a List with erased element type; Gson stores JSON true
                // and false as Boolean, so get(0) unboxes. An empty stored list makes get(0) throw
                // IndexOutOfBoundsException, which is caught, leaving the unchanged names.
                syncAccount = getGson(valueSetting);
                if (syncAccount.get(0)) {
                    FullName = stripAcents(employeeEntity.FullName);
                    FirstName = stripAcents(employeeEntity.FirstName);
                    LastName   = stripAcents(employeeEntity.LastName);
                } else {
                    FullName = employeeEntity.FullName;
                    FirstName = employeeEntity.FirstName;
                    LastName   = employeeEntity.LastName;
                }
                // FirstName and LastName are swapped after the optional accent stripping; e.g.
                // FirstName "X" and LastName "Y" end as FirstName "Y" and LastName "X".
                String nameChange = FirstName;
                FirstName = LastName;
                LastName = nameChange;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    public static List<StringBooleanItem> settingSeparatorDefault() {
        // Six separators, all enabled; splitMobilePhone falls back to this list when no custom
        // separator setting is cached.
        List<StringBooleanItem> lsCodeString = new ArrayList<StringBooleanItem>();
        lsCodeString.add(new StringBooleanItem("/", true));
        lsCodeString.add(new StringBooleanItem("|", true));
        lsCodeString.add(new StringBooleanItem(";", true));
        lsCodeString.add(new StringBooleanItem(",", true));
        lsCodeString.add(new StringBooleanItem("-", true));
        lsCodeString.add(new StringBooleanItem("_", true));
        return lsCodeString;
    }

    /**
     * show bàn phím
     *
     * @param mContext
     * @param editText
     */
    public static void showKeyBoard(Context mContext, EditText editText) {
        try {
            // set focus cho view
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && editText != null && !editText.isCursorVisible()) {
                int position = 0;
                if (editText.getText() == null) {
                    position = 0;
                } else {
                    position = editText.getText().toString().length();
                }
                editText.setSelection(position);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // toggleSoftInput with SHOW_FORCED opens the keyboard if it is hidden and closes
                // it if it is already showing.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                editText.requestFocus();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * show toast thong bao
     *
     * @param mContext
     * @param message
     */

    public static void showMessage(Activity mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * hien thi toast data request sai
     *
     * @param mContext
     * @param message
     */
    public static void showToastError(Activity mContext, String message) {
        try {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            // Placed 100 px above the bottom edge of the screen.
            toast.setGravity(Gravity.BOTTOM, 0, 100);
            toast.show();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

    public static void showToastInTop(Activity mContext, String message) {
        try {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            // Placed 200 px below the top edge of the screen.
            toast.setGravity(Gravity.TOP, 0, 200);
            toast.show();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

    /**
     * tach chuoi dua vao dau phan cach da chon
     *
     * @param phoneNumber
     * @return
     */
    public static List<String> split(String phoneNumber, String separator) {
        // The separator is quoted, so "|" or "." split literally rather than as regex;
        // String.split drops trailing empty pieces, e.g. "0901/0902/" gives two items.
        // Arrays.asList returns a fixed-size list that cannot grow.
        return Arrays.asList(phoneNumber.split(Pattern.quote(separator)));
    }

    /**
     * tach chuoi tu so dien thoai; trong danh sach cuoc goi
     *
     * @param mobilePhone
     * @return
     */
    public static List<String> splitMobilePhone(String mobilePhone) {
        // Null input returns null without touching lsMobileNumber; otherwise that field is reset
        // to a new list, and input that is only whitespace returns it empty.
        if (mobilePhone == null)
            return null;
        lsMobileNumber = new ArrayList<>();
        String mPhone = mobilePhone.replaceAll("\\s+", "");

        try {
            if (!Util_String.isNullOrEmpty(mPhone)) {
                // The cached value is a JSON array; getGson(String) yields LinkedTreeMap elements,
                // which getListFromBase turns into StringBooleanItem objects.
                String valueSetting = MISACache.getInstance().getString("CURRENT_SETTING_SEPARATOR");
                if (valueSetting == null) {
                    lsSeparator = settingSeparatorDefault();
                } else {
                    lsSeparator = getGson(valueSetting);
                    lsSeparator = getListFromBase(lsSeparator, StringBooleanItem.class);
                }
                List<String> lsCheck = new ArrayList<>();
                for (StringBooleanItem item : lsSeparator) {
                    if (item.isCheck()) {
                        lsCheck.add(item.getValueFirst());
                    }
                }
                // Each enabled separator found replaces the previous result, so when several
                // appear only the last in list order counts; e.g. "0901/0902;0903" with the
                // defaults splits on ";" into "0901/0902" and "0903". Presence is tested on the
                // original text, splitting on the whitespace-free text.
                if (lsCheck.size() > 0) {
                    for (String separator : lsCheck) {
                        if (mobilePhone.contains(separator)) {
                            lsMobileNumber = ContextCommon.split(mPhone, separator);
                        }
                    }
                }

                // With no split result, text without letters becomes a single entry holding the
                // original input, spaces included, and text with letters returns null. Input made
                // only of separators splits into an empty fixed-size list, so the add throws
                // UnsupportedOperationException, caught, and that empty list is returned.
                if (lsMobileNumber.size() == 0) {
                    if (!ContextCommon.containsChar(mPhone)) {
                        lsMobileNumber.add(mobilePhone);
                    } else {
                        lsMobileNumber = null;
                    }
                }

            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return lsMobileNumber;
    }

    /**
     * gỡ bỏ dấu
     *
     * @param s
     * @return
     */
    public static String stripAcents(String s) {
        if (s == null) return null;
        try {
            // NFD decomposition splits letters such as "ế" into a base letter and combining marks,
            // which the pattern removes; đ and Đ have no decomposition, so they are mapped
            // separately. Unlike replaceUnicode this covers capitals: "Đường" becomes "Duong".
            String str = Normalizer.normalize(s, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(str).replaceAll("").replaceAll("Đ", "D").replaceAll("đ", "d");
        } catch (Exception e) {
            MISACommon.handleException(e);
            return null;
        }
    }

    // function update contact
    public static void updateContact(String name, String PhoneMobile, Activity mContext)
            throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
        // The first argument is bound to CONTACT_ID, so it must hold a contact id; the single
        // update writes NUMBER into that contact's phone rows of TYPE_WORK. Provider failures
        // reach the caller as the declared exceptions.
        String[] args = new String[] { name, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK) };
        cpo.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND "
                                + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                + "' AND " + ContactsContract.CommonDataKinds.Phone.TYPE + "=?", args)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, PhoneMobile).build());
        mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, cpo);
    }

    /**
     * Convert Bitmap to String
     *
     * @param bitmap
     * @return
     */

    public String BitMapToString(Bitmap bitmap){
        // PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT inserts
        // line breaks into the encoded text.
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
    /**
     * Convert Base64 String into Bitmap
     **/
    public Bitmap StringToBitMap(String encodedString) {
        try {
            // Invalid Base64 throws IllegalArgumentException and yields null; valid Base64 that is
            // not an image also yields null, because decodeByteArray returns null for it.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch(Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static void hideKeyBoard(Context mContext) {
        try {
            // Uses whichever view has focus in the Activity; with no focused view nothing is
            // hidden. A non-Activity context fails the cast, which is handled.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = ((Activity) mContext).getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    public static <I> List<I> getGson(String json) {
        Type type = new TypeToken<List<I>>() {
        }.getType();
        Gson g = new Gson();
        return g.fromJson(json, type);
    }

    public static void showKeyBoard(Context mContext) {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Toggles rather than shows, so calling it while the keyboard is open closes it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /*
     * Hàm cập nhật danh bạ
     */
    public static void updateContact(String displayName, Activity myContext, String PhoneMobile, String PhoneHomeType, String PhoneHomeLabel
            , List<String> PhoneMobiles, String PhoneOffice, String email, String address, Bitmap bitmap) {
        // Builds one update per non-null argument and applies them all in one batch, so a null
        // argument leaves that field untouched. displayName is bound as the CONTACT_ID in every
        // selection.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String[] args = new String[] { displayName,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};

        if (PhoneMobile != null) {
            // On phone rows data3 is the LABEL column and data2 the TYPE column, so this sets the
            // custom label and type of the matched rows.
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"=? AND " +
                                    ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='vnd.android.cursor.item/phone_v2'" + " AND " +
                                    ContactsContract.CommonDataKinds.Phone.TYPE + "=?"
                            ,args)
                    .withValue("data3", PhoneHomeLabel)
                    .withValue("data2", PhoneHomeType)
                    .build());
        }

        // 2. Update Numbers
        if (PhoneMobiles != null) {
            // One update per number in the list, each writing data1, the number, and type 2, which
            // is Phone.TYPE_MOBILE; all use the same selection.
            for (String phoneNumberMobile : PhoneMobiles) {
                ops.add(
                        ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"=? AND " +
                                        ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='vnd.android.cursor.item/phone_v2'" + " AND " +
                                        ContactsContract.CommonDataKinds.Phone.TYPE + "=?", args
                                )
                                .withValue("data1", phoneNumberMobile)
                                .withValue("data2", Integer.valueOf(2))
                                .build()
                );
            }
        }

        if (PhoneOffice != null) {
            ops.add(
                    ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"=? AND " +
                                    ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='vnd.android.cursor.item/phone_v2'" + " AND " +
                                    ContactsContract.CommonDataKinds.Phone.TYPE + "=?", args
                            )
                            .withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE ,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, PhoneOffice)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                            .build()
            );
        }


        // 3. Update Emails
        if (email != null) {
            ops.add(
                    ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"=? AND " +
                                    ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='vnd.android.cursor.item/phone_v2'" + " AND " +
                                    ContactsContract.CommonDataKinds.Phone.TYPE + "=?", args
                            )
                            .withValue("mimetype" ,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue("data1", email)
                            .withValue("data2", 2)
                            .build()
            );
        }


        // 4. Update Photo
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The photo is compressed to JPEG at quality 100 and its bytes are written to the
            // PHOTO column.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            ops.add(
                    ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"=? AND " +
                                    ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='vnd.android.cursor.item/phone_v2'" + " AND " +
                                    ContactsContract.CommonDataKinds.Phone.TYPE + "=?", args
                            )
                            .withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, baos.toByteArray())
                            .build()
            );
        }
        // Any failure is shown to the user as a short toast carrying the exception message instead
        // of propagating, so callers cannot tell whether the batch succeeded.
        try {
            myContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);            // Apply Operations
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(myContext, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static int decrementIfPositive(int x){
        // Stays at zero once there; e.g. 3 gives 2, 1 gives 0, 0 gives 0, and negative values are
        // returned unchanged.
        if (x > 0) --x;
        return (x);
    }
}
