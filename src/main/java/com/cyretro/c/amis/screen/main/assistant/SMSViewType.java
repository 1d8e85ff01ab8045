package com.cyretro.c.amis.screen.main.assistant;

/**
 * @Enumration lưu các loại dòng hiển thị ở màn hình Send Sms
 */
public class SMSViewType {
    /**
     * Row view type codes for the Send SMS list. The values start at 1.
     */
    public final static int ADD_NEW_SMS_TYPE = 1;//Mẫu Sms mới
    public final static int SMS_DATA_TYPE = 2;//Mẫu Sms hiện tại
}
