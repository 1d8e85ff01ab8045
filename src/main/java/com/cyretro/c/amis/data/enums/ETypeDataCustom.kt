package com.cyretro.c.amis.data.enums

object ETypeDataCustom {
    const val CRITERIA = 0 //Tiêu chí
    const val ACCOMPLISHMENT_INCIDENT = 1 //Sự cố nghiệm thu
}
