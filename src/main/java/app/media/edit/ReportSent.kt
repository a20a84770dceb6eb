package app.media.edit

/** The report was accepted; the sheet says so and closes. */
object ReportSent : ReportEvent()
