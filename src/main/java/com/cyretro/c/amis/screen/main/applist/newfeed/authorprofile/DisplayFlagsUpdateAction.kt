/*
 * Callback that writes four permission flags onto AuthorProfileActivity and then asks the
 * presenter for the display config, so that request runs after the flags are set.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

class DisplayFlagsUpdateAction(private val activity: AuthorProfileActivity): (Boolean, Boolean, Boolean, Boolean) -> Unit {
    override fun invoke(canViewProfile: Boolean, salaryInfo: Boolean, achieve: Boolean, conductEval: Boolean) {
        activity.apply {
            // Chỉ cập nhật khi hiện đang được phép xem hồ sơ
            if (this.canViewProfile) {
                this.canViewProfile = canViewProfile
            }

            this.employeeSalaryHistory = salaryInfo
            this.accomplishment = achieve
            this.incident = conductEval

            (this.mPresenter as AuthorProfilePresenter).getDisplayConfig()
        }
    }
}
