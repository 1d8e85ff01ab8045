/*
 * Shows one profile record of any of ten entity types as a vertical list of label and value rows
 * in a RecyclerView. newInstance stores the record in a field and also in the fragment arguments
 * as JSON plus its class name. initView takes the field, or rebuilds it from the arguments when
 * the field is empty, then picks a branch by the record's runtime type and fills list with
 * ProfileInfo rows. Those rows are copied into items, addDataCustom may append String titles and
 * more rows for a planning phase, and items is bound to a MultiTypeAdapter that draws ProfileInfo
 * and String entries with two different holders.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.os.Bundle
import android.view.View

import com.drakeet.multitype.MultiTypeAdapter
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.DataCustom
import com.cyretro.c.amis.data.entities.EReviewStatus
import com.cyretro.c.amis.data.entities.PerformanceReview
import com.cyretro.c.amis.data.entities.PlanningPhase
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeAccomplishment
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeCertification
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeEducation
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeExperience
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeIncident
import com.cyretro.c.amis.data.entities.contactprofile.EmployeePromotion
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeRelationship
import com.cyretro.c.amis.data.entities.contactprofile.EmployeeSalaryHistory
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile.holder.ProfileInformationHolder
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile.holder.TittleHolder
import kotlinx.android.synthetic.main.fragment_child_info.view.*

import java.text.DecimalFormat

/**
 * Holds only the record and its two row lists; all rendering happens in initView and in the
 * data-custom helper it calls, and the presenter is never called from here.
 */
class ChildInfoFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * The layout must contain frRoot, rlStatus, textStatus and rvData, because initView reaches
     * them through the synthetic view import on requireView().
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_child_info
    }

    /**
     * Hands the base fragment's compositeDisposable to a new BaseEmptyPresenter; no code in this
     * class uses the presenter afterwards.
     */
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    var adapter: Adapter? = null
    /**
     * Both list and items are cleared at the start of initView and otherwise only appended to in
     * this class, so each call to initView rebuilds its rows.
     */
    val list = ArrayList<ProfileInfo>()
    /**
     * Argument keys written by newInstance and read back by initView; both sides must use these
     * same constants or restoring finds nothing.
     */
    companion object {
        private const val DATA = "DATA"
        private const val DATA_CLASS = "DATA_CLASS"

        // Builds the fragment for one record. If data is any type other than the ten handled in
        // initView, or null, the when matches no branch and addDataCustom adds nothing, so the
        // screen gets an empty list.
        fun newInstance(data: Any?): ChildInfoFragment {
            val args = Bundle()
            val fragment = ChildInfoFragment()
            // data also goes in the arguments, as JSON with its class name, from which a fragment
            // that the system re-creates reads it back in initView.
            args.putString(DATA, MISACommon.convertObjectToJson(data))
            // Only the class name is stored, so restoring needs Class.forName to load exactly that
            // name; with null data this key holds null, initView skips restoring, and data stays
            // null.
            args.putString(DATA_CLASS, data?.javaClass?.name)
            fragment.arguments = args
            // Setting the field as well means a freshly built fragment shows its record without
            // parsing JSON, because initView falls back to the arguments only while data is null.
            fragment.data = data
            return fragment
        }
    }

    /**
     * The record being shown. Its runtime type alone selects the branch in initView and decides
     * whether addDataCustom adds anything; it is filled either by newInstance or by the restore
     * step at the top of initView.
     */
    var data: Any? = null
    /**
     * One adapter per fragment; both holder types are registered on it in initView before items is
     * assigned, since MultiTypeAdapter picks a holder from each item's class.
     */
    var adapterV2 = MultiTypeAdapter()
    /**
     * Mixed list fed to adapterV2: String entries are section titles drawn by TittleHolder and
     * ProfileInfo entries are rows drawn by ProfileInformationHolder, and their order here is
     * their order on screen.
     */
    var items = ArrayList<Any>()

    /**
     * Appends a planning phase's custom fields as two titled groups after the main rows.
     * dataCustom is a JSON string parsed into DataCustom entries; entries whose fieldName is
     * Field_Custom_Accomplishment or Field_Custom_Incident go into the second group, all others
     * into the first, each group keeping JSON order. Example: entries A, Field_Custom_Incident, B
     * give first title, A, B, second title, then the incident row. A null value shows as --. It
     * must run after items.addAll(list), because it only appends.
     */
    private fun addDataCustom() {
        try {
            val listDataCustom: ArrayList<DataCustom>? =
                (data as PlanningPhase).dataCustom?.let {
                    // The anonymous TypeToken subclass keeps the generic argument
                    // ArrayList<DataCustom> available at runtime despite erasure, so the parser is
                    // told the element type and not only the raw list class.
                    val typeToken = object : TypeToken<ArrayList<DataCustom>>() {}.type
                    MISACommon.convertJsonToList<DataCustom>(
                        it,
                        typeToken
                    )
                }
            // A null dataCustom, or one that parses to an empty list, adds neither title nor any
            // rows.
            if (!listDataCustom.isNullOrEmpty()) {
                items.add(getString(R.string.planning_phase_data_custom))
                items.addAll(ArrayList<ProfileInfo>().apply {
                    listDataCustom.forEach {
                        if (it.fieldName != "Field_Custom_Accomplishment" && it.fieldName != "Field_Custom_Incident")
                            this.add(
                                ProfileInfo(
                                    it.displayField,
                                    it.value ?: "--"
                                )
                            )
                    }
                })
                // This second title is added whenever the parsed list is non-empty, even if no
                // entry carries either of the two field names, in which case it stands with no
                // rows under it.
                items.add(getString(R.string.data_custom_accomplishment))
                items.addAll(ArrayList<ProfileInfo>().apply {
                    listDataCustom.forEach {
                        if (it.fieldName == "Field_Custom_Accomplishment" || it.fieldName == "Field_Custom_Incident")
                            this.add(
                                ProfileInfo(
                                    it.displayField,
                                    it.value ?: "--"
                                )
                            )
                    }
                })
            }
        } catch (ex: Exception) {
            // Parse errors and the cast failure both end here; items keeps whatever was appended
            // before the exception, and initView still goes on to assign items to the adapter.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Rebuilds the whole screen from data: restores data if needed, clears both row lists, turns
     * the record into rows, registers holders, appends custom data and binds the adapter. Any
     * exception inside is passed to handleException, and if it happens before the last step rvData
     * gets no adapter.
     */
    override fun initView(view: View) {
        try {
            // Only restores when data is null, as after the system re-created the fragment from
            // its arguments. Class.forName loads the type by the stored name and
            // convertJsonToObject is given that Class to build the record; an unknown name throws
            // and lands in the outer catch.
            if (data == null) arguments?.getString(DATA_CLASS)?.let {
                data = MISACommon.convertJsonToObject(arguments?.getString(DATA), Class.forName(it))
            }
            list.clear()
            items.clear()
            // with(requireView()) makes frRoot, rlStatus, textStatus and rvData resolve against
            // the fragment's current root view; the view parameter itself is not read anywhere in
            // this method.
            with(requireView()) {
                // Even an empty click listener makes frRoot clickable, so touches that reach
                // frRoot are consumed there instead of passing to views behind it.
                frRoot.setOnClickListener {

                }
                // Branches on the runtime class of data, and each branch adds rows in display
                // order with a string resource as the label. data is re-cast on every use because
                // it is a mutable var property, which Kotlin will not smart-cast.
                when (data) {
                    is EmployeeAccomplishment -> {
                        // Five rows: name, date, object, value and reason; only the date and the
                        // value are transformed, the other three are copied as they are.
                        list.add(
                            ProfileInfo(getString(R.string.AccomplishmentName), (data as EmployeeAccomplishment).accomplishmentName)
                        )
                        // Date rows share one rule: when isNullOrEmptyOrBlankValue() is true the
                        // value is an empty string, otherwise DateTimeUtil.convertDateTime gets
                        // the text with the pattern dd/MM/yyyy, meaning day, month and four-digit
                        // year as in 05/03/2021.
                        list.add(
                            ProfileInfo(
                                getString(R.string.AccomplishmentDate),
                                if ((data as EmployeeAccomplishment).accomplishmentDate.isNullOrEmptyOrBlankValue()
                                    )
                                    "" else DateTimeUtil.convertDateTime(
                                    (data as EmployeeAccomplishment).accomplishmentDate.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.object_),
                                (data as EmployeeAccomplishment).accomplishmentObjectName
                            )
                        )
                        // The pattern supplies grouping; setting maximumFractionDigits to 0 then
                        // overrides its two optional decimals, so values are rounded to whole
                        // numbers in the default HALF_EVEN mode: 2500000.4 becomes 2,500,000 and
                        // 2.5 becomes 2, with separators taken from the default locale.
                        val decimalFormat = DecimalFormat("#,###,###.##")
                        decimalFormat.maximumFractionDigits = 0
                        list.add(
                            ProfileInfo(
                                getString(R.string.AccomplishmentValue),
                                if ((data as EmployeeAccomplishment).accomplishmentValue == null)
                                    "0"
                                else
                                    decimalFormat.format(
                                        (data as EmployeeAccomplishment).accomplishmentValue
                                    )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.Reason),
                                (data as EmployeeAccomplishment).reason
                            )
                        )
                    }
                    is EmployeeSalaryHistory -> {
                        // Same whole-number formatting as the accomplishment branch, applied here
                        // to salaryBasic in the last of four rows.
                        val decimalFormat = DecimalFormat("#,###,###.##")
                        decimalFormat.maximumFractionDigits = 0


                        // Salary history shows effective date, job position, organization unit and
                        // basic salary, in that order.
                        list.add(
                            ProfileInfo(
                                getString(R.string.EffectiveDate),
                                if ((data as EmployeeSalaryHistory).effectiveDate.isNullOrEmptyOrBlankValue()
                                )
                                    "" else DateTimeUtil.convertDateTime(
                                    (data as EmployeeSalaryHistory).effectiveDate.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.statistic_job_position),
                                (data as EmployeeSalaryHistory).jobPositionName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.OrganizationUnitName),
                                (data as EmployeeSalaryHistory).organizationUnitName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.basic_salary), decimalFormat.format(
                                    (data as EmployeeSalaryHistory).salaryBasic
                                ).orEmpty()
                            )
                        )

                    }
                    is EmployeePromotion -> {
                        // The from date is the only transformed value in this branch; the
                        // remaining ten rows pass the name fields straight through, without the --
                        // fallback the planning branch uses.
                        list.add(
                            ProfileInfo(
                                getString(R.string.from_date),
                                if ((data as EmployeePromotion).fromDate.isNullOrEmptyOrBlankValue()
                                )
                                    "" else DateTimeUtil.convertDateTime(
                                    (data as EmployeePromotion).fromDate.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )

                        list.add(
                            ProfileInfo(
                                getString(R.string.OrganizationUnitName),
                                (data as EmployeePromotion).organizationUnitName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.statistic_job_position),
                                (data as EmployeePromotion).jobPositionName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.level1),
                                (data as EmployeePromotion).jobLevelName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.level2),
                                (data as EmployeePromotion).employeeGradeName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.statistic_job_title),
                                (data as EmployeePromotion).jobTitleName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.EmployeeStatusName),
                                (data as EmployeePromotion).employeeStatusName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.SupervisorName),
                                (data as EmployeePromotion).supervisorName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.ReportToName),
                                (data as EmployeePromotion).reportToName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.EmployeeNatureName),
                                (data as EmployeePromotion).employeeNatureName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.notes),
                                (data as EmployeePromotion).description
                            )
                        )
                    }
                    is EmployeeExperience -> {
                        // Builds one combined row only when both fromDate and toDate pass the
                        // blank check; if either is missing the whole value is empty. Both dates
                        // use MM/yyyy, so the value reads like <from> 03/2019 <to> 06/2021, the
                        // two words coming from string resources.
                        list.add(
                            ProfileInfo(
                                getString(R.string.time),
                                if (!(data as EmployeeExperience).fromDate.isNullOrEmptyOrBlankValue() &&
                                    !(data as EmployeeExperience).toDate.isNullOrEmptyOrBlankValue()
                                ) String
                                    .format(
                                        "%s %s %s %s",
                                        getString(R.string.from),
                                        DateTimeUtil.convertDateTime(
                                            (data as EmployeeExperience).fromDate.orEmpty(),
                                            "MM/yyyy"
                                        ),
                                        getString(R.string.to_v2),
                                        DateTimeUtil.convertDateTime(
                                            (data as EmployeeExperience).toDate.orEmpty(),
                                            "MM/yyyy"
                                        )
                                    )
                                else ""
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.company_name),
                                (data as EmployeeExperience).companyName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.statistic_job_position),
                                (data as EmployeeExperience).jobPosition
                            )
                        )
                        // salary goes through the same whole-number format, so 15000000 shows as
                        // 15,000,000 and fractions are rounded away.
                        val decimalFormat = DecimalFormat("#,###,###.##")
                        decimalFormat.maximumFractionDigits = 0
                        list.add(
                            ProfileInfo(
                                getString(R.string.wage_setting_report_analyst_salary),
                                decimalFormat.format(
                                    (data as EmployeeExperience).salary
                                )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.job_des),
                                (data as EmployeeExperience).description
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.notes),
                                (data as EmployeeExperience).note
                            )
                        )
                    }
                    is EmployeeCertification -> {
                        // Seven rows; the four name fields are copied as they are, and the start
                        // and expiration dates follow the blank-check then dd/MM/yyyy rule with
                        // issuedPlace between them.
                        list.add(
                            ProfileInfo(
                                getString(R.string.CertificateTypeName),
                                (data as EmployeeCertification).certificateTypeName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.CertificateName),
                                (data as EmployeeCertification).certificateName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.LevelName),
                                (data as EmployeeCertification).levelName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.CertificateLevelName),
                                (data as EmployeeCertification).certificateLevelName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.cer_startdate),
                                if ((data as EmployeeCertification).startDate.isNullOrEmptyOrBlankValue()
                                )
                                    "" else DateTimeUtil.convertDateTime(
                                    (data as EmployeeCertification).startDate.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.IssuedPlace),
                                (data as EmployeeCertification).issuedPlace
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.ExpirationDate),
                                if ((data as EmployeeCertification).expirationDate.isNullOrEmptyOrBlankValue()
                                )
                                    "" else DateTimeUtil.convertDateTime(
                                    (data as EmployeeCertification).expirationDate.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )
                    }
                    is EmployeeEducation -> {
                        // Six rows; five name fields are copied as they are and only the award
                        // date is transformed.
                        list.add(
                            ProfileInfo(
                                getString(R.string.LevelName2),
                                (data as EmployeeEducation).levelName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.EducationPlaceName),
                                (data as EmployeeEducation).educationPlaceName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.EducationFacultyName),
                                (data as EmployeeEducation).educationFacultyName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.EducationMajorName),
                                (data as EmployeeEducation).educationMajorName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.EducationDegreeName),
                                (data as EmployeeEducation).educationDegreeName
                            )
                        )
                        // The award date is reduced to its year through the yyyy pattern, so a
                        // full date shows only as, for example, 2018.
                        list.add(
                            ProfileInfo(
                                getString(R.string.AwardedDate),
                                if ((data as EmployeeEducation).awardedDate.isNullOrEmptyOrBlankValue()
                                )
                                    "" else DateTimeUtil.convertDateTime(
                                    (data as EmployeeEducation).awardedDate.orEmpty(),
                                    "yyyy"
                                )
                            )
                        )
                    }
                    is EmployeeRelationship -> {
                        // Six rows: relationship, full name, birthday in dd/MM/yyyy, mobile,
                        // career and workplace, in that order.
                        list.add(
                            ProfileInfo(
                                getString(R.string.profile_RelationshipName),
                                (data as EmployeeRelationship).relationshipName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.send_sms_mixing_field_full_name),
                                (data as EmployeeRelationship).fullName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.birth_day),
                                if ((data as EmployeeRelationship).birthday.isNullOrEmptyOrBlankValue()
                                )
                                    "" else DateTimeUtil.convertDateTime(
                                    (data as EmployeeRelationship).birthday.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.profile_mobile),
                                (data as EmployeeRelationship).mobile
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.Career),
                                (data as EmployeeRelationship).career
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.WorkingPlace),
                                (data as EmployeeRelationship).workingPlace
                            )
                        )
                    }
                    is EmployeeIncident -> {
                        // Ten rows in this branch; the formatter is created up front but used only
                        // by the compensation row at the end, where a null compensationValue shows
                        // as 0.
                        val decimalFormat = DecimalFormat("#,###,###.##")
                        decimalFormat.maximumFractionDigits = 0
                        list.add(
                            ProfileInfo(
                                getString(R.string.IncidentName),
                                (data as EmployeeIncident).incidentName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.IncidentTypeName),
                                (data as EmployeeIncident).incidentTypeName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.IncidentDate),
                                if ((data as EmployeeIncident).incidentDate.isNullOrEmptyOrBlankValue()) ""
                                else DateTimeUtil.convertDateTime(
                                    (data as EmployeeIncident).incidentDate.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.IncidentPlace),
                                (data as EmployeeIncident).incidentPlace
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.IncidentPlace2),
                                (data as EmployeeIncident).incidentPlace
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.IncidentReasonName),
                                (data as EmployeeIncident).incidentReasonName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.JobPosName),
                                (data as EmployeeIncident).jobPositionName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.OrgName),
                                (data as EmployeeIncident).organizationUnitName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.ResolutionMethodName),
                                (data as EmployeeIncident).resolutionMethodName
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.CompensationValue),
                                if ((data as EmployeeIncident).compensationValue == null)
                                    "0" else decimalFormat.format(
                                    (data as EmployeeIncident).compensationValue
                                )
                            )
                        )
                    }
                    is PerformanceReview -> {
                        // The status strip is made visible only in this branch; for other record
                        // types it is left as the layout defines it.
                        rlStatus.visibility = View.VISIBLE
                        // Colours are chosen by matching approveLevel against the three
                        // EReviewStatus codes; if it matches none, the strip stays visible but
                        // keeps whatever background and text it already had.
                        when ((data as PerformanceReview).approveLevel) {
                            EReviewStatus.EXCEED_EXPECTATIONS.code -> {
                                rlStatus.setBackgroundColor(
                                    mActivity.getColor(
                                        R.color.color_green_background
                                    )
                                )
                                // The shown text comes from approveLevelText on the record; the
                                // enum match only chooses the colours.
                                textStatus.text = (data as PerformanceReview).approveLevelText
                                textStatus.setTextColor(
                                    mActivity.getColor(
                                        R.color.text_green_background
                                    )
                                )
                            }
                            EReviewStatus.MEET_EXPECTATIONS.code -> {
                                rlStatus.setBackgroundColor(
                                    mActivity.getColor(
                                        R.color.color_blue_background
                                    )
                                )
                                textStatus.text = (data as PerformanceReview).approveLevelText
                                textStatus.setTextColor(
                                    mActivity.getColor(
                                        R.color.blue_button
                                    )
                                )
                            }
                            EReviewStatus.NOT_MEET_EXPECTATIONS.code -> {
                                rlStatus.setBackgroundColor(
                                    mActivity.getColor(
                                        R.color.color_red_background
                                    )
                                )
                                textStatus.text = (data as PerformanceReview).approveLevelText
                                textStatus.setTextColor(mActivity.getColor(R.color.color_text_decline))
                            }
                        }
                        // Twelve rows added in one call, in the order listed; score and
                        // employeeRoleLevel go through toString() because each row's value is
                        // text.
                        list.addAll(
                            arrayListOf(
                                ProfileInfo(
                                    getString(R.string.period_text),
                                    (data as PerformanceReview).periodText
                                ),
                                ProfileInfo(
                                    getString(R.string.score_text),
                                    (data as PerformanceReview).score.toString()
                                ),
                                ProfileInfo(
                                    getString(R.string.description_text),
                                    (data as PerformanceReview).description
                                ),
                                ProfileInfo(
                                    getString(R.string.comment_text),
                                    (data as PerformanceReview).comment
                                ),
                                ProfileInfo(
                                    getString(R.string.plan_description),
                                    (data as PerformanceReview).planDescription
                                ),
                                ProfileInfo(
                                    getString(R.string.reviewer_text),
                                    (data as PerformanceReview).reviewer
                                ),
                                ProfileInfo(
                                    getString(R.string.other_reviewer_text),
                                    (data as PerformanceReview).otherReviewer
                                ),
                                ProfileInfo(
                                    getString(R.string.approver_text),
                                    (data as PerformanceReview).approver
                                ),
                                ProfileInfo(
                                    getString(R.string.department_name_text),
                                    (data as PerformanceReview).departmentName
                                ),
                                ProfileInfo(
                                    getString(R.string.position_name_text),
                                    (data as PerformanceReview).positionName
                                ),
                                ProfileInfo(
                                    getString(R.string.role_name_text),
                                    (data as PerformanceReview).roleName
                                ),
                                ProfileInfo(
                                    getString(R.string.employee_role_level),
                                    (data as PerformanceReview).employeeRoleLevel.toString()
                                ),
                            )
                        )
                    }
                    is PlanningPhase -> {
                        // Every planning field except workingDate falls back to -- when null, the
                        // same placeholder addDataCustom uses for custom values.
                        list.add(
                            ProfileInfo(
                                getString(R.string.employees_name_planning),
                                (data as PlanningPhase).fullName ?: "--"
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.employees_code_planning),
                                (data as PlanningPhase).employeeCode ?: "--"
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.employee_organization_unit_name_planning),
                                (data as PlanningPhase).employeeOrganizationUnitName ?: "--"
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.employee_job_position_name_planning),
                                (data as PlanningPhase).employeeJobPositionName ?: "--"
                            )
                        )
                        // A null workingDate becomes an empty string through orEmpty() and is
                        // handed to convertDateTime like any other value, so this row shows
                        // whatever that function returns for empty input.
                        list.add(
                            ProfileInfo(
                                getString(R.string.planning_date_),
                                DateTimeUtil.convertDateTime(
                                    (data as PlanningPhase).workingDate.orEmpty(),
                                    "dd/MM/yyyy"
                                )
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.job_position_phase_name_planning),
                                (data as PlanningPhase).jobPositionPhaseName ?: "--"
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.planning_unit_),
                                (data as PlanningPhase).planOrganizationUnitName ?: "--"
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.planning_type_name),
                                (data as PlanningPhase).planningTypeName ?: "--"
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.planning_status_name),
                                (data as PlanningPhase).planningStatusName ?: "--"
                            )
                        )
                        // The stop-reason row exists only when planningStatusID equals 5; it sits
                        // between the status row and the comment row, so for other statuses the
                        // comment follows the status directly.
                        if ((data as PlanningPhase).planningStatusID == 5)
                            list.add(
                                ProfileInfo(
                                    getString(R.string.planning_stop_reason),
                                    (data as PlanningPhase).reasonStopPlanName ?: "--"
                                )
                            )
                        list.add(
                            ProfileInfo(
                                getString(R.string.planning_comment),
                                (data as PlanningPhase).comment ?: "--"
                            )
                        )
                        list.add(
                            ProfileInfo(
                                getString(R.string.planning_attachment),
                                (data as PlanningPhase).attachmentName ?: "--"
                            )
                        )
                    }
                }
                // Flags every row built by the when above; rows that addDataCustom creates later
                // are separate objects and are not flagged here.
                list.forEach {
                    it.normalTvBottom = true
                }
                // A new holder is built on every initView call, and the block given to
                // ProfileInformationHolder is empty, so whatever the holder invokes it for does
                // nothing in this fragment.
                val holder: ProfileInformationHolder =
                    ProfileInformationHolder { }
                // Both registrations must be in place before items is assigned, because items
                // holds both ProfileInfo and String objects and each needs a holder registered for
                // its class.
                adapterV2.register(
                    ProfileInfo::class.java,
                    holder
                )
                adapterV2.register(
                    String::class.java,
                    TittleHolder()
                )
                // The record's own rows go in first and addDataCustom appends after them, so
                // custom data always appears below the main fields.
                items.addAll(list)
                addDataCustom()
                // The adapter gets items and is attached only after all rows are in place, so the
                // first layout already contains every row.
                adapterV2.items = items
                rvData.adapter = adapterV2
            }
        }catch (ex:Exception){
            // Failures anywhere above, such as restoring data, a cast or a missing view, end here
            // after handleException; rows already built stay unshown if the failure came before
            // the adapter was attached.
            MISACommon.handleException(ex)
        }

    }

}
