/*
 * One picked evidence file with its upload state; progress and duration start at zero.
 */
package app.media.edit

import android.net.Uri

data class ReportEvidence(
    val uri: Uri,
    val kind: ReportKind,
    val status: ReportStatus,
    val progress: Int = 0,
    val durationMs: Long = 0L,
    val publicUrl: String? = null,
)
