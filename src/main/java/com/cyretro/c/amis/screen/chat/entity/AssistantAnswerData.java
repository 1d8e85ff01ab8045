/*
 * Carries an assistant reply: the list of actions plus branch_id, company_code and original
 * strings, each exposed through plain getters and setters.
 */
package com.cyretro.c.amis.screen.chat.entity;

import java.util.ArrayList;

public class AssistantAnswerData {
    /**
     * Null until setAction is called; the accessors for this field are named getAction and
     * setAction, without the trailing s.
     */
    private ArrayList<AssistantAnswerActionEntities> actions;
    private String branch_id;
    private String company_code;
    private String original;

    public ArrayList<AssistantAnswerActionEntities> getAction() {
        return actions;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getOriginal() {
        return original;
    }

    public void setAction(ArrayList<AssistantAnswerActionEntities> actions) {
        this.actions = actions;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
