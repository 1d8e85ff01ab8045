/*
 * Shows a menu of profile sections for one contact. The name comes from the "USER_NAME" extra, and
 * three sections appear only when their boolean extras are set. The presenter loads the profile by
 * the "USER_ID" extra, and its callback stores the result in fullInfo. Each section tap adds a
 * ParentInfoFragment into mContainerView, passing that section's part of fullInfo and a title. A
 * tap that arrives before the callback passes null as the section data.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contactprofile.FullContactProfile
import kotlinx.android.synthetic.main.activity_contact_profile.*

class ContactProfileActivity : BaseActivity<ContactProfilePresenter>() {
    // This stays null until the getContactProfile callback assigns it, and every section click
    // reads it at tap time, not at setup.
    var fullInfo: FullContactProfile? = null
    var userName: String? = null


    override fun initView() {
        try {
            // Swallow clicks on the root layout
            lnRoot.setOnClickListener {  }
            MISACommon.setHeightStatusBar(this, viewAloneStatusBar1)
            MISACommon.setFullStatusBarLight(this)
            userName = intent?.getStringExtra("USER_NAME")
            tvuserName.text = userName

            // The extras default to false, so Accomplishment, Salary History and Incident stay
            // hidden unless the caller sets them to true.
            tvAccomplishment.visibility = if (intent.getBooleanExtra("Accomplishment", false)) View.VISIBLE else View.GONE
            tvSalaryHistory.visibility = if (intent.getBooleanExtra("EmployeeSalaryHistory", false)) View.VISIBLE else View.GONE
            tvIncident.visibility = if (intent.getBooleanExtra("Incident", false)) View.VISIBLE else View.GONE



            // A missing USER_ID becomes an empty string. The callback only stores the profile and
            // updates no views.
            mPresenter.getContactProfile(intent.getStringExtra("USER_ID") ?: "") { profile ->
                fullInfo = profile
            }


            icBack.setOnClickListener {
                MISACommon.disableView(it)
                finish()
            }

            tvIncident.setOnClickListener {
                MISACommon.disableView(it)
                // If the profile hasn't loaded yet, fullInfo?.employeeIncident is null and the
                // fragment receives null data.
                navigate(fullInfo?.employeeIncident, getString(R.string.incident))
            }


            tvGeneral.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeGeneral, getString(R.string.profile_general))
            }

            tvFamily.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeRelationship, getString(R.string.profile_family))
            }

            tvEdu.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeEducation, getString(R.string.profile_edu))
            }

            tvCer.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeCertification, getString(R.string.profile_cer))
            }

            tvWorkExp.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeExperience, getString(R.string.profile_work_exp))
            }



            tvPromotion.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeePromotion, getString(R.string.profile_promotion))
            }

            tvAccomplishment.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeAccomplishment, getString(R.string.profile_accomplishment))
            }

            tvSalaryHistory.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeSalaryHistory, getString(R.string.profile_salary_history))
            }

            tvPerformanceReview.setOnClickListener {
                MISACommon.disableView(it)
                // This is the only section that passes the user id, again falling back to an empty
                // string. All other sections use the default "".
                navigate(fullInfo?.employeePerformanceReview, getString(R.string.review_tittle),intent.getStringExtra("USER_ID")?:"")
            }

            tvPlanningPhase.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.planningPhase, getString(R.string.planning_phase))
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // userId defaults to "", so callers that omit it pass an empty id to
    // ParentInfoFragment.newInstance.
    fun navigate(subSystem: Any?, title: String, userId: String = "") {
        navigator.addFragment(R.id.mContainerView, ParentInfoFragment.newInstance(subSystem, title, userId))
    }

    override fun getPresenter(): ContactProfilePresenter {
        // The presenter is given this activity and the base class's compositeDisposable.
        return ContactProfilePresenter(this, compositeDisposable)

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_contact_profile
    }
}
