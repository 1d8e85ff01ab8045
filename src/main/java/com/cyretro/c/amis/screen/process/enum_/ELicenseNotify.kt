/*
 * License notification kinds, each carrying an Int code from 1 to 21. Compare against value, not
 * the ordinal, which starts at 0.
 */
package com.cyretro.c.amis.screen.process.enum_

enum class ELicenseNotify(val value: Int) {
    AlmostExpiredIsTrial(1),
    ExpiredIsTrial(2),
    ExpiredIsTrialForUser(3),
    ExpireIn30To60(4),
    ExpireIn5To30(5),
    ExpireIn1To5(6),
    ExpiredOver0To30(7),
    ExpiredOver0To30ForUser(8),
    ExpiredOver30(9),
    OutOfCapacity(10),
    OutOfCapacityForUser(11),
    OverCapacity(12),
    CapacityWith10PercentLeft(13),
    CapacityWith10PercentLeftForUser(14),
    CapacityWith5PercentLeft(15),
    CapacityWith5PercentLeftForUser(16),
    OutOfNumberUser(17),
    OutOfNumberUserForUser(18),
    OverNumberUser(19),
    /**
     * Code 20 is declared after 19 even though its name pairs with code 1, so name groups do not
     * follow numeric order.
     */
    AlmostExpiredIsTrialForUser(20),
    AlmostOutOfUser(21),
}
