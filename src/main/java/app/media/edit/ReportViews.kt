/*
 * Binds the report sheet layout. It resolves its views once, wires the back, title, send and
 * text-change listeners, and forwards rendering and one-off events from the fragment's view model.
 * Rendering is handed to ReportFormBinder for each state. onEvent shows a message or closes the
 * sheet, then marks the event consumed. Listeners built here receive this instance and reach the
 * view model through fragment.
 */
package app.media.edit

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.voice.room.DispatchingTextWatcher
import com.solvifen.app.R
import com.google.android.material.chip.ChipGroup

class ReportViews(
    val root: View,
    target: ReportTarget,
    val fragment: ReportFragment,
) {
    val context: Context = root.context
    /**
     * Display density factor, the number of pixels in one dp.
     */
    val density: Float = root.resources.displayMetrics.density
    val progressBar: ProgressBar = root.findViewById(R.id.report_progress)
    val titleText: TextView = root.findViewById(R.id.report_header_title)
    val chipGroup: ChipGroup = root.findViewById(R.id.report_reason_group)
    val editText: EditText = root.findViewById(R.id.report_description_input)
    val countText: TextView = root.findViewById(R.id.report_description_count)
    val hintText: TextView = root.findViewById(R.id.report_description_warning)
    val sendText: TextView = root.findViewById(R.id.report_send_button)
    val uploadProgress: ProgressBar = root.findViewById(R.id.report_upload_progress)
    /**
     * Filled in init in the fixed order of the four evidence slots, so index i matches
     * report_evidence_item_i.
     */
    val itemHolders: ArrayList<EvidenceItemHolder> = ArrayList(4)

    init {
        val ids = intArrayOf(
            R.id.report_evidence_item_0,
            R.id.report_evidence_item_1,
            R.id.report_evidence_item_2,
            R.id.report_evidence_item_3,
        )
        for (i in ids.indices) {
            itemHolders.add(
                EvidenceItemHolder(root.findViewById(ids[i]))
            )
        }
        // The screen title is picked by target subtype, with one string for each of the five
        // subtypes.
        root.findViewById<TextView>(R.id.report_screen_title).setText(
            when (target) {
                is ReportTargetUser -> R.string.report_screen_title_user
                is ReportTargetLantaRen -> R.string.report_screen_title_voice_room
                is ReportTargetC2cMessage -> R.string.report_screen_title_message
                is ReportTargetDynamicPost -> R.string.report_screen_title_dynamic_post
                is ReportTargetDynamicComment -> R.string.report_screen_title_dynamic_comment
            }
        )
        root.findViewById<View>(R.id.report_header_back).setOnClickListener(
            ReportClickListener(
                this,
                0
            )
        )
        titleText.setOnClickListener(ReportClickListener(this, 1))
        editText.addTextChangedListener(
            DispatchingTextWatcher(
                this,
                19
            )
        )
        sendText.setOnClickListener(ReportClickListener(this, 2))
    }

    /** Draws [state] into the sheet (ReportFormBinder). */
    fun render(state: ReportUiState) {
        // A new binder is created for every state.
        ReportFormBinder(fragment).bind(state)
    }

    /** Shows a one-off event of the view model once: a notice, a failed send, or the sent report (the sheet closes). */
    fun onEvent(event: ReportEvent?) {
        when (event) {
            null -> return
            is EvidenceNotice -> fragment.showMessage(event.kind.messageRes)
            is Failed -> fragment.showMessage(R.string.dynamic_post_report_failed)
            ReportSent -> {
                Toast.makeText(context, R.string.report_sent, Toast.LENGTH_SHORT).show()
                fragment.dismiss()
            }
        }
        // Runs after every non-null event so that each event is shown only once; a null event
        // returns before this and consumes nothing.
        fragment.viewModel.consumeEvent()
    }
}
