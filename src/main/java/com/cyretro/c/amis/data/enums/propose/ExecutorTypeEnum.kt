/*
 * Maps each executor selection kind to an integer code from 0 to 9, where None is 0.
 */
package com.cyretro.c.amis.data.enums.propose

enum class ExecutorTypeEnum(val inputDataType: Int) {
    None(0),
    SpecificPerson(1),
    DirectorManagerment(2),
    Self_Select(3),
    Select_One(4),
    UserGroup(5),
    OneOfMany(6),
    Jobposition(7),
    JobGroup(8),
    JobTitle(9),

}
