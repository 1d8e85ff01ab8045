/*
 * Maps each process field data type to a fixed integer code kept in value.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

enum class EDataTypeProcess(val value: Int) {
    SingleLine(1),
    MultipleLine(2),
    SingleSelect(3),
    MultipleSelect(4),
    /**
     * Codes follow no declaration order (Date 6 precedes DateTime 5), so ordinal never stands in
     * for value.
     */
    Date(6),
    DateTime(5),
    Number(7),
    Decimal(8),
    Checkbox(13),
    JobPosition(12),
    Organization(14),
    Employee(15),
    LoadFile(17),
    UploadFile(18),
    SubTasks(20),
    Table(21),
    ListStep(22),
    SingleLineInTable(23),
    Document(26),
    Note(27),
    Recipe(28),
    ValueSelect(30),
    AutoIncrement(200),
    Header(1504),
    Bottom(2707),
    Email(33),
    MonthYear(10),
    Percent(9)
}
