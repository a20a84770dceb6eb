package app.picker

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.badge.ProfileModel
import app.mirolix.AgencyLookupState
import app.ui.window.AgencyRowBinder
import com.solvifen.app.R
import com.solvifen.app.core.network.model.MiroLixAgencyDto

/**
 * The agency search under [root]: typing hands the query to [onQuery], a tapped suggestion goes to [onSelect],
 * and [bind] shows the lookup state (the suggestions, the picked agency with its owner, the error through
 * [errorText]).
 */
class AgencyPicker(
    val root: View,
    private val onQuery: (String) -> Unit,
    private val onSelect: (MiroLixAgencyDto) -> Unit,
    hint: String?,
    private val errorText: (String) -> Any?,
) {
    private val queryInput: EditText = root.findViewById(R.id.agency_picker_query)
    private val selectedText: TextView = root.findViewById(R.id.agency_picker_selected)
    private val error: TextView = root.findViewById(R.id.agency_picker_error)
    private val suggestions: LinearLayout = root.findViewById(R.id.agency_picker_suggestions)

    init {
        queryInput.hint = hint
        queryInput.doAfterTextChanged { onQuery(it?.toString().orEmpty()) }
    }

    /** Shows [state]; true when an agency is picked without an error, nothing is joining and [enabled]. */
    fun bind(state: AgencyLookupState, joining: Boolean, owners: Map<Int, ProfileModel?>, enabled: Boolean): Boolean {
        // The query is written back only when it differs, so typing is not disturbed.
        if (queryInput.text.toString().trim() != state.query) queryInput.setText(state.query)
        queryInput.isEnabled = !joining
        val picked = state.selected
        selectedText.visibility = if (picked != null) View.VISIBLE else View.GONE
        if (picked != null) {
            val owner = AgencyRowBinder.getTrimmedAgencyName(owners[picked.ownerUserId ?: 0])
            selectedText.text = listOf(picked.name, picked.agentCode, owner).filter { it.isNotBlank() }.joinToString(" · ")
        }
        val message = state.error?.let { errorText(it)?.toString() }
        error.visibility = if (message.isNullOrBlank()) View.GONE else View.VISIBLE
        error.text = message
        suggestions.removeAllViews()
        if (picked == null) {
            for (agency in state.items) {
                val row = TextView(root.context)
                row.text = "${agency.name} (${agency.agentCode})"
                row.setPadding(0, 16, 0, 16)
                row.setOnClickListener { onSelect(agency) }
                suggestions.addView(row)
            }
        }
        return enabled && !joining && picked != null && state.error == null
    }
}
