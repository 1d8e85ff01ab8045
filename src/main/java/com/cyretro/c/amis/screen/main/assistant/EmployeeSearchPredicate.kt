/*
 * Wraps SearchEmployeeActivity.matchEmployee as a commons-collections Predicate so it can be
 * handed to a collection filter. evaluate passes the stored keys and lists, plus each employee, in
 * matchEmployee's own parameter order and returns its result unchanged. The caller must keep
 * references to the same list objects it passed in so it can read the results after the walk.
 */
package com.cyretro.c.amis.screen.main.assistant

import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import org.apache.commons.collections4.Predicate

/**
 * Sorts each employee into the result list of the first field the key matches, through
 * SearchEmployeeActivity.matchEmployee; the lists given are filled as the collection is walked.
 */
class EmployeeSearchPredicate(
    private val keySearchUppercaseNoSpace: String,
    private val employeeListSearchEmployeeID: MutableList<EmployeeEntity>,
    private val employeeListSearchEmployeeMobile: MutableList<EmployeeEntity>,
    private val employeeListSearchOfficeEmail: MutableList<EmployeeEntity>,
    private val keySearchNoAccentNoSpace: String,
    private val employeeListSearchFullName: MutableList<EmployeeEntity>,
    private val listKeySearch: List<String>,
    private val employeeListSearchFullTextSearch: MutableList<EmployeeEntity>,
    private val keySearch: String,
    private val employeeListSearchOrganizationUnitName: MutableList<EmployeeEntity>,
    private val employeeListSearchOrganizationAddress: MutableList<EmployeeEntity>
) : Predicate<EmployeeEntity> {
    /**
     * The arguments must stay in the order matchEmployee declares; several neighbours share a
     * type, so swapping two lists or two keys would still compile.
     */
    override fun evaluate(employee: EmployeeEntity?): Boolean = SearchEmployeeActivity.matchEmployee(
        keySearchUppercaseNoSpace,
        employeeListSearchEmployeeID,
        employeeListSearchEmployeeMobile,
        employeeListSearchOfficeEmail,
        keySearchNoAccentNoSpace,
        employeeListSearchFullName,
        listKeySearch,
        employeeListSearchFullTextSearch,
        keySearch,
        employeeListSearchOrganizationUnitName,
        employeeListSearchOrganizationAddress,
        employee
    )
}
