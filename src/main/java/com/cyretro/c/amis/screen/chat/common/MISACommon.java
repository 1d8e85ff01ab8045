/*
 * Static helpers for the chat screens: day comparison and day boundaries, spacing conversion for
 * HTML display, Base64 and MD5 string encoding, splitting phone numbers, resolving sticker links,
 * and small view and system actions. Many public methods wrap their work in a try block that
 * passes failures to handleException and then return a fallback such as an empty string, empty
 * list or false. The date helpers build on removeTimeForcalendar, which getStartOfDate and
 * getEndOfDate call and compareDate reaches through getStartOfDate. The static MD5 digester is
 * created once when the class loads and reused by every encryptMD5 call. splitMobilePhone reads
 * its separator setting from the MISACache singleton, and getFullLinkSticker reads the sticker
 * categories held by the application class.
 */
package com.cyretro.c.amis.screen.chat.common;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.screen.chat.customview.ProgressHUD;
import com.cyretro.c.amis.screen.chat.entity.StickerCategoryEntity;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.chat.util.Util_String;
import com.cyretro.c.amis.services.ServiceRetrofit;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;

public class MISACommon {
    // region define constant
    public static final int TIME_DELAY_2000 = 2000;
    public static final int TIME_DELAY_1000 = 1000;
    public static final int TIME_DELAY_500 = 500;
    public static final int TIME_DELAY_250 = 250;
    public static final int TIME_DELAY_150 = 150;

    private static String user;
    private static String pass;
    private static String userAmis;

    private static String link;
    private static String refreshToken;
    /**
     * Uppercase hex digits indexed by a nibble value from 0 to 15; appendHex reads two characters
     * from it for each byte.
     */
    private static final String HEX = "0123456789ABCDEF";
    // endregion
    // region define field
    private static MessageDigest digester;

    // endregion
    static {
        // The digest instance is built once when the class loads. If the platform lacks MD5, the
        // stack trace is printed and digester stays null.
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    // region methods public
    public static void actionSendSms(String body, String phoneNumber, Activity context) {
        // Opens the messaging app with a draft addressed through an smsto: URI. The body goes in
        // the sms_body extra, and exit_on_sent asks the app to return after sending. If no
        // activity handles the intent, startActivity throws and the error is only logged.
        try {
            Uri uri = Uri.parse("smsto:" + phoneNumber);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", body);
            it.putExtra("exit_on_sent", true);
            context.startActivity(it);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * The & 0x0f masks away sign extension, so byte -1 (0xFF) gives "FF" rather than a negative
     * index. The high nibble is written first.
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f));
        sb.append(HEX.charAt(b & 0x0f));
    }

