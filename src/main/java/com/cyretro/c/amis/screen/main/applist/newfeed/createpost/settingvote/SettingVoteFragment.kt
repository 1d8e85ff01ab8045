/*
 * Lets the user edit a poll's voting options: who may pick several answers, whether images are
 * allowed, the voting period and four on/off permissions. checkPostItem first turns the PollDetail
 * from the arguments into the settingVoteObject field. The two setUp methods and the toggle
 * statuses then draw the screen from it, and initEvents wires the controls. Every handler changes
 * that one object in place and passes it to consumer. Picking a custom period goes through
 * SelectVoteTimeFragment, whose onDone callback writes the chosen dates back into the same object.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.settingvote

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithToggle
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.SettingVoteObject
import com.cyretro.c.amis.data.enums.EEndTimeType
import com.cyretro.c.amis.data.enums.ESelectVoteType
import com.cyretro.c.amis.data.enums.ETimeVoteOption
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date

/**
 * Screen for editing a poll's settings. Every change hands the whole settingVoteObject to consumer
 * at once, so the caller always gets the full current settings. The poll and state are kept in the
 * arguments, which the framework gives back when it re-creates the screen after a rotation or a
 * restored process; the consumer is not, so a re-created screen hands its settings to the editor
 * that hosts it.
 */
class SettingVoteFragment() : BaseFragment<BaseEmptyPresenter>(), IBaseView {
    /**
     * Only pollDetail and state go into the arguments; consumer is held in the field, so the
     * lambda given here is lost when the screen is re-created.
     */
    constructor(pollDetail: PollDetail, state: Int, consumer: (settingVoteObject: SettingVoteObject) -> Unit) : this() {
        arguments = bundleOf("pollDetail" to pollDetail, "state" to state)
        this.consumer = consumer
    }

    /**
     * This is read from the arguments on every access rather than cached; if the key is absent,
     * the cast of the null result throws.
     */
    private val pollDetail get() = requireArguments().getSerializable("pollDetail") as PollDetail
    val state get() = requireArguments().getInt("state")
    /**
     * Besides storing the settings on the host, the default also asks the host to re-check its
     * save button after each change.
     */
    var consumer: (settingVoteObject: SettingVoteObject) -> Unit = {
        (activity as CreatePostActivity).apply { settingVote(it); validateButtonSave() }
    }
    private val layoutId: Int = R.layout.fragment_setting_vote
    /**
     * This starts as an empty object and is replaced once in checkPostItem; after that, every
     * handler changes the same instance and passes it to consumer.
     */
    private var settingVoteObject = SettingVoteObject()

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * checkPostItem must run before the rest, since the setUp methods and the toggle statuses all
     * read settingVoteObject; a flag that is null is shown as off.
     */
    override fun initView(view: View) {
        try {
            checkPostItem()
            setUpSelectVoteTypeView()
            setUpSelectVoteTimeView()

            requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage).setToggleStatus(on = settingVoteObject.hasImage ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvAddOption).setToggleStatus(settingVoteObject.canAddOption ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvChangeVote).setToggleStatus(settingVoteObject.canChangeVote ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvViewUserVote).setToggleStatus(settingVoteObject.canViewUserVoted ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvAutoSort).setToggleStatus(settingVoteObject.autoSort ?: false)
            // Event handlers are attached only after the initial statuses are set; if any step
            // above throws, the catch skips this and the controls stay unwired.
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }


