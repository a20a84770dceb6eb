package app.cybeza

/**
 * What a room entry's preflight check ([RoomPreflight.check]) decides: [ProceedResult] lets the
 * entry go ahead, [RejectResult] stops it with a message and a reason.
 */
sealed class ValidationResult
