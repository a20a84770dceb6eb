package app.callbacks2

/** The colour family of a notification's icon. */
enum class NotificationTone { SUCCESS, FAMILY, AGENCY }
