package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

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


        @SerializedName("InputName") var inputName: String? = null,


        @SerializedName("DataType") var dataType: Int? = null,


        @SerializedName("Value") var value: Value? = Value(),


        @SerializedName("SortOrder") var sortOrder: Int? = null,

        /**
         * Thông tin cấu hình input
         */

        var FormInputDataConfigInput: FormInputDataConfigInput? = null,

        /**
         * Thuộc tính đơn vị
         */
        @SerializedName("TenantID") var tenantID: String? = null,

        /**
         * Thuộc tính ngày tạo
         */
        @SerializedName("CreatedDate") var createdDate: String? = null,

        /**
         * Thuộc tính người tạo
         */
        @SerializedName("CreatedBy") var createdBy: String? = null,

        /**
         * Thuộc tính ngày sửa cuối cùng
         */
        @SerializedName("ModifiedDate") var modifiedDate: String? = null,

        /**
         * Thuộc tính người sửa cuối cùng
         */
        @SerializedName("ModifiedBy") var modifiedBy: String? = null,

        /**
         * Thuộc tính phiên bản cập nhật
         */
        @SerializedName("EditVersion") var editVersion: String? = null,

        /**
         * Thuộc tính trạng thái
         */
        @SerializedName("State") var state: Int? = null,

        var OldData: String? = null,

        var PassWarningCode: String? = null
)
