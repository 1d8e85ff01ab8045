package com.cyretro.c.amis.screen.main.dashboard.revenue

/**
 * Model dùng để xử lí dữ liệu cài đặt báo cáo doanh thu
 */
class ItemRevenueReportSetting(
) {
}
