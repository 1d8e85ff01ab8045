package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.content.Intent;

import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.common.MISAConstant;

public class AssistantController {

    public interface IVoiceAction {
        void doAction(int action, String param, String message, int gender);
    }

    public static final int ACTION_CALL = 0;
    public static final int ACTION_MESSAGE = 1;
    public static final int ACTION_VIEW_PROFILE = 2;
    public static final int ACTION_SEARCH = 3;
    public static final int ACTION_CHAT = 4;
    public static final int ACTION_CHANGE_TAB = 5;
    public static final int ACTION_NONE = 6;
    public static final int ACTION_BIRTHDAY_TODAY = 7;
    public static final int ACTION_BIRTHDAY_TOMORROW = 8;

    /**
     * PHAN BIET NAM NU
     */
    public static final int MALE = 0;
    public static final int FEMALE = 1;
    public static final int ALL_GENDER = -1;


    private static int mGenderKey;

    /**
     * lệnh chuyển sang tab tin
     */
    public static final String[] TEXT_NEWS = new String[]{"bảng tin", "bản tin"};

    /**
     * lệnh chuyển sang tab tìm kiếm
     */
    public static final String[] TEXT_SEARCH = new String[]{"tìm", "tìm kiếm"};

    /**
     * lệnh chuyển sang tab danh bạ
     */
    public static final String[] TEXT_CONTACT = new String[]{"danh bạ"};

    /**
     * lệnh chuyển sang tab chat
     */
    public static final String[] TEXT_CHAT = new String[]{"chat", "chat với", "amis chat", "chuyển chat", "chuyển chat với", "chuyển amis chat", "đến chat", "đến chat với", "đến amis chat", "chuyển đến chat", "chuyển đến chat với", "chuyển đến amis chat", "tới chat", "tới chat với", "tới amis chat", "chuyển tới chat", "chuyển tới chat với", "chuyển tới amis chat"};

    /**
     * lệnh chuyển sang tab thông báo
     */
    public static final String[] TEXT_NOTIFY = new String[]{"thông báo"};

    /**
     * lệnh chuyển sang tab còn nữa
     */
    public static final String[] TEXT_MORE = new String[]{"còn nữa"};

    /**
     * lệnh chuyển sang cập nhật hồ sơ
     */
    public static final String[] TEXT_UPDATE_DOC = new String[]{"hồ sơ"};

    /**
     * lệnh chuyển sang phiếu lương
     */
    public static final String[] TEXT_SALARY = new String[]{"phiếu lương"};

    /**
     * lệnh chuyển sang công tác
     */
    public static final String[] TEXT_BUSINESS = new String[]{"công tác"};

    /**
     * lệnh chuyển sang kế toán
     */
    public static final String[] TEXT_SME = new String[]{"kế toán"};

    /**
     * lệnh chuyển sang bán hàng
     */
    public static final String[] TEXT_CRM = new String[]{"bán hàng"};

    /**
     * lệnh chuyển sang công việc
     */
    public static final String[] TEXT_WORK = new String[]{"công việc"};

    /**
     * lệnh chuyển sang sinh nhật
     */
    public static final String[] TEXT_BIRTHDAY = new String[]{"sinh nhật"};

    /**
     * lệnh chuyển sang hôm nay
     */
    public static final String[] TEXT_TODAY = new String[]{"hôm nay"};

    /**
     * lệnh chuyển sang ngày mai
     */
    public static final String[] TEXT_TOMORROW = new String[]{"ngày mai"};

    /**
     * lệnh chuyển sang sáng kiến
     */
    public static final String[] TEXT_IDEA = new String[]{"sáng kiến"};

    /**
     * lệnh chuyển sang tab cài đặt
     */
    public static final String[] TEXT_SETTING = new String[]{"thiết lập"};

    /**
     * lệnh chuyển sang tab nghỉ phép
     */
    public static final String[] TEXT_ABSENT = new String[]{"nghỉ phép"};