    public static void cancelAlarmOpenApp(Context context) {
        // cancelAll removes every job this app has scheduled with JobScheduler, not just one.
        // Below API 21 nothing happens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancelAll();
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Returns true when strSrc contains none of the given separators and false as soon as one is
     * found; an empty list gives true. splitMobilePhone uses it to decide whether to keep the
     * unsplit input whole.
     */
    private static boolean checkIsSeparator(List<String> lstSetting, String strSrc) {
        try {
            for (String itemS : lstSetting) {
                if (strSrc.contains(itemS)) {
                    return false;
                }
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return true;
    }

    /**
     * A missing active network and a network that is not connected both give false.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Compares only calendar days, because both dates are cut to midnight first. Returns 1 when
     * startDateBO's day is after endDateDO's, -1 when it is before, and 0 when they match. A null
     * date counts as earlier than any non-null one, and two nulls are equal. For example, 23:00 on
     * one day against 01:00 on the next gives -1, though they are two hours apart.
     */
    public static int compareDate(Date startDateBO, Date endDateDO) {
        if ((endDateDO == null) && (startDateBO == null)) {
            return 0;
        } else if (startDateBO == null) {
            return -1;
        } else if (endDateDO == null) {
            return 1;
        } else {
            Calendar endTime = Calendar.getInstance();
            Calendar startTime = Calendar.getInstance();
            // endTime holds startDateBO and startTime holds endDateDO, so a positive difference
            // means the first argument is the later day.
            endTime.setTime(getStartOfDate(startDateBO));
            startTime.setTime(getStartOfDate(endDateDO));
            long result = endTime.getTimeInMillis() - startTime.getTimeInMillis();
            if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            }
        }
        return 0;
    }

    public static String convertSpaceForHtml(String stringHtml) {
        try {
            // Newlines are hidden as <br> first because \s also matches a newline, and the
            // space-run passes below would otherwise turn line breaks into &nbsp;. They are turned
            // back into newlines once those passes are done. A null input throws inside the try
            // and is returned as null.
            stringHtml = stringHtml.replaceAll("\n", "<br>");
            // A single leading or trailing space becomes &nbsp; so that HTML whitespace collapsing
            // does not drop it at the edge of the text.
            if (stringHtml.startsWith(" ")) {
                stringHtml = "&nbsp;" + stringHtml.substring(1, stringHtml.length());
            }
            if (stringHtml.endsWith(" ")) {
                stringHtml = stringHtml.substring(0, stringHtml.length() - 1) + "&nbsp;";
            }
            // Runs of four spaces are replaced before runs of three and two so the longest run is
            // handled whole. Four spaces become " &nbsp; &nbsp;", keeping one real space so the
            // browser can still wrap the line.
            stringHtml = stringHtml.replaceAll("\\s\\s\\s\\s", " &nbsp; &nbsp;");
            stringHtml = stringHtml.replaceAll("\\s\\s\\s", " &nbsp; ");
            stringHtml = stringHtml.replaceAll("\\s\\s", " &nbsp;");
            // This restores the newlines hidden earlier, and any literal <br> already in the input
            // also becomes a newline. Closing div tags then become newlines and opening ones are
            // dropped, so "<div>a</div>" ends as "a" followed by a newline.
            stringHtml = stringHtml.replaceAll("<br>", "\n");
            stringHtml = stringHtml.replaceAll("</div>", "\n");
            stringHtml = stringHtml.replaceAll("<div>", "");
        } catch (Exception ex) {
            handleException(ex);
        }
        return stringHtml;
    }

    /**
     * Builds a rectangle filled with colorBorder and rounded by cornerRadius. No stroke is set, so
     * the color fills the whole shape. Returns null only if construction throws.
     */
    public static GradientDrawable createBorderBackground(int colorBorder, float cornerRadius) {
        GradientDrawable border = null;
        try {
            border = new GradientDrawable();
            border.setShape(GradientDrawable.RECTANGLE);
            border.setColor(colorBorder);
            border.setCornerRadius(cornerRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return border;
    }

    public static ProgressHUD createProgressDialog(Activity context) {
        // Builds a ProgressHUD with an empty message and fixed flag values.
        return new ProgressHUD(context, "", true, false, null);
    }

    /**
     * Decodes Base64 and reads the bytes as UTF-8, with no key involved. For example, "aGk=" gives
     * "hi". Null, empty or blank input, and malformed Base64, return "".
     */
    public static String decrypt(String strBase64Hash) {
        String result = "";
        try {
            if (!isNullOrEmpty(strBase64Hash)) {
                byte[] data = Base64.decode(strBase64Hash, Base64.DEFAULT);
                result = new String(data, "UTF-8");
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return result;
    }

    /**
     * Blocks repeat taps for 300 ms by making the view unclickable right away. The posted runnable
     * only runs after the delay, when it restores clickability. Listeners stay attached
     * throughout.
     */
    public static void disableView(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 300);
        view.setClickable(false);
    }

    /**
     * Reverse of decrypt(String): the UTF-8 bytes are encoded with Base64.DEFAULT, which ends the
     * output with a line break, so "hi" gives "aGk=" plus a newline. Blank input returns "".
     */
    public static String encrypt(String strBase64) {
        String result = "";
        try {
            if (!isNullOrEmpty(strBase64)) {
                result = Base64.encodeToString(strBase64.getBytes("UTF-8"), Base64.DEFAULT);
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return result;
    }

    /**
     * Returns the MD5 digest of the string's bytes, taken in the platform default charset, as 32
     * lowercase hex characters. Null or empty input throws IllegalArgumentException. digest()
     * resets the shared digester, so each call starts fresh. Bytes below 0x10 get a leading zero,
     * so 0x0a becomes "0a" and every byte stays two characters wide.
     */
    public static String encryptMD5(String valueMD5) {
        if (valueMD5 == null || valueMD5.length() == 0) {
            throw new IllegalArgumentException();
        }
        digester.update(valueMD5.getBytes());
        byte[] bytes = digester.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xff) < 0x10) {
                hexString.append("0" + Integer.toHexString((0xFF & bytes[i])));
            } else {
                hexString.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return hexString.toString();
    }

    /**
     * Parses the text as a float and drops the ".0" from whole values: "2.0" gives "2" and "1.5"
     * gives "1.5". Null or unparsable input is logged and returns "".
     */
    public static String formatAbsentDate(String strAbsentDate) {
        String strResult;
        try {
            float numD = Float.parseFloat(strAbsentDate);

            long numL = (long) numD;
            if (numD == numL) {
                strResult = String.format("%d", numL);
            } else {
                strResult = String.format("%s", String.valueOf(numD));
            }
        } catch (Exception e) {
            handleException(e);
            strResult = "";
        }
        return strResult;
    }

    /**
     * Only the exact string "1" maps to true. "0", "true", null and anything else give false.
     */
    public static boolean getBooleanFromString(String strNumberBoolen) {
        try {
            if ("1".equalsIgnoreCase(strNumberBoolen)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            handleException(e);
        }
        return false;
    }

    /**
     * Returns midnight at the start of the next day, not the last moment of this one: 10:30 on day
     * 5 becomes 00:00 on day 6. A null date returns null. The default time zone of
     * Calendar.getInstance is used.
     */
    public static Date getEndOfDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        removeTimeForcalendar(c);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    // region method handle image link
    public static String getFullLinkSticker(String firstFolder, String secondFolder) {
        // When both parts are given, this starts as a remote sticker URL whose host depends on
        // whether the service base URL contains a marker. Later steps may replace it. The method
        // returns "" if it finds neither a URL nor a local file.
        String customFolder = "";
        if (StringUtils.isNotEmpty(secondFolder) && StringUtils.isNotEmpty(firstFolder)) {
            customFolder = ServiceRetrofit.INSTANCE.getBaseUrl().contains("misajsc")
                    ? "https://sticker-one.cdn.example/apps/messenger/assets/sticker/img/" + firstFolder + "/" + secondFolder
                    : "https://sticker-two.cdn.example/apps/messenger/assets/sticker/img/" + firstFolder + "/" + secondFolder;
        }
        try {
            // Find the category of a sticker given without its folder
            if (StringUtils.isNotEmpty(secondFolder) && StringUtils.isEmpty(firstFolder)) {
                if (AMISApplication.Companion.getListMisaSticker() != null && !AMISApplication.Companion.getListMisaSticker().isEmpty()) {
                    for (StickerCategoryEntity sticker : AMISApplication.Companion.getListMisaSticker()) {
                        for (String element : sticker.getListSticker()) {
                            // Names with an extension are compared after .gif, .png, .jpeg or .jpg
                            // is stripped, so "smile.png" matches "SMILE". Names without a dot are
                            // compared directly, ignoring case. This step only fills firstFolder
                            // and builds no URL itself.
                            if (element.contains(".")) {
                                if (element.replaceAll("\\.gif", "").replaceAll("\\.png", "").replaceAll("\\.jpeg", "").replaceAll("\\.jpg", "").equalsIgnoreCase(secondFolder)) {
                                    firstFolder = sticker.getName();
                                    break;
                                }
                            } else {
                                if (secondFolder.equalsIgnoreCase(element)) {
                                    firstFolder = sticker.getName();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Resolve a sticker name without extension to its file name
            if (!secondFolder.contains(".")) {
                // Only the category named firstFolder is searched, and the outer break stops after
                // it. A file matches on the text before its first dot, so "smile" finds
                // "smile.gif". secondFolder then takes the full file name, which the local lookup
                // below uses. A null secondFolder throws at the contains call, and the method
                // returns what it has built so far.
                if (AMISApplication.Companion.getListMisaSticker() != null && !AMISApplication.Companion.getListMisaSticker().isEmpty()) {
                    for (StickerCategoryEntity sticker : AMISApplication.Companion.getListMisaSticker()) {
                        if (sticker.getName().equalsIgnoreCase(firstFolder)) {
                            for (String element : sticker.getListSticker()) {
                                if (element.split("\\.")[0].equalsIgnoreCase(secondFolder)) {
                                    customFolder = ServiceRetrofit.INSTANCE.getBaseUrl().contains("misajsc")
                                            ? "https://sticker-one.cdn.example/apps/messenger/assets/sticker/img/" + firstFolder + "/" + element
                                            : "https://sticker-two.cdn.example/apps/messenger/assets/sticker/img/" + firstFolder + "/" + element;
                                    secondFolder = element;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // Prefer a locally downloaded copy of the sticker
            if (ContextCommon.isHavePermission(AMISApplication.mInstance, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // With read permission, a copy under the sticker folder at the external storage
                // root wins over any URL. The folder, the category subfolder and the file are
                // checked in turn, and if all exist the file's absolute path is returned.
                // Otherwise the URL result stands.
                File folderSticker = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker");
                if (folderSticker.exists()) {
                    folderSticker = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker/" + firstFolder);
                    if (folderSticker.exists()) {
                        File imageSticker = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker/" + firstFolder + "/" + secondFolder);
                        if (imageSticker.exists()) {
                            customFolder = imageSticker.getAbsolutePath();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return customFolder;
    }

    /**
     * Joins the service base URL and fixed query parameters, with fileName placed as given in the
     * fileName parameter.
     */
    public static String getLinkImagePreview(String fileName) {
        return ServiceRetrofit.INSTANCE.getBaseUrl() + "/APIS/MessengerAPI/api/Image?storageType=121&fileName=" + fileName + "&path=&isScale=true&height=-1&width=-1&imageType=&temp=false&preview=false";
    }
    // endregion

    public static String getRecognitionError(int error) {
        String message = "";
        try {
            // Maps SpeechRecognizer error codes to fixed English messages. Any code not listed
            // falls to the default message.
            switch (error) {
                case SpeechRecognizer.ERROR_AUDIO:
                    message = "Audio recording error";
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    message = "Client side error";
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    message = "Insufficient permission error";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    message = "Network error";
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    message = "Network timeout error";
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    message = "No match error";
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    message = "Recognizer busy error";
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    message = "Server error";
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    message = "Speech timeout error";
                    break;
                default:
                    message = "Unknown, Try again!";
                    break;
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return message;
    }

    /**
     * Cuts the date to 00:00:00.000 of the same day in the default time zone; a null date returns
     * null. compareDate relies on this.
     */
    public static Date getStartOfDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        removeTimeForcalendar(c);
        return c.getTime();
    }

    /**
     * Null, empty or whitespace-only strings become "". Other strings are returned unchanged and
     * untrimmed, so "  a " stays "  a ". The body throws nothing itself, despite the throws
     * clause.
     */
    public static String getStringData(String strValue) throws Exception {
        if (isNullOrEmpty(strValue)) {
            return "";
        }
        return strValue;
    }

    /**
     * Prints the stack trace and logs the message under the tag "Error". Helpers call this from
     * their own catch blocks, and the inner catch keeps a failure during logging from reaching
     * them.
     */
    public static void handleException(Exception ex) {
        try {
            ex.printStackTrace();
            Log.e("Error", ex.getMessage());
        } catch (Exception e) {
            Log.e("Error Exception", e.getMessage());
        }
    }

    /**
     * Whitespace-only input counts as empty, so " \t" gives true.
     */
    public static boolean isNullOrEmpty(String input) {
        return input == null || input.trim().isEmpty();
    }

    /**
     * True whenever ContextCommon reports a non-blank version value.
     */
    public static boolean isVersionAmis2() {
        return !isNullOrEmpty(ContextCommon.getAMISVersion());
    }

    /**
     * Changes the given calendar in place: hour, minute, second and millisecond are zeroed, and
     * the date and time zone are kept.
     */
    public static void removeTimeForcalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Fallback used by splitMobilePhone when no setting is cached: six separator characters, all
     * enabled.
     */
    private static List<StringBooleanItem> settingSeparatorDefault() {
        List<StringBooleanItem> listDefault = new ArrayList<>();
        try {
            listDefault.add(new StringBooleanItem("/", true));
            listDefault.add(new StringBooleanItem("|", true));
            listDefault.add(new StringBooleanItem(";", true));
            listDefault.add(new StringBooleanItem(",", true));
            listDefault.add(new StringBooleanItem("-", true));
            listDefault.add(new StringBooleanItem("_", true));
        } catch (Exception ex) {
            handleException(ex);
        }
        return listDefault;
    }

    /**
     * Focuses the field and sends a synthetic touch down and up at point (0,0), so the view reacts
     * as if it were tapped. The cursor then moves to the end of the text.
     */
    public static void showKeyboardWithEditText(EditText editText) {
        try {
            editText.requestFocus();
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            editText.setSelection(editText.length());
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Splits a string of phone numbers on the enabled separators and normalizes each piece. The
     * separators come from the JSON stored under CURRENT_SETTING_SEPARATOR in MISACache, or from
     * settingSeparatorDefault when nothing is stored. Null or blank input returns an empty list.
     */
    public static List<String> splitMobilePhone(String input) {
        List<String> listValues = new ArrayList<>();

        try {
            List<String> listResult;
            listResult = new ArrayList<>();
            if (!Util_String.isNullOrEmpty(input)) {
                List<StringBooleanItem> listTemp;
                String settingSeparatorValue = MISACache.getInstance().getString("CURRENT_SETTING_SEPARATOR");
                if (settingSeparatorValue == null) {
                    listTemp = settingSeparatorDefault();
                } else {
                    listTemp = ContextCommon.getListFromBase(ContextCommon.getGson(settingSeparatorValue),
                            StringBooleanItem.class);
                }
                List<String> listItemSetting = new ArrayList<>();
                for (StringBooleanItem itemS : listTemp) {
                    if (itemS.isCheck()) {
                        listItemSetting.add(itemS.getValueFirst());
                    }
                }
                // The first separator found in the input splits the whole input. Each later
                // separator splits only the pieces that contain it, so "a/b;c" is split first on
                // "/" and then on ";".
                for (String itemSetting : listItemSetting) {
                    if (input.contains(itemSetting)) {
                        if (listValues.isEmpty()) {
                            listValues = ContextCommon.split(input, itemSetting);
                        } else {
                            List<String> listSplit = new ArrayList<>();
                            for (String value : listValues) {
                                if (value.contains(itemSetting)) {
                                    listSplit.addAll(ContextCommon.split(value, itemSetting));
                                } else {
                                    listSplit.add(value);
                                }
                            }
                            listValues = listSplit;
                        }
                    }
                }
                // If the input holds no enabled separator, nothing was split above. The input is
                // then kept as one entry, unless ContextCommon.containsChar returns true for it.
                if (checkIsSeparator(listItemSetting, input) && !ContextCommon.containsChar(input)) {
                    listValues.add(input);
                }
                // CollectionUtils.transform replaces the entries in place. Each entry loses its
                // dots and gains a "+" if it starts with 84, so "84.901.234" becomes "84901234"
                // and then "+84901234", while "0901.234" becomes "0901234".
                CollectionUtils.transform(listValues, new Transformer<String, String>() {
                    @Override
                    public String transform(String strPhoneInList) {
                        String strPhoneNumber = strPhoneInList.replaceAll("\\.", "");

                        if (strPhoneNumber.startsWith("84")) {
                            strPhoneNumber = "+" + strPhoneNumber;
                        }
                        return strPhoneNumber;
                    }
                });
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return listValues;
    }

    /**
     * Parses hex text two characters at a time into bytes, so "0AFF" gives {0x0A, -1}. A trailing
     * odd character is ignored.
     */
    private static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Reverse of toByte: each byte goes through appendHex and comes out as uppercase digits. A
     * null array gives "".
     */
    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * One-shot AES decryption with raw as the key bytes, using the provider's default mode and
     * padding for the name "AES". raw must be 16, 24 or 32 bytes long, or init throws.
     */
    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }
    // endregion

    // region methods private
    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        // Mirror of decrypt(byte[], byte[]), with the same key handling and transformation but in
        // encrypt mode.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }
    // endregion


    public static void showKeyboardWithEditText(EditText editText, int index) {
        // Works like the one-argument version but puts the cursor at index. An index outside the
        // text makes setSelection throw, and the exception is caught and logged.
        try {
            editText.requestFocus();
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            editText.setSelection(index);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Always returns true; it takes no input and reads no setting.
     */
    public static boolean canUseUploadFileNewFeed() {
        return true;
    }
}
