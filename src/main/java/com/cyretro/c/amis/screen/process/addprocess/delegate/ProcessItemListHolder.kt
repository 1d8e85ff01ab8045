/*
 * Binds one InputConfig whose value is a list into a row: a title, a guide icon, a nested
 * RecyclerView driven by one MultiTypeAdapter, and a chooser row, lnContent. bindData turns
 * inputValue.listData into JSON, parses it into the item type that dataType calls for, registers a
 * delegate for that type and wires the chooser and remove handlers. The Checkbox and SubTasks
 * branch instead lists every option from dataTypeSetting, and for SubTasks shows a completion
 * percentage. The enabled flag decides whether the chooser row shows and is handed to each
 * delegate. Any exception while binding goes to MISACommon.handleException rather than out of
 * bindData.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.detailprocess.ExecutionConnected
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.drakeet.multitype.MultiTypeAdapter
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Row holder for the fields whose value is a list: employees, attachments, organisation units,
 * job positions, check lists, sub-tasks and selected options. Taps on the row go out through
 * consumer; removing an entry goes out through removeConsumer.
 */
class ProcessItemListHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {

    /**
     * Receives CHOOSE_DATA from the chooser row for organisation, job position and other selects;
     * employees and files go through ChooseItemClickListener, which is given this holder.
     */
    var consumer: ((EActionAddProcess, InputConfig) -> Unit)? = null
    var removeConsumer: (() -> Unit)? = null
    var viewMore: ((ArrayList<ProcessEmployee>) -> Unit)? = null
    var clickItemFile: ((UploadFileChatEntity) -> Unit)? = null
    var warningConsumer: ((String) -> Unit)? = null
    var copyConsumer: ((String) -> Unit)? = null
    var executionConnectedList: ArrayList<ExecutionConnected>? = null

    /**
     * Created once per holder and reused by every bind, which registers the delegate for the
     * current field's item type.
     */
    private val adapter = MultiTypeAdapter()

