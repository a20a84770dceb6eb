package app.media.edit

/**
 * Outcome of a submitted report.
 */
sealed class ReportResult

/**
 * One-off message from the report view model to the sheet.
 */
sealed class ReportEvent

/**
 * Kind of a picked evidence item.
 */
enum class ReportKind { IMAGE, VIDEO }

/**
 * Where an evidence item stands between picking and upload.
 */
enum class ReportStatus { PROCESSING, UPLOADING, READY, FAILED }

/**
 * Loading state of the report reasons.
 */
sealed class ReasonsLoadState

object ReasonsLoading : ReasonsLoadState()

object ReasonsError : ReasonsLoadState()

object ReasonsEmpty : ReasonsLoadState()
