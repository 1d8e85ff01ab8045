// Five functions of AddUpdateTimeKeeperFragment (split pieces 10 and 14) that nothing calls and that were written
// against another version of the timekeeping model (fields of UpdateTimekeeper, presenter methods and helper classes
// that the tree does not have). They can't be made to compile, so they stay out of the build here; README.md says so.
// They are members of com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment.

    fun handleVerifiresWithConstraint(view: View) {
        // Only approvals whose processStepId is 0 fill the form. If several have step 0, each one
        // runs this block in turn, so the last one's values stay in mProcess, hours and the text
        // fields.
        updateTimekeeper.processApprovals?.forEach {
            if (it?.processStepId == 0) {
                // A null context passes null resources to getTypeTimekeeping. The type label is
                // left unchanged when timekeepingTypeIds is null.
                updateTimekeeper.timekeepingTypeIds?.let { serverType ->
                    view.findViewById<TextView>(R.id.tvTypeLeave).text = TimesheetUtils.getTypeTimekeeping(
                        context?.resources, serverType
                    )
                }
                // mProcess keeps this step-0 approval object. handleGetDataToSend later resets its
                // processId, times and calendar type, and then overwrites its start and end times
                // with the reformatted values.
                mProcess = it
                updateTimekeeper.hours = it.hours
                // Posting to the main looper defers handleDateSelected until after this method and
                // the text assignments below have run. A null startTime is passed as "", and a
                // null isEndDate is passed as false.
                Handler(Looper.getMainLooper()).post {
                    handleDateSelected(it.startTime ?: "", mTypeIntent, it.isEndDate ?: false, view)
                }
                view.findViewById<TextView>(R.id.tvStartTimekeeper).text =
                    TimesheetUtils.formatBetWeenHour(it.startTime, it.endTime, true)
                // tvStartBreakTimekeeper gets the first value of the pair from getTimeWithState,
                // and tvEndTimekeeper gets the second. The pair is rebuilt on each call, so these
                // calls and the hour count below all read the current state of updateTimekeeper.
                view.findViewById<TextView>(R.id.tvStartBreakTimekeeper).text =
                    updateTimekeeper.getTimeWithState().first
                view.findViewById<TextView>(R.id.tvEndTimekeeper).text =
                    updateTimekeeper.getTimeWithState().second

                view.findViewById<TextView>(R.id.tvEndBreakTimekeeper).text =
                    TimesheetUtils.formatBetWeenHour(it.startBreak, it.endBreak, true)
                // The hour count is computed from the same pair as the two fields above and
                // formatted with toStringFormat2.
                view.findViewById<TextView>(R.id.tvHours).text =
                    TimesheetUtils.getNumberOfHoursNotZero(updateTimekeeper.getTimeWithState().first, updateTimekeeper.getTimeWithState().second ).toStringFormat2()
            }
        }
    }

    fun handleApproval(context: Context, viewApprovals: TextView) {
        // The approver name comes first from getWithApprovalId. The id is the userID of the first
        // approval with processStepId 5.
        mApprovalName = TimesheetUtils.getWithApprovalId(context, updateTimekeeper.processApprovals)?.ApproverName
        var id = updateTimekeeper.processApprovals?.firstOrNull { it?.processStepId == 5 }?.userID
        // The fallback walks every step-5 entry, so the last one found supplies both the name and
        // the id. That id can differ from the first-match id chosen above.
        if (mApprovalName.isNullOrEmpty()) {
            updateTimekeeper.processApprovals?.forEach {
                if (it?.processStepId == 5) {
                   mApprovalName = it.approverName
                    id = it.userID
                }
            }
        }
        // Both values are written to preferences even when they are null.
        AppPreferences.setString(APPROVAL_NAME_TIME_KEEPER, mApprovalName)
        AppPreferences.setString(APPROVAL_ID_TIME_KEEPER, id)
        // A missing or non-numeric id gives a null mApprovalID. For example, "12" becomes 12 and
        // "abc" becomes null.
        mApprovalID = id?.toIntOrNull()
        viewApprovals.text = mApprovalName
    }

    @SuppressLint("RtlHardcoded")
    fun handleGetDataToSend(view: View) {
        val dateReason = AppPreferences.getString(REASON_UPDATE_TIME_KEEPER)
        // The reason is reset right after it is read, so a later call starts from an empty value.
        AppPreferences.setString(REASON_UPDATE_TIME_KEEPER, "")
        // Entries marked DELETE are dropped, and mapNotNull also drops entries whose filePath is
        // null.
        val listUrl = view.findViewById<AnImageView>(R.id.imgAttach).getAllData()
            ?.filter {  it.state != EntityState.DELETE }?.mapNotNull { it.filePath }
        val postUrl = view.findViewById<AnImageView>(R.id.imgPostAttach).getAllData()
            ?.filter {  it.state != EntityState.DELETE }?.mapNotNull { it.filePath }
        // Files are uploaded only while updateTimekeeper.files is empty. If there are imgAttach
        // paths, only those are uploaded; imgPostAttach paths are used only when imgAttach has
        // none. In either upload branch, setDataForUploadFile is not called here.
        if (!listUrl.isNullOrEmpty() && updateTimekeeper.files.isNullOrEmpty()) {
            mPresenter.uploadFile(
                FormatRequestBodyUtils.getListMediaFile(listUrl),
                PartListImage.TIME_KEEPER
            )
        } else if (!postUrl.isNullOrEmpty() && updateTimekeeper.files.isNullOrEmpty()) {
            mPresenter.uploadFile(
                FormatRequestBodyUtils.getListMediaFile(postUrl),
                PartListImage.TIME_KEEPER
            )
        } else {
            // This branch merges every entry from both views, DELETE ones included, and
            // setDataForUploadFile then sends the create or update request at once.
            val listFile = arrayListOf<FileModel>()
            listFile.addAll(view.findViewById<AnImageView>(R.id.imgAttach).getAllData() ?: listOf())
            listFile.addAll(view.findViewById<AnImageView>(R.id.imgPostAttach).getAllData() ?: listOf())
            setDataForUploadFile(listFile)
        }

        updateTimekeeper.problemId = null
        updateTimekeeper.reason = ""
        // The reason ends up as the detail title text, not the empty string set on the line
        // before.
        updateTimekeeper.reason = view.findViewById<AppCompatTextView>(R.id.tvTitleTimekeeperDetail).text.toString()
        updateTimekeeper.PlaceFrom = ""
        updateTimekeeper.PlaceTo = ""
        updateTimekeeper.locationProcess = ""
        // pos ends as the index of the last step-5 approval. It stays 0 when there is none.
        var pos = 0
        updateTimekeeper.processApprovals?.let {
            it.forEachIndexed { index, approvalInfoModel ->
                if (approvalInfoModel?.processStepId == 5) {
                    pos = index
                }
            }
        }
        if (updateTimekeeper.processApprovals.isNullOrEmpty()) {
            this.ApprovalStepId = 0
        } else {
            this.ApprovalStepId = pos
            // If the step-5 entry is not last, the next entry takes the current approver. For
            // example, size 3 with pos 1 updates entry 2. Otherwise a new approver entry is
            // appended. A null mApprovalID becomes the text "null" through toString.
            if (updateTimekeeper.processApprovals?.size != pos + 1) {
                updateTimekeeper.processApprovals?.getOrNull(pos + 1)?.approverName = this.mApprovalName ?: ""
                updateTimekeeper.processApprovals?.getOrNull(pos + 1)?.userID = this.mApprovalID.toString()
            } else {
                val approver = ApprovalInfoModel.approverTimeKeeper(this.mApprovalID , this.mApprovalName )
                val listTemp = arrayListOf<ApprovalInfoModel?>()
                listTemp.addAll(updateTimekeeper.processApprovals ?: listOf())
                listTemp.add(approver)
                updateTimekeeper.processApprovals = listTemp
            }
        }
        // Setting processId to 0 makes the mapping below convert mProcess whenever that same
        // object is in processApprovals.
        mProcess?.let {
            it.processId = 0
            it.startTime = (updateTimekeeper.StartTimeEdit)
            it.endTime = (updateTimekeeper.EndTimeEdit)
            it.startBreak = (updateTimekeeper.StartTimeBreakEdit)
            it.endBreak = (updateTimekeeper.EndTimeBreakEdit)
            it.calendarTypeId = (updateTimekeeper.calendarTypeId.toString())
        }
        updateTimekeeper.ApprovalStepId = this.ApprovalStepId
        // Each entry with processId 0 is rebuilt as an ApplicationProcessApproval, and its four
        // times are converted from SHORT_DATE_TIME to DATE_TIME_SQL. mProcess then takes the
        // converted start and end times, with null becoming "". When several entries match, the
        // last one wins.
        updateTimekeeper.processApprovals = updateTimekeeper.processApprovals?.mapIndexed { index, processEntity->
            if (processEntity?.processId == 0 ) {
                val processApprENtity = ApplicationProcessApproval()
                processApprENtity.toProcessApprEntity(processEntity)
                processApprENtity.startBreak = formatDateServer(processApprENtity.startBreak, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                processApprENtity.endBreak =  formatDateServer(processApprENtity.endBreak, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                processApprENtity.startTime =  formatDateServer(processApprENtity.startTime, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                processApprENtity.endTime =  formatDateServer(processApprENtity.endTime, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                mProcess?.startTime = processApprENtity.startTime ?: ""
                mProcess?.endTime = processApprENtity.endTime ?: ""
                processApprENtity
            } else {
                processEntity
            }
        }?.toArrayList()
        // Validation runs only after every change to updateTimekeeper above.
        validateButtonSend()
        val note = view.findViewById<EditText>(R.id.etNote)
        // Assigning filters replaces any existing input filters on etNote with this single length
        // limit.
        note.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH_CHAR_NOTE_APPLICATION))
    }

    private fun setDataForUploadFile(file: List<FileModel?>) {
        // The files are stored before the request is made. States other than ADD and EDIT store
        // them but send nothing.
        updateTimekeeper.files = file
        when (state) {
            EntityState.ADD -> {
                mPresenter.createUpdateTimeKeeper(mTypeIntent, updateTimekeeper)
            }
            EntityState.EDIT -> {
                mPresenter.updateTimekeeper(mTypeIntent, updateTimekeeper)
            }

        }
    }

    /**
     * Load hình ảnh comment
     */
    fun onOpenImage() {
        // The event is logged before navigation starts.
        EventUtils.logEvent(
            requireContext(),
            EventGlobal.ADD_UPDATE_TIMEKEEPER_OPEN_LIST_IMAGE_COMMENT
        )
        val bundle = Bundle().apply {
            // The viewer gets a copy of listNoteImageInput and always opens at the first image.
            putParcelableArrayList(KEY_DATA, ArrayList(listNoteImageInput))
            putInt(KEY_IMAGE_POSITION, 0)
        }
        navigateToScreen(
            R.id.action_addUpdateTimeKeeperFragment_to_imageFragment,
            bundle
        )
    }