    override fun bindData(entity: InputConfig, position: Int) {
        try {
            val tvTitle = itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
            // On the detail screen a field that can no longer change is read-only.
            val enabled = Ref.BooleanRef().apply {
                // On the add screen the field is always editable; on the detail screen a null
                // isAllowChange makes it read-only.
                element = !isScreenDetail || entity.isAllowChange == true
            }
            // The required marker shows only on an editable field; require_title_process is filled
            // with inputName and parsed as HTML.
            tvTitle.text = if (entity.isRequired?.isBoolean() == true && enabled.element) {
                HtmlCompat.fromHtml(
                    itemView.context.getString(R.string.require_title_process, entity.inputName),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            } else entity.inputName
            tvTitle.setOnLongClickListener {
                copyConsumer?.invoke(tvTitle.text.toString())
                // Returning false leaves the long click unconsumed after copying the title.
                false
            }
            val ivWarning = itemView.findViewById<AppCompatImageView>(R.id.ivWarning)
            ivWarning.visibility = if (entity.guide.isNullOrEmpty()) View.GONE else View.VISIBLE
            ivWarning.onClick { warningConsumer?.invoke(entity.guide.toString()) }
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()

            val rvData = itemView.findViewById<RecyclerView>(R.id.rvData)
            rvData.layoutManager = LinearLayoutManager(itemView.context)
            rvData.adapter = adapter
            val lnContent = itemView.findViewById<RelativeLayout>(R.id.lnContent)
            // A read-only field shows its values but not the chooser row.
            lnContent.visibility = if (enabled.element) View.VISIBLE else View.GONE
            // Holders are recycled, so progress and "view more" are hidden on every bind; only the
            // SubTasks branch shows the progress again.
            itemView.findViewById<View>(R.id.lnProgress).gone()
            itemView.findViewById<AppCompatTextView>(R.id.tvViewMorePeople).gone()

            // listData is round-tripped through JSON so that each branch can parse it into its own
            // item type; a null parse result falls back to an empty list.
            val json = entity.inputValue?.listData?.toJson()
            when (entity.dataType) {
                EDataTypeProcess.Employee.value -> {
                    // An ObjectRef so EmployeeRemoveListener works on the same list the adapter
                    // shows.
                    val list = Ref.ObjectRef<ArrayList<ProcessEmployee>>().apply {
                        element = MISACommon.convertJsonToList(json, ProcessEmployeeListTypeToken().type)
                            ?: arrayListOf()
                    }
                    adapter.register(
                        ProcessEmployee::class.java,
                        ProcessEmployeeDelegate(enabled.element, EmployeeRemoveListener(enabled, list, entity, adapter))
                    )
                    adapter.items = list.element
                    lnContent.onClick(ChooseItemClickListener(entity, this))
                }
                EDataTypeProcess.LoadFile.value, EDataTypeProcess.UploadFile.value -> {
                    val list = Ref.ObjectRef<ArrayList<UploadFileChatEntity>>().apply {
                        element = MISACommon.convertJsonToList(json, UploadFileChatListTypeToken().type)
                            ?: arrayListOf()
                    }
                    adapter.register(
                        UploadFileChatEntity::class.java,
                        AttachmentProcessDelegate(
                            enabled.element,
                            AttachmentRemoveListener(enabled, list, adapter, entity, this)
                        ) { clickItemFile?.invoke(it) }
                    )
                    adapter.items = list.element
                    lnContent.onClick(ChooseItemClickListener(entity, this))
                }
                EDataTypeProcess.Organization.value -> {
                    // Organisation and job position items get a no-op click; they change only
                    // through the chooser row.
                    adapter.register(OrganizationEntity::class.java, ProcessOrganizationDelegate {})
                    adapter.items = MISACommon.convertJsonToList<OrganizationEntity>(
                        json, OrganizationListTypeToken().type
                    ) ?: arrayListOf<OrganizationEntity>()
                    lnContent.onClick { consumer?.invoke(EActionAddProcess.CHOOSE_DATA, entity) }
                }
                EDataTypeProcess.JobPosition.value -> {
                    adapter.register(JobPositionEntity::class.java, ProcessJobPositionDelegate {})
                    adapter.items = MISACommon.convertJsonToList<JobPositionEntity>(
                        json, JobPositionListTypeToken().type
                    ) ?: arrayListOf<JobPositionEntity>()
                    lnContent.onClick { consumer?.invoke(EActionAddProcess.CHOOSE_DATA, entity) }
                }
                EDataTypeProcess.Checkbox.value, EDataTypeProcess.SubTasks.value -> {
                    // The options are ticked in place; the whole list shows, the chooser row does not.
                    lnContent.gone()
                    val options = entity.dataTypeSetting?.listOption ?: arrayListOf()
                    val optionConsumer: (Option) -> Unit = if (entity.dataType == EDataTypeProcess.SubTasks.value) {
                        // With 3 of 4 options checked progress is 75f and the label reads "75%"; 1
                        // of 3 gives 33.33… and shows "33%"; an empty list gives 0 instead of 0/0,
                        // which would be NaN.
                        val progress = Ref.FloatRef().apply {
                            element = if (options.isEmpty()) 0f
                            else options.count { it.isChecked }.toFloat() / options.size * 100
                        }
                        itemView.findViewById<View>(R.id.lnProgress).visible()
                        itemView.findViewById<RoundCornerProgressBar>(R.id.progressBarImg).progress = progress.element
                        itemView.findViewById<AppCompatTextView>(R.id.tvPercent).text = "${progress.element.roundToInt()}%"
                        // The FloatRef is passed so the listener works on the same progress value
                        // shown here.
                        OptionCheckProgressListener(entity, progress, itemView, this)
                    } else OptionCheckListener(entity, adapter, this)
                    adapter.register(
                        Option::class.java,
                        ProcessItemOptionDelegate(
                            enabled.element,
                            entity.dataType == EDataTypeProcess.SubTasks.value || entity.dataTypeSetting?.typeSelect == 4,
                            consumer = optionConsumer
                        )
                    )
                    adapter.items = options
                }
                else -> {
                    // Multiple and value selects show the chosen options; tapping one removes it.
                    val options = entity.dataTypeSetting?.listOption?.filter { it.isChecked } ?: listOf()
                    adapter.register(
                        Option::class.java,
                        ProcessItemOptionDelegate(enabled.element, true, consumer = { option ->
                            if (enabled.element) OptionRemoveClickListener(option, this).invoke(itemView)
                        })
                    )
                    adapter.items = options
                    lnContent.onClick { consumer?.invoke(EActionAddProcess.CHOOSE_DATA, entity) }
                }
            }
            // A full refresh is needed because the items and delegate were replaced in place.
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
