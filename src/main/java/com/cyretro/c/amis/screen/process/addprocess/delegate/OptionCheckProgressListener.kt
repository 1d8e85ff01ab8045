/*
 * Recomputes a sub-task completion percentage after an option changes and shows it on the row's
 * progress bar and label. It then reports a CHECK_BOX action to the holder.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

internal class OptionCheckProgressListener(
    private val config: InputConfig,
    private val progress: Ref.FloatRef,
    private val view: View,
    private val holder: ProcessItemListHolder,
) : (Option) -> Unit {
    override fun invoke(option: Option) {
        if (config.dataType == EDataTypeProcess.SubTasks.value) {
            // The result is the share of options checked, times 100. For example, 2 of 3 checked
            // gives 66.67. It is stored in the shared ref so the caller keeps the latest value.
            progress.element = (config.dataTypeSetting?.listOption
                ?: arrayListOf()).filter { it.isChecked }.size.toFloat() / (config.dataTypeSetting?.listOption
                ?: arrayListOf()).size.toFloat() * 100
            view.findViewById<RoundCornerProgressBar>(R.id.progressBarImg).progress = progress.element
            // roundToInt rounds to the nearest whole number, so 66.67 shows as "67%".
            view.findViewById<AppCompatTextView>(R.id.tvPercent).text = "${progress.element.roundToInt()}%"
        }
        // This runs for every data type, not only for sub-tasks.
        holder.consumer?.invoke(EActionAddProcess.CHECK_BOX, config)
    }
}
