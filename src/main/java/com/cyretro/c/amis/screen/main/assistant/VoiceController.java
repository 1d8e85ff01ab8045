/*
 * Turns a spoken sentence into one app action. doAction lowercases the text, tests keyword groups
 * in a fixed order, and then takes one of two paths: it broadcasts an "ACTION_TAB" intent with a
 * tab index (and, for some groups, a MoreChildType value), or it passes an action code and the
 * leftover text to an IVoiceAction callback. For search, call, message and chat, trim strips the
 * command words and a leading address word. trim also stores the gender that address word implies
 * in the static mGenderKey, which doAction reads right after trim returns.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.content.Intent;

import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.common.MISAConstant;

public class VoiceController {

    /**
     * Gender set by the most recent trim call; doAction reads it in the same argument list as the
     * trim call that set it.
     */
    private static int mGenderKey;
    /**
     * Gender codes sent as the third callback argument; ALL_GENDER goes out on every tab-change,
     * birthday, none and fallback-search callback, and whenever trim found no gendered address
     * word.
     */
    public static final int ALL_GENDER = -1;
    public static final int MALE = 0;
    public static final int FEMALE = 1;


    /**
     * Action codes handed to IVoiceAction.doAction; ACTION_CHANGE_TAB follows a tab broadcast and
     * always carries null text.
     */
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
     * Keywords are all lowercase so they match the lowercased sentence; most groups are tested as
     * substrings, so a keyword anywhere in the sentence counts.
     */
    private static final String[] TEXT_NEWS = {"bảng tin", "bản tin"};
    private static final String[] TEXT_SEARCH = {"tìm", "tìm kiếm"};
    private static final String[] TEXT_CONTACT = {"danh bạ"};
    /**
     * Chat phrases are used twice: an exact whole-sentence match switches to tab 2, while a phrase
     * inside a longer sentence starts a chat with the rest, e.g. "chat với anh x" gives
     * ACTION_CHAT with "x" and MALE.
     */
    private static final String[] TEXT_CHAT = {
            "chat",
            "chat với",
            "amis chat",
            "chuyển chat",
            "chuyển chat với",
            "chuyển amis chat",
            "đến chat",
            "đến chat với",
            "đến amis chat",
            "chuyển đến chat",
            "chuyển đến chat với",
            "chuyển đến amis chat",
            "tới chat",
            "tới chat với",
            "tới amis chat",
            "chuyển tới chat",
            "chuyển tới chat với",
            "chuyển tới amis chat"
    };
    private static final String[] TEXT_NOTIFY = {"thông báo"};
    private static final String[] TEXT_MORE = {"còn nữa"};
    private static final String[] TEXT_UPDATE_DOC = {"hồ sơ"};
    private static final String[] TEXT_SALARY = {"phiếu lương"};
    private static final String[] TEXT_BUSINESS = {"công tác"};
    private static final String[] TEXT_SME = {"kế toán"};
    private static final String[] TEXT_CRM = {"bán hàng"};
    private static final String[] TEXT_WORK = {"công việc"};
    private static final String[] TEXT_BIRTHDAY = {"sinh nhật"};
    private static final String[] TEXT_TODAY = {"hôm nay"};
    private static final String[] TEXT_TOMORROW = {"ngày mai"};
    private static final String[] TEXT_IDEA = {"sáng kiến"};
    private static final String[] TEXT_SETTING = {"thiết lập"};
    private static final String[] TEXT_CALL = {"gọi","gọi điện"};
    private static final String[] TEXT_MESSAGE = {"nhắn tin","gửi tin nhắn"};
    /**
     * Bare navigation words, tested after every other group, so "chuyển đến thông báo" is caught
     * by the notify group and switches to tab 3 first.
     */
    private static final String[] TEXT_NONE = {"chuyển đến","chuyển tới","đến","tới","chuyển"};
    /**
     * Address words trim removes from the front of the leftover text; the position sets the
     * gender: index 0 none, 1 and 2 MALE, 3 and 4 FEMALE.
     */
    private static final String[] TEXT_PRONOUNCEMENT = {"em","anh","ông","chị","bà"};
    /**
     * Branch order settles overlaps: "tìm" anywhere wins over everything, and tab keywords beat
     * call, message and chat, so "gọi phòng kế toán" sends tab 4 with the SME child instead of
     * calling. A null text throws while lowercasing; the catch passes it to handleException and no
     * callback is made.
     */
    public static void doAction(IVoiceAction voiceAction, Context mContext, String text) {
        try {
            // Required because inArray is case-sensitive and every keyword is lowercase.
            text = text.toLowerCase();
            if (inArray(TEXT_SEARCH, text)) {
                // Java evaluates arguments left to right, so trim has already updated mGenderKey
                // when it is read here.
                voiceAction.doAction(ACTION_SEARCH, trim(TEXT_SEARCH, text),mGenderKey);
                return;
            } else if (equalArray(TEXT_CHAT, text)) {
                sendBroadCast(mContext, 2);
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_NEWS, text)) {
                sendBroadCast(mContext, 0);
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_CONTACT, text)) {
                sendBroadCast(mContext, 1);
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_NOTIFY, text)) {
                sendBroadCast(mContext, 3);
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_MORE, text)) {
                sendBroadCast(mContext, 4);
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_UPDATE_DOC, text)) {
                // Tab 4 plus a MoreChildType value; the plain "còn nữa" branch above sends tab 4
                // with no child type extra.
                sendBroadCast(mContext, 4, MoreChildType.UPDATE_DOC.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_SALARY, text)) {
                sendBroadCast(mContext, 4, MoreChildType.SALARY.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_BUSINESS, text)) {
                sendBroadCast(mContext, 4, MoreChildType.BUSINESS.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_SME, text)) {
                sendBroadCast(mContext, 4, MoreChildType.SME.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_CRM, text)) {
                sendBroadCast(mContext, 4, MoreChildType.CRM.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_WORK, text)) {
                sendBroadCast(mContext, 4, MoreChildType.WORK.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_BIRTHDAY, text)) {
                // With a day word the callback handles it instead of a broadcast, e.g. "sinh nhật
                // hôm nay" gives ACTION_BIRTHDAY_TODAY with text "hôm nay", since trim removes
                // only the birthday keyword.
                if (inArray(TEXT_TODAY,text)){
                    voiceAction.doAction(ACTION_BIRTHDAY_TODAY,trim(TEXT_BIRTHDAY,text),ALL_GENDER);
                }else if(inArray(TEXT_TOMORROW,text)){
                    voiceAction.doAction(ACTION_BIRTHDAY_TOMORROW,trim(TEXT_BIRTHDAY,text),ALL_GENDER);
                }else{
                    sendBroadCast(mContext, 4, MoreChildType.BIRTHDAY.getValue());
                    voiceAction.doAction(ACTION_CHANGE_TAB, null, ALL_GENDER);
                }
                return;
            } else if (inArray(TEXT_IDEA, text)) {
                sendBroadCast(mContext, 4, MoreChildType.IDEA.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_SETTING, text)) {
                sendBroadCast(mContext, 4, MoreChildType.SETTING.getValue());
                voiceAction.doAction(ACTION_CHANGE_TAB, null,ALL_GENDER);
                return;
            } else if (inArray(TEXT_CALL,text)) {
                voiceAction.doAction(ACTION_CALL,trim(TEXT_CALL,text),mGenderKey);
                return;
            } else if(inArray(TEXT_MESSAGE,text)){
                voiceAction.doAction(ACTION_MESSAGE,trim(TEXT_MESSAGE,text),mGenderKey);
            } else if(inArray(TEXT_CHAT,text)){
                voiceAction.doAction(ACTION_CHAT,trim(TEXT_CHAT,text),mGenderKey);
            }else if(inArray(TEXT_NONE,text)){
                // Only reached when no other group matched, so there is no target and the text is
                // empty.
                voiceAction.doAction(ACTION_NONE,"",ALL_GENDER);
            }else {
                // Fallback: the whole lowercased sentence becomes the search term, with nothing
                // removed and mGenderKey untouched.
                voiceAction.doAction(ACTION_SEARCH, text,ALL_GENDER);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Whole-string, case-insensitive comparison; a keyword embedded in a longer sentence does not
     * match here.
     */
    private static boolean equalArray(String[] arrHaystack, String text) {
        for (int i = 0; i < arrHaystack.length; i++) {
            if (text.equalsIgnoreCase(arrHaystack[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kiểm tra trong chuỗi có chứa từ khóa nào không
     *
     * @param arrHaystack Mảng các từ khóa
     * @param text        Câu
     * @return True: có chứa, False: không
     */
    private static boolean inArray(String[] arrHaystack, String text) {
        for (int i = 0; i < arrHaystack.length; i++) {
            // Substring test that returns on the first hit, so the order of keywords within a
            // group does not change the result.
            if (text.contains(arrHaystack[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends an implicit broadcast with the tab index under MISAConstant.KEY_TYPE, so it reaches
     * any receiver registered for "ACTION_TAB". A failure is caught here, so doAction still makes
     * its callback afterwards.
     */
    private static void sendBroadCast(Context mContext, int tabType) {
        try {
            Intent intent = new Intent();
            intent.setAction("ACTION_TAB");
            intent.putExtra(MISAConstant.KEY_TYPE, tabType);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Same as the two-argument form, but also puts the child type under
     * MISAConstant.KEY_CHILD_TYPE.
     */
    private static void sendBroadCast(Context mContext, int tabType, int childType) {
        try {
            Intent intent = new Intent();
            intent.setAction("ACTION_TAB");
            intent.putExtra(MISAConstant.KEY_TYPE, tabType);
            intent.putExtra(MISAConstant.KEY_CHILD_TYPE, childType);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    /**
     * Thực hiện cắt từ khóa đi
     *
     * @param arrHaystack Mảng các từ khóa
     * @param text        Câu cần cắt
     * @return text đã cắt
     */
    private static String trim(String[] arrHaystack, String text) {
        // Removes the span covered by the first occurrence of every matching keyword, from the
        // earliest start to the latest end, so a command and its trailing preposition go together.
        // For example, "gọi điện chị x" strips "gọi điện", not just "gọi".
        int start = -1;
        // start and end stay -1 when no keyword occurs, and then the text is not cut.
        int end = -1;
        // Scan direction does not affect the result, because only the smallest start and the
        // largest end are kept.
        for (int i = arrHaystack.length - 1; i >= 0; i--) {
            int index = text.indexOf(arrHaystack[i]);
            if (index >= 0) {
                if (start < 0 || index < start) {
                    start = index;
                }
                end = Math.max(end, index + arrHaystack[i].length());
            }
        }
        if (start >= 0) {
            // E.g. "gọi chị x" with TEXT_CALL: only "gọi" matches, giving start 0 and end 3, which
            // leaves " chị x".
            text = text.substring(0, start) + text.substring(end);
        }
        text = text.trim();
        // Reset before checking, so a sentence without an address word reports ALL_GENDER instead
        // of the previous sentence's gender.
        mGenderKey = ALL_GENDER;
        for (int i = 0; i < TEXT_PRONOUNCEMENT.length; i++) {
            // Continuing "chị x": "chị" is index 3, so the gender becomes FEMALE and the text
            // becomes " x", which the final trim turns into "x"; "em" is removed without setting a
            // gender.
            if (text.startsWith(TEXT_PRONOUNCEMENT[i])) {
                if (i == 1 || i == 2) {
                    mGenderKey = MALE;
                } else if (i != 0) {
                    mGenderKey = FEMALE;
                }
                text = text.substring(TEXT_PRONOUNCEMENT[i].length(), text.length());
            }

        }
        text = text.trim();
        return text;
    }

    /**
     * Receives the action code, the leftover text (null for tab changes, empty for ACTION_NONE)
     * and a gender code.
     */
    public interface IVoiceAction {
        void doAction(int actionType, String text, int mGenderKey);
    }
}
