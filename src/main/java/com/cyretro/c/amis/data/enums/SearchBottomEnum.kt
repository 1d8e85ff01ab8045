/*
 * Search menu entries for debt, stock and balance lookups, each pairing an icon drawable with a
 * label string resource; the constructor takes the icon first.
 */
package com.cyretro.c.amis.data.enums

import com.cyretro.c.amis.R

enum class SearchBottomEnum(val icon: Int, val textId: Int) {
    CUSTOMER(R.drawable.ic_no_khach_hang, R.string.menu_search_customer_debt),
    PROVIDER(R.drawable.ic_no_ncc, R.string.menu_search_provider_debt),
    EMPLOYEE(R.drawable.ic_no_nhan_vien, R.string.menu_search_employee_debt),
    IN_WARD_STOCK(R.drawable.ic_ton_kho, R.string.menu_search_inward_stock),
    ACCOUNT_BALANCE(R.drawable.ic_du_tk, R.string.menu_search_account_balance)
}
