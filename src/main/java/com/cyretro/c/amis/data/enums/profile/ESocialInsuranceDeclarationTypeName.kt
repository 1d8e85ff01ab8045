/*
 * Names the declaration fields; getSocialInsuranceDeclaration returns these constants' name
 * strings, so their spelling, not their order here, sets list content.
 */
package com.cyretro.c.amis.data.enums.profile

enum class ESocialInsuranceDeclarationTypeName {
    OrganizationCode, ProfileBookNo, OrganizationName, SocialInsuranceDeclarationTypeName, SocialInsuranceDeclarationName,
    ToMonth,PossitionName,FromMonth,SalaryByCoefficient,PositionAllowance, ExtraSeniorityAllowance,SalaryCoefficient,
    SeniorityAllowance, Note, SalaryAllowance, Salary, ChangeContent, BeneficiaryGroupName, FromDay, ToDay, AdditionalAllowance
}
