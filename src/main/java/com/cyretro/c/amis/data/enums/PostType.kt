package com.cyretro.c.amis.data.enums

object PostType {
    // Tin tức
    val TYPE_NEWS = 1

    // Trạng thái
    val TYPE_STATUS = 2
    val TYPE_INNOVATION = 3
    val PassedAway = 4
    val BirthDay = 5
    val Married = 6
    val Appointed = 7
    val Dispatch = 8
    val GiveBirth = 9
    val EmployeeHired = 10
    val EmployeeTrial = 11
    /**
     * No code 12 exists; the values jump from 11 to 13.
     */
    val EmployeeTermination = 13
    val AccomplishmentDepartment = 14
    val Benefit = 17
    val Training = 18
    val IncidentDiscipline = 19
    val Reward = 20
    val Empower = 25
    /**
     * Other is 100, well apart from the small sequential codes.
     */
    val Other = 100

    // Bình chọn
    val TYPE_VOTE = 21

    // Box
    val TYPE_GROUP = 111

    // Đề xuất cải tiến
    val RewardInitiative = 24

    /**
     * -1 matches no single post type above.
     */
    val TYPE_ALL = -1
}
