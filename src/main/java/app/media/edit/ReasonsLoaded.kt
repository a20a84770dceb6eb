package app.media.edit

import app.ui.window.AgencyRowBinder
import com.solvifen.app.core.network.model.ReportReasonDto

/**
 * toString lists the reasons under the name Loaded.
 */
data class ReasonsLoaded(val reasons: List<ReportReasonDto>) : AgencyRowBinder() {
    override fun toString(): String = "Loaded(reasons=$reasons)"
}
