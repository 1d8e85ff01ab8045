package com.cyretro.c.amis.screen.main.assistant;

/**
 * Sự kiện gửi tin nhắn thành công
 */
public class OnSendSmsDone {

    /**
     * Event payload. The fields are public and also have setters, so any receiver can change what
     * later receivers see.
     */
    public String smsContent;
    //mặc định ko phải gửi lặp
    public boolean isSendMulti = false;

    /**
     * Khởi tạo một message lưu lại nội dung sms và kiểu gửi
     * @param smsContent : nội dung sms
     * @param isSendMulti : có gửi lặp không?
     */
    public OnSendSmsDone(String smsContent, boolean isSendMulti) {
        // The constructor value replaces the false default of isSendMulti.
        this.smsContent = smsContent;
        this.isSendMulti = isSendMulti;
    }

    /**
     * Hàm lấy nội dung tin nhắn
     * @return : trả về nội dung sms
     */
    public String getSmsContent() {
        return smsContent;
    }

    /**
     * Hàm kiểm tra gửi lặp
     * @return : true nếu đây là tin nhắn gửi lặp
     */
    public boolean isSendMulti() {
        return isSendMulti;
    }

    /**
     * Gán cờ gửi lặp
     * @param sendMulti : có phải là gửi lặp không?
     */
    public void setSendMulti(boolean sendMulti) {
        isSendMulti = sendMulti;
    }

    /**
     * gán nội dung tin nhắn
     * @param smsContent : nội dung tin nhắn
     */
    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }
}
