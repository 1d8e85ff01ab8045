/*
 * Shows a dialog with a contact's vCard as a QR code, with buttons to copy a chart-service link to
 * it or save it to the gallery. The caller fills the contact, feed user, contact-field list and
 * organization list through the setters before the view is built, because initView reads them only
 * once. initView copies the contact into private string fields, fills the header views, then calls
 * bindDepartmentName and bindQRCode in that order. bindQRCode builds the vCard from those same
 * fields and stores the text and bitmap that the click handlers later read. Every step catches its
 * exceptions and passes them to the shared handler instead of closing the dialog.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chinalwb.are.android.inner.Html
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters.ItemContactInfo
import java.net.URLEncoder

/**
 * dismissConsumer runs only from the back icon, after dismiss(), and not when the dialog closes in
 * any other way.
 */
class DialogContactQRCode(
    val dismissConsumer: (() -> Unit)? = null
) : BaseDialogFragment() {

    /**
     * Main data source for the dialog; when it is null, most fields stay empty and the name split
     * is skipped.
     */
    private var userContact: EmployeeEntity? = null
    private var userNewFeed: UserInfoNewFeed? = null
    /**
     * Expected to hold ItemContactInfo items only. Their field names decide which contact channels
     * go into the vCard.
     */
    private var listDataCommon: ArrayList<Any>? = null
    /**
     * Lookup table used to find the user's unit and the root's direct children; when it is null or
     * empty, no department is added.
     */
    private var listAllOrganization: ArrayList<OrganizationEntity>? = ArrayList()
    private var firstName: String? = ""
    private var lastName: String? = ""
    private var fullName: String? = ""
    private var jobTitle: String? = null
    private var organization: String? = ""
    private var mobile: String? = ""
    private var officeTel: String? = ""
    private var email: String? = ""
    private var officeEmail: String? = ""
    private var address: String? = ""
    private var website: String? = ""
    private var avatarId: String? = null
    /**
     * When this is non-null, the avatar set by URL replaces the one set from avatarId.
     */
    private var avUrl: String? = null
    private var employeeCode: String = ""
    private var facebook: String = ""
    private var skype: String = ""
    /**
     * Holds the vCard text, not a URL; it is set before encoding, so copying can still work when
     * encoding fails.
     */
    private var linkQRCode: String? = null
    /**
     * Stays null until encoding succeeds; both save buttons do nothing while it is null.
     */
    private var qrCodeBitmap: Bitmap? = null
    private var zalo: String = ""

    fun setListAllOrganization(listAllOrganization: ArrayList<OrganizationEntity>?) {
        this.listAllOrganization = listAllOrganization
    }

    fun setListItemContact(listDataCommon: ArrayList<Any>?) {
        this.listDataCommon = listDataCommon
    }

    fun setUserContact(userContact: EmployeeEntity?) {
        this.userContact = userContact
    }

    fun setUserNewFeed(userNewFeed: UserInfoNewFeed?) {
        this.userNewFeed = userNewFeed
    }

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width minus a fixed margin; activity!! throws if the fragment
        // is detached.
        return MISACommon.getScreenWidth(activity!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                dismiss()
                dismissConsumer?.invoke()
            }
            requireView().findViewById<LinearLayout>(R.id.lnCopyLink).setOnClickListener {
                // Nothing to copy until bindQRCode has built the vCard.
                if (linkQRCode == null) return@setOnClickListener
                ContextCommon.showToastInTop(activity, getString(R.string.Copied))
                val myClipboard: ClipboardManager =
                    mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clipboard gets a QR-image URL, not the vCard: the vCard is URL-encoded as
                // the chl parameter of a 240x240 chart request.
                val myClip: ClipData = ClipData.newPlainText(
                    getString(R.string.app_name),
                    "https://chart.googleapis.com/chart?chs=240x240&cht=qr&chl=${
                        URLEncoder.encode(
                            linkQRCode,
                            "utf-8"
                        )
                    }"
                )
                myClipboard.setPrimaryClip(myClip)
            }
            requireView().findViewById<LinearLayout>(R.id.lnDownloadSVG).setOnClickListener {
                if (qrCodeBitmap == null) return@setOnClickListener
                ContextCommon.showToastInTop(activity, getString(R.string.saved_image))
                // Uses the contact's full name as the file name, or a timestamped name when there
                // is no contact.
                qrCodeBitmap?.let { qrCodeBitmap ->

                    MISACommon.saveToGallery(
                        requireContext(),
                        qrCodeBitmap,
                        "Sample Workspace",
                        userContact?.fullName ?: "QRCode - ${System.currentTimeMillis()}",
                        "SVG",
                        "svg"
                    )
                }
            }

            // Same as the other save button except for the format arguments passed to the gallery
            // helper.
            requireView().findViewById<LinearLayout>(R.id.lnDownloadPNG).setOnClickListener {
                if (qrCodeBitmap == null) return@setOnClickListener
                ContextCommon.showToastInTop(activity, getString(R.string.saved_image))
                qrCodeBitmap?.let { qrCodeBitmap ->
                    MISACommon.saveToGallery(
                        requireContext(),
                        qrCodeBitmap,
                        "Sample Workspace",
                        userContact?.fullName ?: "QRCode - ${System.currentTimeMillis()}",
                        "PNG",
                        "png"
                    )
                }
            }

            // Index of the last space, used to split the full name when the entity has no first or
            // last name. For "Ann Lee Tran" it is 7, which gives first name "Ann Lee" and last
            // name "Tran". With no space it is -1, so the first name becomes "" and the last name
            // is the whole name.
            val spaceIndex = userContact?.fullName?.lastIndexOf(' ') ?: 1
            val cacheContact = AppPreferences.getBoolean("CACHE_CONTACT", false)
            // Only the displayed and encoded full name goes through removeVietnameseSign; the
            // first and last names keep their original text.
            if (cacheContact) {
                fullName = MISACommon.removeVietnameseSign(userContact?.fullName ?: "")
            } else {
                fullName = userContact?.fullName ?: ""
            }
            firstName = userContact?.firstName ?: userContact?.fullName?.substring(0, spaceIndex.coerceAtLeast(0))
            lastName = userContact?.lastName ?: userContact?.fullName?.substring(spaceIndex + 1)
            jobTitle = userContact?.jobPositionName ?: ""
            address = userContact?.currentAddress ?: ""
            // The organization comes from the cached logged-in user's tenant, not from the
            // contact.
            organization = AppPreferences.cacheUser.tenantName ?: ""
            avatarId = userContact?.avatarID ?: ""
            avUrl = userContact?.avatarUrl
            employeeCode = userContact?.employeeCode ?: ""

            // Only channels listed in listDataCommon are filled; the rest stay "". Duplicate
            // entries just assign the same value again. An item that is not ItemContactInfo
            // throws, and the outer catch then skips every later step.
            listDataCommon?.forEach { item ->
                when ((item as ItemContactInfo).field) {
                    "Mobile" -> mobile = userContact?.mobile ?: ""
                    "OfficeTel" -> officeTel = userContact?.officeTel ?: ""
                    "Zalo" -> zalo = userContact?.zalo ?: ""
                    "Email" -> email = userContact?.email ?: ""
                    "Skype" -> skype = userContact?.skype ?: ""
                    "OfficeEmail" -> officeEmail = userContact?.officeEmail ?: ""
                    "Facebook" -> facebook = userContact?.facebook ?: ""
                }
            }


            // Skype wins over Facebook for the vCard URL line; with neither, the URL stays "".
            if (!TextUtils.isEmpty(skype)) {
                website = skype
            } else if (!TextUtils.isEmpty(facebook)) {
                website = facebook
            }

            val jobPosition = userContact?.jobPositionName
            val deptName = userContact?.organizationUnitName
            val deptPath = userContact?.organizationPath
            requireView().findViewById<AvatarView>(R.id.avTopAvatar).setTextAvatar(
                fullName, ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
            ).setAvatarFromAvatarId(avatarId)
            avUrl?.let { requireView().findViewById<AvatarView>(R.id.avTopAvatar).setAvatarFromUrl(it) }

            // Priority for the subtitle is job plus path, job plus unit name, job alone, path,
            // then unit name. The view is hidden only when all three are blank.
            if (jobPosition.isNullOrEmptyOrBlankValue() && deptName.isNullOrEmptyOrBlankValue() && deptPath.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).visibility = View.VISIBLE
                if (!jobPosition.isNullOrEmptyOrBlankValue()) {
                    if (!deptPath.isNullOrEmptyOrBlankValue()) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text =
                            getString(R.string.place_job_position, jobPosition, deptPath)
                    } else {
                        if (!deptName.isNullOrEmptyOrBlankValue()) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text =
                                getString(R.string.place_job_position, jobPosition, deptName)
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text = jobPosition
                        }
                    }
                } else {
                    if (!deptPath.isNullOrEmptyOrBlankValue()) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text = deptPath
                    } else {
                        if (!deptName.isNullOrEmptyOrBlankValue()) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text = deptName
                        }
                    }
                }
            }

            requireView().findViewById<TextView>(R.id.tvTopUserName).text = fullName
            requireView().findViewById<TextView>(R.id.tvTopCode).text = employeeCode

            // Must run after the subtitle text and visibility are set, because bindDepartmentName
            // reads both.
            bindDepartmentName()
            // Runs last so the vCard sees every field filled above.
            bindQRCode()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    // Appends the name of the user's top-level department to the job position line.
    private fun bindDepartmentName() {
        try {
            // Skipped when the subtitle is hidden, so a hidden line never gets a department added.
            if (requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).isVisible && !listAllOrganization.isNullOrEmpty()) {
                val currentOrg = listAllOrganization?.firstOrNull {
                    // The feed user's unit ID comes before the contact's; with neither, "" is
                    // matched.
                    it.organizationUnitID == (userNewFeed?.organizationUnitID
                        ?: userContact?.organizationUnitID ?: "")
                }
                val parentOrg = getParent(currentOrg)
                // Gives "current text - top department", or a trailing " - " when no department is
                // found. Html.fromHtml parses the whole joined string, so any markup characters in
                // the names are read as HTML.
                requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text =
                    Html.fromHtml(
                        String.format(
                            "%s - %s",
                            requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text,
                            parentOrg?.organizationUnitName ?: ""
                        )
                    )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun bindQRCode() {
        try {
            // vCard 3.0 text built from the fields filled in initView. Empty fields still produce
            // their lines with no value after the colon.
            linkQRCode =
                "BEGIN:VCARD\n" +
                        "VERSION:3.0\n" +
                        "N:${firstName};${lastName}\n" +
                        "FN;CHARSET=UTF-8:${fullName}\n" +
                        "TITLE:${jobTitle}\n" +
                        "ORG:${organization}\n" +
                        "TEL;TYPE=HOME,VOICE:${mobile}\n" +
                        "TEL;TYPE=WORK,VOICE:${officeTel}\n" +
                        "EMAIL;TYPE=PREF,INTERNET:${email}\n" +
                        "EMAIL;TYPE=INTERNET:${officeEmail}\n" +
                        "URL:${website}\n" +
                        "ADR;TYPE=dom,home,postal,parcel:${address}\n" +
                        "END:VCARD"

            val hintMap = hashMapOf<EncodeHintType, Any>()
            // The UTF-8 hint lets non-ASCII names and addresses be encoded.
            hintMap[EncodeHintType.CHARACTER_SET] = "UTF-8"

            val barcodeEncoder = BarcodeEncoder()

            // Encodes at 400x400 pixels. If this throws, the bitmap stays null and the image view
            // is left unchanged.
            qrCodeBitmap =
                barcodeEncoder.encodeBitmap(
                    linkQRCode,
                    BarcodeFormat.QR_CODE,
                    400,
                    400,
                    hintMap
                )

            requireView().findViewById<ImageView>(R.id.ivContactQRCode).setImageBitmap(qrCodeBitmap)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Finds the direct child of the root unit whose MISA code prefixes the given unit's code.
    private fun getParent(organization: OrganizationEntity?): OrganizationEntity? {
        val parent =
            listAllOrganization?.first { it.parentID.isNullOrEmpty() || it.parentID == "00000000-0000-0000-0000-000000000000" }
        val parentChild = listAllOrganization?.filter { it.parentID == parent?.organizationUnitID }
        return parentChild?.firstOrNull {
            // A null or missing MISACode on the given unit never matches; a child with a null code
            // matches through the "" prefix.
            organization?.MISACode?.startsWith(it.MISACode ?: "") == true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog may not be dismissed after its state is saved, so the check stops dismiss()
        // from throwing during teardown.
        if (!isStateSaved) dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_contact_qr_code
    }
}
