/*
 * Filters employee lists by a typed search key. searchEmployee runs one predicate that tests each
 * employee's fields in a fixed order, puts the employee in the bucket of the first field that
 * matches, and then joins the buckets in its own order. searchEmployeeWithCategory first pulls out
 * last-name and full-name matches and hands the rest to searchEmployee. It then places header
 * entries before each group, so the caller gets a sectioned list.
 */
package com.cyretro.c.amis.screen.chat.common;

import android.content.Context;
import android.util.Log;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.Util_String;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

public class EmployeeCommon {

    /**
     * @ Description: Tìm nhân viên
     */

    public static List<EmployeeEntity> searchEmployee(List<EmployeeEntity> listEmployee, final String key) {
        try {
            final List<EmployeeEntity> searchList = new ArrayList<>();
            // originKey drops all whitespace, upper-cases the key and runs
            // ContextCommon.stripAcents, so "ab c" becomes "ABC" for the code, phone and email
            // checks. transeCeiInput keeps the spaces for the name and address checks.
            final String originKey = ContextCommon.stripAcents(key.replaceAll("\\s+", "").toUpperCase());
            final String transeCeiInput = ContextCommon.stripAcents(key.toUpperCase());
            final List<String> searchInput = Arrays.asList(transeCeiInput.split(" "));
            final List<EmployeeEntity> employeeEntityCodeList = new ArrayList<>();
            final List<EmployeeEntity> phoneNumberList = new ArrayList<>();
            final List<EmployeeEntity> emailList = new ArrayList<>();
            final List<EmployeeEntity> lastNameList = new ArrayList<>();
            final List<EmployeeEntity> fullNameList = new ArrayList<>();
            final List<EmployeeEntity> organiseList = new ArrayList<>();
            final List<EmployeeEntity> addressList = new ArrayList<>();
            // The collection returned by select is ignored; the predicate's additions to the
            // bucket lists carry the result. Returning true stops the later checks for that
            // employee.
            CollectionUtils.select(listEmployee, new Predicate<EmployeeEntity>() {
                @Override
                public boolean evaluate(EmployeeEntity employee) {
                    // search by employeeCode
                    if (!Util_String.isNullOrEmpty(employee.EmployeeCode) && employee.EmployeeCode.toUpperCase().contains(originKey)) {
                        employeeEntityCodeList.add(employee);
                        return true;
                    }
                    if (!Util_String.isNullOrEmpty(employee.Mobile) && employee.Mobile.contains(originKey)) {
                        phoneNumberList.add(employee);
                        return true;
                    }
                    String ma = "";
                    if (employee.OfficeEmail != null) {
                        ma = employee.OfficeEmail.toUpperCase();
                    }
                    if (!Util_String.isNullOrEmpty(ma) && (originKey.contains("@") ? ma : ma.split("@")[0]).contains(originKey)) {
                        emailList.add(employee);
                        return true;
                    }
                    // search by employeeCode, ignoring case
                    if (StringUtils.containsIgnoreCase(employee.EmployeeCode, originKey)) {
                        return true;
                    }
                    // search by full name
                    else if (StringUtils.containsIgnoreCase(employee.FullNameNoUnicode, transeCeiInput)) {
                        lastNameList.add(employee);
                        return true;
                    }

                    // search by every word of the full name
                    else {
                        try {
                            // Every search word must equal a whole word of the name, in any order.
                            // For example, key "c a" gives [C, A], which "A B C" contains. A null
                            // FullNameNoUnicode throws here and is handled, and the organization
                            // check still runs.
                            List<String> listFull = Arrays.asList(employee.FullNameNoUnicode.split(" "));
                            Log.e("listFull:", listFull.toString());
                            Log.e("listSearch:", searchInput.toString());
                            if (listFull.containsAll(searchInput)) {
                                fullNameList.add(employee);
                                return true;
                            }
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                    }

                    // search by oragnize
                    if (StringUtils.containsIgnoreCase(employee.OrganizationUnitName, key)) {
                        organiseList.add(employee);
                        return true;
                    }
                    // search by address
                    else if (StringUtils.containsIgnoreCase(employee.Address, transeCeiInput)) {
                        addressList.add(employee);
                        return true;
                    }
                    return false;
                }
            });
            // The result order differs from the test order: phone matches are tested second but
            // appended last.
            searchList.addAll(employeeEntityCodeList);
            searchList.addAll(emailList);
            searchList.addAll(lastNameList);
            searchList.addAll(fullNameList);
            searchList.addAll(organiseList);
            searchList.addAll(addressList);
            searchList.addAll(phoneNumberList);
            return searchList;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return new ArrayList<>();
        }
    }


    /**
     * @Description Search employee and Cateogry
     */

    public static List<EmployeeEntity> searchEmployeeWithCategory(Context context, List<EmployeeEntity> list, String key) {
        try {
            List<EmployeeEntity> tempList = new ArrayList<>();
            // tempList starts as a copy so that matched employees can be removed from it without
            // touching the caller's list.
            tempList.addAll(list);
            final List<EmployeeEntity> listLastname = new ArrayList<>();
            final List<EmployeeEntity> listFull = new ArrayList<>();
            final List<EmployeeEntity> orther = new ArrayList<>();
            final String originKey = ContextCommon.stripAcents(key.toUpperCase());
            // get nhưng bát đầu bằng fulname
            CollectionUtils.select(list, new Predicate<EmployeeEntity>() {
                @Override
                public boolean evaluate(EmployeeEntity employee) {
                    // StringUtils.startsWith is case-sensitive, so this only matches when
                    // LastNameNoUnicode is in the same form as originKey.
                    if (!Util_String.isNullOrEmpty(employee.LastName) && StringUtils.startsWith(employee.LastNameNoUnicode, originKey)) {
                        listLastname.add(employee);
                        tempList.remove(employee);
                        return true;
                    } else {
                        if (!Util_String.isNullOrEmpty(employee.FullName) && StringUtils.containsIgnoreCase(employee.FullNameNoUnicode, originKey)) {
                            listFull.add(employee);
                            tempList.remove(employee);
                            return true;
                        }
                        return false;
                    }
                }
            });
            // Only employees not taken above reach searchEmployee, which receives the raw key and
            // applies its own field checks.
            orther.addAll(searchEmployee(tempList, key));
            List<EmployeeEntity> listResult = new ArrayList<>();

            if(!listLastname.isEmpty() || !listFull.isEmpty()) {
                // Headers are plain entries with only LastName set from a string resource, and
                // each is added only when its group is non-empty. For example, two last-name
                // matches, one full-name match and one other match give header, 3 entries, header,
                // 1 entry.
                EmployeeEntity header = new EmployeeEntity();
                header.LastName = context.getString(R.string.top_matching_name);
                listResult.add(header);
                listResult.addAll(listLastname);
                listResult.addAll(listFull);
            }
            if(orther  != null && !orther.isEmpty()) {
                EmployeeEntity header1 = new EmployeeEntity();
                header1.LastName = context.getString(R.string.other_result);
                listResult.add(header1);
                listResult.addAll(orther);
            }
            return listResult;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return new ArrayList<>();
        }
    }

}
