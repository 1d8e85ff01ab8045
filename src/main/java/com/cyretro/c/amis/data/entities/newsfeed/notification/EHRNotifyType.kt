/*
 * Maps the integer codes of HR notification kinds to named constants.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

enum class EHRNotifyType(val code:Int) {
    EmployeeTrial(1),
    EmployeeHired(2),
    EmployeeTermination(3),
    Accomplishment(4),
    Transfer(5),
    Promotion(6),
    Benefit(7),
    Training(8),
    EmployeeHasChild(9),
    Married(10),
    EmployeeBoredNews(11),
    AccomplishmentDepartment(13),
    RewardInitiative(14),
    IncidentDiscipline(15),

    Empower(16);


    companion object {
        /**
         * Returns the first constant whose code equals codeInt, or null when codeInt is null or
         * unmatched. For example, enumOf(12) gives null because no constant has code 12.
         */
        fun enumOf(codeInt: Int?) = values().find {
            it.code == codeInt
        }
    }

}