    private fun checkPostItem() {
        try {
            // A missing selectionMode is treated as 1 and a missing endTimeType as UNLIMITED
            // before both are mapped to the screen's enums.
            settingVoteObject = SettingVoteObject(
                    ESelectVoteType.enumOf(pollDetail.selectionMode
                            ?: 1),
                    ETimeVoteOption.enumOf(pollDetail.endTimeType
                            ?: EEndTimeType.UNLIMITED))
            // The start time is parsed with an ISO-like pattern that has a zone offset; if parsing
            // gives null, the current moment is used instead.
            settingVoteObject.fromDate = Calendar.getInstance().apply {
                time = DateTimeUtil.getDateFromString(pollDetail.startTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") ?: Date()
            }

            // An end date is read only for a poll with a custom period; otherwise toDate keeps
            // whatever SettingVoteObject starts with.
            if (settingVoteObject.currentVoteTimeOption == ETimeVoteOption.OPTION) {
                settingVoteObject.toDate = Calendar.getInstance().apply {
                    time = DateTimeUtil.getDateFromString(pollDetail.endTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") ?: Date()
                }
            }

            val startTime = DateTimeUtil.convertDateToString(settingVoteObject.fromDate?.time,
                    "dd/MM/yyyy HH:mm") ?: ""
            // A null date becomes an empty string, so the label can read with one side blank.
            val endTime = DateTimeUtil.convertDateToString(settingVoteObject.toDate?.time,
                    "dd/MM/yyyy HH:mm") ?: ""
            // The label is filled even for a poll with no time limit; setUpSelectVoteTimeView
            // hides it in that case.
            requireView().findViewById<TextView>(R.id.tvTimeOption).text = String.format(getString(R.string.vote_time_from_to_format), startTime, endTime)
            // The flags are copied as they are, nulls included; only the toggle display in
            // initView treats null as false.
            settingVoteObject.hasImage = pollDetail.hasImage
            settingVoteObject.canAddOption = pollDetail.canAddOption
            settingVoteObject.canChangeVote = pollDetail.canChangeVote
            settingVoteObject.canViewUserVoted = pollDetail.canViewUserVoted
            settingVoteObject.autoSort = pollDetail.autoSort
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { view ->
                MISACommon.disableView(view = view)
                navigator.popFragment()
            }

            // Choosing "no limit" resets the start to now and clears the end. The stale period
            // label is left alone because the redraw hides it.
            requireView().findViewById<LinearLayout>(R.id.lnNoLimit).setOnClickListener{
                try {
                    MISACommon.disableView(view = it)
                    settingVoteObject.currentVoteTimeOption = ETimeVoteOption.NO_LIMIT
                    settingVoteObject.fromDate = Calendar.getInstance()
                    settingVoteObject.toDate = null
                    setUpSelectVoteTimeView()
                    consumer.invoke(settingVoteObject)

                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // Tapping the custom-period row does not change the mode here; it becomes OPTION only
            // when the time screen calls onDone, so leaving that screen keeps the previous choice.
            requireView().findViewById<LinearLayout>(R.id.lnOption).setOnClickListener { view ->
                MISACommon.disableView(view = view)
                showTimeSelectScreen()
            }

            // Selection mode stays editable only when adding, or for a multi-select poll nobody has voted on yet
            if ((state == EntityState.ADD ||
                            (pollDetail.selectionMode == 2
                                    && noOneVote()))
            ) {
                requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple).apply {
                    toggleChangeConsumer = {
                        settingVoteObject.currentSelectVoteTypeOption = if (it) {
                            ESelectVoteType.SELECT_MULTI
                        } else {
                            ESelectVoteType.SELECT_ONE
                        }
                        setUpSelectVoteTypeView()
                        consumer.invoke(settingVoteObject)
                    }
                }
            } else {
                // A locked toggle keeps the status set in initView but can no longer be toggled,
                // and it is dimmed to 0.4 alpha.
                requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple).canToggle = false
                requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple).setAlpha(0.4f)
            }
            // Images stay editable when adding, when the poll had images off, or when nobody has
            // voted. For example, editing a poll with images on and one vote cast locks this
            // toggle.
            if ( state == EntityState.ADD ||
                    pollDetail.hasImage == false || noOneVote()) {
                requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage).apply {
                    toggleChangeConsumer = {
                        settingVoteObject.hasImage = it
                        consumer.invoke(settingVoteObject)
                    }
                }
            } else {
                requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage).canToggle = false
                requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage).setAlpha(0.4f)
            }

            // These four permissions are always editable, whatever the state or the vote count.
            requireView().findViewById<TextViewWithToggle>(R.id.tvAddOption)
                    .toggleChangeConsumer = {
                        settingVoteObject.canAddOption = it
                        consumer.invoke(settingVoteObject)
                    }


