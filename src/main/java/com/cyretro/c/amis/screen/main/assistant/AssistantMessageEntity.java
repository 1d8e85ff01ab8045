/*
 * Holds one conversation entry for the assistant screen: who spoke, the text, optional lists of
 * employees and SMS templates, and a flag for the new-SMS button. The constructors set only id,
 * speaker and text, plus employees in one of them; every other field starts null or false until
 * its setter is called. The getters return the stored lists themselves, so changes made through
 * them affect this entry.
 */
package com.cyretro.c.amis.screen.main.assistant;

import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate;
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswerActionEntities.ActionEmployeeEntity;

import java.util.ArrayList;

/**
 * dùng chung cho assistant entities
 */
public class AssistantMessageEntity {

    /**
     * id cua tin nhan
     */
    private String id;

    /**
     * la phat ngon cua assistant?
     */
    private boolean isAssistant;

    /**
     * noi dung tin nhan
     */
    private String message;

    /**
     * co hien thi nut gui sms moi khong?
     */
    private boolean isShowNewSms;

    /**
     * danh sách template sms
     */
    private ArrayList<SmsTemplate> listTemplate;

    /**
     * danh sach nhan vien
     */
    private ArrayList<ActionEmployeeEntity> listEmployee;

    /**
     * tin nhan cuoi cung
     */
    private String lastMessage;

    /**
     * Leaves id null; setId can fill it in later.
     */
    public AssistantMessageEntity(boolean isAssistant, String message) {
        this.isAssistant = isAssistant;
        this.message = message;
    }

    public AssistantMessageEntity(String id, boolean isAssistant, String message) {
        this.id = id;
        this.isAssistant = isAssistant;
        this.message = message;
    }

    /**
     * Despite its name, listEmployeeId holds employee entities, not ids, and the list is stored as
     * given.
     */
    public AssistantMessageEntity(String id, boolean isAssistant, String message, ArrayList<ActionEmployeeEntity> listEmployeeId) {
        this.id = id;
        this.isAssistant = isAssistant;
        this.message = message;
        this.listEmployee = listEmployeeId;
    }

    public String getId() {
        return id;
    }

    public boolean isAssistant() {
        return isAssistant;
    }

    public boolean isShowNewSms() {
        return isShowNewSms;
    }

    public String getMessage() {
        return message;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public ArrayList<ActionEmployeeEntity> getListEmployee() {
        return listEmployee;
    }

    public ArrayList<SmsTemplate> getListTemplate() {
        return listTemplate;
    }

    public void setAssistant(boolean assistant) {
        isAssistant = assistant;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setListEmployee(ArrayList<ActionEmployeeEntity> listEmployee) {
        this.listEmployee = listEmployee;
    }

    public void setListTemplate(ArrayList<SmsTemplate> listTemplate) {
        this.listTemplate = listTemplate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The message adapter reads this flag only when the template list is non-empty.
     */
    public void setShowNewSms(boolean showNewSms) {
        isShowNewSms = showNewSms;
    }
}
