package com.cyretro.c.amis.data.entities.profile

/**
 * Look entries up by value, not ordinal. The two agree only through UpperCase(28); code 29 is
 * unused, so Grid has ordinal 29 but value 30. TittleDataCustom uses -99, the same code as
 * ETypeControl.TEXT_TITTLE.
 */
enum class ETypeControlProfile(val value: Int) {
    /**
     * Mặc định
     */
    DefaultType(0),

    /**
     * Nhập một dòng
     */
    OneRow(1),

    /**
     * Nhập nhiều dòng
     */
    MultiRow(2),

    /**
     * Trường combobox
     */
    Combobox(3),

    /**
     * Trường combobox đa lựa chọn
     */
    MultiCombobox(4),

    /**
     * Trường ngày
     */
    Date(5),

    /**
     * Trường ngày giờ
     */
    DateTime(6),

    /**
     * Trường tháng năm
     */
    MonthYear(7),

    /**
     * Trường số
     */
    Number(8),

    /**
     * Trường số tự động tăng
     */
    AutoNumber(9),

    /**
     * Trường tiền tệ
     */
    Currency(10),

    /**
     * Trường liên kết HyperLink
     */
    Hyperlink(11),

    /**
     * Checkbox
     */
    Checkbox(12),

    /**
     * Upload ảnh
     */
    UploadImage(13),

    /**
     * Upload document
     */
    UploadDocument(14),

    /**
     * Trường tỷ lệ
     */
    Percent(15),

    /**
     * Cây dropdown
     */
    ComboTree(16),

    /**
     * Công thức, hàm tính toán
     */
    Formula(17),

    /**
     * Trường Email
     */
    Email(18),

    /**
     * Trường số thập phân
     */
    Decimal(19),

    /**
     * Trường chọn nhân viên
     */
    EmployeeSelector(20),

    /**
     * Trường editor
     */
    Editor(21),

    /**
     * Trường năm
     */
    Year(22),

    /**
     * Tree Box
     */
    TreeBox(23),

    /**
     * Tree Box đa lựa chọn
     */
    TreeBoxMulti(24),

    /**
     * Convert text
     */
    ConvertText(25),

    FileSize(26),

    /**
     * Auto complete
     */
    Autocomplete(27),

    /**
     * Viết hoa chữ cái đầu của từ
     */
    UpperCase(28),

    /**
     * Trường đặc biệt dạng lưới trong của dữ liệu danh mục động
     */
    Grid(30),

    /**
     * Trường đặc biệt dạng nhóm của dữ liệu danh mục động
     */
    Group(31),


    /**
     * Kiểu thông tin đặc biêt: TextMonthYear
     */
    TextMonthYear(32),

    /**
     * Trường tiền tệ (Không có đơn vị tiền tệ)
     */
    CurrencyNoType(33),

    /**
     *      Edit HTML
     */
    HTML(34),

    /**
     * Tiêu đề nhập dữ liệu danh mục động
     */
    TittleDataCustom(-99)
}
