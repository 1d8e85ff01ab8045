/*
 * Callback that passes on a type code, a phone number and their employee.
 */
package com.cyretro.c.amis.screen.main.assistant;

import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

public interface ICallSendMessage {
    void callSendMessage(int type, String phone, EmployeeEntity employeeEntity);
}
