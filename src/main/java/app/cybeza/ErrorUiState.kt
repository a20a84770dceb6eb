package app.cybeza

/** A wrong join code; [remaining] is the server's attempts_left, or null when it gave none. */
class ErrorUiState(val remaining: Int?) : PermissionResult
