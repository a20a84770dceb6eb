/*
 * Immutable snapshot of the report form that decides how much evidence may still be added and
 * whether sending is allowed.
 */
package app.media.edit

data class ReportUiState(
    val reasonsLoadState: ReasonsLoadState,
    val selectedReasonId: Int?,
    val note: String?,
    val noteTooShort: Boolean,
    val evidence: List<ReportEvidence>,
    val isSubmitting: Boolean,
) {
    /**
     * Allows three images and one video; neither count is clamped, so extra items give a negative
     * result.
     */
    fun getRemainingImageSlots(): Int {
        return 3 - evidence.count { it.kind == ReportKind.IMAGE }
    }

    fun getRemainingVideoSlots(): Int {
        return 1 - evidence.count { it.kind == ReportKind.VIDEO }
    }

    /**
     * Sending is blocked while a send is running, while no reason is selected, or while any
     * evidence is processing or uploading; other statuses don't block it.
     */
    fun getCanSubmit(): Boolean {
        if (isSubmitting || selectedReasonId == null) return false
        return evidence.all { e ->
            e.status != ReportStatus.PROCESSING && e.status != ReportStatus.UPLOADING
        }
    }
}
