/*
 * Chooses which social insurance declaration fields to show for a declaration code, returning
 * their names as strings from ESocialInsuranceDeclarationTypeName. The caller passes a code's name
 * string and an optional coefficient flag, and the companion function compares that string with
 * these constants' names to pick one of five fixed field lists. Each call builds a new list, so a
 * caller may change it without affecting later calls.
 */
package com.cyretro.c.amis.data.enums.profile

/**
 * Constant names are compared as strings in the companion function, so renaming a constant changes
 * which list its code receives.
 */
enum class EInsuranceDeclarationCode {
    TLD, TL, GLD, GL, DCK, CLXH, CLYT, OD, TS, DS, TNLD, BNN;
    companion object {
        /**
         * Matches type against constant names exactly and case-sensitively, so a lowercase or
         * padded code falls through to the final branch. The flag only matters for the TLD, TL,
         * GLD, GL and DCK group, where null is treated like false.
         */
        fun getSocialInsuranceDeclaration(
            type: String,
            isSalaryByCoefficient: Boolean?
        ): ArrayList<String> {
            return if (type == TLD.name || type == TL.name || type == GLD.name || type == GL.name || type == DCK.name) {
                // Coefficient-based pay adds SalaryCoefficient and the position, seniority and
                // extra seniority allowances after SalaryByCoefficient, giving 14 names ending in
                // Note.
                if (isSalaryByCoefficient == true) {
                    arrayListOf<String>(
                        ESocialInsuranceDeclarationTypeName.OrganizationCode.name,
                        ESocialInsuranceDeclarationTypeName.OrganizationName.name,
                        ESocialInsuranceDeclarationTypeName.ProfileBookNo.name,
                        ESocialInsuranceDeclarationTypeName.SocialInsuranceDeclarationTypeName.name,
                        ESocialInsuranceDeclarationTypeName.SocialInsuranceDeclarationName.name,
                        ESocialInsuranceDeclarationTypeName.FromMonth.name,
                        ESocialInsuranceDeclarationTypeName.ToMonth.name,
                        ESocialInsuranceDeclarationTypeName.PossitionName.name,
                        ESocialInsuranceDeclarationTypeName.SalaryByCoefficient.name,
                        ESocialInsuranceDeclarationTypeName.SalaryCoefficient.name,
                        ESocialInsuranceDeclarationTypeName.PositionAllowance.name,
                        ESocialInsuranceDeclarationTypeName.SeniorityAllowance.name,
                        ESocialInsuranceDeclarationTypeName.ExtraSeniorityAllowance.name,
                        ESocialInsuranceDeclarationTypeName.Note.name
                    )
                }else{
                    // Otherwise, including when isSalaryByCoefficient is null, Salary,
                    // SalaryAllowance and AdditionalAllowance are shown instead, 13 names in all.
                    arrayListOf<String>(
                        ESocialInsuranceDeclarationTypeName.OrganizationCode.name,
                        ESocialInsuranceDeclarationTypeName.OrganizationName.name,
                        ESocialInsuranceDeclarationTypeName.ProfileBookNo.name,
                        ESocialInsuranceDeclarationTypeName.SocialInsuranceDeclarationTypeName.name,
                        ESocialInsuranceDeclarationTypeName.SocialInsuranceDeclarationName.name,
                        ESocialInsuranceDeclarationTypeName.FromMonth.name,
                        ESocialInsuranceDeclarationTypeName.ToMonth.name,
                        ESocialInsuranceDeclarationTypeName.PossitionName.name,
                        ESocialInsuranceDeclarationTypeName.SalaryByCoefficient.name,
                        ESocialInsuranceDeclarationTypeName.Salary.name,
                        ESocialInsuranceDeclarationTypeName.SalaryAllowance.name,
                        ESocialInsuranceDeclarationTypeName.AdditionalAllowance.name,
                        ESocialInsuranceDeclarationTypeName.Note.name
                    )
                }
            } else if (type == CLXH.name || type == CLYT.name) {
                // CLXH and CLYT show only the shared header fields plus ChangeContent and Note,
                // six names.
                arrayListOf<String>(
                    ESocialInsuranceDeclarationTypeName.OrganizationCode.name,
                    ESocialInsuranceDeclarationTypeName.OrganizationName.name,
                    ESocialInsuranceDeclarationTypeName.ProfileBookNo.name,
                    ESocialInsuranceDeclarationTypeName.SocialInsuranceDeclarationTypeName.name,
                    ESocialInsuranceDeclarationTypeName.ChangeContent.name,
                    ESocialInsuranceDeclarationTypeName.Note.name
                )
            }
            else if(type == OD.name || type == TS.name || type == DS.name){
                // OD, TS and DS add BeneficiaryGroupName and a FromDay to ToDay range, eight
                // names.
                arrayListOf<String>(
                    ESocialInsuranceDeclarationTypeName.OrganizationCode.name,
                    ESocialInsuranceDeclarationTypeName.OrganizationName.name,
                    ESocialInsuranceDeclarationTypeName.ProfileBookNo.name,
                    ESocialInsuranceDeclarationTypeName.SocialInsuranceDeclarationTypeName.name,
                    ESocialInsuranceDeclarationTypeName.BeneficiaryGroupName.name,
                    ESocialInsuranceDeclarationTypeName.FromDay.name,
                    ESocialInsuranceDeclarationTypeName.ToDay.name,
                    ESocialInsuranceDeclarationTypeName.Note.name
                )
            }
            else {
                // TNLD, BNN and any string matching no constant get this shortest list; its first
                // four names open every list returned here and Note closes each one.
                arrayListOf<String>(
                    ESocialInsuranceDeclarationTypeName.OrganizationCode.name,
                    ESocialInsuranceDeclarationTypeName.OrganizationName.name,
                    ESocialInsuranceDeclarationTypeName.ProfileBookNo.name,
                    ESocialInsuranceDeclarationTypeName.SocialInsuranceDeclarationTypeName.name,
                    ESocialInsuranceDeclarationTypeName.Note.name
                )
            }
        }
    }
}
