/*
 * Turns the entered reason into a ReportUserEntity for the profile's userContact and passes it to
 * AuthorProfilePresenter.saveReportUser.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.data.entities.newsfeed.report.ReportUserEntity

class ReportUserAction(private val activity: AuthorProfileActivity): (String) -> Unit {
    /**
     * The email, name and userID fields become null when userContact is null. The cast throws if
     * mPresenter is not an AuthorProfilePresenter.
     */
    override fun invoke(reason: String) = (activity.mPresenter as AuthorProfilePresenter).saveReportUser(
        ReportUserEntity(
            0,
            reason,
            activity.userContact?.email,
            activity.userContact?.fullName,
            activity.userContact?.userID,
            1
        )
    )
}
