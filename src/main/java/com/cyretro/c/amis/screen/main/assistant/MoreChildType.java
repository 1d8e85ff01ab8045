package com.cyretro.c.amis.screen.main.assistant;

/**
 * @Enumration lưu các loại hoạt động ở màn hình More
 */
public enum MoreChildType {
    UPDATE_DOC(0),//Cập nhật hồ sơ
    SALARY(1),//Hỏi đáp lương
    BUSINESS(2),//Công tác
    SME(3),//Bảng tính
    CRM(4),//Khách hàng
    WORK(5),//Công việc
    BIRTHDAY(6),//Sinh nhật
    IDEA(7),//Ý kiến
    SETTING(8),//Cài đặt
    BENEFIT(9),//Phúc lợi
    TRAINING(10),//Đào tạo
    ABSENT(11);//Đăng ký nghỉ
    /**
     * Each value equals its declaration order, so getValue() matches ordinal(). Keep both in step
     * when adding or reordering constants.
     */
    private int value;


    MoreChildType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