            requireView().findViewById<TextViewWithToggle>(R.id.tvChangeVote)
                    .toggleChangeConsumer = {
                        settingVoteObject.canChangeVote = it
                        consumer.invoke(settingVoteObject)
                    }

            requireView().findViewById<TextViewWithToggle>(R.id.tvViewUserVote)
                    .toggleChangeConsumer = {
                        settingVoteObject.canViewUserVoted = it
                        consumer.invoke(settingVoteObject)
                    }
            requireView().findViewById<TextViewWithToggle>(R.id.tvAutoSort)
                    .toggleChangeConsumer = {
                        settingVoteObject.autoSort = it
                        consumer.invoke(settingVoteObject)
                    }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * This returns false at the first option whose listVoted is non-empty, and true when
     * listOption is null or every list is null or empty. For voters [] and [a], the second option
     * returns false; an exception also ends in true.
     */
    private fun noOneVote(): Boolean {
        try {
            pollDetail.listOption?.forEach {
                if (!it.listVoted.isNullOrEmpty()) {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }

    private fun setUpSelectVoteTimeView() {
        try {
            // Any other value leaves both radio icons and the label as they were.
            when (settingVoteObject.currentVoteTimeOption) {
                ETimeVoteOption.NO_LIMIT -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivNoLimit).setImageResource(R.drawable.ic_binhchon_selected)
                    requireView().findViewById<AppCompatImageView>(R.id.ivOption).setImageResource(R.drawable.ic_binhchon_unselect)
                    requireView().findViewById<TextView>(R.id.tvTimeOption).visibility = View.GONE
                }
                ETimeVoteOption.OPTION -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivNoLimit).setImageResource(R.drawable.ic_binhchon_unselect)
                    requireView().findViewById<AppCompatImageView>(R.id.ivOption).setImageResource(R.drawable.ic_binhchon_selected)
                    requireView().findViewById<TextView>(R.id.tvTimeOption).visibility = View.VISIBLE
                }
                else -> {
                }
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setUpSelectVoteTypeView() {
        try {
            // Any other value leaves the multi-select toggle as it is.
            when (settingVoteObject.currentSelectVoteTypeOption) {
                ESelectVoteType.SELECT_ONE -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple).setToggleStatus(on = false)

                }
                ESelectVoteType.SELECT_MULTI -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple).setToggleStatus(on = true)
                }
                else -> {
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showTimeSelectScreen() {
        try {
            // The current dates are passed in as the starting values. The third argument is 1 when
            // the poll has a postID and 0 otherwise.
            navigator.addFragment(R.id.container, SelectVoteTimeFragment.newInstance(
                    settingVoteObject.fromDate, settingVoteObject.toDate,
                    if (pollDetail.postID != null) 1 else 0, object : SelectVoteTimeFragment.ISelectVoteTimeListener {
                override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
                    // The mode is set first so the redraw shows the custom row as selected and
                    // makes the label visible.
                    settingVoteObject.currentVoteTimeOption = ETimeVoteOption.OPTION
                    setUpSelectVoteTimeView()
                    val startTime = DateTimeUtil.convertDateToString(fromTime?.time,
                            "dd/MM/yyyy HH:mm") ?: ""
                    val endTime = DateTimeUtil.convertDateToString(toTime?.time,
                            "dd/MM/yyyy HH:mm") ?: ""
                    requireView().findViewById<TextView>(R.id.tvTimeOption).text =
                            String.format(getString(R.string.vote_time_from_to_format), startTime,
                                    endTime)
                    // The dates are stored only after the label is built from the same calendars,
                    // and consumer is called last so it receives both new dates.
                    settingVoteObject.fromDate = fromTime
                    settingVoteObject.toDate = toTime

                    consumer.invoke(settingVoteObject)

                }

            }))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * This counts the options that have at least one voter; for three options with voters only on
     * two of them, it returns 2. An exception returns the count reached so far.
     */
    private fun votedOption(): Int {
        var count = 0
        try {
            pollDetail.listOption?.forEach {
                if (!it.listVoted.isNullOrEmpty()) {
                    count++
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return count
    }
}
