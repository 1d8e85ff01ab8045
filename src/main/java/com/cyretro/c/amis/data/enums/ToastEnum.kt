/*
 * Toast styles NORMAL to ERROR, each constructed with a color resource id.
 */
package com.cyretro.c.amis.data.enums

import com.cyretro.c.amis.R

enum class ToastEnum(color: Int) {
    NORMAL(R.color.toastNormal),
    SUCCESS(R.color.toastSuccess),
    WARNING(R.color.toastWarning),
    ERROR(R.color.toastError),
}
