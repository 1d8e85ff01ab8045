/*
 * Shows the timekeeping step where the user picks an approver and then continues. On setup it
 * loads the last cached authenticator into workingShift and into approvalToID/approvalToName, and
 * fills the avatar, name and position line. It also labels the step counter and enables Continue
 * only when an approver is known. Choosing someone in ChooseAuthenticatorFragment caches that
 * employee, copies it into workingShift, and repeats the load and the button check. Continue hands
 * the approver's ID and name to continueConsumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.managerconfirm

import android.view.View
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseauthenticator.ChooseAuthenticatorFragment
import kotlinx.android.synthetic.main.fragment_manager_confirm.view.*

class ManagerConfirmFragment(
    val isWifiOrGpsOrQr: Boolean,
    val requireAttachment: Boolean,
    val requireFace: Boolean,
    var workingShift: WorkingShift? = null,
    val continueConsumer: (managerId: Int?, managerName: String?) -> Unit
) : BaseFragment<ManagerConfirmPresenter>() {
    // Approver chosen for this step. Continue is enabled while either this or approvalToName is
    // set.
    var approvalToID: Int? = null
    var approvalToName: String? = null
    private fun bindDirectManager() {
        if ((AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0) > 0) {
            approvalToID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
            approvalToName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
        }
    }

    // Copies the cached authenticator onto workingShift, then mirrors it into the approvalTo
    // fields and the header views. When workingShift is null nothing is copied, so both fields
    // become null and the placeholder is shown.
    private fun getCacheAndSetAuthenticatorName() {
        val employee = try {
            // Serializing to JSON and parsing it back turns whatever the cache returns into an
            // AttendanceEmployee. Any exception is reported and treated as having no cached
            // employee.
            val json = Gson().toJson(AppPreferences.getCacheTimeSheetAuthenticator())
            Gson().fromJson(json, AttendanceEmployee::class.java)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            null
        }
        // A missing cache entry overwrites all four approval fields with null.
        workingShift?.approvalToID = employee?.employeeID
        workingShift?.approvalName = employee?.employeeName
        workingShift?.approvalJobPosition = employee?.jobPositionName
        workingShift?.approvalOrganizationUnit = employee?.organizationUnitName

        approvalToID = workingShift?.approvalToID
        approvalToName = workingShift?.approvalName

        if (workingShift?.approvalToID != null) {
            requireView().avAvatar.setAvatarCAndBFromId(workingShift?.approvalToID)
            requireView().tvName.text = approvalToName ?: ""
            // Builds "position - unit" and adds the separator only when both parts are non-empty,
            // so a unit alone shows just the unit.
            val stringBuilder = StringBuilder()
            if (workingShift?.approvalJobPosition.isNullOrEmpty().not()) {
                stringBuilder.append(workingShift?.approvalJobPosition)
            }
            if (workingShift?.approvalOrganizationUnit.isNullOrEmpty().not()) {
                if (workingShift?.approvalJobPosition.isNullOrEmpty().not()) {
                    stringBuilder.append(" - ")
                }
                stringBuilder.append(workingShift?.approvalOrganizationUnit)
            }
            requireView().tvJobPosition.text = stringBuilder
        } else {
            requireView().tvName.text = getText(R.string.choose_authenticator)
            requireView().avAvatar.setImageResource(R.drawable.default_avatar)
        }
    }

    // Labels this as the last step: 1/1 with no extra checks, otherwise total/total.
    private fun setTextRight() {
        if (!requireAttachment && !requireFace && !isWifiOrGpsOrQr) {
            requireView().tvRight.text = getString(R.string.step, "1/1")
        } else {
            // Face counts as its own step, and Wi-Fi/GPS/QR and attachment add one each. For
            // example, face and attachment without Wi-Fi/GPS/QR gives 2 + 1 = 3, shown as 3/3.
            var total = if (requireFace) 2 else 1
            if (isWifiOrGpsOrQr) {
                total++
            }
            if (requireAttachment) {
                total++
            }
            requireView().tvRight.text = getString(R.string.step, "$total/$total")
        }

    }

    // Continue is dimmed to 0.4 and disabled only when there is neither an ID nor a non-blank
    // name. View errors are reported, not thrown.
    private fun validateButtonContinue() {
        try {
            requireView().tvContinue.alpha =
                if (approvalToID == null && approvalToName.isNullOrEmptyOrBlankValue()) 0.4f else 1f
            requireView().tvContinue.isFocusable =
                approvalToID != null || !approvalToName.isNullOrEmptyOrBlankValue()
            requireView().tvContinue.isClickable =
                approvalToID != null || !approvalToName.isNullOrEmptyOrBlankValue()
            requireView().tvContinue.isEnabled =
                approvalToID != null || !approvalToName.isNullOrEmptyOrBlankValue()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Must run before validateButtonContinue below, because it sets the fields that check
            // reads.
            getCacheAndSetAuthenticatorName()
            requireView().rlChooseAuthendicator.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.authenRoot, ChooseAuthenticatorFragment { employee ->
                        AppPreferences.setCacheTimeSheetAuthenticator(Gson().toJson(employee))
                        // The picked employee is already cached above, so the reload at the end of
                        // this callback reads it back. A WorkingShift is created when none was
                        // passed in, so the copied values are kept.
                        if (workingShift == null) {
                            workingShift = WorkingShift()
                        }
                        workingShift?.approvalToID = employee.employeeID
                        workingShift?.approvalName = employee.employeeName
                        workingShift?.approvalJobPosition = employee.jobPositionName
                        workingShift?.approvalOrganizationUnit = employee.organizationUnitName
                        getCacheAndSetAuthenticatorName()
                        // Re-checked because the newly picked approver may change whether Continue
                        // is allowed.
                        validateButtonContinue()
                    }
                )
            }
            requireView().tvContinue.setOnClickListener {
                MISACommon.disableView(it)
                // Passes the current approver, which may be null, to the caller.
                continueConsumer(approvalToID, approvalToName)

            }
            setTextRight()
            validateButtonContinue()
            // The button label depends on MISACommon.isMisa().
            requireView().tvContinue.text =
                if (MISACommon.isMisa()) getString(R.string.done) else getString(R.string.done3)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_manager_confirm
    // The presenter gets this fragment as its view and shares the fragment's compositeDisposable.
    override fun getPresenter(): ManagerConfirmPresenter =
        ManagerConfirmPresenter(this, compositeDisposable)
}
