package com.cyretro.c.amis.screen.main.assistant;

import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

/**
 * Click and long-press listener for employee items
 */
public interface IContactListenner {
    /**
     * When set on EmployeeViewHolder, replaces opening the author profile.
     */
    void onEmployeeClicklistener(EmployeeEntity entity);
    void onEmplyeeLongPressListener(EmployeeEntity entity);
}