    /**
     * lệnh chuyển sang tab phúc lợi
     */
    public static final String[] TEXT_BENEFIT = new String[]{"phúc lợi"};

    /**
     * lệnh chuyển sang tab đào tạo
     */
    public static final String[] TEXT_TRAINING = new String[]{"đào tạo"};

    private static final String[] TEXT_CALL = new String[]{"gọi", "gọi điện", "gọi cho", "gọi điện cho"};

    private static final String[] TEXT_MESSAGE = new String[]{"nhắn tin", "gửi tin nhắn", "nhắn tin cho", "gửi tin nhắn cho"};

    private static final String[] TEXT_NONE = new String[]{"chuyển đến", "chuyển tới", "đến", "tới", "chuyển"};

    private static final String[] TEXT_PRONOUNCEMENT = new String[]{"em", "anh", "ông", "chị", "bà"};

    /**
     * phan tich lenh giong noi va thuc hien hanh dong tuong ung
     */
    public static void doAction(IVoiceAction action, Context context, String message) {
        try {
            // The keyword tables are lowercase and inArray uses case-sensitive contains(), so the
            // message must be lowercased first. A null message throws here and ends in the catch
            // block with no callback.
            message = message.toLowerCase();
            // Branch order is the matching priority. Checks are substring matches, so any message
            // containing "tìm" becomes a search before any later rule is tried.
            if (inArray(TEXT_SEARCH, message)) {
                // Java evaluates arguments left to right, so trim() runs and resets mGenderKey
                // before mGenderKey is read for the last argument. The same holds for the call,
                // message and chat branches. Swapping the argument order would pass the gender
                // from the previous command.
                action.doAction(ACTION_SEARCH, trim(TEXT_SEARCH, message), message, mGenderKey);
            } else if (equalArray(TEXT_CHAT, message)) {
                sendBroadCast(context, 2);
                // Tab changes always report ALL_GENDER (-1), whatever an earlier command left in
                // mGenderKey.
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_NEWS, message)) {
                sendBroadCast(context, 0);
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_CONTACT, message)) {
                sendBroadCast(context, 1);
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_NOTIFY, message)) {
                sendBroadCast(context, 3);
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_MORE, message)) {
                sendBroadCast(context, 4);
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_UPDATE_DOC, message)) {//CẬP NHẬT HỒ SƠ
                // Tab 4 plus a KEY_CHILD_TYPE selects a screen inside that tab.
                sendBroadCast(context, 4, MoreChildType.UPDATE_DOC.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_SALARY, message)) {//PHIẾU LƯƠNG
                sendBroadCast(context, 4, MoreChildType.SALARY.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_BUSINESS, message)) {//CÔNG TÁC
                sendBroadCast(context, 4, MoreChildType.BUSINESS.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_SME, message)) {//KẾ TOÁN
                sendBroadCast(context, 4, MoreChildType.SME.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_CRM, message)) {//BÁN HÀNG
                sendBroadCast(context, 4, MoreChildType.CRM.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_WORK, message)) {//CÔNG VIỆC
                sendBroadCast(context, 4, MoreChildType.WORK.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_BIRTHDAY, message)) {//SINH NHẬT
                // "hôm nay" and "ngày mai" are only looked for after "sinh nhật" matched. A
                // birthday command with neither opens the birthday child screen of tab 4 instead.
                if (inArray(TEXT_TODAY, message)) {//HÔM NAY
                    action.doAction(ACTION_BIRTHDAY_TODAY, trim(TEXT_BIRTHDAY, message), message, -1);
                } else if (inArray(TEXT_TOMORROW, message)) {//NGÀY MAI
                    action.doAction(ACTION_BIRTHDAY_TOMORROW, trim(TEXT_BIRTHDAY, message), message, -1);
                } else {//TẤT CẢ
                    sendBroadCast(context, 4, MoreChildType.BIRTHDAY.getValue());
                    action.doAction(ACTION_CHANGE_TAB, null, message, -1);
                }
            } else if (inArray(TEXT_IDEA, message)) {//SÁNG KIẾN
                sendBroadCast(context, 4, MoreChildType.IDEA.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_SETTING, message)) {//CÀI ĐẶT
                sendBroadCast(context, 4, MoreChildType.SETTING.getValue());
                action.doAction(ACTION_CHANGE_TAB, null, message, -1);
            } else if (inArray(TEXT_CALL, message)) {//gọi điện
                action.doAction(ACTION_CALL, trim(TEXT_CALL, message), message, mGenderKey);
            } else if (inArray(TEXT_MESSAGE, message)) {//Nhắn tin
                action.doAction(ACTION_MESSAGE, trim(TEXT_MESSAGE, message), message, mGenderKey);
            } else if (inArray(TEXT_CHAT, message)) {//Chat
                action.doAction(ACTION_CHAT, trim(TEXT_CHAT, message), message, mGenderKey);
            } else if (inArray(TEXT_NONE, message)) {//CHUYỂN TỚI
                action.doAction(ACTION_NONE, "", message, -1);
            } else {
                //Không xác định
                action.doAction(ACTION_NONE, message, message, -1);
            }


        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Whole-string, case-insensitive match. An empty array returns false.
     */
    private static boolean equalArray(String[] arr, String text) {
        boolean result = false;
        for (int i = 0; i < arr.length; i++) {
            if (text.equalsIgnoreCase(arr[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Substring match: true when target contains any entry. An empty array returns false, and a
     * null target throws.
     */
    public static boolean inArray(String[] array, String target) {
        boolean result = false;
        for (int i = 0; i < array.length; i++) {
            if (target.contains(array[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * lệnh gửi broadcast
     */
    public static void sendBroadCast(Context context, int type) {
        try {
            Intent data = new Intent();
            data.setAction("ACTION_TAB");
            data.putExtra(MISAConstant.KEY_TYPE, type);
            context.sendBroadcast(data);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private static String trim(String[] array, String message) {
        // Removes the span covered by the first occurrence of every matching phrase, from the
        // earliest start to the latest end, so a command and its trailing preposition go together.
        // Example: "gọi cho anh nam" drops "gọi cho", leaving "anh nam".
        int start = -1;
        int end = -1;
        for (int i = array.length - 1; i >= 0; i--) {
            int index = message.indexOf(array[i]);
            if (index >= 0) {
                if (start < 0 || index < start) {
                    start = index;
                }
                end = Math.max(end, index + array[i].length());
            }
        }
        if (start >= 0) {
            message = message.substring(0, start) + message.substring(end);
        }
        message = message.trim();
        //kiem tra ten co xung ho ko
        mGenderKey = ALL_GENDER;
        // The loop does not break, and only index 0 ("em") leaves ALL_GENDER after stripping.
        // Example: "anh nam" sets MALE, then the substring " nam" trims to "nam".
        for (int i = 0; i < TEXT_PRONOUNCEMENT.length; i++) {
            if (message.startsWith(TEXT_PRONOUNCEMENT[i])) {
                if (i == 0) {
                    //em: khong xac dinh gioi tinh
                } else if (i == 1 || i == 2) {
                    //nam
                    mGenderKey = MALE;
                } else {
                    //nu
                    mGenderKey = FEMALE;
                }
                message = message.substring(TEXT_PRONOUNCEMENT[i].length(), message.length());
            }

        }
        return message.trim();
    }

    /**
     * lệnh gửi broadcast
     */
    public static void sendBroadCast(Context context, int type, int typeChild) {
        try {
            Intent data = new Intent();
            data.setAction("ACTION_TAB");
            data.putExtra(MISAConstant.KEY_TYPE, type);
            data.putExtra(MISAConstant.KEY_CHILD_TYPE, typeChild);
            context.sendBroadcast(data);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
