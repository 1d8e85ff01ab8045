/*
 * Post type codes for the feed; the values are not contiguous, since 12, 15, 16, 22 and 23 have no
 * constant here, other is 100 and TYPE_GROUP is 111.
 */
package com.cyretro.c.amis.data.enums

object PostType {
    // Tin tức
    val TYPE_NEWS = 1

    // Trạng thái
    val TYPE_STATUS = 2
    val TYPE_INNOVATION = 3
    val passedAway = 4
    val birthDay = 5
    val married = 6
    val appointed = 7
    val dispatch = 8
    val giveBirth = 9
    val employeeHired = 10
    val employeeTrial = 11
    val employeeTermination = 13
    val accomplishmentDepartment = 14
    val benefit = 17
    val training = 18
    val incidentDiscipline = 19
    val reward = 20
    val empower = 25
    val other = 100

    // Bình chọn
    val TYPE_VOTE = 21

    // Box
    val TYPE_GROUP = 111

    // Đề xuất cải tiến
    val rewardInitiative = 24

    /**
     * Minus one stands for all post types.
     */
    val TYPE_ALL = -1
}
