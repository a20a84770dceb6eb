/*
 * Load state holding the fetched report reasons, printed as Loaded(reasons=…).
 */
package app.media.edit

import com.solvifen.app.core.network.model.ReportReasonDto

data class ReasonsLoaded(val reasons: List<ReportReasonDto>) : ReasonsLoadState() {
    override fun toString(): String = "Loaded(reasons=$reasons)"
}
