package app.media.edit

import com.solvifen.app.R

/** A notice about a picked evidence video, shown as a message on the report sheet. */
data class EvidenceNotice(val kind: EvidenceNoticeKind) : ReportEvent()

/** What an evidence notice says. */
enum class EvidenceNoticeKind(val messageRes: Int) {
    /** The picked video could not be read; it was removed. */
    VIDEO_UNREADABLE(R.string.report_video_unreadable),

    /** The picked video is longer than the cap; only its start is kept. */
    VIDEO_TRIMMED(R.string.report_video_trimmed),
}
