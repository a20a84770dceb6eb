package app.cybeza

/** The room's join code is locked after too many wrong attempts (VOICE_ROOM_PASSWORD_LOCKED). */
object LockedOut : PermissionResult
