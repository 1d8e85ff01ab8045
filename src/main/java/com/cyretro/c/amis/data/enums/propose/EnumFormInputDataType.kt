/*
 * Maps each form input kind to its integer code; codes skip values and DateTime precedes Date, so
 * ordinal cannot stand in for inputDataType.
 */
package com.cyretro.c.amis.data.enums.propose

enum class EnumFormInputDataType(val inputDataType: Int) {
    SingleLine(1),
    MultipleLine(2),
    SingleSelect(3),
    MultipleSelect(4),
    Date(6),
    DateTime(5),
    Number(7),
    Decimal(8),
    Checkbox(13),
    Organization(14),
    Employee(15),
    UploadFile(17),
}
