package com.cyretro.c.amis.data.entities

/**
 * Every property has a default, so an instance can be built with no arguments. Value is the only
 * one not null by default: each construction gets its own new Value(), because default expressions
 * run on every call.
 */
data class FormInputDataExecution
    (



        var FormInputDataExtecutionID: Int? = null,


        var RequestExecutionID: Int? = null,


        var FormInputDataID: Int? = null,


        var InputName: String? = null,


        var DataType: Int? = null,


        var Value: Value? = Value(),


        var SortOrder: Int? = null,

        /**
         * Thông tin cấu hình input
         */

        var FormInputDataConfigInput: FormInputDataConfigInput? = null,

        /**
         * Thuộc tính đơn vị
         */
        var TenantID: String? = null,

        /**
         * Thuộc tính ngày tạo
         */
        var CreatedDate: String? = null,

        /**
         * Thuộc tính người tạo
         */
        var CreatedBy: String? = null,

        /**
         * Thuộc tính ngày sửa cuối cùng
         */
        var ModifiedDate: String? = null,

        /**
         * Thuộc tính người sửa cuối cùng
         */
        var ModifiedBy: String? = null,

        /**
         * Thuộc tính phiên bản cập nhật
         */
        var EditVersion: String? = null,

        /**
         * Thuộc tính trạng thái
         */
        var State: Int? = null,

        var OldData: String? = null,

        var PassWarningCode: String? = null
)
