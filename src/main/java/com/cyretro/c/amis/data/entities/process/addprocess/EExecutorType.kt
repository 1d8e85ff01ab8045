/*
 * Assigns each executor type a fixed integer code, running in declaration order from None at 0 to
 * Organization at 11.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

enum class EExecutorType(val value: Int) {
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
    SelectFromPreviousStep(10),
    Organization(11)
}
