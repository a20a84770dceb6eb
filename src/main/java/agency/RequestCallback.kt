package agency

/**
 * The outcome of one agency request: [Success] with the data, or [FailedResult] with the error.
 */
sealed interface RequestCallback<out T> : AgencyMarker
