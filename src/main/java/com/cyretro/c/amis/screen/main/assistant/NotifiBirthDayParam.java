package com.cyretro.c.amis.screen.main.assistant;

import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;

/**
 * Các tham số để cài đặt thông báo sinh nhật
 */
public class NotifiBirthDayParam {

    /**
     * Defaults to 8:00. timeName is built once from these defaults, and the string passed is "8:0"
     * because minute is not zero-padded. setHour and setMinute do not refresh timeName, so callers
     * set it themselves.
     */
    private int hour = 8;
    private int minute = 0;
    private String timeName = DateTimeUtils.convertTime24ToTime12(hour + ":" + minute);
    private boolean isNotificationOn = false;
    /**
     * The organization name and code are read from MISACache when the object is created, so each
     * new instance picks up the values cached at that moment.
     */
    private String orgName = MISACache.getInstance().getString("ORGANIZATION_NOTICE_NAME");
    private String orgCode = MISACache.getInstance().getString("ORGANIZATION_NOTICE_CODE");

    /**
     * Hàm lấy giờ
     *
     * @return : giờ nhắc nhở
     */
    public int getHour() {
        return hour;
    }

    /**
     * Hàm lấy phút
     *
     * @return : phút nhắc nhở
     */
    public int getMinute() {
        return minute;
    }

    /**
     * lấy mã chi nhánh
     *
     * @return : mã chi nhánh
     */
    public String getOrgCode() {
        return orgCode;
    }

    /**
     * lấy tên chi nhánh
     *
     * @return : tên chi nhánh
     */
    public String getOrgName() {
        return orgName;
    }

    /**
     * Hàm lấy thời gian chuỗi (12 hour + AM/PM)
     *
     * @return : chuỗi giờ phút + AM/PM
     */
    public String getTimeName() {
        return timeName;
    }

    /**
     * Kiểm tra có phải bật thông báo đêm sinh nhật
     *
     * @return : trả về true nếu có bật còn không trả về false
     */
    public boolean isNotificationOn() {
        return isNotificationOn;
    }

    /**
     * Gán giờ
     *
     * @param hour : giờ 24
     */
    public void setHour(int hour) {
        // Expects an hour in 24-hour form. No range check is done here.
        this.hour = hour;
    }

    /**
     * Gán phút
     *
     * @param minute : gán phút
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Gán trạng thái bật tắt thông báo sinh nhật
     *
     * @param notificationOn : trạng thái bật tắt thông báo sinh nhật
     */
    public void setNotificationOn(boolean notificationOn) {
        isNotificationOn = notificationOn;
    }

    /**
     * gán mã chi nhánh
     */
    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * Gán tên chi nhánh
     *
     * @param orgName : tên chi nhánh
     */
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * gán thời gian hiển thị
     * chuỗi hiển thị giờ và phút + AM/PM
     *
     * @param timeName : thời gian kiển thị
     */
    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }
}
