/*
 * Holds one assistant answer action: a name plus an ActionEntity payload, which in turn carries
 * message text, SMS template data, speech links, a time string and a list of ActionEmployeeEntity
 * records. Both nested types are inner (non-static) classes, so every instance is tied to an
 * enclosing AssistantAnswerActionEntities object; the data field is the one place here that
 * creates such an instance. The classes only store values: no setter checks what it receives, and
 * each assigns the given reference, so a list passed in is the same list the caller holds.
 */
package com.cyretro.c.amis.screen.chat.entity;

import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate;

import java.util.ArrayList;

public class AssistantAnswerActionEntities {
    /**
     * Created eagerly so getData returns an object on a fresh instance; the ActionEntity built
     * here is bound to this outer object, and setData may replace it, including with null.
     */
    private ActionEntity data = new ActionEntity();
    private String name;

    public ActionEntity getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setData(ActionEntity data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * As a non-static inner class it can only be built with an enclosing instance, for example
     * outer.new ActionEntity().
     */
    public class ActionEntity {
        private String gender;
        /**
         * Starts null, unlike data in the outer class, so callers must check before iterating.
         */
        private ArrayList<ActionEmployeeEntity> listEmployee;
        private String message;
        private String message_template;
        private String name;
        private ArrayList<String> speak_link;
        /**
         * The SmsTemplate object and the template_number and message_template strings are separate
         * fields; nothing here keeps them consistent with each other.
         */
        private SmsTemplate template;
        private String template_number;
        private String time;

        public String getGender() {
            return gender;
        }

        public ArrayList<ActionEmployeeEntity> getListEmployee() {
            return listEmployee;
        }

        public String getMessage() {
            return message;
        }

        public String getMessage_template() {
            return message_template;
        }

        public String getName() {
            return name;
        }

        public ArrayList<String> getSpeak_link() {
            return speak_link;
        }

        public SmsTemplate getTemplate() {
            return template;
        }

        public String getTemplate_number() {
            return template_number;
        }

        public String getTime() {
            return time;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setListEmployee(ArrayList<ActionEmployeeEntity> listEmployee) {
            this.listEmployee = listEmployee;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessage_template(String message_template) {
            this.message_template = message_template;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSpeak_link(ArrayList<String> speak_link) {
            this.speak_link = speak_link;
        }

        public void setTemplate(SmsTemplate template) {
            this.template = template;
        }

        public void setTemplate_number(String template_number) {
            this.template_number = template_number;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Also an inner class of AssistantAnswerActionEntities, not of ActionEntity, so its instances
     * need an outer AssistantAnswerActionEntities even though they are listed inside an
     * ActionEntity.
     */
    public class ActionEmployeeEntity {
        private String Age;
        private String DepartmentName;
        private String EmployeeID;
        private String FirstName;
        private String FullName;
        /**
         * Typed as Object, unlike the String gender in ActionEntity, so readers must check the
         * runtime type before using it.
         */
        private Object Gender;
        private String JobPositionName;
        private String LastName;
        private String MiddleName;
        /**
         * Mobile and PhoneNumber are independent fields; neither is derived from the other.
         */
        private String Mobile;
        private String OrganizationUnitName;
        private String PhoneNumber;

        public String getAge() {
            return Age;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public String getEmployeeID() {
            return EmployeeID;
        }

        public String getFirstName() {
            return FirstName;
        }

        public String getFullName() {
            return FullName;
        }

        public Object getGender() {
            return Gender;
        }

        public String getJobPositionName() {
            return JobPositionName;
        }

        public String getLastName() {
            return LastName;
        }

        public String getMiddleName() {
            return MiddleName;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getOrganizationUnitName() {
            return OrganizationUnitName;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setAge(String age) {
            Age = age;
        }

        public void setDepartmentName(String departmentName) {
            DepartmentName = departmentName;
        }

        public void setEmployeeID(String employeeID) {
            EmployeeID = employeeID;
        }

        public void setFirstName(String firstName) {
            FirstName = firstName;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }

        public void setGender(Object gender) {
            Gender = gender;
        }

        public void setJobPositionName(String jobPositionName) {
            JobPositionName = jobPositionName;
        }

        public void setLastName(String lastName) {
            LastName = lastName;
        }

        public void setMiddleName(String middleName) {
            MiddleName = middleName;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public void setOrganizationUnitName(String organizationUnitName) {
            OrganizationUnitName = organizationUnitName;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }
    }
}
